/*
 * Screen where a seller fills in a new product and sends it to the server as one multipart upload.
 * On each resume callCategory asks the server for the seller's categories, and parsingResponse
 * fills three lists in the same order: names for the multi-choice category list, check items for
 * the product dialog, and id and name pairs that map a checked row back to its id. Category and
 * product choices are kept as comma-joined names in a label's text and comma-joined ids in its
 * tag, and uploadFile reads those tags. One main picture comes from the system picker and more
 * come from the Gallery screen; their paths collect in selectionResult, which a broadcast can
 * shrink by position. Submitting checks the text fields in a fixed order, builds an optional
 * special-price JSON, shows a progress dialog and queues the request, whose reply or error closes
 * that dialog.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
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
import com.prirato.app.Adapter.SelectMediaAdapter;
import com.prirato.app.Gallery.Gallery;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Sub_item_product;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, which tells the controls apart by comparing view
 * references against the fields set in init.
 */
public class Activity_Post_Product extends Activity implements View.OnClickListener {

    private EditText edtName, edtDesc, edtPrice, edtQuantity;
    private ImageView cameraimage, imgSelect, back;
    private TextView textSelectPath, sub_name;

    private Button btnSubmit;
    /**
     * Request built by the latest submit; each submit replaces it.
     */
    private MultiPartRequestAdd_Product mMultiPartRequest;
    private RequestQueue mRequest;
    private boolean mIsLoad = false;
    /**
     * Request code for the single main picture from the system picker; onActivityResult tells it
     * apart from OPEN_MEDIA_PICKER, which is 101.
     */
    private int RESULT_LOAD_IMG = 102;
    private static final int SELECT_MULTIPLE = 100;

    /**
     * Static and reassigned in every onCreate; the code here reads only the api_token string from
     * it, with empty as the default.
     */
    public static SharedPreferences sharedPreferences;
    ArrayList<Product_item_main> itemsProduct;

    String selectedVideoPath;
    ArrayList<String> productList;
    public int OPEN_MEDIA_PICKER = 101;

    /**
     * Paths of the extra images in pick order. The same list object is handed to
     * SelectMediaAdapter and shrunk by the broadcast receiver, so it is changed in place and never
     * replaced.
     */
    private List<String> selectionResult;
    /**
     * Bound to the main looper so server callbacks can hand parsing back to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    SelectMediaAdapter mAdapter;
    RecyclerView more;
    Button subCancle;
    CheckBox chkShiping, chkUsed;
    /**
     * Category id and name pairs kept index-aligned with sub_item, so a checked row position in
     * subMenu indexes straight into this list.
     */
    ArrayList<Sub_item_product> sub;

    RelativeLayout rrCategory, rrProduct, rrFilter;
    TextView text_categoty, text_Product;
    List<Product> arr_myproduct;
    /**
     * Check items for the product dialog, filled from the same category reply; rrProduct opens the
     * dialog only when this list is non-empty.
     */
    ArrayList<Product_Check_item> product_check;
    LinearLayout ll_submenu_item, ll_zone_list;
    ListView subMenu, zone_list;
    /**
     * Category names behind p_sub_list; the adapter shows this list directly, so it is cleared and
     * refilled in place and then notified.
     */
    ArrayList<String> sub_item;
    TextView txtFdate, txtTdate;
    ArrayAdapter p_sub_list;

    /**
     * Seed date for the date pickers, starting at today and overwritten by a pick from either
     * picker.
     */
    private int year;
    private int month;
    private int day;
    static final int FROM_DATE_DIALOG_ID = 999;
    static final int TO_DATE_DIALOG_ID = 888;

    ProgressDialog progDialog = null;
    /**
     * Shipping flag sent with the upload: "1" when chkShiping is checked, otherwise "0".
     */
    String val = "0";
    EditText edtSpiciale;
    /**
     * Special-price JSON text for the upload, or empty when no special price was entered or
     * building the JSON failed.
     */
    String special = "";

    /**
     * A field rather than a local, so keys put on one submit are still present on a later submit
     * from the same screen.
     */
    JSONObject specialJSosn = new JSONObject();

    /**
     * Names and ids of the checked categories, rebuilt from scratch on every subSelect tap.
     */
    ArrayList<String> selectedCat;
    ArrayList<String> selectedCatID;
    /**
     * File objects for the extra images, rebuilt from selectionResult on every submit tap.
     */
    ArrayList<File> f_images;
    Button subSelect, mainSelect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_product_add);

        selectionResult = new ArrayList<>();
        sub_item = new ArrayList<>();
        sub_item.clear();
        // Opened before init and before the first callCategory, both of which depend on it for the
        // stored api_token.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        // Calendar.MONTH is 0-based, the same convention DatePickerDialog expects, so the fields
        // can be passed to it unchanged.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        itemsProduct = new ArrayList<Product_item_main>();
        productList = new ArrayList<String>();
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

        // One Volley queue for this screen, reused by every upload.
        mRequest = Volley.newRequestQueue(this);
        // init must run first: it looks up the views the following listener calls use, and it
        // registers the broadcast receiver that onDestroy unregisters.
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


        // Multiple-choice rows over sub_item, which is empty until the category reply arrives; the
        // checked state lives in the ListView, not in the data list.
        p_sub_list = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, sub_item);
        subMenu.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        subMenu.setAdapter(p_sub_list);
        ll_submenu_item.setVisibility(View.GONE);

        // A tap on a zone row builds a fresh category adapter over the same sub_item list and
        // opens the category panel with the title SELECT.
        zone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MarsApplication.hideKeyboard(Activity_Post_Product.this);

                p_sub_list = new ArrayAdapter(Activity_Post_Product.this, android.R.layout.simple_list_item_multiple_choice, sub_item);
                subMenu.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                subMenu.setAdapter(p_sub_list);
                ll_submenu_item.setVisibility(View.VISIBLE);
                sub_name.setText("SELECT");
            }
        });


        // Turns the ListView's checked rows into the category label: names joined by commas become
        // its text, ids joined the same way become its tag, which uploadFile sends.
        subSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MarsApplication.hideKeyboard(Activity_Post_Product.this);

                // Keys are row positions; a row that was checked and then unchecked can remain
                // with a false value, hence the valueAt test.
                SparseBooleanArray positionCheckArray = subMenu.getCheckedItemPositions();

                selectedCat.clear();
                selectedCatID.clear();
                int pos = 0;
                for (int i = 0; i < positionCheckArray.size(); i++) {
                    pos = positionCheckArray.keyAt(i);
                    if (positionCheckArray.valueAt(i)) {
                        // The row position indexes sub directly, relying on parsingResponse adding
                        // to sub and sub_item in the same order.
                        selectedCat.add("" + sub.get(pos).getName());
                        selectedCatID.add("" + sub.get(pos).getCat_id());

                    }

                }
                String categData = "";
                String idData = "";
                // Example: rows 0 and 2 checked over names A, B, C with ids 5, 6, 7 give text A,C
                // and tag 5,7; with nothing checked both become empty.
                for (int i = 0; i < selectedCat.size(); i++) {
                    if (i == 0) {
                        categData = selectedCat.get(i);
                        idData = selectedCatID.get(i);

                    } else {
                        categData = categData + "," + selectedCat.get(i);
                        idData = idData + "," + selectedCatID.get(i);

                    }


                }
                text_categoty.setText("" + categData);
                text_categoty.setTag("" + idData);
                Log.e("the selectedCat size", "" + selectedCat.size());
                Log.e("the selectedCatID size", "" + selectedCatID.size());

                ll_submenu_item.setVisibility(View.GONE);

            }
        });

        // A broadcast with this action and a pos extra drops one extra image; the matching
        // unregister is in onDestroy.
        IntentFilter filter = new IntentFilter("start.fragment.more");
        registerReceiver(moreproductreceiver, filter);


    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every tap before the tapped view is identified.
        MarsApplication.hideKeyboard(this);
        if (v == btnSubmit) {
            Log.e("the array size  ", "" + selectionResult.size());
            // Rebuilt from the current paths so removals made through the broadcast are reflected
            // in the upload.
            f_images = new ArrayList<>();

            for (int i = 0; i < selectionResult.size(); i++) {

                File f1 = new File("" + selectionResult.get(i));

                f_images.add(f1);
            }


            String desc = edtDesc.getText().toString().trim();

            // Checks run in this order and stop at the first empty field: name, main picture path,
            // price, description, quantity. Because of trim, text of only spaces also counts as
            // empty.
            if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.enter_product_name), false);
            } else if (textSelectPath.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.select_product_image), false);
            } else if (edtPrice.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.enter_product_price), false);
            } else if (desc.equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.enter_desc), false);
            } else if (edtQuantity.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(this, getResources().getString(R.string.enter_product_qty), false);
            } else {

                // The special price is optional; without it the dates are not read and special
                // stays empty.
                if (edtSpiciale.getText().toString().equalsIgnoreCase("")) {
                    special = "";
                } else {
                    try {
                        specialJSosn.putOpt("price", edtSpiciale.getText());

                        // Each date is added only when its label holds text, so start, end, both
                        // or neither may be sent.
                        String s = txtFdate.getText().toString().trim();

                        if (!s.equalsIgnoreCase("")) {
                            specialJSosn.putOpt("date_start", "" + s);
                        }

                        String e = txtTdate.getText().toString().trim();
                        if (!e.equalsIgnoreCase("")) {
                            specialJSosn.putOpt("date_end", e);
                        }
                        special = "" + specialJSosn.toString();

                    } catch (Exception e) {
                        // Any JSON failure falls back to sending no special price instead of
                        // stopping the upload.
                        special = "";
                        Log.e("the exe ", "" + e);

                    }
                }


                // Shown before the request is queued; both Volley listeners in uploadFile dismiss
                // it.
                progDialog = ProgressDialog.show(this, "Krishi Sanchar",
                        "Uploading...");


                // Main picture path from the label, which the earlier check proved non-empty.
                File file = new File("" + textSelectPath.getText().toString().trim());


                if (chkShiping.isChecked()) {
                    val = "1";
                } else {
                    val = "0";
                }

                // Product type code: 24 when chkUsed is checked, otherwise 25; the value goes to
                // the server unchanged.
                String product_type = "25";
                if (chkUsed.isChecked()) {
                    product_type = "24";
                } else {
                    product_type = "25";
                }
                uploadFile(file, f_images, val, special, product_type);

            }


        } else if (v == back) {
            // Back closes one layer at a time: the category panel first, then the zone panel, and
            // only then the screen.
            if (ll_submenu_item.getVisibility() == View.VISIBLE) {
                ll_submenu_item.setVisibility(View.GONE);

            } else if (ll_zone_list.getVisibility() == View.VISIBLE) {
                ll_zone_list.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else if (imgSelect == v) {
            // The request code RESULT_LOAD_IMG routes the result to the single-picture branch of
            // onActivityResult.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_IMG);

        } else if (v == cameraimage) {
            // Opens the Gallery screen in mode 1 with at most 10 items; its chosen paths come back
            // in the result extra under OPEN_MEDIA_PICKER.
            Intent mediaIntent = new Intent(this, Gallery.class);
            mediaIntent.putExtra("title", "Select Media");
            mediaIntent.putExtra("mode", 1);
            mediaIntent.putExtra("maxSelection", 10);
            startActivityForResult(mediaIntent, OPEN_MEDIA_PICKER);


        } else if (v == rrCategory) {
            ll_submenu_item.setVisibility(View.VISIBLE);
        } else if (v == subCancle) {
            ll_submenu_item.setVisibility(View.GONE);

        } else if (v == rrProduct) {
            // product_check is filled only by a successful category reply, so before that reply,
            // or when it has no rows, an alert shows instead of the dialog.
            if (product_check.size() > 0) {
                showProductDialog();
            } else {
                MarsApplication.showAlertDialog(this, "Product not available", false);

            }

        } else if (v == txtFdate) {

            // showDialog manages the dialog: onCreateDialog builds each picker once, and later
            // calls show that same instance again.
            showDialog(FROM_DATE_DIALOG_ID);
        } else if (v == txtTdate) {

            showDialog(TO_DATE_DIALOG_ID);
        }

    }

    /**
     * Shows product_check in a list inside a dialog and, on the positive button, writes the names
     * of the checked items joined by commas into text_Product and their ids joined the same way
     * into its tag.
     */
    private void showProductDialog() {
        final Dialog dialog = new Dialog(this);

        LayoutInflater inflater = this.getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.dialog_seller_product, null);
        RecyclerView list_product = (RecyclerView) convertView.findViewById(R.id.list_dialog_product);
        TextView positivebutton = (TextView) convertView.findViewById(R.id.postivebutton);
        TextView negativebutton = (TextView) convertView.findViewById(R.id.negativebutton);

        list_product.setHasFixedSize(true);
        list_product.setLayoutManager(new LinearLayoutManager(this));
        Add_product_adapter add_productAdapter = new Add_product_adapter(this, product_check);
        list_product.setAdapter(add_productAdapter);

        dialog.setContentView(convertView);
        dialog.show();

        negativebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with the negative button leaves the label text and tag as they were.
                dialog.dismiss();
            }
        });
        positivebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the empty-text test below recognises the first checked item;
                // later ones follow a comma, so checked X with id 3 and Y with id 9 give X,Y and
                // tag 3,9.
                text_Product.setText("");
                for (int i = 0; i < add_productAdapter.product_check.size(); i++) {
                    if (add_productAdapter.product_check.get(i).isCheck()) {
                        if (text_Product.getText().toString().equalsIgnoreCase("")) {
                            text_Product.setText(add_productAdapter.product_check.get(i).getName());
                            text_Product.setTag(add_productAdapter.product_check.get(i).getId());
                        } else {
                            text_Product.setText(text_Product.getText() + "," + add_productAdapter.product_check.get(i).getName());
                            text_Product.setTag(text_Product.getTag() +","+add_productAdapter.product_check.get(i).getId());
                        }
                    }
                }


                dialog.dismiss();

            }
        });
    }

    /*
    * Parsing Response
    * */
    private void parsingLoginResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int flag = obj.optInt("flag");

            if (flag == 101) {
                MarsApplication.showAlertDialog(this, "" + obj.optString("msg"), true);
                finish();
            } else {
                Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception pe) {
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code is RESULT_OK only if the user selects an Image
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A null data intent matches neither branch, so nothing happens and no message is
                // shown.
                if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK
                        && null != data) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column; a null cursor or an empty result throws and lands in the catch
                    // below.
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    // a picture with no file behind it leaves the label empty, so it counts as not picked
                    textSelectPath.setText(picturePath == null ? "" : picturePath);
                    cursor.close();
                    // decodeFile gives null when the file cannot be decoded, which clears the
                    // preview; a very large picture can raise OutOfMemoryError, caught below.
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);

                    imgSelect.setImageBitmap(bitmap);


                } else if (requestCode == OPEN_MEDIA_PICKER && resultCode == Activity.RESULT_OK
                        && null != data) {

                    ArrayList<String> selectionResultNew = new ArrayList<String>();
                    // A missing result extra yields null, and the addAll below then throws into
                    // the catch.
                    selectionResultNew = data.getStringArrayListExtra("result");

                    Log.e("the size before ", "" + selectionResult.size());

                    // New picks are appended to the earlier ones, so the list grows across several
                    // Gallery visits.
                    selectionResult.addAll(selectionResultNew);
                    Log.e("the size after ", "" + selectionResult.size());

                    // A new adapter over the same list on each pick, shown as a horizontal strip.
                    mAdapter = new SelectMediaAdapter(selectionResult, this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                    more.setLayoutManager(mLayoutManager);
                    more.setItemAnimator(new DefaultItemAnimator());
                    more.setNestedScrollingEnabled(false);
                    more.setAdapter(mAdapter);


                    Log.e("the selectionResult 1 ", "" + selectionResult.size());

                }

            } catch (Exception | OutOfMemoryError e) {
                // OutOfMemoryError is caught alongside exceptions, so a huge bitmap ends in a
                // toast instead of closing the screen.
                e.printStackTrace();

                Log.e("the exe ", "" + e);
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();


            }
        } else {

            // Reached for any result other than RESULT_OK, including a cancelled Gallery pick, so
            // that message also appears there.
            Toast.makeText(this, "You haven't picked image", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds the multipart request from the form, the chosen categories and products, the shipping
     * flag, special price and type, then queues it; both listeners close the progress dialog and
     * pass the outcome to setResponse.
     */
    private void uploadFile(File filePart, ArrayList<File> images, String shipping, String special, String product_type) {
        // Volley's start stops any running dispatchers and starts new ones, so the queue is
        // running when the request is added.
        mRequest.start();

        // A label without a tag sends an empty string rather than the text null, so an upload with
        // no category or product picked still goes out.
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
            public void onResponse(Object response) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(response, null);
                Log.e("the success true 1 ", "" + response);

            }
        }, filePart, images, MarsApplication.mUserBean.getId(), sharedPreferences.getString("api_token", ""),
                edtName.getText().toString().trim(), edtDesc.getText().toString().trim()
                , edtPrice.getText().toString().trim(), edtQuantity.getText().toString().trim(), "" + (text_categoty.getTag() == null ? "" : text_categoty.getTag()),
                "" + (text_Product.getTag() == null ? "" : text_Product.getTag()), shipping, special, product_type);

        // The tag lets the queue cancel this request by tag.
        mMultiPartRequest.setTag("MultiRequest");
        // 100000 ms timeout, zero retries, backoff multiplier 1.0: a slow upload is waited on but
        // never sent a second time.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0F));

        mRequest.add(mMultiPartRequest);
    }

    /*
    * Method to process response
    * */
    void setResponse(Object response, VolleyError error) {
        // A reply is parsed as JSON and its msg shown, with flag 101 choosing the true form of the
        // alert; a reply that is not JSON is dropped with no message.
        if (response != null) {
            try {
                JSONObject obj = new JSONObject("" + response);
                int flag = obj.optInt("flag");
                if (flag == 101) {
                    MarsApplication.showAlertDialog(this, obj.optString("msg"), true);
                } else {
                    MarsApplication.showAlertDialog(this, obj.optString("msg"), false);
                }
            } catch (Exception pe) {
            }
        } else {
            // The error reaches the user only as a generic toast; its details go to the log.
            Log.e("the Error ", "" + error);
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init; without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(moreproductreceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The category list is requested on every resume, not only on first start; each reply
        // replaces the lists.
        callCategory();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Both pickers open at the shared year, month and day, but because a managed dialog is
        // built only once, a later pick does not move a picker that already exists.
        switch (id) {
            case FROM_DATE_DIALOG_ID:
                return new DatePickerDialog(this, puc_datePickerListener, year, month, day);
            case TO_DATE_DIALOG_ID:
                return new DatePickerDialog(this, puc_datePickerListener1, year, month, day);
            default:
                return null;
        }
    }


    private DatePickerDialog.OnDateSetListener puc_datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // The picker month is 0-based, so it gets +1 before the month/day/year string is
            // built: month index 2 and day 5 give 3/5/ followed by the year, which
            // convertDateFormat then rewrites using the two patterns given.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Show selected date

            String date = MarsApplication.convertDateFormat((month + 1) + "/" + day + "/" + year, "dd-MM-yyyy", "MM/dd/yyyy");
            Log.e("the from date :", "" + date);

            // This label text is what submit puts under date_start.
            txtFdate.setText(date);

        }
    };

    private DatePickerDialog.OnDateSetListener puc_datePickerListener1 = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // Same steps as the start-date listener, but the result goes to txtTdate, which submit
            // puts under date_end.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Show selected date

            String date = MarsApplication.convertDateFormat((month + 1) + "/" + day + "/" + year, "dd-MM-yyyy", "MM/dd/yyyy");

            Log.e("the to date :", "" + date);

            txtTdate.setText(date);

        }
    };

    /*
    * Broadcast Code
    * */
    BroadcastReceiver moreproductreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // The position defaults to 0 when the extra is absent, so such a broadcast removes
                // the first image.
                int position = intent.getIntExtra("pos", 0);
                Log.e("the position ", "" + position);
                // remove(int) drops by index; an out-of-range position, or mAdapter still null
                // before any Gallery pick, throws and is only logged.
                selectionResult.remove(position);
                mAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Log.e("the Exception ", "" + e);

            }

        }
    };


    private void callCategory() {
        try {

            // Form fields for the seller's category list: the app key, the request tag, the seller
            // id and the stored token.
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            parameters.add(new BasicNameValuePair("tag", "seller_category_list"));
            parameters.add(new BasicNameValuePair("seller_id", MarsApplication.getUserInfo(this).getId() + ""));
            parameters.add(new BasicNameValuePair("token", sharedPreferences.getString("api_token", "") + ""));
            System.out.println("The Param register:  " + parameters);

            final WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameterSeller("/category/list", parameters);
            // Success parsing is posted to mHandler so the lists and adapter change on the main
            // thread; a failure is only printed and leaves the lists as they were.
            webServiceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);

                        }
                    });
                }

                @Override
                public void FailerCB(String message) {
                    System.out.println("Response Error : " + message);

                }
            });
        } catch (Exception e) {

            // A failure while building or sending the call is only printed, so the category list
            // keeps its previous contents.
            e.printStackTrace();
        }

    }


    public void parsingResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            int flag = obj.optInt("flag");
            // Only flag 101 replaces the lists; any other flag shows the server msg and keeps the
            // old contents.
            if (flag == 101) {
                JSONArray jsonArray = obj.getJSONArray("data");
                // reloaded on every resume, so the lists are refilled rather than appended to
                sub_item.clear();
                product_check.clear();
                sub.clear();
                // Each row adds to sub_item, product_check and sub at the same index; a row
                // missing category_id or name throws and stops the loop, keeping the rows read
                // before it.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Product_Check_item item = new Product_Check_item();
                    Sub_item_product itm = new Sub_item_product();

                    item.setId(jsonObject.getString("category_id"));
                    itm.setCat_id(jsonObject.getString("category_id"));

                    item.setName(jsonObject.getString("name"));
                    itm.setName(jsonObject.getString("name"));

                    // Every reload creates new unchecked items, so earlier checks in the product
                    // dialog are dropped while text_Product keeps its text and tag.
                    item.setCheck(false);

                    sub_item.add(jsonObject.getString("name"));
                    product_check.add(item);
                    sub.add(itm);
                }

                // Redraws the category list over the refilled sub_item.
                p_sub_list.notifyDataSetChanged();

            } else {
                MarsApplication.showAlertDialog(Activity_Post_Product.this, obj.optString("msg"), false);
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }


}
