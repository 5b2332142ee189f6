/*
 * Lists booking reviews in a RecyclerView using the row_booking_reviews layout. Each row shows a
 * running number, then the rating, machinery name and review text as Booking_reviews gives them.
 * The author and date follow, each with a fixed text label in front.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.Booking_reviews;
import com.prirato.app.R;

import java.util.List;

public class Booking_Review_Adapter extends RecyclerView.Adapter<Booking_Review_Adapter.MyViewHolder> {

    private Context context;
    private List<Booking_reviews> moviesList;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_rating, txt_machine_name, txt_review, txt_authore_name, txt_date, txt_id;

        public MyViewHolder(View view) {
            super(view);

            txt_rating = (TextView) view.findViewById(R.id.txt_rating);
            txt_machine_name = (TextView) view.findViewById(R.id.txt_machine_name);
            txt_review = (TextView) view.findViewById(R.id.txt_review);
            txt_authore_name = (TextView) view.findViewById(R.id.txt_authore_name);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_id = (TextView) view.findViewById(R.id.txt_id);

        }

    }


    public Booking_Review_Adapter(Context c, List<Booking_reviews> moviesList) {
        this.context = c;
        this.moviesList = moviesList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and then stores that context in the field, replacing
        // the one passed to the constructor.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_booking_reviews, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Booking_reviews review = moviesList.get(position);

        // The serial number is 1-based: position 0 shows "1" and position 4 shows "5". Joining it
        // to an empty string turns the int into text, because setText given a bare int would treat
        // it as a string resource id.
        holder.txt_id.setText("" + (position + 1));

        holder.txt_rating.setText(review.getRating());
        holder.txt_machine_name.setText(review.getMachinery_name());
        holder.txt_review.setText(review.getText());

        // These labels are written in the code, not taken from string resources.
        holder.txt_authore_name.setText("Posted By : " + review.getAuthor());
        holder.txt_date.setText("Posted On : " + review.getDate_added());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, with no copy taken.
        return moviesList.size();
    }
}
