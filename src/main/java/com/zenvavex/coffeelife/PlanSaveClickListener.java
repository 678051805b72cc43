/*
 * Save handler for ViewPlanActivity's plan editor dialog. It reads the typed title and rejects a
 * blank one. It then picks the plan kind by the dialog's title text and checks that kind's length
 * limit before calling the matching update method on the activity. Countdown and general plans
 * also parse their dates and times from the dialog's text views. Every rejection or parse failure
 * shows a toast and returns early, so no update method is called.
 */
package com.zenvavex.coffeelife;

import android.view.View;

import com.zenvavex.coffeelife.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class PlanSaveClickListener implements View.OnClickListener {
    final ViewPlanActivity activity;

    PlanSaveClickListener(final ViewPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Read once. All checks and the update call use this same untrimmed string, so leading and
        // trailing spaces are kept in what is saved.
        final String value = this.activity.alertTextEdit.getText().toString();
        String value2 = "";
        // The title view's tag, if set, becomes the last argument of updateGeneralPlan. Without a
        // tag it is "".
        if (this.activity.alertTitleView.getTag() != null) {
            value2 = this.activity.alertTitleView.getTag().toString();
        }
        // The blank check trims, but the length limits below count the untrimmed text. For
        // example, "  abc" counts as 5.
        if (value.trim().length() == 0) {
            // The blank check runs before the plan kind is known, so it applies to all four
            // branches.
            AppUtils.showToast((CharSequence)"\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            // Focusable and focusable-in-touch-mode are set first so that requestFocus can take
            // effect in touch mode.
            this.activity.alertTextEdit.setFocusable(true);
            this.activity.alertTextEdit.setFocusableInTouchMode(true);
            this.activity.alertTextEdit.requestFocus();
            this.activity.alertTextEdit.requestFocusFromTouch();
            return;
        }
        // The branch is chosen by exact equality of the title text. A title that matches none of
        // the three strings falls through to the general-plan branch.
        if (this.activity.alertTitleView.getText().equals("\u6211\u7684\u68a6\u60f3")) {
            // Limits count String.length() units: 10 here, 10 for the target branch, 7 for the
            // countdown branch and 10 for a general plan.
            if (value.length() > 10) {
                AppUtils.showToast((CharSequence)"\u6211\u7684\u68a6\u60f3\u6807\u9898\u6700\u591a10\u4e2a\u5b57\uff01");
                return;
            }
            this.activity.updateDreamPlan(value);
        } else if (this.activity.alertTitleView.getText().equals("\u8fd1\u671f\u76ee\u6807")) {
            if (value.length() > 10) {
                AppUtils.showToast((CharSequence)"\u8fd1\u671f\u76ee\u6807\u6807\u9898\u6700\u591a10\u4e2a\u5b57\uff01");
                return;
            }
            this.activity.updateTargetPlan(value);
        } else if (this.activity.alertTitleView.getText().equals("\u5012\u8ba1\u65f6")) {
            if (value.length() > 7) {
                AppUtils.showToast((CharSequence)"\u5012\u8ba1\u65f6\u6807\u9898\u6700\u591a7\u4e2a\u5b57\uff01");
                return;
            }
            // A new formatter is made on each click, so no formatter instance is shared between
            // calls.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
            try {
                // Parse failure shows a toast and skips the update, leaving the dialog open.
                final Date countDownDate = simpleDateFormat.parse(this.activity.alertCountdownView.getText().toString());
                this.activity.updateCountdownPlan(countDownDate, value);
            }
            catch (ParseException ex) {
                AppUtils.showToast((CharSequence)"\u5012\u8ba1\u65f6\u65f6\u95f4\u89e3\u6790\u51fa\u9519\uff01");
            }
        } else {
            if (value.length() > 10) {
                AppUtils.showToast((CharSequence)"\u5e38\u89c4\u8ba1\u5212\u6807\u9898\u6700\u591a10\u4e2a\u5b57\uff01");
                return;
            }
            // The reminder flag and alert type are read before the times are parsed. A parse
            // failure discards them with no update.
            final boolean checked = this.activity.remindMeCheckBox.isChecked();
            // The spinner's selected index picks the alert type from alertTypes. The cast expects
            // that list to hold Strings.
            final String alertType = (String)this.activity.alertTypes.get(this.activity.alertTypeSpinner.getSelectedIndex());
            // HH:mm parses to times on one base day, so only the time of day is compared.
            final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
            try {
                final Date parse = simpleDateFormat2.parse(this.activity.startTimeView.getText().toString());
                final Date parse2 = simpleDateFormat2.parse(this.activity.endTimeView.getText().toString());
                // Start must not be after end. Equal times pass, e.g. 09:00 to 09:00.
                if (parse.getTime() > parse2.getTime()) {
                    AppUtils.showToast((CharSequence)"\u7ed3\u675f\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f00\u59cb\u65f6\u95f4\uff01");
                    return;
                }
                // The day comes from getSelectedDate, while start and end carry only the time of
                // day. All three are passed as separate arguments.
                this.activity.updateGeneralPlan(this.activity.getSelectedDate().getTime(), value, parse, parse2, checked, alertType, value2);
            }
            catch (ParseException ex2) {
                AppUtils.showToast((CharSequence)"\u5e38\u89c4\u8ba1\u5212\u65f6\u95f4\u89e3\u6790\u51fa\u9519\uff01");
            }
        }
    }
}
