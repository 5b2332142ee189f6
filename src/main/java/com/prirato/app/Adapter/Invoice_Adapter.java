/*
 * Fills a RecyclerView with one row per Invoice, showing description and creation date as given
 * and the amount after the rupee sign.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.Invoice;
import com.prirato.app.R;

import java.util.List;

/**
 * Lines of a booking invoice: description, amount and the date it was added.
 */
public class Invoice_Adapter extends RecyclerView.Adapter<Invoice_Adapter.MyViewHolder> {

    private final Context context;
    private final List<Invoice> invoiceList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_description, txt_amount, txt_date;

        public MyViewHolder(View view) {
            super(view);
            txt_description = (TextView) view.findViewById(R.id.txt_description);
            txt_amount = (TextView) view.findViewById(R.id.txt_amount);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
        }
    }

    public Invoice_Adapter(Context context, List<Invoice> invoiceList) {
        this.context = context;
        this.invoiceList = invoiceList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows follow list order; the adapter never edits the list.
        Invoice invoice = invoiceList.get(position);
        holder.txt_description.setText(invoice.getDescription());
        // The amount is joined as is, so "1500" shows as the rupee sign, a space and 1500; no
        // number formatting or rounding happens here.
        holder.txt_amount.setText("\u20B9 " + invoice.getAmount());
        holder.txt_date.setText(invoice.getCreated_date());
    }

    @Override
    public int getItemCount() {
        return invoiceList.size();
    }
}
