/*
 * Robolectric tests of guest registration in ActGuestRegister against a stub backend whose
 * HomeArea.guests map holds registered guests by e-mail. The register helpers fill in the form,
 * tap next and return the newest dialog, keeping the activity in the field guest so tests can read
 * its fields and the intent it started. The first test arrives from the start screen's try-me
 * button, then verifies the mobile number in ActMobileVerify and goes on to the guest login; the
 * others register with a passport or repeat an e-mail.
 */
package com.dorbetor.mobile.ui.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.HomeArea;

/** A guest registers with name, NIC or passport, mobile and e-mail; the backend keeps the guest. */
@RunWith(RobolectricTestRunner.class)
public class GuestRegisterTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /**
     * The screen of the last register call, read afterwards for its fields and for the intent it
     * started next.
     */
    private Activity guest;

    private Dialog register(String email) {
        // With no passport the guest registers with an NIC.
        return register(email, null);
    }

    /** Registers with a passport number when one is given (its choice tapped), else with an NIC. */
    private Dialog register(String email, String passport) {
        guest = Robolectric.buildActivity(ActGuestRegister.class).setup().get();
        if (passport != null) {
            // The passport choice is tapped before typing, so the document number goes in while
            // the form is in passport mode.
            com.dorbetor.mobile.UserTaps.tap(guest, R.id.rbPassport);
        }
        ((EditText) guest.findViewById(R.id.etName)).setText("Saman Kumara");
        ((EditText) guest.findViewById(R.id.etIdDocNo)).setText(passport != null ? passport : "199012345678");
        ((EditText) guest.findViewById(R.id.etMobileNo)).setText("0779876543");
        ((EditText) guest.findViewById(R.id.etPassword)).setText(email);
        // The latest dialog before the tap is kept so the wait accepts only one shown by this tap.
        Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(guest.findViewById(R.id.btnNext));
        // A one-element array lets the lambda hand out the dialog it found.
        Dialog[] shown = new Dialog[1];
        AppTestSupport.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null);
        return shown[0];
    }

    @Test
    public void guestRegisters() {
        // from the start's "try me"
        Activity start = Robolectric.buildActivity(com.dorbetor.mobile.ui.common.ActMainScreen.class).setup().get();
        start.findViewById(R.id.btn_try_me).performClick();
        assertEquals(ActGuestRegister.class.getName(), AppTestSupport.nextStarted(start).getComponent().getClassName());
        // The e-mail is typed with capitals and must be found below under its lower-case form.
        Dialog registered = register("Saman@Example.com");
        assertTrue(AppTestSupport.waitFor(() -> HomeArea.guests.containsKey("saman@example.com")));
        assertEquals("Saman Kumara", HomeArea.guests.get("saman@example.com").get("customerName").getAsString());

        // Continuing verifies the mobile number with the texted code (its last four digits), then logs in as a guest.
        registered.findViewById(R.id.popupBtn2).performClick();
        // The verify screen is built from the intent the registration screen started.
        Activity verify = Robolectric.buildActivity(com.dorbetor.mobile.ui.ekyc.ActMobileVerify.class, AppTestSupport.nextStarted(guest)).setup().get();
        // The boxes take the code's digits in order: the number ends in 6543, so box 1 gets 6, box
        // 2 gets 5, box 3 gets 4 and box 4 gets 3.
        int[] digits = {R.id.etDigit1, R.id.etDigit2, R.id.etDigit3, R.id.etDigit4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(digits[i])).setText(String.valueOf("6543".charAt(i)));
        }
        // The backend marks the guest verified once it accepts the code.
        assertTrue(AppTestSupport.waitFor(() -> HomeArea.guests.get("saman@example.com").has("verified")));
        // the reply's popup (not the wait shown while the code is checked)
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.dialog() != null && AppTestSupport.dialog().findViewById(R.id.popupBtn2) != null));
        AppTestSupport.dialog().findViewById(R.id.popupBtn2).performClick();
        // Continuing from the reply's popup starts the next screen with try_me set to show.
        assertEquals("show", AppTestSupport.nextStarted(verify).getStringExtra("try_me"));
    }

    @Test
    public void aPassportHolderRegisters() {
        register("nadia@example.com", "N1234567");
        // The e-mail goes into etPassword, whose hint reads as an e-mail field in passport mode.
        assertEquals("Email address", String.valueOf(((EditText) guest.findViewById(R.id.etPassword)).getHint()));
        assertTrue(AppTestSupport.waitFor(() -> HomeArea.guests.containsKey("nadia@example.com")));
        // The backend keeps the document as type PASSPORT with the number typed.
        assertEquals("PASSPORT", HomeArea.guests.get("nadia@example.com").get("documentType").getAsString());
        assertEquals("N1234567", HomeArea.guests.get("nadia@example.com").get("documentNo").getAsString());
    }

    @Test
    public void anEmailRegisteredBeforeIsRefused() {
        // The first registration succeeds and its dialog is dismissed, so the second
        // registration's dialog is the new latest one.
        register("saman@example.com").dismiss();
        Dialog refused = register("saman@example.com");
        assertEquals("This e-mail address is already registered.", ((TextView) refused.findViewById(R.id.tvMessage)).getText().toString());
    }
}
