/*
 * Applies a dream plan fetched from the server. Only a result code of 1 with a non-null plan is
 * used; that plan is copied into the shared instance, shown if the title view exists, and saved.
 */
package com.zenvavex.coffeelife.artlife;

import com.zenvavex.coffeelife.model.GetDreamPlanResultModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class DreamPlanLoadedCallback implements ValueCallback {
    final ArtLifeFragment home;

    DreamPlanLoadedCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onDreamPlanLoaded(GetDreamPlanResultModel result) {
        if (result == null)
            return;

        if (result.result != 1)
            return;
        if (result.plan == null)
            return;
        result.plan.updateInstance();
        // The title view may be null; the plan is saved either way, so the stored plan never
        // depends on the layout.
        if (home.dreamTitleView != null)
            home.dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
        PlanStore.getInstance().saveDreamPlan();
    }

    @Override
    public void update(Object value) {
        onDreamPlanLoaded((GetDreamPlanResultModel) value);
    }
}
