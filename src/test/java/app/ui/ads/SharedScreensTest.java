/*
 * Robolectric tests exercise the deals screens and the two-button popup. start() publishes one ad
 * through SharedArea and opens ActDeals, which the first test and the popup test use. The other
 * tests build their own ActDeals, some with StubBackend routes that replace the /ads answer. The
 * first test follows the screens a tap starts through AppTestSupport.nextStarted, from a deals row
 * to ActViewiAd and then to AdMapActivity.
 */
package app.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.iad.ActDeals;
import com.dorbetor.mobile.ui.iad.ActViewiAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;
import backend.SharedArea;

/** Shared pieces as screens use them: the deals list shows the backend's ads; popups report the choice. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

    /**
     * Opened in start() after the ad is published.
     */
    private ActDeals deals;

    @Before
    public void start() {
        AppTestSupport.backend();
        // Published before ActDeals is built, so the screen's first load already includes it.
        SharedArea.publishAd("Half price pizza", "Today only at the mall");
        deals = Robolectric.buildActivity(ActDeals.class, new Intent()).setup().get();
    }

    @Test
    public void theDealsListShowsWhatTheBackendPublishedAndAnAdLeadsToItsMerchantOnTheMap() {
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(deals.getWindow().getDecorView()).contains("Half price pizza")));
        assertTrue(AppTestSupport.texts(deals.getWindow().getDecorView()).contains("Today only at the mall"));
        // find returns the title's TextView, and the loop climbs from it to the nearest ancestor
        // with a click listener, which is the tappable row.
        View row = find(deals.getWindow().getDecorView(), "Half price pizza");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent open = AppTestSupport.nextStarted(deals);
        ActViewiAd ad = Robolectric.buildActivity(ActViewiAd.class, open).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> "Today only at the mall".equals(((TextView) ad.findViewById(R.id.advDesc)).getText().toString())));

        // Tapping the location icon must start AdMapActivity, and the ad must travel with it in
        // the intent.
        ad.findViewById(R.id.ivAdLocation).performClick();
        Intent map = AppTestSupport.nextStarted(ad);
        assertEquals(AdMapActivity.class.getName(), map.getComponent().getClassName());
        AdMapActivity onMap = Robolectric.buildActivity(AdMapActivity.class, map).setup().get();
        // The map screen's ad field holds the ad from the intent.
        assertEquals("Half price pizza", onMap.ad.getAdvertisementTitle());
        assertEquals(onMap.getString(R.string.merchant_location), ((android.widget.TextView) onMap.findViewById(R.id.tvActionBarTitle)).getText().toString());
    }

    /** Deals answered with no list in them: the deals screen stays open and its progress goes. */
    @Test
    public void dealsAnsweredWithNoListLeaveTheDealsScreenOpen() {
        // The answer has a success code but a null responseObject, so no list comes with it.
        backend.StubBackend.start().route("GET", "/ads", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":null}"));
        ActDeals screen = Robolectric.buildActivity(ActDeals.class, new Intent()).setup().get();
        View progress = screen.findViewById(R.id.progress_bar);
        // The progress view must go away even though no list arrived.
        assertTrue(AppTestSupport.waitFor(() -> !progress.isShown()));
        assertTrue(!screen.isFinishing());
    }

    /** No deals at first shows the empty view; a deal published meanwhile is listed when the user comes back to the screen. */
    @Test
    public void aDealPublishedAfterAnEmptyListShowsWhenTheUserComesBack() {
        AppTestSupport.backend(); // no deals yet
        org.robolectric.android.controller.ActivityController<ActDeals> opened = Robolectric.buildActivity(ActDeals.class, new Intent()).setup();
        View empty = opened.get().findViewById(R.id.empty);
        // With no deals published, the empty view must show.
        assertTrue(AppTestSupport.waitFor(empty::isShown));

        SharedArea.publishAd("Free coffee", "With any cake");
        opened.pause().stop().restart().start().resume(); // the user left the screen and came back
        View list = opened.get().findViewById(R.id.adsList);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(list).contains("Free coffee")));
        // After the return the list is shown and the empty view hidden.
        assertTrue(list.isShown() && !empty.isShown());
    }

    /** Deals 1 to 4 have a picture and 5 to 10 none: scrolled down, no deal without one shows a picture of another. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void aDealWithoutAPictureShowsNoPictureOfAnotherDealWhenScrolledTo() {
        StringBuilder ads = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Deals 1 to 4 carry one image served by StubBackend, and deals 5 to 10 carry an empty
            // images array.
            ads.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"advertisementTitle\":\"Deal ").append(i).append("\",\"images\":[")
                    .append(i <= 4 ? "{\"image\":\"" + backend.StubBackend.start().baseUrl() + "images/deal.png\"}" : "").append("]}");
        }
        backend.StubBackend.start().route("GET", "/ads", req -> new backend.StubBackend.Reply(200, "{\"responseCode\":\"000\",\"responseObject\":[" + ads + "]}"));
        ActDeals screen = Robolectric.buildActivity(ActDeals.class, new Intent()).setup().get();
        android.widget.ListView list = screen.findViewById(R.id.adsList);
        // The wait includes the first row's picture, so later rows are built after a picture has
        // been loaded into a row.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(screen) && list.getChildCount() > 0
                && ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.advImage)).getDrawable() != null));
        // At most 20 swipes are made, stopping once "Deal 10" is on screen.
        for (int i = 0; i < 20 && !AppTestSupport.texts(list).contains("Deal 10"); i++) {
            com.dorbetor.mobile.UserTaps.swipeUp(list);
        }
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.loaded(screen) && AppTestSupport.texts(list).contains("Deal 10")));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.advTitle)).getText().toString();
            // "Deal 7" minus the "Deal " prefix gives 7, which is above 4, so that row is checked.
            if (Integer.parseInt(title.substring("Deal ".length())) > 4) {
                // A deal without an image must have no drawable, not one left in a recycled row.
                assertEquals(title, null, ((android.widget.ImageView) row.findViewById(R.id.advImage)).getDrawable());
            }
        }
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * the given text, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTwoButtonPopupReportsTheButtonPressed() {
        // Records which callback fired, so the assertion can check that exactly one did.
        List<String> choices = new ArrayList<>();
        PopupDialog.showTwoButtonDialog(deals, "Log out", "Do you want to log out?", "Yes", "No", new DialogCallback2() {
            @Override
            public void onFirstButton() {
                choices.add("first");
            }

            @Override
            public void onSecondButton() {
                choices.add("second");
            }
        });
        Dialog dialog = AppTestSupport.dialog();
        assertNotNull(dialog);
        assertTrue(AppTestSupport.texts(dialog.getWindow().getDecorView()).contains("Do you want to log out?"));
        // The second button is the "No" choice passed to the popup.
        dialog.findViewById(R.id.popupBtn2).performClick();
        // Only the second callback may have run, and only once.
        assertEquals("[second]", choices.toString());
        assertTrue(!dialog.isShowing());
    }
}
