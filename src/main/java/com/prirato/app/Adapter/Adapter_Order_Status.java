/*
 * Shows a list of Order_Status_Model entries in a RecyclerView, one name per row, using the shared
 * adapter_machine_category_list row layout. Each bound row stores its adapter position as the view
 * tag and gets the single click listener passed in. The listener can therefore tell which item was
 * tapped by reading that tag.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.Order_Status_Model;
import com.prirato.app.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Order_Status extends RecyclerView.Adapter<Adapter_Order_Status.ViewHolder> {
    private String TAG = "VehicleList Adapter";
    /**
     * Held by reference, not copied, so its size and order decide which rows are shown.
     */
    private List<Order_Status_Model> items;
    private Context context;
    /**
     * One listener instance is shared by every row and tells rows apart only by the position tag.
     */
    private View.OnClickListener mViewClick;

    public Adapter_Order_Status(Context context, ArrayList<Order_Status_Model> items, View.OnClickListener mViewClick) {
        this.context=context;
        this.items=items;
        this.mViewClick = mViewClick;
    }

    @Override
    public Adapter_Order_Status.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.adapter_machine_category_list, parent, false);
        return new Adapter_Order_Status.ViewHolder(context,v);
    }

    @Override
    public void onBindViewHolder(Adapter_Order_Status.ViewHolder holder, int position) {

        holder.txt_vehiclename.setText(items.get(position).getName());
        // The tag is rewritten on every bind, so it always matches the item the row currently
        // shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mViewClick);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only ever
        // reused for the same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_vehiclename;
        private Context context;

        // itemView is required to pass up to the RecyclerView.ViewHolder base class constructor //
        public ViewHolder(Context context, View itemView) {
            // Stores the itemView in a public final member variable that can be used to access the context from any ViewHolder instance. //
            super(itemView);

            // The row layout must contain a TextView with id txt_vehiclename, or the cast and
            // later setText fail.
            this.txt_vehiclename = (TextView) itemView.findViewById(R.id.txt_vehiclename);

        }

    }
}
