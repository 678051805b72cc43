/*
 * Applies a countdown plan returned after an edit. The edit panel is always hidden first. Then the
 * plan is copied into the shared instance, the title and remaining-time labels are refreshed, and
 * the plan is saved.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.CountDownPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class CountDownPlanCallback implements ValueCallback {
    final ArtLifeFragment home;

    CountDownPlanCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onCountDownPlanChanged(CountDownPlanModel plan) {
        // The panel is hidden before the null check, so it closes even when no plan comes back.
        home.hideEditPanel();
        if(plan == null)
            return;

        // The labels below read PlanStore's plan, not the argument, so updateInstance must run
        // before them.
        plan.updateInstance();
        home.countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        // An empty title clears the time text; otherwise the plan's date is formatted with the
        // fragment's distanceDateFormat.
        if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle))
            home.countdownTimeText.setText("");
        else
            home.countdownTimeText.setText(home.distanceDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
        PlanStore.getInstance().saveCountDownPlan();
    }

    @Override
    public void update(Object value) {
        onCountDownPlanChanged((CountDownPlanModel) value);
    }
}
