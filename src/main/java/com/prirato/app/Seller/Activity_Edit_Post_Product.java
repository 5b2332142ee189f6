/*
 * Loads one seller product by the id passed in the Intent, fills an edit form with it, and sends
 * the edited form back as a multipart upload. onCreate binds the views through init, which also
 * registers the image-removal receiver and starts the category request; getData then fetches the
 * product, and parsingLoginResponse fills the fields and the additional-image strip on the main
 * thread. Categories are chosen in the subMenu checklist and related items in a dialog, and both
 * keep display names in a TextView's text and comma-joined ids in its tag. On submit, onClick
 * validates the fields and builds the special-price JSON, uploadFile sends everything together
 * with deleteImageID and imageChange, and setResponse shows the server's message.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.prirato.app.Adapter.SelectMediaAdapter;
import com.prirato.app.Gallery.Gallery;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.Model.Sub_item_product;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;
import com.prirato.app.galleryactivity.Horizontaldivider;
import com.prirato.app.galleryactivity.Moreimages;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view by comparing the clicked view with the stored field
 * references, so each of those fields must be assigned before onCreate registers the listener on
 * it.
 */
public class Activity_Edit_Post_Product extends Activity implements View.OnClickListener {

    RecyclerView more;
    Moreimages imagesadapter;
    SelectMediaAdapter mAdapter;
    ImageLoader imageLoader;

    /**
     * Backs the horizontal image strip and is shared by reference with the Moreimages adapter.
     * Server images have gallery false, fromservice true and their product_image_id in timestamp.
     * Picked files have gallery true and an empty timestamp. Only gallery entries are uploaded as
     * files.
     */
    ArrayList<Moreimagespojo> productimagesaddtional;

    private TextView sub_name, title;
    private ImageView back, imgSelect;
    ArrayAdapter p_sub_list;
    Button subSelect, subCancle;

    TextView text_Product, text_categoty;
    ListView zone_list, subMenu;
    LinearLayout ll_zone_list, ll_submenu_item;
    Button mainSelect;

    private EditText edtName, edtDesc, edtPrice, edtQuantity;
    EditText edtSpiciale;
    private TextView textSelectPath;

    private Button btnSubmit;

    ArrayList<Product_item_main> itemsProduct;
    ArrayList<String> productList;

    List<Product> arr_myproduct;
    /**
     * Choices shown in the related-item dialog, filled both by parsingResponse with categories and
     * by parsingLoginResponse from arr_myproduct.
     */
    ArrayList<Product_Check_item> product_check;

    /**
     * Kept index-aligned with sub_item, so checklist position i reads its name and category id
     * from sub.get(i).
     */
    ArrayList<Sub_item_product> sub;

    private RequestQueue mRequest;
    private MultiPartRequest_Edit_Product mMultiPartRequest;
    private boolean mIsLoad = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    ProgressDialog progDialog = null;

    public static SharedPreferences sharedPreferences;
    String id;

    /**
     * Comma-joined product_image_id values of server images the user removed, for example "12,15";
     * an empty string means none. Sent with the upload.
     */
    private String deleteImageID = "";
    String special = "";
    /**
     * Kept for the activity's life, so keys written by an earlier submit remain in the JSON built
     * by later submits.
     */
    JSONObject specialJSosn = new JSONObject();
    /**
     * Set true only after a main image is picked from the gallery; passed to the request alongside
     * the main file.
     */
    boolean imageChange = false;

    RelativeLayout rrCategory, rrProduct;

    TextView txtFdate, txtTdate;
    /**
     * Shared seed for both date pickers and updated by either listener; month is zero-based as in
     * Calendar.
     */
    private int year, month, day;
    /**
     * Ids passed to showDialog and matched in onCreateDialog.
     */
    static final int FROM_DATE_DIALOG_ID = 999, TO_DATE_DIALOG_ID = 888;
    CheckBox chkShiping, chkUsed;

    /**
     * sub_item holds the category names shown in the multiple-choice list; selectedCat and
     * selectedCatID are rebuilt on every Select press.
     */
    ArrayList<String> sub_item, selectedCat, selectedCatID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_product);

        // Volley queue used only by uploadFile; the two fetches go through WebServiceHandler
        // instead.
        mRequest = Volley.newRequestQueue(this);
        // Initialised so selectionResult is never null before the first media picker result
        // arrives.
        selectionResult = new ArrayList<String>();

        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.edit_product));
        // This preferences file supplies api_token to getData, callCategory and the upload; a
        // missing token is sent as an empty string.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);

        imageLoader = MarsApplication.getInstance().getImageLoader();

        sub_item = new ArrayList<String>();
        sub_item.clear();

        // Today's date becomes the starting date of both pickers.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        productimagesaddtional = new ArrayList<>();
        mainSelect = (Button) findViewById(R.id.mainSelect);
        subSelect = (Button) findViewById(R.id.subSelect);

        itemsProduct = new ArrayList<Product_item_main>();
        productList = new ArrayList<String>();
        arr_myproduct = new ArrayList<Product>();
        product_check = new ArrayList<Product_Check_item>();
        sub = new ArrayList<Sub_item_product>();

        selectedCat = new ArrayList<String>();
        selectedCatID = new ArrayList<String>();

        // init must run before getData so the views and the image adapter exist when the product
        // response is parsed; init also starts the category request.
        init();

        Log.e("the my product ", "" + product_check.size());

        // get Intent values
        id = getIntent().getStringExtra("id");
        // String concatenation in getData turns a missing extra into the text "null" rather than
        // failing here.
        getData(id);
        // The adapter wraps the sub_item list itself, so names that parsingResponse adds later
        // appear once it calls notifyDataSetChanged.
        p_sub_list = new ArrayAdapter<String>(Activity_Edit_Post_Product.this, android.R.layout.simple_list_item_multiple_choice, sub_item);

        subMenu.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        subMenu.setAdapter(p_sub_list);
        // The checklist starts hidden; tapping rrCategory shows it.
        ll_submenu_item.setVisibility(View.GONE);
        sub_name.setText(getResources().getString(R.string.category));


        // init does not look up subCancle, so it has to be found here before its listener is set.
        subCancle = (Button) findViewById(R.id.subCancle);
        btnSubmit.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
        cameraimage.setOnClickListener(this);
        back.setOnClickListener(this);
        rrCategory.setOnClickListener(this);
        subCancle.setOnClickListener(this);
        rrProduct.setOnClickListener(this);
        txtFdate.setOnClickListener(this);
        txtTdate.setOnClickListener(this);


    }

    private ImageView cameraimage;

    /**
     * Binds the form views, sets up the zone list, the category checklist handlers and the image
     * strip, then registers the removal receiver and requests the category list.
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


        // The zone list shows productList and starts hidden.
        ArrayAdapter<String> p_list = new ArrayAdapter<String>(Activity_Edit_Post_Product.this, android.R.layout.simple_list_item_1, productList);

        zone_list.setAdapter(p_list);
        ll_zone_list.setVisibility(View.GONE);

        // Horizontal strip with a divider of 25 between image cells.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Activity_Edit_Post_Product.this, LinearLayoutManager.HORIZONTAL, false);
        more.setLayoutManager(layoutManager);
        more.addItemDecoration(new Horizontaldivider(25));
        more.setHasFixedSize(true);
        // The adapter holds the same list instance, so adding to or removing from
        // productimagesaddtional followed by notifyDataSetChanged redraws the strip.
        imagesadapter = new Moreimages(Activity_Edit_Post_Product.this, productimagesaddtional);
        more.setAdapter(imagesadapter);

        zone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a zone row rebuilds the checklist adapter over the same sub_item names
                // and shows the checklist.
                p_sub_list = new ArrayAdapter<String>(Activity_Edit_Post_Product.this, android.R.layout.simple_list_item_multiple_choice, sub_item);

                subMenu.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                subMenu.setAdapter(p_sub_list);
                ll_submenu_item.setVisibility(View.VISIBLE);
            }
        });


        subSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MarsApplication.hideKeyboard(Activity_Edit_Post_Product.this);
                // Keys are list positions and an unchecked row can stay in the array with value
                // false, so valueAt filters them. For example {0:true, 2:false, 3:true} selects
                // sub entries 0 and 3.
                SparseBooleanArray checked = subMenu.getCheckedItemPositions();
                selectedCat.clear();
                selectedCatID.clear();
                String catValue = "";
                String catValueTag = "";
                for (int i = 0; i < checked.size(); i++) {
                    int key = checked.keyAt(i);
                    if (checked.valueAt(i)) {
                        selectedCat.add("" + sub.get(key).getName());
                        selectedCatID.add("" + sub.get(key).getCat_id());
                    }
                }

                // Joins in position order: names Fruits and Seeds with ids 4 and 9 give the text
                // "Fruits,Seeds" and the tag "4,9". The tag is what the upload sends as category
                // ids.
                for (int i = 0; i < selectedCat.size(); i++) {
                    if (i == 0) {
                        catValue = selectedCat.get(i);
                        catValueTag = selectedCatID.get(i);
                    } else {
                        catValue = catValue + "," + selectedCat.get(i);
                        catValueTag = catValueTag + "," + selectedCatID.get(i);
                    }
                }

                text_categoty.setText("" + catValue);
                text_categoty.setTag("" + catValueTag);

                Log.e("the selectedCat size", "" + selectedCat.size());
                Log.e("the selectedCatID size", "" + selectedCatID.size());

                ll_submenu_item.setVisibility(View.GONE);

            }
        });
        // Image removal requests arrive as broadcasts with this action and an int extra "pos".
        IntentFilter moreproduct = new IntentFilter("start.fragment.more");
        registerReceiver(moreproductreceiver, moreproduct);

        // Category request; its response fills sub_item, sub and product_check.
        callCategory();
    }

    // Removes an additional image; images that came from the server are queued for deletion
    BroadcastReceiver moreproductreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing "pos" defaults to 0 and removes the first image. An out-of-range index
                // throws, is caught and logged, and leaves the list unchanged.
                int position = intent.getIntExtra("pos", 0);
                Log.e("the position ", "" + position);
                // Only server images need deleting on the server; a picked file simply drops out
                // of the list. Removing server images 12 and then 15 leaves deleteImageID as
                // "12,15".
                if (productimagesaddtional.get(position).isFromservice()) {
                    if (deleteImageID.equalsIgnoreCase("")) {
                        deleteImageID = productimagesaddtional.get(position)
                                .getTimestamp();
                    } else {
                        deleteImageID = deleteImageID
                                + ","
                                + productimagesaddtional.get(position)
                                .getTimestamp();
                    }
                }
                // Removed only after its id has been read, because removal shifts later entries
                // down one position.
                productimagesaddtional.remove(position);
                imagesadapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("the Exception ", "" + e);
            }

        }
    };

    @Override
    public void onClick(View view) {
        MarsApplication.hideKeyboard(Activity_Edit_Post_Product.this);
        // Submit path: collect the new files, validate the form, build the special-price JSON,
        // then upload.
        if (view == btnSubmit) {
            Log.e("the array size  ", "" + productimagesaddtional.size());

            // Only gallery-picked images become files; server images stay on the server unless
            // their id is in deleteImageID.
            ArrayList<File> arrFileName = new ArrayList<>();
            for (int i = 0; i < productimagesaddtional.size(); i++) {
                if (productimagesaddtional.get(i).isGallery()) {
                    arrFileName.add(new File(productimagesaddtional.get(i).getImage() + ""));
                }
            }

            String desc = edtDesc.getText().toString().trim();


            // Checks run in order and the first empty field shows its alert and stops the submit.
            // textSelectPath holds either the server image URL or a local path, so only an empty
            // label counts as no main image.
            if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, getResources().getString(R.string.enter_product_name), false);
            } else if (textSelectPath.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, getResources().getString(R.string.select_product_image), false);
            } else if (edtPrice.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, getResources().getString(R.string.enter_product_price), false);
            } else if (desc.equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, getResources().getString(R.string.enter_desc), false);
            } else if (edtQuantity.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, getResources().getString(R.string.enter_product_qty), false);
            } else {

                // An empty special price sends an empty string. Otherwise the JSON carries the
                // price plus only the dates that were set, for example {"price":"80"} when no
                // dates were picked.
                if (edtSpiciale.getText().toString().equalsIgnoreCase("")) {
                    special = "";
                } else {
                    try {
                        specialJSosn.putOpt("price", edtSpiciale.getText());
                        String fromDate = txtFdate.getText().toString().trim();
                        if (!fromDate.equalsIgnoreCase("")) {
                            specialJSosn.putOpt("date_start", "" + fromDate);
                        }
                        String toDate = txtTdate.getText().toString().trim();
                        if (!toDate.equalsIgnoreCase("")) {
                            specialJSosn.putOpt("date_end", toDate);
                        }
                        special = "" + specialJSosn.toString();
                    } catch (Exception exe) {
                        special = "";
                        Log.e("the exe ", "" + exe);
                    }
                }
                // The progress dialog is dismissed in both upload callbacks.
                progDialog = ProgressDialog.show(Activity_Edit_Post_Product.this, "Krishi Sanchar", "Uploading...");
                // When no new main image was picked, this label still holds the server URL and not
                // a file path; imageChange, sent with it, is false in that case.
                File fileName = new File("" + textSelectPath.getText().toString().trim());
                String shipping;
                // "1" and "0" match the shipping value that parsingLoginResponse reads back to set
                // this box.
                if (chkShiping.isChecked()) {
                    shipping = "1";
                } else {
                    shipping = "0";
                }

                String condition;
                // Condition codes are sent exactly as written here.
                if (chkUsed.isChecked()) {
                    condition = "24";
                } else {
                    condition = "25";
                }

                uploadFile(fileName, arrFileName, shipping, special, condition);
            }


        } else if (view == back) {
            if (ll_submenu_item.getVisibility() == View.VISIBLE) {
                ll_submenu_item.setVisibility(View.GONE);
            } else if (ll_zone_list.getVisibility() == View.VISIBLE) {
                ll_zone_list.setVisibility(View.GONE);
            } else
                finish();
        } else if (imgSelect == view) {
            // Picks one image; the result comes back to onActivityResult under RESULT_LOAD_IMG.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_IMG);

        } else if (view == cameraimage) {

            // Opens the Gallery activity allowing up to 10 selections per visit; the paths return
            // as the "result" list under OPEN_MEDIA_PICKER.
            Intent importMedia = new Intent(Activity_Edit_Post_Product.this, Gallery.class);
            importMedia.putExtra("title", "Select Media");
            importMedia.putExtra("mode", 1);
            importMedia.putExtra("maxSelection", 10);
            startActivityForResult(importMedia, OPEN_MEDIA_PICKER);

        } else if (view == rrCategory) {
            ll_submenu_item.setVisibility(View.VISIBLE);
        } else if (view == subCancle) {
            ll_submenu_item.setVisibility(View.GONE);
        } else if (view == rrProduct) {
            // The dialog needs choices, which only the two server responses add to product_check.
            if (product_check.size() > 0) {
                showProductDialog();
            } else {
                MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, "Categoty not available", false);
            }
        } else if (view == txtFdate) {
            // Managed dialogs are created by onCreateDialog on first use and reused afterwards, so
            // each picker opens at the shared date as it was when that picker was first shown.
            showDialog(FROM_DATE_DIALOG_ID);
        } else if (view == txtTdate) {
            showDialog(TO_DATE_DIALOG_ID);
        }
    }


    /**
     * Shows product_check in a checkable list. OK rebuilds the text and tag of text_Product from
     * the checked entries, while Cancel leaves them unchanged.
     */
    private void showProductDialog() {
        final Dialog mBottomSheetDialog = new Dialog(Activity_Edit_Post_Product.this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_seller_product, null);
        RecyclerView dialog_list = (RecyclerView) sheetView.findViewById(R.id.list_dialog_product);

        TextView ok_button = (TextView) sheetView.findViewById(R.id.postivebutton);
        TextView cancel_button = (TextView) sheetView.findViewById(R.id.negativebutton);
        dialog_list.setHasFixedSize(true);
        dialog_list.setLayoutManager(new LinearLayoutManager(Activity_Edit_Post_Product.this));
        dialog_list.setAdapter(new Add_product_adapter(Activity_Edit_Post_Product.this, product_check));
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilt from scratch: checked A (id 3) and C (id 7) give text "A,C" and tag
                // "3,7". If nothing is checked the text becomes empty while the tag keeps its
                // previous ids.
                text_Product.setText("");
                for (int i = 0; i < Add_product_adapter.product_check.size(); i++) {

                    if (Add_product_adapter.product_check.get(i).isCheck()) {

                        // An empty text marks the first checked entry, which sets the tag instead
                        // of appending to it.
                        if (text_Product.getText().toString().equalsIgnoreCase("")) {
                            text_Product.setText(Add_product_adapter.product_check.get(i).getName());
                            text_Product.setTag(Add_product_adapter.product_check.get(i).getId());
                        } else {
                            text_Product.setText(text_Product.getText() + "," + Add_product_adapter.product_check.get(i).getName());
                            text_Product.setTag(text_Product.getTag() + "," + Add_product_adapter.product_check.get(i).getId());
                        }
                    }
                }
                mBottomSheetDialog.dismiss();

            }
        });

    }

    /**
     * Fills the form from the product view response. Only flag 101 reads data; any other flag
     * shows the server message as a toast. A missing key throws and stops filling, so fields set
     * before that key keep their values.
     */
    private void parsingLoginResponse(String result) {
        try {
            JSONObject jMain = new JSONObject(result);
            int flag = jMain.optInt("flag");
            if (flag == 101) {
                JSONObject job_main = jMain.getJSONObject("data");
                edtName.setText("" + job_main.getString("name"));
                // The description arrives as HTML and is shown as styled text, using the mode
                // argument on API 24 and later and the one-argument form before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    edtDesc.setText(Html.fromHtml(job_main.getString("description"), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    edtDesc.setText(Html.fromHtml(job_main.getString("description")));
                }
                edtPrice.setText("" + job_main.getString("price"));
                edtQuantity.setText("" + job_main.getString("quantity"));

                if (job_main.getString("shipping").equalsIgnoreCase("1")) {
                    chkShiping.setChecked(true);
                } else {
                    chkShiping.setChecked(false);
                }

                Log.e("the image size ", "" + productimagesaddtional.size());


                // Only the first special-price entry is read.
                JSONArray jsonArraySpecial = job_main.getJSONArray("special");
                // a product without a special price has an empty array
                if (jsonArraySpecial.length() > 0) {
                    JSONObject jsonSpicial = jsonArraySpecial.getJSONObject(0);

                    edtSpiciale.setText("" + jsonSpicial.getString("price"));


                    // Both this and the date pickers pass "dd-MM-yyyy" as the second pattern, so
                    // the date labels are written the same way whether loaded or picked.
                    String fromDate = MarsApplication.convertDateFormat(jsonSpicial.getString("date_start"), "dd-MM-yyyy", "yyyy-MM-dd");
                    Log.e("the to date :", "" + fromDate);
                    txtFdate.setText(fromDate);

                    String toDate = MarsApplication.convertDateFormat(jsonSpicial.getString("date_end"), "dd-MM-yyyy", "yyyy-MM-dd");
                    txtTdate.setText("" + toDate);
                }

                // Categories and related items are joined into text and tag the same way as the
                // checklist selection, for example ids 4 and 9 give the tag "4,9", so an unedited
                // form resubmits the same ids.
                JSONArray jsonArrayCategory = job_main.getJSONArray("category");

                JSONArray jsonArrayRltd = job_main.getJSONArray("related");

                for (int i = 0; i < jsonArrayRltd.length(); i++) {
                    if (i == 0) {
                        text_Product.setText("" + jsonArrayRltd.getJSONObject(i).getString("product_name"));
                        text_Product.setTag("" + jsonArrayRltd.getJSONObject(i).getString("product_id"));
                    } else {
                        text_Product.setText(text_Product.getText().toString() + "," + jsonArrayRltd.getJSONObject(i).getString("product_name"));
                        text_Product.setTag(text_Product.getTag().toString() + "," + jsonArrayRltd.getJSONObject(i).getString("product_id"));
                    }
                }

                for (int i = 0; i < jsonArrayCategory.length(); i++) {
                    if (i == 0) {
                        text_categoty.setText("" + jsonArrayCategory.getJSONObject(i).getString("category_name"));
                        text_categoty.setTag("" + jsonArrayCategory.getJSONObject(i).getString("category_id"));
                    } else {
                        text_categoty.setText(text_categoty.getText().toString() + "," + jsonArrayCategory.getJSONObject(i).getString("category_name"));
                        text_categoty.setTag(text_categoty.getTag().toString() + "," + jsonArrayCategory.getJSONObject(i).getString("category_id"));
                    }
                }

                // Each product in arr_myproduct is appended as an unchecked choice for the
                // related-item dialog.
                if (arr_myproduct.size() > 0) {
                    Product_Check_item check_item;
                    for (int i = 0; i < arr_myproduct.size(); i++) {
                        check_item = new Product_Check_item();
                        check_item.setId(arr_myproduct.get(i).getP_id());
                        check_item.setName(arr_myproduct.get(i).getP_name());
                        check_item.setCheck(false);
                        product_check.add(check_item);
                    }
                }

                if (job_main.getString("image") != null) {
                    // the current picture counts as chosen; a new pick replaces it
                    textSelectPath.setText(job_main.getString("image"));
                    // The placeholder is shown while the remote image loads.
                    imageLoader.displayImage(job_main.getString("image"), imgSelect,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    imgSelect.setImageResource(R.drawable.no_media);
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                }

                // Each server image is added with its product_image_id in timestamp, so the
                // removal receiver can queue that id for deletion.
                JSONArray jsonImageArray = job_main.getJSONArray("product_image");
                Log.e("the image  Array ", "" + jsonImageArray);
                Moreimagespojo morepojo;
                for (int i = 0; i < jsonImageArray.length(); i++) {
                    morepojo = new Moreimagespojo();
                    JSONObject ad = jsonImageArray.getJSONObject(i);
                    morepojo.setGallery(false);
                    morepojo.setFromservice(true);
                    morepojo.setImage(ad.getString("image"));
                    morepojo.setTimestamp(ad.getString("product_image_id"));
                    productimagesaddtional.add(morepojo);
                }
                imagesadapter.notifyDataSetChanged();

            } else {
                Toast.makeText(Activity_Edit_Post_Product.this, jMain.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exe) {

        }
    }

    /**
     * RESULT_LOAD_IMG tags the single main-image pick and OPEN_MEDIA_PICKER tags the multi-image
     * Gallery pick.
     */
    private static final int SELECT_MULTIPLE = 100;
    private List<String> selectionResult;
    private int RESULT_LOAD_IMG = 102;
    public int OPEN_MEDIA_PICKER = 101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != imageReturnedIntent) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Reads the file path from the DATA column of the first row; a null Uri or
                    // missing row throws and is caught below.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    // a picture with no file behind it leaves the label empty, so it counts as not picked
                    textSelectPath.setText(picturePath == null ? "" : picturePath);
                    // Once any main pick succeeds, imageChange stays true for the rest of the
                    // activity.
                    imageChange = true;
                    cursor.close();
                    // The full-size file is decoded without sampling; an OutOfMemoryError is
                    // caught below and shown as a toast.
                    Bitmap yourSelectedImage_newSize = BitmapFactory.decodeFile(picturePath);
                    imgSelect.setImageBitmap(yourSelectedImage_newSize);
                } else if (requestCode == OPEN_MEDIA_PICKER && resultCode == RESULT_OK && null != imageReturnedIntent) {
                    // Each returned path is appended to the images already shown, so repeated
                    // picks add up; the empty timestamp marks it as having no server id.
                    selectionResult = imageReturnedIntent.getStringArrayListExtra("result");


                    Log.e("the size before ", "" + selectionResult.size());
                    Log.e("the size after ", "" + selectionResult.size());

                    Moreimagespojo imagespojo;
                    for (int i = 0; i < selectionResult.size(); i++) {
                        imagespojo = new Moreimagespojo();
                        imagespojo.setGallery(true);
                        imagespojo.setImage(selectionResult.get(i));
                        imagespojo.setTimestamp("");
                        productimagesaddtional.add(imagespojo);

                    }
                    imagesadapter.notifyDataSetChanged();

                    Log.e("the selectionResult 1 ", "" + selectionResult.size());

                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                Log.e("the exe ", "" + e);
                Toast.makeText(Activity_Edit_Post_Product.this, "Something went wrong", Toast.LENGTH_LONG).show();

            }
        } else
            Toast.makeText(Activity_Edit_Post_Product.this, "You haven\'t picked image", Toast.LENGTH_LONG).show();
    }

    /*
   * Uploading the file to server
   */
    private void uploadFile(File fName, ArrayList<File> arrFileName, String
            shipping, String specialData, String productCondition) {

        // start() on a Volley RequestQueue stops any running dispatchers before starting new ones.
        mRequest.start();

        // Both callbacks dismiss the progress dialog and hand off to setResponse; the error path
        // passes a null response so setResponse takes its error branch.
        mMultiPartRequest = new MultiPartRequest_Edit_Product(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(null, error);
                Log.e("the success true 0 ", "" + error);

            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                progDialog.dismiss();
                mIsLoad = false;
                setResponse(response, null);

                Log.e("the success true 1 ", "" + response);

            }
        }, fName, arrFileName, MarsApplication.mUserBean.getId(), sharedPreferences.getString("api_token", ""), edtName.getText().toString().trim(), edtDesc.getText().toString().trim(), edtPrice.getText().toString().trim(), edtQuantity.getText().toString().trim(), (text_categoty.getTag() == null ? "" : text_categoty.getTag()) + "", (text_Product.getTag() == null ? "" : text_Product.getTag()) + "", shipping, specialData, deleteImageID, id, imageChange, productCondition);

        mMultiPartRequest.setTag("MultiRequest");

        Log.e("Delete Image : ", deleteImageID);
        // One attempt with a 100000 ms (100 second) timeout: zero retries, and a backoff
        // multiplier of 1.0.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        mRequest.add(mMultiPartRequest);
    }

    /**
     * A null response means the request failed and shows a generic toast. Otherwise flag 101 shows
     * the message with true and any other flag with false. A body that is not JSON shows nothing.
     */
    void setResponse(Object response, VolleyError error) {
        if (response == null) {
            Log.e("the Error ", "" + error);
            Toast.makeText(Activity_Edit_Post_Product.this, "Something went wrong", Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONObject jMain = new JSONObject(response + "");
                int flag = jMain.optInt("flag");
                if (flag == 101) {
                    MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, jMain.optString("msg"), true);
                } else {
                    MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, jMain.optString("msg"), false);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered with registerReceiver in init.
        unregisterReceiver(moreproductreceiver);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both pickers start at the shared year, month and day; any other id returns null.
        switch (id) {
            case FROM_DATE_DIALOG_ID:
                return new DatePickerDialog(this, puc_datePickerListener, year, month, day);
            case TO_DATE_DIALOG_ID:
                return new DatePickerDialog(this, puc_datePickerListener1, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener puc_datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Stores the picked date as the shared seed, so the other picker also starts from it
            // if it has not yet been created.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Show selected date

            String date_selected = MarsApplication.convertDateFormat((month + 1) + "" + "/" + day + "" + "/" + year + "", "dd-MM-yyyy", "MM/dd/yyyy");
            Log.e("the from date :", "" + date_selected);
            txtFdate.setText(date_selected);
        }
    };

    private DatePickerDialog.OnDateSetListener puc_datePickerListener1
            = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Same as the from-date listener but writes to txtTdate.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Show selected date

            String date_selected = MarsApplication.convertDateFormat((month + 1) + "" + "/" + day + "" + "/" + year + "", "dd-MM-yyyy", "MM/dd/yyyy");
            Log.e("the to date :", "" + date_selected);
            txtTdate.setText(date_selected);
        }
    };

    /**
     * Returns the DATA column of the first row for the Uri, or null when the query returns no
     * cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Extension after the last dot: "photo.jpg" gives "jpg", "archive.tar.gz" gives "gz", and both
     * "README" and ".hidden" give "" because a dot must exist and not be the first character.
     */
    private String getFileExtension(File file) {
        String name = file.getName();
        return name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0 ? name
                .substring(name.lastIndexOf(".") + 1) : "";
    }


    /**
     * Posts the seller_product_view request with key, token, seller id and product id to
     * /product/view. A failure is only printed, which leaves the form empty.
     */
    private void getData(final String ID) {

        try {
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "seller_product_view"));
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            param.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(getApplicationContext()).getId()));
            param.add(new BasicNameValuePair("product_id", "" + ID));

            WebServiceHandler web = new WebServiceHandler();
            web.ClearAll();
            web.Prepare();
            web.setPostParameterSeller("/product/view", param);
            web.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String Response) {
                    System.out.println("the Forgot Response : " + Response);
                    // The response is parsed inside runOnUiThread, so every view update in
                    // parsingLoginResponse runs on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            parsingLoginResponse(Response);

                        }
                    });

                }

                @Override
                public void FailerCB(String Error) {
                    System.out.println("Response Error : " + Error);

                }
            });
        } catch (Exception e) {
            System.out.println("Exception Error : " + e);
        }
    }

    /**
     * Posts the seller_category_list request to /category/list. Its response is parsed through
     * mHandler, which is bound to the main looper.
     */
    private void callCategory() {
        try {
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param.add(new BasicNameValuePair("tag", "seller_category_list"));
            param.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(Activity_Edit_Post_Product.this).getId()));
            param.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));

            System.out.println("The Param register:  " + param);
            Log.e("the category called ", "" + param);
            WebServiceHandler web = new WebServiceHandler();
            web.ClearAll();
            web.Prepare();
            web.setPostParameterSeller("/category/list", param);

            web.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String Response) {
                    System.out.println("The Response Register : " + Response);

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            parsingResponse(Response);
                        }
                    });

                }


                @Override
                public void FailerCB(String Error) {
                    System.out.println("Response Error : " + Error);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each category is appended at the same index to sub_item (names), sub (name and id) and
     * product_check (dialog choice). This keeps checklist position i matched to sub.get(i). A
     * second call appends duplicates rather than replacing the lists.
     */
    public void parsingResponse(String result) {
        try {
            JSONObject jMain = new JSONObject(result);
            int flag = jMain.optInt("flag");
            if (flag == 101) {
                JSONArray jsonArray = jMain.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    Product_Check_item check_item = new Product_Check_item();
                    Sub_item_product sub_item_product = new Sub_item_product();
                    check_item.setId(jsonobject.getString("category_id"));
                    sub_item_product.setCat_id(jsonobject.getString("category_id"));
                    check_item.setName(jsonobject.getString("name"));
                    sub_item_product.setName(jsonobject.getString("name"));
                    check_item.setCheck(false);

                    sub_item.add(jsonobject.getString("name"));
                    product_check.add(check_item);
                    sub.add(sub_item_product);
                }
                // Tells the checklist adapter that sub_item has grown, so the new names are drawn.
                p_sub_list.notifyDataSetChanged();
            } else {
                MarsApplication.showAlertDialog(Activity_Edit_Post_Product.this, jMain.optString("msg"), false);

            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(Activity_Edit_Post_Product.this).unregisterReceiver(moreproductreceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
