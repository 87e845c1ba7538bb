package ui.swipe;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A time picker dialog that keeps the chosen time between a minimum and a maximum: a wheel turned
 * outside the range springs back to the last time inside it.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    private int minHour = -1;
    private int minMinute = -1;
    private int maxHour = 25;
    private int maxMinute = 61;

    private int currentHour;
    private int currentMinute;

    public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                 boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        currentHour = hourOfDay;
        currentMinute = minute;
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    public void setMax(int hour, int minute) {
        maxHour = hour;
        maxMinute = minute;
    }

    /** Whether hour:minute lies within the minimum and maximum, both included. */
    protected boolean isInRange(int hourOfDay, int minute) {
        if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute)) {
            return false;
        }
        return !(hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute));
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (isInRange(hourOfDay, minute)) {
            currentHour = hourOfDay;
            currentMinute = minute;
        } else if (hourOfDay != currentHour || minute != currentMinute) {
            updateTime(currentHour, currentMinute);
        }
    }
}
