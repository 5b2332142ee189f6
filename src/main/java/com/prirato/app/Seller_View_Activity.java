/*
 * Shows one seller's profile with two tabs: a two-column grid of the seller's products and a list
 * of the seller's reviews. The seller id comes from the launching Intent's "ID" extra. onCreate
 * calls init to build both RecyclerViews, then callProductData, which posts a page request to the
 * marketplace endpoint and hands the reply to parsingResponse on the main thread. Each load-more
 * event increments page and repeats that request, so products pile up in pList across pages while
 * reviews are replaced on every reply. onClick switches which tab's layout is visible, and the
 * floating button opens a chat with the seller.
 */
package com.prirato.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirato.app.Adapter.Review_Adapter;
import com.prirato.app.Adapter.Seller_View_Product_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.Product;
import com.prirato.app.Model.Review;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Seller_View_Activity extends FragmentActivity implements View.OnClickListener {


    /**
     * Static, and reassigned from the "krishi" store on every onCreate; callProductData reads the
     * "api_token" entry from it.
     */
    public static SharedPreferences sharedPreferences;
    private ImageView back;
    private TextView btnProduct, btnRiview;
    private TextView textName,textUser;

    /* this is for Product Info*/
    private RecyclerView recyclerView;
    private Seller_View_Product_Adapter mAdapter;
    /**
     * mAdapter receives this same list object, so appends made in parsingResponse show up once the
     * adapter is notified, and item clicks index into it by adapter position.
     */
    private List<Product> pList = new ArrayList<>();
    LinearLayout ll_description, ll_review;
    Button btnAddRiview;

    /**
     * Bound to the main looper so that network callbacks can hand parsing and view updates to the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Page number sent with every product request, starting at 1; only the load-more runnable
     * increments it, and nothing here resets it.
     */
    int page = 1;
    int ratingva = 0;
    String sellerId;
    Review_Adapter rAdapter;
    private RecyclerView recycler_view_riview;
    /**
     * Backing list for rAdapter; parsingResponse clears and refills it on every successful reply.
     */
    private List<Review> rList = new ArrayList<>();


    /* Load more listener: shows a loading row, then requests the next page */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // A null entry is appended as the loading placeholder row, and the adapter is told
            // about the insert at the last index.
            pList.add(null);
            mAdapter.notifyItemInserted(pList.size() - 1);

            // After one second the last element is removed, and notifyItemRemoved uses the new
            // size, which equals that row's old index. For example, with 10 products the null sits
            // at index 10 (size 11); after the removal the size is 10, so position 10 is reported
            // removed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pList.remove(pList.size() - 1);
                    mAdapter.notifyItemRemoved(pList.size());

                    //Generating more data
                    page = page + 1;
                    // Requests the incremented page; parsingResponse appends its products and
                    // calls setLoaded on the adapter.
                    callProductData(sellerId);
                }
            }, 1000);
        }
    };


    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_view);

        sharedPreferences = getSharedPreferences("krishi", MODE_PRIVATE);
        // Resets the stored "carttotal" value to an empty string each time this screen is created.
        AppPreferences.putStringIntoStore("carttotal", "");

        // If the "ID" extra is absent, sellerId is null and later string concatenations send it as
        // the text "null".
        sellerId=getIntent().getStringExtra("ID");
        name=getIntent().getStringExtra("NAME");
        Log.e("the bundle id ","" + sellerId);

        /* For All Initialization */
        init();
        /* after that this method will call parsing for getting product data to display in the recycle view */
        callProductData(sellerId);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in_home = new Intent(Seller_View_Activity.this, Chat_Activity.class);
                in_home.putExtra("ID","" + sellerId);
                // The chat screen receives the name currently shown in textName, which
                // parsingResponse fills in only after a successful reply.
                in_home.putExtra("USER","" + textName.getText().toString());
                in_home.putExtra("SENDER","0");
                startActivity(in_home);


            }
        });
    }

    /*All Find Views Event For RecycleView or Initization values are Here     */
    private void init() {

        ll_description = (LinearLayout) findViewById(R.id.ll_product);
        ll_review = (LinearLayout) findViewById(R.id.ll_review);

        ll_review.setVisibility(View.GONE);

        btnAddRiview = (Button) findViewById(R.id.btnAddRiview);


        btnProduct = (TextView) findViewById(R.id.btnProduct);
        btnRiview = (TextView) findViewById(R.id.btnRiview);
        textName = (TextView) findViewById(R.id.textName);
        textUser = (TextView) findViewById(R.id.textUser);

        back = (ImageView) findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        /* for product add list in here */
        pList.clear();
        // Products are laid out in a two-column grid.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_viewMarketplace);
        FragmentManager fm = getSupportFragmentManager();
        // The adapter gets pList by reference together with the RecyclerView; load-more events
        // come back through the listener set just below.
        mAdapter = new Seller_View_Product_Adapter(pList, fm, this, recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(onLoadMoreListener);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Seller_View_Activity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes pList directly, and that product's p_id is passed to
                // the detail screen as a string extra.
                String p_id = pList.get(position).getP_id();
                Log.e("the p id ","" + p_id);
                Intent in_home = new Intent(Seller_View_Activity.this, Product_Detail_Activity.class);
                in_home.putExtra("p_id","" + p_id);
                startActivity(in_home);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // Nested scrolling is turned off for both lists so that they move with their enclosing
        // layout instead of scrolling on their own.
        recyclerView.setNestedScrollingEnabled(false);

        /* for riview code work */

        rList.clear();
        recycler_view_riview = (RecyclerView) findViewById(R.id.recycler_view_riview);
        FragmentManager fmRatting = getSupportFragmentManager();
        // The review adapter shares rList the same way the product adapter shares pList.
        rAdapter = new Review_Adapter(rList, fmRatting);
        RecyclerView.LayoutManager mLayoutManagerRatting = new LinearLayoutManager(this);
        recycler_view_riview.setLayoutManager(mLayoutManagerRatting);
        recycler_view_riview.setItemAnimator(new DefaultItemAnimator());
        recycler_view_riview.setAdapter(rAdapter);
        recycler_view_riview.setNestedScrollingEnabled(false);

        /* Add review button is wired but kept hidden */
        btnAddRiview.setOnClickListener(this);
        btnAddRiview.setVisibility(View.GONE);

        /* for all click listener */
        btnProduct.setOnClickListener(this);
        btnRiview.setOnClickListener(this);

        // The starting state matches a tap on the product tab: that tab is highlighted and the
        // review layout is hidden.
        btnProduct.setTextColor(getResources().getColor(R.color.colorAccent));
        btnRiview.setTextColor(getResources().getColor(R.color.colorGray));
        ll_description.setVisibility(View.VISIBLE);

        btnRiview.setBackgroundResource(R.drawable.border_similar);
        btnProduct.setBackgroundResource(R.color.colorBackground);

        ll_review.setVisibility(View.GONE);
    }


    /**
     * @method call the product data by using id and dispay the data into recyclerview
     */
    private void callProductData(String id) {

        try {
            // The form fields are the app key, a fixed tag, the stored token (empty if none is
            // stored), the seller id, the current user's id and the current page.
            ArrayList<NameValuePair> param_List = new ArrayList<NameValuePair>();
            param_List.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            param_List.add(new BasicNameValuePair("tag", "marketplace_list"));
            param_List.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            param_List.add(new BasicNameValuePair("seller_id", "" + id));
            param_List.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(getApplicationContext()).getId()));
            param_List.add(new BasicNameValuePair("page", "" + page));

            Log.e("the param product", "" + param_List);
            WebServiceHandler wsh = new WebServiceHandler();
            wsh.ClearAll();
            wsh.Prepare();
            wsh.setPostParameter("/marketplace/product", param_List);

            // SuccessCB posts parsing to mHandler so that JSON handling and view changes run on
            // the main thread. On failure the error is only printed: the lists stay as they are
            // and setLoaded is not called.
            wsh.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("Response Error : " + error);
                }
            });

        } catch (Exception e) {
            // Errors while building or firing the request are only printed.
            e.printStackTrace();
        }

    }

    /**
     * @param str is data which is coming from callProductData() method responce
     * @method parse the seller info, products and reviews and display them
     */
    public void parsingResponse(String str) {
        try {
            JSONObject jobj = new JSONObject(str);
            // A flag of 101 marks success. optInt gives 0 when the key is missing, so such a reply
            // goes to the alert branch.
            int flag = jobj.optInt("flag");
            if (flag == 101) {

                JSONObject jdata = jobj.getJSONObject("data");

                JSONObject jinfo = jdata.getJSONObject("seller_info");
                // The seller's header is set to the first name and last name joined by a space,
                // and is rewritten on every page reply.
                textName.setText(jinfo.getString("firstname") + " " + jinfo.getString("lastname"));
                textUser.setText(jinfo.getString("username"));


                // Every field is read with getString, so a missing key throws and control jumps to
                // the catch block. Products already added in this loop stay in pList, but
                // notifyDataSetChanged and setLoaded are skipped.
                JSONArray jProduct = jdata.getJSONArray("products");
                for (int i = 0; i < jProduct.length(); i++) {
                    Product product = new Product();
                    JSONObject jsonObj = jProduct.getJSONObject(i);
                    product.setP_id(jsonObj.getString("product_id"));
                    product.setP_name(jsonObj.getString("name"));
                    product.setP_thumb(jsonObj.getString("thumb"));
                    product.setP_price(jsonObj.getString("price"));
                    product.setP_description(jsonObj.getString("description"));
                    // The rating arrives as a string and is parsed, for example "4.5" becomes
                    // 4.5f; a non-numeric value throws and is handled by the catch below.
                    product.setP_rating(Float.parseFloat(jsonObj.getString("rating")));
                    product.setMinimum(jsonObj.getString("minimum"));
                    product.setP_special(jsonObj.getString("special"));
                    product.setP_tax(jsonObj.getString("tax"));
                    pList.add(product);
                }

                mAdapter.notifyDataSetChanged();
                // setLoaded is called after the new rows are in place, so the adapter can fire the
                // next load-more event.
                mAdapter.setLoaded();
                // The grid is hidden when the seller has no products at all.
                if (pList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }

                // Reviews are replaced rather than appended, so only the latest reply's reviews
                // are listed.
                rList.clear();
                JSONArray jReview = jdata.getJSONArray("reviews");
                for (int i = 0; i < jReview.length(); i++) {
                    Review review = new Review();
                    JSONObject jsonObj = jReview.getJSONObject(i);
                    review.setAuthor(jsonObj.getString("author"));
                    review.setText(jsonObj.getString("text"));
                    review.setDate_added(jsonObj.getString("date_added"));
                    review.setRating(Float.parseFloat(jsonObj.getString("rating")));
                    rList.add(review);
                }
                rAdapter.notifyDataSetChanged();

            } else {
                // On a non-success flag the server's "msg" is shown in an alert; optString gives
                // an empty string when it is missing.
                String msg = jobj.optString("msg");
                MarsApplication.showAlertDialog(Seller_View_Activity.this, msg, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a parse failure, the grid's visibility still follows whatever pList already
            // holds.
            if (pList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        Log.e("the onResume ", "Fragment Product");
        super.onResume();


    }

    @Override
    public void onClick(View v) {
        // The selected tab gets the accent text colour and a plain background colour; the other
        // tab gets gray text and its border drawable. Each tab uses a different border drawable.
        if (v == btnProduct) {
            btnProduct.setTextColor(getResources().getColor(R.color.colorAccent));
            btnRiview.setTextColor(getResources().getColor(R.color.colorGray));

            ll_description.setVisibility(View.VISIBLE);

            btnRiview.setBackgroundResource(R.drawable.border_similar);
            btnProduct.setBackgroundResource(R.color.colorBackground);

            ll_review.setVisibility(View.GONE);

        } else if (v == btnRiview) {
            btnRiview.setTextColor(getResources().getColor(R.color.colorAccent));
            btnProduct.setTextColor(getResources().getColor(R.color.colorGray));

            ll_description.setVisibility(View.GONE);

            btnProduct.setBackgroundResource(R.drawable.border_description);
            btnRiview.setBackgroundResource(R.color.colorBackground);

            ll_review.setVisibility(View.VISIBLE);

        }
    }
}
