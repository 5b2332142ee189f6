// Stand-in for Google Maps' GoogleMap, drawn by SupportMapFragment's plain view (no tiles). It
// keeps the camera (target and zoom) and the markers: moveCamera/animateCamera apply the update
// at once (animateCamera then posts callback.onFinish()), addMarker returns a Marker.
// A touch drag on the map view moves the last added draggable marker: ACTION_DOWN calls
// onMarkerDragStart, ACTION_MOVE moves it under the finger and calls onMarkerDrag, ACTION_UP (or
// CANCEL) sets it to the point under the finger and calls onMarkerDragEnd.
// Pixels map to degrees linearly around the camera target, 360 / (256 * 2^zoom) degrees per
// pixel, north up. setMyLocationEnabled and UiSettings only store flags.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View view;
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private OnMarkerDragListener markerDragListener;
    private boolean myLocationEnabled;
    private Marker dragged;

    GoogleMap() {
        markerPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
    }

    /** Called by SupportMapFragment whenever it (re)creates its view. */
    void attachView(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        redraw();
    }

    /**
     * Unlike Google Maps, durationMs is ignored and the camera jumps at once, and onCancel is
     * never called; the real map animates over the duration and calls onCancel when another camera
     * change interrupts the animation.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                redraw();
            }
        }, new Runnable() {
            @Override
            public void run() {
                markers.remove(holder[0]);
                if (dragged == holder[0]) {
                    dragged = null;
                }
                redraw();
            }
        });
        holder[0] = marker;
        markers.add(marker);
        redraw();
        return marker;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        this.markerDragListener = listener;
    }

    /**
     * Only stores the flag: no location dot or button appears and no permission is checked,
     * whereas Google Maps throws a SecurityException when the app holds no location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- used by SupportMapFragment's view ----

    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Unlike Google Maps, where a drag starts only with a long press on the marker itself,
            // any touch down anywhere on the view picks the most recently added draggable marker.
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (int i = markers.size() - 1; i >= 0; i--) {
                    if (markers.get(i).isDraggable()) {
                        dragged = markers.get(i);
                        break;
                    }
                }
                if (dragged == null) {
                    return false;
                }
                if (view != null && view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(dragged);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.setPosition(fromScreen(event.getX(), event.getY()));
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDrag(dragged);
                    }
                }
                return dragged != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Marker marker = dragged;
                dragged = null;
                if (marker == null) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    marker.setPosition(fromScreen(event.getX(), event.getY()));
                }
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragEnd(marker);
                }
                return true;
            default:
                return dragged != null;
        }
    }

    void draw(Canvas canvas) {
        if (view == null) {
            return;
        }
        float radius = 8 * view.getResources().getDisplayMetrics().density;
        double degreesPerPixel = degreesPerPixel();
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (view.getWidth() / 2.0 + (p.longitude - target.longitude) / degreesPerPixel);
            float y = (float) (view.getHeight() / 2.0 - (p.latitude - target.latitude) / degreesPerPixel);
            canvas.drawCircle(x, y, radius, markerPaint);
        }
    }

    private LatLng fromScreen(float x, float y) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        double degreesPerPixel = degreesPerPixel();
        return new LatLng(target.latitude - (y - height / 2.0) * degreesPerPixel,
                target.longitude + (x - width / 2.0) * degreesPerPixel);
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2.0, zoom));
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }
}
