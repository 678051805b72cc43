/*
 * Handles the server's reply to deleting the dream plan on the plan screen. On success it blanks
 * the dream title, redraws the title view, saves the store and hides the editor.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class DreamPlanDeletedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    DreamPlanDeletedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // The reply must be a String or null; any other type fails the cast.
        this.clearDreamTitle((String)o);
    }
    
    /**
     * Only the reply "1" clears the title. Null or any other reply leaves the title, the store and
     * the open editor unchanged.
     */
    public void clearDreamTitle(final String s) {
        if (s == null) {
            return;
        }
        if (!s.equals("1")) {
            return;
        }
        // The title is cleared on DreamPlanModel's shared instance, while the next two lines read
        // and save PlanStore's dream plan.
        DreamPlanModel.getInstance().DreamTitle = "";
        this.activity.dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
        PlanStore.getInstance().saveDreamPlan();
        this.activity.editParentLayout.setVisibility(8);
    }
}
