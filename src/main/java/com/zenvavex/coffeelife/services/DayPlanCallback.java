/*
 * Copies a fetched day plan field by field onto the PlanStore slot chosen by the offset given at
 * construction (-1 yesterday, 0 today, 1 tomorrow), then calls that slot's save method. A null
 * result, or any other offset, changes nothing.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.model.DayPlanModel;
import com.zenvavex.coffeelife.model.GeneralPlanModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.ArrayList;

class DayPlanCallback implements ValueCallback<DayPlanModel> {
    final PushService service;
    /**
     * Same offset that fetchDayPlan added to today's date to build the requested plan_time, so it
     * ties the reply to the right slot.
     */
    final int offset;

    DayPlanCallback(PushService service, int offset) {
        this.service = service;
        this.offset = offset;
    }

    @Override
    public void update(DayPlanModel result) {
        if (result == null) {
            return;
        }

        if (offset == -1) {
            PlanStore.getInstance().getYesterdayPlan().FinishPercent = result.FinishPercent;
            PlanStore.getInstance().getYesterdayPlan().Guid = result.Guid;
            PlanStore.getInstance().getYesterdayPlan().LastUpdatedPlanTime = result.LastUpdatedPlanTime;
            PlanStore.getInstance().getYesterdayPlan().PlanDay = result.PlanDay;
            PlanStore.getInstance().getYesterdayPlan().Plans = result.Plans;
            PlanStore.getInstance().getYesterdayPlan().UserID = result.UserID;
            PlanStore.getInstance().saveYesterdayPlan();
        } else if (offset == 0) {
            PlanStore.getInstance().getTodayPlan().FinishPercent = result.FinishPercent;
            PlanStore.getInstance().getTodayPlan().Guid = result.Guid;
            PlanStore.getInstance().getTodayPlan().LastUpdatedPlanTime = result.LastUpdatedPlanTime;
            PlanStore.getInstance().getTodayPlan().PlanDay = result.PlanDay;
            PlanStore.getInstance().getTodayPlan().Plans = result.Plans;
            // Today's list is never left null, because checkReminders walks it on every minute
            // tick. Yesterday's and tomorrow's lists keep whatever the server returned, null
            // included.
            if(PlanStore.getInstance().getTodayPlan().Plans == null){
                PlanStore.getInstance().getTodayPlan().Plans = new ArrayList<GeneralPlanModel>();
            }
            PlanStore.getInstance().getTodayPlan().UserID = result.UserID;
            PlanStore.getInstance().saveTodayPlan();
        } else if (offset == 1) {
            PlanStore.getInstance().getTomorrowPlan().FinishPercent = result.FinishPercent;
            PlanStore.getInstance().getTomorrowPlan().Guid = result.Guid;
            PlanStore.getInstance().getTomorrowPlan().LastUpdatedPlanTime = result.LastUpdatedPlanTime;
            PlanStore.getInstance().getTomorrowPlan().PlanDay = result.PlanDay;
            PlanStore.getInstance().getTomorrowPlan().Plans = result.Plans;
            PlanStore.getInstance().getTomorrowPlan().UserID = result.UserID;
            PlanStore.getInstance().saveTomorrowPlan();
        }
    }
}
