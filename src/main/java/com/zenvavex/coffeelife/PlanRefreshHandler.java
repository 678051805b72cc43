/*
 * Message handler for ViewPlanActivity that runs on the thread that created it.
 * ThemeLoadingImageTask posts what=2 from its timer thread, so the loading image is set here
 * rather than on the timer thread. what=1 redraws the countdown from the stored plan.
 */
package com.zenvavex.coffeelife;

import android.os.Handler;
import android.os.Message;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ThemeManager;

class PlanRefreshHandler extends Handler {
    final ViewPlanActivity activity;
    
    PlanRefreshHandler(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    // 1: refresh the countdown, 2: load the loading image of the given theme
    @Override
    public void handleMessage(final Message message) {
        // Other what values are ignored apart from the base handler call.
        switch (message.what) {
            case 1: {
                // CountDownDate is read from PlanStore when the message arrives, so the latest
                // stored countdown is shown.
                this.activity.refreshCountdownRestDays(PlanStore.getInstance().getCountDownPlan().CountDownDate);
                break;
            }
            case 2: {
                // obj must be a ThemeManager, as the timer task that sends what=2 provides.
                final ThemeManager themeManager = (ThemeManager)message.obj;
                // This touches the activity's loadingImage view, which is why it runs here and not
                // in the timer task.
                AppUtils.loadAssetImage(this.activity, this.activity.loadingImage, themeManager.getLoadingImagePath());
                break;
            }
        }
        super.handleMessage(message);
    }
}
