/*
 * Shows promotion items in a RecyclerView. Each row has a title rendered from HTML, a picture
 * loaded with Glide, a play icon for video items and a link icon. The constructor keeps the
 * activity and opens the private preferences file that viewAd later reads for the API token.
 * Tapping either icon opens a browser, then viewAd posts a view-count request for that item's id;
 * the server's reply is only printed.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Promos;
import com.prirato.app.R;
import com.prirato.app.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Promos_Adapter extends RecyclerView.Adapter<Promos_Adapter.MyViewHolder> {

    /**
     * The adapter keeps the caller's list reference and reads it by adapter position, so its size
     * is the row count.
     */
    private List<Promos> moviesList;
    private Context context;
    /**
     * The field is static, so each new adapter replaces it for every instance; viewAd reads the
     * "api_token" entry from it.
     */
    public static SharedPreferences sharedPreferences;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre, year;
        public TextView title;
        RatingBar ratingBar;
        ImageView vdoPlay, imgLink, imgPromo;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.text);
            ratingBar = (RatingBar) view.findViewById(R.id.Rating);
            vdoPlay = (ImageView) itemView.findViewById(R.id.vdoPlay);
            imgLink = (ImageView) itemView.findViewById(R.id.imgLink);
            imgPromo = (ImageView) itemView.findViewById(R.id.imgPromo);
        }
    }

    /**
     * The context has to be an activity here, because it starts browser activities and is also
     * passed to Glide and the web-service call.
     */
    public Promos_Adapter(FragmentActivity classDiarystSearch, List<Promos> moviesList) {
        this.moviesList = moviesList;
        this.context = classDiarystSearch;
        sharedPreferences = context.getSharedPreferences("krishi", Context.MODE_PRIVATE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promos_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Promos movie = moviesList.get(position);
        // The rating bar in this row layout is always hidden for promos.
        holder.ratingBar.setVisibility(View.GONE);
        holder.title.setText(movie.getTitle());
        // This replaces the plain text set just above. From API 24 (N) the flag-taking overload of
        // Html.fromHtml is used, so tags in the title are rendered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(movie.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            holder.title.setText(Html.fromHtml(movie.getTitle()));
        }


        // The image URI's string form, with each space turned into %20, becomes url, which the
        // play icon opens; for example "a b.mp4" becomes "a%20b.mp4".
        Uri myUri = Uri.parse(movie.getImageUri());
        final String url = "" + myUri.toString().replace(" ", "%20");
        Log.e("the url ", "" + url);
        String type = movie.getType();
        // The type is compared ignoring case. Any other value leaves the icons and picture as this
        // recycled holder last showed them.
        if (type.equalsIgnoreCase("image")) {
            holder.vdoPlay.setVisibility(View.GONE);
            holder.imgLink.setVisibility(View.VISIBLE);
            // For an image item the image URI itself is loaded and the play icon is hidden, but
            // the link icon stays visible.
            Glide.with(context)
                    .load(myUri)
                    .into(holder.imgPromo);
        } else if (type.equalsIgnoreCase("video")) {
            holder.vdoPlay.setVisibility(View.VISIBLE);
            holder.imgLink.setVisibility(View.VISIBLE);
            // For a video item the thumbnail is loaded instead of the URI, and both icons are
            // shown.
            Glide.with(context)
                    .load(movie.getThumb())
                    .into(holder.imgPromo);
            Log.e("the Thumb ", "" + movie.getThumb());
        }
        // Listeners are set again on every bind, so a recycled holder always acts on the item it
        // currently shows.
        holder.vdoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String myUrl = url;
                if (!myUrl.startsWith("http://") && !myUrl.startsWith("https://"))
                    myUrl = "http://" + myUrl;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
                context.startActivity(browserIntent);
                // The view is counted only after startActivity returns; if no app handles the URL,
                // startActivity throws and no count is sent.
                viewAd(movie.getId());
            }
        });
        holder.imgLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link icon opens the item's separate link field, not the image URI.
                String myUrl = movie.getLink();
                if (!myUrl.startsWith("http://") && !myUrl.startsWith("https://"))
                    myUrl = "http://" + myUrl;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
                context.startActivity(browserIntent);
                viewAd(movie.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Builds the form fields (key, tag, token, ad id, activity type 0, user id) and posts them to
     * the view-count endpoint without a loading indicator. Any exception while building them, for
     * example from a missing user bean, is caught and printed, so the click handler carries on.
     */
    private void viewAd(String id) {
        try {
            List<NameValuePair> listname = new ArrayList<>();
            listname.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            listname.add(new BasicNameValuePair("tag", "advertisement_view_count"));
            // An empty token is sent when none is stored.
            listname.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));
            listname.add(new BasicNameValuePair("advertisement_id", "" + id));
            listname.add(new BasicNameValuePair("activity_type", "" + 0));
            listname.add(new BasicNameValuePair("user_id", "" + MarsApplication.mUserBean.getId()));
            System.out.println("The Param product :  " + listname);
            WebServiceHandler mWebServiceHandler = new WebServiceHandler();
            // A new handler is reset and prepared before its parameters are set and the call is
            // fired.
            mWebServiceHandler.ClearAll();
            mWebServiceHandler.Prepare();
            mWebServiceHandler.setPostParameter("/advertisement/countAdsView", listname);
            mWebServiceHandler.FireCallPost_without_loading(context, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(String responce) {
                    System.out.println("The Response view : " + responce);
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
