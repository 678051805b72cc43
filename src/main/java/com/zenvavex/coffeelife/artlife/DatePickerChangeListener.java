/*
 * Writes each date picked in the dialog into CalendarClickListener's calendar and shows it in the
 * countdown field. It uses the same year-month-day pattern that CalendarClickListener and
 * SaveClickListener parse.
 */
package com.zenvavex.coffeelife.artlife;

import android.widget.DatePicker;

import com.zenvavex.coffeelife.views.DatePickerListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DatePickerChangeListener implements DatePickerListener {
    final CalendarClickListener owner;

    DatePickerChangeListener(CalendarClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
        owner.calendar.set(Calendar.YEAR, year);
        // DatePicker months are zero-based like Calendar.MONTH, so the value is stored without
        // adjustment.
        owner.calendar.set(Calendar.MONTH, month);
        owner.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        owner.home.alertCountdown.setText(df.format(owner.calendar.getTime()));
    }
}
