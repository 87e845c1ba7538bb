/*
 * Exercises the expense-manager screens for the current calendar month against the stub backend,
 * with customer 1000 signed in and one Salary income of 150,000 seeded for that month. Tests cover
 * the spending, income and savings tabs, a server reply missing its summary, creating a budget,
 * leaving a bill out of spending, and listing the month's incomes. Screens load asynchronously, so
 * checks poll through waitFor. Where only the adapter's binding matters, row() binds a list row
 * directly instead of relying on layout.
 */
package com.dorbetor.mobile.ui.expense_manager;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.ExpenseCategory;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import backend.ExpenseBeaconVoiceArea;

/**
 * The expense manager for this month: what was spent (the bills paid through the app), incomes,
 * savings, the month's budget and the bills left out of the spending.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseManagerTest {

    /**
     * Taken from the clock for each test instance, so every test works in whatever month it runs
     * and matches the seeded income and the bills the backend returns for that month.
     */
    private final YearMonth month = YearMonth.now();
    /**
     * The month rendered as a three-letter English abbreviation and a four-digit year. The main
     * screen's month label and the monthly-incomes extra are compared against or built from it.
     */
    private final String label = month.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH));

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1000");
        settings.setCustomerId(1000);
        // Seeds one income under category id "11" for the current month. The income tab and the
        // savings figures below depend on it.
        ExpenseBeaconVoiceArea.addIncome("11", "Salary", "150000", month.toString());
    }

    /**
     * Polls until the view exists and its text equals the expected string exactly, formatting
     * included, because the values arrive after the backend answers.
     */
    private static boolean shows(Activity screen, int id, String text) {
        return waitFor(() -> screen.findViewById(id) != null && text.equals(((TextView) screen.findViewById(id)).getText().toString()));
    }

    @Test
    public void theMonthShowsSpendingIncomeAndSavings() throws Exception {
        // Adds a 1,250 cash expense on the first day of the month before the screen loads, so it
        // counts in this month's spending.
        com.dorbetor.mobile.AppTestSupport.send("POST", "customer-expense", "{\"budgetCategoryId\":\"1\",\"amount\":\"1250\","
                + "\"expenseDescription\":\"Groceries\",\"paymentMethod\":\"CASH\",\"date\":\"" + month.atDay(1) + "\"}");
        Activity screen = Robolectric.buildActivity(ActExpenseManager.class,
                new Intent(RuntimeEnvironment.getApplication(), ActExpenseManager.class)).setup().get();
        // The spent total is 1,250 from the cash expense plus 5,700 from the other category
        // (Utilities, as the row check below shows): 1,250 + 5,700 = 6,950.00.
        assertTrue(shows(screen, R.id.lblSpent, "6,950.00"));
        // One row a category (Food, Utilities), both on screen with their amounts.
        RecyclerView categories = screen.findViewById(R.id.rvExpenses);
        assertEquals(2, categories.getAdapter().getItemCount());
        // The second row may not be laid out yet, so AppTestSupport.rowOnScreen is used to get it
        // onto the screen before its texts are read.
        android.view.View second = com.dorbetor.mobile.AppTestSupport.rowOnScreen(categories, 1);
        assertTrue(second != null && com.dorbetor.mobile.AppTestSupport.texts(second).contains("5,700.00"));
        assertTrue(com.dorbetor.mobile.AppTestSupport.texts(categories.getChildAt(0)).contains("1,250.00"));

        UserTaps.tap(screen, R.id.btnIncome);
        // The income tab shows the seeded 150,000 with thousands separators and two decimals.
        assertTrue(shows(screen, R.id.lblIncome, "150,000.00"));

        UserTaps.tap(screen, R.id.btnSavings);
        assertTrue(shows(screen, R.id.lblExpensses, "6,950.00"));
        // Available to spend is income minus expenses: 150,000.00 − 6,950.00 = 143,050.00. It is
        // read right after the savings tab settles, without polling.
        assertEquals("143,050.00", ((TextView) screen.findViewById(R.id.lblAvailableToSpent)).getText().toString());
    }

    /** The month's incomes answered with no summary in them: the income tab says the server failed. */
    @Test
    public void incomesAnsweredWithNoSummarySayWhy() {
        // Replaces the income-summary route with a success code whose responseObject is null, so
        // the screen must cope with a successful reply that carries no data.
        backend.StubBackend.start().route("GET", "/income-summary", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        Activity screen = Robolectric.buildActivity(ActExpenseManager.class,
                new Intent(RuntimeEnvironment.getApplication(), ActExpenseManager.class)).setup().get();
        // The test waits for the screen's first load to finish, so the tap on the income tab is
        // the request under test.
        assertTrue(waitFor(() -> com.dorbetor.mobile.AppTestSupport.loaded(screen)));
        UserTaps.tap(screen, R.id.btnIncome);
        // AppTestSupport.dialog() supplies the dialog raised by the income tab, and its whole view
        // tree is searched for the server-error text.
        String shown = com.dorbetor.mobile.AppTestSupport.texts(com.dorbetor.mobile.AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(screen.getString(R.string.error_server)));
    }

    /** The budget screen as "create budget" of the expense manager opens it for a signed-in customer (no try-me popup). */
    private Activity budgetScreen() {
        Activity manager = Robolectric.buildActivity(ActExpenseManager.class,
                new Intent(RuntimeEnvironment.getApplication(), ActExpenseManager.class)).setup().get();
        // Waiting for the month label proves the manager has loaded before "create budget" is
        // tapped.
        assertTrue(shows(manager, R.id.tvMonth, label));
        UserTaps.tap(manager, R.id.btnCreateBudget);
        // The intent the manager started is built into the budget screen by hand, since
        // Robolectric does not start the next activity on its own.
        Intent intent = com.dorbetor.mobile.AppTestSupport.nextStarted(manager);
        assertEquals("create", intent.getStringExtra("type"));
        Activity screen = Robolectric.buildActivity(ActBudgetTemplate.class, intent).setup().get();
        RecyclerView categories = screen.findViewById(R.id.rvCategories);
        // The budget screen is handed back only after its three categories are listed.
        assertTrue(waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3));
        return screen;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aBudgetIsSetForTheMonth() {
        Activity screen = budgetScreen();
        // Each category shows its icon, loaded, at 48dp above its name.
        RecyclerView categories = screen.findViewById(R.id.rvCategories);
        // At xxhdpi one dp is three pixels, so a 48dp icon measures 48 × 3 = 144 px. Each
        // category's name must start at or below its icon's bottom edge, and all three rows must
        // be laid out with a drawable loaded.
        assertTrue(waitFor(() -> UserTaps.laidOut(screen) && categories.getChildCount() == 3 && java.util.stream.IntStream.range(0, 3).allMatch(i -> {
            android.widget.ImageView icon = categories.getChildAt(i).findViewById(R.id.ivCategory);
            return icon.getDrawable() != null && icon.getWidth() == 144 && icon.getHeight() == 144
                    && categories.getChildAt(i).findViewById(R.id.tvCategory).getTop() >= icon.getBottom();
        })));
        ((EditText) screen.findViewById(R.id.etBudgetAmount)).setText("50000");
        UserTaps.tap(screen, R.id.rbnYes);
        // Yes and then No are tapped so the per-category choice is switched on and off again,
        // leaving only the total to save.
        UserTaps.tap(screen, R.id.rbnNo); // the total alone
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(() -> ExpenseBeaconVoiceArea.budget(month.toString()) != null));
        // The typed 50000 is stored with two decimals, as "50000.00".
        assertEquals("50000.00", ExpenseBeaconVoiceArea.budget(month.toString()).get("totalBudget").getAsString());
    }

    @Test
    public void aBudgetNeedsAnAmount() {
        Activity screen = budgetScreen();
        screen.findViewById(R.id.btnSave).performClick();
        // An empty amount puts the error on the field itself rather than in a dialog, and nothing
        // is stored.
        assertEquals("Please Set Monthly Budget", String.valueOf(((EditText) screen.findViewById(R.id.etBudgetAmount)).getError()));
        assertNull(ExpenseBeaconVoiceArea.budget(month.toString()));
    }

    @Test
    public void aBillLeftOutNoLongerCountsAsSpent() {
        // A category object built by hand stands in for what the manager passes. Only its id and
        // description are set.
        ExpenseCategory utilities = new ExpenseCategory();
        utilities.setId("3");
        utilities.setDescription("Utilities");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActExcludeExpenses.class).putExtra("cat", utilities)
                .putExtra("start", month.atDay(1) + "T00:00:00+0530").putExtra("end", month.atEndOfMonth() + "T23:59:59+0530");
        Activity screen = Robolectric.buildActivity(ActExcludeExpenses.class, intent).setup().get();
        RecyclerView bills = screen.findViewById(R.id.rvExpenses);
        assertTrue(waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() == 2));
        // row() binds the first bill directly so its tick can be clicked without depending on the
        // RecyclerView's layout.
        row(bills, 0).findViewById(R.id.tick).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        // Only the ticked bill is stored as excluded ("Y"); the other stays "N".
        assertTrue(waitFor(() -> "Y".equals(ExpenseBeaconVoiceArea.bills().get(0).get("excluded").getAsString())));
        assertEquals("N", ExpenseBeaconVoiceArea.bills().get(1).get("excluded").getAsString());

        Activity manager = Robolectric.buildActivity(ActExpenseManager.class,
                new Intent(RuntimeEnvironment.getApplication(), ActExpenseManager.class)).setup().get();
        // A fresh manager reloads and the spent total drops to 1,200.00, once the excluded bill is
        // left out.
        assertTrue(shows(manager, R.id.lblSpent, "1,200.00"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aMonthWithNoBillsIsSavedAsItIs() {
        ExpenseCategory utilities = new ExpenseCategory();
        utilities.setId("3");
        utilities.setDescription("Utilities");
        // Two months back is a range in which the stub returns no bills, so the empty view must
        // show.
        YearMonth earlier = month.minusMonths(2); // no bill paid then
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActExcludeExpenses.class).putExtra("cat", utilities)
                .putExtra("start", earlier.atDay(1) + "T00:00:00+0530").putExtra("end", earlier.atEndOfMonth() + "T23:59:59+0530");
        Activity screen = Robolectric.buildActivity(ActExcludeExpenses.class, intent).setup().get();
        assertTrue(waitFor(() -> com.dorbetor.mobile.AppTestSupport.loaded(screen) && screen.findViewById(R.id.empty).isShown()));
        UserTaps.tap(screen, R.id.btnSave);
        // Saving an empty list just closes the screen, and no bill's excluded flag changes.
        assertTrue(waitFor(screen::isFinishing));
        assertTrue(ExpenseBeaconVoiceArea.bills().stream().allMatch(b -> "N".equals(b.get("excluded").getAsString())));
    }

    @Test
    public void theMonthsUsualIncomesAreListed() {
        // The month extra is the display label, not the ISO month the income was seeded with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMonthlyIncomes.class).putExtra("month", label);
        Activity screen = Robolectric.buildActivity(ActMonthlyIncomes.class, intent).setup().get();
        RecyclerView incomes = screen.findViewById(R.id.rvIncomes);
        assertTrue(waitFor(() -> incomes.getAdapter() != null && incomes.getAdapter().getItemCount() == 1));
        // The row is bound through row(), so its texts come from the adapter, laid out or not.
        assertTrue(com.dorbetor.mobile.AppTestSupport.texts(row(incomes, 0)).contains("Salary"));
    }

    /** Row i of a list, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static android.view.View row(RecyclerView list, int i) {
        // A raw Adapter lets any adapter's view holder be created and bound without knowing its
        // generic type, which is why the unchecked and rawtypes warnings are suppressed.
        RecyclerView.Adapter a = list.getAdapter();
        // A new holder is created for the item's view type, so the row is bound fresh even when
        // the list has not laid it out.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }
}
