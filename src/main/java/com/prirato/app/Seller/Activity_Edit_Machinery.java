/*
 * Loads one machinery listing from the server, using the id passed in the launching intent, fills
 * an edit form with it, and uploads the edited form as a multipart request. onCreate wires the
 * views and then calls getData; that response's parser fills the fields, the main image and the
 * strip of additional images, and at its end calls getCategoryList so the stored category id can
 * be shown by name. The additional images sit in one list that mixes server images with newly
 * picked gallery paths, and a broadcast receiver removes entries from it while recording the ids
 * of removed server images. On submit the fields are checked in order, only the newly picked files
 * are collected, and saveMachineDetail sends everything with the removed ids and a flag that says
 * whether the main image was replaced.
 */
package com.prirato.app.Seller;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.annotation.IdRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.prirato.app.Adapter.Adapter_machie_category;
import com.prirato.app.Adapter.SelectMediaAdapter;
import com.prirato.app.Gallery.Gallery;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.MachineCategoryList;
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
 * Screen for editing an existing machinery listing; it is its own click listener for the submit,
 * back, image, camera, location and category controls.
 */
public class Activity_Edit_Machinery extends Activity implements
        View.OnClickListener {
    private EditText edtCategory;
    public static SharedPreferences sharedPreferences;
    private ImageView imgSelect, back, cameraimage;
    private EditText edtName, edtDesc, edtcompanyName, edtcompanyDesc, edtPrice, edtlicense_detail, edtContact_Person, edtContact_number, edtRadius, edtTiming;
    private Button btnSubmit, btn_machine_location;
    private TextView title;

    private TextView textSelectPath;

    /**
     * variable to store reference of request status .
     */
    private boolean mIsLoad = false;
    private RequestQueue mRequest;
    /**
     * The two request codes differ (102 and 101) so onActivityResult can tell a single main-image
     * pick from a multi-image pick.
     */
    private int RESULT_LOAD_IMG = 102;
    public int OPEN_MEDIA_PICKER = 101;
    private static final int SELECT_MULTIPLE = 100;
    /**
     * Rebuilt on every submit from the newly picked gallery entries only, so images already on the
     * server are not uploaded again.
     */
    ArrayList<File> f_images;
    String selectedVideoPath;

    private MultiPartRequestEdit_Machine mMultiPartRequest;
    RecyclerView more;
    Moreimages imagesadapter;
    private int year;
    private int month;
    private int day;

    // Handler to post the category response on the main thread.
    private Handler mHandler = new Handler(Looper.getMainLooper());
    ProgressDialog progDialog = null;
    ArrayList<String> sub_item;
    List<Product> arr_myproduct;
    ArrayList<Product_Check_item> product_check;
    ArrayList<Product_item_main> itemsProduct;
    SelectMediaAdapter mAdapter;
    ArrayList<String> selectedCat, selectedCatID, productList;
    Button mainSelect;
    TextView text_categoty, text_Product;
    public static TextView txt_location, txt_lat, txt_lon;
    RadioGroup radioGroup_gender;
    RadioButton gendeRradioButton;

    /**
     * Cost type sent to the server: 2 for the per-hour option, 1 for the per-acre option, 0 for
     * any other option.
     */
    int cost_type;
    /**
     * Shared with the Moreimages adapter, so every add or remove must be followed by
     * notifyDataSetChanged for the strip to match.
     */
    ArrayList<Moreimagespojo> productimagesaddtional;

    ArrayList<Sub_item_product> sub;
    String val = "0";
    ImageLoader imageLoader;
    String id;

    JSONObject specialJSosn = new JSONObject();
    /**
     * Comma-separated ids of server images the user removed, for example "7,12" after deleting
     * images with ids 7 and then 12; it is sent with the save and starts empty.
     */
    private String deleteImageID = "";
    /**
     * Becomes true only after a new main image is picked from the device; it is passed to the
     * upload so the path in textSelectPath is treated as a file only in that case.
     */
    boolean imageChange = false;
    /**
     * Kept from the loaded listing so the location screen can open at the saved coordinates.
     */
    String lat = "", lon = "";
    private List<String> selectionResult;

    /*It is to get the delete position id and to delete that from the arraylist*/
    BroadcastReceiver moreproductreceiver = new BroadcastReceiver() {
        // Reads the position from the "pos" extra, defaulting to 0, and removes that entry from
        // the image list. An out-of-range position throws inside the try, is only logged, and
        // leaves the list unchanged.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int pos = intent.getIntExtra("pos", 0);
                Log.e("the position ", "" + pos);

                // Only images that came from the server have an id to report; newly picked gallery
                // images carry an empty timestamp and are simply dropped.
                if (productimagesaddtional.get(pos).isFromservice()) {

                    // The first id is stored alone and later ids are appended after a comma, so
                    // the string never starts with a comma.
                    if (deleteImageID.equalsIgnoreCase("")) {
                        deleteImageID = productimagesaddtional.get(pos).getTimestamp();
                    } else {
                        deleteImageID = deleteImageID + "," + productimagesaddtional.get(pos).getTimestamp();
                    }
                }

                productimagesaddtional.remove(pos);
                imagesadapter.notifyDataSetChanged();
                Log.e("Deleted Imag Id : ", deleteImageID);
            } catch (Exception e) {
                Log.e("the Exception ", "" + e);

            }
        }
    };
    private AlertDialog myDialog;
    RecyclerView recycler_vehicle_list;
    ArrayList<MachineCategoryList> machineCategoryLists;
    TextView txt_alert_title;
    /**
     * The category id defaults to "0" until the loaded listing or a pick in the category dialog
     * replaces it.
     */
    String category_id = "0", category_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machinery_add);
        // The lists are created before init so that the image adapter built there gets a non-null
        // list.
        selectionResult = new ArrayList<String>();
        sub_item = new ArrayList<String>();
        sub_item.clear();
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);

        imageLoader = MarsApplication.getInstance().getImageLoader();
        more = (RecyclerView) findViewById(R.id.moreproductlist);

        radioGroup_gender = (RadioGroup) findViewById(R.id.radioGroup_gender);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.edit_machinery));
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        productimagesaddtional = new ArrayList<Moreimagespojo>();
        itemsProduct = new ArrayList<>();
        productList = new ArrayList<String>();
        arr_myproduct = new ArrayList<Product>();
        product_check = new ArrayList<Product_Check_item>();
        sub = new ArrayList<>();
        selectedCat = new ArrayList<>();
        selectedCatID = new ArrayList<>();

        if (arr_myproduct.size() > 0) {
            for (int i = 0; i < arr_myproduct.size(); i++) {
                Product_Check_item productCheckItem = new Product_Check_item();
                productCheckItem.setId(arr_myproduct.get(i).getP_id());
                productCheckItem.setName(arr_myproduct.get(i).getP_name());
                productCheckItem.setCheck(false);
                product_check.add(productCheckItem);
            }
        }
        Log.e("the item ", "" + arr_myproduct.size());

        // The Volley queue is used only by saveMachineDetail; both reads use WebServiceHandler.
        mRequest = Volley.newRequestQueue(this);
        // init must run before getData, because the response parser writes into the views that
        // init looks up.
        init();
        // The intent's "id" is sent as booking_id when loading the listing and again with the
        // save, so both calls refer to the same record.
        id = getIntent().getStringExtra("id");
        getData(id);
        btnSubmit.setOnClickListener(this);

        imgSelect.setOnClickListener(this);
        btn_machine_location.setOnClickListener(this);
        cameraimage.setOnClickListener(this);
        back.setOnClickListener(this);
        edtCategory.setOnClickListener(this);
    }

    /**
     * method to initialize the views of the screen .
     */
    private void init() {
        // Looks up every form view and sets up the horizontal strip of additional images. It also
        // registers the delete receiver, which onDestroy unregisters, so the two must stay paired.
        edtName = (EditText) findViewById(R.id.edtName);
        edtcompanyName = (EditText) findViewById(R.id.edtcompanyName);
        edtDesc = (EditText) findViewById(R.id.edtDesc);
        edtcompanyDesc = (EditText) findViewById(R.id.edtcompanyDesc);
        edtPrice = (EditText) findViewById(R.id.edtPrice);
        textSelectPath = (TextView) findViewById(R.id.textSelectPath);
        edtlicense_detail = (EditText) findViewById(R.id.edtlicense_detail);
        edtContact_Person = (EditText) findViewById(R.id.edtContact_Person);
        edtContact_number = (EditText) findViewById(R.id.edtContact_number);
        edtRadius = (EditText) findViewById(R.id.edtRadius);
        edtTiming = (EditText) findViewById(R.id.edtTiming);
        edtCategory = (EditText) findViewById(R.id.edtCategory);
        imgSelect = (ImageView) findViewById(R.id.imgSelect);
        cameraimage = (ImageView) findViewById(R.id.cameraimage);
        btnSubmit = (Button) findViewById(R.id.btnUploadAd);
        btn_machine_location = (Button) findViewById(R.id.btn_machine_location);
        back = (ImageView) findViewById(R.id.back);
        text_categoty = (TextView) findViewById(R.id.text_categoty);
        text_Product = (TextView) findViewById(R.id.text_Product);
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_lat = (TextView) findViewById(R.id.txt_lat);
        txt_lon = (TextView) findViewById(R.id.txt_lon);
        mainSelect = (Button) findViewById(R.id.mainSelect);

        machineCategoryLists = new ArrayList<MachineCategoryList>();

        LinearLayoutManager secondmanager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        more.setLayoutManager(secondmanager);

        more.addItemDecoration(new Horizontaldivider(25));
        more.setHasFixedSize(true);
        // The adapter holds the same list object that the receiver, onActivityResult and the
        // loader change.
        imagesadapter = new Moreimages(this, productimagesaddtional);
        more.setAdapter(imagesadapter);

        // The cost type is taken from the label of the checked button, not from its position, so
        // renaming a label in the layout or strings changes which code is sent.
        radioGroup_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int selectedId = group.getCheckedRadioButtonId();

                gendeRradioButton = (RadioButton) findViewById(selectedId);
                // Both the English label and its translated label are matched, so the mapping
                // holds in either language.
                if (gendeRradioButton.getText().toString().equalsIgnoreCase("per hour") || gendeRradioButton.getText().toString().equalsIgnoreCase("प्रति घंटा")) {
                    cost_type = 2;
                } else if (gendeRradioButton.getText().toString().equalsIgnoreCase("per acre") || gendeRradioButton.getText().toString().equalsIgnoreCase("प्रति एकड़")) {
                    cost_type = 1;
                } else {
                    cost_type = 0;
                }
                Log.e("Cost type : ", "" + cost_type);
            }
        });

        // Deletions from the strip arrive as broadcasts with the action "start.fragment.more" and
        // an int extra "pos".
        registerReceiver(moreproductreceiver, new IntentFilter("start.fragment.more"));
    }

    /**
     * Every click first hides the soft keyboard, and then the clicked view is compared by identity
     * to pick the action.
     */
    @Override
    public void onClick(View v) {
        MarsApplication.hideKeyboard(this);
        if (v == btnSubmit) {
            Log.e("the array size  ", "" + productimagesaddtional.size());
            // Only entries marked as gallery picks become upload files; server images stay out of
            // this list and are kept unless their id is in deleteImageID.
            f_images = new ArrayList<File>();
            for (int i = 0; i < productimagesaddtional.size(); i++) {
                if (productimagesaddtional.get(i).isGallery()) {
                    File file = new File(productimagesaddtional.get(i).getImage() + "");
                    f_images.add(file);
                }
            }

            // textSelectPath holds the server's main image until a new pick replaces it, so this
            // check only stops a listing that has no main image at all.
            if (textSelectPath.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.select_machine_image), false);
            } else if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_machine_name), false);
            } else if (edtDesc.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_machine_desc), false);
            } else if (edtcompanyName.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_company_name), false);
            } else if (edtcompanyDesc.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_company_desc), false);
            } else if (edtlicense_detail.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_licence), false);
            } else if (edtPrice.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_machine_price), false);
            } else if (radioGroup_gender.getCheckedRadioButtonId() == -1) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.select_cost_type), false);
            } else if (edtContact_Person.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_contact_person), false);
            } else if (edtContact_number.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_contact_number), false);
            } else if (edtRadius.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_radius), false);
            } else if (edtTiming.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.enter_avail_time), false);
            } else if (txt_location.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, getResources().getString(R.string.select_machine_locarion), false);
            } else {
                // The progress dialog is opened before the upload starts; both the success and the
                // error listener in saveMachineDetail dismiss it.
                progDialog = ProgressDialog.show(Activity_Edit_Machinery.this,
                        "Krishi Sanchar", "Uploading...");

                saveMachineDetail();

            }

        } else if (v == back) {
            finish();
        } else if (imgSelect == v) {
            // Starts a single image pick; the result comes back through onActivityResult with
            // RESULT_LOAD_IMG.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, RESULT_LOAD_IMG);
        } else if (btn_machine_location == v) {
            // Passes the saved coordinates and the current place name so the location screen can
            // show the existing location.
            Intent menu = new Intent(Activity_Edit_Machinery.this, Activity_MachineLocation.class);
            menu.putExtra("From", "Edit");
            menu.putExtra("lat", lat);
            menu.putExtra("lon", lon);
            menu.putExtra("location_name", txt_location.getText().toString());
            startActivity(menu);
        } else if (cameraimage == v) {
            Intent intent = new Intent(this, Gallery.class);
            // Set the title of the ActionBar
            intent.putExtra("title", "Select Media");
            intent.putExtra("mode", 1);
            // Up to 10 items per pick; repeated picks append to the list, so the total can go
            // above 10.
            intent.putExtra("maxSelection", 10);
            startActivityForResult(intent, OPEN_MEDIA_PICKER);

        } else if (v == edtCategory) {

            // Builds a new category dialog on every tap, backed by machineCategoryLists; before
            // the category request has returned, the list is empty.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_category_list, null);

            dialogBuilder.setView(dialogView);

            recycler_vehicle_list = (RecyclerView) dialogView.findViewById(R.id.recycler_vehicle_list);

            txt_alert_title = (TextView) dialogView.findViewById(R.id.txt_alert_title);
            txt_alert_title.setText(getResources().getString(R.string.select_category1));

            Adapter_machie_category adapter_machie_category = new Adapter_machie_category(this, machineCategoryLists, crimeCategoryClickListenet);
            recycler_vehicle_list.setAdapter(adapter_machie_category);
            recycler_vehicle_list.setNestedScrollingEnabled(false);
            recycler_vehicle_list.setItemAnimator(new DefaultItemAnimator());
            recycler_vehicle_list.setLayoutManager(new LinearLayoutManager(this));

            // myDialog is kept so the row click listener can dismiss this dialog.
            myDialog = dialogBuilder.create();
            myDialog.show();
        }

    }


    /**
     * Handles a row tap in the category dialog by storing the chosen id and name and showing the
     * name in the category field.
     */
    private View.OnClickListener crimeCategoryClickListenet = new View.OnClickListener() {
        int pos;

        @Override
        public void onClick(View v) {
            myDialog.dismiss();
            // The row position is read from the clicked view's tag and cast to int; a view with no
            // tag would throw here.
            pos = (int) v.getTag();

            category_id = machineCategoryLists.get(pos).getCategory_id();
            category_name = machineCategoryLists.get(pos).getCategory_name();
            edtCategory.setText(category_name);

            Log.e("Category ID : ", category_id);
            Log.e("category Name : ", category_name);
        }
    };


    /**
     * Parses a save-style response: on flag 101 it shows the message in a dialog and closes the
     * screen, otherwise it shows the message as a toast. Parse errors are ignored.
     */
    private void parsingLoginResponse(String result) {
        try {

            JSONObject jsonobj = new JSONObject(result);
            if (jsonobj.optInt("flag") == 101) {

                MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, "" + jsonobj.optString("msg"), true);
                finish();

            } else {
                Toast.makeText(Activity_Edit_Machinery.this, "" + jsonobj.optString("msg"), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
        }
    }


    /**
     * Handles both pick results. Any result other than RESULT_OK, including a cancelled
     * multi-image pick, shows the "haven't picked image" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {

                // The main image path is read from the MediaStore DATA column of the returned Uri.
                // If the query returns null or has no row, the exception is caught and a generic
                // error toast is shown.
                if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
                        && (null != data)) {
                    // Get the Image from data

                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String ImageDecode = cursor.getString(columnIndex);
                    textSelectPath.setText("" + ImageDecode);
                    // Set only here, so a form saved without a new pick keeps the server's main
                    // image.
                    imageChange = true;
                    cursor.close();

                    // The bitmap is decoded at full size from the file path for the preview.
                    Bitmap bitmap = BitmapFactory
                            .decodeFile(ImageDecode);
                    imgSelect.setImageBitmap(bitmap);
                } else if (requestCode == OPEN_MEDIA_PICKER && resultCode == RESULT_OK && data != null) {
                    // The gallery screen returns the chosen paths in the "result" string list
                    // extra.
                    selectionResult = data.getStringArrayListExtra("result");
                    Log.e("the size before ", "" + selectionResult.size());

                    Log.e("the size after ", "" + selectionResult.size());

                    // Each new path is marked as a gallery item with an empty timestamp, which
                    // keeps it out of deleteImageID if it is later removed.
                    for (int i = 0; i < selectionResult.size(); i++) {
                        Moreimagespojo moreimagespojo = new Moreimagespojo();
                        moreimagespojo.setGallery(true);
                        moreimagespojo.setImage(selectionResult.get(i));
                        moreimagespojo.setTimestamp("");
                        productimagesaddtional.add(moreimagespojo);
                    }
                    imagesadapter.notifyDataSetChanged();
                    Log.e("the selectionResult 1 ", "" + selectionResult.size());
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("the exe ", "" + e);
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG)
                        .show();
            }

        } else {
            Toast.makeText(this, "You haven't picked image", Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Reports the outcome of the upload: a null response means the call failed, and only the error
     * is logged. Otherwise the server message is shown in a dialog, with true passed only when the
     * flag is 101; JSON that cannot be parsed is ignored.
     */
    void setResponse(Object res, VolleyError error) {
        if (res == null) {
            Log.e("the Error ", "" + error);
        } else {
            try {
                JSONObject jsonobj = new JSONObject(res + "");

                if (jsonobj.optInt("flag") == 101) {
                    MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, jsonobj.optString("msg"), true);
                } else {
                    MarsApplication.showAlertDialog(Activity_Edit_Machinery.this, jsonobj.optString("msg"), false);
                }

            } catch (Exception e) {

            }


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that init registered; without this, the receiver would remain
        // registered with the destroyed activity.
        unregisterReceiver(moreproductreceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Sends the whole form as one multipart request. It is called only after every check in
     * onClick has passed and the progress dialog is showing.
     */
    public void saveMachineDetail() {

        mRequest.start();

        // The picked main image; with no new pick it holds the server's URL and is not read,
        // because imageChange is false.
        File sourceFile = new File(textSelectPath.getText().toString().trim() + "");
        // Uploading the machine details and images to the server.
        mMultiPartRequest = new MultiPartRequestEdit_Machine(
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progDialog.dismiss();
                        mIsLoad = false;
                        setResponse(null, error);
                        Log.e("the success true 0 ", "" + error);
                    }
                },
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        progDialog.dismiss();

                        mIsLoad = false;
                        setResponse(response, null);
                        Log.e("the success true 1 ", "" + response);

                    }
                }, sourceFile,
                f_images,
                id,
                MarsApplication.mUserBean.getId(),
                edtName.getText().toString().trim(),
                edtDesc.getText().toString().trim(),
                edtcompanyName.getText().toString(),
                edtcompanyDesc.getText().toString(),
                edtlicense_detail.getText().toString(),
                edtRadius.getText().toString(),
                edtPrice.getText().toString().trim(),
                cost_type + "",
                edtContact_Person.getText().toString().trim(),
                edtContact_number.getText().toString().trim(),
                edtTiming.getText().toString(),
                txt_location.getText().toString(),
                txt_lat.getText().toString(),
                txt_lon.getText().toString(),
                deleteImageID,
                imageChange,
                category_id);

        // The tag lets the queue's cancelAll("MultiRequest") cancel this upload.
        mMultiPartRequest.setTag("MultiRequest");

        // One attempt with a 100000 ms (100 s) timeout and no retries, so a slow upload is not
        // sent twice; the backoff multiplier has no effect with zero retries.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                0,
                1.0f));

        // Adding to the queue starts the upload; the response arrives through the listeners passed
        // above.
        mRequest.add(mMultiPartRequest);

    }


    /**
     * Fetches the listing by posting the key, the "machinery_view" tag, the seller id and the
     * booking id to "/booking/view". A failed call is only printed, which leaves the form empty.
     */
    private void getData(String id) {

        try {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("key",
                    MarsApplication.URL_KEY + ""));
            nameValuePairs.add(new BasicNameValuePair("tag", "machinery_view"));
            nameValuePairs.add(new BasicNameValuePair("seller_id", MarsApplication.getUserInfo(getApplicationContext()).getId() + ""));
            nameValuePairs.add(new BasicNameValuePair("booking_id", id + ""));

            WebServiceHandler request = new WebServiceHandler();
            request.ClearAll();
            request.Prepare();
            request.setPostParameterSeller("/booking/view", nameValuePairs);

            request.FireCallPost(Activity_Edit_Machinery.this,
                    new WebServiceHandler.WebServiceCallBack() {
                        @Override
                        public void SuccessCB(final String responce) {

                            System.out.println("the Forgot Response : " + responce);
                            // The success callback moves the parsing to the UI thread, because
                            // parsing writes into views.
                            Activity_Edit_Machinery.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    parsingLoginResponse1(responce);

                                }
                            });
                        }

                        @Override
                        public void FailerCB(String responce) {

                            System.out.println("Response Error : " + responce);
                        }
                    });

        } catch (Exception e) {
            System.out.println("Exception Error : " + e);
        }
    }

    /**
     * Fills the form from the listing response when the flag is 101, and otherwise shows the
     * server message as a toast. Each field is read with getString, so a missing key throws, and
     * every step after it is skipped silently, including the category request at the end.
     */
    private void parsingLoginResponse1(String result) {
        try {

            JSONObject jsonobj = new JSONObject(result);
            if (jsonobj.optInt("flag") == 101) {
                JSONObject jsonObject = jsonobj.getJSONObject("data");

                {
                    edtName.setText("" + jsonObject.getString("machinery_name"));
                    edtDesc.setText("" + jsonObject.getString("machinery_detail"));
                    edtcompanyName.setText("" + jsonObject.getString("company_name"));
                    edtcompanyDesc.setText("" + jsonObject.getString("company_detail"));
                    edtlicense_detail.setText("" + jsonObject.getString("license_number"));
                    edtPrice.setText("" + jsonObject.getString("cost_amount"));
                    edtContact_Person.setText("" + jsonObject.getString("contact_person"));
                    edtContact_number.setText("" + jsonObject.getString("contact_number"));
                    edtRadius.setText("" + jsonObject.getString("area"));
                    edtTiming.setText("" + jsonObject.getString("timming"));
                    txt_location.setText("" + jsonObject.getString("location"));
                    txt_lat.setText("" + jsonObject.getString("latitude"));
                    txt_lon.setText("" + jsonObject.getString("longitude"));

                    // Stored separately from the text views so the location screen receives the
                    // saved coordinates.
                    lat = jsonObject.getString("latitude");
                    lon = jsonObject.getString("longitude");

                    // Only the id is known at this point; the category name is filled in later by
                    // parsingResponse.
                    category_id = jsonObject.getString("category_id");

                    Log.e("the image size ", "" + productimagesaddtional.size());
                    // The radio buttons are chosen by their position in the group: "2" checks
                    // child 0, "1" checks child 1, and any other value checks child 2.
                    RadioGroup rg = radioGroup_gender;
                    RadioButton rb_filter_rate_free = (RadioButton) rg.getChildAt(0);
                    RadioButton rb_filter_rate_notfree = (RadioButton) rg.getChildAt(1);
                    RadioButton rb_filter_option_contact_us = (RadioButton) rg.getChildAt(2);

                    // This local variable shadows the field, so the field is set through
                    // this.cost_type below.
                    String cost_type = jsonObject.getString("cost_type");
                    if (cost_type.equalsIgnoreCase("1")) {
                        rb_filter_rate_notfree.setChecked(true);
                        rb_filter_rate_free.setChecked(false);
                        rb_filter_option_contact_us.setChecked(false);

                        // Set directly as well, because setChecked also fires the label-based
                        // listener; the direct value makes the field match the server's code
                        // whatever the labels say.
                        this.cost_type = 1;
                    } else if (cost_type.equalsIgnoreCase("2")) {
                        rb_filter_rate_free.setChecked(true);
                        rb_filter_rate_notfree.setChecked(false);
                        rb_filter_option_contact_us.setChecked(false);

                        this.cost_type = 2;
                    } else {
                        rb_filter_option_contact_us.setChecked(true);
                        rb_filter_rate_notfree.setChecked(false);
                        rb_filter_rate_free.setChecked(false);

                        this.cost_type = 0;
                    }

                    // The server URL goes into textSelectPath so the submit check passes without a
                    // new pick; imageChange stays false, so it is not read as a file.
                    textSelectPath.setText(jsonObject.getString("image"));
                    if (jsonObject.getString("image") != null) {
                        //Load images using universal image loader library.
                        imageLoader.displayImage(jsonObject.getString("image"), imgSelect, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String uri, View view) {
                                imgSelect.setImageResource(R.drawable.no_media);
                                super.onLoadingStarted(uri, view);
                            }
                        });
                    }

                    // Server images are marked as not from the gallery and as coming from the
                    // service, so they are not uploaded again and their booking_images_id is
                    // recorded if they are deleted.
                    JSONArray jsonArray = jsonObject.getJSONArray("additional_image");
                    Log.e("the image  Array ", "" + jsonArray);

                    for (int k = 0; k < jsonArray.length(); k++) {
                        Moreimagespojo moreimagespojo = new Moreimagespojo();
                        JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                        moreimagespojo.setGallery(false);
                        moreimagespojo.setFromservice(true);
                        moreimagespojo.setImage(jsonObject1.getString("image"));
                        moreimagespojo.setTimestamp(jsonObject1.getString("booking_images_id"));
                        productimagesaddtional.add(moreimagespojo);
                    }

                    imagesadapter.notifyDataSetChanged();

                    // Requested only after the listing is parsed, so category_id already holds the
                    // stored value when the category list arrives.
                    getCategoryList();
                }
            } else {
                Toast.makeText(Activity_Edit_Machinery.this, "" + jsonobj.optString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }
    }


    // Fetches the machine category list from the server.
    private void getCategoryList() {
        try {

            // Fetches the categories by posting the key, the "category_list" tag and the seller id
            // to "/booking/category"; a failure is only printed, which leaves the category dialog
            // empty.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", MarsApplication.URL_KEY + ""));
            nameValuePairs.add(new BasicNameValuePair("tag", "category_list"));
            nameValuePairs.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(Activity_Edit_Machinery.this).getId()));
            Log.e("the param product", "" + nameValuePairs);

            WebServiceHandler request = new WebServiceHandler();
            request.ClearAll();
            request.Prepare();
            request.setPostParameterSeller("/booking/category", nameValuePairs);

            request.FireCallPost(Activity_Edit_Machinery.this,
                    new WebServiceHandler.WebServiceCallBack() {
                        @Override
                        public void SuccessCB(final String responce) {
                            Log.e("the response product", "" + responce);

                            // Posted to the main-thread handler because parsingResponse writes the
                            // category name into a view.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    parsingResponse(responce);
                                }
                            });

                        }

                        @Override
                        public void FailerCB(String responce) {

                            System.out.println("Response Error : " + responce);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds machineCategoryLists from the response and shows the name of the category whose id
     * matches category_id.
     */
    public void parsingResponse(String result) {
        try {
            // Cleared before parsing, so a repeated call replaces the list instead of adding
            // duplicate rows.
            machineCategoryLists.clear();
            JSONObject jsonobj = new JSONObject(result);
            // Any flag other than 101 leaves the list empty.
            if (jsonobj.optInt("flag") == 101) {

                JSONArray jsonArray = jsonobj.getJSONArray("data");
                Log.e("the machinery ", "" + jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    MachineCategoryList machineCategoryList = new MachineCategoryList();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    {

                        machineCategoryList.setCategory_id(jsonObject.getString("category_id"));
                        machineCategoryList.setCategory_name(jsonObject.getString("category_name"));
                        machineCategoryList.setCreated_at(jsonObject.getString("created_at"));
                        machineCategoryList.setCreated_at(jsonObject.getString("updated_at"));
                        machineCategoryList.setUpdated_at(jsonObject.getString("status"));

                        machineCategoryLists.add(machineCategoryList);

                        // The ids are compared as strings, ignoring case; if no id matches, the
                        // category field keeps its current text.
                        if (category_id.equalsIgnoreCase(jsonObject.getString("category_id"))) {
                            edtCategory.setText(jsonObject.getString("category_name"));
                        }
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
