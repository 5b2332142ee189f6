/*
 * Binds the products of one order into RecyclerView rows showing name, model, price, quantity,
 * subtotal and picture. Each bind reads the hosting activity's "From" intent extra. When that
 * extra is "User", the row's review text becomes visible and a click passes the item's seller id
 * to Order_Detail.sendReview.
 */
package com.prirato.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Model.CartItem;
import com.prirato.app.Order_Detail;
import com.prirato.app.R;

import java.util.ArrayList;

/**
 * Product rows of one order; on the buyer's view each row offers a review of its seller
 * (CartItem.getAcid() holds the seller id here).
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.MyViewHolder> {
    private ArrayList<CartItem> products;
    private Context context;

    public OrderDetailAdapter(ArrayList<CartItem> products, Context context) {
        this.products = products;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_order_product, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CartItem item = products.get(position);
        holder.name.setText(item.getProductname());
        // Each value goes into its own formatted string resource.
        holder.model.setText(context.getString(R.string.cart_model_value, item.getProduct_type()));
        holder.price.setText(context.getString(R.string.cart_price_value, item.getProductPrice()));
        holder.qty.setText(context.getString(R.string.cart_qty_value, item.getProductQty()));
        holder.total.setText(context.getString(R.string.cart_total_value, item.getSubtotal()));
        Glide.with(context).load(item.getProductimage()).into(holder.image);

        // context must be an Activity for this cast, and it must be an Order_Detail for the click
        // handler's cast to succeed.
        String from = ((Activity) context).getIntent().getStringExtra("From");
        // Calling equalsIgnoreCase on the constant gives false for a null extra, so a missing
        // "From" hides the review.
        if ("User".equalsIgnoreCase(from)) {
            holder.review.setVisibility(View.VISIBLE);
            holder.review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Order_Detail) context).sendReview(item.getAcid());
                }
            });
        } else {
            // Hiding the review explicitly resets a recycled row that was shown as visible.
            holder.review.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, model, price, qty, total, review;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imgProduct);
            name = (TextView) view.findViewById(R.id.txtName);
            model = (TextView) view.findViewById(R.id.txtModel);
            price = (TextView) view.findViewById(R.id.txtPrice);
            qty = (TextView) view.findViewById(R.id.txtQty);
            total = (TextView) view.findViewById(R.id.txtTotal);
            review = (TextView) view.findViewById(R.id.txtReviewSeller);
        }
    }
}
