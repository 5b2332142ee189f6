// Stand-in for Google Maps' Marker: a point on the stand-in GoogleMap. getPosition/setPosition
// read and move it (the map moves the draggable marker when the user drags on the map view);
// remove() takes it off the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private final boolean draggable;
    private final Runnable onChange;
    private final Runnable onRemove;
    private LatLng position;
    private boolean removed;

    /** Stand-in plumbing: made by GoogleMap.addMarker, which passes its redraw and removal hooks. */
    public Marker(MarkerOptions options, Runnable onChange, Runnable onRemove) {
        this.position = options.getPosition();
        this.draggable = options.isDraggable();
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (!removed && onChange != null) {
            onChange.run();
        }
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (onRemove != null) {
                onRemove.run();
            }
        }
    }
}
