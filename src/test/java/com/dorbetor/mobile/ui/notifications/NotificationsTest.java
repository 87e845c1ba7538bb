/*
 * Robolectric tests of the notifications screen and of pushes, run against StubBackend. setUp
 * resets the backend and stores its base URL, a token and customer 1001 in Settings. open() then
 * builds ActNotification with the given extras on top of that session. Static helpers poll the
 * main looper until a condition holds, collect visible texts from a view tree, and find a view by
 * its exact text. With them the tests read the list, filter it, page down, open a row's popup and
 * swipe a row away. Through push they also feed messages to NotificationService and follow the
 * screens and notifications those raise.
 */
package com.dorbetor.mobile.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.HomeArea;
import backend.StubBackend;

/**
 * The notifications screen of a logged-in customer: payment requests and other notifications from
 * the backend, and the payment-requests-only view.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {


    @Before
    public void setUp() {
        // start() gives the backend and reset() clears it, so each test begins from the backend's
        // reset state.
        StubBackend backend = StubBackend.start();
        backend.reset();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setBaseUrl(backend.baseUrl());
        settings.setAccessToken("token-1001");
        // Customer 1001 is the one whose notifications the tests add through HomeArea and count.
        settings.setCustomerId(1001);
    }

    /**
     * The extras are copied onto a fresh Intent for ActNotification. An empty Intent opens the
     * full list.
     */
    static Activity open(Intent extras) {
        Class<? extends Activity> screen = ActNotification.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Polls for up to 10 seconds of wall-clock time. Each round drains the main looper so posted
     * callbacks and delivered results run, tests the condition, then sleeps 20 ms. A timeout or an
     * interrupt fails the test with an AssertionError.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first, adds the text of each visible TextView in tree order to out and returns out.
     * Visibility is checked on each TextView alone, so a visible TextView under a hidden parent is
     * still collected.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static List<String> shown(Activity activity) {
        // measure(0, 0) passes two UNSPECIFIED specs, which makes the RecyclerView lay out rows
        // for the loaded items before their texts are collected.
        activity.findViewById(R.id.rvNotificationsSegments).measure(0, 0);
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void listsPaymentRequestsAndOtherNotifications() {
        Activity activity = open(new Intent());
        // Waits for one known text, then reads the screen once more to check the rest.
        waitFor(() -> shown(activity).contains("You received LKR 250.00"));
        List<String> shown = shown(activity);
        assertTrue(shown.contains("Kamal requests LKR 1,500.00"));
        assertTrue(shown.contains("Your wallet is ready to use"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void paymentRequestsOnlyLeavesOtherNotificationsOut() {
        // Adds a further payment request for 1001 before opening, so the filtered list must show
        // it next to the existing Kamal request.
        HomeArea.addNotification(1001, "FUNDS_REQUEST", "Payment request", "Sunil requests LKR 99.00", true);
        Activity activity = open(new Intent().putExtra("showOnlyPaymentRequests", true));
        waitFor(() -> shown(activity).contains("Sunil requests LKR 99.00"));
        List<String> shown = shown(activity);
        assertTrue(shown.contains("Kamal requests LKR 1,500.00"));
        // With showOnlyPaymentRequests set, the general notice is left out.
        assertFalse(shown.contains("Your wallet is ready to use"));
    }

    /** A customer with more notifications than a page holds, and no payment requests, scrolls down the list: the next page follows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void scrollingDownLoadsTheNextPage() {
        // Switches the session to customer 42 for this test only. The 25 notices below belong to
        // that customer.
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-42");
        settings.setCustomerId(42);
        for (int i = 1; i <= 25; i++) {
            HomeArea.addNotification(42, "NOTIFICATION", "Notice", "Notice " + i, false);
        }
        Activity activity = open(new Intent());
        View screen = activity.getWindow().getDecorView();
        // Notice 25 is the newest. The newlines around a text match a whole entry rather than part
        // of a longer one.
        waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(activity) && com.dorbetor.mobile.AppTestSupport.texts(screen).contains("\nNotice 25\n"));
        assertFalse(com.dorbetor.mobile.AppTestSupport.texts(screen).contains("\nNotice 5\n")); // the oldest five are on the second page
        // With 25 notices and the oldest five on page two, the first page holds 20. Swiping up
        // scrolls the list down, and Notice 5 must then appear.
        com.dorbetor.mobile.UserTaps.swipeUp(activity.findViewById(R.id.rvNotificationsSegments));
        waitFor(() -> com.dorbetor.mobile.UserTaps.laidOut(activity) && com.dorbetor.mobile.AppTestSupport.texts(screen).contains("\nNotice 5\n"));
    }

    @Test
    public void loggedOutUserSeesTheEmptyView() {
        new Settings(RuntimeEnvironment.getApplication()).clearSession();
        Activity activity = open(new Intent());
        // A single drain is enough here: with no session the empty view is expected without any
        // list data.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvNotificationsSegments).getVisibility());
    }

    /**
     * Returns the first view, in depth-first order, whose text equals text exactly, whatever its
     * visibility, or null when none matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void notificationOpensInAPopup() {
        Activity activity = open(new Intent());
        waitFor(() -> shown(activity).contains("Your wallet is ready to use"));
        View row = withText(activity.getWindow().getDecorView(), "Your wallet is ready to use");
        // Climbs from the matching text to the nearest ancestor with a click listener, which is
        // the row that opens the popup.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent toPopup = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActNotificationPopUp.class.getName(), toPopup.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(ActNotificationPopUp.class, toPopup).setup().get();
        List<String> texts = texts(popup.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.contains("Welcome"));
        assertTrue(texts.contains("Your wallet is ready to use"));
        com.dorbetor.mobile.UserTaps.tap(popup, R.id.tvDismiss);
        // Tapping dismiss must close the popup.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void swipedNotificationIsDeletedOnceTheUndoTimeIsOver() throws Exception {
        Activity activity = open(new Intent());
        waitFor(() -> shown(activity).contains("Your wallet is ready to use"));
        // The count before the swipe, so the delete can be checked as a drop of exactly one.
        int before = HomeArea.notificationCount(1001);
        View row = withText(activity.getWindow().getDecorView(), "Your wallet is ready to use");
        View list = row;
        // Climbs until the parent is the RecyclerView, so list ends as the row view the
        // RecyclerView holds, and its holder can be looked up.
        while (!(list.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            list = (View) list.getParent();
        }
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                ((androidx.recyclerview.widget.RecyclerView) list.getParent()).getChildViewHolder(list);
        // generalSwipeCallback is read by reflection so that onSwiped can be called directly, with
        // no drag gesture.
        java.lang.reflect.Field swipe = ActNotification.class.getDeclaredField("generalSwipeCallback");
        swipe.setAccessible(true);
        ((SwipeToDeleteCallback) swipe.get(activity)).onSwiped(holder, androidx.recyclerview.widget.ItemTouchHelper.LEFT);
        waitFor(() -> !shown(activity).contains("Your wallet is ready to use"));
        assertEquals(before, HomeArea.notificationCount(1001)); // undo still possible
        // Moves the looper clock 7 seconds ahead so the undo time runs out. waitFor then polls
        // until the backend count has dropped by one.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        waitFor(() -> HomeArea.notificationCount(1001) == before - 1);
    }

    /** A push the push service delivers to the running app of a logged-in customer, its screen (null when none opened). */
    public static Intent push(String type, String data, String title, String body) {
        // the phone's default notification sound, which every push rings
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(sound -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // The service is created and given the message directly. Type, data, a fixed notification
        // id and a JSON notification of title and body all travel as data fields.
        Robolectric.buildService(com.dorbetor.mobile.util.notification.NotificationService.class).create().get().onMessageReceived(
                new com.google.firebase.messaging.RemoteMessage.Builder("x@fcm.googleapis.com").addData("notificationType", type).addData("data", data)
                        .addData("notificationId", "5").addData("notification", "{\"title\":\"" + title + "\",\"body\":\"" + body + "\"}").build());
        // Drains the main looper so any screen the push opens is started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The next activity the application started, or null when the push opened none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushesOpenTheirScreensAndRaiseTheUnreadCount() throws Exception {
        com.dorbetor.mobile.AppTestSupport.backend();
        // Logs in through the onboarding flow, after which the next screen must be the PIN screen.
        Activity login = com.dorbetor.mobile.v2.view.OnboardingTest.logIn("0773456789", "Secret#123");
        assertEquals(com.dorbetor.mobile.ui.settings.ActPin.class.getName(), com.dorbetor.mobile.AppTestSupport.nextStarted(login).getComponent().getClassName());
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        // The unread count before the pushes. Four pushes follow (two notices, a gift and a
        // payment), so it must end four higher.
        int unread = settings.getNewNotificationCount();
        for (String title : new String[] {"Welcome", "Offer"}) {
            Activity popup = Robolectric.buildActivity(ActNotificationPopUp.class, push("NOTIFICATION", "{}", title, title + " text")).setup().get();
            List<String> texts = texts(popup.getWindow().getDecorView(), new ArrayList<>());
            assertTrue(texts.toString(), texts.contains(title) && texts.contains(title + " text"));
        }
        // The gift record's id is put into the push data, so the gift screen opens that gift.
        com.google.gson.JsonObject gift = backend.MarketGiftsArea.receiveGift("0712345678", "Kamal Silva", "21", "5000.00");
        Intent toGift = push("GIFT_PAYMENT", "{\"giftId\":" + gift.get("id") + ",\"sender\":\"Kamal Silva\",\"title\":\"Happy Wedding\",\"amount\":\"5000.00\"}", "Gift", "A gift");
        Activity screen = Robolectric.buildActivity(com.dorbetor.mobile.ui.gift.GiftNotificationActivity.class, toGift).setup().get();
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.tv_open);
        // Opening the gift is checked through the after-open layout becoming visible and then the
        // amount it shows.
        waitFor(() -> screen.findViewById(R.id.layout_after_open).getVisibility() == View.VISIBLE);
        assertEquals("LKR 5000.00", ((TextView) screen.findViewById(R.id.price_after)).getText().toString());
        assertEquals("WC", gift.get("status").getAsString());
        push("PAYMENT", "{}", "Payment received", "LKR 250.00 from Kamal");
        // The payment push is expected to post its notification under id 0, which is read back
        // from the shadow manager.
        android.app.Notification heads = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Payment received", heads.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        heads.contentIntent.send(); // tapped: the app opens through its launcher screen
        assertEquals(com.dorbetor.mobile.v2.view.ActSplash.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(unread + 4, settings.getNewNotificationCount());
    }
}
