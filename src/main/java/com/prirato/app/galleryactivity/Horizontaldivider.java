/*
 * Adds a fixed left gap before each RecyclerView item, so items laid out in a row are spaced apart
 * by that width.
 */
package com.prirato.app.galleryactivity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Horizontaldivider extends RecyclerView.ItemDecoration {

    private final int horizontalSpaceWidth;

    public Horizontaldivider(int horizontalSpaceWidth) {
        this.horizontalSpaceWidth = horizontalSpaceWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Only the left inset is set, so a width of 8 puts 8 pixels before every item, including
        // the first.
        outRect.left = horizontalSpaceWidth;

    }
}
