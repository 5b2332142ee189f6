/*
 * Shows cart items with name, model, prices, quantity, stock notice and picture, and turns the
 * plus, minus and remove buttons into broadcasts. The adapter never changes a CartItem and never
 * notifies itself. Each button works out the new quantity from the item's current text through
 * quantity and hands it to sendChange. A row changes only when the list's owner rebinds it.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Model.CartItem;
import com.prirato.app.R;

import java.util.ArrayList;

/**
 * Cart rows with quantity controls. A quantity change or a removal is sent to the cart screen as
 * an "InvokePayment" broadcast (type "edit" or "delete", qty, c_id = the cart id).
 */
public class CustomerCartAdapter extends RecyclerView.Adapter<CustomerCartAdapter.MyViewHolder> {
    /**
     * Bound by position; the adapter only reads it.
     */
    private ArrayList<CartItem> cartList;
    private Context context;

    public CustomerCartAdapter(ArrayList<CartItem> cartList, Context context) {
        this.cartList = cartList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_cart_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CartItem item = cartList.get(position);
        holder.name.setText(item.getProductname());
        holder.model.setText(context.getString(R.string.cart_model_value, item.getProduct_type()));
        holder.price.setText(context.getString(R.string.cart_price_value, item.getProductPrice()));
        holder.subtotal.setText(context.getString(R.string.cart_total_value, item.getSubtotal()));
        holder.qty.setText(item.getProductQty());
        // Only an explicit false shows the out-of-stock notice; true and null both hide it.
        holder.stock.setVisibility(Boolean.FALSE.equals(item.getProductstock()) ? View.VISIBLE : View.GONE);
        Glide.with(context).load(item.getProductimage()).into(holder.image);

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a quantity of " 3 " parses to 3, so 4 is sent. No upper bound is
                // checked here.
                sendChange("edit", quantity(item) + 1, item);
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = quantity(item);
                // One is the floor: at quantity 1 the minus button sends nothing, and the remove
                // button handles removal.
                if (qty > 1) {
                    sendChange("edit", qty - 1, item);
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete still carries the current quantity; the receiver finds the row by c_id.
                sendChange("delete", quantity(item), item);
            }
        });
    }

    /**
     * Parses the shown quantity after trimming spaces. Any failure, including a null or
     * non-numeric value, gives 1, so plus then sends 2.
     */
    private int quantity(CartItem item) {
        try {
            return Integer.parseInt(item.getProductQty().trim());
        } catch (Exception e) {
            return 1;
        }
    }

    private void sendChange(String type, int qty, CartItem item) {
        Intent intent = new Intent("InvokePayment");
        // Tying the intent to this app's package delivers it only to receivers inside the app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("qty", qty);
        intent.putExtra("c_id", item.getAcid());
        context.sendBroadcast(intent);
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, model, price, subtotal, qty, minus, plus, remove, stock;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imgProduct);
            name = (TextView) view.findViewById(R.id.txtName);
            model = (TextView) view.findViewById(R.id.txtModel);
            price = (TextView) view.findViewById(R.id.txtPrice);
            subtotal = (TextView) view.findViewById(R.id.txtSubtotal);
            qty = (TextView) view.findViewById(R.id.txtQty);
            minus = (TextView) view.findViewById(R.id.txtMinus);
            plus = (TextView) view.findViewById(R.id.txtPlus);
            remove = (TextView) view.findViewById(R.id.txtRemove);
            stock = (TextView) view.findViewById(R.id.txtOutOfStock);
        }
    }
}
