// Stand-in for the AMap maps SDK (com.amap.api.maps): map controls (nothing to show here).
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
