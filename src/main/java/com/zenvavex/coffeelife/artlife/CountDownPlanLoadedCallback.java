/*
 * Applies a countdown plan fetched from the server. A reply is accepted only when its result code
 * is 1 and it carries a plan. The plan is then copied into the shared instance, whichever labels
 * exist are refreshed, and the plan is saved.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.GetCountDownPlanResultModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class CountDownPlanLoadedCallback implements ValueCallback {
    final ArtLifeFragment home;

    CountDownPlanLoadedCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onCountDownPlanLoaded(GetCountDownPlanResultModel result) {
        if (result == null)
            return;

        // A null reply, any code other than 1, or a missing plan leaves the stored plan untouched.
        if (result.result != 1)
            return;
        if (result.plan == null)
            return;
        result.plan.updateInstance();
        // Each label is null-checked on its own. If the views do not exist, the plan is still
        // copied and saved, and only the display is skipped.
        if (home.countdownTitleView != null)
            home.countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        if (home.countdownTimeText != null) {
            // An empty title blanks the time text instead of formatting the countdown date.
            if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle))
                home.countdownTimeText.setText("");
            else
                home.countdownTimeText.setText(home.distanceDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
        }
        PlanStore.getInstance().saveCountDownPlan();
    }

    @Override
    public void update(Object value) {
        onCountDownPlanLoaded((GetCountDownPlanResultModel) value);
    }
}
