// Stand-in for AMap location SDK's com.amap.api.location.AMapLocation (not served): only the members the app calls.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * Always 0 here; AMap reports the fix's own error code.
     */
    public int getErrorCode() {
        return 0;
    }
}
