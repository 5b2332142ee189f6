/*
 * Lists shared thoughts. Each row has a title and text rendered from HTML, an author line, comment
 * and like counts, a like icon and an optional picture. Tapping a row opens the thought's detail
 * screen with its id. The download icon queues the picture with the system DownloadManager. The
 * like icon toggles the like locally and then posts it through callData. The pos field carries the
 * tapped position to callData, and parsingResponseLike reads the server's reply on the main
 * thread.
 */
package com.prirato.app.Adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prirato.app.Activity_Thought;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Promos;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Share_Thought_Adapter extends RecyclerView.Adapter<Share_Thought_Adapter.MyViewHolder> {
    private List<Promos> moviesList;
    private Context context;
    /**
     * The field is static, so each new adapter replaces it; callData reads the "api_token" entry
     * from it.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Holds the like state of the row most recently bound or tapped, shared by all rows.
     */
    String mylike = "0";


    /**
     * Tied to the main looper, so reply handling runs on the UI thread whatever thread the
     * callback uses.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView user, textLike, textComments;
        private TextView text;
        private ImageView imgPromo, imgDownload, imgLike;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textTitle);
            user = (TextView) view.findViewById(R.id.textAuthor);
            imgPromo = (ImageView) itemView.findViewById(R.id.imgPromo);
            text = (TextView) view.findViewById(R.id.text);
            textLike = (TextView) view.findViewById(R.id.textLike);
            textComments = (TextView) view.findViewById(R.id.textComments);
            imgDownload = (ImageView) view.findViewById(R.id.imgDownload);
            imgLike = (ImageView) view.findViewById(R.id.imgLike);
        }
    }

    public Share_Thought_Adapter(FragmentActivity classDiarystSearch, List<Promos> moviesList) {
        this.moviesList = moviesList;
        this.context = classDiarystSearch;
        sharedPreferences = context.getSharedPreferences("krishi", Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thought_view, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Position of the last tapped download or like icon. callData reads it, so it must be set
     * before each call, and the next tap overwrites it.
     */
    int pos;

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Promos movie = moviesList.get(position);
        // The title takes the model's year value and the author line its type value; the title and
        // text are then rewritten from HTML.
        holder.title.setText(movie.getYear());
        holder.text.setText(movie.getTitle());
        holder.user.setText(movie.getType());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(movie.getYear(), Html.FROM_HTML_MODE_LEGACY));
            holder.text.setText(Html.fromHtml(movie.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            holder.title.setText(Html.fromHtml(movie.getYear()));
            holder.text.setText(Html.fromHtml(movie.getTitle()));
        }

        holder.textComments.setText(movie.getComment());
        // The counts are strings shown as given. The like handler later parses textLike as an int,
        // so it must hold a plain integer.
        holder.textLike.setText(movie.getLike());

        // "1" in any case shows the green icon; any other value shows gray.
        mylike = movie.getUser_like();
        if (mylike.equalsIgnoreCase("1")) {
            holder.imgLike.setImageResource(R.drawable.ic_like_green);
        } else {
            holder.imgLike.setImageResource(R.drawable.ic_like_gray);
        }

        // The bare image folder URL means the thought has no picture (the same value as
        // Activity_Thought's)
        if (movie.getImageUri().equalsIgnoreCase("http://media.example/images/thoughts/")) {
            // In that case both the picture and its download icon are hidden.
            holder.imgPromo.setVisibility(View.GONE);
            holder.imgDownload.setVisibility(View.GONE);
        } else {
            holder.imgPromo.setVisibility(View.VISIBLE);
            holder.imgDownload.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(movie.getImageUri())
                    .into(holder.imgPromo);
        }


        // The detail screen receives the row's id as a string extra under "ID".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = moviesList.get(position).getId();
                Log.e("the p id ", "" + id);
                Intent intent = new Intent(context, Activity_Thought.class);
                intent.putExtra("ID", id + "");
                context.startActivity(intent);
            }
        });

        //Attach a onClick listener to Image View Object
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pos = position;

                // The folder under the external storage root is created if it is missing; the
                // download itself goes to the path set on the request below.
                File direct = new File(Environment.getExternalStorageDirectory() + "/PriraTo");
                if (!direct.exists()) {
                    direct.mkdirs();
                }

                DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The URL of the tapped row's picture is downloaded.
                Uri downloadUri = Uri.parse(moviesList.get(position).getImageUri());
                DownloadManager.Request request = new DownloadManager.Request(
                        downloadUri);

                // Wi-Fi or mobile data is allowed, but not roaming. Every download targets the
                // same file name in a PriraTo folder of the public Pictures folder (from Android
                // 10 the destination must be one of the standard public folders).
                request.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle("PriraTo-" + System.currentTimeMillis())
                        .setDescription("Downloading...")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "PriraTo/fileName.jpg");

                // The id that enqueue returns is not kept, and the toast appears at once, whatever
                // the download's outcome.
                mgr.enqueue(request);
                Toast.makeText(context, "Downloading...", Toast.LENGTH_LONG).show();


            }
        });

        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                // The icon and count change, in the row and in its model, before the server
                // answers, and they are not rolled back if the request fails. Liking adds one, e.g.
                // "4" becomes "5". Unliking subtracts one but never goes below zero, so "0" stays
                // "0".
                if (moviesList.get(pos).getUser_like().equalsIgnoreCase("0")) {
                    // The model and the row are both updated, so a rebind after scrolling shows
                    // the new state.
                    moviesList.get(pos).setUser_like("1");
                    // The count is parsed from the text on screen; text that is not an integer
                    // throws NumberFormatException before callData runs.
                    int like = Integer.parseInt(holder.textLike.getText().toString().trim());
                    holder.imgLike.setImageResource(R.drawable.ic_like_green);
                    holder.textLike.setText(String.valueOf(like + 1));
                    moviesList.get(pos).setLike(String.valueOf(like + 1));
                    mylike = "1";
                    // The same request is sent for liking and for unliking; no field says which
                    // one it is.
                    callData();

                } else {
                    moviesList.get(pos).setUser_like("0");
                    int like = Integer.parseInt(holder.textLike.getText().toString().trim());
                    holder.imgLike.setImageResource(R.drawable.ic_like_gray);
                    if (like != 0) {
                        like--;
                    }
                    holder.textLike.setText(String.valueOf(like));
                    moviesList.get(pos).setLike(String.valueOf(like));
                    mylike = "0";
                    callData();
                }

            }
        });
    }

    /**
     * Posts the key, the id of the thought at pos, the tag, the customer id and the token to the
     * like endpoint without a loading indicator. Any exception while building them, for example
     * from missing user info, is caught and printed, and the local change stays.
     */
    private void callData() {
        try {
            List<NameValuePair> listname = new ArrayList<>();
            listname.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            listname.add(new BasicNameValuePair("thoughts_id", "" + moviesList.get(pos).getId()));
            listname.add(new BasicNameValuePair("tag", "like_thoughts"));
            listname.add(new BasicNameValuePair("customer_id", "" + MarsApplication.getUserInfo(context).getId()));
            listname.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            System.out.println("The Param register:  " + listname);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/thoughts/likeThoughts", listname);
            mWebServiceHandler.FireCallPost_without_loading(context, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("The Response Register : " + responce);
                    // Handed to the main-thread handler because parsing may show a dialog.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponseLike(responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    // A failure is only printed; the toggled icon and count stay as they are.
                    System.out.println("Response Error : " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A flag of 101 counts as success and only logs msg. Any other flag shows msg in an alert,
     * including a missing flag, which optInt reads as 0. Malformed JSON is caught and printed.
     */
    private void parsingResponseLike(String responce) {
        try {
            JSONObject obj = new JSONObject(responce);
            int flag = obj.optInt("flag");
            if (flag == 101) {
                Log.e("the like success", obj.getString("msg"));
            } else {
                MarsApplication.showAlertDialog(context, obj.optString("msg"), false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

}
