package com.dorbetor.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentSummary;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.util.security.IpayCryptoManager;
import com.dorbetor.mobile.v2.IPayApplication;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import app.network.ApiClient2;
import backend.StubBackend;
import devicekeystore.AndroidKeyStoreStandIn;

/** What the start command and the tests share: the backend, waiting for replies, reading screens. */
public final class AppTestSupport {

    /** The application of the test that last started the backend. */
    private static Application lastApp;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in afresh and points the app's settings at it. */
    public static StubBackend backend() {
        if (lastApp != RuntimeEnvironment.getApplication()) {
            // A new app process (the earlier test's replies were dropped before it started: EarlierTestsReplies): no open session or paused flow left by an earlier test's screens.
            ActCommon.isSessionActive = false;
            ActCommon.isFlowPaused = false;
            lastApp = RuntimeEnvironment.getApplication();
        }
        AndroidKeyStoreStandIn.install();
        StubBackend backend = StubBackend.start();
        backend.reset();
        new Settings(RuntimeEnvironment.getApplication()).setBaseUrl(backend.baseUrl());
        return backend;
    }

    /**
     * Drops every reply an earlier test's application still waits for: it would otherwise reach
     * the main looper during a later test, run against the old screens and can crash or show a
     * dialog there.
     */
    static void cancelInFlight() {
        Application app = lastApp;
        if (!(app instanceof IPayApplication)) {
            return;
        }
        try {
            Field client = IPayApplication.class.getDeclaredField("apiClient");
            client.setAccessible(true);
            Object api = client.get(app);
            if (api != null) { // none made: nothing was sent
                Field queue = ApiClient2.class.getDeclaredField("requestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(api)).cancelAll(request -> true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until the condition holds: backend replies arrive on other threads and
     * are handed to the main thread, so this idles and waits in turns (at most 10 seconds).
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The next screen the activity started, waiting for it (null when none came). */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The dialog on top, waiting for one past the progress dialog a request shows until its answer (null when none showed). */
    public static Dialog dialog() {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = onTop()) != null);
        return shown[0];
    }

    /** The dialog on top unless it is a progress dialog; once the last shown is closed, the last shown of those still showing. */
    private static Dialog onTop() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) {
            return progress(latest) ? null : latest;
        }
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !progress(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Whether the screen is laid out with no progress dialog of it over it: what it loads has come, and its views take taps. */
    public static boolean loaded(Activity screen) {
        return UserTaps.laidOut(screen)
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && UserTaps.unwrap(d.getContext()) == screen && progress(d));
    }

    /** Whether the dialog is a progress dialog: the spinner a screen shows while its request runs. */
    private static boolean progress(Dialog dialog) {
        View content = dialog.findViewById(android.R.id.content);
        return dialog instanceof android.app.ProgressDialog
                || content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof android.widget.ProgressBar;
    }

    /** Every visible text of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays a list out on a phone-sized screen (1080 x 1920) and gives its row i when that row is on screen, else null. */
    public static View rowOnScreen(ViewGroup list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(i);
        return row != null && row.getTop() < list.getHeight() ? row : null;
    }

    /** Forgets FileProvider's cached roots: they name the app directories of the test that first used it. */
    public static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The camera app the screen opened writes a photo of this size where the screen asked, and returns to it; the camera's intent. */
    public static Intent cameraTakes(Activity screen, int width, int height) throws IOException {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File photo = new java.io.File(screen.getFilesDir(), output.getPath().substring("/files/".length()));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return camera;
    }

    /**
     * The download manager's part for the download the screen queued last: fetches its address with
     * its headers (an error status throws), checks a PDF came, writes it where the screen asked and
     * says the download is done. The PDF's text.
     */
    public static String downloaded(Activity screen) throws IOException {
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) screen.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        long id = downloads.getRequestCount() - 1;
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        HttpURLConnection c = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        for (android.util.Pair<String, String> header : request.getRequestHeaders()) {
            c.setRequestProperty(header.first, header.second);
        }
        byte[] body = c.getInputStream().readAllBytes();
        String pdf = new String(body, StandardCharsets.UTF_8);
        org.junit.Assert.assertTrue(pdf, pdf.startsWith("%PDF"));
        java.nio.file.Files.write(new java.io.File(request.getDestination().getPath()).toPath(), body);
        forgetFileProviderRoots(); // the screen hands the file on through FileProvider
        screen.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return pdf;
    }

    /** A request sent straight to the backend (as the bank or another device would); the reply's body (an error status throws). */
    /** Holds the backend's reply to this address until the returned latch counts down (see turned): a reply that comes late. */
    public static java.util.concurrent.CountDownLatch heldReply(String method, String path, StubBackend.Reply reply) {
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        StubBackend.start().route(method, path, req -> {
            answer.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return reply;
        });
        return answer;
    }

    /** Turns the phone (the screen is made again) while the held reply waits, then lets it go. */
    public static <T extends Activity> T turned(org.robolectric.android.controller.ActivityController<T> phone, java.util.concurrent.CountDownLatch answer) {
        try {
            return phone.recreate().get();
        } finally {
            answer.countDown();
        }
    }

    public static String send(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** This device's payment-signing key, made and registered for the customer as at sign-in. */
    public static void registerDeviceKey(int customerId) throws IOException {
        IpayCryptoManager keys = ((IPayApplication) RuntimeEnvironment.getApplication()).getSecurity();
        boolean[] made = new boolean[1];
        keys.generateKey("device-" + customerId, created -> made[0] = true);
        // the run's first 4096-bit key can take more than one wait on a busy machine
        if (!(waitFor(() -> made[0]) || waitFor(() -> made[0]) || waitFor(() -> made[0]))) {
            throw new AssertionError("no device key was made");
        }
        JsonObject device = new JsonObject();
        device.addProperty("publicKey", keys.getEncodedPublicKey());
        send("PUT", "v3/customer/" + customerId + "/devices", device.toString());
    }

    /** A signed-in customer paying from a newly linked and verified account: its upid. */
    public static String payerWithDeviceKey(int customerId) throws IOException {
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(customerId);
        settings.setAccessToken("token-" + customerId);
        String upid = send("POST", "v3/customer/" + customerId + "/bankAccounts", "{\"bankId\":1,\"accountNo\":\"1234567890\",\"nickname\":\"Salary\"}")
                .split("\"upid\":\"")[1].split("\"")[0];
        send("POST", "v3/customer/" + customerId + "/bankAccounts/verify", "{\"upid\":\"" + upid + "\",\"otp\":\"" + backend.BankArea.sentCode(upid) + "\"}");
        registerDeviceKey(customerId);
        return upid;
    }

    /**
     * On a payment screen: types the amount (null: keeps the one shown), taps Pay, confirms the
     * summary and the PIN, so the payment goes out.
     */
    public static void payThroughSummaryAndPin(ActPaymentUpper screen, String amount) {
        if (amount != null) {
            ((EditText) screen.findViewById(R.id.etAmount)).setText(amount);
        }
        // Pay starts a summary once the screen shows the accounts it loads, with no progress dialog over it
        androidx.recyclerview.widget.RecyclerView accounts = screen.findViewById(R.id.rvBanks);
        org.junit.Assert.assertTrue("the payment screen shows no account", waitFor(() -> loaded(screen) && accounts.getChildCount() > 0));
        screen.findViewById(R.id.btnPay).performClick();
        Intent summary = nextStarted(screen);
        assertEquals(ActPaymentSummary.class.getName(), summary.getComponent().getClassName());
        ActPaymentSummary confirm = Robolectric.buildActivity(ActPaymentSummary.class, summary).setup().get();
        confirm.findViewById(R.id.btnConfirm).performClick();
        shadowOf(screen).receiveResult(summary, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        Intent pin = nextStarted(screen);
        assertEquals(ActPin.class.getName(), pin.getComponent().getClassName());
        shadowOf(screen).receiveResult(pin, Activity.RESULT_OK, new Intent());
    }

    /** The PIN nimal set at sign-up, kept in the phone's account store as sign-up keeps it. */
    public static void pinKept(String pin) {
        android.accounts.Account account = new android.accounts.Account("nimal", "com.loits");
        android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, null, null);
        android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()).setUserData(account, "picode", pin);
    }

    /** Types the code into the screen's four boxes (etNum1 to etNum4), a digit each. */
    public static void typeCode(Activity screen, String code) {
        int[] boxes = {R.id.etNum1, R.id.etNum2, R.id.etNum3, R.id.etNum4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /** Taps the digits of a PIN on a PIN pad that shows. */
    public static void enterPin(Activity pad, String pin) {
        int[] keys = {R.id.button_security_0, R.id.button_security_1, R.id.button_security_2, R.id.button_security_3,
                R.id.button_security_4, R.id.button_security_5, R.id.button_security_6, R.id.button_security_7,
                R.id.button_security_8, R.id.button_security_9};
        for (char c : pin.toCharArray()) {
            UserTaps.tap(pad, keys[c - '0']);
        }
    }

    /**
     * Lays the screen out on a phone-sized screen (1080 x 1920) and gives the icon of this id of
     * its own bar (ivActionBarLeft, ivActionBarRight), checked to show with a size and an image.
     */
    public static View barIcon(androidx.appcompat.app.AppCompatActivity screen, int id) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View bar = screen.getSupportActionBar() != null && screen.getSupportActionBar().isShowing()
                ? screen.getSupportActionBar().getCustomView() : decor.findViewById(R.id.lytActionBar);
        android.widget.ImageView icon = bar.findViewById(id);
        org.junit.Assert.assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getDrawable() != null);
        return icon;
    }

    /**
     * A customer who signed up (the code sent to the mobile number, then their details) and logs in
     * on the log-in screen, so the app holds the token the backend issued them; the screen the
     * log-in goes on to (setting a PIN), past the popups a home opened earlier raised late.
     */
    public static Intent signedUpAndLoggedIn(String mobile, String password) throws IOException {
        signedUp(mobile, password);
        Activity login = com.dorbetor.mobile.v2.view.OnboardingTest.logIn(mobile, password);
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        String id = backend.OnboardingArea.customerIdOf("u" + mobile);
        if (!waitFor(() -> String.valueOf(settings.getCustomerId()).equals(id) && settings.getAccessToken() != null)) {
            throw new AssertionError("customer " + id + " is not logged in");
        }
        return com.dorbetor.mobile.v2.view.OnboardingTest.pastHomePopups(login);
    }

    /** A customer who signed up (the code sent to the mobile number, then their details) as user "u" + mobile. */
    public static void signedUp(String mobile, String password) throws IOException {
        send("POST", "v3/customer/registrationNew/init", "{\"mobileNo\":\"" + mobile + "\",\"email\":\"t" + mobile + "@example.com\"}");
        send("POST", "v3/customer/registrationNew/verifyOtp", "{\"mobileNo\":\"" + mobile + "\",\"otp\":\"" + backend.OnboardingArea.otpFor(mobile) + "\"}");
        send("POST", "v3/customer/registrationNew/complete", "{\"mobileNo\":\"" + mobile + "\",\"username\":\"u" + mobile
                + "\",\"password\":\"" + password + "\",\"nic\":\"199512345678\",\"email\":\"t" + mobile
                + "@example.com\",\"firstName\":\"Tharindu\",\"lastName\":\"Silva\"}");
    }
}
