/*
 * createView must run before any drawing, projection or snapshot, as each uses the single view it
 * builds. Markers live in one list shared with every Marker along with the redraw task, which only
 * posts an invalidate. Taps go to the last-added marker whose icon holds the point.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's map: a plain view that draws the markers' icons where the camera
 * puts them and reports taps on them. It draws no tiles, buildings, indoor maps, my-location dot
 * or info windows, so those switches change nothing. Camera moves take effect at once and are
 * reported on the main looper.
 */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.postInvalidate();
        }
    };
    private int markerCount;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private View view;

    View createView(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                Projection projection = getProjection();
                for (Marker marker : markers) {
                    marker.draw(canvas, projection.toScreenLocation(marker.getPosition()));
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && onMarkerClickListener != null) {
                    Projection projection = getProjection();
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        Marker marker = markers.get(i);
                        if (marker.getIconRect(projection.toScreenLocation(marker.getPosition())).contains(event.getX(), event.getY())) {
                            // The listener's return value is ignored here; when it is false, the
                            // SDK also centres the camera on the marker and opens its info window.
                            onMarkerClickListener.onMarkerClick(marker);
                            break;
                        }
                    }
                }
                return true;
            }
        };
        view.setBackgroundColor(0xFFE8E4DA);
        return view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view);
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = update.position;
        camera = position;
        redraw.run();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    /**
     * Moves at once, then calls back on the main looper.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markerCount++, options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw.run();
    }

    /**
     * Draws the map view into a bitmap, delivered on the main looper.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
