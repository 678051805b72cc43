/*
 * Generic callback that delivers one value of type T through update.
 */
package com.zenvavex.coffeelife.util;

public interface ValueCallback<T> {
    void update(T value);
}
