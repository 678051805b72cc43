// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClientOption (not served): only the members the app calls.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    /**
     * These setters ignore their argument here; AMap applies the mode and the one-shot setting.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
