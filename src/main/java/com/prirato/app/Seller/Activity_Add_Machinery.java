/*
 * Screen where a seller fills in a machinery listing, picks one main image plus extra media,
 * chooses a category and a location, and uploads it all as one multipart request. onCreate calls
 * init, which binds the views, registers a broadcast receiver and starts the category download
 * that fills machineCategoryLists. The category dialog later shows that list, and a tap on a row
 * sets category_id. Picker results come back through onActivityResult: the main image path goes
 * into textSelectPath and extra media paths pile up in selectionResult. On submit the fields are
 * checked in a fixed order, the extra paths become files, saveMachineDetail sends the request, and
 * setResponse shows the reply.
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
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.prirato.app.galleryactivity.Moreimages;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the submit, back, image, location, media and category views, and tells them
 * apart by comparing the clicked view with each stored field by reference.
 */
public class Activity_Add_Machinery extends Activity implements View.OnClickListener {

    private static final int SELECT_MULTIPLE = 100;
    ArrayList<Product_item_main> itemsProduct;
    ArrayList<String> sub_item;
    ArrayList<Sub_item_product> sub;
    ArrayList<String> productList;
    ArrayList<String> selectedCat;
    ArrayList<String> selectedCatID;
    ArrayList<Product_Check_item> product_check;
    ArrayAdapter p_sub_list;
    ArrayList<MachineCategoryList> machineCategoryLists;
    RecyclerView recycler_vehicle_list;
    TextView txt_alert_title;
    List<Product> arr_myproduct;
    Button mainSelect, subSelect, subCancle;
    TextView text_Product, text_categoty;
    SelectMediaAdapter mAdapter;
    RecyclerView more;
    Moreimages imagesadapter;
    ArrayList<Moreimagespojo> productimagesaddtional;
    /**
     * Public and static, so code outside this class can reach them without an instance. init
     * reassigns them each time the activity is created, so they point at the views of the newest
     * instance.
     */
    public static TextView txt_location, txt_lat, txt_lon;
    RadioGroup radioGroup_gender;
    RadioButton gendeRradioButton;
    /**
     * Stays 0 until a cost radio button is checked; saveMachineDetail sends it as a string.
     */
    int cost_type;

    /**
     * Rebuilt from selectionResult on every submit tap, before any field is checked.
     */
    ArrayList<File> f_images;
    private ImageView imgSelect, back;
    private TextView textSelectPath;
    private EditText edtName, edtcompanyName, edtPrice, edtQuantity, edtDesc, edtcompanyDesc, edtlicense_detail, edtContact_Person, edtContact_number, edtRadius, edtTiming, edtCategory;
    private Button btnSubmit, btn_machine_location;
    private ImageView cameraimage;

    private MultiPartRequestAdd_Machine mMultiPartRequest;
    private RequestQueue mRequest;
    private boolean mIsLoad = false;
    public static SharedPreferences sharedPreferences;
    /**
     * The two picker request codes (102 and 101) must differ, because onActivityResult uses them
     * to tell the single-image pick from the media pick.
     */
    private int RESULT_LOAD_IMG = 102;
    public int OPEN_MEDIA_PICKER = 101;
    /**
     * Bound to the main looper so that web service callbacks can hand their work to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * Created on submit just before saveMachineDetail; both Volley listeners dismiss it without a
     * null check, so the upload must only start after it is shown.
     */
    ProgressDialog progDialog = null;
    String selectedVideoPath, val = "0";

    private int year;
    private int month;
    private int day;
    static final int FROM_DATE_DIALOG_ID = 999;
    static final int TO_DATE_DIALOG_ID = 888;

    JSONObject specialJSosn = new JSONObject();
    private AlertDialog myDialog;
    /**
     * category_id stays "0" until a category row is tapped, and that value is sent with the upload
     * as it is.
     */
    String category_id = "0", category_name = "";
    /**
     * Collects media paths across every media pick; the shown code only ever appends to it, so
     * each new pick adds to the earlier ones.
     */
    private List<String> selectionResult;

    /**
     * Removes the extra image at the broadcast's "pos" index (0 when the extra is missing) and
     * refreshes the adapter; an index out of range throws, and the catch logs it.
     */
    BroadcastReceiver moreproductreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int pos = intent.getIntExtra("pos", 0);
                Log.e("the position ", "" + pos);
                productimagesaddtional.remove(pos);
                imagesadapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("the Exception ", "" + e);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machinery_add);
        selectionResult = new ArrayList<>();
        sub_item = new ArrayList<>();
        sub_item.clear();
        // Kept in a static field, so it stays reachable after this activity is gone.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        more = (RecyclerView) findViewById(R.id.moreproductlist);
        radioGroup_gender = findViewById(R.id.radioGroup_gender);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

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

        // The request queue is created here once and reused by every submit.
        mRequest = Volley.newRequestQueue(this);
        // init assigns the views, so it must run before the listeners below are set on them.
        init();
        btnSubmit.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
        btn_machine_location.setOnClickListener(this);
        cameraimage.setOnClickListener(this);
        back.setOnClickListener(this);
        edtCategory.setOnClickListener(this);

        // cost_type follows the checked button's label, in English or Hindi, compared ignoring
        // case: "per hour" gives 2, "per acre" gives 1, anything else gives 0. Changing the label
        // text changes the value sent.
        radioGroup_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the group's current checked id instead of using checkedId, then looks the
                // button up through the activity's findViewById.
                int selectedId = group.getCheckedRadioButtonId();
                gendeRradioButton = (RadioButton) findViewById(selectedId);
                if (gendeRradioButton.getText().toString().equalsIgnoreCase("per hour") || gendeRradioButton.getText().toString().equalsIgnoreCase("प्रति घंटा")) {
                    cost_type = 2;
                } else if (gendeRradioButton.getText().toString().equalsIgnoreCase("per acre") || gendeRradioButton.getText().toString().equalsIgnoreCase("प्रति एकड़")) {
                    cost_type = 1;
                } else {
                    cost_type = 0;
                }
            }
        });


    }


    private void init() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtcompanyName = (EditText) findViewById(R.id.edtcompanyName);
        edtDesc = (EditText) findViewById(R.id.edtDesc);
        edtcompanyDesc = (EditText) findViewById(R.id.edtcompanyDesc);
        edtPrice = (EditText) findViewById(R.id.edtPrice);
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        textSelectPath = (TextView) findViewById(R.id.textSelectPath);
        edtlicense_detail = (EditText) findViewById(R.id.edtlicense_detail);
        edtContact_Person = (EditText) findViewById(R.id.edtContact_Person);
        edtContact_number = (EditText) findViewById(R.id.edtContact_number);
        edtRadius = (EditText) findViewById(R.id.edtRadius);
        edtTiming = (EditText) findViewById(R.id.edtTiming);
        edtCategory = findViewById(R.id.edtCategory);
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
        subSelect = (Button) findViewById(R.id.subSelect);
        // Builds a multiple-choice adapter backed by the sub_item list created in onCreate.
        p_sub_list = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, sub_item);
        machineCategoryLists = new ArrayList<>();
        IntentFilter filters = new IntentFilter("start.fragment.more");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(moreproductreceiver, filters);
        // The category fetch starts as soon as the screen opens; if its reply has not arrived yet,
        // the category dialog shows an empty list.
        getCategoryList();


    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, whichever view was tapped.
        MarsApplication.hideKeyboard(Activity_Add_Machinery.this);
        if (v == btnSubmit) {
            Log.e("the array size  ", "" + selectionResult.size());
            // A path that no longer points to a file still becomes a File here; nothing in this
            // method checks that the file exists.
            f_images = new ArrayList<>();
            for (int i = 0; i < selectionResult.size(); i++) {
                File file = new File("" + selectionResult.get(i));
                f_images.add(file);
            }
            Log.e("Image Path : ", textSelectPath.getText().toString());
            // Only the first empty field gets an alert on each tap. For example, a filled name
            // with an empty description shows enter_machine_desc, and the later fields are not
            // checked. The main image check reads textSelectPath, which only onActivityResult
            // fills.
            if (textSelectPath.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.select_machine_image), false);
            } else if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_machine_name), false);
            } else if (edtDesc.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_machine_desc), false);
            } else if (edtcompanyName.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_company_name), false);
            } else if (edtcompanyDesc.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_company_desc), false);
            } else if (edtlicense_detail.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_licence), false);
            } else if (edtPrice.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_machine_price), false);
            } else if (radioGroup_gender.getCheckedRadioButtonId() == -1) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.select_cost_type), false);
            } else if (edtContact_Person.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_contact_person), false);
            } else if (edtContact_number.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_contact_number), false);
            } else if (edtRadius.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_radius), false);
            } else if (edtTiming.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.enter_avail_time), false);
            } else if (txt_location.getText().toString().trim().equalsIgnoreCase("")) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, getResources().getString(R.string.select_machine_locarion), false);
            } else {
                progDialog = ProgressDialog.show(Activity_Add_Machinery.this, "Krishi Sanchar", "Uploading...");
                saveMachineDetail();
            }
        } else if (v == back) {
            Activity_Add_Machinery.this.finish();
        } else if (imgSelect == v) {

            // The picked image returns as a content Uri under RESULT_LOAD_IMG.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
        } else if (v == btn_machine_location) {
            Intent intent = new Intent(Activity_Add_Machinery.this, Activity_MachineLocation.class);
            // The "Add" marker and the empty coordinates are passed to the location screen. The
            // location text and coordinates that are validated later come from the static text
            // views.
            intent.putExtra("From", "Add");
            intent.putExtra("lat", "");
            intent.putExtra("lon", "");
            intent.putExtra("location_name", "");
            startActivity(intent);
        } else if (v == cameraimage) {
            Intent mediaIntent = new Intent(Activity_Add_Machinery.this, Gallery.class);
            mediaIntent.putExtra("title", "Select Media");
            mediaIntent.putExtra("mode", 1);
            // Each pick allows up to 10 items, but selectionResult keeps growing, so several picks
            // can add up to more than 10.
            mediaIntent.putExtra("maxSelection", 10);
            startActivityForResult(mediaIntent, OPEN_MEDIA_PICKER);
        } else if (v == edtCategory) {
            AlertDialog.Builder alert_categroy = new AlertDialog.Builder(Activity_Add_Machinery.this);
            View header_cat = getLayoutInflater().inflate(R.layout.alert_category_list, null);
            alert_categroy.setView(header_cat);
            recycler_vehicle_list = (RecyclerView) header_cat.findViewById(R.id.recycler_vehicle_list);
            txt_alert_title = (TextView) header_cat.findViewById(R.id.txt_alert_title);
            txt_alert_title.setText(getResources().getString(R.string.select_category1));
            // A new dialog and adapter are built on every tap. myDialog is kept in a field so the
            // row listener can dismiss it.
            Adapter_machie_category my_crime_category = new Adapter_machie_category(Activity_Add_Machinery.this, machineCategoryLists, crimeCategoryClickListenet);
            recycler_vehicle_list.setAdapter(my_crime_category);
            recycler_vehicle_list.setNestedScrollingEnabled(false);
            recycler_vehicle_list.setItemAnimator(new DefaultItemAnimator());
            recycler_vehicle_list.setLayoutManager(new LinearLayoutManager(Activity_Add_Machinery.this));
            myDialog = alert_categroy.create();
            myDialog.show();
        }


    }


    /**
     * Expects the tapped view's tag to hold an Integer index into machineCategoryLists; the cast
     * to int fails if the tag is null or not an Integer.
     */
    private View.OnClickListener crimeCategoryClickListenet = new View.OnClickListener() {
        int pos;

        @Override
        public void onClick(View v) {
            myDialog.dismiss();
            pos = (int) v.getTag();
            category_id = machineCategoryLists.get(pos).getCategory_id();
            category_name = machineCategoryLists.get(pos).getCategory_name();
            edtCategory.setText(category_name);
            Log.e("Category ID : ", category_id);
            Log.e("category Name : ", category_name);

        }
    };


    /**
     * Only a flag of 101 shows an alert and then finishes the activity; any other flag shows the
     * message as a toast. JSON errors are swallowed without feedback.
     */
    private void parsingLoginResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int Flag = jsonObject.optInt("flag");
            if (Flag == 101) {
                MarsApplication.showAlertDialog(Activity_Add_Machinery.this, "" + jsonObject.optString("msg"), true);
                this.finish();
            } else {
                Toast.makeText(Activity_Add_Machinery.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, from either picker, shows the same "haven't picked image"
        // toast.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                    Uri selectedImage = data.getData();
                    // Asks the media store for the DATA column to turn the content Uri into a file
                    // path, which the submit check and saveMachineDetail then read from
                    // textSelectPath.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    textSelectPath.setText("" + picturePath);
                    cursor.close();

                    Bitmap bm = BitmapFactory.decodeFile(picturePath);
                    imgSelect.setImageBitmap(bm);
                } else if (requestCode == OPEN_MEDIA_PICKER && resultCode == RESULT_OK && null != data) {
                    List<String> returnValue = new ArrayList<>();
                    // The media screen returns its chosen paths as a string list under "result".
                    returnValue = data.getStringArrayListExtra("result");
                    returnValue.size();
                    int size = selectionResult.size();

                    Log.e("the size before ", "" + selectionResult.size());
                    // New paths are added after the old ones, and a fresh adapter is built over
                    // the whole list each time instead of notifying the old one.
                    selectionResult.addAll(returnValue);
                    Log.e("the size after ", "" + selectionResult.size());
                    mAdapter = new SelectMediaAdapter(selectionResult, Activity_Add_Machinery.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(Activity_Add_Machinery.this, LinearLayoutManager.HORIZONTAL, false);
                    more.setLayoutManager(layoutManager);
                    more.setItemAnimator(new DefaultItemAnimator());
                    more.setNestedScrollingEnabled(false);
                    more.setAdapter(mAdapter);
                    Log.e("the selectionResult 1 ", "" + selectionResult.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("the exe ", "" + e);
                Toast.makeText(Activity_Add_Machinery.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(Activity_Add_Machinery.this, "You haven't picked image",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * A null response means the error path; the error is only logged. Otherwise the flag decides
     * the last argument to showAlertDialog: true for 101, false for anything else. A reply that is
     * not valid JSON shows nothing.
     */
    void setResponse(Object response, VolleyError error) {
        if (response == null) {
            Log.e("the Error ", "" + error);

        } else {
            try {
                JSONObject json = new JSONObject(response + "");
                int flag = json.optInt("flag");
                if (flag == 101) {
                    MarsApplication.showAlertDialog(Activity_Add_Machinery.this, json.optString("msg"), true);
                } else {
                    MarsApplication.showAlertDialog(Activity_Add_Machinery.this, json.optString("msg"), false);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
     * Reads the main image path again from textSelectPath. It also uses f_images, which only the
     * submit branch of onClick builds, so it must not run before that branch.
     */
    public void saveMachineDetail() {
        File file = new File("" + textSelectPath.getText().toString().trim());
        mRequest.start();

        mMultiPartRequest = new MultiPartRequestAdd_Machine(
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
                }
                , file, f_images, MarsApplication.mUserBean.getId(), edtName.getText().toString().trim(),
                edtDesc.getText().toString().trim(), edtcompanyName.getText().toString(), edtcompanyDesc.getText().toString(), edtlicense_detail.getText().toString(), edtRadius.getText().toString(),
                edtPrice.getText().toString().trim(), "" + cost_type, edtContact_Person.getText().toString().trim(),
                edtContact_number.getText().toString().trim(), edtTiming.getText().toString(), txt_location.getText().toString(),
                txt_lat.getText().toString(), txt_lon.getText().toString(), category_id);

        mMultiPartRequest.setTag("MultiRequest");
        // Volley's DefaultRetryPolicy takes a timeout, a retry count and a backoff multiplier:
        // here one attempt with a 100000 ms timeout and no retries.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1.0f));
        mRequest.add(mMultiPartRequest);
    }


    /**
     * Posts the key, the "category_list" tag and the seller id to the category endpoint. Failures
     * are only printed, so the category list then stays empty.
     */
    private void getCategoryList() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "category_list"));
            nameValuePairs.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(Activity_Add_Machinery.this).getId()));

            WebServiceHandler wsh = new WebServiceHandler();
            wsh.ClearAll();
            wsh.Prepare();
            wsh.setPostParameterSeller("/booking/category", nameValuePairs);
            wsh.FireCallPost(Activity_Add_Machinery.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {

                    Log.e("the response product", "" + responce);
                    // Parsing is moved to the main thread because it changes machineCategoryLists,
                    // which the dialog's adapter reads.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });

                }

                @Override
                public void FailerCB(final String error) {
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the list first, so a repeated call replaces the entries instead of adding to them.
     * Only flag 101 fills it. getString throws on a missing key and ends the loop: with three
     * entries where the second lacks category_name, only the first is kept.
     */
    public void parsingResponse(String response) {
        try {
            machineCategoryLists.clear();
            JSONObject obj = new JSONObject(response);
            int flag = obj.optInt("flag");
            if (flag == 101) {
                JSONArray datalist = obj.getJSONArray("data");
                Log.e("the machinery ", "" + datalist);
                for (int i = 0; i < datalist.length(); i++) {
                    MachineCategoryList jj = new MachineCategoryList();
                    JSONObject jj1 = datalist.getJSONObject(i);
                    jj.setCategory_id(jj1.getString("category_id"));
                    jj.setCategory_name(jj1.getString("category_name"));
                    jj.setCreated_at(jj1.getString("created_at"));
                    jj.setCreated_at(jj1.getString("updated_at"));
                    jj.setUpdated_at(jj1.getString("status"));
                    machineCategoryLists.add(jj);

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
