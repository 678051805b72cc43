/*
 * ValueCallback for ViewPlanActivity's update-target request. It always closes the editor. Then,
 * for a non-null TargetPlanModel, it applies the model, shows the stored title and saves the
 * target plan through PlanStore.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.TargetPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class TargetPlanUpdatedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    TargetPlanUpdatedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // The untyped reply is cast here. A reply of another type throws ClassCastException before
        // the editor is hidden.
        this.showTargetPlan((TargetPlanModel)o);
    }
    
    public void showTargetPlan(final TargetPlanModel targetPlanModel) {
        // The editor is hidden before the null check, so it closes whether or not a target plan
        // came back.
        this.activity.editParentLayout.setVisibility(8);
        if (targetPlanModel == null) {
            return;
        }
        // The title is read from PlanStore after updateInstance.
        targetPlanModel.updateInstance();
        this.activity.targetTitleView.setText(PlanStore.getInstance().getTargetPlan().TargetTitle);
        // Saving comes after the view is set, so a failure in setText leaves the store unsaved.
        PlanStore.getInstance().saveTargetPlan();
    }
}
