/*
 * Shows machines offered for hire in a RecyclerView and asks for the next page when the user
 * scrolls near the end. A scroll listener added in the constructor calls the OnLoadMoreListener
 * once the last visible row comes within visibleThreshold rows of the end. It then sets loading,
 * which blocks further requests until the owner calls setLoaded. A null entry is shown as a
 * spinner row; every other entry shows name, company, place, distance, cost with its unit, the
 * offering user and a picture.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import com.prirato.app.Model.Machinary_User;
import com.prirato.app.R;

import java.util.List;

/**
 * A paged list of machines for hire. A null entry stands for the loading row at the end.
 */
public class Machinery_Adapter_User extends RecyclerView.Adapter {

    /**
     * Entries may be null for the loading row; the adapter only reads the list.
     */
    private List<Machinary_User> machineList;
    private Context context;
    private FragmentManager fragmentManager;
    private RecyclerView recyclerView;

    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Prevents asking twice for the same page: it is true from the load-more call until setLoaded.
     */
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_machine_name, txt_company, txt_location, txt_distance, txt_cost, txt_username;
        private ImageView imgMachine;

        public MyViewHolder(View view) {
            super(view);
            imgMachine = (ImageView) view.findViewById(R.id.imgMachine);
            txt_machine_name = (TextView) view.findViewById(R.id.txt_machine_name);
            txt_company = (TextView) view.findViewById(R.id.txt_company);
            txt_location = (TextView) view.findViewById(R.id.txt_location);
            txt_distance = (TextView) view.findViewById(R.id.txt_distance);
            txt_cost = (TextView) view.findViewById(R.id.txt_cost);
            txt_username = (TextView) view.findViewById(R.id.txt_username);
        }
    }

    public Machinery_Adapter_User(List<Machinary_User> machineList, FragmentManager fragmentManager, FragmentActivity context, RecyclerView rc) {
        this.machineList = machineList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.recyclerView = rc;

        // The layout manager is cast without a type check, so the RecyclerView needs a
        // LinearLayoutManager, or a subclass of it, set before the first scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 30 rows and row 25 last visible, 30 <= 25 + 5 holds, so a page is
                // asked for. An empty list never asks.
                if (!loading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // This is set even without a listener, so scrolling stays quiet until
                    // setLoaded.
                    loading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_machinery_user, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    /**
     * Must be called once a page has arrived; until then no further page is asked for.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Machinary_User machine = machineList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.txt_machine_name.setText(machine.getMachinery_name());
            holder1.txt_company.setText(machine.getCompany_name());
            holder1.txt_location.setText(machine.getLocation());
            holder1.txt_distance.setText(context.getString(R.string.distance_km, machine.getDistance()));
            // Example: an amount of 500 with cost type "1" shows the rupee sign, 500 and the
            // per-acre text.
            holder1.txt_cost.setText("\u20B9 " + machine.getCost_amount() + " " + costTypeText(machine.getCost_type()));
            holder1.txt_username.setText(context.getString(R.string.offered_by, machine.getUsername()));

            // When MarsApplication.validateString rejects the image string, the bundled machinery
            // picture is used. It is set explicitly, so a recycled row does not keep the previous
            // machine's picture.
            if (MarsApplication.validateString(machine.getImage())) {
                Glide.with(context)
                        .load(machine.getImage())
                        .into(holder1.imgMachine);
            } else {
                holder1.imgMachine.setImageResource(R.drawable.machinery);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Maps the cost type code to its unit text: "0" gives fixed and "1" gives per acre. Anything
     * else, null included, gives per hour.
     */
    private String costTypeText(String costType) {
        if ("0".equals(costType)) {
            return context.getString(R.string.cost_fixed);
        } else if ("1".equals(costType)) {
            return context.getString(R.string.cost_per_acre);
        }
        return context.getString(R.string.cost_per_hour);
    }

    @Override
    public int getItemCount() {
        return machineList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means the loading row.
        return machineList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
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
