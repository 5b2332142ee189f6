/*
 * Lists Product_item_main names in a RecyclerView with the adapter_machine_category_list row
 * layout. The caller supplies one click listener for all rows. Each bound row carries its position
 * as its tag, so the listener can turn a tap into an index into the list given to the constructor.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.Product_item_main;
import com.prirato.app.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_marktplace_category extends RecyclerView.Adapter<Adapter_marktplace_category.ViewHolder> {
    private String TAG = "VehicleList Adapter";
    /**
     * Same list object the caller passed in, and its size is the row count.
     */
    private List<Product_item_main> items;
    private Context context;
    private View.OnClickListener mViewClick;

    public Adapter_marktplace_category(Context context, ArrayList<Product_item_main> items, View.OnClickListener mViewClick) {
        this.context=context;
        this.items=items;
        this.mViewClick = mViewClick;
    }

    @Override
    public Adapter_marktplace_category.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the stored context rather than the parent's to get the inflater.
        View v= LayoutInflater.from(context).inflate(R.layout.adapter_machine_category_list, parent, false);
        return new ViewHolder(context,v);
    }

    @Override
    public void onBindViewHolder(Adapter_marktplace_category.ViewHolder holder, int position) {

        holder.txt_vehiclename.setText(items.get(position).getName());
        // Reset on every bind, so the tag matches the product at this position; for example, the
        // third row holds the tag 2.
        holder.itemView.setTag(position);
        // The listener is attached again on each bind. Every row shares the same instance.
        holder.itemView.setOnClickListener(mViewClick);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, the RecyclerView never reuses a holder for a different
        // position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_vehiclename;
        private Context context;

        // itemView is required to pass up to the RecyclerView.ViewHolder base class constructor //
        public ViewHolder(Context context, View itemView) {
            // Stores the itemView in a public final member variable that can be used to access the context from any ViewHolder instance. //
            super(itemView);

            // The row layout needs a TextView with id txt_vehiclename for this cast and the
            // setText in onBindViewHolder.
            this.txt_vehiclename = (TextView) itemView.findViewById(R.id.txt_vehiclename);

        }

    }
}
