/*
 * Covers linking a bank account and a speed draft through ActAccounts against the stubbed backend.
 * associate walks the bank list, the association form and its confirmation dialog until the
 * verification fragment appears. It then reads the upid the app stored in Settings, and the tests
 * use it to fetch the sent code and the verified flag from BankArea. The speed draft tests start
 * ActAccounts with an extra that lists one offered draft as JSON and pick it through
 * addOfferedDraft. They check the code fragment, its resend link's colour, verification by code,
 * and a server failure that arrives after the screen is recreated. setUp stores customer 42, a
 * token and a customer with an NIC.
 */
package com.dorbetor.mobile.ui.bank;

import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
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

import app.renrezo.RenreZoOtpFragment;
import backend.BankArea;
import bank.association.AccountVerificationFragment;
import bank.association.AssociateBankFragment;

/** Linking a bank account (bank, account, SMS code) and a speed draft offered after eKYC. */
@RunWith(RobolectricTestRunner.class)
public class BankAssociationTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        Customer customer = new Customer();
        customer.setNic("851234567V");
        settings.setCustomer(customer);
    }

    /**
     * Builds the row's view through the adapter and passes it with the position as both position
     * and id. This lets a row be clicked before the list has laid out any children.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The association form of the first bank, filled and confirmed: the verification step. */
    private ActAccounts associate(String accountNo) {
        ActAccounts screen = Robolectric.buildActivity(ActAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAccounts.class)).setup().get();
        ListView banks = screen.findViewById(R.id.lvBanks);
        // The bank list fills from the backend, so the test waits for at least one entry;
        // otherwise position 0 would not exist.
        assertTrue(waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0));
        click(banks, 0);
        // The form is a fragment placed in R.id.content, so its fields can only be found on the
        // activity after that swap.
        assertTrue(waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.content) instanceof AssociateBankFragment));
        ((CheckBox) screen.findViewById(R.id.checkBoxSMS)).setChecked(true);
        ((EditText) screen.findViewById(R.id.etActNumber)).setText(accountNo);
        ((EditText) screen.findViewById(R.id.etActNickName)).setText("Savings");
        // The latest dialog is captured before the tap so the wait below accepts only a new one.
        // Looking for btnReadyNow tells the confirmation apart from the progress dialog, which
        // also appears.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnAssociate).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnReadyNow) != null)); // the confirmation, not the progress
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReadyNow).performClick();
        // Waiting for registered() to be non-null as well ensures the upid has been stored before
        // associate returns it to the caller.
        assertTrue(waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.content) instanceof AccountVerificationFragment
                && registered() != null));
        return screen;
    }

    /** The account the verification step waits on (the app keeps the upid the bank answered with). */
    private static String registered() {
        // Reads through a fresh Settings on the application context, so the test sees what the
        // screens saved.
        return new Settings(RuntimeEnvironment.getApplication()).getUpid();
    }

    private static void typeCode(ActAccounts screen, String code) {
        // Fills in the code through the shared helper and then taps Verify.
        AppTestSupport.typeCode(screen, code);
        screen.findViewById(R.id.btnVerify).performClick();
    }

    @Test
    public void linksABankAccountWithTheSmsCode() {
        ActAccounts screen = associate("1234567890");
        String upid = registered();
        // The backend record must hold the typed account number. After verification it must also
        // keep the nickname "Savings" that was entered on the form.
        assertEquals("1234567890", BankArea.account(upid).get("accountNo").getAsString());
        typeCode(screen, BankArea.sentCode(upid));
        assertTrue(waitFor(() -> "Y".equals(BankArea.account(upid).get("isVerified").getAsString())));
        assertEquals("Savings", BankArea.account(upid).get("nickname").getAsString());
    }

    @Test
    public void aWrongCodeIsRefused() {
        ActAccounts screen = associate("1234567890");
        String upid = registered();
        // The wrong code is chosen so it always differs from the sent one: "0000", unless the sent
        // code is "0000", in which case "1111".
        String wrong = BankArea.sentCode(upid).equals("0000") ? "1111" : "0000";
        Dialog before = ShadowDialog.getLatestDialog();
        typeCode(screen, wrong);
        // A refused code must raise a new dialog with the message and leave isVerified as "N".
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The code is not correct")));
        assertEquals("N", BankArea.account(upid).get("isVerified").getAsString());
    }

    @Test
    public void anEmptyAccountNumberIsRefusedOnTheForm() {
        ActAccounts screen = Robolectric.buildActivity(ActAccounts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAccounts.class)).setup().get();
        ListView banks = screen.findViewById(R.id.lvBanks);
        assertTrue(waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 0));
        click(banks, 0);
        assertTrue(waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.content) instanceof AssociateBankFragment));
        ((CheckBox) screen.findViewById(R.id.checkBoxSMS)).setChecked(true);
        // Only the SMS box is ticked and the account number stays blank. Associating must then put
        // account_no_required on the field. String.valueOf turns a missing error into "null", so
        // the assertion fails on a comparison rather than a NullPointerException.
        screen.findViewById(R.id.btnAssociate).performClick();
        assertEquals(screen.getString(R.string.account_no_required),
                String.valueOf(((EditText) screen.findViewById(R.id.etActNumber)).getError()));
    }

    /** The code screen of a speed draft being linked shows its resend link in the theme colour. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theSpeedDraftCodeScreensResendLinkIsInTheThemeColour() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAccounts.class)
                .putExtra("avlbl_lofin_sd", "[{\"contractNo\":\"SD-4455\",\"customerName\":\"Kamal\"}]");
        ActAccounts screen = Robolectric.buildActivity(ActAccounts.class, intent).setup().get();
        addOfferedDraft(screen);
        // Waits for both the code fragment and its resend view. The screen is then laid out so
        // isShown reflects real visibility before the colour is compared with the theme colour.
        assertTrue(waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.content) instanceof RenreZoOtpFragment
                && screen.findViewById(R.id.btnResend) != null));
        com.dorbetor.mobile.UserTaps.layOut(screen);
        android.widget.TextView resend = screen.findViewById(R.id.btnResend);
        assertTrue(resend.isShown());
        assertEquals(androidx.core.content.ContextCompat.getColor(screen, R.color.theme), resend.getCurrentTextColor());
    }

    /** The phone turns while a speed draft is added and the server fails it: the turned screen's own try says why. */
    @Test
    public void aSpeedDraftFailingAfterThePhoneTurnsSaysWhyOnTheTurnedScreen() {
        // The add request is routed to a 500 reply held behind the returned latch, which turned
        // receives together with the controller. The draft is added once on the original screen
        // and again on the turned one, and the dialog there must show error_server.
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("POST", "/v3/customer/*/renreZo/add", new backend.StubBackend.Reply(500, "{}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAccounts.class)
                .putExtra("avlbl_lofin_sd", "[{\"contractNo\":\"SD-4455\",\"customerName\":\"Kamal\"}]");
        org.robolectric.android.controller.ActivityController<ActAccounts> phone = Robolectric.buildActivity(ActAccounts.class, intent).setup();
        addOfferedDraft(phone.get());
        ActAccounts turned = AppTestSupport.turned(phone, answer);
        addOfferedDraft(turned);
        String shown = texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }

    /** Taps the speed draft offered on the screen, names it and taps Next. */
    private static void addOfferedDraft(ActAccounts screen) {
        // Waits until the screen is laid out and the offered list has a child row, because the tap
        // goes to a real row's item. It then waits for the name field that the pick reveals.
        ListView offered = screen.findViewById(R.id.lvLofinAccs);
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(screen) && offered.getChildCount() > 0));
        com.dorbetor.mobile.UserTaps.tap(offered.getChildAt(0).findViewById(R.id.accListItem));
        assertTrue(waitFor(() -> screen.findViewById(R.id.etDisplay) != null));
        ((EditText) screen.findViewById(R.id.etDisplay)).setText("Shop draft");
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnNext);
    }

    @Test
    public void linksASpeedDraftOfferedAfterEkyc() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAccounts.class)
                .putExtra("avlbl_lofin_sd", "[{\"contractNo\":\"SD-4455\",\"customerName\":\"Kamal\"}]");
        ActAccounts screen = Robolectric.buildActivity(ActAccounts.class, intent).setup().get();
        ListView offered = screen.findViewById(R.id.lvLofinAccs);
        // This test builds the row through the adapter and clicks that view, so it needs no layout
        // wait, unlike addOfferedDraft.
        assertTrue(texts(offered.getAdapter().getView(0, null, offered)).contains("SD-4455"));
        offered.getAdapter().getView(0, null, offered).findViewById(R.id.accListItem).performClick();
        assertTrue(waitFor(() -> screen.findViewById(R.id.etDisplay) != null));
        ((EditText) screen.findViewById(R.id.etDisplay)).setText("Shop draft");
        screen.findViewById(R.id.btnNext).performClick();
        assertTrue(waitFor(() -> screen.getFragmentManager().findFragmentById(R.id.content) instanceof RenreZoOtpFragment));
        // The backend's first draft for customer 42 must carry the offered contract. Its upid
        // gives the code that was sent for it.
        List<JsonObject> drafts = BankArea.speedDraftsOf(42);
        assertEquals("SD-4455", drafts.get(0).get("contractNo").getAsString());
        String upid = drafts.get(0).get("upid").getAsString();
        String code = BankArea.sentCode(upid);
        // Each of the six boxes gets one character of the code in order; for "123456", "1" goes in
        // etDigit1 and "6" in etDigit6. No verify button is tapped, so filling the last box is
        // expected to submit the code by itself.
        int[] digits = {R.id.etDigit1, R.id.etDigit2, R.id.etDigit3, R.id.etDigit4, R.id.etDigit5, R.id.etDigit6};
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.findViewById(digits[i])).setText(code.substring(i, i + 1));
        }
        assertTrue(waitFor(() -> "Y".equals(BankArea.speedDraftsOf(42).get(0).get("isVerified").getAsString())));
    }
}
