// Stand-in for the AMap maps SDK (com.amap.api.maps): a marker kept by the map, pinned to a screen point.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private int x;
    private int y;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void setPositionByPixels(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
