/*
 * Binds a list of Review entries to rows of R.layout.row_reviw_adapter, one row per entry: the
 * author goes into title_name, followed by the review text, the date added and the rating bar.
 * Views are looked up once per holder and refilled on each bind. The list is only read by position
 * here, so a caller that edits it must notify the adapter.
 */
package com.prirato.app.Adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirato.app.Model.Review;
import com.prirato.app.R;

import java.util.List;

/**
 * Rows of the virtual (downloadable) items offered with a machine: name, text, date and rating.
 */
public class Virtual_Product_Adapter extends RecyclerView.Adapter<Virtual_Product_Adapter.MyViewHolder> {

    /**
     * Held by reference, so the owner's later changes appear once it calls a notify method.
     */
    private List<Review> itemList;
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

    public Virtual_Product_Adapter(List<Review> itemList, FragmentManager fragmentManager) {
        this.itemList = itemList;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reviw_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView only passes positions below getItemCount(), which is the list's current
        // size.
        Review item = itemList.get(position);
        holder.title.setText(item.getAuthor());
        holder.text.setText(item.getText());
        holder.date.setText(item.getDate_added());
        holder.Rating.setRating(item.getRating());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
