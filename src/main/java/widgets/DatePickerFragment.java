/*
 * Builds a date picker dialog preset to the current date and hands the picked date to the given
 * listener. When a language is given, the dialog is built on a copy of the activity's context
 * whose configuration carries that locale, so the dialog's text follows it.
 */
package widgets;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog opened on today, shown in the app's language and handing the picked date
 * to the given listener.
 */
public class DatePickerFragment extends DialogFragment {

    private final String language;
    private final DatePickerDialog.OnDateSetListener listener;

    /**
     * With no language the dialog uses the activity's own locale; with a null listener no one is
     * told of the picked date.
     */
    public DatePickerFragment() {
        this(null, null);
    }

    public DatePickerFragment(String language, DatePickerDialog.OnDateSetListener listener) {
        this.language = language;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        Context context = requireActivity();
        if (language != null && !language.isEmpty()) {
            // Copies the configuration instead of changing the activity's own, so only the
            // dialog's context takes the new locale.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(new Locale(language));
            context = context.createConfigurationContext(config);
        }
        // Calendar months run from zero, which is also what DatePickerDialog expects for its month
        // argument.
        return new DatePickerDialog(context, listener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }
}
