/*
 * Shows products in a RecyclerView, one row each with picture, decoded name, plain-text
 * description and price, and asks for more as scrolling nears the end. The constructor attaches a
 * scroll listener to the given list. Near the end, that listener posts onLoadMore to the list's
 * message queue and sets loading, and the owner calls setLoaded after adding the next page.
 * getItemViewType maps null entries to a spinner row. A tap on a product row starts
 * Product_Detail_Activity with the product id as a String extra named "p_id".
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.prirato.app.Product_Detail_Activity;
import com.prirato.app.R;

import java.util.List;

/**
 * A paged product list (picture, name, price or offer price, short description); a tap on a row
 * opens the product's detail, and a null entry is the loading row shown while the next page is
 * asked for.
 */
public class ProductAdapter extends RecyclerView.Adapter {

    private List<Product> moviesList;
    private Context context;
    private FragmentManager fragmentManager;
    private RecyclerView recyclerView;

    /**
     * VIEW_PROG marks the null placeholder row.
     */
    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a load is requested; only setLoaded clears it.
     */
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, price, special, description;
        private ImageView imgProduct;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textName);
            price = (TextView) view.findViewById(R.id.textPrice);
            special = (TextView) view.findViewById(R.id.textSpecial);
            description = (TextView) view.findViewById(R.id.textDescription);
            imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
        }
    }

    public ProductAdapter(List<Product> moviesList, FragmentManager fragmentManager, FragmentActivity context, RecyclerView rc) {
        this.moviesList = moviesList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.recyclerView = rc;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a LinearLayoutManager offers findLastVisibleItemPosition, so with any other
                // manager the listener does nothing.
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 30 rows, last visible position 25 gives 30 <= 30 and starts a
                // load, while position 24 gives 30 <= 29 and does not. An empty list never asks.
                if (!loading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        // the listener adds the loading row: not inside a scroll callback, where
                        // the list may be laying out and would drop the change
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                onLoadMoreListener.onLoadMore();
                            }
                        });
                    }
                    // Set at once, before the posted call runs, so scroll events in between do not
                    // post it again.
                    loading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_product, parent, false);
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
            final Product product = moviesList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.title.setText(fromHtml(product.getP_name()));
            // Decoded twice so that tags sent as entities end up as plain text. For example,
            // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>", which the second pass turns into a bold
            // "Hi". toString then drops the style and trim removes whitespace at the edges.
            holder1.description.setText(fromHtml(fromHtml(product.getP_description()).toString()).toString().trim());

            // A null price shows as empty text.
            String price = product.getP_price() == null ? "" : product.getP_price();
            // With an offer, the offer price is shown and the regular price is struck through, for
            // example special "80" beside a struck "100".
            if (hasSpecial(product.getP_special())) {
                holder1.special.setVisibility(View.VISIBLE);
                holder1.special.setText(product.getP_special());
                holder1.price.setText(price);
                holder1.price.setPaintFlags(holder1.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder1.special.setVisibility(View.GONE);
                holder1.price.setText(price);
                // The flag is cleared explicitly because a recycled row may still carry the
                // strike-through.
                holder1.price.setPaintFlags(holder1.price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            String thumb = product.getP_thumb();
            // Rows without a thumbnail show no_media, which also replaces a picture left from a
            // recycled row.
            if (thumb != null && !thumb.isEmpty()) {
                Glide.with(context).load(thumb).into(holder1.imgProduct);
            } else {
                holder1.imgProduct.setImageResource(R.drawable.no_media);
            }

            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, Product_Detail_Activity.class);
                    // The id is concatenated into a String, so the detail screen reads "p_id" as a
                    // String extra.
                    i.putExtra("p_id", "" + product.getP_id());
                    context.startActivity(i);
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The server sends an empty text, "false" or "0" when there is no offer price.
     */
    static boolean hasSpecial(String special) {
        // Null and the text "null" also mean no offer. The text checks ignore case except for "0":
        // "FALSE" counts as no offer, while "0.00" counts as an offer.
        return special != null && !special.isEmpty() && !special.equalsIgnoreCase("false")
                && !special.equalsIgnoreCase("null") && !special.equals("0");
    }

    /**
     * Null yields empty text. On API 24 and up the overload that takes a flag is used, and before
     * that the older one.
     */
    private static CharSequence fromHtml(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        //noinspection deprecation
        return Html.fromHtml(text);
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading row.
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
