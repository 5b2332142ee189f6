/*
 * Lets a seller fill in a product form, pick one main image and extra gallery images, choose
 * categories and an optional special price with dates, and send it all as one multipart upload.
 * onResume fetches the seller's category list each time. parsingResponse fills three parallel
 * lists that later selections index into by position. Chosen categories and products are kept as
 * comma-joined text, with their ids in the view tags of text_categoty and text_Product. The main
 * image path is held in textSelectPath, so the submit handler reads its inputs back from those
 * views. Extra images are added from the multi-pick result and removed by a "start.fragment.more"
 * broadcast carrying a list position.
 */
package com.prirato.app.Seller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Sub_item_product;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;
import com.prirato.app.galleryactivity.Action;
import com.prirato.app.galleryactivity.Horizontaldivider;
import com.prirato.app.galleryactivity.Moreimages;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Post_Product1 extends Activity implements View.OnClickListener {
    private EditText edtName, edtDesc, edtPrice, edtQuantity;
    private ImageView imgSelect, back, cameraimage;
    private Button subCancle, btnSubmit, subSelect, mainSelect;
    private TextView sub_name;
    /**
     * Category names shown in the multiple-choice list; filled by parsingResponse in the same
     * order as sub and product_check.
     */
    ArrayList<String> sub_item;
    private TextView textSelectPath;
    /**
     * Request code for the single main-image pick, told apart in onActivityResult from
     * SELECT_MULTIPLE (100).
     */
    private int RESULT_LOAD_IMG = 102;
    private RequestQueue mRequest;
    private MultiPartRequestAdd_Product mMultiPartRequest;
    private boolean mIsLoad = false;
    ProgressDialog progDialog = null;

    RelativeLayout rrProduct, rrFilter, rrCategory;
    TextView text_categoty, text_Product;
    CheckBox chkShiping, chkUsed;

    List<Product> arr_myproduct;
    ArrayList<Product_Check_item> product_check;

    ListView zone_list;

    String selectedVideoPath;
    RecyclerView more;
    Moreimages imagesadapter;
    /**
     * Extra images chosen through the multi-pick screen; the Moreimages adapter shows this same
     * list, so changes need notifyDataSetChanged.
     */
    ArrayList<Moreimagespojo> productimagesaddtional;
    ArrayList<Product_item_main> itemsProduct;
    ArrayList<String> productList;

    LinearLayout ll_submenu_item, ll_zone_list;
    ListView subMenu;
    /**
     * val carries the shipping flag as "1" or "0", and special carries the special-price JSON text
     * or "", both set just before upload.
     */
    String val = "0", special = "";

    ArrayList<File> f_images;

    /**
     * Name and id pairs by list position, so a checked row in subMenu maps to its category id.
     */
    ArrayList<Sub_item_product> sub;

    ArrayList<String> selectedCat;
    ArrayList<String> selectedCatID;
    ArrayAdapter p_sub_list;
    /**
     * Static preferences holder from which the "api_token" sent with both the category call and
     * the upload is read.
     */
    public static SharedPreferences sharedPreferences;
    TextView txtFdate, txtTdate;
    EditText edtSpiciale;

    /**
     * Built on submit from the special price and the optional start and end dates.
     */
    JSONObject specialJSosn = new JSONObject();

    /**
     * Date currently offered by the date dialogs; starts at today and is overwritten by whichever
     * date listener last fired.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to pick the from-date or to-date
     * listener.
     */
    static final int FROM_DATE_DIALOG_ID = 999;
    static final int TO_DATE_DIALOG_ID = 888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_product_add);
        sub_item=new ArrayList<>();
        sub_item.clear();
        // The preferences file must be set before callCategory and uploadFile read the token from
        // it.
        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        // Today's date seeds year, month and day, the values the date dialogs open on when first
        // created.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        productimagesaddtional = new ArrayList<>();
        itemsProduct = new ArrayList<>();
        productList = new ArrayList<>();
        arr_myproduct = new ArrayList<>();
        product_check = new ArrayList<>();
        sub = new ArrayList<>();
        selectedCat = new ArrayList<>();
        selectedCatID = new ArrayList<>();

        if (arr_myproduct.size() > 0) {
            for (int i = 0; i < arr_myproduct.size(); i++) {
                Product_Check_item item = new Product_Check_item();
                item.setId(arr_myproduct.get(i).getP_id());
                item.setName(arr_myproduct.get(i).getP_name());
                item.setCheck(false);
                product_check.add(item);
            }
        }
        Log.e("the item ", "" + arr_myproduct.size());

        // Queue used by uploadFile; the category list goes through WebServiceHandler instead.
        mRequest = Volley.newRequestQueue(this);

        // init assigns every view field, so it has to run before the click listeners below are
        // attached.
        init();

        btnSubmit.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
        cameraimage.setOnClickListener(this);
        subCancle.setOnClickListener(this);
        back.setOnClickListener(this);
        rrCategory.setOnClickListener(this);
        rrProduct.setOnClickListener(this);

        txtFdate.setOnClickListener(this);
        txtTdate.setOnClickListener(this);
    }

    /**
     * Binds the views and sets both lists to start hidden. It wires the image strip and the
     * category list, and registers the receiver that removes extra images; onDestroy unregisters
     * that receiver.
     */
    private void init() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtDesc = (EditText) findViewById(R.id.edtDesc);
        edtPrice = (EditText) findViewById(R.id.edtPrice);
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        textSelectPath = (TextView) findViewById(R.id.textSelectPath);
        more = (RecyclerView) findViewById(R.id.moreproductlist);
        imgSelect = (ImageView) findViewById(R.id.imgSelect);
        cameraimage = (ImageView) findViewById(R.id.cameraimage);
        subCancle = (Button) findViewById(R.id.subCancle);
        btnSubmit = (Button) findViewById(R.id.btnUploadAd);
        back = (ImageView) findViewById(R.id.back);
        rrCategory = (RelativeLayout) findViewById(R.id.rrCategory);
        rrProduct = (RelativeLayout) findViewById(R.id.rrProduct);
        text_categoty = (TextView) findViewById(R.id.text_categoty);
        text_Product = (TextView) findViewById(R.id.text_Product);
        chkShiping = (CheckBox) findViewById(R.id.chkShiping);
        chkUsed = (CheckBox) findViewById(R.id.chkUsed);

        zone_list = (ListView) findViewById(R.id.zone_list);

        subMenu = (ListView) findViewById(R.id.listSubmenu);
        sub_name = (TextView) findViewById(R.id.sub_name);
        txtFdate = (TextView) findViewById(R.id.txtFdate);
        txtTdate = (TextView) findViewById(R.id.txtTdate);

        edtSpiciale = (EditText) findViewById(R.id.edtSpecial);

        ll_submenu_item = (LinearLayout) findViewById(R.id.ll_submenu_item);
        ll_zone_list = (LinearLayout) findViewById(R.id.ll_zone_list);
        mainSelect = (Button) findViewById(R.id.mainSelect);
        subSelect = (Button) findViewById(R.id.subSelect);
        ll_zone_list.setVisibility(View.GONE);

        // Extra images scroll sideways with a 25 spacing divider between items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        more.setLayoutManager(layoutManager);
        more.addItemDecoration(new Horizontaldivider(25));
        more.setHasFixedSize(true);
        imagesadapter = new Moreimages(Activity_Post_Product1.this, productimagesaddtional);
        more.setAdapter(imagesadapter);

        // The adapter is backed by sub_item itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows in place.
        p_sub_list = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, sub_item);
        subMenu.setChoiceMode(subMenu.CHOICE_MODE_MULTIPLE);
        subMenu.setAdapter(p_sub_list);
        ll_submenu_item.setVisibility(View.GONE);
        sub_name.setText("SELECT");

        zone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MarsApplication.hideKeyboard(Activity_Post_Product1.this);
                // A fresh adapter over the same sub_item list is set, which clears the checked
                // rows, and the category panel is shown again.
                p_sub_list = new ArrayAdapter(Activity_Post_Product1.this, android.R.layout.simple_list_item_multiple_choice, sub_item);
                subMenu.setChoiceMode(subMenu.CHOICE_MODE_MULTIPLE);
                subMenu.setAdapter(p_sub_list);
                ll_submenu_item.setVisibility(View.VISIBLE);
                sub_name.setText("SELECT");
            }
        });

        subSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarsApplication.hideKeyboard(Activity_Post_Product1.this);
                // keyAt gives a row position and valueAt whether it is checked now; rows that were
                // unchecked can stay in the array with false, so the value is tested. For example,
                // checking rows 0 and 2 of A, B, C gives "A,C" as text and the two ids,
                // comma-joined, as the tag.
                SparseBooleanArray checked = subMenu.getCheckedItemPositions();
                selectedCat.clear();
                selectedCatID.clear();
                for (int i = 0; i < checked.size(); i++) {
                    int position = checked.keyAt(i);

                    if (checked.valueAt(i)) {
                        // Positions index into sub, which parsingResponse fills in the same order
                        // as sub_item, the list the rows show.
                        selectedCat.add("" + sub.get(position).getName());
                        selectedCatID.add("" + sub.get(position).getCat_id());
                    }
                }

                String finalCat = "";
                String finalCatID = "";
                // The first entry starts each string and later ones are added after a comma, so no
                // leading or trailing comma appears; with nothing checked both stay "".
                for (int i = 0; i < selectedCat.size(); i++) {
                    if (i == 0) {
                        finalCat = selectedCat.get(i);
                        finalCatID = selectedCatID.get(i);
                    } else {
                        finalCat = finalCat + "," + selectedCat.get(i);
                        finalCatID = finalCatID + "," + selectedCatID.get(i);
                    }
                }
                text_categoty.setText("" + finalCat);
                // The id string rides in the view tag, which uploadFile reads as the category
                // value.
                text_categoty.setTag("" + finalCatID);

                Log.e("the selectedCat size", "" + selectedCat.size());
                Log.e("the selectedCatID size", "" + selectedCatID.size());
                ll_submenu_item.setVisibility(View.GONE);
            }
        });

        // Positions arriving in "start.fragment.more" broadcasts are removed by
        // moreproductreceiver; the matching unregisterReceiver is in onDestroy.
        IntentFilter intentFilter = new IntentFilter("start.fragment.more");
        registerReceiver(moreproductreceiver, intentFilter);
    }

    /**
     * One handler for all clickable views, told apart by comparing the clicked view with each
     * field.
     */
    @Override
    public void onClick(View v) {
        MarsApplication.hideKeyboard(Activity_Post_Product1.this);
        if (v == btnSubmit) {
            Log.e("the array size  ", "" + productimagesaddtional.size());
            // Each extra image path becomes a File here, before validation, so the list is rebuilt
            // on every submit press.
            f_images = new ArrayList<>();
            for (int i = 0; i < productimagesaddtional.size(); i++) {
                File f_image = new File("" + productimagesaddtional.get(i).getImage());
                f_images.add(f_image);
            }

            String desc = edtDesc.getText().toString().trim();

            // Checks run in this order and stop at the first empty field, so only one alert shows;
            // name, image path, price, description and quantity are required.
            if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Post_Product1.this, "Enter product name", false);
            } else if (textSelectPath.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Post_Product1.this, "Select product image", false);
            } else if (edtPrice.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Post_Product1.this, "Enter product price", false);
            } else if (desc.equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Post_Product1.this, "Enter description", false);
            } else if (edtQuantity.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Post_Product1.this, "Enter product quantity", false);
            } else {

                // Only the special price decides whether special is sent. For example, a price
                // with just a start date yields JSON holding price and date_start, while an empty
                // price sends "" even if dates were chosen.
                if (edtSpiciale.getText().toString().equalsIgnoreCase("")) {
                    special = "";
                } else {
                    try {
                        specialJSosn.putOpt("price", edtSpiciale.getText());

                        String f_date = txtFdate.getText().toString().trim();
                        if (!f_date.equalsIgnoreCase("")) {
                            specialJSosn.putOpt("date_start", "" + f_date);
                        }

                        String t_date = txtTdate.getText().toString().trim();
                        if (!t_date.equalsIgnoreCase("")) {
                            specialJSosn.putOpt("date_end", "" + t_date);
                        }
                        // Any JSON error drops the whole special block to "" and the upload goes
                        // on without it.
                        special = "" + specialJSosn.toString();
                    } catch (Exception e) {
                        special = "";
                        Log.e("the exe ", "" + e);
                    }
                }


                // The dialog is dismissed in both upload callbacks, so it stays up until Volley
                // answers or gives up.
                progDialog = ProgressDialog.show(Activity_Post_Product1.this, "Krishi Sanchar", "Uploading...");
                // The main image comes from the path label set in onActivityResult, which the
                // earlier check has required to be non-empty.
                File f_path = new File("" + textSelectPath.getText().toString().trim());

                if (chkShiping.isChecked()) {
                    val = "1";
                } else {
                    val = "0";
                }

                String usedType = "";
                if (chkUsed.isChecked()) {
                    // The used checkbox picks one of two fixed codes sent as usedType.
                    usedType = "24";
                } else {
                    usedType = "25";
                }
                uploadFile(f_path, f_images, val, special, usedType);
            }

        } else if (v == back) {

            // Back first closes an open category panel, then the zone list, and leaves the screen
            // only when neither is showing.
            if(ll_submenu_item.getVisibility()==View.VISIBLE){
                ll_submenu_item.setVisibility(View.GONE);
            }
            else  if(ll_zone_list.getVisibility()==View.VISIBLE){
                ll_zone_list.setVisibility(View.GONE);
            }

            else{
                finish();
            }
        } else if (imgSelect == v) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, RESULT_LOAD_IMG);
        } else if (v == cameraimage) {
            // The multi-pick screen answers with an "all_path" string array, read under
            // SELECT_MULTIPLE in onActivityResult.
            Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK);
            startActivityForResult(intent, SELECT_MULTIPLE);
        } else if (v == rrCategory) {
            ll_submenu_item.setVisibility(View.VISIBLE);


        } else if (v == subCancle) {
            ll_submenu_item.setVisibility(View.GONE);
        } else if (v == rrProduct) {
            // product_check is filled only by a successful category response, so before that the
            // product dialog is not shown.
            if (product_check.size() > 0) {
                showProductDialog();
            } else {
                MarsApplication.showAlertDialog(this, "Product not available", false);
            }
        }
        else if (v == txtFdate) {
            // showDialog calls onCreateDialog for this id, which links the from-date listener.
            showDialog(FROM_DATE_DIALOG_ID);
        }
        else if (v == txtTdate) {
            showDialog(TO_DATE_DIALOG_ID);
        }
    }

    /**
     * Shows the items of product_check in a checkable list; on confirm the checked names and ids
     * are written into text_Product.
     */
    private void showProductDialog() {
         /* here we are using custom dialog */
        final Dialog dialog = new Dialog(Activity_Post_Product1.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_seller_product, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_dialog_product);
        TextView pBtnTxt = (TextView) view.findViewById(R.id.postivebutton);
        TextView nBtnTxt = (TextView) view.findViewById(R.id.negativebutton);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(Activity_Post_Product1.this));
        // The adapter gets product_check, but the confirm handler reads the checked state from its
        // static product_check field.
        Add_product_adapter adapter = new Add_product_adapter(Activity_Post_Product1.this, product_check);
        recyclerView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.show();

        nBtnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        pBtnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is cleared first, so each confirm rebuilds the selection instead of
                // adding to the old one.
                text_Product.setText("");
                for (int i = 0; i < Add_product_adapter.product_check.size(); i++) {
                    if (Add_product_adapter.product_check.get(i).isCheck()) {
                        // The first checked item sets the text and tag; each later one appends ",
                        // name" and ", id", so the tag turns into a comma-joined string.
                        if (text_Product.getText().toString().equalsIgnoreCase("")) {
                            text_Product.setText(Add_product_adapter.product_check.get(i).getName());
                            text_Product.setTag(Add_product_adapter.product_check.get(i).getId());
                        } else {
                            text_Product.setText(text_Product.getText() + "," + Add_product_adapter.product_check.get(i).getName());
                            text_Product.setTag(text_Product.getTag() + "," + Add_product_adapter.product_check.get(i).getId());
                        }
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * A flag of 101 shows the message in an alert and closes the screen; any other flag shows it
     * as a toast, and a reply that does not parse is ignored.
     */
    private void parsingLoginResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.optInt("flag") == 101) {
                MarsApplication.showAlertDialog(Activity_Post_Product1.this, "" + jsonObject.optString("msg"), true);
                finish();
            } else {
                Toast.makeText(Activity_Post_Product1.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    private static final int SELECT_MULTIPLE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK, including a cancelled pick of either kind, ends in the
        // "You haven't picked image" toast.
        if (resultCode == Activity.RESULT_OK) {
            try {

                if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The gallery Uri is resolved to a file path through the MediaStore DATA
                    // column; the path is what uploadFile later turns into a File.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    // a picture with no file behind it leaves the label empty, so it counts as not picked
                    textSelectPath.setText(picturePath == null ? "" : picturePath);
                    cursor.close();

                    // The full-size file is decoded for the preview without scaling; a photo too
                    // large for memory ends in the catch's toast.
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    imgSelect.setImageBitmap(bitmap);
                } else if (requestCode == SELECT_MULTIPLE && resultCode == Activity.RESULT_OK && null != data) {
                    // New paths are added after the ones already listed, so repeated picks add to
                    // the strip and the same path can appear twice.
                    String[] all_path = data.getStringArrayExtra("all_path");
                    for (String path : all_path) {
                        Moreimagespojo productimages = new Moreimagespojo();
                        productimages.setGallery(true);
                        productimages.setImage(path);
                        Log.e("the path  ",""+path);
                        productimagesaddtional.add(productimages);
                    }
                    Log.e("the array size  ", "" + productimagesaddtional.size());
                    imagesadapter.notifyDataSetChanged();

                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("the exe ",""+e);
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "You haven't picked image", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds one multipart request from the main file, the extra files, the user id, the token and
     * the form fields, then queues it. Both callbacks close the progress dialog and pass to
     * setResponse.
     */
    private void uploadFile(File f_path, ArrayList<File> f_image_array, String s_shipping, String s_special, String usedType) {
        mRequest.start();
        mMultiPartRequest = new MultiPartRequestAdd_Product(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(null, volleyError);
                Log.e("the success true 0 ", "" + volleyError);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(o, null);
                Log.e("the success true 1 ", "" + o);
            }
        }, f_path, f_image_array, MarsApplication.mUserBean.getId(),
                sharedPreferences.getString("api_token", ""),
                edtName.getText().toString().trim(),
                edtDesc.getText().toString().trim(),
                edtPrice.getText().toString().trim(),
                edtQuantity.getText().toString().trim(),
                "" + (text_categoty.getTag() == null ? "" : text_categoty.getTag()),
                "" + (text_Product.getTag() == null ? "" : text_Product.getTag()),
                s_shipping, s_special, usedType
        );
        mMultiPartRequest.setTag("MultiRequest");
        // Timeout of 100000 ms with 0 retries, so a slow upload is sent once and fails through
        // onErrorResponse instead of being posted again.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        mRequest.add(mMultiPartRequest);
    }

    void setResponse(Object o, VolleyError e) {
        // A failed request is told with the screen's error toast. A reply that is not JSON is
        // dropped without a message.
        if (o == null) {
            Log.e("the Error ", "" + e);
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONObject jsonObject = new JSONObject("" + o);
                // A flag of 101 is the only value shown with the alert's true option; the message
                // text comes from the reply either way.
                if (jsonObject.optInt("flag") == 101) {
                    MarsApplication.showAlertDialog(Activity_Post_Product1.this, jsonObject.optString("msg"), true);
                } else {
                    MarsApplication.showAlertDialog(Activity_Post_Product1.this, jsonObject.optString("msg"), false);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Removes the extra image at the broadcast's "pos" extra, with 0 when absent. An out-of-range
     * position throws inside the try and is only logged, so the list is left as it was.
     */
    BroadcastReceiver moreproductreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int position = intent.getIntExtra("pos", 0);
                Log.e("the position ", "" + position);
                productimagesaddtional.remove(position);
                imagesadapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("the Exception ", "" + e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init; the receiver is registered once per
        // activity instance.
        unregisterReceiver(moreproductreceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The category list is fetched on every resume, including the first one after onCreate and
        // each return from a picker screen.
        callCategory();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fills the from-date label. Calendar months start at 0, so month index 2 is written as 3 in
     * the M/d/yyyy string passed to convertDateFormat.
     */
    private DatePickerDialog.OnDateSetListener puc_datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // called when the user sets a date in the dialog
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // These fields are shared with the to-date listener, so each choice changes the date a
            // newly created dialog opens on.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            String dateString = "" + (month + 1) + "/" + day + "/" + year;
            String sdate = MarsApplication.convertDateFormat(dateString, "dd-MM-yyyy", "MM/dd/yyyy");
            Log.e("the from date :", "" + sdate);
            txtFdate.setText(sdate);
        }
    };

    /**
     * Same as the from-date listener but fills txtTdate, the value sent as date_end.
     */
    private DatePickerDialog.OnDateSetListener puc_datePickerListener1
            = new DatePickerDialog.OnDateSetListener() {

        // called when the user sets a date in the dialog
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            String dateString = "" + (month + 1) + "/" + day + "/" + year;
            String sdate = MarsApplication.convertDateFormat(dateString, "dd-MM-yyyy", "MM/dd/yyyy");
            Log.e("the to date :", "" + sdate);
            txtTdate.setText(sdate);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case FROM_DATE_DIALOG_ID:
                // Activity-managed dialogs are created once per id, so after the first time this
                // factory is not called again for the same id.
                return new DatePickerDialog(this, puc_datePickerListener, year, month, day);
            case TO_DATE_DIALOG_ID:
                return new DatePickerDialog(this, puc_datePickerListener1, year, month, day);
        }
        // Any other id gets no dialog.
        return null;
    }

    /**
     * Posts the key, tag, seller id and token to the seller "/category/list" endpoint. The reply
     * text is handed to parsingResponse, while a failure or a setup exception is only printed.
     */
    private void callCategory() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "seller_category_list"));
            params.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(this).getId()));
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            System.out.println("The Param register:  " + params);

            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameterSeller("/category/list", params);
            mWebServiceHandler.FireCallPost(Activity_Post_Product1.this,
                    new WebServiceHandler.WebServiceCallBack() {
                        @Override
                        public void SuccessCB(final String responce) {
                            System.out.println("The Response Register : "
                                    + responce);
                            // mHandler is bound to the main looper, so parsing and adapter updates
                            // run on the UI thread whichever thread calls SuccessCB.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    parsingResponse(responce);
                                }
                            });
                        }

                        @Override
                        public void FailerCB(String imsg) {
                            System.out.println("Response Error : " + imsg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the main looper, so anything posted to it runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * On flag 101, each entry of "data" is added to all three lists in the same order: the name to
     * sub_item, the name and id to sub, and an unchecked item to product_check. Because a missing
     * key throws mid-loop, a bad entry leaves the lists filled only up to it. Any other flag shows
     * the message.
     */
    public void parsingResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("flag") == 101) {

                JSONArray jsonArray = object.getJSONArray("data");
                // categories are reloaded on every resume, so drop the previous ones first
                sub_item.clear();
                product_check.clear();
                sub.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Product_Check_item item = new Product_Check_item();
                    Sub_item_product sub_item_product = new Sub_item_product();
                    item.setId(jsonObject.getString("category_id"));
                    sub_item_product.setCat_id(jsonObject.getString("category_id"));
                    item.setName(jsonObject.getString("name"));
                    sub_item_product.setName(jsonObject.getString("name"));
                    item.setCheck(false);
                    sub_item.add(jsonObject.getString("name"));
                    product_check.add(item);
                    sub.add(sub_item_product);
                }
                // notifyDataSetChanged reaches whichever adapter is current, since the zone_list
                // handler builds its replacement over the same sub_item list.
                p_sub_list.notifyDataSetChanged();
            } else {
                MarsApplication.showAlertDialog(Activity_Post_Product1.this, object.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
