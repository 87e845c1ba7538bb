package app.orders;

import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marketplace opened on My orders lists the payer's orders, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void myOrdersListsThePlacedOrders() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class).putExtra("loadMyOrders", "Y");
        ActMarketPlace screen = Robolectric.buildActivity(ActMarketPlace.class, intent).setup().get();
        assertTrue(waitFor(() -> {
            ListView list = screen.findViewById(R.id.lvOrders);
            return list != null && list.getAdapter() != null;
        }));
        ListView list = screen.findViewById(R.id.lvOrders);
        assertEquals(2, list.getAdapter().getCount());
        String newest = texts(list.getAdapter().getView(0, null, list));
        assertTrue(newest, newest.contains("OR-902") && newest.contains("Green Leaf Cafe"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("OR-901"));
    }
    @Test
    public void theMarketListsTheMerchantsDeliveringToTheDefaultLocation() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        ActMarketPlace screen = Robolectric.buildActivity(ActMarketPlace.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView types = screen.findViewById(R.id.rvProductTypes);
        assertTrue(waitFor(() -> types.getAdapter() != null));
        assertEquals("Home", ((android.widget.TextView) screen.findViewById(R.id.tvDefLocNickname)).getText().toString());
        assertEquals(2, types.getAdapter().getItemCount()); // All, and Food: the bookshop in Galle is too far
        types.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 200); // the chips are drawn; "All" is chosen
        ListView list = screen.findViewById(R.id.lvMechants);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals(1, list.getAdapter().getCount());
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("Green Leaf Cafe"));

        // a name no merchant delivering there has: the list says there is none
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.emptyView).getVisibility());
        android.widget.EditText search = screen.findViewById(R.id.etSearchMerchant);
        search.setText("corner");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> screen.findViewById(R.id.emptyView).getVisibility() == android.view.View.VISIBLE));
    }
    @Test
    public void aMarketMerchantIsShownOnTheMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.dorbetor.mobile.ui.market.phase2.ActShowMerchantLocation.class)
                .putExtra("merchantName", "Green Leaf Cafe").putExtra("merchantBranchName", "Main Street")
                .putExtra("merchantLongitude", "79.853").putExtra("merchantLatitude", "6.9147"); // as the merchant's page opens it
        com.dorbetor.mobile.ui.market.phase2.ActShowMerchantLocation screen =
                Robolectric.buildActivity(com.dorbetor.mobile.ui.market.phase2.ActShowMerchantLocation.class, intent).setup().get();
        mapstandin.MapStandIn map = new mapstandin.MapStandIn(); // Play services' map is not on the host
        screen.onMapReady(map.googleMap());
        assertEquals("Green Leaf Cafe - Main Street", map.markers.get(0).getTitle());
        assertEquals(79.853, map.markers.get(0).getPosition().longitude, 1e-6);
    }
}
