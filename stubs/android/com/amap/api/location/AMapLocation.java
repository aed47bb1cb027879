// Stand-in for the AMap location SDK (com.amap.api.location): one position fix.
package com.amap.api.location;

public class AMapLocation {
    private final double latitude;
    private final double longitude;

    AMapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Always 0 here, while AMap gives a nonzero code when locating fails.
     */
    public int getErrorCode() {
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
