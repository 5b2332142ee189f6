/*
 * Shows products as grid cells in a RecyclerView and asks for the next page as the user nears the
 * end. The constructor's scroll listener calls the OnLoadMoreListener and sets loading once the
 * last visible cell is within visibleThreshold positions of the end. setLoaded clears the flag so
 * the next page can be asked for. When the adapter is attached with a GridLayoutManager,
 * onAttachedToRecyclerView makes the null loading entry span the full row, while each product
 * takes one column.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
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

/**
 * The market place grid (two columns): a product's picture, name and price (its offer, where it
 * has one) per cell; a null entry is the loading row shown while the next page is asked for.
 */
public class MarcketPlace_Adapter extends RecyclerView.Adapter {

    /**
     * Entries may be null for the loading cell; the adapter only reads the list.
     */
    private List<Product> moviesList;
    private Context context;
    private FragmentManager fragmentManager;
    private RecyclerView recyclerView;

    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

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

    public MarcketPlace_Adapter(List<Product> moviesList, FragmentManager fragmentManager, FragmentActivity context, RecyclerView rc) {
        this.moviesList = moviesList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.recyclerView = rc;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so grids pass this check; any
                // other layout manager turns paging off.
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Positions count cells, not grid rows: with 40 cells and cell 35 last visible, 40
                // <= 35 + 5 holds and the next page is asked for.
                if (!loading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered, so nothing more is asked
                    // for until setLoaded runs.
                    loading = true;
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The lookup is installed only if a GridLayoutManager is in place when the adapter is
        // attached; if the grid is set later, the loading cell takes a single column.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 2, a product takes 1 of the 2 columns and the
                    // loading cell takes both, so it fills its own row.
                    return getItemViewType(position) == VIEW_PROG ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_marcket_place_view, parent, false);
            return new MyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progressbar_item, parent, false);
        return new ProgressViewHolder(view);
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Product product = moviesList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            // A null name becomes empty so fromHtml always gets a String; markup or entities in
            // the name are rendered.
            String name = product.getP_name() == null ? "" : product.getP_name();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder1.title.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                holder1.title.setText(Html.fromHtml(name));
            }
            // The offer price shows in place of the regular one when ProductAdapter.hasSpecial
            // accepts p_special. Otherwise p_price shows, and a null price shows as empty text.
            holder1.price.setText(ProductAdapter.hasSpecial(product.getP_special()) ? product.getP_special()
                    : product.getP_price() == null ? "" : product.getP_price());

            String thumb = product.getP_thumb();
            // A null or empty thumb shows the bundled no_media picture, which also replaces
            // whatever a recycled cell showed.
            if (thumb != null && !thumb.isEmpty()) {
                Glide.with(context).load(thumb).into(holder1.imgProduct);
            } else {
                holder1.imgProduct.setImageResource(R.drawable.no_media);
            }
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
        // Null entries are the loading cell; the span lookup relies on this same choice.
        return moviesList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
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
