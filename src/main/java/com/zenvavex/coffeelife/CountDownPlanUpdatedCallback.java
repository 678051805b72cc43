/*
 * Applies the countdown returned after an edit on the plan screen. It closes the editor, makes the
 * reply the shared countdown, redraws the title and date from PlanStore, and saves the store.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.CountDownPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class CountDownPlanUpdatedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    CountDownPlanUpdatedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // The value must be a CountDownPlanModel or null; any other type fails the cast.
        this.showCountDownPlanModel((CountDownPlanModel)o);
    }
    
    public void showCountDownPlanModel(final CountDownPlanModel countDownPlanModel) {
        // The editor is hidden before the null check, so it closes even when no model arrives.
        this.activity.editParentLayout.setVisibility(8);
        if (countDownPlanModel == null) {
            return;
        }
        // The reply is copied into the shared instance before the views read PlanStore, so they
        // show the new title and date.
        countDownPlanModel.updateInstance();
        this.activity.countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        // An empty title blanks the date view too, so a date never shows without a title.
        if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
            this.activity.countdownTimeView.setText("");
        }
        else {
            this.activity.countdownTimeView.setText(this.activity.countdownDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
        }
        PlanStore.getInstance().saveCountDownPlan();
    }
}
