/*
 * Touch events are passed to a GestureDetector, and the touch point is mapped to the child view
 * under it. onInterceptTouchEvent is the entry point: it records the RecyclerView in touched and
 * feeds the detector. The detector's onLongPress fires later and reads touched to find the row.
 */
package com.prirato.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into onItemClick and a long press into onLongItemClick, with
 * the row's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * This is the last RecyclerView seen by onInterceptTouchEvent. onLongPress runs from the
     * detector after that call has returned, so it needs this field to locate the row.
     */
    private RecyclerView touched;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes mGestureDetector.onTouchEvent report true on the lifting
                // event of a tap, which is the condition onInterceptTouchEvent tests.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = touched == null ? null : touched.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onLongItemClick(child, touched.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        touched = view;
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The checks short-circuit, so events over empty space never reach the detector. Returning
        // true makes the RecyclerView take the rest of the gesture itself, which goes to the empty
        // onTouchEvent below.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
