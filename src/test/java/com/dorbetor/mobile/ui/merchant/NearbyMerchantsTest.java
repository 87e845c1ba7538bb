/*
 * Checks the nearby-merchant list, the merchant map and the plain merchant list against the
 * backend from AppTestSupport. setUp signs in customer 42 and grants both location permissions;
 * one test revokes them. The nearby list gets a position simulated through the LocationManager
 * shadow, the map gets a MapStandIn passed to onMapReady, and ActMerchant runs with no position at
 * all. Most tests follow one path: build the screen, wait for its adapter, tap a row, marker or
 * button, then read the started ActPaymentUpper intent for its id, branch_id and payee_type
 * extras.
 */
package com.dorbetor.mobile.ui.merchant;

import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.entity.Settings;

import backend.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merchants near the payer, by category; a tap opens the payment to that merchant. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMerchantsTest {

    private StubBackend backend;

    /**
     * Permissions are granted before any screen is built, so screens see them from creation on;
     * the permission test denies them again before building its screen.
     */
    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void merchantsNearTheUserAreListedAndOneIsPaid() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the screen starts. The position is simulated only
        // after setup, so it reaches a listener the screen has already registered.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActNearbyMerchant screen = Robolectric.buildActivity(ActNearbyMerchant.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNearbyMerchant.class)).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.9150);
        here.setLongitude(79.8532);
        shadowOf(locations).simulateLocation(here);

        ListView list = screen.findViewById(R.id.lstMerchantsMain);
        // The category adapter may be absent or empty until the merchant reply is handled, so both
        // are checked inside the wait.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        View food = list.getAdapter().getView(0, null, list);
        RecyclerView merchants = food.findViewById(R.id.lst_merchantsSub);
        // A RecyclerView creates child views only when it is measured and laid out, so it is sized
        // at 1080 x 600 here before getChildAt(0) is tapped.
        merchants.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        merchants.layout(0, 0, 1080, 600);
        assertEquals(1, list.getAdapter().getCount()); // the bookshop in Galle is too far
        assertTrue(texts(food).contains("Green Leaf Cafe"));
        assertFalse(texts(food).contains("Corner Books"));

        merchants.getChildAt(0).performClick();
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        // Merchant id 1 with payee_type Search_merchant are the extras that the payment screen
        // receives from this list.
        assertEquals(1, pay.getIntExtra("id", 0));
        assertEquals("Search_merchant", pay.getStringExtra("payee_type"));
    }
    @Test
    public void theMapShowsTheCategorysMerchantsAndATappedOneIsPaid() throws Exception {
        ActMerchantsMap screen = Robolectric.buildActivity(ActMerchantsMap.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMerchantsMap.class)).setup().get();
        RecyclerView categories = screen.findViewById(R.id.lvCategory);
        assertTrue(waitFor(() -> categories.getAdapter() != null));
        assertEquals(2, categories.getAdapter().getItemCount()); // Food, Books

        mapstandin.MapStandIn map = mapReady(screen);
        // tap(0) acts on the first marker the screen added; the card below it must then show that
        // branch's name and street.
        map.tap(0);
        TextView name = screen.findViewById(R.id.tvMerchantNameMap);
        assertEquals("Green Leaf Cafe", name.getText().toString());
        assertEquals("Main Street", ((TextView) screen.findViewById(R.id.tvMerchantBranchMap)).getText().toString());
        // the pay button needs the details reply: the card starts loading its logo once it is handled
        assertTrue(waitFor(() -> screen.findViewById(R.id.ivMerchantLogo).getTag(R.id.glide_custom_view_target_tag) != null));
        screen.findViewById(R.id.btnPay).performClick();
        Intent pay = nextStarted(screen);
        assertEquals(ActPaymentUpper.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("id", 0));
        // Branch 11 belongs to the tapped marker and must travel with the merchant id.
        assertEquals(11, pay.getIntExtra("branch_id", 0));
    }
    /** Back from paying a tapped branch, Pay again pays that same branch (not the merchant's default one). */
    @Test
    public void payingATappedBranchAgainPaysThatBranch() throws Exception {
        ActMerchantsMap screen = Robolectric.buildActivity(ActMerchantsMap.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMerchantsMap.class)).setup().get();
        assertTrue(waitFor(() -> ((RecyclerView) screen.findViewById(R.id.lvCategory)).getAdapter() != null));
        mapReady(screen).tap(0);
        assertTrue(waitFor(() -> screen.findViewById(R.id.ivMerchantLogo).getTag(R.id.glide_custom_view_target_tag) != null));
        screen.findViewById(R.id.btnPay).performClick();
        // Pay is tapped twice on the same screen, and both intents must carry branch 11. The first
        // start must therefore leave the branch chosen by the marker in place.
        assertEquals(11, nextStarted(screen).getIntExtra("branch_id", 0));
        screen.findViewById(R.id.btnPay).performClick();
        assertEquals(11, nextStarted(screen).getIntExtra("branch_id", 0));
    }
    /** With location refused, the map still shows the category's merchants and a tapped one's card. */
    @Test
    public void withoutLocationPermissionTheMapStillShowsTheMerchants() throws Exception {
        // Denying overrides setUp's grant, and it has to happen before the screen is built to take
        // effect from its start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActMerchantsMap screen = Robolectric.buildActivity(ActMerchantsMap.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMerchantsMap.class)).setup().get();
        assertTrue(waitFor(() -> ((RecyclerView) screen.findViewById(R.id.lvCategory)).getAdapter() != null));
        mapReady(screen).tap(0);
        assertEquals("Green Leaf Cafe", ((TextView) screen.findViewById(R.id.tvMerchantNameMap)).getText().toString());
    }
    @Test
    public void withoutPlayServicesLocationEveryMerchantIsListed() {
        ActMerchant screen = Robolectric.buildActivity(ActMerchant.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMerchant.class)).setup().get();
        ListView list = screen.findViewById(R.id.lstMerchantsMain);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        assertEquals(2, list.getAdapter().getCount()); // no position: the bookshop in Galle is listed too
        // Row 1 is the second category; lower-casing the row's texts makes the match independent
        // of capitalisation.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).toLowerCase().contains("books"));
    }
    /** Play services' map is not on the host: the stand-in map is handed over as Play services would. */
    private static mapstandin.MapStandIn mapReady(ActMerchantsMap screen) {
        mapstandin.MapStandIn map = new mapstandin.MapStandIn();
        screen.onMapReady(map.googleMap());
        assertTrue(waitFor(() -> map.markers.size() == 2)); // the first category's: the cafe's two branches
        return map;
    }

    @Test
    public void searchingTheMapByNameListsTheMatchingBranches() {
        ActMerchantsMap screen = Robolectric.buildActivity(ActMerchantsMap.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMerchantsMap.class)).setup().get();
        assertTrue(waitFor(() -> ((RecyclerView) screen.findViewById(R.id.lvCategory)).getAdapter() != null));
        mapReady(screen);
        ((android.widget.SearchView) screen.findViewById(R.id.svMapSearch)).setQuery("LEAF", false);
        ListView found = screen.findViewById(R.id.lvSearch);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(2, found.getAdapter().getCount()); // the name matches whatever the case
        ((android.widget.SearchView) screen.findViewById(R.id.svMapSearch)).setQuery("books", false);
        assertEquals(0, found.getAdapter().getCount()); // only the shown category's merchants are searched
    }

    @Test
    public void theBarsRightIconOpensTheMerchantsMap() {
        ActNearbyMerchant screen = Robolectric.buildActivity(ActNearbyMerchant.class,
                new Intent(RuntimeEnvironment.getApplication(), ActNearbyMerchant.class)).setup().get();
        AppTestSupport.barIcon(screen, R.id.ivActionBarRight).performClick();
        Intent map = nextStarted(screen);
        assertEquals(ActMerchantsMap.class.getName(), map.getComponent().getClassName());
        // The started intent is built into the map screen, to check that it loads both categories
        // when opened from the bar icon.
        ActMerchantsMap onMap = Robolectric.buildActivity(ActMerchantsMap.class, map).setup().get();
        RecyclerView categories = onMap.findViewById(R.id.lvCategory);
        assertTrue(waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2));
    }
}
