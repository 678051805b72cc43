/*
 * Gets a single location fix by running two sources side by side: the AMap client, started 300 ms
 * after each request in single-shot battery-saving mode, and the platform LocationManager on the
 * best enabled provider for the criteria. Whichever listener reports first fills lastLocation, and
 * both listeners ignore anything after that. If a callback is set, the fix goes to it at once and
 * resultSent records the delivery. Twelve seconds after each request a timeout task stops both
 * sources and delivers the stored fix if it has not been sent yet, which covers a callback set
 * after the fix arrived.
 */
package com.zenvavex.coffeelife.location;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.zenvavex.coffeelife.util.AppUtils;

import java.util.Calendar;

public class LocationHelper {

    Context context;
    LocationCallback listener = null;
    LocationManager locationManager = null;

    /**
     * Both Handlers bind to the Looper of the thread that builds the helper, so the helper must be
     * built on a thread with a Looper, such as the main thread.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Permission is checked again before removeUpdates, just as before requesting updates. The
     * manager is dropped only when isLocating() is false. While the caller keeps locating set, the
     * next request reuses the manager and its chosen provider.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (locationClient != null) {
                stopLocation();
            }
            if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && locationManager != null) {
                locationManager.removeUpdates(gpsListener);
            }
            if (!isLocating()) {
                locationManager = null;
            }
            // A fix that arrived while no callback was set is still stored with resultSent false,
            // so it is delivered here. Setting resultSent stops a second delivery of the same fix.
            if (listener != null && !resultSent && lastLocation != null) {
                listener.onLocation(lastLocation);
                resultSent = true;
            }
        }
    };

    /**
     * Set only by the caller; this class reads it only to decide whether the timeout keeps
     * locationManager.
     */
    private boolean locating = false;
    /**
     * Reset to false by requestLocation and set to true once a callback has received the current
     * fix.
     */
    boolean resultSent = false;

    Criteria criteria = null;
    /**
     * Null means no fix yet for the current request; the first fix from either source wins until
     * requestLocation clears it.
     */
    public LocationFix lastLocation;

    Handler handler = new Handler();

    /**
     * Chosen only when locationManager is created, so it stays fixed for as long as the manager is
     * kept.
     */
    String bestProvider = "";

    AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;

    /**
     * Results are dropped when the error code is nonzero, when a fix already exists, or when the
     * coordinates are exactly 0,0. For example, error code 0 with latitude 0 and longitude 0 is
     * skipped, leaving the platform listener or the timeout to provide the answer.
     */
    private AMapLocationListener amapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                if (aMapLocation.getErrorCode() != 0) {
                    return;
                }
                if (lastLocation != null) {
                    return;
                }
                if (aMapLocation == null) {
                    return;
                }
                if (aMapLocation.getLatitude() == 0 && aMapLocation.getLongitude() == 0) {
                    return;
                }
                if (aMapLocation != null) {
                    lastLocation = new LocationFix();
                    // The timestamp is when this helper received the fix, not the source's own fix
                    // time.
                    lastLocation.time = Calendar.getInstance();

                    lastLocation.latitude = aMapLocation.getLatitude();
                    lastLocation.longitude = aMapLocation.getLongitude();
                    lastLocation.altitude = aMapLocation.getAltitude();
                    lastLocation.accuracy = aMapLocation.getAccuracy();
                    lastLocation.bearing = aMapLocation.getBearing();
                    lastLocation.speed = aMapLocation.getSpeed();
                    if (listener != null) {
                        listener.onLocation(lastLocation);
                        resultSent = true;
                    }
                }
            } catch (Exception e) {
                Log.e("gps_error", e.getMessage());
            }
        }
    };

    /**
     * A single final instance so the same listener can later be passed to removeUpdates. The
     * provider callbacks are empty, so a provider being switched off only leaves the wait to the
     * timeout.
     */
    public final LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (lastLocation != null) {
                return;
            }
            if (location != null) {
                try {
                    lastLocation = new LocationFix();
                    lastLocation.time = Calendar.getInstance();

                    lastLocation.latitude = location.getLatitude();
                    lastLocation.longitude = location.getLongitude();
                    lastLocation.altitude = location.getAltitude();
                    lastLocation.accuracy = location.getAccuracy();
                    lastLocation.bearing = location.getBearing();
                    lastLocation.speed = location.getSpeed();
                    if (listener != null) {
                        listener.onLocation(lastLocation);
                        resultSent = true;
                    }
                } catch (Exception e) {
                    Log.e("错误", e.toString());
                }
            }
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }

    };

    /**
     * Coarse accuracy with altitude and bearing required and high power allowed; getBestProvider
     * uses these in requestLocation to pick an enabled provider.
     */
    public LocationHelper(Context context) {
        this.context = context;
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
    }

    /**
     * Does nothing while a client from an earlier request is still alive, that is, until
     * stopLocation has cleared it. With once-location set, the client reports a single result.
     */
    final void startAmapLocation() {
        if (locationClient == null) {

            locationClient = new AMapLocationClient(context);
            locationClient.setLocationListener(amapListener);
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationMode.Battery_Saving);
            clientOption.setOnceLocation(true);
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        }
    }

    /**
     * Clearing the field lets the next startAmapLocation build a new client.
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(amapListener);
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    public boolean isLocating() {
        return locating;
    }

    /**
     * Clears the previous fix, schedules AMap at 300 ms, registers platform updates, and posts the
     * timeout at 12000 ms. A request at t=0 therefore starts AMap at 0.3 s and times out at 12 s.
     * The timeout is posted in finally, so it runs even if setup throws; setup failures are shown
     * as a toast.
     */
    public void requestLocation() {
        lastLocation = null;
        resultSent = false;
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAmapLocation();
                }
            }, 300);
            if (locationManager == null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                bestProvider = locationManager.getBestProvider(criteria, true);
            }
            if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A 12000 ms minimum interval equal to the timeout means the platform source can
                // give at most about one update in a request window, and only after a 10 m move
                // for later ones.
                locationManager.requestLocationUpdates(bestProvider, 12000, 10.0f, gpsListener);
            }

        } catch (Exception e) {
            AppUtils.showToast(e.getMessage());
        } finally {
            timeoutHandler.postDelayed(timeoutTask, 12000);
        }
    }

}
