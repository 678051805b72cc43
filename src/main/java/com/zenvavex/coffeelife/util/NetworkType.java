/*
 * Connection states: not connected, Wi-Fi, or mobile data labelled GPRS.
 */
package com.zenvavex.coffeelife.util;

public enum NetworkType {
    UnConnected,
    Wifi,
    GPRS,
    ;
}
