// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeResult (not served): only the
// members the app calls.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private RegeocodeAddress regeocodeAddress;

    /**
     * Always null here, unlike AMap.
     */
    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
