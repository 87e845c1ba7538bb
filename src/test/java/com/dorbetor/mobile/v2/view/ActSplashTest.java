/*
 * Drives the launcher's splash screen under Robolectric and checks which screen it starts next for
 * each state it may find. The cases are a first start, a returning visitor with no user, a saved
 * user, and a kept session with a PIN, which is followed past the PIN screen to the home or a
 * payment request. Each test seeds Settings or the stub backend (StartArea releases, BankArea
 * links) before launch(), because setup() runs the whole activity start at once. The splash then
 * reads what is already in place, and nextStarted reads what it queued. The version-check tests
 * look at the update dialog or the error popup instead of the next screen.
 */
package com.dorbetor.mobile.v2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dorbetor.mobile.util.entity.Settings;

import org.robolectric.RuntimeEnvironment;

import backend.StartArea;

/** The app's start: the splash gets a client token and the app version, then navigates. */
@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {

    @Before
    public void backend() {
        // Runs before every test, so each test's StartArea, BankArea and Settings seeds are made
        // after the backend is in place.
        AppTestSupport.backend();
    }

    private ActSplash launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent the home-screen launcher sends; setup()
        // takes the splash through create, start and resume, so whatever it starts is already
        // queued when get() returns.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ActSplash.class, launch).setup().get();
    }

    /** nimal came back before: his session kept and his PIN (2468) set, so the splash asks for the PIN. */
    private static void nimalKeptSignedIn() {
        // All of these values are written before launch(), so they are already present when the
        // splash is created; any order among the setters is fine.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setWelcomeShown(true);
        settings.setOnboardingShown(true);
        settings.setUserName("nimal");
        settings.setAccessToken("token-1001");
        // The PIN is kept through AppTestSupport and also marked as set in Settings; pastThePin
        // relies on the splash then starting ActPin.
        AppTestSupport.pinKept("2468");
        settings.markPinSet();
    }

    /** The splash asks for the PIN; nimal enters it and the PIN screen hands back: what the splash opens then. */
    private static Intent pastThePin(ActSplash splash) {
        Intent next = AppTestSupport.nextStarted(splash);
        assertEquals("com.dorbetor.mobile.ui.settings.ActPin", next.getComponent().getClassName());
        // The PIN screen is built from the exact intent the splash started, so it receives the
        // splash's extras.
        Activity pin = Robolectric.buildActivity(com.dorbetor.mobile.ui.settings.ActPin.class, next).setup().get();
        AppTestSupport.enterPin(pin, "2468");
        // Hands the PIN screen's result back to the splash under the same intent, as the platform
        // does on return; only after this does the splash start the screen that the next line
        // reads.
        shadowOf(splash).receiveResult(next, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        return AppTestSupport.nextStarted(splash);
    }

    @Test
    public void firstStartAsksForTheLanguage() {
        // With no Settings values written, the splash's first choice is the language picker.
        Intent next = AppTestSupport.nextStarted(launch());
        assertNotNull(next);
        assertEquals(ActSelectLanguage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReturningVisitorWithNoSavedUserGoesToTheInitiateScreen() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Both first-start screens are marked as seen, but no user name or token is saved, so
        // nothing is left to check at the backend.
        settings.setWelcomeShown(true);
        settings.setOnboardingShown(true);
        Intent next = AppTestSupport.nextStarted(launch());
        assertNotNull(next);
        assertEquals(ActInitate.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSavedUserIsCheckedAtTheBackendAndAnIncompleteProfileIsAskedForDetails() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setWelcomeShown(true);
        settings.setOnboardingShown(true);
        // A saved name and token without a PIN mark send the splash to the backend check instead
        // of the PIN screen.
        settings.setUserName("demo");
        settings.setAccessToken("token-of-the-last-session");
        Intent next = AppTestSupport.nextStarted(launch());
        assertNotNull(next);
        // the demo customer signed up before names were asked for
        assertEquals(ActUpdateOldRegisteredCustomer.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aHomeAreaCustomerWithAKeptSessionEntersThePinAndReachesTheHome() {
        nimalKeptSignedIn();
        backend.BankArea.linkVerified(1001, 1, "1234567890", "Salary"); // the account he pays from
        ActSplash splash = launch();
        Intent home = pastThePin(splash);
        // With the verified account seeded above, the splash opens the home once the PIN is
        // accepted.
        assertEquals(com.dorbetor.mobile.v2.view.home.ActHome.class.getName(), home.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(com.dorbetor.mobile.v2.view.home.ActHome.class, home).setup().get();
        // The home's text is checked through waitFor with a lambda rather than read once after
        // setup.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(shown.getWindow().getDecorView()).contains("Send money")));
    }

    /** A tapped short link of a payment request opens the app at the splash, and past the PIN its payment request shows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aTappedPaymentLinkOpensItsRequestAfterThePin() {
        nimalKeptSignedIn();
        // the browser hands the link the payer tapped (the one the request carries) to the app the package manager finds for it
        Intent tapped = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(backend.PaymentsArea.shortLink("PRL1001")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest's intent filter routes
        // the short link to the splash, instead of naming the splash directly.
        android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tapped, 0);
        assertNotNull(found);
        assertEquals(ActSplash.class.getName(), found.activityInfo.name);
        // The copy keeps the tapped intent's action, data and category and only adds the resolved
        // component, as the system would.
        ActSplash splash = Robolectric.buildActivity(ActSplash.class,
                new Intent(tapped).setClassName(found.activityInfo.packageName, found.activityInfo.name)).setup().get();
        Intent request = pastThePin(splash);
        // With the link's data in its intent, the splash opens the payment request after the PIN
        // instead of the home.
        assertEquals(com.dorbetor.mobile.ui.deep_link.ActPaymentRequestByLink.class.getName(), request.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(com.dorbetor.mobile.ui.deep_link.ActPaymentRequestByLink.class, request).setup().get();
        // Waits until the request screen has loaded and shows both the merchant name and the
        // status text from the pending string resource.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(shown)
                && "Green Leaf Cafe".equals(((android.widget.TextView) shown.findViewById(R.id.tvMerchantName)).getText().toString())
                && shown.getString(R.string.pending).equals(((android.widget.TextView) shown.findViewById(R.id.tvStatus)).getText().toString())));
    }

    @Test
    public void aUserWhoLoggedOutOnTheWelcomeStartsAgainAtTheLogIn() {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // Only the onboarding flag is set; opening the welcome screen below marks the welcome as
        // shown, as OnboardingTest checks.
        settings.setOnboardingShown(true);
        settings.setUserName("demo");
        settings.setCustomerId(1000);
        settings.setAccessToken("token-1000");
        ActWelcomeToIpay welcome = Robolectric.buildActivity(ActWelcomeToIpay.class).setup().get();
        com.dorbetor.mobile.UserTaps.tap(welcome, R.id.btnLogout);
        assertEquals(ActLoginNew.class.getName(), AppTestSupport.nextStarted(welcome).getComponent().getClassName());

        // The same kind of launch as in the no-saved-user test also ends at the initiate screen,
        // so the log-out has removed the saved user.
        ActSplash splash = launch();
        Intent next = AppTestSupport.nextStarted(splash);
        assertEquals(ActInitate.class.getName(), next.getComponent().getClassName());
        ActInitate initiate = Robolectric.buildActivity(ActInitate.class, next).setup().get();
        com.dorbetor.mobile.UserTaps.tap(initiate, R.id.btnLogin);
        assertEquals(ActLoginNew.class.getName(), AppTestSupport.nextStarted(initiate).getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateOffersNoLater() {
        // A release marked major; the dialog must carry the note but hide its Later button.
        StartArea.release(2000, 2000, "MAJOR_RELEASE", "Please update");
        launch();
        Dialog dialog = AppTestSupport.dialog();
        assertNotNull(dialog);
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("Please update"));
        // GONE rather than INVISIBLE, so the button also takes no room in the layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void aNewerReleaseThatIsNotMajorShowsItsNote() {
        StartArea.release(2000, 1900, "MINOR_RELEASE", "A new version is out");
        launch();
        Dialog dialog = AppTestSupport.dialog();
        assertNotNull(dialog);
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("A new version is out"));
    }

    @Test
    public void aMinorReleaseNotYetEffectiveIsOptionalAndLaterGoesOn() {
        // The extra argument seeds when the release takes effect; with a time still ahead, the
        // update stays optional.
        StartArea.release(2000, 1900, "MINOR_RELEASE", "A new version is out", "2031-06-01T00:00:00+0000");
        ActSplash splash = launch();
        Dialog dialog = AppTestSupport.dialog();
        assertNotNull(dialog);
        View later = dialog.findViewById(R.id.btnCancel);
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("A new version is out"));
        // Besides isShown, a non-zero width shows that Later was really laid out, and its text
        // must be the later string resource.
        assertTrue(later.isShown() && later.getWidth() > 0 && splash.getString(R.string.later).equals(((android.widget.TextView) later).getText().toString()));
        // Choosing Later lets the splash carry on with its normal first-start route, the language
        // picker.
        later.performClick();
        Intent next = AppTestSupport.nextStarted(splash);
        assertNotNull(next);
        assertEquals(ActSelectLanguage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailingBackendShowsTheErrorPopup() {
        // When the version check fails, the splash starts the error popup screen instead of
        // showing an update dialog.
        StartArea.failVersionCheck();
        Intent next = AppTestSupport.nextStarted(launch());
        assertNotNull(next);
        assertEquals(ActErrorPopUp.class.getName(), next.getComponent().getClassName());
    }
}
