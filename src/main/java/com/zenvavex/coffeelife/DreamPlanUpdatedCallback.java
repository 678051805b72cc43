/*
 * Applies the dream plan returned after an edit. The editor closes, the reply becomes the shared
 * dream plan, the title view is redrawn from PlanStore, and the store is saved.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class DreamPlanUpdatedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    DreamPlanUpdatedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // The value must be a DreamPlanModel or null; any other type fails the cast.
        this.showDreamPlan((DreamPlanModel)o);
    }
    
    public void showDreamPlan(final DreamPlanModel dreamPlanModel) {
        // The editor is hidden even when the model is null, so a failed load still closes it.
        this.activity.editParentLayout.setVisibility(8);
        if (dreamPlanModel == null) {
            return;
        }
        // The title is read from PlanStore after updateInstance.
        dreamPlanModel.updateInstance();
        // Only the title is shown on screen; no other dream field is drawn here.
        this.activity.dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
        PlanStore.getInstance().saveDreamPlan();
    }
}
