/*
 * Shows the detail screen for one machinery booking and lets the user review it, book it, share
 * its link or open its seller. onCreate calls init, which wires the views, the two list adapters
 * and the click handlers, and reads the booking id from the "p_id" extra. The first location fix
 * with a nonzero latitude calls getProductData, which posts to /booking/detail. Its success
 * callback posts parsingResponse to the main-thread handler, and parsingResponse fills the texts,
 * the image pager and its dots, the description and the review list. Submitting a review runs
 * addRating, then parsing, then getComment, then parsingComment, which refreshes only the rating
 * and the reviews. The static pid and seller_id and the stored lat/lon are shared by all of these
 * requests and handlers.
 */
package com.prirato.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.prirato.app.Adapter.Review_Adapter;
import com.prirato.app.Adapter.Virtual_Product_Adapter;
import com.prirato.app.Controls.AppPreferences;
import com.prirato.app.Controls.LocationHelper;
import com.prirato.app.Model.Product;
import com.prirato.app.Model.Review;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Machinnery_Detail_Activity extends FragmentActivity implements View.OnClickListener {
    /**
     * Opened in onCreate from the "krishi" preferences file; addwishList and addtoCart read
     * session_id and api_token from it. Being static, it is reassigned each time an instance of
     * this screen is created.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Set in init from the "p_id" extra and read by the detail, review, booking and payment paths.
     * Being static, the most recently created instance's value is the one every instance sees.
     */
    private static String pid = "0";
    /**
     * Empty until parsingResponse stores the seller id, so the floating button sends an empty or
     * earlier value if tapped before the details arrive.
     */
    private static String seller_id = "";
    /**
     * Number of pager pages, equal to url.size(); addDots and selectDot both loop to this bound,
     * so it must be set before either runs.
     */
    private static int NUM_PAGES;
    private static boolean wishlist;
    Button btnAddRiview;
    ImageView imgProduct;
    private ImageView back;
    LinearLayout ll_Book_Now;
    LinearLayout ll_description;
    LinearLayout ll_review;
    LocationHelper locationHelper;
    Review_Adapter rAdapter;
    Virtual_Product_Adapter vAdapter;
    private static String seller_name = "";
    /**
     * Star value from the review dialog, truncated to an int. It is a field and is never reset, so
     * reopening the dialog without touching the stars resends the previous value (0 on first use).
     */
    int ratingva = 0;
    /**
     * The "href" value from the detail response; until that arrives, sharing sends an empty text.
     */
    String shareBody = "";
    /**
     * Set by the location callback and sent as "lat,lon", e.g. 12.5 and 77.3 give "12.5,77.3";
     * getComment reuses the stored pair.
     */
    double lat = 0.0,lon = 0.0;

    /**
     * Network callbacks post their parsing to this main-looper handler so that view updates run on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RatingBar ratingBar;
    private TextView title, price, btnSimilar, textProductDesc,
            btnDesc, txt_page_title,textCompanyName,textLicenceNumber,textServiceArea,textLocation,textcategory,btnBookNow,btnBuy;
    private ViewPager view_pager;
    private LinearLayout dotsLayout;
    private List<ImageView> dots;
    private String stoke = "";
    /**
     * Sent as the qty by addtoCart.
     */
    private String minimum = "1";
    private List<Product> pList = new ArrayList<>();
    /**
     * The same list instance rAdapter was built with; the parse methods clear and refill it in
     * place, then notify the adapter.
     */
    private List<Review> rList = new ArrayList<>();
    private List<Review> vList = new ArrayList<>();
    private CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Image addresses for the pager, rebuilt by each parsingResponse: the main image first, then
     * each "popup" entry.
     */
    private ArrayList<String> url;
    private BottomSheetDialog mBottomSheetDialog;
    private RecyclerView recycler_view_riview,recycler_view_virtual;
    private ImageView img_whishlist, img_share;
    private CardView card_sample;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machinery_detail);
        // Opened before init so the request methods can read stored session values.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);

        back=(ImageView)findViewById(R.id.imgBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // init does all the view wiring and starts the location lookup that eventually triggers
        // the detail request.
        init();
    }


    private void init() {

        // Clears these stored keys each time the screen opens, so a later booking or checkout step
        // starts from empty values.
        AppPreferences.putStringIntoStore("cashon_status", "");
        AppPreferences.putStringIntoStore("PREF_KEY_SPLASH_ShippingCost", "");
        AppPreferences.putStringIntoStore("shipping_object", "");
        AppPreferences.putStringIntoStore("billing_object", "");
        AppPreferences.putStringIntoStore("shipping_object", "");
        AppPreferences.putStringIntoStore("user_type", "");
        AppPreferences.putStringIntoStore("proceeedcheckout", "");


        title = (TextView) findViewById(R.id.textName);
        txt_page_title = (TextView) findViewById(R.id.txt_page_title);
        txt_page_title.setText(getResources().getString(R.string.machinery_detail1));

        textCompanyName = (TextView) findViewById(R.id.textCompanyName);
        textLicenceNumber = (TextView) findViewById(R.id.textLicenceNumber);
        textServiceArea = (TextView) findViewById(R.id.textServiceArea);
        textLocation = (TextView) findViewById(R.id.textLocation);
        textcategory = (TextView) findViewById(R.id.textcategory);
        price = (TextView) findViewById(R.id.product_price_adapter);
        ratingBar = (RatingBar) findViewById(R.id.Rating);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.pager_dots);
        btnDesc = (TextView) findViewById(R.id.btnDesc);
        btnSimilar = (TextView) findViewById(R.id.btnSimilar);
        recycler_view_riview = (RecyclerView) findViewById(R.id.recycler_view_riview);
        textProductDesc = (TextView) findViewById(R.id.textProductDesc);
        recycler_view_virtual = (RecyclerView) findViewById(R.id.recycler_view_virtual);

        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        // The description panel is the default tab; onClick swaps it with this reviews panel.
        ll_review.setVisibility(View.GONE);
        ll_description = (LinearLayout) findViewById(R.id.ll_description);
        ll_Book_Now = (LinearLayout) findViewById(R.id.ll_Book_Now);
        btnBookNow = (TextView) findViewById(R.id.btnBookNow);
        btnBuy = (TextView) findViewById(R.id.btnBuy);
        btnAddRiview = (Button) findViewById(R.id.btnAddRiview);
        img_whishlist = (ImageView) findViewById(R.id.img_whishlist);
        img_share = (ImageView) findViewById(R.id.img_share);
        card_sample = (CardView) findViewById(R.id.card_sample);
        card_sample.setVisibility(View.GONE);

        FragmentManager mFragmentManager = getSupportFragmentManager();

        // Both adapters hold the list fields directly, which is why later updates mutate those
        // lists rather than replace them.
        rAdapter = new Review_Adapter(rList, mFragmentManager);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_riview.setLayoutManager(mLayoutManager);
        recycler_view_riview.setItemAnimator(new DefaultItemAnimator());
        recycler_view_riview.setAdapter(rAdapter);
        recycler_view_riview.setNestedScrollingEnabled(false);


        vAdapter = new Virtual_Product_Adapter(vList, mFragmentManager);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(this);
        recycler_view_virtual.setLayoutManager(mLayoutManager1);
        recycler_view_virtual.setItemAnimator(new DefaultItemAnimator());
        recycler_view_virtual.setAdapter(vAdapter);
        recycler_view_virtual.setNestedScrollingEnabled(false);

        // Any row tap, whatever its position, opens the payment screen with the displayed price
        // text and the booking id.
        recycler_view_virtual.addOnItemTouchListener(new RecyclerItemClickListener(this, recycler_view_virtual, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                Intent i = new Intent(Machinnery_Detail_Activity.this, Payment_Virtual_Product.class);
                i.putExtra("RATE","" +price.getText().toString().trim());
                i.putExtra("P_ID","" +pid);
                startActivity(i);

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        btnAddRiview.setOnClickListener(this);
        btnDesc.setOnClickListener(this);
        btnSimilar.setOnClickListener(this);
        btnBookNow.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        // The buy button is registered for clicks but hidden from the start.
        btnBuy.setVisibility(View.GONE);
        img_share.setOnClickListener(this);

        imgProduct = (ImageView) findViewById(R.id.imgProduct);
        // Images are shown through the pager; this single view stays hidden, although
        // parsingResponse still loads the main image into it.
        imgProduct.setVisibility(View.GONE);
        view_pager.setVisibility(View.VISIBLE);

        // If the extra is absent, pid becomes null and the requests send the text "null", because
        // each one prefixes it with "".
        pid = getIntent().getStringExtra("p_id");

        FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes seller_id, which is filled only after the detail response is parsed.
                Intent i = new Intent(Machinnery_Detail_Activity.this, Seller_View_Activity.class);
                i.putExtra("ID", "" + seller_id);
                startActivity(i);
            }
        });

        // Only page selection is handled: it moves the highlighted dot to the new page.
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Details are requested only from this callback, once: the first fix stops the updates. A
        // latitude of exactly 0 is treated as no fix: it shows a toast, loads nothing and waits.
        locationHelper = new LocationHelper(this, new LocationHelper.CurrentLocationListener() {
            @Override
            public void getCurrentLocation(double latitude, double longitude) {
                Log.e("CURRENT LAT: ", "" + latitude);
                Log.e("CURRENT LON : ", "" + longitude);
                lat = latitude;
                lon = longitude;
                if (lat == 0) {
                    Toast.makeText(getApplicationContext(), "Unable to get your location. please try again.", Toast.LENGTH_LONG).show();
                } else {
                    locationHelper.removeListener();
                    getProductData(pid);
                }
            }
        });
        locationHelper.setGoogleApiClient(false);
    }

    /**
     * Builds form parameters (key, tag, user, "lat,lon" and booking id) and posts them to
     * /booking/detail. Every request here calls ClearAll and Prepare before setPostParameter and
     * the fire call. A failure is only printed, so the screen stays unfilled.
     */
    private void getProductData(String id) {
        try {
            ArrayList<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));// API KEY
            postParameters.add(new BasicNameValuePair("tag", "list_booking"));
            postParameters.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            postParameters.add(new BasicNameValuePair("latlong" , ""+lat+","+lon));
            postParameters.add(new BasicNameValuePair("booking_id", "" + id));

            System.out.println("The Param product :  " + postParameters);
            WebServiceHandler mWebService = new WebServiceHandler();
            mWebService.ClearAll();
            mWebService.Prepare();
            mWebService.setPostParameter("/booking/detail", postParameters);
            mWebService.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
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
     * Rebuilds the dot row from scratch; removeAllViews keeps a reload from appending a second
     * set. It creates NUM_PAGES dots, which selectDot relies on when it indexes dots.
     */
    private void addDots() {
        dots = new ArrayList<>();
        dotsLayout.removeAllViews();
        for (int i = 0; i < NUM_PAGES; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.tab_selector));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            dotsLayout.addView(dot, params);

            dots.add(dot);
        }
    }

    /**
     * Gives the dot at idx the selected drawable and every other dot the default one, e.g. with 3
     * pages and idx 1, dots 0 and 2 get default_dot and dot 1 gets tab_selector_product. Needs
     * addDots to have run first so that dots exists.
     */
    public void selectDot(int idx) {
        Resources res = getResources();
        for (int i = 0; i < NUM_PAGES; i++) {
            int drawableId = (i == idx) ? (R.drawable.tab_selector_product) : (R.drawable.default_dot);
            Drawable drawable = res.getDrawable(drawableId);
            dots.get(i).setImageDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v) {

        // Description tab: highlights this button, dims and borders the other, shows the
        // description and hides the reviews.
        if (v == btnDesc) {
            btnDesc.setTextColor(getResources().getColor(R.color.colorAccent));
            btnSimilar.setTextColor(getResources().getColor(R.color.colorGray));
            ll_description.setVisibility(View.VISIBLE);
            btnSimilar.setBackgroundResource(R.drawable.border_similar);
            btnDesc.setBackgroundResource(R.color.white);
            ll_review.setVisibility(View.GONE);

        } else if (v == btnSimilar) {
            btnSimilar.setTextColor(getResources().getColor(R.color.colorAccent));
            btnDesc.setTextColor(getResources().getColor(R.color.colorGray));
            ll_description.setVisibility(View.GONE);
            btnDesc.setBackgroundResource(R.drawable.border_description);
            btnSimilar.setBackgroundResource(R.color.white);
            ll_review.setVisibility(View.VISIBLE);

        }else if (v == btnBookNow) {
            // Passes pid under "booking_id" to the booking screen.
            Intent intent = new Intent(Machinnery_Detail_Activity.this, BookMachine_Activity.class);
            intent.putExtra("booking_id", pid);
            startActivity(intent);
        } else if (btnAddRiview == v) {
            findViewById(R.id.framelayout_bottom_sheet);
            // A new bottom sheet is built on every tap and stored in mBottomSheetDialog, which the
            // close and submit handlers dismiss.
            View view = getLayoutInflater().inflate(
                    R.layout.dialog_add_riview_, null);
            final RatingBar rate = (RatingBar) view.findViewById(R.id.rate);
            final EditText comment = (EditText) view.findViewById(R.id.edtText);
            // The visible-password variation keeps the keyboard from offering suggestions; the
            // typeface is reset because password variations otherwise render in a monospace font.
            comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            comment.setTypeface(Typeface.DEFAULT);
            rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Fractional stars are truncated, e.g. 4.5 becomes 4.
                    ratingva = (int) rating;
                }
            });
            final View btnClose = view.findViewById(R.id.button_close);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
            View btnsubmit = view.findViewById(R.id.btnSubmit);
            btnsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str_comment = comment.getText().toString().trim();
                    // A blank or whitespace-only comment is rejected, but a zero rating is
                    // accepted.
                    if (str_comment.equalsIgnoreCase("")) {
                        MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, "Enter text", false);
                    } else { 
                        // Sends the review and closes the sheet without waiting; the rating and
                        // review list are refreshed later through parsing and getComment.
                        addRating(pid, "" + ratingva, str_comment);
                        mBottomSheetDialog.dismiss();
                    }
                }
            });
            mBottomSheetDialog = new BottomSheetDialog(this);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.show();
        } else if (img_share == v) {
            // Shares the stored href as plain text, with the app name as the subject, through a
            // chooser.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            // Add subject Here
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
        }
    }


    /**
     * Opens a full-screen dialog with its own pager over the same url list, starting at the tapped
     * page. It overwrites mCustomPagerAdapter, while the main pager keeps the adapter it was
     * given. Pages in this dialog have the same click handler, so tapping one opens another dialog
     * on top.
     */
    private void openDialog(Context mContext, ArrayList<String> url, int position) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_images);
        ImageView imaBack = (ImageView) dialog.findViewById(R.id.imaBack);

        imaBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ViewPager mViewPager = (ViewPager) dialog.findViewById(R.id.myfivepanelpager);
        mCustomPagerAdapter = new CustomPagerAdapter(mContext, url);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(position);
        dialog.show();
    }

    /**
     * Flag 101 means success; anything else shows the server's "msg". getString throws on a
     * missing key, and the catch then stops the fill at that point, leaving the fields already set
     * in place.
     */
    public void parsingResponse(String response) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            int Flag = mJsonObject.optInt("flag");
            if (Flag == 101) {
                JSONObject mdata = mJsonObject.getJSONObject("data");
                url = new ArrayList<>();
                url.clear();

                title.setText(mdata.getString("machinery_name"));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The uppercased name is parsed as HTML, replacing the plain text set just
                    // above.
                    title.setText(Html.fromHtml(mdata.getString("machinery_name").toUpperCase(), Html.FROM_HTML_MODE_LEGACY) );
                } else {
                    title.setText(Html.fromHtml(mdata.getString("machinery_name").toUpperCase()));
                }

                shareBody = mdata.getString("href");
                price.setText(mdata.getString("cost_amount"));
                // A rating string that is not a number throws here and is caught below, so nothing
                // after this line is filled.
                ratingBar.setRating(Float.valueOf(mdata.getString("rating")));
                textCompanyName.setText("Company Name : "+mdata.getString("company_name"));
                textLicenceNumber.setText("Licence Number : "+mdata.getString("license_number"));
                // The area is shown in kilometres, e.g. "10" displays as "Service Area : Within 10
                // KM".
                textServiceArea.setText("Service Area : Within "+mdata.getString("area")+" KM");
                textLocation.setText("Current Location : "+mdata.getString("location"));
                // The category line is shown only when validateString accepts the value, and
                // hidden otherwise.
                if(MarsApplication.validateString(mdata.getString("category"))) {
                    textcategory.setVisibility(View.VISIBLE);
                    textcategory.setText("Category Name : "+mdata.getString("category"));
                } else {
                    textcategory.setVisibility(View.GONE);
                }
                seller_id = mdata.getString("seller_id");
                vAdapter.notifyDataSetChanged();
                // The main image becomes page 0, followed by one page per "images" entry, e.g. one
                // image plus 2 popups gives 3 pages and 3 dots.
                url.add(mdata.getString("image"));
                JSONArray mArray = mdata.getJSONArray("images");
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mObject = mArray.getJSONObject(i);
                    url.add(mObject.getString("popup"));
                }
                mCustomPagerAdapter = new CustomPagerAdapter(Machinnery_Detail_Activity.this, url);
                view_pager.setAdapter(mCustomPagerAdapter);
                // NUM_PAGES must be set before addDots and selectDot, which loop to it.
                NUM_PAGES = url.size();
                addDots();
                view_pager.setCurrentItem(0);
                // Highlights the first dot directly in case selecting page 0 fires no page-change
                // event.
                selectDot(0);
                Glide.with(this).load(mdata.getString("image")).into(imgProduct);
                String desc = mdata.getString("machinery_detail");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textProductDesc.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY) );
                } else {
                    textProductDesc.setText(Html.fromHtml(desc));
                }
                // Cleared first so that a reload replaces the reviews rather than appending to
                // them.
                rList.clear();
                JSONArray review = mdata.getJSONArray("reviews");
                for (int i = 0; i < review.length(); i++) {
                    Review mReview = new Review();
                    JSONObject mObject = review.getJSONObject(i);
                    mReview.setAuthor(mObject.getString("author"));
                    mReview.setText(mObject.getString("text"));
                    mReview.setDate_added(mObject.getString("date_added"));
                    mReview.setRating(Float.parseFloat(mObject.getString("rating")));
                    rList.add(mReview);
                }
                rAdapter.notifyDataSetChanged();
            } else {
                MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, mJsonObject.optString("msg"), false);
            }
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
        }

    }

    /**
     * Posts the product and session data to /wishlist/wishlist, and passes type on to parsingWish
     * to decide whether a success message is shown.
     */
    private void addwishList(String product_id, String type) {
        try {
            ArrayList<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));// API KEY
            postParameters.add(new BasicNameValuePair("tag", "wishlist"));
            postParameters.add(new BasicNameValuePair("product_id", "" + product_id));
            postParameters.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            postParameters.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            postParameters.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            postParameters.add(new BasicNameValuePair("type", "" + type));
            System.out.println("The Param product :  " + postParameters);
            WebServiceHandler mWebService = new WebServiceHandler();
            mWebService.ClearAll();
            mWebService.Prepare();
            mWebService.setPostParameter("/wishlist/wishlist", postParameters);
            mWebService.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingWish(responce, type);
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
     * Posts the product with qty set to minimum to /cart/addtocart; parsingCart reports the
     * result.
     */
    private void addtoCart(String product_id) {
        try {
            ArrayList<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));// API KEY
            postParameters.add(new BasicNameValuePair("tag", "add_to_cart"));
            postParameters.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            postParameters.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            postParameters.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "1324654")));
            postParameters.add(new BasicNameValuePair("product_id", "" + product_id));
            postParameters.add(new BasicNameValuePair("qty", "" + minimum));
            System.out.println("The Param product :  " + postParameters);
            WebServiceHandler mWebService = new WebServiceHandler();
            mWebService.ClearAll();
            mWebService.Prepare();
            mWebService.setPostParameter("/cart/addtocart", postParameters);
            mWebService.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingCart(responce);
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
     * On flag 101 it shows data.success; otherwise it shows the top-level "msg".
     */
    public void parsingCart(String response) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            int Flag = mJsonObject.optInt("flag");
            if (Flag == 101) {
                JSONObject mdata = mJsonObject.getJSONObject("data");
                MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, mdata.optString("success"), false);
            } else {
                MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, mJsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure always shows "msg"; a success shows it only when type is not "1", e.g. type "0"
     * shows it and "1" stays silent.
     */
    public void parsingWish(String response, String type) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            int Flag = mJsonObject.optInt("flag");
            if (Flag == 101) {
                if (!type.equalsIgnoreCase("1")) {
                    MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, mJsonObject.optString("msg"), false);
                }
            } else {
                MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, mJsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the given address with whatever app handles ACTION_VIEW; any exception, such as there
     * being no app to handle it, is swallowed and nothing is shown.
     */
    private void downLoad(String filename) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(filename));
            startActivity(intent);
        } catch (Exception exception) {
        }
    }


    /**
     * Posts the review to /booking/addBookingReview. The reviewer's name is the stored first and
     * last name joined by one space.
     */
    private void addRating(String id, String rating, String comment) {
        try {
            ArrayList<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));// API KEY

            postParameters.add(new BasicNameValuePair("tag", "add_booking_review"));
            postParameters.add(new BasicNameValuePair("customer_id", "" + MarsApplication.mUserBean.getId()));
            postParameters.add(new BasicNameValuePair("booking_id", "" + id));
            postParameters.add(new BasicNameValuePair("rating", "" + rating));
            postParameters.add(new BasicNameValuePair("text", "" + comment));
            postParameters.add(new BasicNameValuePair("name", "" + MarsApplication.getUserInfo(Machinnery_Detail_Activity.this).getFirst_name()+" "+MarsApplication.getUserInfo(Machinnery_Detail_Activity.this).getLast_name()));

            System.out.println("The Param product :  " + postParameters);
            WebServiceHandler mWebService = new WebServiceHandler();
            mWebService.ClearAll();
            mWebService.Prepare();
            mWebService.setPostParameter("/booking/addBookingReview", postParameters);
            mWebService.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsing(responce);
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
     * A successful review post triggers getComment to reload the rating and reviews; any other
     * flag shows the server message.
     */
    private void parsing(String response) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            int Flag = mJsonObject.optInt("flag");
            if (Flag == 101) {
                Log.e("the response ","" +mJsonObject);
                getComment();
            } else {
                MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, mJsonObject.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the detail request with the same parameters as getProductData, but through
     * FireCallPost_without_loading, and sends its result to parsingComment instead of
     * parsingResponse.
     */
    private void getComment() {
        try {
            //Add Parameters for send data
            ArrayList<NameValuePair> postparameter = new ArrayList<>();
            postparameter.add(new BasicNameValuePair("key",""+MarsApplication.URL_KEY));// API KEY
            postparameter.add(new BasicNameValuePair("tag", "list_booking"));
            postparameter.add(new BasicNameValuePair("user_id",""+MarsApplication.mUserBean.getId()));
            postparameter.add(new BasicNameValuePair("latlong" , ""+lat+","+lon));
            postparameter.add(new BasicNameValuePair("booking_id",""+pid));


            System.out.println("The Param product :  " + postparameter);
            WebServiceHandler webServiceall = new WebServiceHandler();
            webServiceall.ClearAll();
            webServiceall.Prepare();
            webServiceall.setPostParameter("/booking/detail", postparameter);
            webServiceall.FireCallPost_without_loading(Machinnery_Detail_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingComment(responce);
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
     * Updates only the overall rating and the review list; the texts, images and description keep
     * the values from parsingResponse.
     */
    private void parsingComment(String response) {
        try {
            JSONObject mJsonObject = new JSONObject(response);
            int response_code =mJsonObject.optInt("flag");

            if(response_code==101)
            {
                JSONObject mdata = mJsonObject.getJSONObject("data");

                ratingBar.setRating(Float.valueOf(mdata.getString("rating")));

                Log.e("the comment got ",""+mdata.getString("rating"));
                rList.clear();
                JSONArray jsonArray=mdata.getJSONArray("reviews");
                Log.e("the review got ",""+jsonArray);
                for(int i=0;i<jsonArray.length();i++)
                {
                    Review mReview = new Review();
                    JSONObject mObject = jsonArray.getJSONObject(i);
                    mReview.setAuthor(mObject.getString("author"));
                    mReview.setText(mObject.getString("text"));
                    mReview.setDate_added(mObject.getString("date_added"));
                    mReview.setRating(Float.parseFloat(mObject.getString("rating")));
                    rList.add(mReview);
                }
                rAdapter.notifyDataSetChanged();
            }
            else
            {
                MarsApplication.showAlertDialog(Machinnery_Detail_Activity.this, mJsonObject.optString("msg"), false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Supplies one page per image address, loading each into a zoomable PhotoView; tapping a page
     * opens the full-screen viewer at that position. It keeps a reference to the list it was
     * given, so later lists built by parsingResponse go only to new adapters.
     */
    class CustomPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<String> url;

        public CustomPagerAdapter(Context context, ArrayList<String> url) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.url = url;
        }

        @Override
        public int getCount() {
            return url.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Relies on the root of product_pager_item being a LinearLayout, since the inflated
            // root is the object returned by instantiateItem.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View itemView = mLayoutInflater.inflate(R.layout.product_pager_item, container, false);
            PhotoView productPagerImage = (PhotoView) itemView.findViewById(R.id.product_image_pager);
            // Passing the activity to Glide ties this load to the activity's lifecycle.
            Glide.with(Machinnery_Detail_Activity.this).load(url.get(position)).into(productPagerImage);

            productPagerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog(Machinnery_Detail_Activity.this, url, position);
                }
            });
            // The page is inflated without attaching, so it must be added to the container here.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager discards that position.
            container.removeView((LinearLayout) object);
        }
    }
}
