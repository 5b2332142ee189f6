package com.prirato.app.Interface;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirato.app.RecyclerItemClickListener;

/**
 * RecyclerItemClickListener reporting to a ClickListener: a tap calls onClick, a long press
 * onLongClick, with the row's adapter position.
 */
public class RecyclerViewItemClickListener extends RecyclerItemClickListener {

    public RecyclerViewItemClickListener(Context context, RecyclerView recyclerView, final ClickListener clickListener) {
        super(context, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickListener.onClick(view, position);
            }

            @Override
            public void onLongItemClick(View view, int position) {
                clickListener.onLongClick(view, position);
            }
        });
    }
}
