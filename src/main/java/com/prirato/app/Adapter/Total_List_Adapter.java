/*
 * Binds each total line into a RecyclerView row and sets only the last row in bold. The caller
 * supplies the lines in order, with the grand total last.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.Product_item_main;
import com.prirato.app.R;

import java.util.ArrayList;

/**
 * Totals of a cart or an order: one row per total line, its label (getName) and its amount (getCat_id).
 */
public class Total_List_Adapter extends RecyclerView.Adapter<Total_List_Adapter.MyViewHolder> {
    private ArrayList<Product_item_main> totals;
    private Context context;

    public Total_List_Adapter(ArrayList<Product_item_main> totals, Context context) {
        this.totals = totals;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_total_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Product_item_main item = totals.get(position);
        holder.title.setText(item.getName());
        // Here getCat_id carries the amount text.
        holder.amount.setText(item.getCat_id());
        // the last line is the grand total
        int style = position == totals.size() - 1 ? Typeface.BOLD : Typeface.NORMAL;
        // Both styles are set on every bind, so a recycled row that was bold turns normal again; a
        // null typeface keeps the default family. With 3 lines, only position 2 is bold.
        holder.title.setTypeface(null, style);
        holder.amount.setTypeface(null, style);
    }

    @Override
    public int getItemCount() {
        return totals.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, amount;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_total_title);
            amount = (TextView) view.findViewById(R.id.txt_total_amount);
        }
    }
}
