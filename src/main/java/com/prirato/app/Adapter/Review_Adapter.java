/*
 * Binds reviews into rows that show the author and text rendered from HTML, the date as plain text
 * and a rating bar. The adapter keeps the caller's list and reads it by position, so the number of
 * rows follows the list's size.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirato.app.Model.Review;
import com.prirato.app.R;

import java.util.List;

public class Review_Adapter extends RecyclerView.Adapter<Review_Adapter.MyViewHolder> {

    private List<Review> moviesList;
    private Context context;
    private FragmentManager fragmentManager;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, text, date;
        private RatingBar Rating;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_name);
            text = (TextView) view.findViewById(R.id.text);
            date = (TextView) view.findViewById(R.id.date);
            Rating = (RatingBar) view.findViewById(R.id.Rating);
        }
    }

    public Review_Adapter(List<Review> moviesList, FragmentManager fragmentManager) {
        this.moviesList = moviesList;

        this.fragmentManager = fragmentManager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reviw_adapter, parent, false);
        // The context is taken from the parent each time a row is created, because the constructor
        // receives none.
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Review movie = moviesList.get(position);
        // From API 24 (N) the flag-taking overload of Html.fromHtml is used; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(movie.getAuthor(), Html.FROM_HTML_MODE_LEGACY));
            holder.text.setText(Html.fromHtml(movie.getText(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            holder.title.setText(Html.fromHtml(movie.getAuthor()));
            holder.text.setText(Html.fromHtml(movie.getText()));
        }
        // The date string is shown exactly as the model gives it, with no formatting.
        holder.date.setText(movie.getDate_added());
        // The rating goes straight to the bar, and the bar's own star count and step decide how it
        // is drawn.
        holder.Rating.setRating(movie.getRating());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return moviesList.size();
    }


}
