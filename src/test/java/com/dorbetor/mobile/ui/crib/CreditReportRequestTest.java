/*
 * Covers the credit report screens under Robolectric with a stub backend: requesting a report by
 * identity number, listing requests, generating and paying for a report type, downloading and
 * sharing the score report, registration details, and error popups. Each test starts from the
 * identity-number screen built in setUp, or builds ActCrib with "open" set to "report" to land on
 * the requests tab. Screens are chained by building the next activity from the intent captured
 * with nextStarted, and rows are only read after UserTaps.laidOut or AppTestSupport.loaded confirm
 * they exist. Checks look at DepositsLoansArea, which records what the stub received, at the
 * downloaded and shared files, and at which screen starts next.
 */
package com.dorbetor.mobile.ui.crib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.content.Intent;
import android.app.DownloadManager;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import static org.robolectric.Shadows.shadowOf;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.DepositsLoansArea;

/** A customer asks for the credit report of an identity number. */
@RunWith(RobolectricTestRunner.class)
public class CreditReportRequestTest {

    /**
     * Built fresh by setUp for each test; tests that need a different entry screen build their
     * own.
     */
    private Activity screen;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001"); // Nimal: what the bureau holds is his own
        settings.setCustomerId(1001);
        screen = Robolectric.buildActivity(ActCribNic.class, new Intent(RuntimeEnvironment.getApplication(), ActCribNic.class)).setup().get();
    }

    @Test
    public void requestsTheReportAndOpensTheReports() throws Exception {
        ((EditText) screen.findViewById(R.id.etNic)).setText("199012345678");
        screen.findViewById(R.id.btnSubmit).performClick();
        Intent next = AppTestSupport.nextStarted(screen);
        assertNotNull(next);
        assertEquals(ActCrib.class.getName(), next.getComponent().getClassName());
        // The "open" extra set to "report" makes ActCrib show its requests tab instead of the
        // report types.
        assertEquals("report", next.getStringExtra("open"));
        assertTrue(DepositsLoansArea.cribRequests.contains("199012345678"));

        // The requests tab lists the prepared score report; viewing it downloads the report.
        Activity reports = Robolectric.buildActivity(ActCrib.class, next).setup().get();
        RecyclerView list = reports.findViewById(R.id.rvReport);
        // Rows only exist once the recycler view has been laid out, so the wait requires layout,
        // an adapter and exactly one row.
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(reports) && list.getAdapter() != null && list.getChildCount() == 1));
        assertTrue(AppTestSupport.texts(list.getChildAt(0)).contains("Score Report"));
        // On the score report row, the btnPayNow button opens the score report screen.
        list.getChildAt(0).findViewById(R.id.btnPayNow).performClick();
        Intent scoreIntent = AppTestSupport.nextStarted(reports);
        assertEquals(ActLolcScoreReport.class.getName(), scoreIntent.getComponent().getClassName());
        Activity score = Robolectric.buildActivity(ActLolcScoreReport.class, scoreIntent).setup().get();
        DownloadManager downloads = (DownloadManager) score.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Opening the score screen queues exactly one download request.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // What the download manager fetches, puts in the app's files and says is done: the report of
        // that identity number. The user taps Download (where it is), then Share (the file handed on).
        String pdf = AppTestSupport.downloaded(score);
        assertTrue(pdf, pdf.contains("199012345678"));

        // Tapping Download shows a dialog, which is dismissed so it does not cover the Share tap.
        UserTaps.tap(score.getWindow().getDecorView(), R.id.btnDownload);
        assertNotNull(AppTestSupport.dialog());
        AppTestSupport.dialog().dismiss();
        UserTaps.tap(score.getWindow().getDecorView(), R.id.btnShare);
        Intent share = AppTestSupport.nextStarted(score);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share is wrapped in a chooser; the inner intent in EXTRA_INTENT carries the file's
        // Uri in EXTRA_STREAM.
        android.net.Uri file = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String shared = new String(score.getContentResolver().openInputStream(file).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // The bytes read through the content resolver must be a PDF (starting with %PDF) and must
        // contain the requested identity number.
        assertTrue(shared.startsWith("%PDF") && shared.contains("199012345678"));
    }

    @Test
    public void generatesAReportOfAChosenTypeAndGoesToPayForIt() throws Exception {
        // paying from a linked account (the home screen saves it as the default)
        new Settings(RuntimeEnvironment.getApplication()).setDefaultBankAccountUpid(AppTestSupport.payerWithDeviceKey(1001));
        // The types list loads from the backend; this stub offers exactly two types.
        Activity crib = Robolectric.buildActivity(ActCrib.class, new Intent(RuntimeEnvironment.getApplication(), ActCrib.class)).setup().get();
        RecyclerView types = crib.findViewById(R.id.rvReportTypes);
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(crib) && types.getAdapter() != null && types.getChildCount() == 2));
        types.getChildAt(0).performClick();
        Intent generationIntent = AppTestSupport.nextStarted(crib);
        assertEquals(ActCribReportGeneration.class.getName(), generationIntent.getComponent().getClassName());
        Activity generation = Robolectric.buildActivity(ActCribReportGeneration.class, generationIntent).setup().get();
        // The mobile number is filled in from the customer's record.
        assertEquals("0773456789", ((EditText) generation.findViewById(R.id.etMobileNo)).getText().toString());
        // The field with the id etPassword has the hint "Email address", and that hint is what is
        // checked.
        assertEquals("Email address", String.valueOf(((EditText) generation.findViewById(R.id.etPassword)).getHint()));

        com.dorbetor.mobile.UserTaps.tap(generation.findViewById(R.id.linkTandC));
        Activity terms = Robolectric.buildActivity(ActCribTnC.class, AppTestSupport.nextStarted(generation)).setup().get();
        // Opening the terms screen saves the terms PDF into the cache directory.
        assertTrue(new java.io.File(terms.getCacheDir(), "crib_tnc.pdf").exists());

        // Submit waits for both confirmations.
        assertFalse(generation.findViewById(R.id.btnSubmit).isEnabled());
        ((CheckBox) generation.findViewById(R.id.cBoxMobileEmail)).setChecked(true);
        assertFalse(generation.findViewById(R.id.btnSubmit).isEnabled());
        ((CheckBox) generation.findViewById(R.id.cBoxTandC)).setChecked(true);
        assertTrue(generation.findViewById(R.id.btnSubmit).isEnabled());
        generation.findViewById(R.id.btnSubmit).performClick();
        Intent payment = AppTestSupport.nextStarted(generation);
        assertNotNull(payment);
        // Submitting creates one report record on the stub; its ipayRefNo then becomes util_ac_no
        // on the payment intent.
        assertEquals(1, DepositsLoansArea.cribReports.size());
        assertEquals(DepositsLoansArea.cribReports.get(0).get("ipayRefNo").getAsString(), payment.getStringExtra("util_ac_no"));
        assertEquals("250.00", payment.getStringExtra("amount"));
        // The payment intent carries the report's price and util_code CRIB, so the payment screen
        // charges for this report.
        assertEquals("CRIB", payment.getStringExtra("util_code"));

        // Until paid, the requests tab lists it as payment pending; its details offer paying again.
        Activity reports = Robolectric.buildActivity(ActCrib.class, new Intent(RuntimeEnvironment.getApplication(), ActCrib.class)
                .putExtra("open", "report")).setup().get();
        RecyclerView list = reports.findViewById(R.id.rvReport);
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(reports) && list.getAdapter() != null && list.getChildCount() == 1));
        // An unpaid report's row shows the payment-pending label.
        assertTrue(AppTestSupport.texts(list.getChildAt(0)).contains(reports.getString(R.string.payment_pending)));
        list.getChildAt(0).performClick();
        Activity details = Robolectric.buildActivity(ActRequestReportDetails.class, AppTestSupport.nextStarted(reports)).setup().get();
        String shown = AppTestSupport.texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Personal credit report") && shown.contains("250.00"));
        // submitted the day it was asked for
        assertTrue(shown, shown.contains(new java.text.SimpleDateFormat("EEE dd MMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date())));
        android.view.View payNow = details.findViewById(R.id.btnPayNow);
        // The helper lays the details screen out at full size, so the check fails for a Pay now
        // button that is hidden or has no size.
        assertTrue(laidOut(details, payNow) && AppTestSupport.texts(payNow).contains(details.getString(R.string.lbl_pay_now)));
        payNow.performClick();
        Intent again = AppTestSupport.nextStarted(details);
        assertNotNull(again);
        // Paying again from the details targets the same report reference as the first payment
        // intent.
        assertEquals(payment.getStringExtra("util_ac_no"), again.getStringExtra("util_ac_no"));

        // Paid, the report is no longer waiting for its payment.
        com.dorbetor.mobile.ui.merchant.ActPaymentUpper pay = Robolectric.buildActivity(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class, again).setup().get();
        // The payment screen is ready once the payer's balance from the stub is shown.
        assertTrue(AppTestSupport.waitFor(() -> ((android.widget.TextView) pay.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(pay, null);
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp.class.getName(), AppTestSupport.nextStarted(pay).getComponent().getClassName());
        Activity paid = Robolectric.buildActivity(ActCrib.class, new Intent(RuntimeEnvironment.getApplication(), ActCrib.class)
                .putExtra("open", "report")).setup().get();
        RecyclerView rows = paid.findViewById(R.id.rvReport);
        assertTrue(AppTestSupport.waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(paid) && rows.getAdapter() != null && rows.getChildCount() == 1));
        // After the payment succeeds, a fresh requests tab must no longer mark the row as pending.
        assertTrue(!AppTestSupport.texts(rows.getChildAt(0)).contains(paid.getString(R.string.payment_pending)));
        // Its details offer no Pay now.
        rows.getChildAt(0).performClick();
        Activity paidDetails = Robolectric.buildActivity(ActRequestReportDetails.class, AppTestSupport.nextStarted(paid)).setup().get();
        assertTrue(AppTestSupport.texts(paidDetails.getWindow().getDecorView()).contains("250.00"));
        // A paid report's details lay the Pay now button out as hidden or with no size.
        assertFalse(laidOut(paidDetails, paidDetails.findViewById(R.id.btnPayNow)));
    }

    /** A long list scrolled down to the score report at its end: tapping that row opens no other report's details. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void tappingTheScoreReportAtTheEndOfALongListOpensNoOtherReport() {
        // Thirty ordinary report rows are followed by one score report row, making 31 rows with
        // the score report at position 30.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            rows.append("{\"isCribLofinReport\":\"N\",\"ipayRefNo\":\"CR").append(9001 + i).append("\",\"reportType\":\"Personal credit report\",\"status\":\"A\","
                    + "\"transactionId\":\"TX").append(9001 + i).append("\",\"transactionStatus\":\"S\",\"submitedDate\":\"2026-12-01T10:00:00+0530\",\"amount\":\"250.00\"},");
        }
        rows.append("{\"isCribLofinReport\":\"Y\",\"cribLofinReportId\":\"LS101\",\"cribLofinReportStatus\":\"A\",\"cribLofinReportCreatedDate\":\"2026-12-13T10:00:00+0530\",\"nic\":\"199012345678\"}");
        backend.StubBackend.start().route("GET", "/crib-reports", req -> backend.StubBackend.Reply.ok(com.google.gson.JsonParser.parseString(
                "{\"responseCode\":\"000\",\"responseObject\":[" + rows + "]}")));
        Activity reports = Robolectric.buildActivity(ActCrib.class, new Intent(RuntimeEnvironment.getApplication(), ActCrib.class)
                .putExtra("open", "report")).setup().get();
        RecyclerView list = reports.findViewById(R.id.rvReport);
        // The count is read from the adapter, since only the rows in view are created as children.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(reports) && list.getAdapter() != null && list.getAdapter().getItemCount() == 31));
        androidx.recyclerview.widget.LinearLayoutManager shown = (androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager();
        // Swipes at most 20 times, stopping as soon as position 30 is fully visible.
        for (int i = 0; i < 20 && shown.findLastCompletelyVisibleItemPosition() < 30; i++) {
            UserTaps.swipeUp(list);
        }
        // The view at position 30 must be the score report row; a tap that lands on any of the 30
        // rows before it would start a details screen.
        android.view.View score = shown.findViewByPosition(30);
        assertTrue(AppTestSupport.texts(score).contains("Score Report"));
        UserTaps.tap(score);
        // Tapping the score row in this list must start nothing.
        assertEquals(null, shadowOf(reports).getNextStartedActivity());
    }

    /** The phone turns while the report requests load, and the server fails them: the turned screen says why. */
    @Test
    public void reportsFailingAfterThePhoneTurnsSayWhyOnTheTurnedScreen() {
        // The reply to the requests fetch is held until the latch opens, so the failure arrives
        // only after the screen has turned.
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("GET", "/crib-reports", new backend.StubBackend.Reply(500, "{}"));
        org.robolectric.android.controller.ActivityController<ActCrib> phone = Robolectric.buildActivity(ActCrib.class,
                new Intent(RuntimeEnvironment.getApplication(), ActCrib.class).putExtra("open", "report")).setup();
        // The activity returned by turned is the one built after the turn, and the error must be
        // shown on it rather than on the first one.
        ActCrib turned = AppTestSupport.turned(phone, answer);
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }

    /** Lays the screen out at 1080x1920: whether the view shows there with a size. */
    private static boolean laidOut(Activity screen, android.view.View view) {
        // Laid out exactly at 1080 by 1920 so visibility and size can be checked without a test
        // qualifier.
        android.view.View root = screen.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Returns false for a view that is hidden, inside a hidden parent, or laid out with zero
        // width or height.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    @Test
    public void theDetailsOfTheReportsLeadToRegistering() {
        Activity crib = Robolectric.buildActivity(ActCrib.class, new Intent(RuntimeEnvironment.getApplication(), ActCrib.class)).setup().get();
        // The info view may not exist until the screen has loaded, so the wait checks for it
        // before the click.
        assertTrue(AppTestSupport.waitFor(() -> crib.findViewById(R.id.cribInfo) != null));
        crib.findViewById(R.id.cribInfo).performClick();
        Intent info = AppTestSupport.nextStarted(crib);
        Activity readOnly = Robolectric.buildActivity(ActCribDetails.class, info).setup().get();
        // Opened from the info link, the details are read-only and hide the register button.
        assertEquals(android.view.View.GONE, readOnly.findViewById(R.id.btnRegisterNow).getVisibility());

        // Setting registerBtnShow to true on the same intent shows the button, which leads to the
        // identity photo step.
        Activity details = Robolectric.buildActivity(ActCribDetails.class, new Intent(info).putExtra("registerBtnShow", true)).setup().get();
        details.findViewById(R.id.btnRegisterNow).performClick();
        Intent register = AppTestSupport.nextStarted(details);
        assertEquals(ActCribRegisterNICPhoto.class.getName(), register.getComponent().getClassName());
        Activity photo = Robolectric.buildActivity(ActCribRegisterNICPhoto.class, register).setup().get();
        assertTrue(AppTestSupport.texts(photo.getWindow().getDecorView()).contains(photo.getString(R.string.register)));
    }

    @Test
    public void anInvalidIdentityNumberIsNotSent() {
        EditText nic = screen.findViewById(R.id.etNic);
        nic.setText("12345");
        screen.findViewById(R.id.btnSubmit).performClick();
        // An invalid number sets an error on the field and sends nothing, so the stub records no
        // request.
        assertEquals(screen.getString(R.string.error_invalid_nic), String.valueOf(nic.getError()));
        assertTrue(DepositsLoansArea.cribRequests.isEmpty());
    }

    @Test
    public void aPendingRegistrationShowsItsApplication() {
        // Registration status "P" puts the screen in its pending state, with the application
        // summary and a button to view it.
        DepositsLoansArea.cribRegistrationStatus = "P";
        Activity crib = Robolectric.buildActivity(ActCrib.class, new Intent(RuntimeEnvironment.getApplication(), ActCrib.class)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> crib.findViewById(R.id.lytApplicationStatus) != null
                && crib.findViewById(R.id.lytApplicationStatus).getVisibility() == android.view.View.VISIBLE));
        assertTrue(AppTestSupport.texts(crib.getWindow().getDecorView()).contains(crib.getString(R.string.view_application)));
        crib.findViewById(R.id.btnNext).performClick();
        Intent application = AppTestSupport.nextStarted(crib);
        assertEquals(ActCribApplicationDetails.class.getName(), application.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(ActCribApplicationDetails.class, application).setup().get();
        String shown = AppTestSupport.texts(details.getWindow().getDecorView());
        // The application details show the pending label and the registrant's name and date of
        // birth from the stub.
        assertTrue(shown, shown.contains(details.getString(R.string.pending)) && shown.contains("Nimal Perera") && shown.contains("05 March 1990"));

        // The registration's own screen, opened without a registration, fetches it on "view application".
        Activity report = Robolectric.buildActivity(ActCribReport.class, new Intent(RuntimeEnvironment.getApplication(), ActCribReport.class)).setup().get();
        assertTrue(AppTestSupport.texts(report.getWindow().getDecorView()).contains(report.getString(R.string.pending)));
        report.findViewById(R.id.btnNext).performClick();
        Intent fetched = AppTestSupport.nextStarted(report);
        assertEquals(ActCribApplicationDetails.class.getName(), fetched.getComponent().getClassName());
        // The fetched registration travels as a serializable CRIBResponse extra, and it must carry
        // the pending status.
        assertEquals("P", ((com.dorbetor.mobile.models.crib.CRIBResponse) fetched.getSerializableExtra("cribResponse")).getCribRegistrationDetails().getStatus());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aRegistrationTheBureauCannotGiveShowsWhy() {
        // The bureau's service is down: the backend answers the registration with its error.
        backend.StubBackend.start().route("GET", "/crib", req -> backend.StubBackend.Reply.ok(com.google.gson.JsonParser.parseString(
                "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"500\",\"errorMessage\":\"The credit bureau cannot be reached.\"}}")));
        // Opened with no registration in its intent, the screen fetches it when Next is tapped.
        Activity report = Robolectric.buildActivity(ActCribReport.class, new Intent(RuntimeEnvironment.getApplication(), ActCribReport.class)).setup().get();
        UserTaps.tap(report, R.id.btnNext);

        android.app.Dialog popup = AppTestSupport.dialog();
        assertNotNull("a popup shows", popup);
        assertTrue(AppTestSupport.texts(popup.getWindow().getDecorView()).contains("The credit bureau cannot be reached."));
        // After the error popup no screen is started, so the user stays on the registration
        // screen.
        assertEquals(null, shadowOf(report).getNextStartedActivity());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aReportStillDownloadingIsNotShared() throws Exception {
        ((EditText) screen.findViewById(R.id.etNic)).setText("199012345678");
        UserTaps.tap(screen, R.id.btnSubmit);
        Activity reports = Robolectric.buildActivity(ActCrib.class, AppTestSupport.nextStarted(screen)).setup().get();
        RecyclerView list = reports.findViewById(R.id.rvReport);
        assertTrue(AppTestSupport.waitFor(() -> UserTaps.laidOut(reports) && list.getAdapter() != null && list.getChildCount() == 1));
        UserTaps.tap(list.getChildAt(0).findViewById(R.id.btnPayNow));
        // The score screen is opened right after the row tap, before anything has completed the
        // download.
        Activity score = Robolectric.buildActivity(ActLolcScoreReport.class, AppTestSupport.nextStarted(reports)).setup().get();

        // Share before the download manager is done: the screen says the file is not there yet and hands nothing on.
        UserTaps.tap(score, R.id.btnShare);
        // The screen's own message, with its wording kept, is shown as a toast, and no share
        // intent is started.
        assertEquals("File doesn't exists", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(score).getNextStartedActivity());
    }
}
