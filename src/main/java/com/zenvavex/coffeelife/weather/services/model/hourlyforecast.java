package com.zenvavex.coffeelife.weather.services.model;

import java.io.Serializable;

/**
 * One hour of the forecast ({@code <hourlyforecast>}); dateTime is in unix seconds.
 */
public class hourlyforecast implements Serializable {
    public long dateTime;
}
