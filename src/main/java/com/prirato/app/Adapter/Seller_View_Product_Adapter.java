/*
 * Lists a seller's products one page at a time. A non-null entry becomes a product row (name
 * rendered from HTML, price, thumbnail) and a null entry becomes a spinner row. The first product
 * bind adds a scroll listener to the given RecyclerView. When the last visible row comes within
 * five of the end, it calls the load-more listener and sets loading. The caller must call
 * setLoaded after adding a page, or no further page is requested.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.Product;
import com.prirato.app.R;

import java.util.List;

public class Seller_View_Product_Adapter extends RecyclerView.Adapter {

    private List<Product> moviesList;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * The bind method needs this to read the layout manager, which must be a LinearLayoutManager
     * or the cast throws ClassCastException.
     */
    private RecyclerView recyclerView;

    /**
     * These are the view-type codes that getItemViewType returns and onCreateViewHolder switches
     * on.
     */
    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Loading is true from the moment a page is requested until setLoaded, which blocks repeat
     * requests while the user keeps scrolling.
     */
    private boolean loading;
    private int visibleThreshold = 5;
    /**
     * Both values are refreshed on every scroll event, just before the threshold test.
     */
    private int lastVisibleItem, totalItemCount;
    /** Whether the scroll listener that asks for the next page is on the list yet. */
    private boolean scrollWatched;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, price;
        private ImageView imgProduct;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textName);
            price = (TextView) view.findViewById(R.id.textPrice);
            imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
        }
    }

    public Seller_View_Product_Adapter(List<Product> moviesList, FragmentManager fragmentManager, FragmentActivity context, RecyclerView rc) {
        this.moviesList = moviesList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.recyclerView = rc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_marcket_place_view, parent, false);

            viewHolder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);

            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;

    }

    /**
     * Call this once the new page is in the list; until then scrolling triggers no further load.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Product product = moviesList.get(position);
            final MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.title.setText(product.getP_name());
            // Joining the price to an empty string shows it through its string form, whatever its
            // type.
            holder1.price.setText("" + product.getP_price());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder1.title.setText(Html.fromHtml(product.getP_name(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                holder1.title.setText(Html.fromHtml(product.getP_name()));
            }

            // With a null or empty thumbnail no load starts, so a recycled holder keeps the
            // picture it had before.
            if (product.getP_thumb() != null && !product.getP_thumb().isEmpty()) {
                Glide.with(context)
                        .load(product.getP_thumb())
                        .into(holder1.imgProduct);
            }

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // added on the first bind only: every row is bound, and one listener is enough
            if (scrollWatched) {
                return;
            }
            scrollWatched = true;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items, a last visible position of 15 gives 20 <= 15 + 5, so
                    // the next page is requested. At position 14, 20 <= 19 is false and nothing
                    // happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Loading is set even when no listener is registered, so from then on
                        // nothing more is requested until setLoaded is called.
                        loading = true;
                    }
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at a position is drawn as the spinner row.
        return moviesList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The listener may be set after construction, because it is checked for null only when the
     * threshold is reached.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
