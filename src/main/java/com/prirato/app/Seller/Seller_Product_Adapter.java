/*
 * Binds each seller Product in the shared list to a card showing its name, approval status, prices
 * and thumbnail, with edit and delete buttons. The list is the same object that
 * Seller_Product_List fills and clears, so rows change only after that fragment calls
 * notifyDataSetChanged. Delete asks for confirmation and then passes the product id and row
 * position to the fragment's callDelete. Edit starts Activity_Edit_Post_Product with the id as a
 * String extra. onCreateViewHolder inflates the same card layout whatever view type it is given.
 */
package com.prirato.app.Seller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.Product;
import com.prirato.app.R;

import java.util.List;

public class Seller_Product_Adapter extends RecyclerView.Adapter {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    private FragmentManager fragmentManager;
    private Context context;
    private Seller_Product_List fragment;

    /**
     * Assigned by reference in the constructor, so removals and additions made by
     * Seller_Product_List through its own pList field are what this adapter counts and binds.
     */
    private List<Product> moviesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title, text, price, product_special_price_adapter;
        private LinearLayout dotsLayout;
        private ImageView btnEdit, btnDelete;
        private ViewPager view_pager;
        private ImageView imgProduct;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.textName);
            text = (TextView) view.findViewById(R.id.text);
            price = (TextView) view.findViewById(R.id.product_price_adapter);
            product_special_price_adapter = (TextView) view.findViewById(R.id.product_special_price_adapter);
            view_pager = (ViewPager) view.findViewById(R.id.view_pager);
            dotsLayout = (LinearLayout) view.findViewById(R.id.pager_dots);
            btnEdit = (ImageView) view.findViewById(R.id.imgEdit);
            btnDelete = (ImageView) view.findViewById(R.id.imgDelete);
            imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
            // Hidden once when the holder is built and never shown again during binding, so each
            // card shows the single imgProduct thumbnail instead of a pager.
            view_pager.setVisibility(View.GONE);
        }
    }

    /**
     * context must be the hosting activity: it is used for Glide loads, for building the delete
     * dialog and for starting the edit activity. fragment is the target that receives delete
     * requests.
     */
    public Seller_Product_Adapter(List<Product> moviesList, FragmentManager fragmentManager, FragmentActivity context, Seller_Product_List fragment) {
        this.moviesList = moviesList;
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's root params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_product_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Product product = moviesList.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        myViewHolder.title.setText(product.getP_name());
        myViewHolder.btnEdit.setVisibility(View.VISIBLE);

        // the description field carries the approval flag
        if (product.getP_description().equalsIgnoreCase("1")) {
            myViewHolder.text.setText("Product approval : Yes");
        } else {
            myViewHolder.text.setText("Product approval : No");
        }

        // Replaces the plain name set above with HTML-parsed text, so entities such as &amp; show
        // as characters. From API N the overload needs an explicit mode; older versions only have
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            myViewHolder.title.setText(Html.fromHtml(product.getP_name(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            myViewHolder.title.setText(Html.fromHtml(product.getP_name()));
        }
        myViewHolder.price.setText(product.getP_price());
        myViewHolder.product_special_price_adapter.setText(product.getP_special());

        // The price strings are compared as text, ignoring case. Equal means no discount, and only
        // the regular price shows. For price "100" and special "80", the regular price is drawn
        // struck through and the special is shown beside it. "100" and "100.00" count as
        // different.
        if (product.getP_price().equalsIgnoreCase(product.getP_special())) {
            myViewHolder.price.setText(product.getP_price());
            myViewHolder.product_special_price_adapter.setVisibility(View.GONE);

            Log.e("UNCUT : ", product.getP_price() + "---UNCUT---" + product.getP_special());
        } else {
            Log.e("CUT : ", product.getP_price() + "---CUT---" + product.getP_special());
            myViewHolder.price.setPaintFlags(myViewHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            myViewHolder.product_special_price_adapter.setVisibility(View.VISIBLE);
        }

        if(!product.getP_thumb().equalsIgnoreCase(null) || product.getP_thumb() != null || !product.getP_thumb().isEmpty()) {
            // Glide loads the product's image string asynchronously into this holder's thumbnail
            // view.
            Glide.with(context).load(product.getP_thumb()).into(myViewHolder.imgProduct);
        }

        myViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                // From Lollipop the dialog uses the platform Material alert theme; older versions
                // use the default builder theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(context);
                }
                builder.setMessage("Are you sure you want to remove this product?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the one captured when this row was bound. callDelete
                                // calls notifyDataSetChanged, which rebinds the visible rows, so
                                // later rows pick up their shifted positions before they can be
                                // tapped again.
                                fragment.callDelete(product.getP_id(), position);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        myViewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Activity_Edit_Post_Product.class);
                // Concatenating with "" makes the extra a String, so the receiving activity must
                // read "id" as a String.
                intent.putExtra("id", "" + product.getP_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on every call, so the count drops to 0 as soon as the
        // fragment clears pList.
        return moviesList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so holders are only reused between bindings of
        // the same position. onCreateViewHolder ignores the type.
        return position;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
