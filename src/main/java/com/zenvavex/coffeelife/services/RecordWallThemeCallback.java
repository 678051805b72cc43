/*
 * Callback for the wall-theme record upload whose update ignores the server reply, so the result
 * has no effect.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.util.ValueCallback;

class RecordWallThemeCallback implements ValueCallback<String> {
    final PushService service;

    RecordWallThemeCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(String result) {

    }
}
