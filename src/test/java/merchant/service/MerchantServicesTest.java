/*
 * Covers the merchant service list and the booking details screen against the stub backend. The
 * list loads a branch's services asynchronously, so the tests waitFor the adapter or the empty
 * view before checking. Book must start ActBooking with the chosen service's id and fee. The
 * booking screen fetches the branch's bank account into its private payeeUpid field, which is read
 * here by reflection. The tests confirm a booking with that account present, before it arrives,
 * and with a nine-digit mobile number.
 */
package merchant.service;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.booking.ActBooking;
import com.dorbetor.mobile.util.entity.Settings;

import backend.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A merchant branch's bookable services; Book opens the booking of the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class MerchantServicesTest {

    /**
     * Kept from setUp so a test can replace a backend route, as the confirming-before-the-account
     * test does.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        // Runs before each test. It starts the backend and stores a customer id and token before
        // any screen is built.
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
    }

    /**
     * Opens the list screen with merchant, branch, name, coordinates and contact extras. The tests
     * expect branch 11 to have services and branch 21 to have none.
     */
    private static MerchantServiceActivity open(String merchantId, String branchId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantServiceActivity.class)
                .putExtra("merchantId", merchantId).putExtra("merchantBranchId", branchId).putExtra("merchantName", name)
                .putExtra("latitude", "6.9147").putExtra("longitude", "79.8530").putExtra("contactNo", "0112345678");
        return Robolectric.buildActivity(MerchantServiceActivity.class, intent).setup().get();
    }

    @Test
    public void theBranchServicesAreListedAndOneIsBooked() {
        MerchantServiceActivity screen = open("1", "11", "Green Leaf Cafe");
        RecyclerView list = screen.findViewById(R.id.rvMechants);
        // Waits until the screen has set an adapter, which the test takes as the service answer
        // having arrived.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // EXACTLY specs of 1080 by 1920 give the list a fixed size, so it lays out and binds the
        // rows that fit before texts gathers their text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String shown = texts(list);
        // The collected text is passed as the failure message, so a failure shows what was listed.
        assertTrue(shown, shown.contains("Table for four") && shown.contains("Private dining room"));

        // Book on the first row must start ActBooking carrying service id "31" and fee "500.00".
        list.getChildAt(0).findViewById(R.id.btnBook).performClick();
        Intent booking = nextStarted(screen);
        assertEquals(ActBooking.class.getName(), booking.getComponent().getClassName());
        assertEquals("31", booking.getStringExtra("serviceId"));
        assertEquals("500.00", booking.getStringExtra("bookingFee"));
    }

    @Test
    public void aBranchWithoutServicesSaysSo() {
        MerchantServiceActivity screen = open("2", "21", "Corner Books");
        assertTrue(waitFor(() -> screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.lytContainer).getVisibility());
    }

    /**
     * Looks up a declared field and makes it accessible. A missing field becomes an
     * AssertionError, so a renamed field fails the test plainly.
     */
    private static java.lang.reflect.Field field(Class<?> type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the booking screen for service 31 of branch 11 with a 500.00 fee, the same values the
     * list test's booking carries.
     */
    private static BookingDetailsActivity openBooking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class)
                .putExtra("merchantId", "1").putExtra("branchId", "11").putExtra("merchantName", "Green Leaf Cafe")
                .putExtra("merchantServiceId", 31).putExtra("merchantStaffId", 0).putExtra("bookingFee", "500.00")
                .putExtra("serviceName", "Table for four").putExtra("appDate", "20 Dec 2026").putExtra("appTime", "19:30")
                .putExtra("dateTime", "2026-12-20T19:30:00+0530").putExtra("allowMerchantToChange", "N");
        return Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get();
    }

    /**
     * Opens the booking screen and waits until payeeUpid is non-null, so callers confirm only
     * after the branch account is held.
     */
    private BookingDetailsActivity booking() {
        BookingDetailsActivity screen = openBooking();
        // the branch's account arrives from the backend; wait until the screen holds it as the payee
        java.lang.reflect.Field payee = field(BookingDetailsActivity.class, "payeeUpid");
        assertTrue(waitFor(() -> {
            try {
                // Field.get declares IllegalAccessException, so the lambda has to catch it even
                // after setAccessible.
                return payee.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        return screen;
    }

    @Test
    public void confirmingABookingOpensItsPayment() {
        BookingDetailsActivity screen = booking();
        ((android.widget.EditText) screen.findViewById(R.id.etCusName)).setText("Nimal Perera");
        ((android.widget.EditText) screen.findViewById(R.id.etCusMobile)).setText("0771234567");
        screen.findViewById(R.id.btnConfirm).performClick();

        Intent pay = nextStarted(screen);
        assertEquals("APPOINTMENT_PAYMENT", pay.getStringExtra("payee_type"));
        // The branch arrives as the int 11, though the screen was opened with the string "11".
        assertEquals(11, pay.getIntExtra("branch_id", 0));
        com.dorbetor.mobile.models.booking.CreateAppointment appointment =
                (com.dorbetor.mobile.models.booking.CreateAppointment) pay.getSerializableExtra("appointment");
        assertEquals("31", appointment.getMerchantServiceId());
        // "MB11" can only come from the backend's bank-account answer, since no extra carries it.
        assertEquals("MB11", appointment.getPayee()); // the branch's account, from the backend
        assertEquals("Nimal Perera", appointment.getCustomerName());
    }

    @Test
    public void confirmingBeforeTheBranchAccountArrivesOpensNoPayment() {
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // Replaces the bank-account answer for any merchant and branch. The handler waits up to
        // ten seconds on the latch and then replies 500, so the account never arrives while the
        // test runs.
        backend.route("GET", "/merchants/*/branches/*/bank-account", req -> {
            answer.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return new StubBackend.Reply(500, "{}");
        });
        try {
            BookingDetailsActivity screen = openBooking();
            ((android.widget.EditText) screen.findViewById(R.id.etCusName)).setText("Nimal Perera");
            ((android.widget.EditText) screen.findViewById(R.id.etCusMobile)).setText("0771234567");
            screen.findViewById(R.id.btnConfirm).performClick();
            // With no payee yet, confirming must start no activity at all.
            assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
        } finally {
            // Releasing the latch in finally lets the waiting handler return at once instead of
            // holding a backend thread for ten seconds, even when an assertion has failed.
            answer.countDown();
        }
    }

    @Test
    public void aMobileNumberOfNineDigitsIsRefused() {
        BookingDetailsActivity screen = booking();
        ((android.widget.EditText) screen.findViewById(R.id.etCusName)).setText("Nimal Perera");
        ((android.widget.EditText) screen.findViewById(R.id.etCusMobile)).setText("077123456");
        screen.findViewById(R.id.btnConfirm).performClick();
        assertEquals(screen.getString(R.string.error_invalid_mobile),
                ((android.widget.EditText) screen.findViewById(R.id.etCusMobile)).getError().toString());
    }
}
