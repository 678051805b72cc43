/*
 * One-method listener through which a picker hands back the chosen Date.
 */
package com.zenvavex.coffeelife;

import java.util.Date;

/**
 * Receives the date and time picked in a TimeSelectAlert.
 */
public interface DateCallback {
    void callback(Date time);
}
