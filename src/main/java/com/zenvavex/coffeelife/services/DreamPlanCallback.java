/*
 * Handles the dream-plan response by calling updateInstance on the returned plan and then asking
 * PlanStore to save its dream plan, which only happens when the response exists, reports result 1
 * and carries a plan.
 */
package com.zenvavex.coffeelife.services;

import com.zenvavex.coffeelife.model.GetDreamPlanResultModel;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class DreamPlanCallback implements ValueCallback<GetDreamPlanResultModel> {
    final PushService service;

    DreamPlanCallback(PushService service) {
        this.service = service;
    }

    @Override
    public void update(GetDreamPlanResultModel resultModel) {
        // A null response, a result other than 1 or a missing plan all leave the stored dream plan
        // as it was.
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
        PlanStore.getInstance().saveDreamPlan();
    }
}
