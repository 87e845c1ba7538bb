/*
 * Opens the signed-in home activity under Robolectric with a stub backend and checks that its
 * pages, tiles and dialogs load from the backend and start the right screens. setUp saves a token,
 * customer id, user name and a Customer parsed from the stub's customer JSON into Settings. Each
 * test changes HomeArea data (features, walkthrough, transactions, the user's verification status)
 * or adds stub routes before calling open(), because the home reads that data while it loads.
 * Started screens are read with nextStarted, and nextScreen skips intents that have no component.
 * Dialogs are detected by comparing ShadowDialog.getLatestDialog() with the one recorded before
 * the tap.
 */
package com.dorbetor.mobile.ui.common;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.google.gson.Gson;
import com.dorbetor.mobile.util.entity.Settings;

import backend.HomeArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in home: its five tabs load from the backend and open the other screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Set by open() or by the account test; every test builds its own instance.
     */
    private ActHomeTabs home;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        // The home reads the signed-in customer from Settings, so the stub's customer JSON is
        // turned into a Customer through Gson and stored in the same shape the app keeps.
        settings.setCustomer(new Gson().fromJson(HomeArea.customerJson(HomeArea.user("nimal")), Customer.class));
    }

    /**
     * Returns once the pager has all five pages, so callers can tap tabs and tiles without waiting
     * themselves.
     */
    private void open() {
        home = Robolectric.buildActivity(ActHomeTabs.class, new Intent(RuntimeEnvironment.getApplication(), ActHomeTabs.class)).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5));
    }

    /** With the app's account on the phone, "Add account" in the phone's settings opens this home. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void addingTheAccountInThePhonesSettingsOpensThisHome() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The account is added with the app's account type before the authenticator is asked, so
        // the phone holds this app's account as the settings screen would see it.
        android.accounts.AccountManager.get(app).addAccountExplicitly(new android.accounts.Account("nimal", "com.loits"), null, null);
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER"); // the system's account manager binds the service
        // Binding with ACTION_AUTHENTICATOR_INTENT returns the authenticator binder that the
        // system's account manager would get.
        android.os.IBinder authenticator = Robolectric.buildService(com.dorbetor.mobile.util.authenticator.AuthenticatorService.class).create().get()
                .onBind(new Intent(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT));
        // A dynamic proxy whose methods all return null; the authenticator's answer through it is
        // ignored, and the test looks at the activity it starts instead.
        android.accounts.IAccountAuthenticatorResponse response = (android.accounts.IAccountAuthenticatorResponse) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {android.accounts.IAccountAuthenticatorResponse.class}, (proxy, method, args) -> null);
        // Calling addAccount through the binder's interface mirrors the call made by the phone's
        // settings, which should start the home.
        android.accounts.IAccountAuthenticator.Stub.asInterface(authenticator).addAccount(response, "com.loits", null, null, new android.os.Bundle());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActHomeTabs.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(ActHomeTabs.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5));
        // the first tab's icons: Visit doctor, Reloads, Send and Bills are found by the words under them and open their screen
        int[] words = {R.string.echannel, R.string.reloads, R.string.send_money, R.string.pay_bills};
        // Class names below com.dorbetor.mobile.ui., matched by index to the labels in words.
        String[] screens = {"echanneling.ActEChannelingMain", "utility.ActReloads", "merchant.ActPaymentUpper", "utility.ActUtilityMain"};
        for (int i = 0; i < words.length; i++) {
            // The screen is laid out again before each search, so isShown and getGlobalVisibleRect
            // reflect the screen as it is now.
            com.dorbetor.mobile.UserTaps.layOut(home);
            android.view.View word = com.dorbetor.mobile.ui.utility.Screens.find(home.getWindow().getDecorView(), home.getString(words[i]));
            // The label is the assertion message, so a failure names the icon that could not be
            // found or was not visible.
            assertTrue(home.getString(words[i]), word != null && word.isShown() && word.getGlobalVisibleRect(new android.graphics.Rect()));
            com.dorbetor.mobile.UserTaps.tap(((android.view.ViewGroup) word.getParent()).getChildAt(0)); // the icon above its word
            // The loop asserts one started screen per icon, in the same order as screens.
            Intent opened = nextScreen(home);
            assertEquals("com.dorbetor.mobile.ui." + screens[i], opened.getComponent().getClassName());
        }
    }

    @Test
    public void homeTabsOpenNotificationsAndServices() {
        open();
        // The home opens on page 2 of 5, the third tab, not on the first.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        com.dorbetor.mobile.UserTaps.tap(((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).view);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        // Back on the starting tab so the bar and tile views used next belong to the page being
        // shown.
        com.dorbetor.mobile.UserTaps.tap(((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).view);
        com.dorbetor.mobile.UserTaps.tap(home.findViewById(R.id.ivHomeBarRight));
        assertEquals("com.dorbetor.mobile.ui.notifications.ActNotification", nextStarted(home).getComponent().getClassName());
        com.dorbetor.mobile.UserTaps.tap(home.findViewById(R.id.btn_load_settings));
        assertEquals(com.dorbetor.mobile.ui.settings.ActSettingCommon.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ivReloads).performClick();
        assertEquals("com.dorbetor.mobile.ui.utility.ActReloads", nextStarted(home).getComponent().getClassName());
        // Granted before the stay-safe QR tile is tapped; nextScreen also skips any
        // permission-request intent that comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        android.view.View[] tabTwo = new android.view.View[1];
        // The stay-safe QR tile sits in HomeTabTwo, a child fragment of HomeFragment, so both
        // fragment managers are searched to reach its view.
        for (androidx.fragment.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof app.home.HomeFragment) {
                for (androidx.fragment.app.Fragment tab : page.getChildFragmentManager().getFragments()) {
                    if (tab instanceof home.HomeTabTwo) {
                        tabTwo[0] = tab.getView();
                    }
                }
            }
        }
        tabTwo[0].findViewById(R.id.ivLoan).performClick(); // second home tab: stay-safe QR
        Intent next = nextScreen(home);
        assertEquals(ActStaySafeQR.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theHistoryTabListsTheTransactions() {
        // Added before open() so the history fetch made as the home loads already includes it.
        HomeArea.addTransaction(1001, "430.00", "A", "PAID", "CUSTOMER_MERCHANT", "Lanka Bakery", "2026-12-13T10:00:00+0530");
        open();
        com.dorbetor.mobile.UserTaps.tap(((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).view);
        android.widget.ListView list = home.findViewById(R.id.listHistory);
        // Waits for the list to be laid out as well as filled, because the row text is read from
        // its laid-out children.
        assertTrue(waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(home) && texts(list).contains("Lanka Bakery")));
    }

    @Test
    public void disabledServiceShowsTheServerMessage() {
        // A feature key mapped to a message marks that service as disabled, and the message is
        // what the dialog should show.
        HomeArea.features.put("RELOADS", "Reloads are under maintenance.");
        open();
        // Remembered so the wait below only accepts a dialog that opened after the tap.
        Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        home.findViewById(R.id.ivReloads).performClick();
        Dialog[] shown = new Dialog[1];
        // The lambda cannot assign a local, so the dialog it finds is kept in a one-element array
        // for the checks after the wait.
        assertTrue(waitFor(() -> (shown[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != before
                && shown[0].findViewById(R.id.tvMessage) != null
                && "Reloads are under maintenance.".equals(((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString())));
        Dialog dialog = shown[0];
        assertEquals("Reloads are under maintenance.", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // Drains every started intent: a permission request has no component, and any intent with
        // a component would mean a screen opened although the service is disabled.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // only the permission request, no screen
        }
    }
    @Test
    public void theWalkthroughShowsOverTheHomeNotInATab() {
        // With FAVOURITES in the walkthrough list, the home opens with the walkthrough overlay.
        HomeArea.walkthrough.add("FAVOURITES");
        open();
        assertTrue(waitFor(() -> home.findViewById(R.id.btnStart).isShown()));
        com.google.android.material.tabs.TabLayout tabs = home.findViewById(R.id.tabs);
        // The first tab's custom view must not contain the overlay's start button, so the
        // walkthrough belongs to the activity and not to a tab.
        assertNull(tabs.getTabAt(0).getCustomView().findViewById(R.id.btnStart));
        home.findViewById(R.id.btnSkip).performClick();
        assertEquals(android.view.View.GONE, home.findViewById(R.id.lytMock).getVisibility());
    }

    @Test
    public void aRefusedVideoKycResubmissionShowsTheServerMessage() {
        HomeArea.User nimal = HomeArea.user("nimal");
        nimal.vkycStatus = "R"; // asked to take the video verification again
        // setUp saved the customer before the status changed, so the changed user is stored again
        // before open().
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new Gson().fromJson(HomeArea.customerJson(nimal), Customer.class));
        backend.StubBackend.start().route("GET", "/v3/customer/*/vkyc/*/rejectReason", req -> new backend.StubBackend.Reply(200,
                "{\"responseCode\":\"000\",\"responseObject\":{\"reason\":\"Face not clear\"}}"));
        // The resubmit is answered with the failure code 999 and an error message, which the home
        // must show as it is.
        backend.StubBackend.start().route("PUT", "/v3/customer/*/vkyc/*/resubmit", req -> new backend.StubBackend.Reply(200,
                "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"400\",\"errorMessage\":\"No video verification is pending.\"}}"));
        open();
        Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        home.findViewById(R.id.vkyc_retake).performClick();
        Dialog[] reason = new Dialog[1];
        // The first new dialog must be the reason dialog with its positive button, reached before
        // the resubmit is sent.
        assertTrue(waitFor(() -> (reason[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != before && reason[0].findViewById(R.id.btn_positive) != null));
        reason[0].findViewById(R.id.btn_positive).performClick(); // the dialog's button that resubmits
        Dialog[] shown = new Dialog[1];
        // The error dialog has to be a different dialog from the reason dialog and must carry the
        // server's message word for word.
        assertTrue(waitFor(() -> (shown[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != reason[0]
                && shown[0].findViewById(R.id.tvMessage) != null
                && "No video verification is pending.".equals(((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString())));
        // A refused resubmit must leave the stored status at "R" and keep the verification banner
        // visible.
        assertEquals("R", new Settings(RuntimeEnvironment.getApplication()).getCustomer().getVkycStatus());
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.layout_vkyc).getVisibility());
    }

    /** The next screen the home opened, past a permission request that comes first on some starts. */
    private static Intent nextScreen(android.app.Activity home) {
        // Returns null once nothing else was started; intents without a component, such as
        // permission requests, are skipped.
        Intent next = nextStarted(home);
        while (next != null && next.getComponent() == null) {
            next = nextStarted(home);
        }
        return next;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCustomerNeverAskedForVideoKycSeesTheHome() {
        HomeArea.User nimal = HomeArea.user("nimal");
        // A customer whose status was never set must still reach the normal home with its tiles.
        nimal.vkycStatus = null; // no video KYC status was ever given to this customer
        new Settings(RuntimeEnvironment.getApplication()).setCustomer(new Gson().fromJson(HomeArea.customerJson(nimal), Customer.class));
        open();
        // isShown needs a laid-out screen at the configured phone size, so the layout is done
        // before the check.
        com.dorbetor.mobile.UserTaps.layOut(home);
        assertTrue(home.findViewById(R.id.ivReloads).isShown());
    }
}
