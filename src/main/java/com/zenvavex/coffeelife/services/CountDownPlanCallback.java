/*
 * Handles the countdown-plan response by calling updateInstance on the returned plan and then
 * asking the shared PlanStore to save its countdown plan, which only happens when the response
 * exists, reports result 1 and carries a plan.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.model.GetCountDownPlanResultModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class CountDownPlanCallback implements ValueCallback<GetCountDownPlanResultModel> {
    final PushService service;

    CountDownPlanCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(GetCountDownPlanResultModel resultModel) {
        // A null response, a result other than 1 or a missing plan all leave the stored countdown
        // plan as it was.
        if (resultModel == null) {
            return;
        }
        if (resultModel.result != 1) {
            return;
        }
        if (resultModel.plan == null) {
            return;
        }
        resultModel.plan.updateInstance();
        PlanStore.getInstance().saveCountDownPlan();
    }
}
