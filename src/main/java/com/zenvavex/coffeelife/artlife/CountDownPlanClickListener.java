/*
 * When its view is clicked, opens the fragment's edit panel in countdown mode for the
 * CountDownPlanModel singleton.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.PlanType;
import com.zenvavex.coffeelife.model.CountDownPlanModel;

class CountDownPlanClickListener implements View.OnClickListener {
    final ArtLifeFragment home;

    CountDownPlanClickListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.setEditMode(PlanType.CountDown, CountDownPlanModel.getInstance());
    }
}
