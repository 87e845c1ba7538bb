/*
 * Robolectric tests walk the password-recovery screens in the order a user meets them, against a
 * stub backend that records the OTP it sends and each user's password and security answers.
 * Screens are loaded by class name from the questions package and opened with intents copied from
 * the one the previous screen started. waitFor idles the main looper until a condition holds,
 * because replies come in on other threads; next() and popup() build on it to catch the next
 * screen started and the next app popup. shownPopup is shared static state: setUp clears it, and
 * every popup() call sets it.
 */
package com.dorbetor.mobile.ui.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.HomeArea;
import backend.StubBackend;

/**
 * Password recovery as a user goes through it: user name, phone and e-mail check, OTP (or the
 * security questions), new password.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    /**
     * Prefix joined to a short screen name to give the full class name that next() checks.
     */
    private static final String PKG = "com.dorbetor.mobile.ui.questions.";


    @Before
    public void setUp() {
        // The field is static and would otherwise still hold the previous test's dialog.
        shownPopup = null;
        // Each test starts the stub, resets its data and points the app's base URL at it, so no
        // stored state carries over from another test.
        StubBackend backend = StubBackend.start();
        backend.reset();
        new Settings(RuntimeEnvironment.getApplication()).setBaseUrl(backend.baseUrl());
    }

    /**
     * A missing class becomes an AssertionError, so the test fails instead of throwing a checked
     * exception.
     */
    static Class<? extends Activity> screen(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The extras are copied into a fresh intent aimed at the named class; null means the screen is
     * opened without extras.
     */
    static Activity open(String name, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen(name));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen(name), intent).setup().get();
    }

    /** Idles the main looper until the condition holds (replies come in on other threads). */
    static void waitFor(BooleanSupplier condition) {
        // Polls for up to 10 seconds, idling the looper and then sleeping 20 ms between checks,
        // and fails with timed out if the condition never holds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static Intent next(Activity activity, String screenName) {
        Intent[] next = new Intent[1];
        // Each call takes the next intent from the activity's queue of started activities, so the
        // queue is consumed in order.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PKG + screenName, next[0].getComponent().getClassName());
        return next[0];
    }

    /** The popup shown last by popup(), so the next call waits for a new one. */
    static Dialog shownPopup;

    static Dialog popup() {
        // Only a showing dialog with popupBtn2 counts as the app's popup, and it must differ from
        // the one popup() returned last.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != shownPopup
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2) != null);
        return shownPopup = ShadowDialog.getLatestDialog();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void recoversPasswordWithPhoneEmailAndOtp() {
        Activity userName = open(PKG + "ActUserName", null);
        type(userName, R.id.etUsername, "nimal");
        userName.findViewById(R.id.btnNext).performClick();
        Intent toVerify = next(userName, "ActVerifyUser");
        // The user-name screen is expected to pass the phone number on masked, with only its first
        // three and last two digits.
        assertEquals("077*****89", toVerify.getStringExtra("phone"));

        Activity verifyUser = open(PKG + "ActVerifyUser", new Intent().putExtras(toVerify));
        type(verifyUser, R.id.etPhoneNo, "0773456789");
        type(verifyUser, R.id.etPassword, "nimal.perera@example.com");
        verifyUser.findViewById(R.id.btnNext).performClick();
        // The popup that appears after the details are checked is confirmed with popupBtn2 before
        // the OTP screen opens.
        popup().findViewById(R.id.popupBtn2).performClick();
        Intent toOtp = next(verifyUser, "ActVerifyOTP");

        // The OTP comes from the stub's record of what it sent, so a null means none was sent.
        String otp = HomeArea.sentOtp("nimal");
        assertNotNull(otp);
        Activity verifyOtp = open(PKG + "ActVerifyOTP", new Intent().putExtras(toOtp));
        // Each digit goes into its own box; no button is pressed, so filling the fourth box is
        // expected to move on to the new-password screen.
        type(verifyOtp, R.id.etNum1, otp.substring(0, 1));
        type(verifyOtp, R.id.etNum2, otp.substring(1, 2));
        type(verifyOtp, R.id.etNum3, otp.substring(2, 3));
        type(verifyOtp, R.id.etNum4, otp.substring(3, 4));
        Intent toNewPassword = next(verifyOtp, "ActNewPassword");

        Activity newPassword = open(PKG + "ActNewPassword", new Intent().putExtras(toNewPassword));
        type(newPassword, R.id.etPassword, "Fresh#Pass42");
        type(newPassword, R.id.etConfPassword, "Fresh#Pass42");
        newPassword.findViewById(R.id.btnUpdatePwd).performClick();
        // popup() waits for the update's reply; the password is then checked in the stub's store.
        popup();
        assertEquals("Fresh#Pass42", HomeArea.user("nimal").password);
    }

    @Test
    public void recoversPasswordWithSecurityQuestions() {
        // The questions screen is opened directly with the user name, skipping the earlier
        // screens.
        Activity questions = open(PKG + "ActSecQuestionsVerify", new Intent().putExtra("username", "nimal"));
        // The question text comes from the server, so the test waits until it has been filled in.
        waitFor(() -> ((TextView) questions.findViewById(R.id.tvQue1)).length() > 0);
        assertEquals("Name of your first school?", ((TextView) questions.findViewById(R.id.tvQue1)).getText().toString());
        type(questions, R.id.etAns1, "Royal");
        type(questions, R.id.etAns2, "blue");
        questions.findViewById(R.id.btn_click_next).performClick();
        Intent toNewPassword = next(questions, "ActNewPassword");

        Activity newPassword = open(PKG + "ActNewPassword", new Intent().putExtras(toNewPassword));
        type(newPassword, R.id.etPassword, "Other#Pass42");
        type(newPassword, R.id.etConfPassword, "Other#Pass42");
        newPassword.findViewById(R.id.btnUpdatePwd).performClick();
        popup();
        assertEquals("Other#Pass42", HomeArea.user("nimal").password);
    }

    @Test
    public void wrongDetailsAndUnknownUserShowTheServerMessageAndStay() {
        Activity verifyUser = open(PKG + "ActVerifyUser", new Intent().putExtra("username", "nimal")
                .putExtra("phone", "077*****67").putExtra("email", "ni***@example.com"));
        type(verifyUser, R.id.etPhoneNo, "0770000000");
        type(verifyUser, R.id.etPassword, "nimal.perera@example.com");
        verifyUser.findViewById(R.id.btnNext).performClick();
        // The server's own message is expected in the popup, and no OTP must be sent for nimal.
        Dialog mismatch = popup();
        assertEquals("The phone number or e-mail address does not match our records.",
                ((TextView) mismatch.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(null, HomeArea.sentOtp("nimal"));
        mismatch.findViewById(R.id.popupBtn2).performClick();

        Activity userName = open(PKG + "ActUserName", null);
        type(userName, R.id.etUsername, "nobody");
        userName.findViewById(R.id.btnNext).performClick();
        assertEquals("No user is registered with this user name.",
                ((TextView) popup().findViewById(R.id.tvMessage)).getText().toString());
        // An unknown user name stays on the same screen: nothing is started.
        assertTrue(shadowOf(userName).getNextStartedActivity() == null);
    }

    @Test
    public void loggedInCustomerSetsSecurityQuestions() {
        // This screen needs a signed-in customer, so the token, customer id and user name are set
        // before it opens.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        Activity questions = open(PKG + "ActSecQuestions", null);
        android.widget.Spinner first = questions.findViewById(R.id.spnQue1);
        android.widget.Spinner second = questions.findViewById(R.id.spnQue2);
        waitFor(() -> first.getAdapter() != null && second.getAdapter() != null);
        // Both spinners are set to position 2, which the wait below expects to mean a different
        // question in each.
        first.setSelection(2);
        second.setSelection(2);
        // Idling lets the selection callbacks run before the answers are typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(questions, R.id.etAns1, "Rex");
        type(questions, R.id.etAns2, "Kandy");
        questions.findViewById(R.id.btn_click_submit).performClick();
        waitFor(() -> "Rex".equals(HomeArea.user("nimal").challenges.get("Your mother's maiden name?"))
                && "Kandy".equals(HomeArea.user("nimal").challenges.get("City you were born in?")));
        assertEquals("Kandy", HomeArea.user("nimal").challenges.get("City you were born in?"));
    }
}
