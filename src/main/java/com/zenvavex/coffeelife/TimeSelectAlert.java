/*
 * The constructor builds an AlertDialog holding a DatePicker above a 24-hour TimePicker, both
 * preset from the given Date, and show displays it. On the positive button the picked fields are
 * written back into the same Calendar with seconds set to 0, and its Date is sent to the callback.
 * The negative button only dismisses the dialog.
 */
package com.zenvavex.coffeelife;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date and a time of day, starting at the given one; OK hands the picked
 * moment to the DateCallback, cancel drops it.
 */
public class TimeSelectAlert {
    private final AlertDialog dialog;

    public TimeSelectAlert(Activity activity, Date time, final DateCallback callback) {
        // The OK lambda captures and reuses this Calendar, so fields not set there, such as
        // milliseconds and time zone, keep their values from the starting time.
        final Calendar calendar = Calendar.getInstance();
        // A null time throws here, before any view is built.
        calendar.setTime(time);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.setCalendarViewShown(false);
        // Months are zero-based in both Calendar and DatePicker, so they pass through unchanged.
        // The null listener means the date is only read on OK.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);

        dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("确定", (dialogInterface, which) -> {
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                    // A null callback is allowed; OK then just closes the dialog.
                    if (callback != null) {
                        callback.callback(calendar.getTime());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
