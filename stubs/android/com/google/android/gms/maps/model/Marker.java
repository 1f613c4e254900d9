package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.List;

/**
 * Stand-in for the Maps SDK's marker: its icon drawn by the map's plain view at its position, the
 * anchor (fractions of the icon) on that point.
 */
public final class Marker {

    private final String id;
    private final LatLng position;
    private final List<Marker> markers;
    private final Runnable redraw;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;

    /**
     * Made by GoogleMap.addMarker: the marker is one of markers, and redraw shows its changes.
     */
    public Marker(String id, MarkerOptions options, List<Marker> markers, Runnable redraw) {
        this.id = id;
        this.markers = markers;
        this.redraw = redraw;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw.run();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        redraw.run();
    }

    /**
     * The plain map view draws no info windows.
     */
    public void showInfoWindow() {
    }

    public void remove() {
        markers.remove(this);
        redraw.run();
    }

    /**
     * Where the icon shows when the position is at the given screen point.
     */
    public RectF getIconRect(Point point) {
        float left = point.x - anchorU * icon.bitmap.getWidth();
        float top = point.y - anchorV * icon.bitmap.getHeight();
        return new RectF(left, top, left + icon.bitmap.getWidth(), top + icon.bitmap.getHeight());
    }

    public void draw(Canvas canvas, Point point) {
        canvas.drawBitmap(icon.bitmap, null, getIconRect(point), null);
    }
}
