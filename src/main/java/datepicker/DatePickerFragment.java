package datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * The date picker a DatePickerTextView opens: shows today (past dates only when
 * "isPastDateEnable") and writes the chosen date into that view as dd-MM-yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private TextView target;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        target = getActivity().findViewById(getArguments().getInt("TextView"));
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (!getArguments().getBoolean("isPastDateEnable", true)) {
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // A picker brought back with a remade screen that shows no such view sets nothing.
        if (target != null) {
            target.setText(String.format(Locale.getDefault(), "%02d-%02d-%d", day, month + 1, year));
        }
    }
}
