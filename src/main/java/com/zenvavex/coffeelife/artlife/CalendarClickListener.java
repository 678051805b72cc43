/*
 * Opens a date picker that starts at the date currently shown in the countdown field.
 * DatePickerChangeListener writes each picked date back into the shared calendar and into the
 * field.
 */
package com.zenvavex.coffeelife.artlife;

import android.view.View;

import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.views.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class CalendarClickListener implements View.OnClickListener {
    final ArtLifeFragment home;
    /**
     * Shared with DatePickerChangeListener, which updates it, so the calendar keeps the last
     * picked date between dialogs.
     */
    Calendar calendar;

    CalendarClickListener(ArtLifeFragment home) {
        this.home = home;
        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View view) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = null;
        // If the field's text does not parse with the year-month-day pattern, the exception is
        // ignored. The calendar then keeps its previous value, which at first is the time the
        // listener was created.
        try {
            date = df.parse(home.alertCountdown.getText().toString());
            calendar.setTime(date);
        } catch (Exception e) {

        }
        DatePickerDialog dd = new DatePickerDialog(MainActivity.getInstance(),
                0,
                new com.zenvavex.coffeelife.artlife.DatePickerChangeListener(this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true
        );
        dd.show();
    }
}
