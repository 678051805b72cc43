package com.zenvavex.coffeelife.views;

import android.widget.TimePicker;

public interface TimeRangeListener {

	/**
	 * Called on the positive button with both pickers and their times. Hours range from 0 to 23
	 * because both pickers use 24-hour mode.
	 */
	void onTimesSet(TimePicker startview,int hourOfDayStart, int minuteStart,TimePicker endview,int hourOfDayEnd, int minuteEnd);
}
