/*
 * Robolectric tests of ActHistory and ActHistoryDetail against a stub backend, signed in as
 * customer 1001. Each test adds transactions through HomeArea.addTransaction, builds the history
 * screen and waits for the list's adapter count, which includes rows the backend already holds for
 * this customer as well as the added ones. From there the tests open a row's detail and rate it,
 * filter by a transfer's account, switch between the paid and received tabs, or make the
 * transactions request fail.
 */
package com.dorbetor.mobile.ui.history;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetor.mobile.UserTaps;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import backend.HomeArea;

/** The transaction history lists the customer's transactions; one opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        settings.setUserName("nimal");
    }

    @Test
    public void historyListsTransactionsAndOneIsRatedFromItsDetail() {
        // addTransaction returns the new transaction's id, under which the rating is looked up at
        // the end.
        int paid = HomeArea.addTransaction(1001, "430.00", "A", "PAID", "CUSTOMER_MERCHANT", "Lanka Bakery", "2026-12-13T10:00:00+0530");
        Activity history = Robolectric.buildActivity(ActHistory.class).setup().get();
        ListView list = history.findViewById(R.id.listHistory);
        // Four rows: the added payment and three the backend already holds for this customer.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(AppTestSupport.texts(row).contains("Lanka Bakery"));
        // Clicking the row starts the detail screen, whose intent is then read back.
        row.performClick();
        Intent detail = nextStarted(history);
        assertEquals(ActHistoryDetail.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ActHistoryDetail.class, detail).setup().get();
        // The rating panel is polled because it shows only once the detail has loaded.
        assertTrue(waitFor(() -> shown.findViewById(R.id.lytRate).getVisibility() == View.VISIBLE));
        assertTrue(AppTestSupport.texts(shown.getWindow().getDecorView()).contains("Lanka Bakery"));
        com.dorbetor.mobile.UserTaps.tap(shown, R.id.star4);
        // The backend records star 4 under the transaction's id; comparing through
        // Integer.valueOf(4).equals also works while there is no entry yet.
        assertTrue(waitFor(() -> Integer.valueOf(4).equals(HomeArea.ratings.get(paid))));
    }

    @Test
    public void theBarsFilterIconFiltersTheHistoryByATransfersAccount() {
        // Two transfers to different accounts; the filter below must keep only the one to
        // 8001234567.
        HomeArea.addTransaction(1001, "900.00", "A", "PAID", "INT_INT_FUND_TRANSFER", "Ruwan Perera", "8001234567", "2026-12-13T11:00:00+0530");
        HomeArea.addTransaction(1001, "60.00", "A", "PAID", "INT_INT_FUND_TRANSFER", "Anil Jayasuriya", "8007654321", "2026-12-13T12:00:00+0530");
        ActHistory history = Robolectric.buildActivity(ActHistory.class).setup().get();
        ListView list = history.findViewById(R.id.listHistory);
        // Five rows: both transfers plus the three the backend already holds.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));

        AppTestSupport.barIcon(history, R.id.ivActionBarRight).performClick();
        // Each filter control is first laid out and checked to be showing before it is used.
        shown(history, R.id.rBtnMoneyTransfer).performClick();
        ((android.widget.EditText) shown(history, R.id.etAccNo)).setText("8001234567");
        shown(history, R.id.btnFilter).performClick();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("Ruwan Perera"));
    }

    /** The view of this id, laid out on a phone-sized screen (1080 x 1920) and checked to show with a size. */
    private static View shown(Activity screen, int id) {
        View decor = screen.getWindow().getDecorView();
        // Exact specs of 1080 by 1920 pixels match the 360 by 640 dp phone at xxhdpi, three pixels
        // to the dp; without this layout pass views keep zero size and the check below fails.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View view = screen.findViewById(id);
        // isShown is true only if the view and all its ancestors are visible.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    @Test
    public void tabsShowThePaidAndTheReceived() {
        HomeArea.addTransaction(1001, "430.00", "A", "PAID", "CUSTOMER_MERCHANT", "Lanka Bakery", "2026-12-13T10:00:00+0530");
        Activity history = Robolectric.buildActivity(ActHistory.class).setup().get();
        ListView list = history.findViewById(R.id.listHistory);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));

        UserTaps.tap(history, R.id.tabPaid);
        // The paid tab keeps two of the four rows, the added payment among them.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        String paid = AppTestSupport.texts(list.getAdapter().getView(0, null, list)) + AppTestSupport.texts(list.getAdapter().getView(1, null, list));
        assertTrue(paid, paid.contains("Lanka Bakery") && paid.contains("City Grocer"));

        UserTaps.tap(history, R.id.tabReceived);
        // The received tab keeps one row.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(0, null, list)).contains("Kamal Silva"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aHistoryTheServerCannotGiveSaysWhy() {
        // A failure reply with code 999 whose responseObject carries the server's own
        // errorMessage.
        com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(
                "{\"responseCode\":\"999\",\"responseObject\":{\"errorCode\":\"301\",\"errorMessage\":\"History is not available right now.\"}}").getAsJsonObject();
        // The wildcard matches the transactions path for any customer id.
        AppTestSupport.backend().route("GET", "/v3/customer/*/transactions", request -> backend.StubBackend.Reply.ok(body));
        Activity history = Robolectric.buildActivity(ActHistory.class).setup().get();
        // The dialog is read right after setup and must show the server's errorMessage word for
        // word.
        android.app.Dialog said = AppTestSupport.dialog();
        assertTrue(said != null && AppTestSupport.texts(said.getWindow().getDecorView()).contains("History is not available right now."));
    }
}
