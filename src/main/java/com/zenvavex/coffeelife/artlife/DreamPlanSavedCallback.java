/*
 * Applies a dream plan returned after an edit. The edit panel is hidden, the plan is copied into
 * the shared instance, the dream title is shown from PlanStore, and the plan is saved.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class DreamPlanSavedCallback implements ValueCallback {
    final ArtLifeFragment home;

    DreamPlanSavedCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onDreamPlanSaved(DreamPlanModel plan) {
        // The panel is hidden before the null check, so it closes even when no plan comes back.
        home.hideEditPanel();
        if(plan == null)
            return;
        plan.updateInstance();
        home.dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
        PlanStore.getInstance().saveDreamPlan();
    }

    @Override
    public void update(Object value) {
        onDreamPlanSaved((DreamPlanModel) value);
    }
}
