/*
 * TimerTask that runs on the timer's thread and forwards a theme to ViewPlanActivity's
 * refreshHandler as a what=2 message. PlanRefreshHandler then does the view work on its own
 * thread.
 */
package com.zenvavex.coffeelife;

import android.os.Message;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;

import java.util.TimerTask;

class ThemeLoadingImageTask extends TimerTask {
    final ThemeManager themeManager;
    final ViewPlanActivity activity;
    
    ThemeLoadingImageTask(final ViewPlanActivity activity, final ThemeManager themeManager) {
        this.activity = activity;
        this.themeManager = themeManager;
    }
    
    @Override
    public void run() {
        try {
            final Message message = new Message();
            message.obj = this.themeManager;
            message.what = 2;
            // Errors while sending, such as a null refreshHandler, are logged rather than escaping
            // run, which would end the Timer's thread.
            this.activity.refreshHandler.sendMessage(message);
        }
        catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }
}
