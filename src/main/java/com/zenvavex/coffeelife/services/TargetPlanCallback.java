/*
 * Handles the target-plan response by calling updateInstance on the returned plan and then asking
 * PlanStore to save its target plan, which only happens when the response exists, reports result 1
 * and carries a plan.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.model.GetTargetPlanResultModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class TargetPlanCallback implements ValueCallback<GetTargetPlanResultModel> {
    final PushService service;

    TargetPlanCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(GetTargetPlanResultModel resultModel) {
        // A null response, a result other than 1 or a missing plan all leave the stored target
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
        PlanStore.getInstance().saveTargetPlan();
    }
}
