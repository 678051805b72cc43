/*
 * Handles the server's reply to deleting the countdown on the plan screen. On success it clears
 * the stored countdown title, blanks both countdown views, saves the store and hides the editor.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class CountDownPlanDeletedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    CountDownPlanDeletedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // The reply must be a String or null; any other type fails the cast.
        this.clearCountDownTitle((String)o);
    }
    
    /**
     * Only the reply "1" clears the countdown. Null or any other reply leaves the editor open and
     * nothing saved.
     */
    public void clearCountDownTitle(final String s) {
        if (s == null) {
            return;
        }
        if (!s.equals("1")) {
            return;
        }
        // Only the title is cleared on the stored model and CountDownDate keeps its old value. An
        // empty title is what the views and the add screen treat as no countdown.
        PlanStore.getInstance().getCountDownPlan().CountDownTitle = "";
        this.activity.countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        // With the title now empty, this blanks the date view as well.
        if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
            this.activity.countdownTimeView.setText("");
        }
        else {
            this.activity.countdownTimeView.setText(this.activity.countdownDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
        }
        PlanStore.getInstance().saveCountDownPlan();
        // The editor is closed only after the store has been saved.
        this.activity.editParentLayout.setVisibility(8);
    }
}
