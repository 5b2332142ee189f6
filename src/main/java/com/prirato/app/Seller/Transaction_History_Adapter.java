/*
 * Binds Order rows and progress placeholders to a RecyclerView and drives paging from the scroll
 * position. A null entry in the shared list uses the progress layout, and every other entry fills
 * the transaction row layout. On the first item bind, the adapter attaches a scroll listener. That
 * listener calls the OnLoadMoreListener when the last visible row is within visibleThreshold of
 * the end. It then sets loading, so no second call fires until the owner calls setLoaded.
 */
package com.prirato.app.Seller;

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

import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.Order;
import com.prirato.app.R;

import java.util.List;

public class Transaction_History_Adapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * With 20 items, a load starts once the last visible position reaches 15, since 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from a load request until setLoaded; it starts false, so the first scroll near the end
     * can trigger a load.
     */
    private boolean loading;
    /** Whether the scroll listener that asks for the next page is on the list yet. */
    private boolean scrollListenerAdded;
    private OnLoadMoreListener onLoadMoreListener;
    private FragmentManager fragmentManager;
    /**
     * The caller's list itself, read on every bind and count, so the owner must notify after
     * changing it.
     */
    private List<Order> moviesList;
    private Context context;
    private RecyclerView recyclerView;
    public Transaction_History_Adapter(List<Order> moviesList,FragmentManager fragmentManager, FragmentActivity context, RecyclerView recyclerView) {
        this.moviesList = moviesList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType comes from getItemViewType, so null entries get the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.seller_transaction_design, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            final Order movie = moviesList.get(position);
            final MyViewHolder myViewHolder = ((MyViewHolder) holder);
            myViewHolder.date.setText(movie.getDate());
            // Each view shows the Order field the fragment packed it into: name holds the order
            // id, quantity the commission, image the description and status the sub-total.
            myViewHolder.order.setText("ORDER #" + movie.getName());
            myViewHolder.total.setText(""+movie.getTotal());
            myViewHolder.commition.setText(""+movie.getQuatity());
            myViewHolder.desc.setText(""+movie.getImage());
            final String status_id = movie.getStatus();
            myViewHolder.subtotal.setText(""+status_id);

            // The same completed icon is set for every row.
            myViewHolder.status_image.setImageResource(R.drawable.ic_complete);
            // The cast holds because the fragment installs a LinearLayoutManager before setting
            // this adapter.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // added on the first bind only: every row is bound, and one listener is enough
            if (scrollListenerAdded) {
                return;
            }
            scrollListenerAdded = true;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Checked on every scroll, including upward ones, so any position within five
                    // rows of the end can start a load while none is pending.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set after the callback, so this request stays the only one until
                        // setLoaded clears the flag.
                        loading = true;
                    }
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts the null progress row while one is present.
        return moviesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return moviesList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView date, order,subtotal,commition,total,desc;
        private ImageView status_image;

        public MyViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.date);
            order = (TextView) view.findViewById(R.id.order_id);
            subtotal = (TextView) view.findViewById(R.id.txtSubTotal);
            commition = (TextView) view.findViewById(R.id.commition);
            total = (TextView) view.findViewById(R.id.total);
            desc = (TextView) view.findViewById(R.id.desc);
            status_image = (ImageView) view.findViewById(R.id.status_image);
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
