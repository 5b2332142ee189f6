/*
 * Shows a checkable product list in a RecyclerView and records each tick on the item itself. The
 * list lives in a static field, so each new adapter replaces it, and other code can read the
 * selections through Add_product_adapter.product_check. Binding sets the name, id and check state,
 * and the checkbox listener then writes changes back to the item at that position.
 */
package com.prirato.app.Seller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prirato.app.R;

import java.util.ArrayList;

public class Add_product_adapter extends RecyclerView.Adapter<Add_product_adapter.MyViewHolder> {

    Context context;
    /**
     * Shared by all instances and set by the constructor to the caller's list object itself.
     */
    public static ArrayList<Product_Check_item> product_check;

    public Add_product_adapter(Activity activity, ArrayList<Product_Check_item> product_check_list) {

        Add_product_adapter.product_check = product_check_list;
        this.context = activity;

    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product_list_check, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.title.setText("" + product_check.get(position).getName());
        holder.id.setText(product_check.get(position).getId());

        // Detach the recycled row's listener so it doesn't update the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box is set from the item's flag while no listener is attached, so this step does not
        // write back to the item.
        if (product_check.get(position).isCheck()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                holder.checkBox.setChecked(isChecked);
                // The new state is stored on the item, so it survives row recycling and is what
                // the static list reports.
                if (isChecked) {

                    product_check.get(position).setCheck(true);

                } else {

                    product_check.get(position).setCheck(false);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return product_check.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title,id;
        CheckBox checkBox;
        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtProduct);
            id = view.findViewById(R.id.txtID);
            checkBox=view.findViewById(R.id.chBox);
        }
    }
}
