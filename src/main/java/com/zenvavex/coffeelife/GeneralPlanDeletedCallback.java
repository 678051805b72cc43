/*
 * Handles the day plan the server returns after a plan item is deleted on the plan screen. The
 * reply's PlanDay picks yesterday, today or tomorrow through getDayOffset. The reply's fields then
 * overwrite that PlanStore slot, which is saved and redrawn if its tab is checked. Unlike
 * DayPlanLoadedCallback, it neither clears planList nor touches the empty tip, and it hides the
 * editor at the end.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.DayPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class GeneralPlanDeletedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    GeneralPlanDeletedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // The value must be a DayPlanModel or null; any other type fails the cast.
        this.applyLoadedDayPlan((DayPlanModel)o);
    }
    
    /**
     * Stores a loaded day plan in the slot matching its PlanDay offset. Offsets other than -1, 0
     * and 1 are ignored.
     */
    public void applyLoadedDayPlan(final DayPlanModel dayPlanModel) {
        if (dayPlanModel == null) {
            return;
        }
        // The offset is computed from PlanDay, and each slot's PlanDay is then written from
        // the loaded PlanDay.
        final int dayOffset = PlanStore.getInstance().getDayOffset(dayPlanModel.PlanDay);
        if (dayOffset == -1) {
            // For example, an offset of 1 writes only the tomorrow slot: yesterday and today keep
            // what they stored, and a redraw happens only if the tomorrow tab is checked.
            PlanStore.getInstance().getYesterdayPlan().FinishPercent = dayPlanModel.FinishPercent;
            PlanStore.getInstance().getYesterdayPlan().Guid = dayPlanModel.Guid;
            PlanStore.getInstance().getYesterdayPlan().LastUpdatedPlanTime = dayPlanModel.LastUpdatedPlanTime;
            PlanStore.getInstance().getYesterdayPlan().PlanDay = dayPlanModel.PlanDay;
            PlanStore.getInstance().getYesterdayPlan().Plans = dayPlanModel.Plans;
            PlanStore.getInstance().getYesterdayPlan().UserID = dayPlanModel.UserID;
            PlanStore.getInstance().saveYesterdayPlan();
            // Each branch saves before redrawing. The redraw happens only when that slot's tab is
            // checked.
            if (this.activity.yesterdayTab.isChecked()) {
                this.activity.showDayPlans(PlanStore.getInstance().getYesterdayPlan());
            }
        }
        else if (dayOffset == 0) {
            // This is the same six-field copy as the yesterday branch, made into today's slot and
            // followed by saveTodayPlan.
            PlanStore.getInstance().getTodayPlan().FinishPercent = dayPlanModel.FinishPercent;
            PlanStore.getInstance().getTodayPlan().Guid = dayPlanModel.Guid;
            PlanStore.getInstance().getTodayPlan().LastUpdatedPlanTime = dayPlanModel.LastUpdatedPlanTime;
            PlanStore.getInstance().getTodayPlan().PlanDay = dayPlanModel.PlanDay;
            PlanStore.getInstance().getTodayPlan().Plans = dayPlanModel.Plans;
            PlanStore.getInstance().getTodayPlan().UserID = dayPlanModel.UserID;
            PlanStore.getInstance().saveTodayPlan();
            if (this.activity.todayTab.isChecked()) {
                this.activity.showDayPlans(PlanStore.getInstance().getTodayPlan());
            }
        }
        else if (dayOffset == 1) {
            // The tomorrow slot is written and saved even when another tab is shown; only the
            // redraw depends on the tab.
            PlanStore.getInstance().getTomorrowPlan().FinishPercent = dayPlanModel.FinishPercent;
            PlanStore.getInstance().getTomorrowPlan().Guid = dayPlanModel.Guid;
            PlanStore.getInstance().getTomorrowPlan().LastUpdatedPlanTime = dayPlanModel.LastUpdatedPlanTime;
            PlanStore.getInstance().getTomorrowPlan().PlanDay = dayPlanModel.PlanDay;
            PlanStore.getInstance().getTomorrowPlan().Plans = dayPlanModel.Plans;
            PlanStore.getInstance().getTomorrowPlan().UserID = dayPlanModel.UserID;
            PlanStore.getInstance().saveTomorrowPlan();
            if (this.activity.tomorrowTab.isChecked()) {
                this.activity.showDayPlans(PlanStore.getInstance().getTomorrowPlan());
            }
        }
        // The editor closes for every non-null model, even when no slot matched. A null model
        // leaves it open.
        this.activity.editParentLayout.setVisibility(8);
    }
}
