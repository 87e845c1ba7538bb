/*
 * Exercises the utility billing screens under Robolectric against the stub backend: opening a
 * merchant's payment from the merchant list, paying and renaming a registered biller, and turning
 * auto-payment on and off. setUp signs customer 1001 in and registers one biller, whose ref id the
 * tests use to read that biller's record back from SmeBillsArea and check what the screens sent.
 * Each test builds its activities with open, taps rows by their text through Screens, and takes
 * the intent a screen started from nextStarted to open the next activity with its extras. The
 * autoPayment helper walks from the add-biller success screen to the auto-payment form and needs
 * an account linked before it is called.
 */
package com.dorbetor.mobile.ui.utility;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.ui.utility.Screens.newMessage;
import static com.dorbetor.mobile.ui.utility.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.biller.BillPresentResponse;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.my_bills.ActMyBills;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BankArea;
import backend.SmeBillsArea;
import backend.StubBackend;

/** The utility merchants, the customer's billers (pay, edit) and paying a bill by itself. */
@RunWith(RobolectricTestRunner.class)
public class BillersTest {

    /**
     * Ref id returned when setUp registers the biller; tests pass it to SmeBillsArea.billerNow to
     * read that biller's current nickname and auto-payment fields.
     */
    private String refId;

    @Before
    public void setUp() {
        // The stub backend is started first, before the biller is registered and before any screen
        // is opened.
        backend();
        // The screens read the access token and customer id from Settings; 1001 is also the
        // customer the tests link bank accounts for.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // Sets the associated_accounts flag straight in the ipay_settings preferences; commit
        // writes synchronously, so the flag is in place before any activity below reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ipay_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("associated_accounts", true).commit();
        // Merchant 41, account 0123456789 and the nickname "Home", which the tests tap as the
        // biller's row text.
        refId = SmeBillsArea.registered(41, "0123456789", "Home");
    }

    /**
     * With a null intent an intent naming only the screen class is built; tests following a
     * started intent pass it in so its extras reach the activity, and setup() drives the activity
     * through create, start and resume before it is returned.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
    }

    @Test
    public void aMerchantFromTheListOpensItsPayment() {
        // Tapping the merchant row must start the payment screen with that merchant's id (42) and
        // the field label it shows as extras.
        ActUtilityMain screen = open(ActUtilityMain.class, null);
        tap(screen.getWindow().getDecorView(), "National Water Supply");
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals(42, pay.getIntExtra("utility_merchant_id", 0));
        assertEquals("Account number", pay.getStringExtra("label_text"));
    }

    /**
     * The row tapped is the biller registered in setUp; the due amount the payment screen gets
     * must equal what the backend reports outstanding for that account.
     */
    @Test
    public void aRegisteredBillOpensItsPaymentWithTheAmountDue() {
        ActMyBills screen = open(ActMyBills.class, null);
        tap(screen.getWindow().getDecorView(), "Home");
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals("0123456789", pay.getStringExtra("util_ac_no"));
        assertEquals(SmeBillsArea.outstanding("0123456789"), pay.getStringExtra("due_amount"));
    }

    /** Back on my bills and on the billers' list closes the screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void backClosesTheBillsAndTheBillers() {
        // The back mark is tapped at its laid-out position through UserTaps, hence the phone-sized
        // qualifiers on this test.
        ActMyBills bills = open(ActMyBills.class, null);
        com.dorbetor.mobile.UserTaps.tap(bills.getWindow().getDecorView(), R.id.ivBack);
        assertTrue(bills.isFinishing());
        ActUtilityMain billers = open(ActUtilityMain.class, null);
        // Lays the billers' screen out so getTop and getBottom below hold real positions; before
        // layout they are 0 and the comparison would prove nothing.
        com.dorbetor.mobile.UserTaps.layOut(billers);
        // The bar (its title) and the back mark stand above the billers' list.
        int list = billers.findViewById(R.id.frag_container).getTop();
        // The list's top is the failure message, so a failing run shows where the list starts.
        assertTrue(list + "", billers.findViewById(R.id.app_tool_bar).getBottom() <= list && billers.findViewById(R.id.ivBack).getBottom() <= list);
        com.dorbetor.mobile.UserTaps.tap(billers.getWindow().getDecorView(), R.id.ivBack);
        assertTrue(billers.isFinishing());
    }

    @Test
    public void aBillerIsRenamed() {
        // btnMyBillers switches the bills screen to the billers' list, where tapping "Home" starts
        // the edit screen instead of a payment.
        ActMyBills bills = open(ActMyBills.class, null);
        bills.findViewById(R.id.btnMyBillers).performClick();
        tap(bills.getWindow().getDecorView(), "Home");
        Intent edit = nextStarted(bills);
        assertEquals(ActEditBiller.class.getName(), edit.getComponent().getClassName());
        ActEditBiller screen = open(ActEditBiller.class, edit);
        ((EditText) screen.findViewById(R.id.etNickname)).setText("Mother's house");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The nickname is saved through the backend, so the test waits until the biller's record
        // shows the new name.
        assertTrue(waitFor(() -> "Mother's house".equals(SmeBillsArea.billerNow(refId).get("nickname").getAsString())));
    }

    @Test
    public void aRefusedCancelOfTheAutoPaymentIsShownAndItsSettingsStay() throws Exception {
        // Auto-payment is turned on directly through the backend with this account as payer, most
        // to pay 5000 and payOn 0, so the edit screen opens with the switch on.
        String upid = BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        AppTestSupport.send("POST", "auto-payment/" + refId, "{\"payer\":\"" + upid + "\",\"maxPaymentAmount\":\"5000\",\"payOn\":\"0\"}");
        // Every later PUT to auto-payment gets a 500, so turning auto-payment off is refused.
        StubBackend.start().route("PUT", "/auto-payment/*", req -> new StubBackend.Reply(500, "{}"));
        // The transaction-limits reply is held back 1500 ms before it answers with success.
        StubBackend.start().route("POST", "/customers/*/transaction-limits", req -> { try { Thread.sleep(1500); } catch (InterruptedException e) { } return new StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":{}}"); });
        ActMyBills bills = open(ActMyBills.class, null);
        bills.findViewById(R.id.btnMyBillers).performClick();
        tap(bills.getWindow().getDecorView(), "Home");
        ActEditBiller screen = open(ActEditBiller.class, nextStarted(bills));
        assertTrue(((android.widget.CompoundButton) screen.findViewById(R.id.swAutoPayment)).isChecked());
        // The dialog on top before the tap, so newMessage only reads a dialog shown after it.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.swAutoPayment);
        // After the refused cancel the server error is shown, the auto-payment settings stay
        // visible and the backend still has auto-payment "Y".
        assertEquals(screen.getString(R.string.error_server), newMessage(before));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lytAuto).getVisibility());
        assertEquals("Y", SmeBillsArea.billerNow(refId).get("autoPaymentEnabled").getAsString());
    }

    /**
     * Opens the add-biller success screen for the setUp biller with the bill and merchant 41 as
     * extras, taps its auto-payment button and opens the form that starts; the wait needs exactly
     * one account in the pay-from list, so callers link one account first.
     */
    private ActAutoBillPayment autoPayment() {
        BillPresentResponse bill = new BillPresentResponse();
        bill.setAccountNo("0123456789");
        bill.setRefId(refId);
        bill.setNickname("Home");
        ActBillerSuccess added = open(ActBillerSuccess.class, new Intent(RuntimeEnvironment.getApplication(), ActBillerSuccess.class)
                .putExtra("bill", bill).putExtra("mid", 41));
        added.findViewById(R.id.btnAutoPayment).performClick();
        Intent next = nextStarted(added);
        assertEquals(ActAutoBillPayment.class.getName(), next.getComponent().getClassName());
        ActAutoBillPayment screen = open(ActAutoBillPayment.class, next);
        Spinner payFrom = screen.findViewById(R.id.spnPayFrom);
        assertTrue(waitFor(() -> payFrom.getAdapter() != null && payFrom.getAdapter().getCount() == 1));
        return screen;
    }

    @Test
    public void theBillIsPaidByItselfFromAnAccount() {
        String upid = BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        // spnPayOn position 2 is stored as payOn "2", and the typed 5000 comes back from the
        // backend as "5000.00".
        ActAutoBillPayment screen = autoPayment();
        ((Spinner) screen.findViewById(R.id.spnPayOn)).setSelection(2);
        ((EditText) screen.findViewById(R.id.etAmount)).setText("5000");
        screen.findViewById(R.id.btnSubmit).performClick();
        // The submit is saved through the backend, so the test waits for "Y" before reading the
        // payer, day and amount.
        assertTrue(waitFor(() -> "Y".equals(SmeBillsArea.billerNow(refId).get("autoPaymentEnabled").getAsString())));
        assertEquals(upid, SmeBillsArea.billerNow(refId).get("payer").getAsString());
        assertEquals("2", SmeBillsArea.billerNow(refId).get("payOn").getAsString());
        assertEquals("5000.00", SmeBillsArea.billerNow(refId).get("maxPaymentAmount").getAsString());
    }

    @Test
    public void autoPaymentWithoutAMostToPayIsRefused() {
        // An account is linked so the form loads, but no amount is typed before submitting.
        BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        ActAutoBillPayment screen = autoPayment();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnSubmit).performClick();
        // The refusal shows as a dialog and nothing reaches the backend: the biller's auto-payment
        // stays "N".
        assertEquals("Enter the most to pay each time.", newMessage(before));
        assertEquals("N", SmeBillsArea.billerNow(refId).get("autoPaymentEnabled").getAsString());
    }
}
