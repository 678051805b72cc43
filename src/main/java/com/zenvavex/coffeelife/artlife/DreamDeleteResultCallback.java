/*
 * Handles the server reply to a dream delete. On "1" it blanks the dream title, shows the title
 * from PlanStore, saves the plan and hides the edit panel. A null reply or any other result
 * changes nothing.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class DreamDeleteResultCallback implements ValueCallback {
    final ArtLifeFragment home;

    DreamDeleteResultCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onDreamDeleteResult(String result) {
        if (result == null)
            return;
        if (result.equals("1")) {
            DreamPlanModel.getInstance().DreamTitle = "";
            home.dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
            // The save comes after the title is cleared, so the emptied title is what PlanStore
            // stores.
            PlanStore.getInstance().saveDreamPlan();
            home.editParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Object value) {
        onDreamDeleteResult((String) value);
    }
}
