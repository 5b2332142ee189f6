/*
 * Shows a list of orders in a RecyclerView, with a loading row for paging. The scroll listener is
 * registered on the list passed in, the first time an order row is bound, and scrollWatched makes
 * sure it is added only once. Near the end of the list the listener calls onLoadMore and sets
 * loading. setLoaded clears that flag once the owner has added the next page, and a null entry in
 * orderList shows as a spinner row.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.Order;
import com.prirato.app.R;

import java.util.List;

/**
 * Order list rows (id, date, customer, status, product count, total); a null entry stands for the
 * loading row at the bottom.
 */
public class Order_History_Adapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    /**
     * Set once the scroll listener is on recyclerView, and never cleared.
     */
    private boolean scrollWatched;
    private OnLoadMoreListener onLoadMoreListener;
    private FragmentManager fragmentManager;
    private List<Order> orderList;
    private Context context;
    /**
     * The list the paging listener attaches to. It comes from the caller, not from
     * onAttachedToRecyclerView.
     */
    private RecyclerView recyclerView;

    public Order_History_Adapter(List<Order> orderList, FragmentManager fragmentManager, FragmentActivity context, RecyclerView recyclerView) {
        this.orderList = orderList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_history, parent, false);
            return new MyViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
        return new ProgressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Order order = orderList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Order number and product count go into formatted string resources; date, name,
            // status and total are shown as given.
            myViewHolder.orderId.setText(context.getString(R.string.cart_order_number, order.getO_id()));
            myViewHolder.date.setText(order.getDate());
            myViewHolder.name.setText(order.getName());
            myViewHolder.status.setText(order.getStatus());
            myViewHolder.products.setText(context.getString(R.string.cart_products_value, order.getQuatity()));
            myViewHolder.total.setText(order.getTotal());
            // Runs on every order row bind, but only the first call adds the listener. A list that
            // never binds an order row gets no paging.
            watchScroll();
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /** Asks the listener for more rows once the last visible row is near the end of the list. */
    private void watchScroll() {
        if (scrollWatched) {
            return;
        }
        scrollWatched = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: 12 rows with last visible position 7 give 12 <= 12, so a load starts.
                // An empty list (0 rows, last visible -1) gives 0 <= 4, so it also asks.
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Blocks further requests until setLoaded.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading row.
        return orderList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Lets the next scroll near the end ask for more rows again. */
    public void setLoaded() {
        loading = false;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView orderId, date, name, status, products, total;

        public MyViewHolder(View view) {
            super(view);
            orderId = (TextView) view.findViewById(R.id.order_id);
            date = (TextView) view.findViewById(R.id.date);
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            products = (TextView) view.findViewById(R.id.products);
            total = (TextView) view.findViewById(R.id.total);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
