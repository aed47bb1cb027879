// Stand-in for the AMap maps SDK (com.amap.api.maps): a marker icon (a drawable resource).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
