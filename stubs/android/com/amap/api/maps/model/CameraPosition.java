// Stand-in for the AMap maps SDK (com.amap.api.maps): where the map's camera looks.
package com.amap.api.maps.model;

public class CameraPosition {
    /**
     * Holds only the target here, while AMap's also carries zoom, tilt and bearing.
     */
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
