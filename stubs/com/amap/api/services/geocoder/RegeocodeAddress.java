// Stand-in for AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress (not served): only the
// members the app calls.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    /**
     * Always empty here; AMap fills these from its answer.
     */
    private String formatAddress = "";
    private String province = "";
    private String city = "";

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
