// Stand-in for the AMap maps SDK (com.amap.api.maps): keeps the camera, circles and markers and reports camera moves.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    final MapView view;
    LatLng target = new LatLng(49.21, 119.76);
    float zoom = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private boolean loaded;
    private boolean loadedReported;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
        if (loaded) handler.post(this::fireLoaded);
    }

    /**
     * The map counts as loaded once the view has a nonzero size, with no tiles fetched, and
     * fireLoaded lets the listener hear it at most once, even when it is set after loading.
     */
    void laidOut() {
        if (loaded) return;
        loaded = true;
        handler.post(this::fireLoaded);
    }

    private void fireLoaded() {
        if (loadedListener == null || loadedReported) return;
        loadedReported = true;
        loadedListener.onMapLoaded();
    }

    /**
     * Circles and markers are only kept in lists here and never drawn.
     */
    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        CameraPosition position = getCameraPosition();
        handler.post(() -> {
            if (cameraListener == null) return;
            cameraListener.onCameraChange(position);
            cameraListener.onCameraChangeFinish(position);
        });
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
