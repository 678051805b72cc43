/*
 * Applies a fetched countdown to the plan screen. The returned plan replaces the shared countdown,
 * the title and date views are redrawn from PlanStore, and the store is saved. Unlike the update
 * callback, it leaves the editor's visibility alone.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.GetCountDownPlanResultModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class CountDownPlanFetchedCallback implements ValueCallback {
    final ViewPlanActivity activity;

    CountDownPlanFetchedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        this.showCountDownPlan((GetCountDownPlanResultModel)o);
    }

    public void showCountDownPlan(final GetCountDownPlanResultModel countDownPlanResultModel) {
        if (countDownPlanResultModel == null) {
            return;
        }
        if (countDownPlanResultModel.result != 1) {
            return;
        }
        if (countDownPlanResultModel.plan == null) {
            return;
        }
        // Handles the result of a countdown request. It does nothing unless the model is non-null,
        // has result 1 and carries a plan.
        countDownPlanResultModel.plan.updateInstance();
        // The views read from PlanStore, not from the reply, so they show whatever updateInstance
        // put into the store.
        this.activity.countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        // An empty title also blanks the date line, so no date shows without a title.
        if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
            this.activity.countdownTimeView.setText("");
        }
        else {
            // The activity's own countdownDateFormat formats the date here, not the add screen's
            // dateFormat.
            this.activity.countdownTimeView.setText(this.activity.countdownDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
        }
        PlanStore.getInstance().saveCountDownPlan();
    }
}
