/*
 * Binds each MyBooking to a row_booking_request row. Each text field gets a localized label plus
 * the value, and the image is loaded with Glide or replaced by a placeholder. The list is the
 * caller's own object: MachineBookingList_Seller fills and clears it and calls
 * notifyDataSetChanged, while this adapter only reads it.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.MyBooking;
import com.prirato.app.R;

import java.util.List;

/**
 * Rows of the seller's booking requests: machine image and name, who booked it, the status, the
 * booking date and the delivery time. Row taps are handled by MachineBookingList_Seller.
 */
public class Booking_Request_Adapter extends RecyclerView.Adapter<Booking_Request_Adapter.MyViewHolder> {

    private Context context;
    /**
     * This is the same list object the fragment passes in. getItemCount and onBindViewHolder read
     * it directly, so changes show only after the owner notifies the adapter.
     */
    private List<MyBooking> requestList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgMachine;
        private TextView txt_machine_name, txt_booked_by, txt_status, txt_booking_date, txt_delivery_date;

        public MyViewHolder(View view) {
            super(view);
            imgMachine = (ImageView) view.findViewById(R.id.imgMachine);
            txt_machine_name = (TextView) view.findViewById(R.id.txt_machine_name);
            txt_booked_by = (TextView) view.findViewById(R.id.txt_booked_by);
            txt_status = (TextView) view.findViewById(R.id.txt_status);
            txt_booking_date = (TextView) view.findViewById(R.id.txt_booking_date);
            txt_delivery_date = (TextView) view.findViewById(R.id.txt_delivery_date);
        }
    }

    public Booking_Request_Adapter(Context context, List<MyBooking> requestList) {
        this.context = context;
        this.requestList = requestList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_booking_request, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyBooking request = requestList.get(position);

        holder.txt_machine_name.setText(request.getMachinery_name());
        // Each label comes from string resources, with a single space before the value. A null
        // value shows as the text 'null' because of string concatenation.
        holder.txt_booked_by.setText(context.getResources().getString(R.string.booked_by) + " " + request.getUsername());
        holder.txt_status.setText(context.getResources().getString(R.string.booking_status) + " " + request.getBooking_status());
        holder.txt_booking_date.setText(context.getResources().getString(R.string.booked_on) + " " + request.getCreated_at());
        holder.txt_delivery_date.setText(context.getResources().getString(R.string.delivery_on) + " " + request.getDelivery_time());

        // The else branch matters because holders are recycled. Without setting no_media, a row
        // whose booking has no image would keep the picture of the row that used the holder
        // before.
        if (MarsApplication.validateString(request.getImage())) {
            Glide.with(context).load(request.getImage()).into(holder.imgMachine);
        } else {
            holder.imgMachine.setImageResource(R.drawable.no_media);
        }
    }

    @Override
    public int getItemCount() {
        return requestList.size();
    }
}
