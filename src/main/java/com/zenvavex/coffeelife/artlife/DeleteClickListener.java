/*
 * Asks for confirmation before deleting whichever plan the edit panel is showing. The panel's
 * heading text chooses between the dream plan and the countdown plan, and the matching confirm
 * listener performs the delete.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.AppUtils;

class DeleteClickListener implements View.OnClickListener {
    final ArtLifeFragment home;

    DeleteClickListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        String itemTitle = "";
        if (home.alertTitle.getTag() != null)
            itemTitle = home.alertTitle.getTag().toString();
        String title = home.alertTitle.getText().toString();

        // The heading "我的梦想" (my dream) selects the dream branch and "倒计时" (countdown) selects the
        // countdown branch. Any other heading shows no dialog.
        if (title.equals("我的梦想")) {
            // The message quotes the current title from PlanStore, so the user sees which plan
            // will be removed.
            AppUtils.showConfirmDialog(
                    MainActivity.getInstance(),
                    "删除梦想",
                    "确认删除我的梦想“" + PlanStore.getInstance().getDreamPlan().DreamTitle + "“？",
                    new DeleteDreamConfirmListener(this)
            );
        } else if (title.equals("倒计时")) {
            AppUtils.showConfirmDialog(
                    MainActivity.getInstance(),
                    "删除倒计时",
                    "确认删除倒计时“" + PlanStore.getInstance().getCountDownPlan().CountDownTitle + "“？",
                    new DeleteCountDownConfirmListener(this)
            );
        }
    }
}
