/*
 * Robolectric tests for the gift screens against a stub backend: the sent and received tabs of
 * GiftsActivity, and GiftNotificationActivity as opened from a gift notification. setUp starts the
 * backend, signs in customer 1001 by token and has the backend hold one gift received by that
 * customer, which it keeps in the field received. The notification tests build their screen
 * through notificationScreen, which puts that gift's id into the notification data, so the
 * screen's requests act on this gift and its status can be preset or checked afterwards. Lists and
 * dialogs fill in asynchronously, so every check first polls with waitFor.
 */
package com.dorbetor.mobile.ui.gift;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetor.mobile.UserTaps;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MarketGiftsArea;

/** The gifts a customer sent and received, and opening a received gift from its notification. */
@RunWith(RobolectricTestRunner.class)
public class GiftListsTest {

    /**
     * The backend's record of the received gift. The screen sees a status set here before it is
     * built, and the status the screen's requests leave is read back from here afterwards.
     */
    private JsonObject received;

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // The sender name and the 5000.00 amount given here reappear in the notification data and
        // in the texts the tests expect; with this one received gift the received tab must show
        // exactly one row.
        received = MarketGiftsArea.receiveGift("0712345678", "Kamal Silva", "21", "5000.00");
    }

    /** The gift list of one bottom tab, waiting for its rows. */
    private static String tab(int item) {
        // Selecting a bottom item changes which list is shown, so the ListView is looked up again
        // inside the wait rather than once before it.
        GiftsActivity activity = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(item);
        // A one-element array lets the waiting lambda hand the found list back, because a lambda
        // can only capture effectively final locals.
        ListView[] list = new ListView[1];
        // Exactly one row is required, so a tab that also listed gifts of the other direction
        // would fail here.
        assertTrue(waitFor(() -> (list[0] = activity.findViewById(R.id.gifts)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1));
        // getView with a null convertView builds row 0 afresh, so its texts are read without the
        // list having laid out any child.
        return texts(list[0].getAdapter().getView(0, null, list[0]));
    }


    @Test
    public void sentGiftsListTheCustomersGifts() {
        // A gift sent by this customer, added straight to the backend's list; the sent tab must
        // show its ref GFT20001 and its receiver's number.
        JsonObject sent = new JsonObject();
        sent.addProperty("giftRef", "GFT20001");
        sent.addProperty("title", "Happy Birthday!");
        sent.addProperty("message", "Cheers");
        sent.addProperty("giftFrom", "nimal");
        sent.addProperty("colourCode", "#E91E63");
        sent.addProperty("status", "WC");
        sent.addProperty("createdDate", "2026-12-01");
        sent.addProperty("senderMobile", "0773456789");
        sent.addProperty("receiverMobile", "0719999999");
        sent.addProperty("amount", "1000.00");
        MarketGiftsArea.gifts.add(sent);
        String row = tab(R.id.navigation_send_gifts);
        assertTrue(row, row.contains("GFT20001") && row.contains("0719999999"));
    }

    private GiftNotificationActivity notificationScreen() {
        // The payload nests the gift fields under data twice, with notificationType GIFT; giftId
        // is the backend gift's own id, so opening or declining on the screen reaches that record.
        String data = "{\"notificationId\":77,\"title\":\"Gift\",\"data\":{\"notificationType\":\"GIFT\",\"data\":{\"giftId\":"
                + received.get("id").getAsInt() + ",\"notificationId\":77,\"sender\":\"Kamal Silva\",\"title\":\"Happy Wedding\","
                + "\"amount\":\"5000.00\",\"imagePath\":\"\"}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftNotificationActivity.class)
                .putExtra("com.dorbetor.mobile.ui.gift.GiftNotificationActivity.KEY_DATA", data);
        // setup() runs the activity through its start-up, so the screen has already read the
        // payload when it is returned.
        return Robolectric.buildActivity(GiftNotificationActivity.class, intent).setup().get();
    }

    @Test
    public void openingAReceivedGiftShowsItAndRedeemsIt() {
        GiftNotificationActivity screen = notificationScreen();
        // Before opening, the screen greets with the sender's name taken from the notification
        // data.
        String before = texts(screen.getWindow().getDecorView());
        assertTrue(before, before.contains("You have received a gift from Kamal Silva"));
        UserTaps.tap(screen, R.id.tv_open);
        View opened = screen.findViewById(R.id.layout_after_open);
        // The opened layout can appear only after the backend answers, so its visibility is polled
        // instead of checked once.
        assertTrue(waitFor(() -> opened.getVisibility() == View.VISIBLE));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Kamal Silva sent you a gift"));
        // The price shows the notification's amount as given, 5000.00 behind LKR, without the
        // grouping the received list uses.
        assertEquals("LKR 5000.00", ((TextView) screen.findViewById(R.id.price_after)).getText().toString());
        // The title is expected with a trailing newline, so the comparison includes it.
        assertEquals("Happy Wedding\n", ((TextView) screen.findViewById(R.id.title_after)).getText().toString());
        // After opening, the backend record holds WC, while the failed-decline test below finds
        // the same gift still at WP.
        assertEquals("WC", received.get("status").getAsString());
    }

    @Test
    public void aGiftAlreadyAnsweredCannotBeOpenedAgain() {
        // Setting RV before the screen is built makes the gift count as already answered when it
        // is tapped open.
        received.addProperty("status", "RV");
        GiftNotificationActivity screen = notificationScreen();
        // The latest dialog before the tap is remembered, so the wait only accepts a dialog shown
        // after it.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.tv_open).performClick();
        Dialog[] shown = new Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0] != null
                && shown[0].findViewById(R.id.tvMessage) != null));
        assertEquals("This gift is already opened or returned.", ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        // The unopened layout stays visible, the refusal leaving the screen as it was.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_before_open).getVisibility());
    }

    /** A decline answered without its error object shows the server error and keeps the gift on screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aDeclineAnsweredWithoutItsErrorShowsAnError() {
        // The decline answers 999 with no responseObject, so the screen has no server message to
        // show and must fall back to its own.
        backend.StubBackend.start().route("POST", "/decline-gift", req -> backend.StubBackend.Reply.ok(
                com.google.gson.JsonParser.parseString("{\"responseCode\":\"999\"}")));
        GiftNotificationActivity screen = notificationScreen();
        Dialog before = ShadowDialog.getLatestDialog();
        // layout_send_reply is the control tapped to decline here.
        UserTaps.tap(screen, R.id.layout_send_reply);
        Dialog[] shown = new Dialog[1];
        assertTrue(waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != before && shown[0] != null
                && shown[0].findViewById(R.id.tvMessage) != null));
        assertEquals(screen.getString(R.string.error_server), ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString());
        // The screen stays open and the gift's status stays WP, so the failed decline changes
        // nothing in the backend.
        assertTrue(!screen.isFinishing() && "WP".equals(received.get("status").getAsString()));
    }

    /**
     * At phone size the received tab lists the gift sent to the customer: its card shows its picture, loaded, with its
     * words one under another below it; the bar's tabs show icons.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void receivedGiftsListTheGiftsSentToTheCustomer() {
        GiftsActivity activity = Robolectric.buildActivity(GiftsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftsActivity.class)).setup().get();
        // Tapping the item's view goes through the bar's own click handling, unlike setting the
        // selected id as tab does.
        UserTaps.tap(activity.findViewById(R.id.navigation_received_gifts));
        android.widget.ImageView[] picture = new android.widget.ImageView[1];
        // laidOut must hold before the checks below, because view positions are only set after
        // layout; a non-null drawable shows the picture has loaded.
        assertTrue(waitFor(() -> UserTaps.laidOut(activity) && (picture[0] = activity.findViewById(R.id.gift_preview)) != null
                && picture[0].getDrawable() != null));
        String row = texts(activity.findViewById(R.id.gifts));
        // The amount shows with a thousands separator: 5000.00 becomes 5,000.00.
        assertTrue(row, row.contains("Happy Wedding") && row.contains("0712345678") && row.contains("5,000.00"));
        // Each text must start at or below the bottom of the one before: with the picture's bottom
        // at 400, occasionTitle's top must be at least 400, its bottom then becomes the limit for
        // from, and so on down to tvFromTo.
        int below = picture[0].getBottom();
        for (int id : new int[] {R.id.occasionTitle, R.id.from, R.id.amount, R.id.tvVoucherId, R.id.tvFromTo}) {
            View word = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id) + " at " + word.getTop(), word.getTop() >= below && word.getHeight() > 0);
            below = word.getBottom();
        }
        for (int id : new int[] {R.id.navigation_gifts, R.id.navigation_send_gifts, R.id.navigation_received_gifts}) {
            // The icon view inside each bar item is found by the Material library's id; a drawable
            // with a non-zero width and height means the icon is drawn.
            android.widget.ImageView icon = activity.findViewById(id).findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view);
            assertTrue(icon.getDrawable() != null && icon.getWidth() > 0 && icon.getHeight() > 0);
        }
    }
}
