// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient (not served), a device
// location service: it never reports a fix, so the app's own GPS path (Android's LocationManager)
// gives the location.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /**
     * Empty here, while AMap starts locating and calls back the listener.
     */
    public void startLocation() {
    }

    public void stopLocation() {
    }

    public void onDestroy() {
    }
}
