// Stand-in for the AMap maps SDK (com.amap.api.maps): settings of a marker.
package com.amap.api.maps.model;

public class MarkerOptions {
    float anchorU;
    float anchorV;
    BitmapDescriptor icon;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
