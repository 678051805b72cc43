/*
 * Receives a service's data value after a fetch or a cache load.
 */
package com.zenvavex.coffeelife.weather.services;

public interface DataListener<T> {
    void onDataUpdated(T t);
}
