/*
 * Binds each Machinary_User to a row_seller_machinery row, turning the numeric cost type into a
 * localized unit and loading the image with Glide. The Delete icon asks for confirmation and then
 * passes the machine's booking id back to the Machinery_List fragment through callDelete. The Edit
 * icon opens Activity_Edit_Machinery with that id as the "id" extra. The list is held by
 * reference, so binding and getItemCount read its current contents.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.Machinary_User;
import com.prirato.app.R;

import java.util.List;

/**
 * Adapter for the seller's own machines: image, name, price with its cost type, company and
 * location, with Edit and Delete controls. It reads the list that Machinery_List fills.
 */
public class Seller_Machinery_Adapter extends RecyclerView.Adapter<Seller_Machinery_Adapter.MyViewHolder> {

    /**
     * An activity context, used for strings, Glide, dialogs and starting the edit screen.
     */
    private Context context;
    /**
     * Receives delete requests, because the adapter itself never removes rows.
     */
    private Machinery_List fragment;
    private List<Machinary_User> machineList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_machine_name, txt_cost, txt_company_name, txt_location;
        private ImageView imgMachine, btnEdit, btnDelete;

        public MyViewHolder(View view) {
            super(view);
            imgMachine = (ImageView) view.findViewById(R.id.imgMachine);
            txt_machine_name = (TextView) view.findViewById(R.id.txt_machine_name);
            txt_cost = (TextView) view.findViewById(R.id.txt_cost);
            txt_company_name = (TextView) view.findViewById(R.id.txt_company_name);
            txt_location = (TextView) view.findViewById(R.id.txt_location);
            btnEdit = (ImageView) view.findViewById(R.id.imgEdit);
            btnDelete = (ImageView) view.findViewById(R.id.imgDelete);
        }
    }

    public Seller_Machinery_Adapter(List<Machinary_User> machineList, FragmentActivity context, Machinery_List fragment) {
        this.machineList = machineList;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_seller_machinery, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captured as final so the click listeners below act on the machine bound at this
        // position. Both listeners are replaced on every bind, so a reused holder never keeps an
        // earlier row's machine.
        final Machinary_User machine = machineList.get(position);

        holder.txt_machine_name.setText(machine.getMachinery_name());

        // The same codes as the add and edit screens: "2" per hour, "1" per acre, anything else a
        // fixed price.
        String costType;
        // Comparing against the literal means a null cost type falls through to the fixed price
        // label instead of throwing. For example, amount "500" with type "2" shows "500 " followed
        // by the per-hour string.
        if ("2".equals(machine.getCost_type())) {
            costType = context.getResources().getString(R.string.per_hour);
        } else if ("1".equals(machine.getCost_type())) {
            costType = context.getResources().getString(R.string.per_acre);
        } else {
            costType = context.getResources().getString(R.string.fixed_price);
        }
        holder.txt_cost.setText(machine.getCost_amount() + " " + costType);
        holder.txt_company_name.setText(machine.getCompany_name());
        holder.txt_location.setText(machine.getLocation());

        if (MarsApplication.validateString(machine.getImage())) {
            Glide.with(context).load(machine.getImage()).into(holder.imgMachine);
        } else {
            // The placeholder is used when validateString rejects the URL, and setting it replaces
            // any picture left from an earlier row.
            holder.imgMachine.setImageResource(R.drawable.no_media);
        }

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted until the user answers yes. Answering no only dismisses the
                // dialog and leaves the list unchanged.
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.remove_machine_confirm))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed first, then the fragment performs the
                                // delete with this row's booking id.
                                fragment.callDelete(machine.getBooking_id());
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activity_Edit_Machinery.class);
                // The id is turned into a String with "" so the edit screen can read it as a
                // string extra, and a null id arrives as "null".
                intent.putExtra("id", "" + machine.getBooking_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the fragment must notify the adapter after changing
        // it.
        return machineList.size();
    }
}
