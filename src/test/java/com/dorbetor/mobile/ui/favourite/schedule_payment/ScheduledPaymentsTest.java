/*
 * Robolectric tests drive the scheduled-payments list screen and its details screen against the
 * backend set up by AppTestSupport.backend(), seeded in setUp with one monthly transfer for
 * customer 42. Each test builds the list activity, waits for the seeded amount to appear as
 * "2,500.00", then taps rows or buttons and checks the next started intent through nextStarted.
 * Cancelling runs through a confirmation dialog and then the PIN screen, whose result the test
 * feeds back by hand. It ends once the backend no longer holds the seeded schedule id. The filter
 * test adds a second schedule and two linked accounts, then checks that choosing one account
 * narrows the rows.
 */
package com.dorbetor.mobile.ui.favourite.schedule_payment;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.FavouritesArea;

/** The customer's scheduled payments: the list, one's details, cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPaymentsTest {

    /**
     * Id returned by addSchedule for the seeded schedule; the cancel tests poll hasSchedule with
     * it until it is gone.
     */
    private int id;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // Customer 42 gets an access token and a PIN marked set, so the screens run as a signed-in
        // customer; the same 42 is the owner passed to addSchedule below.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        settings.markPinSet();
        JsonObject schedule = new JsonObject();
        schedule.addProperty("scheduleType", "SHEDULE_PAYMENT_FUND_TRANSFER");
        schedule.addProperty("paymentMethod", "SYSTEM_AUTOMATED");
        schedule.addProperty("frequency", "MONTHLY");
        // Stored as "2500.00" but shown with a grouping comma, which is why list() waits for
        // "2,500.00".
        schedule.addProperty("amount", "2500.00");
        // The first test expects this date listed as "20 Dec 2026".
        schedule.addProperty("startDate", "2026-12-20");
        schedule.addProperty("endDate", "2027-06-20");
        schedule.addProperty("fundingSource", "Salary");
        schedule.addProperty("beneficiaryName", "Kamal Perera");
        schedule.addProperty("payeeBankName", "Peoples Bank");
        schedule.addProperty("payeeAccountNo", "9988776655");
        id = FavouritesArea.addSchedule(42, schedule);
    }

    /**
     * setup() takes the activity through create, start and resume; the wait makes callers start
     * from a loaded list, and the assert fails if the amount never shows.
     */
    private ActSchedulePayment list() {
        ActSchedulePayment screen = Robolectric.buildActivity(ActSchedulePayment.class,
                new Intent(RuntimeEnvironment.getApplication(), ActSchedulePayment.class)).setup().get();
        View list = screen.findViewById(R.id.frag_container1);
        assertTrue(waitFor(() -> texts(list).contains("2,500.00")));
        return screen;
    }

    @Test
    public void listsTheScheduledPayments() {
        View list = list().findViewById(R.id.frag_container1);
        assertTrue(texts(list).contains("Salary"));
        assertTrue(texts(list).contains("20 Dec 2026"));
    }

    @Test
    public void aScheduleTappedWhileTheListReloadsOpensItsDetails() {
        // The controller is kept rather than only the activity so the test can later replay the
        // activity's return to the foreground.
        org.robolectric.android.controller.ActivityController<ActSchedulePayment> shown = Robolectric.buildActivity(ActSchedulePayment.class,
                new Intent(RuntimeEnvironment.getApplication(), ActSchedulePayment.class)).setup();
        ActSchedulePayment screen = shown.get();
        assertTrue(waitFor(() -> texts(screen.findViewById(R.id.frag_container1)).contains("2,500.00")));
        UserTaps.tap(screen, R.id.item);
        assertEquals(ActSchedulePaymentDetails.class.getName(), nextStarted(screen).getComponent().getClassName());
        shown.pause().stop().restart().start().resume(); // back from the details: the list loads again
        UserTaps.tap(screen, R.id.item); // before the new answer is in
        assertEquals(ActSchedulePaymentDetails.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void addOpensANewScheduledTransfer() {
        ActSchedulePayment screen = list();
        // The add button reveals btnSendMoney; that tap starts ActSchedulePayment again, with
        // payee_type "Fund_transfer" marking the new transfer.
        UserTaps.tap(screen, R.id.btnAddSchedule);
        UserTaps.tap(screen, R.id.btnSendMoney);
        Intent next = nextStarted(screen);
        assertEquals(ActSchedulePayment.class.getName(), next.getComponent().getClassName());
        assertEquals("Fund_transfer", next.getStringExtra("payee_type"));
    }

    @Test
    public void cancelsAScheduledPaymentFromItsDetails() {
        ActSchedulePayment screen = list();
        UserTaps.tap(screen, R.id.item);
        Intent next = nextStarted(screen);
        assertEquals(ActSchedulePaymentDetails.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents, so the details activity is built from the
        // captured one.
        ActSchedulePaymentDetails details = Robolectric.buildActivity(ActSchedulePaymentDetails.class, next).setup().get();
        assertTrue(texts(details.getWindow().getDecorView()).contains("Kamal Perera"));

        // Keeping the current latest dialog lets the wait tell the new confirmation dialog from
        // any earlier one; popupBtn2 is the button that leads on to the PIN screen.
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.btnDelete).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        Intent pin = nextStarted(details);
        assertEquals(ActPin.class.getName(), pin.getComponent().getClassName());
        // Handing back RESULT_OK stands in for a PIN entered correctly, after which the details
        // screen sends the cancel and the schedule leaves the backend.
        shadowOf(details).receiveResult(pin, Activity.RESULT_OK, new Intent());
        assertTrue(waitFor(() -> !FavouritesArea.hasSchedule(id)));
    }

    @Test
    public void aCustomerWithNoPinCancelsOnceThePinIsMade() {
        new Settings(RuntimeEnvironment.getApplication()).setUserName("sunil"); // signed in, no PIN set yet
        ActSchedulePayment screen = list();
        UserTaps.tap(screen, R.id.item);
        ActSchedulePaymentDetails details = Robolectric.buildActivity(ActSchedulePaymentDetails.class, nextStarted(screen)).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        UserTaps.tap(details, R.id.btnDelete);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        // The button lives in the dialog's own window, so it is found through that window's decor
        // view, not the activity.
        UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popupBtn2);
        Intent pin = nextStarted(details);
        assertEquals(100, pin.getIntExtra("security_type", 0)); // the PIN is made first
        shadowOf(details).receiveResult(pin, Activity.RESULT_OK, new Intent());
        assertTrue(waitFor(() -> !FavouritesArea.hasSchedule(id)));
    }

    @Test
    public void theBarsFilterIconShowsOneAccountsSchedules() {
        // A second schedule for the same customer, 780.00 funded from Savings, gives the filter
        // something to leave out.
        JsonObject other = new JsonObject();
        other.addProperty("scheduleType", "SHEDULE_PAYMENT_FUND_TRANSFER");
        other.addProperty("paymentMethod", "SYSTEM_AUTOMATED");
        other.addProperty("frequency", "MONTHLY");
        other.addProperty("amount", "780.00");
        other.addProperty("startDate", "2026-12-22");
        other.addProperty("endDate", "2027-06-22");
        other.addProperty("fundingSource", "Savings");
        other.addProperty("beneficiaryName", "Nuwan Silva");
        FavouritesArea.addSchedule(42, other);
        // With two accounts linked the spinner should hold three entries, so the wait below checks
        // for a count of 3 before selecting index 2.
        backend.BankArea.linkVerified(42, 1, "1234567890", "Salary");
        backend.BankArea.linkVerified(42, 1, "5550001112", "Savings");
        ActSchedulePayment screen = list();
        // list() only waited for the first amount, so this waits for the second row as well.
        assertTrue(waitFor(() -> rows(screen).contains("780.00")));

        AppTestSupport.barIcon(screen, R.id.ivActionBarRight).performClick();
        android.widget.Spinner accounts = screen.findViewById(R.id.spnBenefBank);
        assertTrue(waitFor(() -> accounts.isShown() && accounts.getAdapter() != null && accounts.getAdapter().getCount() == 3));
        accounts.setSelection(2); // Savings
        AppTestSupport.barIcon(screen, R.id.ivActionBarRight); // lays the filter out
        waitFor(() -> true); // the chosen account reaches the screen
        View filter = screen.findViewById(R.id.btnSchedule);
        // performClick fires even on a hidden or zero-height view, so visibility and layout are
        // asserted first.
        assertTrue(filter.isShown() && filter.getHeight() > 0);
        filter.performClick();
        // After filtering on Savings only the 780.00 schedule may remain.
        assertTrue(waitFor(() -> rows(screen).contains("780.00") && !rows(screen).contains("2,500.00")));
    }

    /** The texts of every row of the shown list. */
    private static String rows(ActSchedulePayment screen) {
        // Returns an empty string when the list or its adapter is missing; each row view is built
        // fresh with getView(i, null, rows), so rows off screen are counted too.
        ListView rows = screen.findViewById(R.id.scheduleParentList);
        StringBuilder all = new StringBuilder();
        for (int i = 0; rows != null && rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            all.append(texts(rows.getAdapter().getView(i, null, rows)));
        }
        return all.toString();
    }
}
