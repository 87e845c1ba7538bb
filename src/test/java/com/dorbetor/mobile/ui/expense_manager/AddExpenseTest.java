/*
 * Builds the add/edit expense screen for a signed-in customer and drives it against the stub
 * backend. Each test saves or tries to save, then reads what ExpenseBeaconVoiceArea holds. Setup
 * waits for the backend's four categories before typing a description and amount, so every test
 * starts from the same filled form. Dates come from the real DatePickerDialog, and the main looper
 * is idled so its callback lands before Save. One test reopens the saved expense in edit mode and
 * checks that the record is changed, not duplicated.
 */
package com.dorbetor.mobile.ui.expense_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.ExpenseBeaconVoiceArea;

/** A customer records a cash expense in the expense manager. */
@RunWith(RobolectricTestRunner.class)
public class AddExpenseTest {

    /**
     * The form built in setUp, already holding "Lunch" and an amount of 850, with no category or
     * date chosen.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The stub backend must be running before the screen is built, because the screen asks for
        // its categories as it starts.
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // The screen's requests need an access token and customer id from Settings; without them
        // the calls this test relies on would not match a signed-in customer.
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
        activity = Robolectric.buildActivity(ActAddEditExpense.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAddEditExpense.class)).setup().get();
        Spinner categories = activity.findViewById(R.id.spnCategory);
        // The categories arrive asynchronously. A selection made before the adapter holds all four
        // would have nothing to select, so setUp polls for a count of exactly 4.
        assertTrue(AppTestSupport.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4));
        ((EditText) activity.findViewById(R.id.etDescription)).setText("Lunch");
        ((EditText) activity.findViewById(R.id.etAmount)).setText("850");
    }

    @Test
    public void savesTheExpenseUnderTheChosenCategoryAndDate() {
        ((Spinner) activity.findViewById(R.id.spnCategory)).setSelection(2);
        // UserTaps.tap on the date field opens the picker, and ShadowDialog.getLatestDialog hands
        // back that dialog to drive.
        com.dorbetor.mobile.UserTaps.tap(activity.findViewById(R.id.etDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 becomes month 12 in the saved ISO date.
        // That is why the assertion below looks for "-12-05".
        picker.updateDate(2026, 11, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted date-set callback, so the date field is filled
        // before Save reads it.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSave).performClick();

        // Saving goes out asynchronously, so the test polls until exactly one expense reaches the
        // stub rather than checking at once.
        assertTrue(AppTestSupport.waitFor(() -> ExpenseBeaconVoiceArea.expenses().size() == 1));
        JsonObject saved = ExpenseBeaconVoiceArea.expenses().get(0);
        // Spinner position 2 is stored as "Transport". In the edit test, position 1 is stored as
        // "Food".
        assertEquals("Transport", saved.get("budgetCategory").getAsString());
        assertEquals("Lunch", saved.get("description").getAsString());
        assertEquals("850", saved.get("transactionAmount").getAsString());
        // startsWith lets the stored date carry a time part after the day. The full value is
        // passed as the assertion message, so a failure shows it.
        assertTrue(saved.get("transactionDate").getAsString(), saved.get("transactionDate").getAsString().startsWith("2026-12-05"));

        // The month's cash expenses now list it.
        Intent month = new Intent(RuntimeEnvironment.getApplication(), ActCashExpenses.class)
                .putExtra("start", "2026-12-01").putExtra("end", "2026-12-31").putExtra("month", "December 2026");
        // A separate list screen opened for the month range has to load that expense from the
        // backend as its one row.
        Activity list = Robolectric.buildActivity(ActCashExpenses.class, month).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.rvExpenses);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
    }

    @Test
    public void noCategoryChosenSavesNothing() {
        // No category is selected, so the spinner stays where loading left it, and Save has to
        // stop at a validation dialog.
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(shows(activity.getString(R.string.please_select_expense_category)));
        List<JsonObject> none = ExpenseBeaconVoiceArea.expenses();
        // Nothing may reach the stub when validation fails.
        assertEquals(0, none.size());
    }

    @Test
    public void anExpenseIsEditedInPlace() {
        ((Spinner) activity.findViewById(R.id.spnCategory)).setSelection(1);
        // The expense is first saved with category position 1 so there is a record to edit.
        com.dorbetor.mobile.UserTaps.tap(activity.findViewById(R.id.etDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ExpenseBeaconVoiceArea.expenses().size() == 1));
        // The stored JSON is turned back into a CashExpense with Gson, so it can travel as the
        // Parcelable/Serializable "edit" extra the screen reads.
        com.dorbetor.mobile.models.expense_manager.CashExpense saved = new com.google.gson.Gson().fromJson(
                ExpenseBeaconVoiceArea.expenses().get(0), com.dorbetor.mobile.models.expense_manager.CashExpense.class);

        Activity edit = Robolectric.buildActivity(ActAddEditExpense.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAddEditExpense.class).putExtra("edit", saved)).setup().get();
        EditText amount = edit.findViewById(R.id.etAmount);
        // The edit form fills from the extra after it starts, so the test waits until the amount
        // field shows 850 before changing it.
        assertTrue(AppTestSupport.waitFor(() -> amount.getText().toString().equals("850")));
        amount.setText("900");
        edit.findViewById(R.id.btnSave).performClick();
        // Polls until the stored amount has turned from 850 to 900.
        assertTrue(AppTestSupport.waitFor(() -> ExpenseBeaconVoiceArea.expenses().get(0).get("transactionAmount").getAsString().equals("900")));
        // The count stays at one and the category stays as saved, so the edit replaced the same
        // record instead of adding a new one.
        assertEquals(1, ExpenseBeaconVoiceArea.expenses().size());
        assertEquals("Food", ExpenseBeaconVoiceArea.expenses().get(0).get("budgetCategory").getAsString());
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        // Polls, since the dialog appears only after the backend answers. It looks only at the
        // most recent dialog, which must be showing and have the text somewhere in its window's
        // view tree.
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
