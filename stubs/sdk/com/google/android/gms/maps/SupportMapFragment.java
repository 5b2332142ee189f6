// Stand-in for Google Maps' SupportMapFragment (android.support.v4.app.Fragment), usable as
// <fragment android:name="com.google.android.gms.maps.SupportMapFragment" .../> in a layout.
// Its view is a plain light green area on which the stand-in GoogleMap draws its markers and
// receives touch drags. getMapAsync(callback) delivers the fragment's single GoogleMap to
// callback.onMapReady, posted to the main looper once the view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map);
        map.attachView(view);
        viewCreated = true;
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        map.attachView(null);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (viewCreated) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private static final class MapView extends View {
        private final GoogleMap map;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return map.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            map.draw(canvas);
        }
    }
}
