/*
 * Handler that drops messages whose what is 0 and passes every other code to
 * Handler.handleMessage.
 */
package com.zenvavex.coffeelife;

import android.os.Handler;
import android.os.Message;

class FilteringHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            return;
        }
        super.handleMessage(msg);
    }
}
