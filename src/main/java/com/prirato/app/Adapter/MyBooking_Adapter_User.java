/*
 * Shows a buyer's bookings in a RecyclerView and asks for more as the user scrolls near the end.
 * The scroll listener is added when the adapter is attached to a list and removed when it is
 * detached. Once the last visible row is within visibleThreshold of the end, the listener calls
 * onLoadMore and sets loading, which blocks further calls until the owner calls setLoaded. A null
 * entry appended by the owner shows as a spinner row, because getItemViewType maps null to
 * VIEW_PROG.
 */
package com.prirato.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.MarsApplication;
import com.prirato.app.Model.MyBooking;
import com.prirato.app.R;

import java.util.List;

/**
 * A paged list of the buyer's machine bookings. A null entry stands for the loading row at the end.
 */
public class MyBooking_Adapter_User extends RecyclerView.Adapter {

    private Context context;
    private List<MyBooking> bookingList;
    private Activity activity;

    /**
     * VIEW_PROG marks the loading row and VIEW_ITEM a booking row.
     */
    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from a load request until setLoaded, so one approach to the end asks only once.
     */
    private boolean loading;
    /**
     * How many rows before the end a load is asked for.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // Worked case: 20 rows with last visible position 15 give 20 <= 20, so a load starts.
            // The totalItemCount > 0 test keeps an empty list from asking.
            if (!loading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
                // Set even when there is no listener, so nothing is asked again until setLoaded.
                loading = true;
            }
        }
    };

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_machine_name, txt_status, txt_delivery_time, txt_contact;
        private ImageView imgMachine;

        public MyViewHolder(View view) {
            super(view);
            imgMachine = (ImageView) view.findViewById(R.id.imgMachine);
            txt_machine_name = (TextView) view.findViewById(R.id.txt_machine_name);
            txt_status = (TextView) view.findViewById(R.id.txt_status);
            txt_delivery_time = (TextView) view.findViewById(R.id.txt_delivery_time);
            txt_contact = (TextView) view.findViewById(R.id.txt_contact);
        }
    }

    public MyBooking_Adapter_User(Context context, List<MyBooking> bookingList, Activity activity) {
        this.context = context;
        this.bookingList = bookingList;
        this.activity = activity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paging works only while the adapter is attached; onDetachedFromRecyclerView removes this
        // same listener instance.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_my_booking, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    /**
     * Call after a page has arrived to allow the next request.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows with a null entry get a ProgressViewHolder, which has no booking to read.
        if (holder instanceof MyViewHolder) {
            MyBooking booking = bookingList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.txt_machine_name.setText(booking.getMachinery_name());
            // Status, delivery time and contact go into formatted string resources. The contact
            // format takes two arguments, the person first and then the number.
            holder1.txt_status.setText(context.getString(R.string.booking_status_is, booking.getBooking_status()));
            holder1.txt_delivery_time.setText(context.getString(R.string.delivery_time_is, booking.getDelivery_time()));
            holder1.txt_contact.setText(context.getString(R.string.contact_is, booking.getContact_person(), booking.getContact_number()));

            // When there is no usable image text, the row shows the bundled machinery drawable;
            // setting it also replaces a picture left on a recycled row.
            if (MarsApplication.validateString(booking.getImage())) {
                Glide.with(activity)
                        .load(booking.getImage())
                        .into(holder1.imgMachine);
            } else {
                holder1.imgMachine.setImageResource(R.drawable.machinery);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return bookingList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row, so the list may hold nulls only as placeholders.
        return bookingList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
