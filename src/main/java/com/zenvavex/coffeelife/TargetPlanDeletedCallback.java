/*
 * ValueCallback for ViewPlanActivity's delete-target request. update casts the reply to String.
 * clearTargetTitle then empties the target title, refreshes the title view from PlanStore, saves
 * the store and hides the editor.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.TargetPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class TargetPlanDeletedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    TargetPlanDeletedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // A non-String reply throws ClassCastException here.
        this.clearTargetTitle((String)o);
    }
    
    /**
     * Only the reply "1" clears the title. Null or any other reply leaves the title, the store and
     * the open editor unchanged.
     */
    public void clearTargetTitle(final String s) {
        if (s == null) {
            return;
        }
        if (!s.equals("1")) {
            return;
        }
        TargetPlanModel.getInstance().TargetTitle = "";
        this.activity.targetTitleView.setText(PlanStore.getInstance().getTargetPlan().TargetTitle);
        PlanStore.getInstance().saveTargetPlan();
        // 8 is View.GONE, so the edit panel closes only after a successful delete.
        this.activity.editParentLayout.setVisibility(8);
    }
}
