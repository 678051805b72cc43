/*
 * Holds four plain int values describing a start and an end time of day. They are kept exactly as
 * given, with no range check and no ordering between start and end.
 */
package com.zenvavex.coffeelife.util;

/**
 * A day's window from sunrise (start) to sunset (end), in local hours and minutes.
 */
public class AstroData {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public AstroData(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }
}
