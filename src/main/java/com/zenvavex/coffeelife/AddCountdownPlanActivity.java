/*
 * Lets the user set a countdown title and day and sends both to the plan server.
 * SetDreamActivity's onCreate calls initPlan to fill the form, and its save checks the title
 * against maxTitleLength before it calls submit here. The chosen day is kept only as text on the
 * date button, written with dateFormat, so the picker and submit both parse that text back. A
 * successful reply replaces the shared countdown model and is saved in PlanStore, and onSaved then
 * closes the screen.
 */
package com.zenvavex.coffeelife;

import android.view.View;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.CountDownPlanModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.PlanStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Sets the countdown (opened from ViewPlanActivity's add menu, no extras, no result): a title
 * (1-7 characters) and a day, sent to update_countdown_of_id/.
 */
public class AddCountdownPlanActivity extends SetDreamActivity {

    /**
     * Shown format with Chinese year, month and day marks; the same instance also parses the
     * button text, so changing it affects both.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    protected void initPlan() {
        titleView.setText("倒计时");
        CountDownPlanModel plan = PlanStore.getInstance().getCountDownPlan();
        titleInput.setText(plan.CountDownTitle);
        // An empty title means no countdown is set yet, so today is offered instead of the stored
        // date.
        Date day = "".equals(plan.CountDownTitle) ? Calendar.getInstance().getTime() : plan.CountDownDate;
        // Relies on the layout's date button being a TextView, since the day is kept as its text.
        final TextView dateText = (TextView) dateButton;
        dateText.setText(dateFormat.format(day));
        dateButton.setVisibility(View.VISIBLE);
        dateButton.setOnClickListener(view -> {
            try {
                // The picker opens at the day now shown and writes the chosen day back in the same
                // format.
                new TimeSelectAlert(this, dateFormat.parse(dateText.getText().toString()),
                        time -> dateText.setText(dateFormat.format(time))).show();
            } catch (ParseException e) {
                // Reached only if the button text no longer matches dateFormat; the picker then
                // does not open.
                e.printStackTrace();
            }
        });
    }

    @Override
    protected int maxTitleLength() {
        return 7;
    }

    @Override
    protected void submit(String title) {
        Date day;
        try {
            // Reads the day back from the button, the only place it is kept.
            day = dateFormat.parse(((TextView) dateButton).getText().toString());
        } catch (ParseException e) {
            AppUtils.showToast("倒计时时间解析出错！");
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        // The server gets the day with dashes, not in the shown format; the title is URL-encoded,
        // the user ID is not.
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&time=" + new SimpleDateFormat("yyyy-MM-dd").format(day)
                + "&title=" + encodeFormValue(title);
        JsonRequestTask<CountDownPlanModel> task = new JsonRequestTask<>(this, "https://www.plans.example/update_countdown_of_id/",
                postBodyString, headers, AppUtils.cacheText, CountDownPlanModel.getInstance());
        task.setLoadingListener(this::setLoadingVisible);
        task.setCallback(new RequestCallback<CountDownPlanModel>() {
            @Override
            public void callback(CountDownPlanModel response) {
                response.updateInstance();
                PlanStore.getInstance().saveCountDownPlan();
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
