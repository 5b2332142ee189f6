/*
 * Shows one product fetched from the server and lets the user add it to the cart or the wishlist.
 * onCreate reads the id from the "p_id" extra, wires the views and calls callProductDetail. Each
 * of the three POSTs (detail, cart, wishlist) goes through WebServiceHandler, and its success
 * callback is posted through mHandler so the matching parsing method touches views on the main
 * thread. parsingDetail stores the minimum order in a field that addtoCart later sends as the
 * quantity, so tapping Add to cart before the detail arrives sends 1. Failures are only printed;
 * the user sees server messages through MarsApplication.showAlertDialog.
 */
package com.prirato.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product's detail (pictures, name, price or offer price, rating, minimum order, description),
 * opened with extra "p_id", with "Add to cart" and "Add to wishlist".
 */
public class Product_Detail_Activity extends FragmentActivity implements View.OnClickListener {

    /**
     * Public and static, so one reference is shared by all instances and reassigned by each
     * onCreate.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Bound to the main looper, so the Runnables posted from the web callbacks run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * This is null if the activity was started without a "p_id" extra, and it is then sent as the
     * text "null".
     */
    private String pid;
    /**
     * Sent as qty by addtoCart; the product's minimum order once the detail is in.
     */
    private String minimum = "1";

    private ImageView back, imgProduct;
    private TextView textName, textPrice, textSpecial, textMinimum, textProductDesc;
    private RatingBar ratingBar;
    private LinearLayout ll_images;
    private Button btnAddCart, btnAddWishlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Opened before any request, because every call reads api_token, session_id or the
        // language id from it.
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        pid = getIntent().getStringExtra("p_id");

        back = (ImageView) findViewById(R.id.imgBack);
        imgProduct = (ImageView) findViewById(R.id.imgProduct);
        textName = (TextView) findViewById(R.id.textName);
        textPrice = (TextView) findViewById(R.id.textPrice);
        textSpecial = (TextView) findViewById(R.id.textSpecial);
        textMinimum = (TextView) findViewById(R.id.textMinimum);
        textProductDesc = (TextView) findViewById(R.id.textProductDesc);
        ratingBar = (RatingBar) findViewById(R.id.Rating);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        btnAddCart = (Button) findViewById(R.id.btnAddCart);
        btnAddWishlist = (Button) findViewById(R.id.btnAddWishlist);

        back.setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        btnAddWishlist.setOnClickListener(this);

        // The detail is fetched on every onCreate, including when the activity is recreated,
        // because nothing caches it.
        callProductDetail();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by reference against the fields assigned in onCreate.
        if (v == back) {
            finish();
        } else if (v == btnAddCart) {
            addtoCart(pid);
        } else if (v == btnAddWishlist) {
            // "0" is the add type, so this button only adds and never removes.
            addwishList(pid, "0");
        }
    }

    private void callProductDetail() {
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            params.add(new BasicNameValuePair("tag", "product_detail"));
            // A missing token is sent as an empty string rather than left out.
            params.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            params.add(new BasicNameValuePair("product_id", "" + pid));
            params.add(new BasicNameValuePair("user_id", "" + userId()));
            // The language falls back to "1" when none has been saved.
            params.add(new BasicNameValuePair("language_id", "" + sharedPreferences.getString(MarsApplication.LANGUAGE_ID, "1")));

            WebServiceHandler serviceHandler = new WebServiceHandler();
            // Each request builds its own handler and calls ClearAll, Prepare, setPostParameter
            // and FireCallPost in that order.
            serviceHandler.ClearAll();
            serviceHandler.Prepare();
            serviceHandler.setPostParameter("/catalog/productdetail", params);
            serviceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingDetail(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    // Failures are only printed, so the screen stays unfilled and the user gets no
                    // message.
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parsingDetail(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            // 101 is the success flag for this reply. Any other value, including a missing flag
            // (optInt gives 0), shows msg and leaves the screen unfilled.
            if (jobj.optInt("flag") != 101) {
                MarsApplication.showAlertDialog(this, jobj.optString("msg"), false);
                return;
            }
            // getJSONObject throws if data is absent, and the catch below only prints the error.
            JSONObject data = jobj.getJSONObject("data");
            textName.setText(fromHtml(data.optString("name")));
            // The text is decoded twice, so escaped HTML such as &lt;b&gt;Hi&lt;/b&gt; first
            // becomes <b>Hi</b> and then renders as Hi; toString drops the styling and trim drops
            // surrounding blank lines.
            textProductDesc.setText(fromHtml(fromHtml(data.optString("description")).toString()).toString().trim());
            // A missing or non-numeric rating falls back to 0 stars.
            ratingBar.setRating((float) data.optDouble("rating", 0));

            String price = data.optString("price");
            String special = data.optString("special");
            textPrice.setText(price);
            // Special is shown only if it is non-empty and not "false", "null" or "0". For
            // example, price 100 with special 80 shows 80 and strikes through 100.
            if (special.length() > 0 && !special.equalsIgnoreCase("false") && !special.equalsIgnoreCase("null") && !special.equals("0")) {
                textSpecial.setText(special);
                textSpecial.setVisibility(View.VISIBLE);
                // OR-ing the flag adds the strike-through and keeps the paint flags already set.
                textPrice.setPaintFlags(textPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textSpecial.setVisibility(View.GONE);
            }

            String min = data.optString("minimum");
            // An empty or "0" minimum keeps the previous value, which is 1 on first load, so this
            // path never sets a cart quantity of 0.
            if (min.length() > 0 && !min.equals("0")) {
                minimum = min;
            }
            // The label is set after the fallback, so it names the quantity that addtoCart will
            // send.
            textMinimum.setText(getString(R.string.shop_minimum_order, minimum));

            String image = data.optString("image");
            // The main picture uses image, else thumb; if both are empty, showImage falls back to
            // the no_media drawable.
            if (image.length() == 0) {
                image = data.optString("thumb");
            }
            showImage(image);

            // Cleared first so that a repeat parse does not stack a second set of thumbnails.
            ll_images.removeAllViews();
            JSONArray images = data.optJSONArray("images");
            if (images != null && images.length() > 0) {
                // The main picture leads the strip, so the user can return to it after tapping
                // another thumbnail.
                if (image.length() > 0) {
                    addThumb(image);
                }
                for (int i = 0; i < images.length(); i++) {
                    Object one = images.get(i);
                    // Entries may be objects with an image key or bare values, which are turned
                    // into text.
                    String url = one instanceof JSONObject ? ((JSONObject) one).optString("image") : "" + one;
                    if (url.length() > 0) {
                        addThumb(url);
                    }
                }
            }
            // The strip is visible only with two or more thumbnails, for example the main picture
            // plus one extra; a single thumbnail would only repeat the large image.
            ll_images.setVisibility(ll_images.getChildCount() > 1 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImage(String url) {
        if (url != null && url.length() > 0) {
            // Glide loads the picture asynchronously and ties the request to this activity's
            // lifecycle.
            Glide.with(this).load(url).into(imgProduct);
        } else {
            imgProduct.setImageResource(R.drawable.no_media);
        }
    }

    private void addThumb(final String url) {
        ImageView thumb = new ImageView(this);
        // 64dp converted to pixels, for example 128 px at density 2.0, with a right gap of one
        // eighth of that size, 16 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 8;
        thumb.setLayoutParams(lp);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setContentDescription(getString(R.string.shop_picture));
        Glide.with(this).load(url).into(thumb);
        // Tapping a thumbnail swaps the main picture to that URL; url is final so the listener can
        // capture it.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(url);
            }
        });
        ll_images.addView(thumb);
    }

    private void addtoCart(String product_id) {
        try {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            list.add(new BasicNameValuePair("tag", "add_to_cart"));
            list.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            list.add(new BasicNameValuePair("product_id", "" + product_id));
            // minimum is read when the button is tapped, so the quantity is whatever the last
            // detail parse stored.
            list.add(new BasicNameValuePair("qty", "" + minimum));
            list.add(new BasicNameValuePair("user_id", "" + userId()));
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/cart/addtocart", list);
            mWebServiceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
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
     * Shows the data.success text on flag 101, otherwise the msg.
     */
    public void parsingCart(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            // On success the message comes from data.success; a flag-101 reply without data
            // throws, and no dialog appears.
            if (jobj.optInt("flag") == 101) {
                JSONObject jobjMain = jobj.getJSONObject("data");
                MarsApplication.showAlertDialog(this, jobjMain.optString("success"), false);
            } else {
                MarsApplication.showAlertDialog(this, jobj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type "0" adds the product to the wishlist, "1" removes it.
     */
    private void addwishList(String product_id, final String type) {
        try {
            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            postParameters.add(new BasicNameValuePair("tag", "wishlist"));
            postParameters.add(new BasicNameValuePair("product_id", "" + product_id));
            // Only the wishlist call sends session_id, and an unset one goes as an empty string.
            postParameters.add(new BasicNameValuePair("session_id", "" + sharedPreferences.getString("session_id", "")));
            postParameters.add(new BasicNameValuePair("user_id", "" + userId()));
            postParameters.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            postParameters.add(new BasicNameValuePair("type", "" + type));
            WebServiceHandler mWebService = new WebServiceHandler();
            mWebService.ClearAll();
            mWebService.Prepare();
            mWebService.setPostParameter("/wishlist/wishlist", postParameters);
            mWebService.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingWish(responce);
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
     * The server's msg tells whether the product went into the wishlist.
     */
    public void parsingWish(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            // msg is shown whatever the flag, so the same dialog reports both success and failure.
            MarsApplication.showAlertDialog(this, jobj.optString("msg"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String userId() {
        // When getUserInfo returns null the id is empty; otherwise the id comes from the static
        // MarsApplication.mUserBean, not from the returned value.
        return MarsApplication.getUserInfo(getApplicationContext()) == null ? "" : MarsApplication.mUserBean.getId();
    }

    private static CharSequence fromHtml(String text) {
        // FROM_HTML_MODE_LEGACY on API 24 and later matches the older one-argument Html.fromHtml,
        // so the output is the same on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        //noinspection deprecation
        return Html.fromHtml(text);
    }
}
