// Stand-in for the AMap location SDK (com.amap.api.location): reports the position set by the system properties zhalan.lat / zhalan.lng.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Reports one fix from system properties, ignoring options; AMap locates the device and can
     * repeat fixes.
     */
    public void startLocation() {
        AMapLocation location = new AMapLocation(Double.parseDouble(System.getProperty("zhalan.lat", "49.21")),
                Double.parseDouble(System.getProperty("zhalan.lng", "119.76")));
        handler.post(() -> {
            if (listener != null) listener.onLocationChanged(location);
        });
    }

    public void onDestroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
