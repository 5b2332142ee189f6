/*
 * Screen that shows one seller advertisement fetched by the id passed in the launching Intent.
 * onCreate loads the shared preferences and image loader, then init binds the views and calls
 * getProductData, which posts a form request carrying the key, token, ad id and seller id. A
 * successful response is handed to mHandler, so parsingResponse updates the views on the main
 * thread: the HTML description, view and share counts, a clickable link, and either a video
 * thumbnail with a play button or a plain image. viewAd posts a separate view-count request in the
 * same way, and parsingCart reads only its flag.
 */
package com.prirato.app.Seller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class Activity_Ad_Detail extends FragmentActivity implements
        OnClickListener {
    /**
     * Static, so every instance shares it. It must be assigned in onCreate before init runs,
     * because getProductData reads "api_token" from it.
     */
    public static SharedPreferences sharedPreferences;
    private ImageView back;
    /**
     * Bound to the main looper; the web-service callbacks post their response through it so view
     * updates run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Text
     **/
    TextView textLink;
    ImageView imgDelete, imgEdit, imgPromo, imgShare, vdoPlay;
    private ImageLoader imageLoader;
    /**
     * Static and overwritten by each new screen's "id" extra. If the extra is missing it becomes
     * null, and the "" + pid concatenation then sends the text "null" as the ad id.
     */
    private static String pid = "0";
    public TextView text;
    public TextView total_view;
    public TextView total_share;
    /**
     * Set from the response's "link"; the link click listener may prefix a scheme in place, so
     * later clicks reuse the prefixed value.
     */
    private String url="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);

        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        imageLoader = MarsApplication.getInstance().getImageLoader();
        // Must follow the preference lookup above, since init starts the request that reads the
        // token.
        init();
        back = (ImageView) findViewById(R.id.menu);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Initialize
     **/
    private void init() {

        text = (TextView) findViewById(R.id.textName);
        total_view = (TextView) findViewById(R.id.total_view);
        total_share = (TextView) findViewById(R.id.total_share);
        vdoPlay = (ImageView) findViewById(R.id.vdoPlay);
        imgPromo = (ImageView) findViewById(R.id.imgPromo);
        textLink = (TextView) findViewById(R.id.textLink);

        //Get Values
        pid = getIntent().getStringExtra("id");


        Log.e("the ad id ", "" +pid);
        getProductData(pid);

    }

    /**
     * Builds the form pairs, then resets, prepares, configures and fires a WebServiceHandler with
     * them. The success body is forwarded to parsingResponse through mHandler.
     */
    private void getProductData(final String advertisementId) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "seller_advertisement_view"));
            // Falls back to an empty token when none is stored.
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairs.add(new BasicNameValuePair("advertisement_id", "" + advertisementId));
            nameValuePairs.add(new BasicNameValuePair("seller_id", "" + MarsApplication.getUserInfo(Activity_Ad_Detail.this).getId()));

            // Only non-secret parameters are logged
            System.out.println("The Param product :  advertisement_id=" + advertisementId);
            WebServiceHandler objWebServiceHandler = new WebServiceHandler();
            objWebServiceHandler.ClearAll();
            objWebServiceHandler.Prepare();
            objWebServiceHandler.setPostParameterSeller("/advertisement/view", nameValuePairs);
            objWebServiceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {

                public void SuccessCB(final String responce) {
                    System.out.println("The Response product : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                // Failures are only printed, so the screen keeps its unfilled views and shows no
                // message.
                public void FailerCB(String responce) {
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A view that uses the activity itself as its listener only hides the keyboard.
        MarsApplication.hideKeyboard(Activity_Ad_Detail.this);
    }

    /***
     * Parses the advertisement details response
     ***/
    public void parsingResponse(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);

            // Only flag 101 fills the screen. Any other value, or a missing flag (optInt gives 0),
            // shows the response's "msg" in an alert, or "" if it has none.
            if (jsonObject.optInt("flag") == 101) {

                JSONObject data = jsonObject.getJSONObject("data");

                JSONObject advertisement = data.getJSONObject("advertisement");
                // This raw text is replaced a few lines later by the HTML-parsed description.
                text.setText(advertisement.getString("description"));

                // The server values are shown with a label appended, so "12" becomes "12 Views"
                // and "3 Share".
                total_view.setText(advertisement.getString("total_view")+" Views");
                total_share.setText(advertisement.getString("total_share")+" Share");

                String image_type = advertisement.getString("type");
                // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists from API 24 (N);
                // older devices use the deprecated one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    text.setText(Html.fromHtml(advertisement.getString("description"),Html.FROM_HTML_MODE_LEGACY));
                } else {
                    text.setText(Html.fromHtml(advertisement.getString("description")));
                }

                url="" + advertisement.getString("link");

                textLink.setText("" + url);
                textLink.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);

                    }
                });

                Uri uri = Uri.parse(advertisement.getString("image"));
                // A type of "video", in any letter case, takes the thumbnail-and-play branch;
                // every other type shows the "image" value directly.
                if (image_type.equalsIgnoreCase("video")) {
                    // This local url shadows the field. Only spaces are encoded, so "my clip.mp4"
                    // becomes "my%20clip.mp4".
                    final String url = "" + advertisement.getString("image").toString().replace(" ", "%20");
                    imgPromo.setVisibility(View.VISIBLE);
                    vdoPlay.setVisibility(View.VISIBLE);
                    Glide.with(this).load(advertisement.getString("thumb")).into(imgPromo);

                    vdoPlay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the video URL with ACTION_VIEW, so another app plays it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                } else {
                    imgPromo.setVisibility(View.VISIBLE);
                    vdoPlay.setVisibility(View.GONE);
                    if (!uri.toString().equalsIgnoreCase(null) || uri.toString() != null || !uri.toString().isEmpty()) {
                        imageLoader.displayImage(uri.toString(), imgPromo);
                    }
                }


            } else {
                MarsApplication.showAlertDialog(Activity_Ad_Detail.this, jsonObject.optString("msg"), false);

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Posts a view-count request with activity_type "0" and the user id, using setPostParameter
     * and FireCallPost_without_loading instead of the seller variants above. A success is
     * forwarded to parsingCart on the main thread.
     */
    private void viewAd(String advertisementId) {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "advertisement_view_count"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairs.add(new BasicNameValuePair("advertisement_id", "" + advertisementId));
            nameValuePairs.add(new BasicNameValuePair("activity_type", "0"));
            nameValuePairs.add(new BasicNameValuePair("user_id", "" + MarsApplication.getUserInfo(Activity_Ad_Detail.this).getId()));

            // Only non-secret parameters are logged
            System.out.println("The Param product :  advertisement_id=" + advertisementId);
            WebServiceHandler objWebServiceHandler = new WebServiceHandler();
            objWebServiceHandler.ClearAll();
            objWebServiceHandler.Prepare();
            objWebServiceHandler.setPostParameter("/advertisement/countAdsView", nameValuePairs);
            objWebServiceHandler.FireCallPost_without_loading(this, new WebServiceHandler.WebServiceCallBack() {

                public void SuccessCB(final String responce) {
                    System.out.println("The Response view : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingCart(responce);
                        }
                    });
                }

                public void FailerCB(String responce) {
                    System.out.println("Response Error : " + responce);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the body and reads its flag without acting on it; a malformed body only prints a
     * stack trace.
     */
    public void parsingCart(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            jsonObject.optInt("flag");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


}
