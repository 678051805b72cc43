/*
 * Handles a tap on ViewPlanActivity's today tab: it leaves only that tab checked and asks the
 * activity to load the plan at offset 0.
 */
package com.zenvavex.coffeelife;

import android.view.View;

class TodayTabClickListener implements View.OnClickListener {
    final ViewPlanActivity activity;
    
    TodayTabClickListener(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // Exactly one tab is checked before loading, because the load callbacks redraw only the
        // checked tab.
        this.activity.yesterdayTab.setChecked(false);
        this.activity.tomorrowTab.setChecked(false);
        this.activity.todayTab.setChecked(true);
        // Offset 0, where the yesterday tab passes -1.
        this.activity.loadDayPlan(0);
    }
}
