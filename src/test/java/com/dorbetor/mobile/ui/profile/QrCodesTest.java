/*
 * Robolectric tests drive the QR-code screens against a stub backend and then check the records
 * the stub holds, not only what the screens show. setUp signs customer 1001 in through Settings,
 * links a verified bank account and makes it the default over HTTP before each test. Each test
 * opens an activity with open(), uses waitFor for replies that arrive off the main thread, and
 * picks up the intent a screen starts with nextStarted so it can open that screen next. A new
 * dialog is told apart from older ones by comparing ShadowDialog.getLatestDialog() with the one
 * taken before the tap.
 */
package com.dorbetor.mobile.ui.profile;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import backend.BankArea;
import backend.HomeArea;
import backend.OnboardingArea;
import backend.StubBackend;

/** The customer's stored QR codes: listed under "My QR", viewed, deleted, and a new one added. */
@RunWith(RobolectricTestRunner.class)
public class QrCodesTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        // linkVerified returns the account's upid, which both the PUT body and the default check
        // below use.
        String upid = BankArea.linkVerified(1001, 1, "1234567890", "Salary");
        // the account is the customer's default, as the accounts screen makes it
        HttpResponse<String> made = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(backend.baseUrl() + "v3/customer/makeDefaultBankAccount"))
                .PUT(HttpRequest.BodyPublishers.ofString("{\"upid\":\"" + upid + "\"}")).build(), HttpResponse.BodyHandlers.ofString());
        // The PUT reply body is the failure message, so a refused request shows the server's
        // answer; the stub is expected to mark the account's isDefault as the string Y.
        assertEquals(made.body(), "Y", BankArea.account(upid).get("isDefault").getAsString());
    }

    /**
     * setClass points whatever intent is passed, bare or taken from nextStarted, at the given
     * screen, and setup() takes the activity through create, start and resume before it is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void storedQrCodeIsListedViewedAndDeleted() {
        HomeArea.addQr("nimal", "Shop counter", "The QR at the shop counter");
        Activity qr = open(ActQR.class, new Intent());
        androidx.viewpager.widget.ViewPager pager = qr.findViewById(R.id.pager);
        // The pager must hold two pages before the swipe; the stored codes are on the second.
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        com.dorbetor.mobile.UserTaps.swipeLeft(pager);
        // The scroll offset must equal the pager width, so page 1 has fully settled and not just
        // been selected.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1 && pager.getScrollX() == pager.getWidth()));
        // A one-slot array lets the lambda store the grid it finds, because a lambda can only
        // capture effectively final locals.
        GridView[] grid = new GridView[1];
        assertTrue(waitFor(() -> (grid[0] = qr.findViewById(R.id.gridView)) != null && grid[0].getAdapter() != null
                && grid[0].getAdapter().getCount() == 1));
        // Clicks position 0, the one stored code, with no row view passed.
        grid[0].performItemClick(null, 0, 0);
        Intent toView = nextStarted(qr);
        assertEquals(ActViewQR.class.getName(), toView.getComponent().getClassName());

        Activity view = open(ActViewQR.class, toView);
        assertEquals("The QR at the shop counter", ((TextView) view.findViewById(R.id.tvDescription)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        view.findViewById(R.id.btnDelete).performClick();
        Dialog[] shown = new Dialog[1];
        // The wait ends only on a dialog other than the one seen before the tap that also has the
        // popupBtn2 button, so an older popup cannot satisfy it.
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0].findViewById(R.id.popupBtn2) != null));
        shown[0].findViewById(R.id.popupBtn2).performClick(); // "yes"
        // Deletion is checked in the stub's store for nimal; the screen is then expected to finish
        // by itself.
        assertTrue(waitFor(() -> HomeArea.user("nimal").qrCodes.isEmpty()));
        assertTrue(waitFor(view::isFinishing));
    }

    /** Tapping the tab already shown keeps My QR on that tab. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void tappingTheTabShownKeepsIt() {
        Activity qr = open(ActQR.class, new Intent());
        com.google.android.material.tabs.TabLayout tabs = qr.findViewById(R.id.tab_layout);
        assertTrue(waitFor(() -> tabs.getTabCount() == 2));
        com.dorbetor.mobile.UserTaps.tap(tabs.getTabAt(0).view);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) qr.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void newQrCodeIsStored() {
        // The qr extra is the image path, which is expected back unchanged as imagePath in the
        // stored record.
        Activity add = open(ActAddNewQR.class, new Intent().putExtra("qr", "qr/shop.png"));
        ((EditText) add.findViewById(R.id.etTitle)).setText("Home");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Pay me at home");
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(() -> HomeArea.user("nimal").qrCodes.size() == 1));
        assertEquals("Home", HomeArea.user("nimal").qrCodes.get(0).get("qrTitle").getAsString());
        assertEquals("qr/shop.png", HomeArea.user("nimal").qrCodes.get(0).get("imagePath").getAsString());
    }

    @Test
    public void aSignedUpCustomersNewQrCodeIsStored() throws Exception {
        // A customer who has just signed up is stored in the onboarding area, so the saved code is
        // looked for there and not under nimal.
        AppTestSupport.signedUpAndLoggedIn("0764441133", "Strong@123");
        Activity add = open(ActAddNewQR.class, new Intent().putExtra("qr", "qr/stall.png"));
        ((EditText) add.findViewById(R.id.etTitle)).setText("Stall");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Pay me at the stall");
        com.dorbetor.mobile.UserTaps.tap(add, R.id.btnSave);
        // The list is fetched once and polled, so the save has to add to this same list object for
        // the wait to end.
        java.util.List<com.google.gson.JsonObject> stored = OnboardingArea.record(OnboardingArea.customerIdOf("u0764441133")).qrCodes;
        assertTrue(waitFor(() -> stored.size() == 1 && add.findViewById(R.id.lytSuccess).isShown()));
        assertEquals("Stall", stored.get(0).get("qrTitle").getAsString());
    }

    @Test
    public void qrCodeWithoutADescriptionIsRefused() {
        Activity add = open(ActAddNewQR.class, new Intent().putExtra("qr", "qr/shop.png"));
        ((EditText) add.findViewById(R.id.etTitle)).setText("Home");
        // Taken before the tap so the wait below ends only on the popup this save raises.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnSave).performClick();
        Dialog[] shown = new Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0].findViewById(R.id.tvMessage) != null));
        assertEquals(add.getString(R.string.please_enter_qr_code_description),
                ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        // The refusal happens before anything is sent, so nimal still has no stored code.
        assertTrue(HomeArea.user("nimal").qrCodes.isEmpty());
    }
}
