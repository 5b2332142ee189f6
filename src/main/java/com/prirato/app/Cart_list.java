/*
 * Shows the shopper's cart, lets them change quantities or remove items, and leads on to checkout.
 * onCreate builds the views and binds CustomerCartAdapter to CartList and Total_List_Adapter to
 * PriceList, then loadData posts a cart_detail request. The reply is handed to the main thread,
 * where parsingResponse refills both lists and sets the grand total. Quantity edits and removals
 * arrive as "InvokePayment" broadcasts, which send their own requests: editCart's reply goes to
 * parsingResponse1, and removeCart's goes back through parsingResponse. The checkout button
 * refuses to go on while any listed item is out of stock.
 */
package com.prirato.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirato.app.Adapter.CustomerCartAdapter;
import com.prirato.app.Adapter.Total_List_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Model.CartItem;
import com.prirato.app.Model.Product_item_main;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Cart_list extends Activity {

    ImageView imgBack;
    TextView totalrate;
    Button continueShopping;


    private RecyclerView mRecyclerView;
    /**
     * Rows from the reply's "totals" array, handed to Total_List_Adapter. Each bean keeps the
     * amount text in cat_id and the label in name, not in fields named for prices.
     */
    private ArrayList<Product_item_main> PriceList;
    CustomerCartAdapter mAdapter;
    RecyclerView listTotal;
    /**
     * Static and reassigned on each onCreate. It supplies the session_id and api_token that every
     * cart request sends.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper, so a Runnable posted here from a web-service callback can touch
     * views whichever thread makes the callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    ProgressBar progress;
    TextView noitems;
    LinearLayout checkoutlayout, second;
    TextView swipetext;
    Total_List_Adapter total_list_adapter;
    TextView Noitems;

    /**
     * The "type" extra of the most recent broadcast, either "edit" or "delete"; any other value is
     * ignored.
     */
    String page = "";

    /**
     * Registered near the end of onCreate and unregistered in onDestroy; those two calls must stay
     * paired.
     */
    BroadcastReceiver questionreceiver;
    /**
     * The same list object is cleared and refilled by both parse methods and is the list given to
     * CustomerCartAdapter, so it is changed in place rather than replaced.
     */
    private ArrayList<CartItem> CartList;
    /**
     * Set to 1 by the checkout scan when an item is out of stock. Both parse methods read the
     * reply's flag into their own local variable instead.
     */
    int flag = 0;
    String language_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);
        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        language_id=sharedPreferences.getString(MarsApplication.LANGUAGE_ID,"1");
        imgBack = (ImageView) findViewById(R.id.imgBack);
        totalrate = (TextView) findViewById(R.id.rate);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        listTotal = (RecyclerView) findViewById(R.id.listTotal);
        second = (LinearLayout) findViewById(R.id.second);
        checkoutlayout = (LinearLayout) findViewById(R.id.checkoutlayout);
        noitems = (TextView) findViewById(R.id.Noitems);
        swipetext = (TextView) findViewById(R.id.swipetext);
        progress = (ProgressBar) findViewById(R.id.progressBar);



        continueShopping = (Button) findViewById(R.id.continue_shopping);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mRecyclerView.requestDisallowInterceptTouchEvent(true);

        listTotal.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Both lists and adapters must exist before loadData runs, because the parse methods clear
        // the lists and notify the adapters.
        CartList = new ArrayList<CartItem>();
        PriceList = new ArrayList<Product_item_main>();
        mAdapter = new CustomerCartAdapter(CartList, Cart_list.this);
        mRecyclerView.setAdapter(mAdapter);


        total_list_adapter = new Total_List_Adapter(PriceList, Cart_list.this);

        listTotal.setAdapter(total_list_adapter);

        loadData("", "");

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

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any out-of-stock row blocks checkout. For example, stock values true, false, true leave
        // flag at 1 and show the alert. With an empty list the loop never runs, flag stays 0 and
        // checkout opens.
        checkoutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on every tap, so an item removed since the last tap no longer blocks
                // checkout.
                flag = 0;
                for (int i = 0; i < CartList.size(); i++) {
                    if (!CartList.get(i).getProductstock()) {
                        flag = 1;
                    }
                }
                if (flag == 1) {
                    MarsApplication.showAlertDialog(Cart_list.this, "Please remove Out of Stock item from cart", false);
                } else {
                    Intent intent = new Intent(Cart_list.this, CheckoutActivity.class);
                    intent.putExtra("From", "Product");
                    // Stores the total exactly as displayed, which is the text of the last
                    // "totals" entry. Until a reply has been parsed, this is whatever text the
                    // layout gave the view.
                    AppPreferences.putStringIntoStore("carttotal", totalrate.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });


        // Expects extras "type" and "c_id", plus an int "qty" for edits. Any exception, including
        // a broadcast with no extras at all, is caught and only logged.
        questionreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {

                    Bundle bundle = intent.getExtras();
                    page = bundle.getString("type");


                    if (page.equalsIgnoreCase("edit")) {

                        int qty = bundle.getInt("qty");

                        Log.e("the qty ", "" + qty);
                        // Bundle.getInt returns 0 when "qty" is absent. A missing "c_id" becomes
                        // the string "null" through the concatenation, and that string is sent as
                        // the cart id.
                        editCart("" + bundle.getString("c_id"), "" + qty);
                    } else if (page.equalsIgnoreCase("delete")) {

                        removeCart("" + bundle.getString("c_id"));

                    }


                } catch (Exception e) {
                    Log.e("the type e", "" + e);
                }
            }

        };
        // Only broadcasts with the action "InvokePayment" reach this receiver.
        IntentFilter filter = new IntentFilter("InvokePayment");
        registerReceiver(questionreceiver, filter);

        // Each time the screen is created, the shipping, billing, charge and checkout keys in
        // AppPreferences are set to empty strings.
        AppPreferences.putStringIntoStore("shipId", "");

        AppPreferences.putStringIntoStore("user_shipping_address", "");
        AppPreferences.putStringIntoStore("user_shipping_address2", "");

        AppPreferences.putStringIntoStore("user_shipping_city", "");
        AppPreferences.putStringIntoStore("user_shipping_city_id", "");

        AppPreferences.putStringIntoStore("user_shipping_state", "");
        AppPreferences.putStringIntoStore("user_shipping_state_id", "");
        AppPreferences.putStringIntoStore("user_shipping_zipcode", "");
        AppPreferences.putStringIntoStore("shipphone", "");
        AppPreferences.putStringIntoStore("shipusername", "");

        AppPreferences.putStringIntoStore("user_billing_address", "");

        AppPreferences.putStringIntoStore("user_billing_city", "");
        AppPreferences.putStringIntoStore("user_billing_city_id", "");
        AppPreferences.putStringIntoStore("user_billing_state", "");
        AppPreferences.putStringIntoStore("user_billing_state_id", "");
        AppPreferences.putStringIntoStore("user_billing_zipcode", "");
        AppPreferences.putStringIntoStore("user_billing_phone", "");
        AppPreferences.putStringIntoStore("user_billing_username", "");

        AppPreferences.putStringIntoStore("user_shipping_full_address", "");
        AppPreferences.putStringIntoStore("user_billing_full_address", "");

        AppPreferences.putStringIntoStore("cashon_status", "");
        AppPreferences.putStringIntoStore("PREF_KEY_SPLASH_ShippingCost", "");
        AppPreferences.putStringIntoStore("shipcharge", "");

        AppPreferences.putStringIntoStore("shipping_object", "");
        AppPreferences.putStringIntoStore("billing_object", "");
        AppPreferences.putStringIntoStore("shipping_object", "");
        AppPreferences.putStringIntoStore("user_type", "");
        AppPreferences.putStringIntoStore("proceeedcheckout", "");



    }

    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate. Android throws IllegalArgumentException when
        // asked to unregister a receiver that isn't registered.
        unregisterReceiver(questionreceiver);
        super.onDestroy();
    }

    /**
     * Posts cart_detail with the session, user id and token, and sends language_id as the fixed
     * value "1". The body of the reply goes to parsingResponse.
     */
    private void loadData(String from, String Name) {
        try {

            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "cart_detail"));
            nameValuePairs.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            nameValuePairs.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            nameValuePairs.add(new BasicNameValuePair("language_id", "1"));

            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/cart/cartdetail", nameValuePairs);
            webServiceHandler.FireCallPost_without_loading(Cart_list.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // parsingResponse changes views, so it is run on the main thread through
                    // mHandler.
                    mHandler.post(new Runnable() {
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
     * Turns a cart_detail or cart_remove reply into list rows and the total. A reply that isn't
     * JSON, or that lacks a key read with getString, throws here; the exception is logged, and any
     * rows already added stay in the lists.
     */
    public void parsingResponse(final String response) {
        try {
            Log.e("the response cart", response);
            JSONObject jsonObject = new JSONObject(response);
            progress.setVisibility(View.GONE);
            // The old rows are dropped before parsing, so each reply replaces the displayed cart
            // instead of adding to it.
            CartList.clear();
            PriceList.clear();
            mAdapter.notifyDataSetChanged();
            total_list_adapter.notifyDataSetChanged();
            // optInt gives 0 when "flag" is absent, so a reply without it takes the empty-cart
            // branch below.
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {

                JSONObject shipobj = jsonObject.getJSONObject("data");


                JSONArray jsonArray1 = shipobj.getJSONArray("products");

                for (int i = 0; i < jsonArray1.length(); i++) {
                    CartItem bean = new CartItem();
                    JSONObject obj = jsonArray1.getJSONObject(i);


                    bean.setAcid(obj.getString("cart_id"));
                    bean.setProductimage(obj.getString("image"));


                    bean.setProductname(obj.getString("name"));
                    bean.setProductPrice(obj.getString("price"));
                    bean.setProductQty(obj.getString("quantity"));
                    bean.setSubtotal(obj.getString("total"));
                    bean.setProduct_type(obj.getString("model"));
                    // getBoolean accepts a JSON boolean or the strings "true" and "false". This
                    // value decides whether checkout is allowed.
                    bean.setProductstock(obj.getBoolean("stock"));

                    CartList.add(bean);

                }

                JSONArray totaljsonArray = shipobj.getJSONArray("totals");

                for (int i = 0; i < totaljsonArray.length(); i++) {
                    Product_item_main bean = new Product_item_main();
                    JSONObject obj = totaljsonArray.getJSONObject(i);

                    // The amount text goes into cat_id and the title into name, which is the
                    // layout PriceList expects.
                    bean.setCat_id(obj.getString("text"));
                    bean.setName(obj.getString("title"));
                    PriceList.add(bean);

                }

                Log.e("the total", PriceList.size() + "");
                total_list_adapter.notifyDataSetChanged();
                // The grand total is read only when the cart has products. For example, totals
                // [{title "Sub-Total", text "10.00"}, {title "Total", text "12.00"}] show "12.00".
                if (CartList.size() > 0) {
                    mAdapter.notifyDataSetChanged();

                    // the last entry of "totals" holds the grand total
                    JSONArray totaljsonArray1 = shipobj.getJSONArray("totals");
                    JSONObject obj = totaljsonArray1.getJSONObject(totaljsonArray1.length() - 1);
                    totalrate.setText(obj.getString("text"));
                } else {
                    // An empty product array hides the lists, the totals and the hint text, and
                    // shows the "no items" view.
                    second.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    swipetext.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    noitems.setVisibility(View.VISIBLE);
                    listTotal.setVisibility(View.GONE);

                }
            } else {
                // Any flag other than 101 is shown the same way as an empty cart.
                second.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                swipetext.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                swipetext.setVisibility(View.GONE);
                noitems.setVisibility(View.VISIBLE);
                listTotal.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e("the Exception cart", e.toString());
            e.printStackTrace();

        }
    }


    /**
     * Sends cart_edit with the cart id and the new quantity, both as strings. Unlike loadData,
     * this request uses FireCallPost, and its reply goes to parsingResponse1.
     */
    private void editCart(String code, String qty) {
        try {

            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "cart_edit"));
            nameValuePairs.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            nameValuePairs.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            nameValuePairs.add(new BasicNameValuePair("cart_id", "" + code));
            nameValuePairs.add(new BasicNameValuePair("qty", "" + qty));
            nameValuePairs.add(new BasicNameValuePair("language_id", "1"));

            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/cart/editcart", nameValuePairs);
            webServiceHandler.FireCallPost(Cart_list.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    mHandler.post(new Runnable() {
                        public void run() {
                            parsingResponse1(responce);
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
     * Parses the same way as parsingResponse and also resets the field flag to 0. When the reply's
     * flag isn't 101, the lists are left cleared but the visibility of the views is not changed.
     */
    public void parsingResponse1(final String response) {
        try {
            Log.e("the response cart", response);
            JSONObject jsonObject = new JSONObject(response);
            progress.setVisibility(View.GONE);
            CartList.clear();
            PriceList.clear();
            flag = 0;
            mAdapter.notifyDataSetChanged();
            total_list_adapter.notifyDataSetChanged();
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {

                JSONObject shipobj = jsonObject.getJSONObject("data");


                JSONArray jsonArray1 = shipobj.getJSONArray("products");

                for (int i = 0; i < jsonArray1.length(); i++) {
                    CartItem bean = new CartItem();
                    JSONObject obj = jsonArray1.getJSONObject(i);


                    bean.setAcid(obj.getString("cart_id"));
                    bean.setProductimage(obj.getString("image"));
                    bean.setProductname(obj.getString("name"));
                    bean.setProductPrice(obj.getString("price"));
                    bean.setProductQty(obj.getString("quantity"));
                    bean.setSubtotal(obj.getString("total"));
                    bean.setProduct_type(obj.getString("model"));
                    bean.setProductstock(obj.getBoolean("stock"));

                    CartList.add(bean);

                }

                JSONArray totaljsonArray = shipobj.getJSONArray("totals");

                for (int i = 0; i < totaljsonArray.length(); i++) {
                    Product_item_main bean = new Product_item_main();
                    JSONObject obj = totaljsonArray.getJSONObject(i);

                    bean.setCat_id(obj.getString("text"));
                    bean.setName(obj.getString("title"));
                    PriceList.add(bean);

                }

                Log.e("the total", PriceList.size() + "");
                total_list_adapter.notifyDataSetChanged();
                if (CartList.size() > 0) {
                    mAdapter.notifyDataSetChanged();

                    // the last entry of "totals" holds the grand total
                    JSONArray totaljsonArray1 = shipobj.getJSONArray("totals");
                    JSONObject obj = totaljsonArray1.getJSONObject(totaljsonArray1.length() - 1);
                    totalrate.setText(obj.getString("text"));
                } else {
                    second.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    swipetext.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    noitems.setVisibility(View.VISIBLE);
                    listTotal.setVisibility(View.GONE);

                }
            }

        } catch (Exception e) {
            Log.e("the Exception cart", e.toString());
            e.printStackTrace();

        }
    }

    /**
     * Sends cart_remove for one cart id. The reply goes through parsingResponse, so removing the
     * last item switches the screen to the empty-cart view.
     */
    private void removeCart(String code) {
        try {

            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "cart_remove"));
            nameValuePairs.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            nameValuePairs.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            nameValuePairs.add(new BasicNameValuePair("cart_id", "" + code));
            nameValuePairs.add(new BasicNameValuePair("language_id", "1"));

            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/cart/removecart", nameValuePairs);
            webServiceHandler.FireCallPost(Cart_list.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    mHandler.post(new Runnable() {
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

}
