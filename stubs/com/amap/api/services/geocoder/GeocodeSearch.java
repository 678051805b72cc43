// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (not served): only the
// members the app calls. It keeps the listener; no query is ever sent, so it never answers.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
