/*
 * Lists product categories as plain text rows in a RecyclerView. The row whose cat_id equals
 * MarsApplication.CAT_ID is drawn in green and all others in grey.
 */
package com.prirato.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Product_item_main;
import com.prirato.app.R;

import java.util.ArrayList;
import java.util.List;

public class Category_Item_Adapter extends RecyclerView.Adapter<Category_Item_Adapter.MyViewHolder> {

    private List<Product_item_main> moviesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView custom_spinner;

        public MyViewHolder(View view) {
            super(view);

            custom_spinner = (TextView) view.findViewById(R.id.custom_spinner);
        }
    }


    public Category_Item_Adapter(ArrayList<Product_item_main> moviesList, Activity c) {
        this.moviesList = moviesList;
        this.context = c;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_list_text, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Product_item_main item = moviesList.get(position);

        holder.custom_spinner.setText(item.getName());

        Log.e("THE LOG ","" + item.getCat_id());
        // The comparison calls equals on the item's cat_id, so an item with a null cat_id throws a
        // NullPointerException. A null CAT_ID only means no row is highlighted.
        if (item.getCat_id().equals(MarsApplication.CAT_ID)) {

            // Green marks the current category; for example, a CAT_ID of "12" highlights only the
            // row whose cat_id is "12".
            holder.custom_spinner.setTextColor(Color.parseColor("#00BD2B"));
        } else {
            // Both branches set a color, so a recycled holder never keeps the highlight from a row
            // it showed before.
            holder.custom_spinner.setTextColor(Color.parseColor("#535353"));
        }

    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
