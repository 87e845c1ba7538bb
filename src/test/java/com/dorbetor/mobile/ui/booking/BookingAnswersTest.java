/*
 * Drives the customer's booking screens under Robolectric against a stub backend, then checks what
 * the screen shows and the booking state the backend holds afterwards. setUp prepares the backend
 * through AppTestSupport.backend() and stores an access token and customer id in Settings before
 * any activity is built, so each screen runs as customer 1001. Tests that need a different reply
 * add their own route on StubBackend.start() before building the screen that calls it. The shows
 * and listed helpers wrap AppTestSupport.waitFor, so each assertion waits for the backend's reply
 * instead of reading the screen at once.
 */
package com.dorbetor.mobile.ui.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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

/** The customer answers a merchant's new time for a booking, and rates a served booking. */
@RunWith(RobolectricTestRunner.class)
public class BookingAnswersTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // These must be saved before any test builds an activity;
        // anotherCustomerHasNoneOfTheseBookings later replaces only the token, so the stored
        // customer id stays 1001.
        settings.setAccessToken("token-1001"); // Nimal, whose bookings they are
        settings.setCustomerId(1001);
    }

    /**
     * Only the reference changes between callers, so the backend's record for that reference alone
     * decides whether accepting or declining succeeds.
     */
    private static Activity reschedule(String ref) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActRecheduleAppointment.class)
                .putExtra("bookingRefNumber", ref).putExtra("merchantName", "Glow Salon").putExtra("serviceName", "Haircut")
                .putExtra("date", "2026-12-20").putExtra("time", "10:30").putExtra("merchantStaffName", "Nisha")
                .putExtra("customerName", "demo");
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first backend call has been made before the test clicks anything.
        return Robolectric.buildActivity(ActRecheduleAppointment.class, intent).setup().get();
    }

    @Test
    public void acceptingTheNewTimeConfirmsTheBooking() {
        Activity screen = reschedule("BK1001");
        screen.findViewById(R.id.btnAccept).performClick();
        // The screen finishes only after the backend accepts the answer, so waiting on isFinishing
        // also means the stub's record is updated before the status is read.
        assertTrue(AppTestSupport.waitFor(screen::isFinishing));
        assertEquals("APPROVED", BookingHealthArea.booking("BK1001").get("status").getAsString());
    }

    @Test
    public void answeringABookingNotRescheduledFails() {
        // BK1002 is not waiting for an answer: the final assertion shows its stub status is
        // COMPLETED, so declining must be refused.
        Activity screen = reschedule("BK1002");
        screen.findViewById(R.id.btnDecline).performClick();
        assertTrue(shows(screen.getString(R.string.error_server)));
        // A refused answer must leave the backend's record unchanged.
        assertEquals("COMPLETED", BookingHealthArea.booking("BK1002").get("status").getAsString());
    }

    @Test
    public void anotherCustomerHasNoneOfTheseBookings() {
        // Only the token switches to another customer's; the list requests below are expected to
        // return none of customer 1001's bookings.
        new Settings(RuntimeEnvironment.getApplication()).setAccessToken("token-1000");
        Activity mine = Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class)
                .putExtra("afterPayment", "Y")).setup().get();
        // listed(1) waits for the first list request and for its progress dialog to close; the tap
        // then has to produce a second request before the rows are checked.
        assertTrue(listed(1));
        com.dorbetor.mobile.UserTaps.tap(mine, R.id.btnAccepted); // the served ones, to be rated
        assertTrue(listed(2));
        android.widget.ListView rows = mine.findViewById(R.id.lvAppointmentList);
        // A null adapter and an empty one are both accepted, since either means no row is shown.
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getCount() == 0);
    }

    @Test
    public void bookingsAnsweredWithNoListSayWhy() {
        // The reply has a success code but a null list, so the screen has to treat the missing
        // list as an error.
        backend.StubBackend.start().route("GET", "/appointments", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class).putExtra("afterPayment", "Y")).setup();
        assertTrue(shows(RuntimeEnvironment.getApplication().getString(R.string.error_server)));
    }

    @Test
    public void callingBeforeTheBookingLoadsAsksNothing() {
        // The latch keeps the details request open, so the booking is still loading when Call is
        // tapped.
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        backend.StubBackend.start().route("GET", "/appointments/*", req -> {
            // The stub thread waits up to 10 seconds or until the latch is released, then fails
            // the request with a 500.
            answer.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return new backend.StubBackend.Reply(500, "{}");
        });
        try {
            Activity details = Robolectric.buildActivity(ActAppointmentDetails.class, new Intent(RuntimeEnvironment.getApplication(), ActAppointmentDetails.class)
                    .putExtra("bookingRefNumber", "BK1001")).setup().get();
            // While the request is held, the latest dialog is the loading progress; any dialog
            // opened by the tap would replace it.
            android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            com.dorbetor.mobile.UserTaps.tap(details, R.id.btnCall);
            // Same dialog and not finishing: the tap must neither ask anything nor leave the
            // screen while the booking is missing.
            assertTrue(progress == org.robolectric.shadows.ShadowDialog.getLatestDialog() && !details.isFinishing());
        } finally {
            // Released in finally so the stub thread stops waiting even when an assertion above
            // fails.
            answer.countDown();
        }
    }

    /** Whether the bookings were asked for so many times and the last answer is in (the progress closed). */
    private static boolean listed(int times) {
        // Counts the stub's served entries that equal "GET /appointments"; using >= lets a later
        // call such as listed(2) succeed once a second fetch has been served.
        return AppTestSupport.waitFor(() -> java.util.Collections.frequency(backend.StubBackend.start().served, "GET /appointments") >= times
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratesAServedBooking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCustomerReview.class)
                .putExtra("merchantId", "5").putExtra("merchantBranchId", "1").putExtra("merchantServiceId", "9")
                .putExtra("bookingRefNumber", "BK1002").putExtra("merchantName", "Glow Salon").putExtra("merchantServiceName", "Haircut");
        Activity review = Robolectric.buildActivity(ActCustomerReview.class, intent).setup().get();
        // icoStar4 sets the shop rating to 4; submitting with no service rating yet must stop at
        // the please-rate prompt.
        review.findViewById(R.id.icoStar4).performClick();
        review.findViewById(R.id.btnSubmit).performClick();
        assertTrue(shows(review.getString(R.string.please_rate_service)));
        // icoStar5s sets the service rating to 5, so the second submit is accepted.
        review.findViewById(R.id.icoStar5s).performClick();
        review.findViewById(R.id.btnSubmit).performClick();
        assertTrue(shows("Thank you for rating your visit."));
        // Joins the two stored ratings, shopRating "4" and serviceRating "5", into "4/5", so both
        // values are checked in one assertion.
        assertEquals("4/5", BookingHealthArea.booking("BK1002").get("shopRating").getAsString() + "/" + BookingHealthArea.booking("BK1002").get("serviceRating").getAsString());
    }

    /** Whether a dialog showing the text comes up (waiting for the backend's reply). */
    private static boolean shows(String text) {
        return AppTestSupport.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // Only a dialog that is currently showing counts, so a dismissed earlier dialog with
            // the same text does not satisfy the check.
            return d != null && d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
        });
    }
}
