/*
 * Handles the server reply to a countdown delete. On "1" it blanks the stored countdown title,
 * clears both countdown labels, saves the plan and hides the edit panel.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ValueCallback;

class CountDownDeleteResultCallback implements ValueCallback {
    final ArtLifeFragment home;

    CountDownDeleteResultCallback(ArtLifeFragment home) {
        this.home = home;
    }

    public void onCountDownDeleteResult(String result) {
        // A null reply or any result other than "1" leaves the plan, labels and panel unchanged.
        if (result == null)
            return;
        if (result.equals("1")) {
            PlanStore.getInstance().getCountDownPlan().CountDownTitle = "";
            home.countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
            // The title was just set to the empty literal, so this branch clears the time text and
            // the date is not formatted.
            if (PlanStore.getInstance().getCountDownPlan().CountDownTitle == "")
                home.countdownTimeText.setText("");
            else
                home.countdownTimeText.setText(home.distanceDateFormat.format(PlanStore.getInstance().getCountDownPlan().CountDownDate));
            // The plan is saved through PlanStore after the labels are updated, so the stored plan
            // matches what is shown.
            PlanStore.getInstance().saveCountDownPlan();
            home.editParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Object value) {
        onCountDownDeleteResult((String) value);
    }
}
