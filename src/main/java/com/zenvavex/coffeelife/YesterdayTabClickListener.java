/*
 * Handles a tap on ViewPlanActivity's yesterday tab: it leaves only that tab checked and asks the
 * activity to load the plan at offset -1.
 */
package com.zenvavex.coffeelife;

import android.view.View;

class YesterdayTabClickListener implements View.OnClickListener {
    final ViewPlanActivity activity;
    
    YesterdayTabClickListener(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // Exactly one tab is checked before loading, because the load callbacks redraw only the
        // checked tab.
        this.activity.yesterdayTab.setChecked(true);
        this.activity.tomorrowTab.setChecked(false);
        this.activity.todayTab.setChecked(false);
        // Offset -1, where the today tab passes 0.
        this.activity.loadDayPlan(-1);
    }
}
