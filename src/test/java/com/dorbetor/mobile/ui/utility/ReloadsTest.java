/*
 * Tests the mobile reload screen: choosing an operator and a package, checking the mobile number,
 * and paying the package on the payment screen. setUp signs customer 1001 in, opens ActReloads and
 * taps the first operator's 649.00 package, so every test starts with that package chosen. To
 * switch operators, tests find the text view with the operator's name and click the logo in its
 * parent row. Results are read from the intent the screen starts, the field error or dialog it
 * shows, and the payer's balance.
 */
package com.dorbetor.mobile.ui.utility;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.ui.utility.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BankArea;

import static org.robolectric.Shadows.shadowOf;

/** A customer reloads a mobile with a data package and pays it. */
@RunWith(RobolectricTestRunner.class)
public class ReloadsTest {

    /**
     * Reloads screen opened in setUp, with the first operator's 649.00 package already chosen.
     */
    private ActReloads screen;

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // Built with an explicit intent and run through setup so the operators and packages load
        // before the tap below.
        screen = Robolectric.buildActivity(ActReloads.class, new Intent(RuntimeEnvironment.getApplication(), ActReloads.class)).setup().get();
        // The first operator's packages show; the customer picks the 5GB one.
        tap(screen.getWindow().getDecorView(), "649.00");
    }

    /** The customer picks the second operator's 2GB package for a number of theirs and pays it. */
    @Test
    public void aPackageIsPaid() throws Exception {
        String upid = AppTestSupport.payerWithDeviceKey(1001);
        // The operator's name and logo sit in one row: the parent of the name's text view holds
        // the logo that takes the click.
        android.view.View mobitel = Screens.find(screen.getWindow().getDecorView(), "MOBITEL");
        ((android.view.View) mobitel.getParent()).findViewById(R.id.merchant_logo).performClick();
        // The second operator's 2GB package costs 299.00.
        tap(screen.getWindow().getDecorView(), "299.00");
        ((EditText) screen.findViewById(R.id.etMobile)).setText("0712223334");
        screen.findViewById(R.id.btnNext).performClick();
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        ActPaymentUpper payment = Robolectric.buildActivity(ActPaymentUpper.class, pay).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> ((android.widget.TextView) payment.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        // No amount is passed because the package fixes it: the balance below drops by exactly
        // 299.
        AppTestSupport.payThroughSummaryAndPin(payment, null);

        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(payment).getComponent().getClassName());
        // The shown balance was 10,000: 10,000 − 299.00 = 9,701.00.
        assertEquals("9701.00", BankArea.account(upid).get("balance").getAsString());
    }

    @Test
    public void eachOperatorShowsItsLogo() {
        android.view.View mobitel = Screens.find(screen.getWindow().getDecorView(), "MOBITEL");
        android.widget.ImageView logo = ((android.view.View) mobitel.getParent()).findViewById(R.id.merchant_logo);
        // The logo image arrives after the row shows, so the test waits for a laid-out screen and
        // a drawable on the logo.
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(screen) && logo.getDrawable() != null));
    }

    @Test
    public void aNumberOfAnotherOperatorIsRefused() {
        EditText mobile = screen.findViewById(R.id.etMobile);
        // A number the screen refuses for the chosen first operator: the field gets the
        // invalid-number error and no screen starts.
        mobile.setText("0711234567");
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals(screen.getString(R.string.please_enter_valid_mobile_no), mobile.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The 5GB package picked, then the other operator: its packages show and none is chosen until the customer picks one. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void anotherOperatorWaitsForItsOwnPackage() {
        android.view.View mobitel = Screens.find(screen.getWindow().getDecorView(), "MOBITEL");
        // Tapped at the logo's position, hence the phone-sized qualifiers on this test.
        com.dorbetor.mobile.UserTaps.tap(screen.getWindow().getDecorView(), ((android.view.View) mobitel.getParent()).findViewById(R.id.merchant_logo));
        // The new operator's 299.00 package must show before the number is typed.
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(screen) && Screens.find(screen.getWindow().getDecorView(), "299.00") != null));
        ((EditText) screen.findViewById(R.id.etMobile)).setText("0712223334");
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnNext);
        // A valid number with no package picked for the new operator gives the no-package dialog,
        // so the 649.00 choice did not carry over.
        assertEquals(screen.getString(R.string.package_no_select), Screens.newMessage(before));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** An operator that offers no packages yet: the screen stays and shows none of the other operator's. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anOperatorWithoutPackagesShowsNone() {
        com.google.gson.JsonObject none = new com.google.gson.JsonObject();
        none.addProperty("responseCode", "000");
        none.add("responseObject", new com.google.gson.JsonArray());
        // From now on every package list answers success with an empty array; the first operator's
        // packages were already loaded in setUp.
        backend.StubBackend.start().route("GET", "/package-list/*", req -> backend.StubBackend.Reply.ok(none));
        android.view.View mobitel = Screens.find(screen.getWindow().getDecorView(), "MOBITEL");
        com.dorbetor.mobile.UserTaps.tap(screen.getWindow().getDecorView(), ((android.view.View) mobitel.getParent()).findViewById(R.id.merchant_logo));
        // The package list is hidden for an operator with no packages.
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(screen) && !screen.findViewById(R.id.lvPackages).isShown()));
        // The screen stays open, and none of the first operator's packages, such as 649.00, is
        // left on it.
        assertTrue(!screen.isFinishing() && Screens.find(screen.getWindow().getDecorView(), "649.00") == null);
    }
}
