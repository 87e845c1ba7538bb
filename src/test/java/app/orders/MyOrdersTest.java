/*
 * Robolectric tests drive the marketplace screens (ActMarketPlace, ActMerchantProduct and
 * ActShowMerchantLocation) against the backend set up by AppTestSupport.backend() and seeded
 * through MarketGiftsArea. Each marketplace test first stores customer 42 and an access token in
 * Settings, so the screen loads as that customer. The tests then poll with waitFor until the
 * adapters filled by background loads exist, before asserting on rows. The order tests check which
 * placed orders My orders lists and in what order, the market test follows a merchant row to its
 * product grid and then searches the list empty, and the map test reads back the marker the
 * location screen adds.
 */
package app.orders;

import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.UserTaps;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.market.phase2.ActMerchantProduct;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.MarketGiftsArea;

/** The marketplace opened on My orders lists the signed-in customer's orders, newest first; its merchants open on their products. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void myOrdersListsThePlacedOrders() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        // placed keeps each order id by loop index, so placed[2] is the last order placed and
        // placed[1] is the one given to customer 1001, which the list must leave out.
        int[] placed = new int[3];
        for (int i = 0; i < 3; i++) { // the second is another customer's
            // The first argument stays 31 while the second runs "1", "2", "3", and each pass
            // places its own order with its own id.
            MarketGiftsArea.addToCart(31, String.valueOf(i + 1));
            MarketGiftsArea.Order order = MarketGiftsArea.placeOrder("12 Galle Road, Colombo");
            // The owner is changed after placeOrder returns but before the screen opens, so the
            // screen's first load already sees customer 1001 on the second order.
            order.customer = i == 1 ? 1001 : 42;
            placed[i] = order.id;
        }
        // The "loadMyOrders" extra set to "Y" opens the marketplace on My orders; the market test
        // opens it with no extra and gets the merchant list instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class).putExtra("loadMyOrders", "Y");
        ActMarketPlace screen = Robolectric.buildActivity(ActMarketPlace.class, intent).setup().get();
        // lvOrders may not be inflated until the load finishes, so both the view and its adapter
        // are polled rather than only the adapter.
        assertTrue(waitFor(() -> {
            ListView list = screen.findViewById(R.id.lvOrders);
            return list != null && list.getAdapter() != null;
        }));
        ListView list = screen.findViewById(R.id.lvOrders);
        // Three orders were placed and one belongs to customer 1001, so 3 - 1 = 2 rows remain.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(com.dorbetor.mobile.AppTestSupport.rowOnScreen(list, 1) != null); // both rows are on screen
        // Newest first means row 0 holds placed[2] and row 1 holds placed[0], with placed[1]
        // absent in between.
        String newest = texts(list.getChildAt(0));
        assertTrue(newest, newest.contains("OR-" + placed[2]) && newest.contains("Green Leaf Cafe"));
        assertTrue(texts(list.getChildAt(1)).contains("OR-" + placed[0]));
    }
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void theMarketListsTheMerchantsDeliveringToTheDefaultLocation() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        // With no extra the screen opens on the merchants that deliver to the default location.
        ActMarketPlace screen = Robolectric.buildActivity(ActMarketPlace.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView types = screen.findViewById(R.id.rvProductTypes);
        assertTrue(waitFor(() -> types.getAdapter() != null));
        // The default location's nickname is read once the chips load, which shows the location
        // was loaded before the merchants.
        assertEquals("Home", ((android.widget.TextView) screen.findViewById(R.id.tvDefLocNickname)).getText().toString());
        assertEquals(2, types.getAdapter().getItemCount()); // All, and Food: the bookshop in Galle is too far
        // At the config's xxhdpi density 360dp is 360 x 3 = 1080 px, so the chip row is measured
        // at the full screen width and 200 px high. Laying it out is what draws the chips and
        // selects the first one.
        types.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 200); // the chips are drawn; "All" is chosen
        ListView list = screen.findViewById(R.id.lvMechants);
        // The merchant list fills only after a chip is chosen, so the test waits for a non-zero
        // count rather than only for an adapter.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row from the adapter's data, whatever
        // rows are on screen.
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("Green Leaf Cafe"));
        // the merchant opens on its products
        list.getAdapter().getView(0, null, list).findViewById(R.id.merchantItem).performClick();
        // nextStarted returns the intent the click started, and building ActMerchantProduct from
        // it checks that the intent carries what the products screen needs.
        Intent shop = AppTestSupport.nextStarted(screen);
        ActMerchantProduct products = Robolectric.buildActivity(ActMerchantProduct.class, shop).setup().get();
        android.widget.GridView grid = products.findViewById(R.id.gvProducts);
        // Three products must load in the merchant's grid.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));

        // a name no merchant delivering there has: the list says there is none and shows no row
        assertTrue(UserTaps.laidOut(screen) && list.getChildCount() == 1 && list.getChildAt(0).isShown());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        android.widget.EditText search = screen.findViewById(R.id.etSearchMerchant);
        search.setText("corner");
        // The query is submitted through the editor's search action, as the keyboard's search key
        // sends it.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> screen.findViewById(R.id.emptyView).getVisibility() == android.view.View.VISIBLE));
        // After layout the list must have no child rows while the empty view is actually shown.
        assertTrue(UserTaps.laidOut(screen) && list.getChildCount() == 0 && screen.findViewById(R.id.emptyView).isShown());
    }
    @Test
    public void aMarketMerchantIsShownOnTheMap() {
        // Longitude and latitude travel as strings, so the screen must parse them before it places
        // the marker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.market.phase2.ActShowMerchantLocation.class)
                .putExtra("merchantName", "Green Leaf Cafe").putExtra("merchantBranchName", "Main Street")
                .putExtra("merchantLongitude", "79.853").putExtra("merchantLatitude", "6.9147"); // as the merchant's page opens it
        com.dorbetor.mobile.ui.market.phase2.ActShowMerchantLocation screen =
                Robolectric.buildActivity(com.dorbetor.mobile.ui.market.phase2.ActShowMerchantLocation.class, intent).setup().get();
        mapstandin.MapStandIn map = new mapstandin.MapStandIn(); // Play services' map is not on the host
        // onMapReady is called directly with the map object, and the markers it adds are read back
        // from map.markers.
        screen.onMapReady(map.googleMap());
        // The title joins the merchant name and the branch name with " - ".
        assertEquals("Green Leaf Cafe - Main Street", map.markers.get(0).getTitle());
        // The string "79.853" must come back as the double 79.853, compared within 1e-6.
        assertEquals(79.853, map.markers.get(0).getPosition().longitude, 1e-6);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anOrderPlacedWhileTheListWasEmptyShowsOnReturn() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class).putExtra("loadMyOrders", "Y");
        // The controller is kept so the same activity can later be taken through leaving and
        // returning.
        org.robolectric.android.controller.ActivityController<ActMarketPlace> opened = Robolectric.buildActivity(ActMarketPlace.class, intent).setup();
        ActMarketPlace screen = opened.get();
        assertTrue(waitFor(() -> screen.findViewById(R.id.lvOrders) != null));
        ListView list = screen.findViewById(R.id.lvOrders);
        // The empty view is looked up under the list's parent, next to the list.
        android.view.View empty = ((android.view.View) list.getParent()).findViewById(R.id.emptyView);
        // laidOut is needed because isShown checks visibility up the view tree, which only means
        // something once the screen is laid out.
        assertTrue(waitFor(() -> UserTaps.laidOut(screen) && empty.isShown())); // no orders yet

        MarketGiftsArea.addToCart(31, "1"); // the customer orders, then comes back to My orders
        MarketGiftsArea.Order order = MarketGiftsArea.placeOrder("12 Galle Road, Colombo");
        order.customer = 42;
        // Pausing, stopping, restarting, starting and resuming the same instance replays a return
        // to the screen, so the new order can only appear if the screen loads orders again on the
        // way back.
        opened.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // On return the list must be shown and the empty view hidden, not both.
        assertTrue(UserTaps.laidOut(screen) && list.isShown() && !empty.isShown());
        assertTrue(texts(com.dorbetor.mobile.AppTestSupport.rowOnScreen(list, 0)).contains("OR-" + order.id));
    }
}
