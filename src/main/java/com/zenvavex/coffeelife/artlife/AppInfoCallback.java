/*
 * Receives the reply of the enter-app report sent by reportEnterApp, casts it to String and passes
 * it to handleAppInfo.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.util.ValueCallback;

class AppInfoCallback implements ValueCallback {
    private final ThemeListFragment fragment;

    AppInfoCallback(ThemeListFragment fragment) {
        this.fragment = fragment;
    }

    public void handleAppInfo(String info) {

    }

    @Override
    public void update(Object value) {
        this.handleAppInfo((String) value);
    }
}
