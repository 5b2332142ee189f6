/*
 * Binds a list of Order records as RecyclerView rows, one per status change. The date comes from
 * getTotal and the status text from getName, so the caller must fill those two fields this way.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.Order;
import com.prirato.app.R;

import java.util.ArrayList;

/**
 * Status history of an order: one row per change, its date (getTotal) and its status (getName).
 */
public class Order_Status_List_Adapter extends RecyclerView.Adapter<Order_Status_List_Adapter.MyViewHolder> {
    private ArrayList<Order> histories;
    private Context context;

    public Order_Status_List_Adapter(ArrayList<Order> histories, Context context) {
        this.histories = histories;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so there is only one view type.
        View v = LayoutInflater.from(context).inflate(R.layout.row_order_status, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Order item = histories.get(position);
        // Here these getters carry a date and a status, not a total and a name.
        holder.date.setText(item.getTotal());
        holder.status.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, status;

        public MyViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.txt_status_date);
            status = (TextView) view.findViewById(R.id.txt_status_name);
        }
    }
}
