/*
 * Callback interface receiving a DatePicker with its chosen year, month and day.
 */
package com.zenvavex.coffeelife.views;

import android.widget.DatePicker;

public interface DatePickerListener {
	void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth);
}
