/*
 * When its view is clicked, opens the fragment's edit panel in dream mode for the DreamPlanModel
 * singleton.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.PlanType;
import com.zenvavex.coffeelife.model.DreamPlanModel;

class DreamPlanClickListener implements View.OnClickListener {
    final ArtLifeFragment home;

    DreamPlanClickListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        home.setEditMode(PlanType.Dream, DreamPlanModel.getInstance());
    }
}
