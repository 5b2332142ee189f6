/*
 * Shows wishlist entries as rows and shows a null entry as a spinning progress row.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. Item rows get the product name rendered as HTML, the price, a
 * formatted model line and a picture loaded through Glide. Both buttons pass the entry's acid to
 * the MyWishList given in the constructor, which does the actual work; the list itself is only
 * read here.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Fragment.MyWishList;
import com.prirato.app.Model.CartItem;
import com.prirato.app.R;

import java.util.ArrayList;

/**
 * The wishlist rows (picture, name, price, model) with "Add to cart" and "Remove", both handed to
 * MyWishList; a null entry is a loading row.
 */
public class WishList_Adapter extends RecyclerView.Adapter {

    private ArrayList<CartItem> moviesList;
    private Context context;
    private MyWishList myWishList;

    /**
     * Row kinds returned by getItemViewType: a null entry gets VIEW_PROG and anything else gets
     * VIEW_ITEM.
     */
    private final int VIEW_ITEM = 1, VIEW_PROG = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, price, model;
        private ImageView imgProduct;
        private Button btnAddCart, btnRemove;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textName);
            price = (TextView) view.findViewById(R.id.textPrice);
            model = (TextView) view.findViewById(R.id.textModel);
            imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
            btnAddCart = (Button) view.findViewById(R.id.btnAddCart);
            btnRemove = (Button) view.findViewById(R.id.btnRemove);
        }
    }

    public WishList_Adapter(ArrayList<CartItem> moviesList, FragmentActivity context, MyWishList myWishList) {
        this.moviesList = moviesList;
        this.context = context;
        this.myWishList = myWishList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_ITEM falls through to the progress layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_wishlist, parent, false);
            return new MyViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.progressbar_item, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            final CartItem item = moviesList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            // A null name becomes "" so Html.fromHtml always gets a string, and markup in the name
            // is rendered rather than shown as text.
            String name = item.getProductname() == null ? "" : item.getProductname();
            // The flag-taking fromHtml exists from API 24 (N); older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder1.title.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                holder1.title.setText(Html.fromHtml(name));
            }
            holder1.price.setText(item.getProductPrice() == null ? "" : item.getProductPrice());
            // The product type, or "" when it is null, is the argument to the R.string.shop_model
            // format string.
            holder1.model.setText(context.getString(R.string.shop_model, item.getProduct_type() == null ? "" : item.getProduct_type()));

            String image = item.getProductimage();
            if (image != null && !image.isEmpty()) {
                Glide.with(context).load(image).into(holder1.imgProduct);
            } else {
                holder1.imgProduct.setImageResource(R.drawable.no_media);
            }

            // Listeners are replaced on each bind, and the final item captured here ties each
            // click to the entry bound now, not to the one a recycled view held before.
            holder1.btnAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myWishList.addtoCart(item.getAcid());
                }
            });
            holder1.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myWishList.removeFromWish(item.getAcid());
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
        return moviesList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
