/*
 * Validates and saves the title typed into the edit panel. The panel heading decides whether it
 * updates the dream title or the countdown plan, each with its own length limit. A countdown save
 * also needs the date field to parse.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveClickListener implements View.OnClickListener {
    final ArtLifeFragment home;

    SaveClickListener(ArtLifeFragment home) {
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        String title = home.alertText.getText().toString();
        String itemTitle = "";
        if (home.alertTitle.getTag() != null)
            itemTitle = home.alertTitle.getTag().toString();
        // A blank or whitespace-only title shows "标题不能为空！" (title cannot be empty) and moves focus
        // back to the input, so nothing is saved.
        if (title.trim().length() == 0) {
            AppUtils.showToast("标题不能为空！");
            home.alertText.setFocusable(true);
            home.alertText.setFocusableInTouchMode(true);
            home.alertText.requestFocus();
            home.alertText.requestFocusFromTouch();
            return;
        }
        // The heading "我的梦想" (my dream) selects the dream branch and "倒计时" (countdown) selects the
        // countdown branch.
        if (home.alertTitle.getText().equals("我的梦想")) {
            // Dream titles may be at most 10 characters. An 11-character title shows a toast and
            // nothing is saved.
            if (title.length() > 10) {
                AppUtils.showToast("我的梦想标题最多10个字！");
                return;
            }
            home.updateDreamTitle(title);
        } else if (home.alertTitle.getText().equals("倒计时")) {
            // Countdown titles may be at most 7 characters, which is tighter than the dream limit.
            if (title.length() > 7) {
                AppUtils.showToast("倒计时标题最多7个字！");
                return;
            }
            // Same year-month-day pattern that DatePickerChangeListener writes into the field.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = null;
            try {
                date = df.parse(home.alertCountdown.getText().toString());
                // Runs only when the date parses; a parse failure shows "倒计时时间解析出错！" (countdown
                // date parse error) and saves nothing.
                home.updateCountdownPlan(date, title);
            } catch (ParseException e) {
                AppUtils.showToast("倒计时时间解析出错！");
            }

        }
    }
}
