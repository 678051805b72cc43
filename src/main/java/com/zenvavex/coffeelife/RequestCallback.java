/*
 * Turns the single update(value) call of ValueCallback into two abstract paths. Subclasses
 * implement callback and fail instead of update.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.util.ValueCallback;

/**
 * A request callback split in two: callback(value) for a parsed reply, fail() when none came back.
 */
public abstract class RequestCallback<T> implements ValueCallback<T> {

    public abstract void callback(T value);

    public abstract void fail();

    @Override
    public void update(T value) {
        // Null is the only failure signal; any non-null value goes to callback.
        if (value == null) {
            fail();
        } else {
            callback(value);
        }
    }
}
