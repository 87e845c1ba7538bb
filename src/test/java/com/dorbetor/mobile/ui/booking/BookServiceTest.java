package com.dorbetor.mobile.ui.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A customer picks a service category, finds a merchant taking bookings and books one of its services. */
@RunWith(RobolectricTestRunner.class)
public class BookServiceTest {
    private android.location.LocationManager locations;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        // Nimal, signed in, pays from a linked account (the home screen saves it as the default)
        new Settings(RuntimeEnvironment.getApplication()).setDefaultBankAccountUpid(AppTestSupport.payerWithDeviceKey(1001));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // and the phone's location is on (the merchants list hides itself without it)
        locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
    }

    private static boolean backendServed(String prefix) {
        backend.StubBackend stub = backend.StubBackend.start();
        java.util.List<String> calls;
        synchronized (stub) {
            calls = new java.util.ArrayList<>(stub.served);
        }
        for (String served : calls) {
            if (served.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** On the booking form: Nisha, on the day at 10:30, then Save. */
    private static void pickSlot(Activity book, java.time.LocalDate day) {
        ((android.widget.Spinner) book.findViewById(R.id.spiStaffSet)).setSelection(2);
        book.findViewById(R.id.etDate).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // served is not yet received: the day's hours are drawn (the hour grid gets its height) once the schedule is in
        assertTrue(AppTestSupport.waitFor(() -> backendServed("/staff-schedule/1/31/11/")
                && book.findViewById(R.id.ltCalenderView).getLayoutParams().height > 0));
        book.findViewById(R.id.etTime).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        book.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void theTabsSwitchBetweenServicesAndMyAppointments() {
        Activity service = Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class)).setup().get();
        com.dorbetor.mobile.UserTaps.tap(service, R.id.tabMyAppointment);
        assertTrue(AppTestSupport.waitFor(() -> service.findViewById(R.id.lvAppointmentList) != null));
        com.dorbetor.mobile.UserTaps.tap(service, R.id.tabService);
        assertTrue(AppTestSupport.waitFor(() -> service.findViewById(R.id.rvMechants) != null && service.findViewById(R.id.lvAppointmentList) == null));
    }

    /** The phone turns while the service categories load, and the server fails them: the turned screen says why. */
    @Test
    public void categoriesFailingAfterThePhoneTurnsSayWhyOnTheTurnedScreen() {
        java.util.concurrent.CountDownLatch answer = AppTestSupport.heldReply("GET", "/merchant-service-categories", new backend.StubBackend.Reply(500, "{}"));
        org.robolectric.android.controller.ActivityController<ActService> phone = Robolectric.buildActivity(ActService.class,
                new Intent(RuntimeEnvironment.getApplication(), ActService.class)).setup();
        ActService turned = AppTestSupport.turned(phone, answer);
        String shown = AppTestSupport.texts(AppTestSupport.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(turned.getString(R.string.error_server)));
    }

    /** A search for categories, then one finding none, then the search cleared: every category is listed again. */
    @Test
    public void clearingTheSearchListsEveryCategoryAgain() {
        Activity service = Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class)).setup().get();
        RecyclerView categories = service.findViewById(R.id.rvMechants);
        SearchView search = service.findViewById(R.id.serviceSearch);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(service) && categories.getChildCount() == 2));
        search.setQuery("sal", false);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(service) && categories.getChildCount() == 1));
        search.setQuery("salt", false);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(service) && service.findViewById(R.id.empty).isShown()));
        search.setQuery("", false);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(service) && categories.isShown() && categories.getChildCount() == 2));
        assertTrue(!service.findViewById(R.id.empty).isShown());
    }

    /** A search for "Salons&Spas", which no category's name holds, finds none (not the category named before the "&"). */
    @Test
    public void aSearchWithAnAmpersandSearchesTheWholeText() {
        Activity service = Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class)).setup().get();
        RecyclerView categories = service.findViewById(R.id.rvMechants);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(service) && categories.getChildCount() == 2));
        ((SearchView) service.findViewById(R.id.serviceSearch)).setQuery("Salons&Spas", false);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(service) && service.findViewById(R.id.empty).isShown()));
    }

    /**
     * Near Main Street the cafe's branch there is listed by the first search, within the slider's starting 10 km, rated as
     * the market rates the cafe (4.0); a customer rates a received order 2 stars, and dragging the distance slider to its
     * end (20 km) and letting go searches that far: the Kandy branch stays out, the branch now rated 3.5; its rating, tapped,
     * shows that mean and the number of votes.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void releasingTheDistanceSliderListsTheMerchantsWithinTheNewDistance() throws Exception {
        Activity service = Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class)).setup().get();
        RecyclerView categories = service.findViewById(R.id.rvMechants);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(service) && categories.getChildCount() == 2));
        com.dorbetor.mobile.UserTaps.tap(categories.getChildAt(0)); // Restaurants
        Activity merchants = Robolectric.buildActivity(ActAvailableMerchant.class, AppTestSupport.nextStarted(service)).setup().get();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(6.9150);
        here.setLongitude(79.8532);
        org.robolectric.Shadows.shadowOf(locations).simulateLocation(here);
        RecyclerView list = merchants.findViewById(R.id.rvMerchantsList);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(merchants) && list.getAdapter() != null && list.getChildCount() == 1));
        assertTrue(AppTestSupport.texts(list.getChildAt(0)).contains("Green Leaf Cafe Main Street"));
        assertEquals("10.0", backend.BookingHealthArea.lastSearchRange());
        assertEquals("4.0", rating(merchants, list));
        backend.MarketGiftsArea.addToCart(31, "1");
        backend.MarketGiftsArea.Order order = backend.MarketGiftsArea.placeOrder("12 Galle Road, Colombo");
        order.received = "Y";
        AppTestSupport.send("POST", "rating", "{\"orderId\":\"" + order.id + "\",\"rating\":\"2\"}");

        // the finger presses the slider's thumb, drags it to the slider's end and lifts there
        android.widget.SeekBar slider = merchants.findViewById(R.id.seekBar);
        assertTrue(slider.isShown() && slider.getWidth() > 0);
        float thumb = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * slider.getProgress() / (float) slider.getMax();
        com.dorbetor.mobile.UserTaps.drag(slider, thumb, thumb + 100, slider.getWidth() / 2f, slider.getWidth() - 1, slider.getWidth() - 1);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(merchants) && "20.0".equals(backend.BookingHealthArea.lastSearchRange())));
        assertEquals(1, list.getChildCount());
        assertEquals("3.5", rating(merchants, list));
        // the rating, tapped, opens the branch's ratings: that mean, of the market's 4 votes
        com.dorbetor.mobile.UserTaps.tap(list.getChildAt(0).findViewById(R.id.lvRate));
        Intent rated = AppTestSupport.nextStarted(merchants);
        assertEquals(ActViewRate.class.getName(), rated.getComponent().getClassName());
        Activity ratings = Robolectric.buildActivity(ActViewRate.class, rated).setup().get();
        android.widget.TextView mean = ratings.findViewById(R.id.tvAvgRating);
        android.widget.TextView votes = ratings.findViewById(R.id.tvTotalVotes);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(ratings) && mean.length() > 0));
        assertEquals("3.5 4", mean.getText() + " " + votes.getText());
        assertTrue(mean.isShown() && mean.getHeight() > 0 && votes.isShown() && votes.getHeight() > 0);
        assertTrue(!merchants.isFinishing());
        // the labels read the slider's ends, each at its end
        android.widget.TextView min = merchants.findViewById(R.id.txtMin);
        android.widget.TextView max = merchants.findViewById(R.id.txtMax);
        assertEquals("1.0 " + slider.getLeft() + " 20.0 " + slider.getRight(), min.getText() + " " + min.getLeft() + " " + max.getText() + " " + max.getRight());
        assertEquals(min.getTop(), max.getTop());
    }

    /** The rating the list's first merchant shows at phone size (shown, with a size, on the screen). */
    private static String rating(Activity merchants, RecyclerView list) {
        android.widget.TextView rate = list.getChildAt(0).findViewById(R.id.tvRate);
        com.dorbetor.mobile.UserTaps.layOut(merchants);
        assertTrue(rate.isShown() && rate.getWidth() > 0 && rate.getHeight() > 0 && rate.getGlobalVisibleRect(new android.graphics.Rect()));
        return rate.getText().toString();
    }

    @Test
    public void findsAMerchantByNameAndChoosesAServiceToBook() throws Exception {
        Activity service = Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class)).setup().get();
        RecyclerView categories = service.findViewById(R.id.rvMechants);
        assertTrue(AppTestSupport.waitFor(() -> categories.getAdapter() != null && categories.getChildCount() == 2));
        assertTrue(AppTestSupport.texts(categories.getChildAt(0)).contains("Restaurants"));
        categories.getChildAt(0).performClick();
        Intent available = AppTestSupport.nextStarted(service);
        assertEquals(ActAvailableMerchant.class.getName(), available.getComponent().getClassName());
        assertEquals("RESTAURANT", available.getStringExtra("category"));

        Activity merchants = Robolectric.buildActivity(ActAvailableMerchant.class, available).setup().get();
        ((SearchView) merchants.findViewById(R.id.merchantSearch)).setQuery("main", true);
        RecyclerView list = merchants.findViewById(R.id.rvMerchantsList);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1));
        assertTrue(AppTestSupport.texts(list.getChildAt(0)).contains("Green Leaf Cafe Main Street"));
        list.getChildAt(0).performClick();
        Intent merchantIntent = AppTestSupport.nextStarted(merchants);
        assertEquals(ActMerchantService.class.getName(), merchantIntent.getComponent().getClassName());
        assertEquals("11", merchantIntent.getStringExtra("merchantBranchId"));

        Activity branch = Robolectric.buildActivity(ActMerchantService.class, merchantIntent).setup().get();
        RecyclerView services = branch.findViewById(R.id.rvMechants);
        assertTrue(AppTestSupport.waitFor(() -> services.getAdapter() != null && services.getChildCount() > 0));
        services.getChildAt(0).findViewById(R.id.btnBook).performClick();
        Intent booking = AppTestSupport.nextStarted(branch);
        assertEquals(ActBooking.class.getName(), booking.getComponent().getClassName());
        assertEquals("Green Leaf Cafe Main Street", booking.getStringExtra("merchantName"));

        // The booking form offers the branch's staff; saving before choosing one is refused.
        Activity book = Robolectric.buildActivity(ActBooking.class, booking).setup().get();
        android.widget.Spinner staff = book.findViewById(R.id.spiStaffSet);
        assertTrue(AppTestSupport.waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 4));
        assertTrue(AppTestSupport.texts(staff.getAdapter().getView(2, null, staff)).contains("Nisha"));
        book.findViewById(R.id.btnSave).performClick();
        assertTrue(AppTestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && AppTestSupport.texts(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(book.getString(R.string.please_select_staffMember))));

        // Nisha, on the next weekday at 10:30: the time is free, so the booking goes to its details.
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(1);
        if (day.getDayOfWeek() == java.time.DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        pickSlot(book, day);
        assertEquals(ActBookingDetails.class.getName(), AppTestSupport.nextStarted(book).getComponent().getClassName());
        // Checking the time holds nothing: saving again still finds it free.
        book.findViewById(R.id.btnSave).performClick();
        Intent details = AppTestSupport.nextStarted(book);
        assertEquals(ActBookingDetails.class.getName(), details.getComponent().getClassName());

        // The details show the booking; the map button shows the branch on the map.
        ActBookingDetails shown = Robolectric.buildActivity(ActBookingDetails.class, details).setup().get();
        String text = AppTestSupport.texts(shown.findViewById(R.id.act_booking_details));
        assertTrue(text, text.contains("Green Leaf Cafe Main Street") && text.contains("Nisha") && text.contains("10:30"));
        shown.findViewById(R.id.btnMap).performClick();
        assertEquals(android.view.View.VISIBLE, shown.findViewById(R.id.lytMap).getVisibility());
        mapstandin.MapStandIn map = new mapstandin.MapStandIn(); // Play services' map is not on the host
        shown.onMapReady(map.googleMap());
        assertEquals("Green Leaf Cafe Main Street", map.markers.get(0).getTitle());

        // The customer's name and mobile come with their profile; confirming pays the booking fee.
        assertTrue(AppTestSupport.waitFor(() -> "Nimal Perera".equals(((android.widget.EditText) shown.findViewById(R.id.etCusName)).getText().toString())
                && "MB11".equals(payee(shown))));
        shown.findViewById(R.id.btnConfirm).performClick();
        com.dorbetor.mobile.ui.merchant.ActPaymentUpper pay = Robolectric.buildActivity(com.dorbetor.mobile.ui.merchant.ActPaymentUpper.class,
                AppTestSupport.nextStarted(shown)).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> ((android.widget.TextView) pay.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(pay, null);
        assertEquals(com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp.class.getName(), AppTestSupport.nextStarted(pay).getComponent().getClassName());

        // Nisha's 10:30 is now taken.
        Activity again = Robolectric.buildActivity(ActBooking.class, booking).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> ((android.widget.Spinner) again.findViewById(R.id.spiStaffSet)).getAdapter() != null
                && ((android.widget.Spinner) again.findViewById(R.id.spiStaffSet)).getAdapter().getCount() == 4));
        pickSlot(again, day);
        assertEquals(again.getString(R.string.time_causes), com.dorbetor.mobile.ui.utility.Screens.newMessage(null));
        assertEquals(null, org.robolectric.Shadows.shadowOf(again).getNextStartedActivity());

        // My appointments: the booking waits for the merchant, who approves it and, once served, completes it.
        Activity mine = Robolectric.buildActivity(ActService.class, new Intent(RuntimeEnvironment.getApplication(), ActService.class)
                .putExtra("afterPayment", "Y")).setup().get();
        android.widget.ListView rows = mine.findViewById(R.id.lvAppointmentList);
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.accListItem).performClick();
        String ref = AppTestSupport.nextStarted(mine).getStringExtra("bookingRefNumber");
        AppTestSupport.send("PUT", "merchant/appointments/" + ref, "{\"status\":\"APPROVED\"}");
        AppTestSupport.send("PUT", "merchant/appointments/" + ref, "{\"status\":\"COMPLETED\"}");

        // The accepted tab offers rating it; the customer rates the shop and the service.
        mine.findViewById(R.id.btnAccepted).performClick();
        assertTrue(AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(AppTestSupport.texts(row), AppTestSupport.texts(row).contains("Table for four"));
        row.findViewById(R.id.btnRate).performClick();
        Intent rate = AppTestSupport.nextStarted(mine);
        assertEquals(ref, rate.getStringExtra("bookingRefNumber"));
        Activity review = Robolectric.buildActivity(ActCustomerReview.class, rate).setup().get();
        review.findViewById(R.id.icoStar4).performClick();
        review.findViewById(R.id.icoStar5s).performClick();
        review.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> backend.BookingHealthArea.booking(ref).get("shopRating") != null // and the app told so
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && AppTestSupport.texts(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(review.getString(R.string.success))));
        assertEquals("4", backend.BookingHealthArea.booking(ref).get("shopRating").getAsString());
    }

    /** The payee the booking pays, set once the branch's bank account reply is handled. */
    private static String payee(Activity details) {
        try {
            java.lang.reflect.Field payee = merchant.service.BookingDetailsActivity.class.getDeclaredField("payeeUpid");
            payee.setAccessible(true);
            return (String) payee.get(details);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
