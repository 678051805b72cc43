/*
 * Builds an AlertDialog whose content is a DatePicker set to the given date and which handles its
 * own button clicks. Only the positive button reports; the negative one adds nothing to the
 * dialog's default handling.
 */
package com.zenvavex.coffeelife.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A dialog that prompts the user for a date using a {@link DatePicker}: the date twin of
 * DoubleTimePickerDialog. The positive button hands the date to the DatePickerListener.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker datePicker;
    private final DatePickerListener listener;

    /**
     * @param isDay Whether the day spinner stays visible.
     */
    public DatePickerDialog(Context context, int theme, DatePickerListener listener,
            int year, int monthOfYear, int dayOfMonth, boolean isDay) {
        super(context, theme);
        this.listener = listener;
        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);
        datePicker = new DatePicker(getContext());
        // Hides the calendar view beside the spinners.
        datePicker.setCalendarViewShown(false);
        // monthOfYear is zero-based as in Calendar, so 0 means January; no change listener is
        // attached.
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(datePicker);
        if (!isDay) {
            // Looks up the platform's internal view id named day at run time; if the picker's
            // layout has no such view, the day spinner stays visible.
            View daySpinner = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && listener != null) {
            // Clearing focus commits a value still being typed into a spinner before the date is
            // read.
            datePicker.clearFocus();
            // getMonth is zero-based too; with the day spinner hidden, the day is the one passed
            // in.
            listener.onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
