/*
 * Drives the contacts screen's list with raw touch events and checks which screen a swipe starts
 * and the name it carries. setUp stores customer 1001's token and id in Settings, serves the
 * test's phone contacts with READ_CONTACTS granted, and links a verified account for 1001. The
 * swipe helper waits until the list shows the expected wallet users, swipes the last row, idles
 * the main looper and skips started intents until one of the wanted class. The payment tests then
 * finish the payment through the summary and PIN and read balances back from BankArea.
 */
package ui.swipe;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.share.ActShare;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.dorbetor.mobile.ui.share.ShareTest;
import backend.BankArea;

/** Swiping a wallet user's row to the left in the contacts list asks that user for money. */
@RunWith(RobolectricTestRunner.class)
public class SwipeControllerTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
        // ActShare reads the phone's contacts through the contacts authority, so the test's
        // provider answers there; without the granted permission the read would be refused.
        Robolectric.setupContentProvider(ShareTest.PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Customer 1001 has no default account yet, so linkVerified makes this one the default; it
        // starts with the 10000 opening balance that the payment tests expect to see as "10,000".
        BankArea.linkVerified(1001, 1, "1234567890", "Salary");
    }

    /**
     * Down and event time are both the current uptime, and the meta state is 0; the event comes
     * from the shared pool, so it is recycled once dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * With setUp's contacts, this wallet user is the only one listed, so one row is expected.
     */
    private static Intent swipeKamal(float dx, String opens) {
        return swipe("Kamal Silva", 1, dx, opens);
    }

    /** Swipes the row of the wallet user of this name, one of so many, by dx (negative: to the left); the screen it opens, of the class named. */
    private static Intent swipe(String name, int walletUsers, float dx, String opens) {
        ActShare share = Robolectric.buildActivity(ActShare.class, new Intent(RuntimeEnvironment.getApplication(), ActShare.class)).setup().get();
        RecyclerView list = share.findViewById(R.id.contactList);
        // getChildAt below needs the rows laid out, not only counted by the adapter, so both
        // counts must match.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == walletUsers && list.getChildCount() == walletUsers));
        View row = list.getChildAt(walletUsers - 1);
        assertTrue(AppTestSupport.texts(row).contains(name));
        float y = row.getY() + row.getHeight() / 2f;
        // The swipe starts 5 px inside the edge it moves away from: for dx -200 on a row at x 0
        // that is 1080 wide, it runs from 1075 to 875.
        float from = dx < 0 ? row.getX() + row.getWidth() - 5 : row.getX() + 5;
        touch(list, MotionEvent.ACTION_DOWN, from, y);
        touch(list, MotionEvent.ACTION_MOVE, from + dx, y);
        touch(list, MotionEvent.ACTION_UP, from + dx, y);
        // A second of looper time lets the row's slide finish and the posted screen start run
        // before the started intents are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted(share);
        // The swipe can start other screens before the wanted one, so each intent not ending in
        // that class name is skipped.
        while (next != null && next.getComponent() != null && !next.getComponent().getClassName().endsWith(opens)) {
            next = nextStarted(share);
        }
        assertEquals(name, next.getStringExtra("name"));
        return next;
    }

    @Test
    public void leftSwipeOnAWalletUserOpensTheMoneyRequest() {
        Intent next = swipeKamal(-200, "ActRequestPayment");
        assertEquals("com.dorbetor.mobile.ui.share.ActRequestPayment", next.getComponent().getClassName());
    }

    /** A right swipe pays the wallet user: the money goes into their account. */
    @Test
    public void rightSwipeOnAWalletUserPaysThem() throws Exception {
        AppTestSupport.registerDeviceKey(1001);
        // setUp's account is 1001's default, so defaultAccountOf returns it.
        String payer = BankArea.defaultAccountOf("1001"); // the account linked first (setUp's)
        // Customer 2002's account is the one linked when the backend's state is built, where
        // payments to this user go.
        String kamal = BankArea.defaultAccountOf("2002"); // the account he holds
        ActPaymentUpper pay = Robolectric.buildActivity(ActPaymentUpper.class, swipeKamal(200, "ActPaymentUpper")).setup().get();
        // The screen loads the balance asynchronously, so the test polls until the 10000 opening
        // balance appears with its grouping comma.
        assertTrue(waitFor(() -> ((android.widget.TextView) pay.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(pay, "700");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(pay).getComponent().getClassName());
        // 10000 - 700 = 9300 on the payer's account, and 10000 + 700 = 10700 on the payee's.
        assertEquals("9300.00", BankArea.account(payer).get("balance").getAsString());
        assertEquals("10700.00", BankArea.account(kamal).get("balance").getAsString());
    }

    /** A tap on another row right after a swipe, before its slide ends: the swiped row's user is paid, not the tapped one. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void aTapOnAnotherRowDuringTheSlidePaysTheSwipedUser() throws Exception {
        // Signing up a second customer gives the list two wallet-user rows, so the first row can
        // be swiped while the second is tapped.
        AppTestSupport.signedUp("0775551234", "Strong@123"); // Ruwan, the second wallet user
        ActShare share = Robolectric.buildActivity(ActShare.class, new Intent(RuntimeEnvironment.getApplication(), ActShare.class)).setup().get();
        RecyclerView list = share.findViewById(R.id.contactList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2));
        View kamal = list.getChildAt(0);
        View ruwan = list.getChildAt(1);
        assertTrue(AppTestSupport.texts(kamal).contains("Kamal Silva") && AppTestSupport.texts(ruwan).contains("Ruwan Jayasuriya"));
        View front = kamal.findViewWithTag("front");
        // The row's front view is the part that slides; its x before the swipe is kept to check it
        // returns there.
        float rest = front.getX();
        float y = kamal.getY() + kamal.getHeight() / 2f;
        // A move from x 5 to 205 is a right swipe of 200 px, the same distance the pay test uses.
        touch(list, MotionEvent.ACTION_DOWN, 5, y);
        touch(list, MotionEvent.ACTION_MOVE, 205, y);
        touch(list, MotionEvent.ACTION_UP, 205, y);
        float tapY = ruwan.getY() + ruwan.getHeight() / 2f;
        // The tap follows at once, without idling the looper, so it arrives while the slide is
        // still running.
        touch(list, MotionEvent.ACTION_DOWN, 5, tapY);
        touch(list, MotionEvent.ACTION_UP, 5, tapY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted(share);
        while (next != null && !next.getComponent().getClassName().endsWith("ActPaymentUpper")) {
            next = nextStarted(share);
        }
        assertEquals("Kamal Silva", next.getStringExtra("name"));
        // The 0.5 px tolerance allows for fractional positions left by the animation.
        assertEquals(rest, front.getX(), 0.5f); // and his row closed again
    }

    /** A customer who signed up is listed among the wallet users of the contacts, paid, and sees it in his history. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp") // a phone's height, where both wallet users' rows show above Invite and Share
    public void aSignedUpContactIsPaidAndSeesItAfterHisLogIn() throws Exception {
        // This leaves the new customer's token and id in Settings; they are read now because the
        // payer set up below replaces them.
        AppTestSupport.signedUpAndLoggedIn("0775551234", "Strong@123"); // Ruwan, on his phone, who links his account
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        String token = settings.getAccessToken();
        int ruwan = settings.getCustomerId();
        // Bank 2 takes 8 to 14 digits, so this number is accepted; as his first verified account
        // it becomes his default with 10000.
        String his = BankArea.linkVerified(ruwan, 2, "55500012", "Ruwan main");
        String payer = AppTestSupport.payerWithDeviceKey(1001);
        // With two wallet users the helper swipes the second, last row, the new customer's.
        ActPaymentUpper pay = Robolectric.buildActivity(ActPaymentUpper.class, swipe("Ruwan Jayasuriya", 2, 200, "ActPaymentUpper")).setup().get();
        assertTrue(waitFor(() -> ((android.widget.TextView) pay.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        AppTestSupport.payThroughSummaryAndPin(pay, "700");
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(pay).getComponent().getClassName());
        // 10000 + 700 = 10700 on his default account.
        assertEquals("10700.00", BankArea.account(his).get("balance").getAsString());

        // Settings are set back to the token and id saved above, so the history screen loads as
        // the paid customer.
        settings.setAccessToken(token); // Ruwan's session again
        settings.setCustomerId(ruwan);
        com.dorbetor.mobile.ui.history.ActHistory history = Robolectric.buildActivity(com.dorbetor.mobile.ui.history.ActHistory.class).setup().get();
        android.widget.ListView rows = history.findViewById(R.id.listHistory);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        String row = AppTestSupport.texts(rows.getAdapter().getView(0, null, rows));
        // The row's text is the assertion message, so a failure shows what the row held; it must
        // name the payer and the 700 paid.
        assertTrue(row, row.contains("Nimal Perera") && row.contains("700"));
    }
}
