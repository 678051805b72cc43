/*
 * Estimates the day's sunrise and sunset for a longitude and latitude and returns each as an hour
 * and a minute. calculateSunTimes turns the calendar date into a day number. computeSunEvent then
 * gets the sun's position for that day through computeEquatorialCoordinates and
 * computeSunPosition, and finds the hour angle at which the sun crosses the given altitude.
 * Results pass between these methods through the static fields written by the setters, not through
 * the Double parameters, so each step reads what the step before it stored. Times come out as
 * fractional hours and are split into hour and minute, with a fixed 8 added to the hour.
 */
package com.zenvavex.coffeelife.util;

import java.util.Calendar;

public class SunCalculator {
    static Double sunriseHour = 0.0;
    static Double sunsetHour = 0.0;
    static Double rightAscension = 0.0;
    static Double declination = 0.0;
    static Double sunDistance = 0.0;
    static Double sunLongitude = 0.0;

    /**
     * Multiplying by this divides by 360, which is how the two normalizers use it.
     */
    private static Double hoursPerSiderealDay = 1.0 / 360.0;
    private static Double degreesPerRadian = 180.0 / Math.PI;
    private static Double radiansPerDegree = Math.PI / 180.0;


    private static int computeSunEvent( // Return codes: -1 never rises, 1 always up, 0 normal
            long julianDate, // Day number
            float longitude,
            float latitude,
            Double zenith, // Sun's altitude at sunrise/sunset (degrees)
            int sunriseFlag, // Non-zero: correct for the sun's upper limb
            Double sunriseTime,
            Double sunsetTime) {

        // Approximate time.

        Double approximateTime = (double) julianDate + 0.5 - (longitude / 360.0);
        // Sun's mean longitude.

        Double meanLon = meanLongitude(approximateTime) + 180.0;
        // Mean longitude plus the observer's longitude, brought into the range 0 to 360 degrees.
        Double sunLon = normalizeDegrees360(meanLon + longitude);
        // This call writes rightAscension, declination and sunDistance through the setters, and
        // the lines below read those statics, so it must come first.
        computeEquatorialCoordinates(approximateTime, rightAscension, declination, sunDistance);
        Double adjustedZenith = zenith;
        if (sunriseFlag != 0) {
            // When the flag is set, the target altitude is lowered by 0.2666 divided by the
            // distance just computed.
            adjustedZenith = zenith - 0.2666 / sunDistance;
        }
        // Hour angle.

        Double solarHour;
        Double hourAngle;
        int value = -1; // If the sun is never up
        // The angle difference is normalized to -180..180 degrees and divided by 15 degrees per
        // hour: a difference of 30 gives 12 - 2 = 10.
        solarHour = 12.0 - normalizeDegrees180(sunLon - rightAscension) / 15.0;
        Double x = sinDegrees(adjustedZenith) - sinDegrees((double) latitude) * sinDegrees(declination);
        Double y = cosDegrees((double) latitude) * cosDegrees(declination);

        // At or above 1 the return stays -1 and the hour angle is 0, so sunrise and sunset both
        // equal solarHour. At or below -1 they lie 12 hours either side of it.
        if (x / y >= 1.0) {
            hourAngle = 0.0; // Sun never rises
        } else {
            if (x / y <= -1.0) {
                value = 1; // Sun always up
                hourAngle = 12.0;
            } else {
                // Arc cosine in degrees, turned into hours by dividing by 15: 90 degrees gives 6,
                // placing sunrise and sunset 6 hours either side of solarHour.
                hourAngle = acosDegrees(x / y) / 15.0;
                value = 0; // Normal sunrise/sunset for given day
            }
        }

        setSunriseHour(solarHour - hourAngle);
        setSunsetHour(solarHour + hourAngle);
        return value;
    }

    private static long julianDay(int year, int month, int day) {
        // Every division is integer, so each term drops its fraction: month 1 gives (1 + 9) / 12 =
        // 0 and 275 * 1 / 9 = 30.
        return (long) ((367 * year) - (7 * (year + ((month + 9) / 12)) / 4) + (275 * month / 9) + day - 730530);
    }

    public static AstroData calculateSunTimes(Calendar calendar, float longitude, float latitude) {
        // Calendar.MONTH counts from 0, hence the +1. After this call, the lines below read the
        // new values from the static fields the setters replaced.
        computeSunEvent(julianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)), longitude,
                latitude, -0.5833333333333334, 1, sunriseHour, sunsetHour);
        formatTime(sunriseHour);
        formatTime(sunsetHour);
        return new AstroData(getHour(sunriseHour), getMinute(sunriseHour), getHour(sunsetHour), getMinute(sunsetHour));
    }

    private static Double atan2Degrees(Double y, Double x) {
        return degreesPerRadian * Math.atan2(y, x);
    }

    public static void setSunriseHour(Double sunriseHour) {
        SunCalculator.sunriseHour = sunriseHour;
    }

    private static void computeSunPosition(Double julianDate, Double appLongitude, Double sunDistance) {
        // Mean anomaly of the Sun
        Double meanAnom = normalizeDegrees360(356.047 + 0.9856002585 * julianDate);
        Double periapsisAppLon = 282.9404 + 4.70935e-5 * julianDate;
        Double eccentricity = 0.016709 - 1.151e-9 * julianDate;
        // One-step approximation of the eccentric anomaly from the mean anomaly.
        Double eccAnomaly = meanAnom + degreesPerRadian * eccentricity * sinDegrees(meanAnom) * (1.0 + eccentricity * cosDegrees(meanAnom));
        // Sun's distance
        Double x = cosDegrees(eccAnomaly) - eccentricity;
        Double y = Math.sqrt(1.0 - eccentricity * eccentricity) * sinDegrees(eccAnomaly);
        // x and y place the sun in its orbit plane, so their length is the distance and their
        // atan2 is the true anomaly.
        setSunDistance(Math.sqrt(x * x + y * y));
        // Sun's true anomaly
        Double trueAnom = atan2Degrees(y, x);
        Double newAppLon = trueAnom + periapsisAppLon;
        setSunLongitude(newAppLon);
        // Revise longitude into range 0-360 degrees
        if (newAppLon >= 360.0) {
            Double newLon = newAppLon - 360.0;
            setSunLongitude(newLon);
        }
    }

    private static void computeEquatorialCoordinates(Double julianDate, Double meanlon, Double declination, Double sunDistance) {
        // Fills the static sunLongitude and sunDistance that the next lines read; the parameters
        // themselves are not written.
        computeSunPosition(julianDate, sunLongitude, sunDistance); // get sun position
        //Ecliptic coordinates of Sun
        Double x = SunCalculator.sunDistance * cosDegrees(sunLongitude);  // Sun's x in ecliptic coordinates
        Double y = SunCalculator.sunDistance * sinDegrees(sunLongitude); // Sun's y in ecliptic coordinates.
        Double z = 0.0;  // Sun's z (latitude) - negligible
        Double obleclip = 23.4393 - 3.563e-7 * julianDate; // Obliquity of ecliptic
        Double u = x;                    // Equatorial coordinates
        // With z fixed at 0, v and w reduce to y times the cosine and the sine of the obliquity.
        Double v = y * cosDegrees(obleclip) - z * sinDegrees(obleclip);
        Double w = y * sinDegrees(obleclip) + z * cosDegrees(obleclip);
        Double ra = atan2Degrees(v, u);
        Double dec = atan2Degrees(w, Math.sqrt(u * u + v * v));
        setRightAscension(ra);
        setDeclination(dec);
    }

    public static void setRightAscension(Double rightAscension) {
        SunCalculator.rightAscension = rightAscension;
    }

    public static void setDeclination(Double declination) {
        SunCalculator.declination = declination;
    }

    public static void setSunDistance(Double sunDistance) {
        SunCalculator.sunDistance = sunDistance;
    }

    public static void setSunLongitude(Double sunLongitude) {
        SunCalculator.sunLongitude = sunLongitude;
    }

    public static void setSunsetHour(Double sunsetHour) {
        SunCalculator.sunsetHour = sunsetHour;
    }

    private static int getHour(Double time) {
        int hours = (int) Math.floor(time);
        Double minutes = time - hours;
        minutes *= 60;
        // Whole hours, floored, plus a fixed 8, with no wrap past 23: 6.5 gives 14, and -0.25
        // floors to -1, giving 7.
        return hours + 8;
    }

    private static int getMinute(Double time) {
        int hours = (int) Math.floor(time);
        Double minutes = time - hours;
        minutes = minutes * 60;
        // The fraction left after flooring, in whole minutes: 6.5 gives 30, and -0.25 leaves 0.75
        // of an hour, giving 45.
        return (int) Math.floor(minutes);
    }


    private static String formatTime(Double time) {
        String suffix = " ";
        int hours = (int) Math.floor(time);
        Double minutes = time - hours;
        minutes = minutes * 60;
        int mins = (int) Math.floor(minutes);
        // Minutes below 10 get a leading zero.
        if (mins < 10) {
            return Integer.toString(hours + 8) + ":" + "0" + Integer.toString(mins);
        }
        return Integer.toString(hours + 8) + ":" + Integer.toString(mins) + suffix;

    }

    private static Double normalizeDegrees360(Double degrees) {
        // The result lies from 0 up to 360: 725 gives 5 and -10 gives 350.
        return degrees - (Math.floor(degrees * hoursPerSiderealDay) * 360.0);
    }

    private static Double normalizeDegrees180(Double degrees) {
        // The result lies from -180 up to 180: 190 gives -170, while 170 stays 170.
        return degrees - (Math.floor((degrees * hoursPerSiderealDay) + 0.5) * 360.0);
    }

    private static Double meanLongitude(Double julianDate) {
        return normalizeDegrees360((0.985647352 * julianDate) + 818.9874);
    }

    private static Double sinDegrees(Double degrees) {
        return Math.sin(degrees * radiansPerDegree);
    }

    private static Double cosDegrees(Double degrees) {
        return Math.cos(degrees * radiansPerDegree);
    }

    private static Double acosDegrees(Double arg) {
        return degreesPerRadian * Math.acos(arg);
    }


}
