/*
 * Plain mutable holder for one position reading, filled by LocationHelper and passed to callbacks.
 */
package com.zenvavex.coffeelife.location;

import java.util.Calendar;

public class LocationFix {
    public double latitude;
    public double longitude;
    public double accuracy;
    public double altitude;
    public double speed;
    public double bearing;
    public Calendar time;
}
