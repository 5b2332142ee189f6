/*
 * Shows one thumbnail for each local file path in the given list. Glide loads each path as a file
 * URI, decodes it at a fixed size and center-crops it.
 */
package com.prirato.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prirato.app.R;

import java.util.List;

public class SelectMediaAdapter extends RecyclerView.Adapter<SelectMediaAdapter.MyViewHolder> {
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.image);

        }
    }

    private List<String> bitmapList;

    public SelectMediaAdapter(List<String> bitmapList, Context context) {
        this.bitmapList = bitmapList;
        this.context = context;
        Log.e("the select media ", "called " + bitmapList.size());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_media_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log.e("the bitmap image video ", "" + bitmapList.get(position));
        // The image is decoded at 153 by 160 pixels and center-cropped. Because the memory cache
        // is skipped, a rebind decodes again instead of reusing a cached bitmap, and dontAnimate
        // turns off the fade-in.
        Glide.with(context)
                .load("file://" + bitmapList.get(position))
                .apply(new RequestOptions()
                        .override(153, 160)
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true)
                )
                .into(holder.thumbnail);
        // The thumbnail is set visible on every bind, whether or not the load succeeds.
        holder.thumbnail.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

}
