/*
 * Drives the Oyes account screens end to end under Robolectric against a stub backend: a nominee
 * screen, then an employer screen, then an employee form, then either SMS verification or a PIN
 * update. Each step builds the next activity from the Intent the previous screen started, so
 * extras such as accUpid carry through, and employeeForm chains the first three screens for most
 * tests. Outcomes are checked in the backend through BankArea, inside waitFor because the screens
 * act only after their calls complete. setUp must run first, because the customer 42, its token
 * and the linked salary account are what every assertion compares against.
 */
package com.dorbetor.mobile.ui.bank.oyes;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BankArea;
import backend.StubBackend;

/** Opening an Oyes salary account: nominated bank account, employer, employee id and PIN, SMS code. */
@RunWith(RobolectricTestRunner.class)
public class OyesAccountTest {

    /**
     * Id returned by linkVerified for the customer's linked account; employeeForm checks the
     * nominee screen passes it on, and the tests compare each Oyes account's nominating account to
     * it.
     */
    private String salary;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Kept equal to the 42 passed to linkVerified and oyesAccountsOf, which the assertions
        // read back.
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        salary = BankArea.linkVerified(42, 1, "1234567890", "Salary");
    }

    /** Through the nominated account and the employer to the employee form. */
    private ActOyesAccDetails2 employeeForm() {
        ActOyesNominiAcc nominee = Robolectric.buildActivity(ActOyesNominiAcc.class,
                new Intent(RuntimeEnvironment.getApplication(), ActOyesNominiAcc.class)).setup().get();
        Spinner accounts = nominee.findViewById(R.id.spnBankAccounts);
        // Waits until the backend's accounts fill the spinner, because setSelection on an empty
        // adapter would select nothing.
        assertTrue(waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0));
        accounts.setSelection(0);
        assertTrue(waitFor(() -> nominee.findViewById(R.id.btnNext).isEnabled())); // enabled once the account is chosen
        com.dorbetor.mobile.UserTaps.tap(nominee, R.id.btnNext);
        // The Intent the nominee screen started is passed to the employer screen unchanged, so the
        // account it carries reaches the later screens.
        Intent next = nextStarted(nominee);
        assertEquals(salary, next.getStringExtra("accUpid"));

        ActOyesAccDetails1 employer = Robolectric.buildActivity(ActOyesAccDetails1.class, next).setup().get();
        Spinner companies = employer.findViewById(R.id.spnCompany);
        assertTrue(waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 0));
        companies.setSelection(0);
        // Waits for the selection to settle; unlike the other waits, its result is not asserted.
        waitFor(() -> "Ceylon Tea Estates".equals(String.valueOf(companies.getSelectedItem())));
        employer.findViewById(R.id.btnNext).performClick();
        return Robolectric.buildActivity(ActOyesAccDetails2.class, nextStarted(employer)).setup().get();
    }

    /**
     * Fills employee id and PIN and taps Add; callers learn the outcome from the next started
     * screen or from a dialog.
     */
    private static void add(ActOyesAccDetails2 form, String empId, String pin) {
        ((EditText) form.findViewById(R.id.etEmpID)).setText(empId);
        ((EditText) form.findViewById(R.id.etPinNumber)).setText(pin);
        form.findViewById(R.id.btnAdd).performClick();
    }

    /** Whether a dialog newer than before comes up showing this text. */
    private static boolean dialogShows(Dialog before, String text) {
        // Requiring a dialog other than the one captured before the action stops an earlier dialog
        // with the same text from passing; the text is searched across the whole decor view.
        return waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    @Test
    public void opensAnOyesAccountWithTheSmsCode() {
        ActOyesAccDetails2 form = employeeForm();
        add(form, "E100", "4321");
        // A matching id and PIN lead to the verification screen rather than to an error dialog.
        Intent verify = nextStarted(form);
        assertEquals(ActOyesMobileVerify.class.getName(), verify.getComponent().getClassName());
        ActOyesMobileVerify screen = Robolectric.buildActivity(ActOyesMobileVerify.class, verify).setup().get();
        // The description shows the mobile number masked with asterisks.
        assertTrue(texts(screen.findViewById(R.id.txtVerifyDescription)).contains("077*****67"));
        // a new code is asked for, and that one opens the account
        Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.txtResend);
        assertTrue(dialogShows(before, "A new code was sent"));
        // Reads the code the backend holds for E100 after the resend, so typing it checks that the
        // resent code is accepted.
        String code = BankArea.oyesCode("CTE", "E100");
        AppTestSupport.typeCode(screen, code);
        // Exactly one Oyes account must exist, nominating the salary account chosen on the first
        // screen.
        assertTrue(waitFor(() -> BankArea.oyesAccountsOf(42).size() == 1));
        assertEquals(salary, BankArea.oyesAccountsOf(42).get(0).get("nominatingBankAccUpId").getAsString());
    }

    @Test
    public void aWrongPinIsRefused() {
        ActOyesAccDetails2 form = employeeForm();
        Dialog before = ShadowDialog.getLatestDialog();
        add(form, "E100", "9999");
        assertTrue(dialogShows(before, "The employee id or PIN is not correct"));
        // A refused PIN must create no account.
        assertTrue(BankArea.oyesAccountsOf(42).isEmpty());
    }

    @Test
    public void aPinToResetIsChangedFirst() {
        ActOyesAccDetails2 form = employeeForm();
        // E200 with PIN 1111 is sent to the PIN update screen instead of verification.
        add(form, "E200", "1111");
        Intent next = nextStarted(form);
        assertEquals(ActOyesUpdatePIN.class.getName(), next.getComponent().getClassName());
        ActOyesUpdatePIN pin = Robolectric.buildActivity(ActOyesUpdatePIN.class, next).setup().get();
        ((EditText) pin.findViewById(R.id.etOldPinNumber)).setText("1111");
        ((EditText) pin.findViewById(R.id.etNewPinNumber)).setText("2468");
        ((EditText) pin.findViewById(R.id.etConfirmPinNumber)).setText("2468");
        pin.findViewById(R.id.btnUpdatePin).performClick();
        // Reads the PIN back from the backend, so the test passes only once the new PIN is stored.
        assertTrue(waitFor(() -> "2468".equals(BankArea.oyesPin("CTE", "E200"))));
    }

    @Test
    public void theNominatedAccountCanBeChanged() {
        // A second linked account gives the spinner two entries, with Savings at index 1.
        String savings = BankArea.linkVerified(42, 2, "55667788", "Savings");
        // Creates an existing Oyes account nominated to the salary account, which the change
        // screen then edits.
        String oyes = BankArea.oyesAccountFor(42, "CTE", "E100", salary);
        // The changeNomineeAcc extra opens the nominee screen in change mode for the given Oyes
        // account and its current nominee.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActOyesNominiAcc.class)
                .putExtra("changeNomineeAcc", true).putExtra("oyesAccUpid", oyes).putExtra("nomineeBankAcc", salary);
        ActOyesNominiAcc screen = Robolectric.buildActivity(ActOyesNominiAcc.class, intent).setup().get();
        Spinner accounts = screen.findViewById(R.id.spnBankAccounts);
        assertTrue(waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 1));
        accounts.setSelection(1);
        waitFor(() -> "Savings".equals(String.valueOf(accounts.getSelectedItem())));
        screen.findViewById(R.id.btnNext).performClick();
        // Next in change mode updates the existing account in place; get(0) relies on it still
        // being the only one.
        assertTrue(waitFor(() -> savings.equals(BankArea.oyesAccountsOf(42).get(0).get("nominatingBankAccUpId").getAsString())));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void withNoEmployerListedNextAsksForOne() {
        // the employer list comes back empty
        com.google.gson.JsonObject none = new com.google.gson.JsonObject();
        none.addProperty("responseCode", "000");
        none.add("responseObject", new com.google.gson.JsonArray());
        // Routes the companies call to a reply with an empty list, so the employer spinner stays
        // empty.
        StubBackend.start().route("GET", "/v3/customer/oyes/companies", req -> StubBackend.Reply.ok(none));
        // Built directly with accUpid, skipping the nominee screen.
        ActOyesAccDetails1 employer = Robolectric.buildActivity(ActOyesAccDetails1.class,
                new Intent(RuntimeEnvironment.getApplication(), ActOyesAccDetails1.class).putExtra("accUpid", salary)).setup().get();
        // Tapping only after loading ensures the empty list has been applied, not just not yet
        // fetched.
        assertTrue(waitFor(() -> AppTestSupport.loaded(employer)));
        Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(employer, R.id.btnNext);
        assertTrue(dialogShows(before, employer.getString(R.string.err_select_company)));
        // No screen may start while no employer is chosen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(employer).getNextStartedActivity());
    }
}
