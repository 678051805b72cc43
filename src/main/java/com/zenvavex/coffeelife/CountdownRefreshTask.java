/*
 * Periodic timer job for the plan screen. It only posts message 1 to refreshHandler and leaves the
 * countdown redraw to that handler.
 */
package com.zenvavex.coffeelife;

import java.util.TimerTask;

class CountdownRefreshTask extends TimerTask {
    final ViewPlanActivity activity;
    
    CountdownRefreshTask(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Runs on the timer thread, which must not touch views. Sending what=1 lets refreshHandler
     * redraw the countdown on its own thread.
     */
    @Override
    public void run() {
        this.activity.refreshHandler.sendEmptyMessage(1);
    }
}
