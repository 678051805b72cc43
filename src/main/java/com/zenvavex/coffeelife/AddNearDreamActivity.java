/*
 * Reuses SetDreamActivity's form and checks for the near target. initPlan fills in the stored
 * target title, and submit posts it with plan_type=target, then stores the reply through the
 * shared model and PlanStore before onSaved closes the screen. The 10-character limit comes from
 * the base class, since maxTitleLength is not overridden.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.TargetPlanModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.PlanStore;

import java.util.HashMap;

/**
 * Sets the near target (opened from ViewPlanActivity's add menu, no extras, no result): the title
 * (1-10 characters) goes to update_dream_or_target_of_id/ with plan_type=target.
 */
public class AddNearDreamActivity extends SetDreamActivity {

    @Override
    protected void initPlan() {
        titleView.setText("近期目标");
        titleInput.setText(PlanStore.getInstance().getTargetPlan().TargetTitle);
    }

    @Override
    protected void submit(String title) {
        HashMap<String, String> headers = new HashMap<>();
        // Only the plan_type value sets this request apart from the dream request on the same
        // path.
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=target&title=" + encodeFormValue(title);
        JsonRequestTask<TargetPlanModel> task = new JsonRequestTask<>(this, "https://www.plans.example/update_dream_or_target_of_id/",
                postBodyString, headers, AppUtils.cacheText, TargetPlanModel.getInstance());
        task.setLoadingListener(this::setLoadingVisible);
        task.setCallback(new RequestCallback<TargetPlanModel>() {
            @Override
            public void callback(TargetPlanModel response) {
                // The reply is copied into the shared model before saveTargetPlan runs, the same
                // order the dream and countdown screens keep.
                response.updateInstance();
                PlanStore.getInstance().saveTargetPlan();
                onSaved();
            }

            @Override
            public void fail() {
                AppUtils.showToast("更新失败");
            }
        });
        task.startDelayed();
    }
}
