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
        Robolectric.setupContentProvider(ShareTest.PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BankArea.linkVerified(1001, 1, "1234567890", "Salary");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void leftSwipeOnAWalletUserOpensTheMoneyRequest() {
        ActShare share = Robolectric.buildActivity(ActShare.class, new Intent(RuntimeEnvironment.getApplication(), ActShare.class)).setup().get();
        RecyclerView list = share.findViewById(R.id.contactList);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1));
        View row = list.getChildAt(0);
        assertTrue(AppTestSupport.texts(row).contains("Kamal Silva"));
        float y = row.getY() + row.getHeight() / 2f;
        float right = row.getX() + row.getWidth() - 5;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 200, y);
        touch(list, MotionEvent.ACTION_UP, right - 200, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = nextStarted(share);
        while (next != null && next.getComponent() != null && !next.getComponent().getClassName().endsWith("ActRequestPayment")) {
            next = nextStarted(share);
        }
        assertEquals("com.dorbetor.mobile.ui.share.ActRequestPayment", next.getComponent().getClassName());
        assertEquals("Kamal Silva", next.getStringExtra("name"));
    }
}
