package ui.swipe;

import android.content.Context;

/**
 * The range-limited time picker used below Android 8.0 (API 26); it keeps the chosen time between
 * setMin and setMax in the same way as RangeTimePickerDialog.
 */
public class CompatRangeTimePickerDialog extends RangeTimePickerDialog {

    public CompatRangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                       boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }
}
