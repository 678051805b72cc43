/*
 * Routes messages sent to the fragment's handler. A message with what 1 redraws the countdown from
 * the stored countdown plan's date; what 2 reloads the health themes and then the read numbers.
 */
package com.zenvavex.coffeelife.artlife;

import android.os.Handler;
import android.os.Message;

import com.zenvavex.coffeelife.util.PlanStore;

class ArtLifeMessageCallback implements Handler.Callback {
    final ArtLifeFragment home;

    ArtLifeMessageCallback(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                home.refreshCountdownWatch(PlanStore.getInstance().getCountDownPlan().CountDownDate);
                break;
            case 2:
                home.loadHealthThemes();
                home.loadReadNumbers();
                break;
        }
        // Returning false means the message is not marked as consumed, so the Handler's own
        // handleMessage still runs after this callback.
        return false;
    }
}
