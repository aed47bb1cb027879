// Stand-in for the AMap maps SDK (com.amap.api.maps): Web Mercator from map points to view pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = 256 * Math.pow(2, map.zoom);
        double x = (worldX(point.longitude) - worldX(map.target.longitude)) * scale + map.view.getWidth() / 2.0;
        double y = (worldY(point.latitude) - worldY(map.target.latitude)) * scale + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
