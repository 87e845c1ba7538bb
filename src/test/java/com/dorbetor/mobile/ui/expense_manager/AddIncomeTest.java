/*
 * Opens the income form of type "default" for a given month against the stub backend, with only an
 * access token stored. It waits for the four categories, picks the second, fills a description and
 * amount, and saves. It then checks the single income ExpenseBeaconVoiceArea holds: category
 * "Salary", the amount exactly as typed, and the month taken unchanged from the intent extra.
 */
package com.dorbetor.mobile.ui.expense_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.ExpenseBeaconVoiceArea;

/** A customer records the month's usual income in the expense manager. */
@RunWith(RobolectricTestRunner.class)
public class AddIncomeTest {

    @Test
    public void savesTheMonthsIncomeUnderItsCategory() {
        // This class has no setUp, so the backend is started inside the test before the screen
        // asks for its categories.
        AppTestSupport.backend();
        new Settings(RuntimeEnvironment.getApplication()).setAccessToken("token-1000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAddEditIncome.class)
                .putExtra("type", "default").putExtra("month", "2026-12");
        Activity screen = Robolectric.buildActivity(ActAddEditIncome.class, intent).setup().get();
        Spinner categories = screen.findViewById(R.id.spnCategory);
        // A selection made before the adapter is filled would be dropped, so the test waits for
        // all four categories.
        assertTrue(AppTestSupport.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4));
        categories.setSelection(1);
        ((EditText) screen.findViewById(R.id.etDescription)).setText("December salary");
        ((EditText) screen.findViewById(R.id.etAmount)).setText("150000");
        screen.findViewById(R.id.btnSave).performClick();

        // The save is asynchronous, so the test polls until exactly one income is recorded.
        assertTrue(AppTestSupport.waitFor(() -> ExpenseBeaconVoiceArea.incomes().size() == 1));
        JsonObject income = ExpenseBeaconVoiceArea.incomes().get(0);
        assertEquals("Salary", income.get("budgetCategory").getAsString());
        assertEquals("150000", income.get("amount").getAsString());
        // The month is never typed on the form; it can only have come from the "month" extra.
        assertEquals("2026-12", income.get("month").getAsString());
    }
}
