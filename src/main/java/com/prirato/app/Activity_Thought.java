/*
 * Shows one thought, chosen by the "ID" intent extra, with its subject, author, description,
 * image, like count and date, and a paged list of comments below it. onCreate reads the ID and
 * preferences, then init wires the views and calls callProductData. Its parsed response fills the
 * header and only then asks for comment page 1, so comments always load after the thought itself.
 * Scrolling fires onLoadMore, which raises page and appends the next page into rList, the list
 * shared with Comment_Adapter. A like toggles the count locally and posts to the like endpoint, a
 * new comment goes through the Retrofit callback, and tapping the image opens a full-screen
 * zoomable view.
 */
package com.prirato.app;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.prirato.app.Adapter.Comment_Adapter;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.Review;
import com.prirato.app.Model.ReviewListModel;
import com.prirato.app.Rretrofit.ApiTask;
import com.prirato.app.Rretrofit.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Activity_Thought extends FragmentActivity {
    /**
     * Tied to the main looper, so every success callback below posts its parsing here and views
     * are only touched on the UI thread, whatever thread runs SuccessCB.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private TextView titletext, user, text, textDate;
    private TextView textLike, title;
    private ImageView imgPromo, imgLike, backFollower;

    private RecyclerView recycler_view_riview;
    EditText edtComment;
    private ImageView btnAddRiview;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Thought ID from the intent; every request sends it as thoughts_id.
     */
    String id = "";
    /**
     * Assigned in onCreate; every request reads api_token from it, with an empty string as the
     * default.
     */
    public static SharedPreferences sharedPreferences;
    LinearLayout ll_review, ll_description;

    /**
     * Last comment page requested: starts at 1, and only onLoadMore raises it.
     */
    int page = 1, ratingva = 0;
    /**
     * The same list instance is handed to Comment_Adapter, so every change here must be followed
     * by a notify call on rAdapter. parsingResponseR appends to it, while the Retrofit callback
     * clears and refills it.
     */
    private List<Review> rList = new ArrayList<>();
    Comment_Adapter rAdapter;
    public ApiTask apiTask;
    /**
     * mylike is "1" when the current user has liked the thought and "0" otherwise; it is set from
     * the server's user_like and flipped by the like button. imgFromServer holds the image URL
     * from the last view response, and openDialog reads it.
     */
    String mylike = "0", imgFromServer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thought_view);

        id = getIntent().getStringExtra("ID");
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        apiTask = new ApiTask();

        // Must run after setContentView, because it looks up views in that layout; it also fires
        // the first network request.
        init();

        backFollower = (ImageView) findViewById(R.id.imgBack);
        backFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void init() {
        titletext = (TextView) findViewById(R.id.textTitle);
        user = (TextView) findViewById(R.id.textAuthor);
        imgPromo = (ImageView) findViewById(R.id.imgPromo);
        text = (TextView) findViewById(R.id.text);
        imgLike = (ImageView) findViewById(R.id.imgLike);
        textLike = (TextView) findViewById(R.id.textLike);
        textDate = (TextView) findViewById(R.id.textDate);

        edtComment = (EditText) findViewById(R.id.edtComment);
        btnAddRiview = (ImageView) findViewById(R.id.btnAddRiview);

        // Makes sure the adapter built next starts with no rows.
        rList.clear();
        recycler_view_riview = (RecyclerView) findViewById(R.id.recycler_view_riview);
        FragmentManager fragmentManager = getSupportFragmentManager();
        rAdapter = new Comment_Adapter(rList, fragmentManager, recycler_view_riview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view_riview.setLayoutManager(mLayoutManager);
        recycler_view_riview.setItemAnimator(new DefaultItemAnimator());
        recycler_view_riview.setAdapter(rAdapter);
        recycler_view_riview.setNestedScrollingEnabled(false);

        // The adapter calls this when more rows are needed; parsingResponseR calls setLoaded once
        // a page has been added.
        rAdapter.setOnLoadMoreListener(onLoadMoreListener);

        callProductData("" + id);

        imgPromo.setOnClickListener(view -> openDialog(Activity_Thought.this));

        btnAddRiview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is skipped. The text is not trimmed, so input of
                // only spaces still posts.
                if (!edtComment.getText().toString().equalsIgnoreCase("")) {
                    addRating("" + edtComment.getText());
                    // The field is cleared as soon as the request is issued, not when the server
                    // confirms it.
                    edtComment.setText("");
                }
            }
        });

        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view changes before the server answers. For example, with textLike "12" and
                // mylike "0", a tap shows 13 with a green icon and sets mylike to "1"; a second
                // tap goes back to 12 with a gray icon. Both directions call the same callData,
                // and its request carries no like or unlike flag.
                if (mylike.equalsIgnoreCase("0")) {
                    // parseInt needs textLike to hold a plain integer, as it does once
                    // parsingResponse has set it from the server's "like" field.
                    int like = Integer.parseInt(textLike.getText().toString().trim());
                    imgLike.setImageResource(R.drawable.ic_like_green);
                    textLike.setText("" + (like + 1));
                    mylike = "1";
                    callData();
                } else {
                    int like = Integer.parseInt(textLike.getText().toString().trim());
                    imgLike.setImageResource(R.drawable.ic_like_gray);
                    textLike.setText("" + (like - 1));
                    mylike = "0";
                    callData();
                }
            }
        });
    }

    /**
     * Builds the form fields and posts them to /thoughts/view. The parameter shadows the id field
     * and carries the same value.
     */
    private void callProductData(final String id) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("thoughts_id", "" + id));
            nameValuePairs.add(new BasicNameValuePair("tag", "view_thoughts"));
            nameValuePairs.add(new BasicNameValuePair("customer_id", "" + MarsApplication.getUserInfo(this).getId()));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/thoughts/view", nameValuePairs);
            // On success the raw response goes to parsingResponse on the main thread. On failure
            // it is only printed, so the header views stay unfilled.
            mWebServiceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });
                }

                public void FailerCB(String Res) {
                    System.out.println("Response Error : " + Res);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 101 means success; any other flag shows the server's msg. getString throws on a missing
     * key, and the catch then skips every remaining step, including the comment request.
     */
    public void parsingResponse(String responce) {
        try {
            JSONObject jobj = new JSONObject(responce);
            if (jobj.optInt("flag") == 101) {
                JSONObject data = jobj.getJSONObject("data");
                // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists from API 24
                // (N). Older devices use the one-argument form, which parses the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    titletext.setText(Html.fromHtml(data.getString("subject"), Html.FROM_HTML_MODE_LEGACY));
                    user.setText(Html.fromHtml(data.getString("author"), Html.FROM_HTML_MODE_LEGACY));
                    text.setText(Html.fromHtml(data.getString("description"), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titletext.setText(Html.fromHtml(data.getString("subject")));
                    user.setText(Html.fromHtml(data.getString("author")));
                    text.setText(Html.fromHtml(data.getString("description")));
                }
                imgFromServer = data.getString("image");
                // When the image field equals this fixed URL, ignoring case, the image view is
                // hidden; any other value is loaded by Glide.
                if (imgFromServer.equalsIgnoreCase("http://media.example/images/thoughts/")) {
                    imgPromo.setVisibility(View.GONE);
                } else {
                    Glide.with(this).load(imgFromServer).into(imgPromo);
                }
                textLike.setText(data.getString("like"));
                // The server's user_like replaces the local state; any value other than "1" shows
                // the gray icon.
                mylike = data.getString("user_like");
                if (mylike.equalsIgnoreCase("1")) {
                    imgLike.setImageResource(R.drawable.ic_like_green);
                } else {
                    imgLike.setImageResource(R.drawable.ic_like_gray);
                }
                textDate.setText("" + data.getString("date_added"));

                // Comments are requested only after the thought has parsed without error. page is
                // 1 on this first call.
                callReviewData("" + page);
            } else {
                MarsApplication.showAlertDialog(this, jobj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts tag list_comment with the given page to /thoughts/getComment. It differs from
     * callReviewData1 only in firing through FireCallPost rather than
     * FireCallPost_without_loading.
     */
    private void callReviewData(final String page) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "list_comment"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairs.add(new BasicNameValuePair("thoughts_id", "" + id));
            nameValuePairs.add(new BasicNameValuePair("customer_id", "" + MarsApplication.getUserInfo(getApplicationContext()).getId()));
            nameValuePairs.add(new BasicNameValuePair("page", "" + page));
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/thoughts/getComment", nameValuePairs);
            mWebServiceHandler.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseR(responce);
                        }
                    });
                }

                public void FailerCB(String Res) {
                    System.out.println("Response Error : " + Res);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one second after the adapter asks for more, on a Handler tied to the looper of the
     * thread that creates it. The null placeholder is added and removed within the same run. Then
     * page is raised and the next page is fetched; for example, the first trigger after the
     * initial load requests page 2.
     */
    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //add progress item
                    rList.add(null);
                    // A null entry stands for a progress row in the list.
                    rAdapter.notifyItemInserted(rList.size() - 1);

                    //remove progress item
                    rList.remove(rList.size() - 1);
                    // After the removal, size equals the index the placeholder held. For example,
                    // with 10 rows the null sits at index 10, and once it is removed the size is
                    // 10 again, so notifyItemRemoved(10) names that slot.
                    rAdapter.notifyItemRemoved(rList.size());
                    page++;

                    callReviewData1("" + page);
                }
            }, 1000);
        }
    };

    /**
     * Same request as callReviewData, used for later pages; both hand their results to
     * parsingResponseR.
     */
    private void callReviewData1(final String page) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "list_comment"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            nameValuePairs.add(new BasicNameValuePair("thoughts_id", "" + id));
            nameValuePairs.add(new BasicNameValuePair("customer_id", "" + MarsApplication.getUserInfo(getApplicationContext()).getId()));
            nameValuePairs.add(new BasicNameValuePair("page", "" + page));
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/thoughts/getComment", nameValuePairs);
            mWebServiceHandler.FireCallPost_without_loading(this, new WebServiceHandler.WebServiceCallBack() {
                public void SuccessCB(final String responce) {
                    Log.e("the response product", "" + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseR(responce);
                        }
                    });
                }

                public void FailerCB(String Res) {
                    System.out.println("Response Error : " + Res);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each entry to the end of rList without clearing it, so pages pile up in the order they
     * arrive. The author shown is the first name, a space, then the last name. With any flag other
     * than 101, nothing is added and setLoaded is not called.
     */
    public void parsingResponseR(String responce) {
        try {
            JSONObject jobj = new JSONObject(responce);
            if (jobj.optInt("flag") == 101) {
                JSONArray jsonarray = jobj.getJSONArray("data");
                for (int i = 0; i < jsonarray.length(); i++) {
                    Review review = new Review();

                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    review.setReview_id(jsonobject.getString("thoughts_data_id"));
                    review.setAuthor(jsonobject.getString("firstname") + " " + jsonobject.getString("lastname"));
                    review.setText(jsonobject.getString("data_text"));
                    review.setDate_added(jsonobject.getString("created_at"));

                    rList.add(review);
                }
                // Redraws the whole list, because one page can add any number of rows.
                rAdapter.notifyDataSetChanged();
                rAdapter.setLoaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the addComment response. It always dismisses the progress dialog that addRating
     * showed, on both success and failure. On flag 101 it clears rList and fills it from the
     * body's list, so the entries in the response replace every comment page loaded so far.
     */
    retrofit2.Callback<ReviewListModel> callback = new retrofit2.Callback<ReviewListModel>() {
        @Override
        public void onResponse(Call<ReviewListModel> call, Response<ReviewListModel> response) {
            Utils.dismissProgressDialog();

            if (response != null) {
                if (response.body() != null) {
                    if (response.body().getFlag() == 101) {

                        rList.clear();

                        // A list that comes back empty leaves rList cleared, and the block with
                        // notifyDataSetChanged is skipped.
                        if (response.body().getLoginDataModels().size() > 0) {
                            for (int i = 0; i < response.body().getLoginDataModels().size(); i++) {
                                Review review = new Review();

                                review.setReview_id(response.body().getLoginDataModels().get(i).getThoughts_data_id());
                                review.setAuthor(response.body().getLoginDataModels().get(i).getFirstname() + " " + response.body().getLoginDataModels().get(i).getLastname());
                                review.setText(response.body().getLoginDataModels().get(i).getData_text());
                                review.setDate_added(response.body().getLoginDataModels().get(i).getCreated_at());

                                rList.add(review);
                            }
                            rAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ReviewListModel> call, Throwable t) {
            Utils.dismissProgressDialog();
            if (call != null) {
                if (t != null) {
                    Log.e("RESP", "" + t.getMessage());
                }
            }
        }
    };

    /**
     * Shows the progress dialog, then sends the key, thought ID, tag add_comment, user ID, token
     * and comment text through ApiTask; callback handles the reply.
     */
    private void addRating(String text) {
        Utils.showProgressDialog(Activity_Thought.this);
        apiTask.addComment(MarsApplication.URL_KEY, id, "add_comment", MarsApplication.getUserInfo(this).getId(),
                sharedPreferences.getString("api_token", ""), text, callback);
    }

    /**
     * Posts tag like_thoughts to /thoughts/likeThoughts with the same fields for liking and for
     * unliking.
     */
    private void callData() {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("thoughts_id", "" + id));
            nameValuePairs.add(new BasicNameValuePair("tag", "like_thoughts"));
            nameValuePairs.add(new BasicNameValuePair("customer_id", "" + MarsApplication.getUserInfo(this).getId()));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/thoughts/likeThoughts", nameValuePairs);
            mWebServiceHandler.FireCallPost_without_loading(this, new WebServiceHandler.WebServiceCallBack() {
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseLike(responce);
                        }
                    });
                }

                public void FailerCB(String Res) {
                    System.out.println("Response Error : " + Res);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success is only logged, because the icon and count were already changed on tap. Any other
     * flag shows the server's msg, but the local toggle stays as it is.
     */
    private void parsingResponseLike(String responce) {
        try {
            JSONObject jobj = new JSONObject(responce);
            if (jobj.optInt("flag") == 101) {
                Log.e("the like success", "" + jobj.getString("msg"));

            } else {
                MarsApplication.showAlertDialog(this, jobj.optString("msg"), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen dialog built on the dialog_images layout. The pager in that layout is
     * hidden so that only the single zoomable PhotoView shows.
     */
    private void openDialog(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_images);

        ViewPager myViewpage = dialog.findViewById(R.id.myfivepanelpager);
        myViewpage.setVisibility(View.GONE);

        PhotoView img = dialog.findViewById(R.id.img);
        img.setVisibility(View.VISIBLE);

        ImageView back = dialog.findViewById(R.id.imaBack);

        Log.e("Image From Server : ",""+imgFromServer);

        // Uses the same fixed-URL check as parsingResponse, but shows the no_media drawable
        // instead of hiding the view.
        if(imgFromServer.equalsIgnoreCase("http://media.example/images/thoughts/")){
            img.setImageResource(R.drawable.no_media);
        }else {
            Glide.with(context).load(imgFromServer).into(img);
        }

        // The back icon only dismisses the dialog and leaves the activity open.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
