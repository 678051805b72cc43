/*
 * Callback that receives a single on/off state through onToggle.
 */
package com.zenvavex.coffeelife.util;

public interface BooleanCallback {
    public void onToggle(boolean status);
}
