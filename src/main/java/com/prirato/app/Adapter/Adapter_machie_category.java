/*
 * Shows machine category names from MachineCategoryList in a RecyclerView, using the
 * adapter_machine_category_list row layout. Every row gets the same click listener from the caller
 * and carries its position as the view tag. The listener reads that tag to find the category that
 * was tapped.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.MachineCategoryList;
import com.prirato.app.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_machie_category extends RecyclerView.Adapter<Adapter_machie_category.ViewHolder> {
    private String TAG = "VehicleList Adapter";
    /**
     * Kept as the caller's own list, so later changes to it show up only once the adapter is
     * notified.
     */
    private List<MachineCategoryList> items;
    private Context context;
    private View.OnClickListener mViewClick;

    public Adapter_machie_category(Context context, ArrayList<MachineCategoryList> items, View.OnClickListener mViewClick) {
        this.context=context;
        this.items=items;
        this.mViewClick = mViewClick;
    }

    @Override
    public Adapter_machie_category.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the RecyclerView add the row
        // itself while the layout params still come from the parent.
        View v= LayoutInflater.from(context).inflate(R.layout.adapter_machine_category_list, parent, false);
        return new ViewHolder(context,v);
    }

    @Override
    public void onBindViewHolder(Adapter_machie_category.ViewHolder holder, int position) {

        holder.txt_vehiclename.setText(items.get(position).getCategory_name());
        // Position is stored on the row view so the shared listener can map a tap back to an index
        // into items.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mViewClick);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is reported as a distinct view type, so holders are not swapped between
        // different positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_vehiclename;
        private Context context;

        // itemView is required to pass up to the RecyclerView.ViewHolder base class constructor //
        public ViewHolder(Context context, View itemView) {
            // Stores the itemView in a public final member variable that can be used to access the context from any ViewHolder instance. //
            super(itemView);

            // Looked up once per holder, and then only its text is changed on each bind.
            this.txt_vehiclename = (TextView) itemView.findViewById(R.id.txt_vehiclename);

        }

    }
}
