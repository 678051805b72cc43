/*
 * Timer task that asks the fragment's handler, on each tick, to redraw the countdown by sending a
 * message with what 1.
 */
package com.zenvavex.coffeelife.artlife;

import android.os.Message;

import java.util.TimerTask;

class RefreshTickTask extends TimerTask {
    final ArtLifeFragment home;

    RefreshTickTask(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void run() {
        // Ticks that run before the handler exists are dropped rather than queued.
        if (home.handler == null)
            return;
        Message msg = new Message();
        msg.what = 1;
        home.handler.sendMessage(msg);
    }
}
