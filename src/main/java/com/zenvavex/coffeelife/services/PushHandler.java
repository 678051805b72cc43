/*
 * Android Handler that runs the service's reminder check when a message with what equal to 0
 * arrives and ignores every other message.
 */
package com.zenvavex.coffeelife.services;

import android.os.Handler;
import android.os.Message;

class PushHandler extends Handler {
    final PushService service;

    PushHandler(PushService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            service.checkReminders();
        }
    }
}
