// Stand-in for the AMap maps SDK (com.amap.api.maps): a circle kept by the map.
package com.amap.api.maps.model;

import android.location.Location;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public boolean contains(LatLng point) {
        float[] meters = new float[1];
        Location.distanceBetween(options.center.latitude, options.center.longitude, point.latitude, point.longitude, meters);
        return meters[0] <= options.radius;
    }
}
