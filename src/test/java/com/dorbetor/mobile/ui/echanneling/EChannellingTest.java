/*
 * Drives the e-channelling screens under Robolectric against the test backend and checks what each
 * screen shows and which screen it starts. The flows run from the doctor search to the search
 * results, from a doctor's sessions to the patient form, and from booking through payment details
 * to payment, after which the appointments tab lists the appointment as paid. setUp stores a
 * default paying account and the verified-account flags before building the main screen, so each
 * test starts signed in on it. Later tests replace backend routes with StubBackend replies (a 500,
 * a null responseObject, a missing field) and check the error dialog through shows or the row the
 * tab lists.
 */
package com.dorbetor.mobile.ui.echanneling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BookingHealthArea;
import com.google.gson.JsonObject;
import android.widget.EditText;

/** A customer with verified accounts searches the doctors to channel. */
@RunWith(RobolectricTestRunner.class)
public class EChannellingTest {

    /**
     * The main e-channelling screen built in setUp; tests tap its appointments tab and read the
     * intents it starts.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The backend is started first, because the screen built below is set up against it.
        AppTestSupport.backend();
        // signed in, paying from a linked account (the home screen saves it as the default)
        new Settings(RuntimeEnvironment.getApplication()).setDefaultBankAccountUpid(AppTestSupport.payerWithDeviceKey(1000));
        // What the accounts screens record once the customer has a verified account.
        RuntimeEnvironment.getApplication().getSharedPreferences("ipay_settings", 0).edit()
                .putBoolean("associated_accounts", true).putBoolean("verified_accounts", true).commit();
        // Built after the settings and preferences are written, so its setup sees a signed-in
        // customer with verified accounts; setup() takes it through create, start and resume.
        main = Robolectric.buildActivity(ActEChannelingMain.class,
                new Intent(RuntimeEnvironment.getApplication(), ActEChannelingMain.class)).setup().get();
    }

    /** Picks a suggestion of the doctor field, as a tap on the drop-down does. */
    private void pickDoctor(String name) {
        AutoCompleteTextView doctor = main.findViewById(R.id.actvDoctor);
        doctor.requestFocus();
        // Waits for the adapter to hold exactly three suggestions, so the pick below is never made
        // against an empty or half-filled list.
        assertTrue(AppTestSupport.waitFor(() -> doctor.getAdapter() != null && doctor.getAdapter().getCount() == 3));
        doctor.setText(name);
        // Calls the listener directly at position 0 with a null parent, as a tap on the first
        // suggestion would; aTypedNameThatWasNotPickedIsRefused shows that text edited after this
        // pick no longer counts.
        doctor.getOnItemClickListener().onItemClick(null, doctor, 0, 0);
    }

    @Test
    public void searchesADoctorAndShowsTheirSessions() {
        pickDoctor("Dr. Nadee Silva");
        main.findViewById(R.id.btnSearch).performClick();
        // Robolectric does not start the next screen, so the test takes its intent and builds
        // ActSearchResult from it below.
        Intent search = AppTestSupport.nextStarted(main);
        assertEquals(ActSearchResult.class.getName(), search.getComponent().getClassName());
        assertEquals("Dr. Nadee Silva", search.getStringExtra("name"));

        Activity results = Robolectric.buildActivity(ActSearchResult.class, search).setup().get();
        ListView list = results.findViewById(R.id.lvSearchResult);
        // The stub answers with one session row for the picked doctor; any other count fails here.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // Inflates the first row with no view to reuse and gathers all its texts into one string
        // for the contains checks.
        String row = AppTestSupport.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("Dr. Nadee Silva") && row.contains("Paediatrics") && row.contains("City Hospital"));
    }

    @Test
    public void backLeavesEChannelling() {
        // The back icon must finish the main screen at once, with no dialog in between.
        com.dorbetor.mobile.UserTaps.tap(main.getWindow().getDecorView(), R.id.ivBack);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTypedNameThatWasNotPickedIsRefused() {
        pickDoctor("Dr. Nadee Silva");
        ((AutoCompleteTextView) main.findViewById(R.id.actvDoctor)).append("x");
        // After the appended "x", the text no longer equals the picked suggestion, so search must
        // show the select-doctor error and start no screen.
        main.findViewById(R.id.btnSearch).performClick();
        assertTrue(shows(main.getString(R.string.ech_error_select_doctor)));
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aDoctorsSessionsLeadToBookingOne() {
        // Builds the sessions screen straight from the extras a search result would pass; docNote
        // is empty.
        Intent doctor = new Intent(RuntimeEnvironment.getApplication(), ActDoctorSessions.class)
                .putExtra("hosID", "H1").putExtra("specID", "S1").putExtra("docNo", "D1")
                .putExtra("docName", "Dr. Amal Perera").putExtra("specName", "Cardiology").putExtra("hosName", "City Hospital - Colombo")
                .putExtra("docNote", "");
        Activity sessions = Robolectric.buildActivity(ActDoctorSessions.class, doctor).setup().get();
        ListView list = sessions.findViewById(R.id.lvDoctorSessions);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The single stub session's row must show "0 / 20" before its book button is used.
        assertTrue(AppTestSupport.texts(row), AppTestSupport.texts(row).contains("0 / 20"));
        row.findViewById(R.id.btnBook).performClick();
        Intent patient = AppTestSupport.nextStarted(sessions);
        assertEquals(ActRegisterPatient.class.getName(), patient.getComponent().getClassName());
        // The patient form receives the doctor's number under the key docId and the session date
        // as given by the stub, 20-12-2026.
        assertEquals("D1", patient.getStringExtra("docId"));
        assertEquals("20-12-2026", patient.getStringExtra("theDate"));
        assertEquals("Dr. Amal Perera", patient.getStringExtra("docName"));
    }

    @Test
    public void booksTheChosenSessionForThePatient() {
        // Extras for one session; the keys hosId and docId differ in case from the hosID and docNo
        // that the sessions screen receives.
        Intent session = new Intent(RuntimeEnvironment.getApplication(), ActRegisterPatient.class)
                .putExtra("docName", "Dr. Amal Perera").putExtra("specName", "Cardiology").putExtra("hosName", "City Hospital")
                .putExtra("hosId", "H1").putExtra("docId", "D1").putExtra("theDay", "Sunday")
                .putExtra("startTime", "17:00").putExtra("theDate", "20-12-2026");
        Activity patient = Robolectric.buildActivity(ActRegisterPatient.class, session).setup().get();
        ((EditText) patient.findViewById(R.id.etPatientName)).setText("Nimal Perera");
        ((EditText) patient.findViewById(R.id.etPatientMobile)).setText("0771234567");
        patient.findViewById(R.id.btnBook).performClick();

        Intent payment = AppTestSupport.nextStarted(patient);
        assertNotNull(payment);
        assertEquals(ActPaymentDetails.class.getName(), payment.getComponent().getClassName());
        // Reads the booking the stub last recorded, so the patient name, patient number "1" and
        // reference number can be compared with what the screens passed on.
        JsonObject booked = BookingHealthArea.lastAppointment();
        assertEquals("Nimal Perera", booked.get("patientName").getAsString());
        assertEquals("1", booked.get("patientNo").getAsString());
        assertEquals(booked.get("echannellingRefNo").getAsString(), payment.getStringExtra("refNo"));

        // The payment details show the session's fees and go on to pay them.
        Activity details = Robolectric.buildActivity(ActPaymentDetails.class, payment).setup().get();
        // The same fee shows grouped as "2,500.00" here, while the pay intent at the next step
        // carries "2500.00" ungrouped.
        assertEquals("2,500.00", ((android.widget.TextView) details.findViewById(R.id.tvTotalFee)).getText().toString());
        // Date 20-12-2026 and start time 17:00 are shown as "Sun 20 Dec 2026, 17:00".
        assertEquals("Sun 20 Dec 2026, 17:00", ((android.widget.TextView) details.findViewById(R.id.tvDateTime)).getText().toString());
        details.findViewById(R.id.btnPay).performClick();
        Intent paid = AppTestSupport.nextStarted(details);
        assertNotNull(paid);
        assertEquals(booked.get("echannellingRefNo").getAsString(), paid.getStringExtra("util_ac_no"));
        assertEquals("2500.00", paid.getStringExtra("amount"));

        // My appointments lists it, waiting for its payment; paying opens the payment screen.
        main.findViewById(R.id.btnMyAppointments).performClick();
        // A one-element array lets the polling lambda store the list it finds, since a lambda can
        // only capture effectively final locals.
        ListView[] mineRef = new ListView[1];
        assertTrue(AppTestSupport.waitFor(() -> (mineRef[0] = main.findViewById(R.id.lvMyAppointments)) != null));
        ListView mine = mineRef[0];
        assertTrue(AppTestSupport.waitFor(() -> mine != null && mine.getAdapter() != null && mine.getAdapter().getCount() == 1));
        android.view.View row = mine.getAdapter().getView(0, null, mine);
        String shown = AppTestSupport.texts(row);
        assertTrue(shown, shown.contains("Dr. Amal Perera") && shown.contains(booked.get("echannellingRefNo").getAsString()));
        // (?s) lets .* cross line breaks, so the row must contain "Pay before" with a two-digit
        // hour and minute followed by a newline.
        assertTrue(shown, shown.matches("(?s).*Pay before \\d\\d:\\d\\d\n.*"));
        row.findViewById(R.id.btnPayNow).performClick();
        Intent pay = AppTestSupport.nextStarted(main);
        assertNotNull(pay);
        assertEquals(booked.get("echannellingRefNo").getAsString(), pay.getStringExtra("util_ac_no"));
        assertEquals("2500.00", pay.getStringExtra("amount"));
        // Pay now hands the payment screen the appointment reference as the account number, the
        // ungrouped amount and the ECHA code.
        assertEquals("ECHA", pay.getStringExtra("util_code"));

        // Paid, the appointment is listed as paid.
        com.dorbetor.mobile.ui.merchant.ActPaymentUpper screen = Robolectric.buildActivity(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class, pay).setup().get();
        // Paying waits until the payment screen has loaded the available balance from the backend.
        assertTrue(AppTestSupport.waitFor(() -> ((android.widget.TextView) screen.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(screen, null);
        // A completed payment must open the success popup.
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp.class.getName(), AppTestSupport.nextStarted(screen).getComponent().getClassName());
        main.findViewById(R.id.btnMyAppointments).performClick();
        // The tab is reopened and polled until its single row carries the payment-successful
        // status.
        assertTrue(AppTestSupport.waitFor(() -> (mineRef[0] = main.findViewById(R.id.lvMyAppointments)) != null && mineRef[0].getAdapter() != null
                && mineRef[0].getAdapter().getCount() == 1 && AppTestSupport.texts(mineRef[0].getAdapter().getView(0, null, mineRef[0]))
                .contains(main.getString(R.string.payment_successful_status))));
    }

    /** The phone turns while my appointments load, and the server fails them: the turned screen's tab loads them again and says why. */
    @Test
    public void myAppointmentsFailingAfterThePhoneTurnsSayWhyOnTheTurnedScreen() {
        // The 500 reply is held behind the returned latch, which goes to turned, so the failure
        // lands around the rotation rather than before it.
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("GET", "/my-appointments", new backend.StubBackend.Reply(500, "{}"));
        // Its own controller, not main, so this screen can be recreated as a turned phone.
        org.robolectric.android.controller.ActivityController<ActEChannelingMain> phone = Robolectric.buildActivity(ActEChannelingMain.class,
                new Intent(RuntimeEnvironment.getApplication(), ActEChannelingMain.class)).setup();
        com.dorbetor.mobile.UserTaps.tap(phone.get(), R.id.btnMyAppointments);
        assertTrue(AppTestSupport.waitFor(() -> phone.get().findViewById(R.id.lvMyAppointments) != null));
        ActEChannelingMain turned = AppTestSupport.turned(phone, answer);
        // Tapping the tab on the recreated screen loads the appointments again, and the held
        // failure must show the server error there.
        com.dorbetor.mobile.UserTaps.tap(turned, R.id.btnMyAppointments);
        assertTrue(shows(turned.getString(R.string.error_server)));
    }

    /** My appointments answered with no list in them: the tab says the server failed. */
    @Test
    public void myAppointmentsAnsweredWithNoListSayWhy() {
        // A success responseCode with a null responseObject must still be reported as a server
        // error, not shown as an empty list.
        backend.StubBackend.start().route("GET", "/my-appointments", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        com.dorbetor.mobile.UserTaps.tap(main, R.id.btnMyAppointments);
        assertTrue(shows(main.getString(R.string.error_server)));
    }

    /** Pay now on an appointment, the payment's merchant answered with nothing in it: the tab says the server failed. */
    @Test
    public void payNowAnsweredWithNoMerchantSaysWhy() {
        backend.StubBackend stub = backend.StubBackend.start();
        // One PENDING, unexpired appointment with 30 minutes in exipireTime, spelled as the stub
        // sends it.
        stub.route("GET", "/my-appointments", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":[{\"docName\":\"Dr. Amal Perera\","
                + "\"appoDate\":\"20-12-2026\",\"startTime\":\"10:00\",\"echannellingRefNo\":\"ECH1001\",\"totalAmount\":\"2500\","
                + "\"createdDate\":\"2026-12-17T09:00:00+0000\",\"exipireTime\":\"30\",\"status\":\"PENDING\",\"isExpire\":\"N\"}]}"));
        // The merchant lookup for ECHA answers success with no object, which pay now must report
        // as a server error.
        stub.route("GET", "/merchant-details/ECHA", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        com.dorbetor.mobile.UserTaps.tap(main, R.id.btnMyAppointments);
        ListView[] mine = new ListView[1];
        assertTrue(AppTestSupport.waitFor(() -> (mine[0] = main.findViewById(R.id.lvMyAppointments)) != null
                && mine[0].getAdapter() != null && mine[0].getAdapter().getCount() == 1));
        mine[0].getAdapter().getView(0, null, mine[0]).findViewById(R.id.btnPayNow).performClick();
        assertTrue(shows(main.getString(R.string.error_server)));
    }

    /** A paid appointment listed without its expiry minutes: the tab lists it as paid. */
    @Test
    public void aPaidAppointmentWithoutExpiryMinutesIsListedAsPaid() {
        // Same appointment, ACTIVE and without exipireTime, to check the row is still built.
        backend.StubBackend.start().route("GET", "/my-appointments", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":[{\"docName\":\"Dr. Amal Perera\","
                + "\"appoDate\":\"20-12-2026\",\"startTime\":\"10:00\",\"echannellingRefNo\":\"ECH1001\",\"totalAmount\":\"2500\","
                + "\"createdDate\":\"2026-12-17T09:00:00+0000\",\"status\":\"ACTIVE\",\"isExpire\":\"N\"}]}"));
        com.dorbetor.mobile.UserTaps.tap(main, R.id.btnMyAppointments);
        ListView[] mine = new ListView[1];
        // Counts laid-out child views rather than adapter items, so the row must actually be drawn
        // without the expiry minutes.
        assertTrue(AppTestSupport.waitFor(() -> (mine[0] = main.findViewById(R.id.lvMyAppointments)) != null && com.dorbetor.mobile.UserTaps.laidOut(main)
                && mine[0].getChildCount() == 1));
        String row = AppTestSupport.texts(mine[0].getChildAt(0));
        assertTrue(row, row.contains("Dr. Amal Perera") && row.contains(main.getString(R.string.payment_successful_status)));
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        // Checks only the latest dialog, so an earlier dialog that showed the text does not count
        // unless it is still the latest one and showing.
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
