/*
 * Shows one order fetched from the backend and, in seller mode, lets the seller change its status.
 * onCreate reads the "From" extra and the order id, binds three RecyclerViews to adapters over
 * lists held in fields, then calls loadData, which posts a user or seller request and hands the
 * reply to parsingResponse on the main thread. parsingResponse refills those lists plus
 * orderStatusList, which the delivery-status picker in onClick reads. Picking a status stores its
 * id and name in fields that updateStatus sends, and a successful update reloads the order.
 * sendReview opens a bottom sheet whose submit posts a rating through addRating and shows the
 * server's message through parsing.
 */
package com.prirato.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirato.app.Adapter.Adapter_Order_Status;
import com.prirato.app.Adapter.OrderDetailAdapter;
import com.prirato.app.Adapter.Order_Status_List_Adapter;
import com.prirato.app.Adapter.Total_List_Adapter;
import com.prirato.app.Model.CartItem;
import com.prirato.app.Model.Order;
import com.prirato.app.Model.Order_Status_Model;
import com.prirato.app.Model.Product_item_main;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Order_Detail extends Activity implements View.OnClickListener {
    /**
     * Static, but assigned in onCreate; loadData and addRating read "api_token" and "session_id"
     * from it, so neither may run before onCreate.
     */
    public static SharedPreferences sharedPreferences;
    TextView order_id, date, pay_type, ship_type,txt_alert_title;
    private RecyclerView mRecyclerView;
    /**
     * Bound to the main looper; every web-service success callback posts through it, so views and
     * adapter lists are only changed on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<CartItem> CartList;
    OrderDetailAdapter mAdapter;
    RecyclerView listTotal,listStatus;
    Total_List_Adapter total_list_adapter;
    Order_Status_List_Adapter Adapter;
    private ArrayList<Product_item_main> PriceList;
    private BottomSheetDialog mBottomSheetDialog;
    ImageView imgBack;
    String id;
    /**
     * Last value from the review sheet's RatingBar, cut to an int (3.5 stars becomes 3). It is a
     * field and sendReview does not reset it, so a sheet submitted without touching the bar sends
     * 0 the first time, or the previous sheet's value after that.
     */
    int ratingva=0;
    private ArrayList<Order> statusList;
    TextView textShippingAddress,textBillingAddress,txt_update_status;
    EditText edt_Comment,edt_DeliveryStatus;
    private ArrayList<Order_Status_Model> orderStatusList;
    /**
     * from picks the mode: only "User" in any letter case gives user mode, and the empty default
     * means seller mode. orderStatusID and orderStatusName are set by statusClickListenet and
     * cleared after a successful update.
     */
    String from="",orderStatusID="",orderStatusName="";
    RecyclerView recycler_vehicle_list;
    LinearLayout layout_delivery_status,second;

    /**
     * Kept in a field so statusClickListenet can dismiss the picker once a row is tapped.
     */
    private AlertDialog myDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // A missing bundle or missing "From" key leaves from empty, which every later check
            // treats as seller mode.
            from = mBundle.getString("From", "");
        }
        imgBack = findViewById(R.id.imgBack);
        order_id=findViewById(R.id.order_id);
        date=findViewById(R.id.date);
        pay_type=findViewById(R.id.pay_type);
        ship_type=findViewById(R.id.ship_type);
        txt_update_status=findViewById(R.id.txt_update_status);
        edt_Comment=findViewById(R.id.edt_Comment);
        edt_DeliveryStatus=findViewById(R.id.edt_DeliveryStatus);
        txt_update_status.setOnClickListener(this);
        edt_DeliveryStatus.setOnClickListener(this);
        textBillingAddress=findViewById(R.id.textBillingAddress);
        textShippingAddress=findViewById(R.id.textShippingAddress);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        listTotal = (RecyclerView) findViewById(R.id.listTotal);
        listStatus = (RecyclerView) findViewById(R.id.listStatus);
        second = (LinearLayout) findViewById(R.id.second);
        layout_delivery_status= (LinearLayout) findViewById(R.id.layout_delivery_status);

        // The status picker, comment box and update button are only shown to sellers; user mode
        // hides them.
        if(from.equalsIgnoreCase("User")){
            layout_delivery_status.setVisibility(View.GONE);
        }else {
            layout_delivery_status.setVisibility(View.VISIBLE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mRecyclerView.requestDisallowInterceptTouchEvent(true);
        listTotal.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        listStatus.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // These list instances are created once and never replaced; parsingResponse clears and
        // refills the same objects, so the adapters built below keep seeing current data.
        CartList = new ArrayList<>();
        PriceList = new ArrayList<>();
        statusList=new ArrayList<>();
        orderStatusList=new ArrayList<>();
        mAdapter = new OrderDetailAdapter(CartList, Order_Detail.this);
        mRecyclerView.setAdapter(mAdapter);
        total_list_adapter=new Total_List_Adapter(PriceList,Order_Detail.this);
        listTotal.setAdapter(total_list_adapter);
        Adapter=new Order_Status_List_Adapter(statusList,Order_Detail.this);
        listStatus.setAdapter(Adapter);
        Intent i=getIntent();
        id=i.getStringExtra("id");
        // The concatenation turns a missing "id" extra into the text "null", which is then sent as
        // order_id.
        loadData(""+id);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("RecyclerView", "onScrollStateChanged");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Back arrow just closes the activity; nothing is saved.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * User mode sends user_id with tag order_detail to /user/order_detail through
     * setPostParameter; seller mode sends seller_id with tag seller_order_info to /sales/orderinfo
     * through setPostParameterSeller. Both carry key, token and order_id. Called from onCreate and
     * again after a successful status update.
     */
    private void loadData(String id) {
        try {
            final List<BasicNameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("key",""+MarsApplication.URL_KEY));
            if(from.equalsIgnoreCase("User")){
                nameValuePair.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
                nameValuePair.add(new BasicNameValuePair("tag", "order_detail"));
            }else {
                nameValuePair.add(new BasicNameValuePair("seller_id", "" + MarsApplication.mUserBean.getId()));
                nameValuePair.add(new BasicNameValuePair("tag", "seller_order_info"));
            }
            nameValuePair.add(new BasicNameValuePair("token",""+sharedPreferences.getString("api_token","1324654")));
            nameValuePair.add(new BasicNameValuePair("order_id", "" + id));
            WebServiceHandler webServiceHandler = new WebServiceHandler();
            // Every request in this class follows the same order: ClearAll, Prepare, set path and
            // pairs, then FireCallPost with a callback.
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            if(from.equalsIgnoreCase("User")){
                webServiceHandler.setPostParameter("/user/order_detail", nameValuePair);
            }else {

                webServiceHandler.setPostParameterSeller("/sales/orderinfo", nameValuePair);
            }
            webServiceHandler.FireCallPost(Order_Detail.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response Register : " + responce);
                    // parsingResponse updates views and adapters, so it is posted to the main
                    // thread instead of running in the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);

                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    // A failed call is only printed; the screen keeps whatever it showed before.
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply that is not valid JSON throws at construction, before anything is cleared, so the
     * previous data stays on screen. Once it parses, all four lists are emptied and their adapters
     * notified before the flag is checked, so a rejected reply leaves empty lists.
     */
    public void parsingResponse(String responce){
        try{
            Log.e("the response cart",responce);

            JSONObject mJsonObject=new JSONObject(responce);
            CartList.clear();
            PriceList.clear();
            statusList.clear();
            orderStatusList.clear();
            mAdapter.notifyDataSetChanged();
            total_list_adapter.notifyDataSetChanged();
            Adapter.notifyDataSetChanged();
            // optInt returns 0 when "flag" is absent, so only a reply carrying flag 101 is read as
            // order data. Every getString and getJSONArray below throws on a missing key, ending
            // in the catch with whatever was added so far.
            if(mJsonObject.optInt("flag")==101){
                JSONObject jsonObject=mJsonObject.getJSONObject("data");
                JSONArray jsonArray=jsonObject.getJSONArray("products");
                order_id.setText("#"+jsonObject.getString("order_id"));
                date.setText(jsonObject.getString("date_added"));
                pay_type.setText(jsonObject.getString("payment_method"));
                ship_type.setText(jsonObject.getString("shipping_method"));
                // Addresses arrive as HTML markup. API 24 and up use the two-argument fromHtml
                // with legacy mode; older devices use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    textShippingAddress.setText(Html.fromHtml(jsonObject.getString("shipping_address"), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textShippingAddress.setText(Html.fromHtml(jsonObject.getString("shipping_address")));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    textBillingAddress.setText(Html.fromHtml(jsonObject.getString("payment_address"), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textBillingAddress.setText(Html.fromHtml(jsonObject.getString("payment_address")));
                }
                // Each product row becomes a CartItem; note the product's "model" goes to
                // product_type and its "seller_id" is stored through setAcid.
                for(int i=0;i<jsonArray.length();i++){
                    CartItem mCartItem = new CartItem();
                    JSONObject mJsonObject1 = jsonArray.getJSONObject(i);
                    mCartItem.setProductimage(mJsonObject1.getString("image"));
                    mCartItem.setProductname(mJsonObject1.getString("name"));
                    mCartItem.setProductPrice(mJsonObject1.getString("price"));
                    mCartItem.setProductQty( mJsonObject1.getString("quantity"));
                    mCartItem.setSubtotal(mJsonObject1.getString("total"));
                    mCartItem.setProduct_type(mJsonObject1.getString("model"));
                    mCartItem.setAcid(mJsonObject1.getString("seller_id"));
                    CartList.add(mCartItem);
                }
                // Totals reuse Product_item_main: "text" is stored as cat_id and "title" as name,
                // so {"title":"Total","text":"20.00"} yields name "Total" and cat_id "20.00".
                JSONArray jsonArray1=jsonObject.getJSONArray("totals");
                for (int i=0;i<jsonArray1.length();i++){
                    Product_item_main productItemMain=new Product_item_main();
                    JSONObject cat_jsonObject=jsonArray1.getJSONObject(i);
                    productItemMain.setCat_id(cat_jsonObject.getString("text"));
                    productItemMain.setName(cat_jsonObject.getString("title"));
                    PriceList.add(productItemMain);
                }
                // History rows reuse Order: "date_added" is stored through setTotal and "status"
                // through setName.
                JSONArray jsonArray2=jsonObject.getJSONArray("histories");
                for (int i=0;i<jsonArray2.length();i++){
                    Order order=new Order();
                    JSONObject cat_jsonObject=jsonArray2.getJSONObject(i);
                    order.setTotal(cat_jsonObject.getString("date_added"));
                    order.setName(cat_jsonObject.getString("status"));
                    statusList.add(order);
                }
                Log.e("the total", ""+PriceList.size());
                total_list_adapter.notifyDataSetChanged();
                Adapter.notifyDataSetChanged();
                // Required in both modes; if absent, the catch is reached after totals and history
                // were notified but before the product list is. No adapter is notified for these
                // statuses because the picker builds its adapter from orderStatusList each time it
                // opens.
                JSONArray order_statuses=jsonObject.getJSONArray("order_statuses");
                for (int i=0;i<order_statuses.length();i++){
                    Order_Status_Model statusModel=new Order_Status_Model();
                    JSONObject cat_jsonObject=order_statuses.getJSONObject(i);
                    statusModel.setOrder_status_id(cat_jsonObject.getString("order_status_id"));
                    statusModel.setName(cat_jsonObject.getString("name"));
                    orderStatusList.add(statusModel);
                }
                // With no products the product and totals lists are hidden while history stays
                // visible; nothing in this method makes them visible again on a later load.
                if (CartList.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    listTotal.setVisibility(View.GONE);
                }
            }
            else {
               // Any reply without flag 101 hides the product and totals lists, which were already
               // emptied above.
               mRecyclerView.setVisibility(View.GONE);
               listTotal.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Log.e("the Exception cart",e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds a bottom sheet with a RatingBar and comment box. Submit requires a comment that is
     * not blank after trimming, while the rating may still be 0. The product_id argument is passed
     * straight to addRating, which sends it as seller_id.
     */
    public void sendReview(final String product_id) {
        View v2 = findViewById(R.id.framelayout_bottom_sheet);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_add_riview_, null);
        RatingBar ratebar=(RatingBar)sheetView.findViewById(R.id.rate);
        final EditText comment=(EditText)sheetView.findViewById(R.id.edtText);
        // Each change overwrites ratingva; fromUser is ignored, so changes made in code count too.
        ratebar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingva=(int)rating;
            }
        });
        sheetView.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        sheetView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text=comment.getText().toString().trim();
                if(text.equalsIgnoreCase("")){
                    MarsApplication.showAlertDialog(Order_Detail.this,"Enter text", false);
                }else{
                    addRating(product_id,""+ratingva,text);
                    mBottomSheetDialog.dismiss();
                }

            }
        });
        // Created after the listeners are attached, but they only run on clicks after show, by
        // which time this field holds the current dialog.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    /**
     * Posts a marketplace_review with the given seller id, rating and text, plus session, token,
     * user id, the author's full name and this activity's order id; the reply is shown by parsing
     * on the main thread.
     */
    private void addRating(final String sellerId,final String rating,final String text) {
        try {
            final List<BasicNameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("key",""+MarsApplication.URL_KEY));
            nameValuePair.add(new BasicNameValuePair("tag", "marketplace_review"));
            nameValuePair.add(new BasicNameValuePair("seller_id", ""+sellerId));
            nameValuePair.add(new BasicNameValuePair("session_id",""+sharedPreferences.getString("session_id","")));
            nameValuePair.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            nameValuePair.add(new BasicNameValuePair("token",""+sharedPreferences.getString("api_token","1324654")));
            nameValuePair.add(new BasicNameValuePair("rating", ""+rating));
            nameValuePair.add(new BasicNameValuePair("text", ""+text));
            // Author is first name, a space, then last name, read from two separate getUserInfo
            // calls.
            nameValuePair.add(new BasicNameValuePair("author", "" + MarsApplication.getUserInfo(Order_Detail.this).getFirst_name()+" "+MarsApplication.getUserInfo(Order_Detail.this).getLast_name()));
            nameValuePair.add(new BasicNameValuePair("order_id", "" + id));
            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/marketplace/review", nameValuePair);
            webServiceHandler.FireCallPost(Order_Detail.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsing(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches show the server's "msg"; optString gives an empty string when it is missing,
     * so the alert can be blank. The 101 flag only decides whether the reply is also logged.
     */
    private void parsing(String responce) {
        try {
            JSONObject mJsonObject=new JSONObject(responce);
            if(mJsonObject.optInt("flag")==101){
                Log.e("the response ",""+mJsonObject);
                MarsApplication.showAlertDialog(Order_Detail.this,
                        ""+mJsonObject.optString("msg"), false);
            }else {
                MarsApplication.showAlertDialog(Order_Detail.this,
                        ""+ mJsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two views registered with this listener in onCreate: the status field opens the
     * picker, and the update button validates and sends.
     */
    @Override
    public void onClick(View v) {
        if(v==edt_DeliveryStatus){
            // Until a successful seller load fills orderStatusList, tapping the field does
            // nothing. A new dialog and adapter are built on every tap, and the local mAdapter
            // here shadows the product adapter field.
            if(orderStatusList.size()>0) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(Order_Detail.this);
                View mView = getLayoutInflater().inflate(R.layout.alert_category_list, null);
                mBuilder.setView(mView);
                recycler_vehicle_list = mView.findViewById(R.id.recycler_vehicle_list);
                txt_alert_title = mView.findViewById(R.id.txt_alert_title);
                txt_alert_title.setText("Select Order Status");
                Adapter_Order_Status mAdapter = new Adapter_Order_Status(Order_Detail.this, orderStatusList, statusClickListenet);
                recycler_vehicle_list.setAdapter(mAdapter);
                recycler_vehicle_list.setNestedScrollingEnabled(false);
                recycler_vehicle_list.setItemAnimator(new DefaultItemAnimator());
                recycler_vehicle_list.setLayoutManager(new LinearLayoutManager(Order_Detail.this));
                myDialog = mBuilder.create();
                myDialog.show();
            }
        }else if(v==txt_update_status){
            // The status field is checked before the comment, and only the first failing check
            // shows a dialog; focus moves only for a missing comment.
            if(!MarsApplication.validateString(edt_DeliveryStatus.getText().toString())){
                MarsApplication.showAlertDialog(Order_Detail.this,
                        "Select Orde Status", false);
            }else if(!MarsApplication.validateString(edt_Comment.getText().toString())){
                MarsApplication.showAlertDialog(Order_Detail.this,
                        "Enter Comment", false);
                edt_Comment.requestFocus();
            }else {
                updateStatus();
            }
        }
    }
    /**
     * The tapped row's tag must hold an Integer position, since it is cast to int and used to
     * index orderStatusList; tapping the third row, tag 2, copies orderStatusList.get(2)'s id and
     * name. The dialog is dismissed before the lookup.
     */
    private View.OnClickListener statusClickListenet = new View.OnClickListener() {
        int pos;
        @Override
        public void onClick(View v) {
            myDialog.dismiss();
            pos=(int)v.getTag();
            orderStatusID=orderStatusList.get(pos).getOrder_status_id();
            orderStatusName=orderStatusList.get(pos).getName();
            edt_DeliveryStatus.setText(orderStatusName);
            Log.e("Order Status ID : ",orderStatusID);
            Log.e("Order Status Name : ",orderStatusName);

        }
    };

    /**
     * Sends order_status_id from the last picker choice and the comment text to /sales/orderupdate
     * through the seller setter, reusing tag seller_order_info. On success the inputs and stored
     * selection are cleared and loadData refetches the order; on failure everything stays as
     * typed.
     */
    public void updateStatus(){
        try {
            final List<BasicNameValuePair> nameValuePair = new ArrayList<>();
            nameValuePair.add(new BasicNameValuePair("key",""+MarsApplication.URL_KEY));
            nameValuePair.add(new BasicNameValuePair("tag", "seller_order_info"));
            nameValuePair.add(new BasicNameValuePair("seller_id", "" + MarsApplication.mUserBean.getId()));
            nameValuePair.add(new BasicNameValuePair("order_id", "" + id));
            nameValuePair.add(new BasicNameValuePair("order_status_id", "" + orderStatusID));
            nameValuePair.add(new BasicNameValuePair("comment", "" + edt_Comment.getText().toString()));
            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameterSeller("/sales/orderupdate", nameValuePair);
            webServiceHandler.FireCallPost(Order_Detail.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the fields and orderStatusID before the reload means a
                            // second update cannot silently resend the old status, because the
                            // status check in onClick fails on the empty field.
                            edt_Comment.setText("");
                            edt_DeliveryStatus.setText("");
                            orderStatusID="";
                            orderStatusName="";
                            loadData(id);
                        }
                    });

                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
