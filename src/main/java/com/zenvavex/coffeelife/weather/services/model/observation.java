package com.zenvavex.coffeelife.weather.services.model;

/**
 * The weather server's current observation, read by XStream from the {@code <observation>} element
 * (alias "observation") and cached as RealTime.xml. Nothing in the app reads its fields.
 */
public class observation {
}
