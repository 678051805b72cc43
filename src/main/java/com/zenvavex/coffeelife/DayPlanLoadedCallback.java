/*
 * Handles a day plan loaded for one fixed day on the plan screen. It ends the pull-to-refresh,
 * empties the shared planList, copies the reply's fields into the matching PlanStore slot and
 * saves it. showDayPlans then redraws only when that day's tab is checked. The finally block sets
 * the empty-list tip from planList's final size on every path, so the tip matches the rows
 * whatever happened.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.DayPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.LinkedList;

class DayPlanLoadedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    // -1 yesterday, 0 today, 1 tomorrow
    final int type;
    
    /**
     * The type picks the store slot for every reply this instance receives. Any value other than
     * -1, 0 or 1 stores nothing and only clears the list.
     */
    DayPlanLoadedCallback(final ViewPlanActivity activity, final int type) {
        this.activity = activity;
        this.type = type;
    }
    
    @Override
    public void update(final Object o) {
        // The value must be a DayPlanModel or null; any other type fails the cast.
        this.applyDayPlan((DayPlanModel)o);
    }
    
    /**
     * Applies a loaded day plan to the yesterday, today or tomorrow slot, chosen by the type fixed
     * when this callback was built.
     */
    public void applyDayPlan(final DayPlanModel dayPlanModel) {
        try {
            // This runs for every reply, null or not, so the pull-to-refresh ends even when
            // nothing was loaded.
            if (this.activity.pullToRefreshList != null) {
                this.activity.pullToRefreshList.onRefreshComplete();
            }
            if (this.activity.planList == null) {
                // The list is created here if it is still null, so the clear below and the size
                // check in finally have a list to work on.
                this.activity.planList = new LinkedList<>();
            }
            // The list is emptied and the adapter told before the null check. A null model
            // therefore still leaves no old rows on screen.
            this.activity.planList.clear();
            // The adapter may not exist yet on the first load; the list is cleared either way.
            if (this.activity.planAdapter != null) {
                this.activity.planAdapter.notifyDataSetChanged();
            }
            if (dayPlanModel == null) {
                return;
            }
            // Each branch writes into the store's slot, saves it, and redraws only if that slot's
            // tab is the one checked. A late reply for another tab updates the store without
            // changing the view.
            if (this.type == -1) {
                // The slot object stays the same and only its six fields change. For example, a
                // reply for type 0 overwrites today's Plans and FinishPercent, while yesterday's
                // and tomorrow's keep what was stored.
                PlanStore.getInstance().getYesterdayPlan().FinishPercent = dayPlanModel.FinishPercent;
                PlanStore.getInstance().getYesterdayPlan().Guid = dayPlanModel.Guid;
                PlanStore.getInstance().getYesterdayPlan().LastUpdatedPlanTime = dayPlanModel.LastUpdatedPlanTime;
                PlanStore.getInstance().getYesterdayPlan().PlanDay = dayPlanModel.PlanDay;
                PlanStore.getInstance().getYesterdayPlan().Plans = dayPlanModel.Plans;
                PlanStore.getInstance().getYesterdayPlan().UserID = dayPlanModel.UserID;
                PlanStore.getInstance().saveYesterdayPlan();
                if (this.activity.yesterdayTab.isChecked()) {
                    this.activity.showDayPlans(PlanStore.getInstance().getYesterdayPlan());
                }
            }
            else if (this.type == 0) {
                // This is the same six-field copy as the yesterday branch, made into today's slot
                // and followed by saveTodayPlan.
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
            else if (this.type == 1) {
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
        }
        finally {
            // Runs on every exit, including the null return. The empty tip shows (0, VISIBLE) when
            // the list ends up empty, else it is hidden (8, GONE).
            if (this.activity.planList.size() == 0) {
                // For example, a today reply that arrives while the tomorrow tab is checked skips
                // showDayPlans. planList stays as cleared above, size 0, so the tip is shown.
                this.activity.noGeneralPlanTip.setVisibility(0);
            }
            else {
                this.activity.noGeneralPlanTip.setVisibility(8);
            }
        }
    }
}
