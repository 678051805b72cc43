/*
 * Dialog that shows two 24-hour TimePickers, for a start time and an end time, from one inflated
 * layout, and reports both through a TimeRangeListener. The constructor inflates the view and
 * seeds both pickers. It can also hide each picker's day spinner by reflection. Only the positive
 * button calls the listener. Both pickers' values are saved to and restored from the
 * instance-state bundle under matching keys, so a recreated dialog keeps the chosen range.
 */
package com.zenvavex.coffeelife.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.zenvavex.coffeelife.R;

import java.lang.reflect.Field;

/**
 * A dialog that prompts the user for the time of day using a {@link TimePicker}.
 */
public class DoubleTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener {

    private final TimePicker startPicker;
    private final TimePicker endPicker;
    private final TimeRangeListener listener;

    /**
     * @param context Parent.
     * @param theme the theme to apply to this dialog
     * @param listener the callback that will be called when the times are set.
     * @param start_hour The initial start hour.
     * @param start_minutes The initial start minute.
     * @param end_hour The initial end hour.
     * @param end_minute The initial end minute.
     * @param isDay Whether the day spinner stays visible.
     */
    public DoubleTimePickerDialog(Context context, int theme, TimeRangeListener listener,
            int start_hour, int start_minutes, int end_hour, int end_minute, boolean isDay ) {
        super(context, theme);
        this.listener = listener;
        Context themeContext = getContext();
        // Both buttons route to this dialog's onClick, which acts only on BUTTON_POSITIVE.
        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);
        LayoutInflater inflater =
                (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.double_time_picker_dialog, null);
        setView(view);
        // The layout must provide TimePickers with ids timePickerStart and timePickerEnd;
        // onTimeChanged tells the two apart by those same ids.
        startPicker = (TimePicker) view.findViewById(R.id.timePickerStart);
        endPicker = (TimePicker)view.findViewById(R.id.timePickerEnd);
        endPicker.setIs24HourView(true);
        startPicker.setIs24HourView(true);
        // initialize state
        startPicker.setOnTimeChangedListener(this);
        endPicker.setOnTimeChangedListener(this);
        startPicker.setCurrentHour(start_hour);
        startPicker.setCurrentMinute(start_minutes);
        endPicker.setCurrentHour(end_hour);
        endPicker.setCurrentMinute(end_minute);
        // When isDay is false the day spinner of both pickers is hidden; when true both pickers
        // stay as inflated.
        if(!isDay){
        	hideDaySpinner(startPicker);
        	hideDaySpinner(endPicker);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // The picker that reported the change is matched by id, and its own hour and minute are
        // written back to it.
        if(view.getId() == R.id.timePickerStart ){
        	startPicker.setCurrentHour(hourOfDay);
        	startPicker.setCurrentMinute(minute);
        }
        if(view.getId() == R.id.timePickerEnd){
        	endPicker.setCurrentHour(hourOfDay);
        	endPicker.setCurrentMinute(minute);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button falls through, so cancelling never reaches the listener.
        if (which == BUTTON_POSITIVE) {
            notifyTimesSelected();
        }
    }

    private void notifyTimesSelected() {
        // With no listener the chosen times are simply discarded.
        if (listener != null) {
            // Clearing focus ends any text entry still open in a picker, so the hours and minutes
            // read below include it.
            startPicker.clearFocus();
            endPicker.clearFocus();
            listener.onTimesSet(startPicker,startPicker.getCurrentHour(), startPicker.getCurrentMinute(),endPicker,endPicker.getCurrentHour(), endPicker.getCurrentMinute());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // These keys must stay identical to the ones read in onRestoreInstanceState.
        state.putInt("start_hour", startPicker.getCurrentHour());
        state.putInt("start_minutes",startPicker.getCurrentMinute());
        state.putInt("end_hour", endPicker.getCurrentHour());
        state.putInt("end_minutes", endPicker.getCurrentMinute());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for an absent key, so a bundle without these entries resets both
        // pickers to 00:00.
        int hour = savedInstanceState.getInt("start_hour");
        int minute = savedInstanceState.getInt("start_minutes");
        startPicker.setCurrentHour(hour);
        startPicker.setCurrentMinute(minute);
        hour = savedInstanceState.getInt("end_hour");
        minute = savedInstanceState.getInt("end_minutes");
        endPicker.setCurrentHour(hour);
        endPicker.setCurrentMinute(minute);
    }
    
    /**
     * Hides the day spinner of the time picker through reflection.
     */
    private void hideDaySpinner(TimePicker tp) {
        // getDeclaredFields covers only the picker's own runtime class, so an mDaySpinner field
        // declared in a superclass is not found and nothing is hidden.
        for (Field field : tp.getClass().getDeclaredFields()) {
            if ("mDaySpinner".equals(field.getName())) {
                field.setAccessible(true);
                Object daySpinner = new Object();
                try {
                    daySpinner = field.get(tp);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) daySpinner).setVisibility(View.GONE);
            }
        }
    }    
    
}
