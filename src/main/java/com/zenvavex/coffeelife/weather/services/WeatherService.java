/*
 * Shared base for the weather services: it holds the request parameters, builds the signed query
 * URL, and throttles refreshes. refresh() runs the subclass's fetchData on a new thread through a
 * single RefreshTask. That task's handler then records lastUpdateTime and calls the subclass's
 * notifyListeners.
 */
package com.zenvavex.coffeelife.weather.services;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.weather.services.RequestSigner;

import java.util.Calendar;

public abstract class WeatherService {

    public float latitude;

    public float longitude;

    protected String cacheKey;

    /**
     * Subclasses build endpoint by appending their own path to this base.
     */
    public final String baseUrl = "http://203.0.113.5:8080/";

    public String endpoint = "";

    public String t24Param = "";

    public String c5Param = "";

    public String dayParam = "";

    public String hoursParam = "";

    public String appId = "";

    public String secretKey = "YOUR_SECRET_KEY";

    public String nameStartsWith = "";

    public String country = "";

    public String username = "";

    public String maxRows = "";

    public String date = "";

    public String variable = "";

    public String time = "";

    public String units = "";

    public String macAddress = "";

    public boolean useCoordinates = true;

    public String type = "";

    /**
     * Set by RefreshHandler after every fetch attempt. While it is null, refresh always runs.
     */
    protected Calendar lastUpdateTime = null;

    protected Thread updateThread = null;

    /**
     * Created during field initialization and reused by every refresh, so its RefreshHandler binds
     * to the looper of the thread constructing the service.
     */
    private Runnable updateTask = new RefreshTask(this);

    public abstract void fetchData();

    public abstract Boolean notifyListeners();

    public void refresh() {
        try {
            // Skip if the last update is less than 20 minutes old
            if (this.lastUpdateTime != null) {
                Calendar now = Calendar.getInstance();
                // Whole minutes, truncated. For example, 19 min 59 s gives 19 and the refresh is
                // skipped; 20 min gives 20 and a new fetch starts.
                if (Long.valueOf((now.getTimeInMillis() - this.lastUpdateTime.getTimeInMillis()) / (1000 * 60)) < 20) {
                    return;
                }
            }

            if (this.updateThread != null) {
                if (this.updateThread.isAlive()) {
                    // interrupt only signals the old thread. A fetch already in progress may still
                    // finish and send its own notify message.
                    this.updateThread.interrupt();
                }
                this.updateThread = null;
            }

            this.updateThread = new Thread(this.updateTask);
            this.updateThread.start();
        } catch (Exception ex) {
            AppUtils.showToast(ex.getMessage());
        }
    }

    public String buildUrl() {
        // The endpoint ends in "?". With useCoordinates, the coordinates come first, for example
        // "get.xml?lat=31.2&lng=121.5&appid=...&units=m".
        String url = endpoint;
        if (useCoordinates) {
            url += "lat=" + latitude + "&lng=" + longitude;
        }

        if (appId.length() != 0) {
            url += "&appid=" + appId;
        }

        if (date.length() != 0) {
            url += "&date=" + date;
        }

        if (variable.length() != 0) {
            url += "&var=" + variable;
        }

        if (time.length() != 0) {
            url += "&time=" + time;
        }

        if (units.length() != 0) {
            url += "&units=" + units;
        }

        if (hoursParam.length() != 0) {
            url += "&hours=" + hoursParam;
        }

        if (dayParam.length() != 0) {
            url += "&day=" + dayParam;
        }

        if (c5Param.length() != 0) {
            url += "&c5=" + c5Param;
        }

        if (t24Param.length() != 0) {
            url += "&t24=" + t24Param;
        }

        if (macAddress.length() != 0){
            url += "&macaddr=" + macAddress;
        }

        if (nameStartsWith.length() != 0) {
            // These parameters add "&" only when the URL doesn't already end in "?", so each one
            // can start the query by itself.
            if (!url.substring(url.length() - 1).equals("?")) {
                url += "&";
            }

            url += "name_startsWith=" + nameStartsWith;
        }

        if (maxRows.length() != 0) {
            if (!url.substring(url.length() - 1).equals("?")) {
                url += "&";
            }
            url += "maxRows=" + maxRows;
        }

        if (country.length() != 0) {
            if (!url.substring(url.length() - 1).equals("?")) {
                url += "&";
            }
            url += "country=" + country;
        }

        if (username.length() != 0) {
            if (!url.substring(url.length() - 1).equals("?")) {
                url += "&";
            }
            url += "username=" + username;
        }

        if (type.length() != 0) {
            if (!url.substring(url.length() - 1).equals("?")) {
                url += "&";
            }
            url += "type=" + type;
        }

        // The request is signed with the secret key
        String signature = RequestSigner.sign(url, secretKey);
        // The key parameter goes last and is not part of the text that was signed.
        return url + "&key=" + signature;
    }
}
