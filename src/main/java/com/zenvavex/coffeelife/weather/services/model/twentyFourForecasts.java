/*
 * A plain holder that XStream fills with one list; because it travels as a Serializable extra, the
 * entries in that list must also be serializable for it to be written.
 */
package com.zenvavex.coffeelife.weather.services.model;

import java.io.Serializable;
import java.util.List;

/**
 * The weather server's hourly forecasts, read by XStream from {@code <forecasts>} (alias "forecasts"),
 * whose {@code <hourlyforecast>} children form the implicit collection below. Serializable because
 * PushService sends it as a broadcast extra.
 */
public class twentyFourForecasts implements Serializable {
    public List<hourlyforecast> twentyFourHoursForecast;
}
