/*
 * Handles the reply to an edit of a day plan item. The reply carries a result code and a DayPlan.
 * Code 1 closes the editor, and codes 2 to 4 show a limit toast. Whatever the code, the DayPlan is
 * filed into the yesterday, today or tomorrow slot by its PlanDay offset, saved, and redrawn if
 * that tab is checked. A rejected code therefore still refreshes the stored plan with the server's
 * copy.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.UpdateDayPlanModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class GeneralPlanUpdatedCallback implements ValueCallback {
    final ViewPlanActivity activity;
    
    GeneralPlanUpdatedCallback(final ViewPlanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void update(final Object o) {
        // The value must be an UpdateDayPlanModel or null; any other type fails the cast.
        this.handleUpdateDayPlanResult((UpdateDayPlanModel)o);
    }
    
    /**
     * Applies the day plan returned after an edit. It needs a non-null model and DayPlan.
     */
    public void handleUpdateDayPlanResult(final UpdateDayPlanModel updateDayPlanModel) {
        if (updateDayPlanModel == null) {
            return;
        }
        // Without a DayPlan the whole reply is dropped, result code included. For example, code 2
        // with no DayPlan shows no toast.
        if (updateDayPlanModel.DayPlan == null) {
            return;
        }
        // Only result "1" closes the editor. Codes 2, 3 and 4 each show their own limit toast. The
        // returned DayPlan is stored below whatever the code is.
        if (updateDayPlanModel.result.equals("1")) {
            this.activity.editParentLayout.setVisibility(8);
        }
        // The toasts form a separate chain from the close check. Code 1 matches none of them, and
        // a code outside 1 to 4 neither closes the editor nor shows a toast.
        if (updateDayPlanModel.result.equals("2")) {
            AppUtils.showToast((CharSequence)"\u6bcf\u5929\u81ea\u52a8\u6dfb\u52a0\u8ba1\u5212\u6700\u591a\u53ea\u80fd3\u4e2a\uff0c\u5df2\u8d85\u9650\uff01");
        }
        else if (updateDayPlanModel.result.equals("3")) {
            AppUtils.showToast((CharSequence)"\u6bcf\u5468\u81ea\u52a8\u6dfb\u52a0\u8ba1\u5212\u6700\u591a\u53ea\u80fd3\u4e2a\uff0c\u5df2\u8d85\u9650\uff01");
        }
        else if (updateDayPlanModel.result.equals("4")) {
            AppUtils.showToast((CharSequence)"\u6bcf\u6708\u81ea\u52a8\u6dfb\u52a0\u8ba1\u5212\u6700\u591a\u53ea\u80fd2\u4e2a\uff0c\u5df2\u8d85\u9650\uff01");
        }
        // The slot is chosen from the plan's own PlanDay. An offset outside -1..1 stores nothing.
        final int dayOffset = PlanStore.getInstance().getDayOffset(updateDayPlanModel.DayPlan.PlanDay);
        // Each branch saves the slot and redraws only if that slot's tab is checked.
        if (dayOffset == -1) {
            // For example, an offset of -1 copies the six fields into yesterday's slot, saves it,
            // redraws it if the yesterday tab is checked, and returns early.
            PlanStore.getInstance().getYesterdayPlan().FinishPercent = updateDayPlanModel.DayPlan.FinishPercent;
            PlanStore.getInstance().getYesterdayPlan().Guid = updateDayPlanModel.DayPlan.Guid;
            PlanStore.getInstance().getYesterdayPlan().LastUpdatedPlanTime = updateDayPlanModel.DayPlan.LastUpdatedPlanTime;
            PlanStore.getInstance().getYesterdayPlan().PlanDay = updateDayPlanModel.DayPlan.PlanDay;
            PlanStore.getInstance().getYesterdayPlan().Plans = updateDayPlanModel.DayPlan.Plans;
            PlanStore.getInstance().getYesterdayPlan().UserID = updateDayPlanModel.DayPlan.UserID;
            PlanStore.getInstance().saveYesterdayPlan();
            if (this.activity.yesterdayTab.isChecked()) {
                this.activity.showDayPlans(PlanStore.getInstance().getYesterdayPlan());
            }
            // Returning here skips the later branches. Today and tomorrow form an else-if pair, so
            // at most one slot is written per reply.
            return;
        }
        if (dayOffset == 0) {
            PlanStore.getInstance().getTodayPlan().FinishPercent = updateDayPlanModel.DayPlan.FinishPercent;
            PlanStore.getInstance().getTodayPlan().Guid = updateDayPlanModel.DayPlan.Guid;
            PlanStore.getInstance().getTodayPlan().LastUpdatedPlanTime = updateDayPlanModel.DayPlan.LastUpdatedPlanTime;
            PlanStore.getInstance().getTodayPlan().PlanDay = updateDayPlanModel.DayPlan.PlanDay;
            PlanStore.getInstance().getTodayPlan().Plans = updateDayPlanModel.DayPlan.Plans;
            PlanStore.getInstance().getTodayPlan().UserID = updateDayPlanModel.DayPlan.UserID;
            PlanStore.getInstance().saveTodayPlan();
            if (this.activity.todayTab.isChecked()) {
                this.activity.showDayPlans(PlanStore.getInstance().getTodayPlan());
            }
        }
        else if (dayOffset == 1) {
            // An offset other than -1, 0 or 1 ends the method with the store unchanged, although
            // the editor may already be closed or a toast shown.
            PlanStore.getInstance().getTomorrowPlan().FinishPercent = updateDayPlanModel.DayPlan.FinishPercent;
            PlanStore.getInstance().getTomorrowPlan().Guid = updateDayPlanModel.DayPlan.Guid;
            PlanStore.getInstance().getTomorrowPlan().LastUpdatedPlanTime = updateDayPlanModel.DayPlan.LastUpdatedPlanTime;
            PlanStore.getInstance().getTomorrowPlan().PlanDay = updateDayPlanModel.DayPlan.PlanDay;
            PlanStore.getInstance().getTomorrowPlan().Plans = updateDayPlanModel.DayPlan.Plans;
            PlanStore.getInstance().getTomorrowPlan().UserID = updateDayPlanModel.DayPlan.UserID;
            PlanStore.getInstance().saveTomorrowPlan();
            if (this.activity.tomorrowTab.isChecked()) {
                this.activity.showDayPlans(PlanStore.getInstance().getTomorrowPlan());
            }
        }
    }
}
