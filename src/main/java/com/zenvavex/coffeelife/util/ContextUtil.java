/*
 * An Application subclass that stores itself in a static field during onCreate. All three getters
 * return that same object, and they return null before onCreate has run.
 */
package com.zenvavex.coffeelife.util;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the one instance so that every part can reach the app's Context.
 */
public class ContextUtil extends Application {

    private static ContextUtil instance;

    public static ContextUtil getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
