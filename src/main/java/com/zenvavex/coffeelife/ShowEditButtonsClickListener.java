/*
 * Click handler that shows ViewPlanActivity's edit buttons by calling setEditButtonsVisible on the
 * activity it holds.
 */
package com.zenvavex.coffeelife;

import android.view.View;

class ShowEditButtonsClickListener implements View.OnClickListener {
    final ViewPlanActivity activity;
    
    ShowEditButtonsClickListener(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // This button always passes true to setEditButtonsVisible.
        this.activity.setEditButtonsVisible(true);
    }
}
