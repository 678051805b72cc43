/*
 * Callback for the notification-record upload whose update ignores the server reply, so the result
 * has no effect.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.util.ValueCallback;

class RecordNotificationCallback implements ValueCallback<String> {
    final PushService service;

    RecordNotificationCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(String result) {

    }
}
