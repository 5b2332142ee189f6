/*
 * Shows a list of image entries in RecyclerView rows and turns a tap on a row's close icon into a
 * broadcast. onCreateViewHolder inflates a row, and TextViewHolder finds its views.
 * onBindViewHolder then loads the entry's picture through the shared image loader, from a local
 * file or from the address as given, and wires the close icon. The list is kept by reference, so
 * entries its owner changes show here after the adapter is notified.
 */
package com.prirato.app.galleryactivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirato.app.MarsApplication;
import com.prirato.app.R;
import com.prirato.app.Seller.Moreimagespojo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class Moreimages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ImageLoader imageLoader;
    private ArrayList<Moreimagespojo> posts;
    private Activity activity;

    public Moreimages(Activity activity, ArrayList<Moreimagespojo> posts) {
        this.activity = activity;
        this.posts = posts;

        // One loader is taken from the application object, so every row goes through the same
        // loader.
        imageLoader = MarsApplication.getInstance().getImageLoader();
        Log.e("the here", "");
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moreimageitem, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {

        // The cast holds because onCreateViewHolder always returns a TextViewHolder, whatever the
        // view type.
        final TextViewHolder textViewHolder = (TextViewHolder) holder1;

        Log.e("the image ", "" + posts.get(position).getImage());
        if (posts.get(position).isGallery()) {
            imageLoader.displayImage("file://" + posts.get(position).getImage(),
                    textViewHolder.productimage, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                            // The placeholder replaces whatever a recycled row last showed until
                            // the new image arrives.
                            textViewHolder.productimage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
        } else {

            imageLoader.displayImage(posts.get(position).getImage(),
                    textViewHolder.productimage, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            textViewHolder.productimage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
        }


        textViewHolder.closeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the position captured when this row was bound, for example 2 for the
                // third row. del marks the broadcast as a removal request.
                Intent in = new Intent("start.fragment.more");
                in.putExtra("del", true);
                in.putExtra("pos", position);
                activity.sendBroadcast(in);

            }
        });


    }

    /**
     * The row's views are looked up once here, so binding does not search the layout again.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {
        public ImageView productimage;
        public ImageView closeicon;
        public RelativeLayout parentlayout;

        public TextViewHolder(View v) {
            super(v);
            productimage = (ImageView) v.findViewById(R.id.productimage);
            closeicon = (ImageView) v.findViewById(R.id.delete);
            parentlayout = (RelativeLayout) v.findViewById(R.id.addproductlay);
        }
    }
}
