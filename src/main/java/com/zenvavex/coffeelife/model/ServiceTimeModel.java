/*
 * Holds a time value, starting at a fixed default date.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class ServiceTimeModel implements Serializable {
    public Date curTime = new Date(115, 0, 1, 0, 0, 0);
}
