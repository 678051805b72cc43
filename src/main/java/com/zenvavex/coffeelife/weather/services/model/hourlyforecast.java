/*
 * Serializable holder with two public fields, so it can be put in an Intent or Bundle as a
 * Serializable extra.
 */
package com.zenvavex.coffeelife.weather.services.model;

import java.io.Serializable;

/**
 * One hour of the forecast ({@code <hourlyforecast>}); dateTime is in unix seconds, text the weather
 * in words (PushService's umbrella notice looks for 雨 or 雪 in it).
 */
public class hourlyforecast implements Serializable {
    /**
     * Unix seconds; multiply by 1000 to get the milliseconds Date and Calendar expect.
     */
    public long dateTime;
    public String text;
}
