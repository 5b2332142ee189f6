/*
 * Fills a RecyclerView with one coupon row per Promos entry, formatting each text through a string
 * resource that takes the value as its argument. The discount wording is chosen per row from the
 * coupon type; the other fields are passed through as given.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirato.app.Model.Promos;
import com.prirato.app.R;

import java.util.List;

/**
 * The user's coupons: name, code, discount (percent for type "P", an amount otherwise) and the last
 * day it is valid. Fragment_Coupn_Offers keeps the discount in id, the code in imageUri, the name
 * in title and the end date in year.
 */
public class Coupon_Adapter extends RecyclerView.Adapter<Coupon_Adapter.MyViewHolder> {

    /**
     * Read by position on every bind; the adapter never changes this list.
     */
    private List<Promos> moviesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name, code, discount, endDate;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.textCouponName);
            code = (TextView) view.findViewById(R.id.textCouponCode);
            discount = (TextView) view.findViewById(R.id.textDiscount);
            endDate = (TextView) view.findViewById(R.id.textEndDate);
        }
    }

    /**
     * The activity is kept only as a Context, for resolving the formatted strings.
     */
    public Coupon_Adapter(FragmentActivity context, List<Promos> moviesList) {
        this.context = context;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_coupon, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Promos coupon = moviesList.get(position);
        holder.name.setText(coupon.getTitle());
        holder.code.setText(context.getString(R.string.shop_coupon_code, coupon.getImageUri()));
        // The match ignores case, so "p" also counts as a percent; a null type or any other value
        // falls to the amount form. Both branches format the same getId value.
        if ("P".equalsIgnoreCase(coupon.getType())) {
            holder.discount.setText(context.getString(R.string.shop_coupon_percent, coupon.getId()));
        } else {
            holder.discount.setText(context.getString(R.string.shop_coupon_amount, coupon.getId()));
        }
        // The end date string is passed as is, with no parsing or date formatting here.
        holder.endDate.setText(context.getString(R.string.shop_coupon_valid_till, coupon.getYear()));
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }
}
