/*
 * Walks the log-in, sign-up, PIN, lock and self-unlock, forgotten-password, welcome and home flows
 * screen by screen, as a user would, against the stub backend set up before each test. Each screen
 * is built from the intent the previous one started, read with nextStarted, and results are handed
 * back with receiveResult so the calling screen goes on as it would on a device. The helpers open,
 * type, click, expect and after carry this chain. Backend state is read back from OnboardingArea,
 * PaymentsArea, V2BankEkycArea and the backend's served list, and app state from Settings. Several
 * helpers are public static so other tests can reach the home, set a PIN or log out the same way.
 */
package com.dorbetor.mobile.v2.view;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.UserTaps;
import com.dorbetor.mobile.ipay_ui_components.IpayOTPField;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.OnboardingArea;
import backend.PaymentsArea;
import backend.StubBackend;
import backend.V2BankEkycArea;
import ui.UiMessage;

/**
 * Onboarding as a user goes through it: log in, sign up with an OTP, reset a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Lets tests name screens in this package by simple name; for a screen in a subpackage,
     * callers of open pass the full name, for example VIEW + "home.ActHome".
     */
    private static final String VIEW = "com.dorbetor.mobile.v2.view.";

    /**
     * Tests read its served list, whose entries have the form "METHOD /path", for example "POST
     * /ids/token".
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        // Sign-up asks for the location: granted, with GPS on, so no permission screen or alert.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Class<?> screen(String name) {
        try {
            // Any dot marks a full class name; "ActLoginNew" becomes VIEW + "ActLoginNew", while
            // "home.ActHome" would be looked up as it stands and fail, which is why callers prefix
            // VIEW there.
            return Class.forName(name.contains(".") ? name : VIEW + name);
        } catch (ClassNotFoundException e) {
            // A screen missing from the build fails the test as an assertion naming the screen,
            // instead of as a checked exception.
            throw new AssertionError("not in the build: " + name, e);
        }
    }

    private static Activity open(String name, Intent extras) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) screen(name);
        // The intent always targets the class explicitly; of the given intent, only its extras are
        // carried over, not its action or data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // A null intent means the screen is opened with no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types into the text box of an input field (the field itself or the EditText inside it). */
    private static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        // Custom input fields hold their EditText under the id et; a plain EditText is typed into
        // directly.
        EditText box = field instanceof EditText ? (EditText) field : field.findViewById(R.id.et);
        box.setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only if a click listener was attached, so a dead button fails
        // the test here.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static Intent expect(Activity from, String screen) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started, expected " + screen, next);
        // The error extra's message becomes the assertion message, so a wrong next screen shows
        // what the error popup would have said.
        UiMessage error = (UiMessage) next.getSerializableExtra("error");
        // The expected name is relative to VIEW, for example "twofactorauth.ActTwoFactorAuth".
        assertEquals(error == null ? "" : error.getMessage(), VIEW + screen, next.getComponent().getClassName());
        return next;
    }

    private static Settings settings() {
        return new Settings(RuntimeEnvironment.getApplication());
    }

    /** The app's start as the launcher opens it: the splash gets the client token sign-up uses. */
    private static void appStarted() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // On a first start the splash must reach the language picker; expect fails the test if it
        // started anything else or nothing.
        expect(Robolectric.buildActivity(ActSplash.class, launch).setup().get(), "ActSelectLanguage");
    }

    /** Types the mobile number and password on the log-in screen and taps Next. */
    public static Activity logIn(String mobile, String password) {
        Activity login = open("ActLoginNew", null);
        type(login, R.id.etMobile, mobile);
        type(login, R.id.etPassword, password);
        click(login, R.id.btnNext);
        // The log-in screen is returned so callers can read what it started next.
        return login;
    }

    @Test
    public void logInWithMobileNumberAndPassword() {
        logIn("0771234567", "Demo@1234");

        // The token is polled rather than read once, and the saved user name must then match the
        // account for that number.
        assertTrue(waitFor(() -> settings().getAccessToken() != null));
        assertEquals("demo", settings().getUserName());
        assertTrue(backend.served.contains("POST /ids/token"));
    }

    @Test
    public void anInvalidMobileNumberIsRefusedBeforeAnyCall() {
        Activity login = logIn("12345", "Demo@1234");
        // The error text is looked for inside the mobile field, and an empty served list shows
        // that no request reached the backend.
        String shown = AppTestSupport.texts(login.findViewById(R.id.etMobile));
        assertTrue(shown, shown.contains(login.getString(R.string.invalid_mobile_number)));
        assertTrue(backend.served.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheAuthenticationError() {
        Activity login = logIn("0771234567", "wrong-pass1");

        // The popup's error extra carries the auth-failed text, and no token was saved.
        Intent popupIntent = expect(login, "ActErrorPopUp");
        UiMessage error = (UiMessage) popupIntent.getSerializableExtra("error");
        assertEquals(login.getString(R.string.error_auth_failed_new_ui), error.getMessage());
        assertEquals(null, settings().getAccessToken());

        // The popup is opened from the same intent, so its message view must show that same text,
        // and Close must finish it.
        Activity popup = open("ActErrorPopUp", popupIntent);
        assertEquals(error.getMessage(), ((TextView) popup.findViewById(R.id.tvMessage)).getText().toString());
        click(popup, R.id.btnClose);
        assertTrue(popup.isFinishing());
    }

    /** Locks nimal (HomeArea's customer) with wrong passwords, then logs in with the right one; the log-in screen. */
    private static Activity loggedInOnceLocked() {
        // Each of the MAX_FAILED_LOGINS wrong attempts must end in the error popup before the
        // right password is tried.
        for (int i = 0; i < OnboardingArea.MAX_FAILED_LOGINS; i++) { // nimal locks as every customer does
            expect(logIn("0773456789", "wrong-pass1"), "ActErrorPopUp");
        }
        return logIn("0773456789", "Secret#123");
    }

    @Test
    public void lockedUserIsOfferedTheSelfUnlock() {
        // The right password no longer opens the account: the app offers to unlock it by verifying who they are.
        Activity login = loggedInOnceLocked();
        // For a locked account, the right password gives the two-option dialog with the unlock
        // text instead of a token.
        Intent prompt = expect(login, "ActErrorPopUpDialog");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unlock_info_msg),
                ((UiMessage) prompt.getSerializableExtra("error")).getMessage());
        assertEquals(null, settings().getAccessToken());
        Activity dialog = open("ActErrorPopUpDialog", prompt);
        com.dorbetor.mobile.UserTaps.tap(dialog, R.id.tvAction);
        // The dialog's result, set by its action tap, is handed back to the log-in, which then
        // opens the self-unlock screen.
        shadowOf(login).receiveResult(prompt, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        expect(login, "selfunlock.ActSelfUnlockHome");
    }

    @Test
    public void aLockedCustomersSelfUnlockPromptShowsItsActionOnceBelowItsMessage() {
        // The whole locked-account chain runs first, and the dialog is opened from the intent the
        // log-in started.
        Activity dialog = open("ActErrorPopUpDialog", expect(loggedInOnceLocked(), "ActErrorPopUpDialog"));
        UserTaps.layOut(dialog);
        String shown = AppTestSupport.texts(dialog.getWindow().getDecorView());
        String action = dialog.getString(R.string.verify_identity);
        // indexOf equal to lastIndexOf means the action text appears exactly once in all the
        // dialog's texts.
        assertEquals(shown, shown.indexOf(action), shown.lastIndexOf(action));
        // The two-button row stays hidden and no OK text appears, so the action is the only
        // choice.
        assertFalse(dialog.findViewById(R.id.lytBtnTwoOption).isShown());
        assertFalse(shown, shown.contains(dialog.getString(R.string.ok)));
        // read top down: title, message, then the action
        assertTrue(top(dialog, R.id.tvTitle) < top(dialog, R.id.tvMessage));
        assertTrue(top(dialog, R.id.tvMessage) < top(dialog, R.id.tvAction));
    }

    /** Where the view's top edge stands on the laid-out screen. */
    private static int top(Activity screen, int id) {
        // getLocationInWindow fills x and then y; only y is returned, and the caller lays the
        // screen out first so that positions exist.
        int[] at = new int[2];
        screen.findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void logInFromANewPhoneAsksForTheTextedCodeThenThePin() throws Exception {
        // The account is registered straight through the backend with a different deviceId, so
        // logging in from this phone counts as a new device.
        AppTestSupport.send("POST", "v3/customer/registrationNew/init", "{\"mobileNo\":\"0765550001\",\"email\":\"r@example.com\"}");
        AppTestSupport.send("POST", "v3/customer/registrationNew/verifyOtp", "{\"mobileNo\":\"0765550001\",\"otp\":\"" + OnboardingArea.otpFor("0765550001") + "\"}");
        AppTestSupport.send("POST", "v3/customer/registrationNew/complete", "{\"mobileNo\":\"0765550001\",\"username\":\"ruwan\",\"password\":\"Strong@123\","
                + "\"email\":\"r@example.com\",\"firstName\":\"Ruwan\",\"lastName\":\"Perera\",\"deviceId\":\"another-phone\"}");
        Activity login = logIn("0765550001", "Strong@123");
        Intent twoFactor = expect(login, "twofactorauth.ActTwoFactorAuth");
        Activity auth = open(VIEW + "twofactorauth.ActTwoFactorAuth", twoFactor);
        // no verified e-mail: the code goes to the phone at once, and closing "code sent" opens its entry
        shadowOf(auth).receiveResult(expect(auth, "ActErrorPopUp"), Activity.RESULT_OK, null);
        Intent verification = expect(auth, "twofactorauth.ActTwoFactorAuthVerification");
        Activity code = open(VIEW + "twofactorauth.ActTwoFactorAuthVerification", verification);
        ((IpayOTPField) code.findViewById(R.id.etOtp)).setText(V2BankEkycArea.lastOtp());
        Intent verified = expect(code, "ActErrorPopUp");
        // The results unwind in order: the success popup goes back to the code screen, the code
        // screen's result goes to the two-factor screen, and that result goes to the log-in.
        shadowOf(code).receiveResult(verified, Activity.RESULT_OK, null);
        shadowOf(auth).receiveResult(verification, shadowOf(code).getResultCode(), null);
        shadowOf(login).receiveResult(twoFactor, shadowOf(auth).getResultCode(), null);
        assertEquals("com.dorbetor.mobile.ui.settings.ActPin", nextStarted(login).getComponent().getClassName());
        // The backend must now bind the user to the hash of this installation's device id seed,
        // read from Settings.
        assertTrue(OnboardingArea.boundTo("ruwan", com.dorbetor.mobile.util.security.MyDevice.hash(settings().getDeviceIdSeed())));
    }

    @Test
    public void homeShowsThePromotionBannerWhoseLinkOpensInTheBrowser() {
        Settings s = settings();
        // A kept session is written straight into Settings, so the home opens without a log-in.
        s.setCustomerId(42);
        s.setUserName("amal");
        s.setAccessToken("token-42");
        Activity home = open(VIEW + "home.ActHome", null);
        Intent next;
        // Skips whatever else the home started until the banner appears; if the queue runs out
        // first, next is null and the assertion below fails.
        do {
            next = nextStarted(home);
        } while (next != null && !next.getComponent().getClassName().equals(VIEW + "ActHomePromotionLargeBanner"));
        assertNotNull(next);

        Activity banner = open("ActHomePromotionLargeBanner", next);
        // The Show-more row is visible for this banner, and its See-more button starts a VIEW
        // intent for the promotion's address.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.rlBtnShowMore).getVisibility());
        click(banner, R.id.txtButtonSeeMore);
        Intent browser = nextStarted(banner);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("promotions/11"));
        click(banner, R.id.ivClose);
        assertTrue(banner.isFinishing());
    }

    @Test
    public void anOldCustomerUpdatesTheirDetailsAfterLogIn() {
        Activity login = logIn("0771234567", "Demo@1234");
        // The demo account lacks the newer profile fields, so the status flow after log-in asks
        // for them.
        Intent update = expect(login, "ActUpdateOldRegisteredCustomer");

        Activity details = open("ActUpdateOldRegisteredCustomer", update);
        type(details, R.id.firstName, "Sunil");
        type(details, R.id.lastName, "Silva");
        type(details, R.id.nic, "199012345678");
        // Tapping the local option picks the NIC path for the number typed above.
        com.dorbetor.mobile.UserTaps.tap(details, R.id.rbLocal);
        click(details, R.id.btnRegister);
        assertTrue(waitFor(details::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // The backend stores the two names joined by one space.
        assertEquals("Sunil Silva", OnboardingArea.nameOf("demo"));
        // With the profile complete the status flow goes on to setting a PIN.
        shadowOf(login).receiveResult(update, Activity.RESULT_OK, null);
        Intent pin = nextStarted(login);
        assertEquals("com.dorbetor.mobile.ui.settings.ActPin", pin.getComponent().getClassName());
        // The set-PIN path carries security_type 100; the splash's request for an existing PIN
        // below carries 101.
        assertEquals(100, pin.getIntExtra("security_type", 0));

        // The PIN is set twice; the next start (past the first start's screens) asks for it.
        Activity set = open(pin.getComponent().getClassName(), pin);
        // "48264826" is a four-digit PIN entered and then confirmed; each digit's button id is
        // looked up by the name button_security_ plus the digit.
        for (char d : "48264826".toCharArray()) {
            click(set, set.getResources().getIdentifier("button_security_" + d, "id", set.getPackageName()));
        }
        assertTrue(set.isFinishing());
        // Marking both first-start screens as seen sends the next launch straight to its PIN
        // request.
        settings().setWelcomeShown(true);
        settings().setOnboardingShown(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent check = nextStarted(Robolectric.buildActivity(ActSplash.class, launch).setup().get());
        assertEquals("com.dorbetor.mobile.ui.settings.ActPin", check.getComponent().getClassName());
        assertEquals(101, check.getIntExtra("security_type", 0));
    }

    @Test
    public void aSignedUpCustomerWhoseHomeRegisteredThisDeviceIsAskedForThePinOnTheNextStart() throws Exception {
        // signedUpAndLoggedIn returns the screen the status flow started after the log-in.
        Intent pin = AppTestSupport.signedUpAndLoggedIn("0764441122", "Strong@123"); // the status flow after log-in asks for a PIN
        assertEquals("com.dorbetor.mobile.ui.settings.ActPin", pin.getComponent().getClassName());
        Activity set = open(pin.getComponent().getClassName(), pin);
        for (char d : "48264826".toCharArray()) {
            click(set, set.getResources().getIdentifier("button_security_" + d, "id", set.getPackageName()));
        }
        assertTrue(set.isFinishing());
        // Turns fingerprint log-in on from a separately opened biometrics screen.
        click(open("ActBioMetricsSettings", null), R.id.btnEnable);
        settings().setWelcomeShown(true);
        settings().setOnboardingShown(true);
        // Both flags are set first so the splash later skips the first-start screens.
        Activity home = open(VIEW + "home.ActHome", null); // registers this device for the customer
        assertTrue(waitFor(() -> settings().getDeviceRegistrationStatus() == 1));
        // The empty body only drains the home's queue of started screens, so the splash's queue is
        // read alone.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened on its own (it asks to link a payment source)
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The home opened above may still raise its banner or its no-payment-source popup on the
        // splash; pastHomePopups steps over both.
        Intent check = pastHomePopups(Robolectric.buildActivity(ActSplash.class, launch).setup().get());
        assertEquals("com.dorbetor.mobile.ui.settings.ActPin", check.getComponent().getClassName());
        assertEquals(101, check.getIntExtra("security_type", 0));
    }

    @Test
    public void aSecondCustomerLogsInOnAPhoneWhereAnotherWasRegistered() throws Exception {
        AppTestSupport.signedUpAndLoggedIn("0764441122", "Strong@123");
        Activity home = open(VIEW + "home.ActHome", null); // registers this phone for the first customer
        assertTrue(waitFor(() -> settings().getDeviceRegistrationStatus() == 1));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home opened on its own
        }
        // The second number's flow must still reach the PIN screen; the extras bundle is printed
        // as the failure message.
        Intent next = AppTestSupport.signedUpAndLoggedIn("0764441133", "Strong@123"); // no "logged in elsewhere"
        assertEquals(String.valueOf(next.getExtras()), "com.dorbetor.mobile.ui.settings.ActPin", next.getComponent().getClassName());
    }

    /**
     * A logs out from Settings; B logs in on the same phone and sets his own PIN, and his home updates the phone's
     * registration (from the device id A's home stored) for him; A logs in again and is asked his own.
     */
    @Test
    public void aSecondCustomerOnAUsedPhoneSetsHisOwnPinAndTheFirstKeepsHis() throws Exception {
        // Both accounts exist before either logs in; the first sets its PIN, reaches the home and
        // logs out.
        AppTestSupport.signedUp("0764441177", "Strong@123");
        AppTestSupport.signedUp("0764441188", "Strong@123");
        logOut(pinSetOnFirstLogIn("0764441177", "4826"));

        pinSetOnFirstLogIn("0764441188", "1357");
        // The backend maps the second account's user name to its customer id, which is then used
        // for its devices path and its stored key.
        String id = OnboardingArea.customerIdOf("u0764441188");
        // The key arrives after key generation, so it is polled; the POST to the customer's
        // devices path must then be in the served list.
        assertTrue(waitFor(() -> PaymentsArea.deviceKey(id) != null));
        assertTrue(backend.served.contains("POST /v3/customer/" + id + "/devices"));
        holdsThisPhonesKey(id);
        Activity login = logIn("0764441177", "Strong@123");
        // The first customer is asked for an existing PIN (101), and only his own PIN returns
        // RESULT_OK.
        Intent pin = after(login, ".ActPin");
        assertEquals(101, pin.getIntExtra("security_type", 0));
        Activity pad = open(pin.getComponent().getClassName(), pin);
        AppTestSupport.enterPin(pad, "4826");
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
    }

    /** The app is started again while the home's device key is still being made (never: the app was closed); the home opens and registers the device with its key. */
    @Test
    public void theAppStartedAgainBeforeTheDeviceKeyIsMadeReachesTheHomeAndRegistersTheDevice() throws Exception {
        AppTestSupport.signedUp("0764441166", "Strong@123");
        // Tasks queued during the log-in go to a paused executor that is never run, so the device
        // key that log-in starts is never made.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(new org.robolectric.android.util.concurrent.PausedExecutorService());
        pinSetOnFirstLogIn("0764441166", "4826"); // its key waits, and the app is closed before it is made
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        // Only the onboarding flag is set here; the welcome screen is opened again later by
        // welcomeToHome.
        settings().setOnboardingShown(true); // past the first start's screens
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent pin = after(splash, ".ActPin");
        Activity pad = open(pin.getComponent().getClassName(), pin);
        AppTestSupport.enterPin(pad, "4826");
        // The PIN screen's result goes back to the splash, which then starts the welcome.
        shadowOf(splash).receiveResult(pin, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        Activity home = welcomeToHome(splash); // no payment source yet: the welcome first
        assertTrue(waitFor(() -> AppTestSupport.texts(home.getWindow().getDecorView()).contains("Send money")));
        String id = OnboardingArea.customerIdOf("u0764441166"); // a 4096-bit key can take more than one wait
        assertTrue(waitFor(() -> PaymentsArea.deviceKey(id) != null) || waitFor(() -> PaymentsArea.deviceKey(id) != null));
        holdsThisPhonesKey(id);
    }

    /** The stand-in holds this phone's public key for the customer. */
    private static void holdsThisPhonesKey(String id) {
        // The app's public key is stored MIME base64-encoded; the MIME decoder accepts line
        // breaks, and the decoded bytes must equal the backend's stored key exactly.
        String key = ((com.dorbetor.mobile.v2.IPayApplication) RuntimeEnvironment.getApplication()).getSecurity().getEncodedPublicKey();
        org.junit.Assert.assertArrayEquals(java.util.Base64.getMimeDecoder().decode(key), PaymentsArea.deviceKey(id).getEncoded());
    }

    /** From the home: Settings, Log out, OK; the log-in screen it goes back to. */
    public static Intent logOut(Activity home) {
        // Settings leads to ActMyIpay, its log-out row raises a confirmation dialog, and OK on
        // that dialog starts the log-in screen.
        com.dorbetor.mobile.UserTaps.tap(home, R.id.btnSettings);
        Intent settings = after(home, ".ActMyIpay");
        Activity menu = open(settings.getComponent().getClassName(), settings);
        com.dorbetor.mobile.UserTaps.tap(menu, R.id.lytLogout);
        com.dorbetor.mobile.UserTaps.tap(AppTestSupport.dialog().getWindow().getDecorView(), R.id.btnOk);
        return after(menu, ".ActLoginNew");
    }

    /** The next screen opened of this name, past those the home and its status checks opened on their own. */
    public static Intent after(Activity from, String screen) {
        Intent next;
        do {
            next = nextStarted(from);
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().endsWith(screen)));
        // Running out of started screens fails with the sought name as the message.
        assertNotNull(screen, next);
        return next;
    }

    /** The next screen opened, past the popups a home opened earlier raised late and a user closes: its promotion banner, its "No payment source" reminder. */
    public static Intent pastHomePopups(Activity from) {
        Intent next;
        do {
            next = nextStarted(from);
        } while (next != null && next.getComponent() != null && (next.getComponent().getClassName().equals(VIEW + "ActHomePromotionLargeBanner")
                || next.getSerializableExtra("error") instanceof UiMessage && ((UiMessage) next.getSerializableExtra("error")).getShowTitleText() == R.string.no_payment_source_info_title));
        return next;
    }

    /** Logs in, sets the PIN the log-in offers and goes on through the welcome to the home; the home. */
    private static Activity pinSetOnFirstLogIn(String mobile, String pin) {
        // Uses the password the signedUp helper registers with.
        return welcomeToHome(pinSetOnLogIn(mobile, "Strong@123", pin));
    }

    /** Goes on from the welcome this screen opened, through the guided walk, to the home; the home. */
    public static Activity welcomeToHome(Activity from) {
        // Each step opens the screen from the intent the previous one started.
        Activity welcome = open("ActWelcomeToIpay", after(from, ".ActWelcomeToIpay"));
        com.dorbetor.mobile.UserTaps.tap(welcome, R.id.btnExplorer);
        Activity guide = open("ActGuidedWalkScreen", after(welcome, ".ActGuidedWalkScreen"));
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // The Get-started button shows only on the last page, so Next is tapped until the pager
        // reaches the adapter's last index.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            com.dorbetor.mobile.UserTaps.tap(guide, R.id.btnNext);
        }
        com.dorbetor.mobile.UserTaps.tap(guide, R.id.btnGetStartedHome);
        return open(VIEW + "home.ActHome", after(guide, ".ActHome"));
    }

    /** Logs in as {@link #pinSetOnLogIn} does and opens the home the log-in goes on to; the home. */
    public static com.dorbetor.mobile.v2.view.home.ActHome homeAfterPinSetOnLogIn(String mobile, String password, String pin) {
        // Takes the first ActHome the log-in started and passes over any other screens it started
        // before it.
        return Robolectric.buildActivity(com.dorbetor.mobile.v2.view.home.ActHome.class, after(pinSetOnLogIn(mobile, password, pin), ".ActHome")).setup().get();
    }

    /** Logs in, sets the PIN the log-in offers and passes the fingerprint offer by; the log-in screen. */
    public static Activity pinSetOnLogIn(String mobile, String password, String pin) {
        Activity login = logIn(mobile, password);
        // On a first log-in the PIN screen comes in set mode (100).
        Intent setUp = after(login, ".ActPin");
        assertEquals(100, setUp.getIntExtra("security_type", 0));
        Activity set = open(setUp.getComponent().getClassName(), setUp);
        // The PIN is typed twice in one string, for example "4826" becomes "48264826", to set it
        // and then confirm it.
        AppTestSupport.enterPin(set, pin + pin);
        // The PIN result is handed back, after which the log-in offers fingerprint log-in; Not now
        // declines, and that result is handed back too.
        shadowOf(login).receiveResult(setUp, shadowOf(set).getResultCode(), null);
        Intent fingerprint = after(login, ".ActBioMetricsSettings");
        Activity bio = open("ActBioMetricsSettings", fingerprint);
        com.dorbetor.mobile.UserTaps.tap(bio, R.id.btnNotNow);
        shadowOf(login).receiveResult(fingerprint, shadowOf(bio).getResultCode(), null);
        return login;
    }

    @Test
    public void homeOfACustomerWhoseEkycWasRejectedRegistersTheDeviceAndShowsTheRemark() {
        // Seeds a rejected eKYC with its remark for customer 1000, the demo account.
        V2BankEkycArea.rejectEkyc("1000", "R01", "The NIC photo is blurred");
        loggedIn(); // demo, customer 1000, with no push token yet
        Activity home = open(VIEW + "home.ActHome", null);
        // after() matches by suffix, so the full name works as well as a suffix.
        Intent next = after(home, VIEW + "ActErrorPopUp");
        assertEquals("The NIC photo is blurred", ((UiMessage) next.getSerializableExtra("error")).getMessage());
        // The home sends a PUT to the customer's devices path; it is polled because it may come
        // after the popup.
        assertTrue(waitFor(() -> backend.served.contains("PUT /v3/customer/1000/devices")));
    }

    @Test
    public void theLanguageIsChosenOnTheFirstStart() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
        Intent choose = expect(splash, "ActSelectLanguage");

        Activity select = open("ActSelectLanguage", choose);
        ((CompoundButton) select.findViewById(R.id.rbSinhala)).setChecked(true);
        assertTrue(select.isFinishing());
        assertEquals("si", settings().getLanguage());
        // The picker's result is handed back, and the splash goes on to the initiate screen.
        shadowOf(splash).receiveResult(choose, Activity.RESULT_OK, null);
        expect(splash, "ActInitate");
    }

    @Test
    public void theInitiateScreenOpensLogInAndSignUp() {
        Activity initiate = open("ActInitate", null);
        // Both buttons are clicked on one screen; expect takes the started screens in the order
        // they were queued.
        click(initiate, R.id.btnLogin);
        expect(initiate, "ActLoginNew");
        click(initiate, R.id.btnRegister);
        expect(initiate, "ActCreateAccount");
    }

    @Test
    public void theLanguageButtonsShowOnceTheLanguageLabelIsTapped() {
        Activity initiate = open("ActInitate", null);
        // The screen is laid out first so that isShown reflects what a user would see; the
        // language buttons stay hidden until the label is tapped.
        UserTaps.layOut(initiate);
        assertFalse(initiate.findViewById(R.id.btnSinhala).isShown());
        UserTaps.tap(initiate, R.id.tvLanguage);
        UserTaps.tap(initiate, R.id.btnSinhala);
        assertEquals("si", settings().getLanguage());
    }

    @Test
    public void theWelcomeLeadsThroughTheGuidedWalkToHome() {
        // Just opening the welcome screen marks it as shown in Settings.
        Activity welcome = open("ActWelcomeToIpay", null);
        assertTrue(settings().isWelcomeShown());
        click(welcome, R.id.btnExplorer);
        Intent walk = expect(welcome, "ActGuidedWalkScreen");

        Activity guide = open("ActGuidedWalkScreen", walk);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        UserTaps.layOut(guide);
        // Get-started is hidden until the last page, where Next and Skip are hidden instead.
        assertFalse(guide.findViewById(R.id.btnGetStartedHome).isShown());
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            UserTaps.tap(guide, R.id.btnNext);
            // The condition already holds; the call is made for whatever waitFor runs between the
            // taps, not for its check.
            waitFor(() -> true);
        }
        assertFalse(guide.findViewById(R.id.btnNext).isShown());
        assertFalse(guide.findViewById(R.id.btnSkip).isShown());
        UserTaps.tap(guide, R.id.btnGetStartedHome);
        expect(guide, "home.ActHome");
    }

    @Test
    public void theSelfUnlockPromptAnswersWithItsAction() {
        Context app = RuntimeEnvironment.getApplication();
        // The prompt as the eligibility check raises it for a locked customer.
        UiMessage prompt = new UiMessage(1, app.getString(R.string.unlock_info_msg), 12,
                app.getString(R.string.unlock_info), app.getString(R.string.verify_identity), "",
                R.string.unlock_info_msg, R.string.unlock_info, R.string.verify_identity, -1, false);
        Activity dialog = open("ActErrorPopUpDialog", new Intent().putExtra("error", prompt));
        assertEquals(app.getString(R.string.unlock_info), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(app.getString(R.string.verify_identity), ((TextView) dialog.findViewById(R.id.tvAction)).getText().toString());
        // The action finishes the dialog with RESULT_OK, which is the result the log-in needs to
        // open self-unlock.
        click(dialog, R.id.tvAction);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void theContactMethodsShowWhyAndOfferAnEmail() {
        // The message extra must appear among the screen's texts, and the email button opens the
        // contact-details form in its own package.
        Intent why = new Intent().putExtra("message", "Your account is locked.");
        Activity contact = open("ActIpayContactMethods", why);
        assertTrue(AppTestSupport.texts(contact.getWindow().getDecorView()).contains("Your account is locked."));
        com.dorbetor.mobile.UserTaps.tap(contact.findViewById(R.id.btnEmail));
        Intent next = nextStarted(contact);
        assertEquals("com.dorbetor.mobile.ui.contact_ipay.ActSubmitContactDetails", next.getComponent().getClassName());
    }

    /** Letters and digits without capitals or symbols make a medium password (sign-up and reset). */
    private static void assertMedium(Activity screen) {
        // Lowercase letters and digits only, so the field's strength text must read medium.
        type(screen, R.id.password, "ruwani24");
        String shown = AppTestSupport.texts(screen.findViewById(R.id.password));
        assertTrue(shown, shown.contains(screen.getString(R.string.medium)));
    }

    /** The PIN belongs to the account of the user who logged in. */
    private Activity loggedIn() {
        // Ends by checking that the log-in reached the details screen, so later PIN steps start
        // from a known state.
        Activity login = logIn("0771234567", "Demo@1234");
        assertTrue(waitFor(() -> settings().getAccessToken() != null));
        // The status flow after login ends on the old customer's details screen.
        expect(login, "ActUpdateOldRegisteredCustomer");
        return login;
    }

    private static Activity pinScreen(int mode) {
        // The mode goes in under the key that the PinAuthTypeKeys object supplies; PinMode
        // supplies the set and verify values.
        return open("ActPinAuthorization", new Intent().putExtra(PinAuthTypeKeys.INSTANCE.getAuthTypeKey(), mode));
    }

    private static void enterPin(Activity pin, String digits) {
        for (char d : digits.toCharArray()) {
            // This screen's digit buttons are named btn plus the digit, unlike the ActPin buttons
            // named button_security_ plus the digit.
            click(pin, pin.getResources().getIdentifier("btn" + d, "id", pin.getPackageName()));
        }
    }

    @Test
    public void aPinIsSetThenAuthorizes() {
        loggedIn();
        Activity set = pinScreen(PinMode.INSTANCE.set());
        // The first entry switches the info line to the confirm prompt, and a matching second
        // entry finishes with RESULT_OK.
        enterPin(set, "2580");
        assertEquals(set.getString(R.string.confirm_pin_code), ((TextView) set.findViewById(R.id.pin_info)).getText().toString());
        enterPin(set, "2580");
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // A new screen in verify mode accepts the PIN just set.
        Activity verify = pinScreen(PinMode.INSTANCE.verify());
        enterPin(verify, "2580");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void aWrongPinTellsTheAttemptsLeft() {
        loggedIn();
        Activity set = pinScreen(PinMode.INSTANCE.set());
        enterPin(set, "2580");
        enterPin(set, "2580");
        Activity verify = pinScreen(PinMode.INSTANCE.verify());
        enterPin(verify, "1111");

        UiMessage error = (UiMessage) expect(verify, "ActErrorPopUp").getSerializableExtra("error");
        // After one wrong entry, the message starts with the mismatch text followed by " 4", the
        // attempts left; the screen stays open.
        assertTrue(error.getMessage().startsWith(verify.getString(R.string.pin_mismatch) + " 4"));
        assertTrue(!verify.isFinishing());
    }

    @Test
    public void fingerprintLoginIsChosenOnTheBiometricsScreen() {
        Activity bio = open("ActBioMetricsSettings", null);
        // Enabling finishes the screen with RESULT_OK and stores the choice in Settings.
        click(bio, R.id.btnEnable);
        assertTrue(bio.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bio).getResultCode());
        assertTrue(settings().isBiometricsEnabled());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void signUpVerifiesTheMobileNumberAndRegisters() {
        // Runs the launch first, since sign-up uses the client token the splash fetches.
        appStarted();
        Activity create = open("ActCreateAccount", null);
        type(create, R.id.etMobile, "0779876543");
        type(create, R.id.etEmail, "new@example.com");
        ((CompoundButton) create.findViewById(R.id.cBoxPrivacyPolicy)).setChecked(true);
        ((CompoundButton) create.findViewById(R.id.cBoxTnC)).setChecked(true);
        click(create, R.id.btnNext);
        Intent verify = expect(create, "ActNewUserMobileVerification");

        Activity otp = open("ActNewUserMobileVerification", verify);
        ((IpayOTPField) otp.findViewById(R.id.etOtp)).setText(OnboardingArea.otpFor("0779876543"));
        Intent info = expect(otp, "ActPersonalInfo");

        Activity personal = open("ActPersonalInfo", info);
        fill(personal, R.id.firstName, "Nimal");
        fill(personal, R.id.lastName, "Perera");
        fill(personal, R.id.nic, "199512345678");
        // A medium password is typed and judged first, then replaced by a strong one.
        assertMedium(personal);
        fill(personal, R.id.password, "Strong@123");
        fill(personal, R.id.confirm, "Strong@123");
        // Picking Foreigner and then Local must leave Foreigner unchecked, as in a radio group.
        com.dorbetor.mobile.UserTaps.tap(personal, R.id.rbForeigner);
        com.dorbetor.mobile.UserTaps.tap(personal, R.id.rbLocal);
        assertFalse(((CompoundButton) personal.findViewById(R.id.rbForeigner)).isChecked());
        fill(personal, R.id.introducerCode, "100200");
        // the filled form is taller than the phone's screen: a swipe up the form brings Register into view
        UserTaps.swipeUp(personal.findViewById(R.id.scrollView));
        UserTaps.tap(personal, R.id.btnRegister);
        expect(personal, "ActRegistrationSuccess");
        // After registering, the backend holds status "A" for the number.
        assertEquals("A", OnboardingArea.statusOf("0779876543"));

        // The success screen's Next leads to the log-in, where the new password must yield a
        // token.
        Activity success = open("ActRegistrationSuccess", null);
        click(success, R.id.btnNext);
        expect(success, "ActLoginNew");
        logIn("0779876543", "Strong@123");
        assertTrue(waitFor(() -> settings().getAccessToken() != null));
    }

    /** Types into a field as a user does: its box takes the focus (the field's title shows above it), then the text. */
    private static void fill(Activity activity, int id, String text) {
        // requestFocus returns true only if the inner box can take focus; the field shows its
        // title once focused.
        assertTrue(activity.findViewById(id).findViewById(R.id.et).requestFocus());
        type(activity, id, text);
    }

    /** Signs up from the app's start with this mobile number up to the screen that asks for the texted code. */
    private static Activity signUpCodeScreen(String mobile) {
        appStarted();
        Activity create = open("ActCreateAccount", null);
        type(create, R.id.etMobile, mobile);
        type(create, R.id.etEmail, "new@example.com");
        ((CompoundButton) create.findViewById(R.id.cBoxPrivacyPolicy)).setChecked(true);
        ((CompoundButton) create.findViewById(R.id.cBoxTnC)).setChecked(true);
        click(create, R.id.btnNext);
        return open("ActNewUserMobileVerification", expect(create, "ActNewUserMobileVerification"));
    }

    @Test
    public void theSignUpCodeScreenOffersResendOnlyOnceTheCountdownEnds() {
        Activity otp = signUpCodeScreen("0779876543");
        View count = otp.findViewById(R.id.tvCount);
        View resend = otp.findViewById(R.id.tvResend);
        // Waits until the screen is laid out and the countdown shows some text, while Resend stays
        // hidden.
        assertTrue(waitFor(() -> UserTaps.laidOut(otp) && count.isShown() && ((TextView) count).length() > 0));
        assertFalse(resend.isShown());
        assertTrue(AppTestSupport.texts(otp.findViewById(R.id.btn_verify)).contains(otp.getString(R.string.lbl_verify)));
        // the minute's countdown runs out
        for (int s = 0; s <= 60 && !resend.isShown(); s++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(resend.isShown());
        assertFalse(count.isShown());
        // a new code is sent and the countdown starts again
        UserTaps.tap(resend);
        // A resend raises the code-sent popup and brings the countdown back in place of Resend.
        expect(otp, "ActErrorPopUp");
        assertTrue(count.isShown());
        assertFalse(resend.isShown());
    }

    @Test
    public void wrongOtpIsNotAccepted() {
        Activity otp = signUpCodeScreen("0779876543");
        // Picks a code that cannot be right: "0000", or "1111" when the real code is "0000".
        String wrong = OnboardingArea.otpFor("0779876543").equals("0000") ? "1111" : "0000";
        ((IpayOTPField) otp.findViewById(R.id.etOtp)).setText(wrong);

        UiMessage error = (UiMessage) expect(otp, "ActErrorPopUp").getSerializableExtra("error");
        assertTrue(error.getMessage().contains("incorrect"));
    }

    @Test
    public void forgotPasswordWithDetailsOffTheRecordSendsToTheContactMethods() {
        Activity forgot = open("ActForgotPassword", null);
        type(forgot, R.id.etMobile, "0771234567");
        click(forgot, R.id.btnNext);
        // The email and NIC step appears only after the mobile number has been checked.
        assertTrue(waitFor(() -> forgot.findViewById(R.id.lytEmailNic).getVisibility() == View.VISIBLE));
        type(forgot, R.id.etEmail, "someone@example.com");
        type(forgot, R.id.nic, "199012345678");
        click(forgot, R.id.btnSubmit);

        Intent contact = expect(forgot, "ActIpayContactMethods");
        // Details that do not match lead to the contact methods with the reason, and no reset code
        // is issued for the number.
        assertTrue(contact.getStringExtra("message").contains("do not match"));
        assertEquals(null, OnboardingArea.otpFor("0771234567"));
    }

    @Test
    public void forgotPasswordAsksForTheEmailAndNicOnlyOnceTheMobileIsChecked() {
        Activity login = open("ActLoginNew", null);
        UserTaps.tap(login.findViewById(R.id.tvForgotPassWord));
        Activity forgot = open("ActForgotPassword", expect(login, "ActForgotPassword"));
        UserTaps.layOut(forgot);
        // Before the mobile step, the email, NIC and Submit are all hidden.
        assertFalse(forgot.findViewById(R.id.etEmail).isShown());
        assertFalse(forgot.findViewById(R.id.nic).isShown());
        assertFalse(forgot.findViewById(R.id.btnSubmit).isShown());
        type(forgot, R.id.etMobile, "0771234567");
        UserTaps.tap(forgot, R.id.btnNext);
        assertTrue(waitFor(() -> forgot.findViewById(R.id.etEmail).isShown()));
        // After Next the mobile step is hidden and the email step shows, with no passport field
        // for this number.
        assertFalse(forgot.findViewById(R.id.etMobile).isShown());
        assertFalse(forgot.findViewById(R.id.btnNext).isShown());
        assertFalse(forgot.findViewById(R.id.passport).isShown());
        // one Back returns to the mobile step
        UserTaps.tap(forgot, R.id.btnBack);
        assertTrue(forgot.findViewById(R.id.etMobile).isShown());
        assertFalse(forgot.findViewById(R.id.etEmail).isShown());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithAnOtp() {
        Activity login = open("ActLoginNew", null);
        com.dorbetor.mobile.UserTaps.tap(login.findViewById(R.id.tvForgotPassWord));
        Activity forgot = open("ActForgotPassword", expect(login, "ActForgotPassword"));
        type(forgot, R.id.etMobile, "0771234567");
        com.dorbetor.mobile.UserTaps.tap(forgot.findViewById(R.id.btnNext));
        assertTrue(waitFor(() -> forgot.findViewById(R.id.lytEmailNic).getVisibility() == View.VISIBLE));
        type(forgot, R.id.etEmail, "demo@example.com");
        type(forgot, R.id.nic, "199012345678");
        com.dorbetor.mobile.UserTaps.tap(forgot.findViewById(R.id.btnSubmit));
        Intent popup = expect(forgot, "ActErrorPopUp");
        // Closing the code-sent popup, simulated with RESULT_OK, opens the code entry.
        shadowOf(forgot).receiveResult(popup, Activity.RESULT_OK, null);
        Intent verify = expect(forgot, "ActForgotPasswordMobileVerify");

        Activity otp = open("ActForgotPasswordMobileVerify", verify);
        // The info line must say the code went to the phone.
        assertEquals(otp.getString(R.string.enter_verification_code_sent_to_phone), ((TextView) otp.findViewById(R.id.info)).getText().toString());
        ((IpayOTPField) otp.findViewById(R.id.etOtp)).setText(OnboardingArea.otpFor("0771234567"));
        Intent reset = expect(otp, "ActResetPassword");

        Activity newPassword = open("ActResetPassword", reset);
        // The medium check runs first, then a stronger password and its confirmation replace it.
        assertMedium(newPassword);
        type(newPassword, R.id.password, "Better@4321");
        type(newPassword, R.id.confirm, "Better@4321");
        com.dorbetor.mobile.UserTaps.tap(newPassword, R.id.btnSubmit);
        expect(newPassword, "ActErrorPopUp");

        // Logging in with the new password must yield a token, so the reset reached the backend.
        logIn("0771234567", "Better@4321");
        assertTrue(waitFor(() -> settings().getAccessToken() != null));
    }
}
