/*
 * Robolectric tests that drive the delivery-location screens against the stub backend and check
 * the result in MarketGiftsArea's data. The screens cover listing the two starting locations,
 * making one the default, choosing one from checkout, searching a place, adding a location,
 * editing one and handling server failures. Each test builds its activities directly from an
 * Intent, clicks or taps views, and reads the outcome from a dialog through messageAfter, from the
 * next started Intent through nextStarted, or from MarketGiftsArea.locations and cartLocationId.
 * Tests that route a StubBackend path to a 500 reply do so after the screen has first loaded, so
 * only the later call fails.
 */
package com.dorbetor.mobile.ui.market;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static com.dorbetor.mobile.ui.market.MarketShoppingTest.messageAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.market.phase2.ActAddDeliveryLocation;
import com.dorbetor.mobile.ui.market.phase2.ActCheckout;
import com.dorbetor.mobile.ui.market.phase2.ActDeliveryLocations;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.market.phase2.DeliveryLocationActivity;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MarketGiftsArea;

/** The customer's delivery locations: listed, made default, added, chosen for the cart. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryLocationsTest {

    /**
     * Runs before each test: backend() comes first, then the token and customer id are stored, so
     * every activity built afterwards reads a signed-in customer 1001 from Settings.
     */
    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
    }

    /**
     * Shared by the tests that open the locations screen, each of which expects the two starting
     * locations, keys 1 and 2 in MarketGiftsArea.locations.
     */
    private static ListView list(DeliveryLocationActivity screen) {
        ListView list = screen.findViewById(R.id.lvLocations);
        // The boolean from waitFor is asserted, so a list that never reaches exactly two rows
        // fails here instead of later on a missing row.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        return list;
    }

    @Test
    public void aLocationIsMadeTheDefault() {
        DeliveryLocationActivity screen = Robolectric.buildActivity(DeliveryLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryLocationActivity.class)).setup().get();
        ListView list = list(screen);
        // getView builds row 1 straight from the adapter with no layout pass; row 1 is Office,
        // which is key 2 in MarketGiftsArea.locations.
        android.view.View office = list.getAdapter().getView(1, null, list);
        assertEquals("Office", ((TextView) office.findViewById(R.id.tvAddrNickname)).getText().toString());
        // The dialog already on screen is handed to messageAfter as the one to look past, so only
        // a message raised by the click is read.
        Dialog before = ShadowDialog.getLatestDialog();
        office.findViewById(R.id.btnSetDefault).performClick();
        assertEquals("Office is now your default delivery location.", messageAfter(before));
        // Both flags are checked, so making Office the default must also clear the old default on
        // key 1.
        assertEquals("Y", MarketGiftsArea.locations.get(2).get("isDefault").getAsString());
        assertEquals("N", MarketGiftsArea.locations.get(1).get("isDefault").getAsString());
    }

    @Test
    public void choosingALocationInRangeSetsItOnTheCart() {
        // The checkout's change of address opens the locations with their place search.
        MarketGiftsArea.addToCart(31, "2");
        // The Kandy position is the one that MarketOrderTest finds out of delivery range; a
        // non-empty total marks the cart as loaded before the address is changed.
        ActCheckout cart = Robolectric.buildActivity(ActCheckout.class, new Intent(RuntimeEnvironment.getApplication(), ActCheckout.class)
                .putExtra("address", "Temple Road, Kandy").putExtra("latitude", "7.2906").putExtra("longitude", "80.6337")).setup().get();
        assertTrue(waitFor(() -> ((TextView) cart.findViewById(R.id.tvTotal)).getText().length() > 0));
        cart.findViewById(R.id.btnChangeDA).performClick();
        // The started Intent is only recorded, so it is built into an activity by hand; building
        // it from this Intent carries over whatever extras the checkout put on it.
        Intent intent = nextStarted(cart);
        assertEquals(ActDeliveryLocations.class.getName(), intent.getComponent().getClassName());
        DeliveryLocationActivity screen = Robolectric.buildActivity(ActDeliveryLocations.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etSearchPlace)).setText("Galle Road");
        ListView list = list(screen);
        // rowOnScreen may give null when the row is not laid out, hence the null check before its
        // texts are read.
        android.view.View office = com.dorbetor.mobile.AppTestSupport.rowOnScreen(list, 1);
        assertTrue(office != null && com.dorbetor.mobile.AppTestSupport.texts(office).contains("Office"));
        Dialog before = ShadowDialog.getLatestDialog();
        // The out-of-range Office row only raises a message; no activity is started, and the next
        // tap can still pick row 0.
        office.findViewById(R.id.locationItem).performClick();
        assertEquals("The merchant does not deliver to this address.", messageAfter(before));
        // Row 0 is the in-range location: choosing it returns to checkout with its address and
        // sets cart location 1, which is key 1.
        list.getChildAt(0).findViewById(R.id.locationItem).performClick();
        Intent checkout = nextStarted(screen);
        assertEquals(ActCheckout.class.getName(), checkout.getComponent().getClassName());
        assertEquals("12 Galle Road, Colombo", checkout.getStringExtra("address"));
        assertEquals(1, MarketGiftsArea.cartLocationId);
    }

    /** The customer searches a place by its name and goes on to add it with its address and position. */
    @Test
    public void aSearchedPlaceIsChosen() {
        // Opened with a bare Intent, so no checkout context; the search then leads to adding the
        // place.
        ActDeliveryLocations screen = Robolectric.buildActivity(ActDeliveryLocations.class,
                new Intent(RuntimeEnvironment.getApplication(), ActDeliveryLocations.class)).setup().get();
        android.widget.AutoCompleteTextView search = screen.findViewById(R.id.etSearchPlace);
        search.setText("viharamahadevi");
        // The search is expected to give exactly one suggestion before the listener is called with
        // position 0 and null views.
        assertTrue(waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1));
        search.getOnItemClickListener().onItemClick(null, null, 0, 0); // the first suggestion tapped
        Intent next = nextStarted(screen);
        assertEquals(ActAddDeliveryLocation.class.getName(), next.getComponent().getClassName());
        // The address and latitude of the chosen suggestion reach the add screen as string extras.
        assertEquals("Green Path, Colombo 07", next.getStringExtra("address"));
        assertEquals("6.913", next.getStringExtra("latitude"));
    }

    /**
     * Builds the add screen with the position and address extras a chosen place supplies; the
     * address line is filled from them, "5 Flower Road, Colombo 07" giving "5 Flower Road", the
     * part before the first comma.
     */
    private static ActAddDeliveryLocation addScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActAddDeliveryLocation.class)
                .putExtra("latitude", "6.9100").putExtra("longitude", "79.8600").putExtra("address", "5 Flower Road, Colombo 07");
        return Robolectric.buildActivity(ActAddDeliveryLocation.class, intent).setup().get();
    }

    @Test
    public void aNewLocationIsSavedUnderItsNickname() {
        ActAddDeliveryLocation screen = addScreen();
        assertEquals("5 Flower Road", ((EditText) screen.findViewById(R.id.etAddressLine1)).getText().toString());
        ((EditText) screen.findViewById(R.id.etAddressNickname)).setText("Parents");
        // Saving from a screen opened with these extras goes on to ActMarketPlace.
        screen.findViewById(R.id.btnSave).performClick();
        Intent next = nextStarted(screen);
        assertEquals(ActMarketPlace.class.getName(), next.getComponent().getClassName());
        // The new location takes key 3 after the starting keys 1 and 2, and its latitude is kept
        // as the string it was given, "6.9100".
        assertEquals(3, MarketGiftsArea.locations.size());
        assertEquals("Parents", MarketGiftsArea.locations.get(3).get("nickname").getAsString());
        assertEquals("6.9100", MarketGiftsArea.locations.get(3).get("latitude").getAsString());
    }

    @Test
    public void aNicknameInUseIsRefused() {
        ActAddDeliveryLocation screen = addScreen();
        Dialog before = ShadowDialog.getLatestDialog();
        // With the nickname empty, the first save is refused with the required-nickname message.
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.error_address_nickname_required), messageAfter(before));
        ((EditText) screen.findViewById(R.id.etAddressNickname)).setText("home");
        before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("You already have a location named Home.", messageAfter(before));
        assertEquals(2, MarketGiftsArea.locations.size());
    }

    /**
     * A phone-sized screen so that UserTaps lays rows out at real positions and taps land on them.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anEditWhoseLoadFailedSavesToItsLocation() {
        DeliveryLocationActivity screen = Robolectric.buildActivity(DeliveryLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryLocationActivity.class)).setup().get();
        ListView list = list(screen);
        // Routed after the list has loaded, so only the edit screen's request for the single
        // location fails.
        backend.StubBackend.start().route("GET", "/delivery-location/*", req -> new backend.StubBackend.Reply(500, "{}")); // the server fails
        // getChildAt needs laid-out rows, so the screen is laid out before row 1, Office, is
        // tapped.
        com.dorbetor.mobile.UserTaps.layOut(screen);
        com.dorbetor.mobile.UserTaps.tap(list.getChildAt(1).findViewById(R.id.btnEdit)); // Office
        ActAddDeliveryLocation edit = Robolectric.buildActivity(ActAddDeliveryLocation.class, nextStarted(screen)).setup().get();
        // With null, any dialog is read; popupBtn2 then dismisses it and the form stays editable.
        assertEquals(edit.getString(R.string.error_server), messageAfter(null));
        com.dorbetor.mobile.UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popupBtn2);
        ((EditText) edit.findViewById(R.id.etAddressLine1)).setText("20 Park Street");
        ((EditText) edit.findViewById(R.id.etAddressNickname)).setText("Office");
        // Even though its load failed, the edit still saves to key 2, Office, in place of adding a
        // new location, and goes back to the locations list.
        com.dorbetor.mobile.UserTaps.tap(edit, R.id.btnSave);
        assertEquals(ActDeliveryLocations.class.getName(), nextStarted(edit).getComponent().getClassName());
        assertEquals("20 Park Street", MarketGiftsArea.locations.get(2).get("address").getAsString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedDeliveryCheckSaysSo() {
        // The cart is given a line and loaded at an in-range Colombo position before the address
        // is changed.
        MarketGiftsArea.addToCart(31, "2");
        ActCheckout cart = Robolectric.buildActivity(ActCheckout.class, new Intent(RuntimeEnvironment.getApplication(), ActCheckout.class)
                .putExtra("address", "12 Galle Road, Colombo").putExtra("latitude", "6.9000").putExtra("longitude", "79.8550")).setup().get();
        assertTrue(waitFor(() -> ((TextView) cart.findViewById(R.id.tvTotal)).getText().length() > 0));
        com.dorbetor.mobile.UserTaps.tap(cart, R.id.btnChangeDA);
        ActDeliveryLocations screen = Robolectric.buildActivity(ActDeliveryLocations.class, nextStarted(cart)).setup().get();
        // Routed after the locations screen is built, so only the delivery check made when a place
        // is chosen gets the 500.
        backend.StubBackend.start().route("GET", "/delivery-availability/*/*/*/*", req -> new backend.StubBackend.Reply(500, "{}")); // the server fails
        android.widget.AutoCompleteTextView search = screen.findViewById(R.id.etSearchPlace);
        search.setText("viharamahadevi");
        assertTrue(waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1));
        Dialog before = ShadowDialog.getLatestDialog();
        search.getOnItemClickListener().onItemClick(null, null, 0, 0); // the suggestion tapped
        // A failed check shows the server error, and no started activity shows that the flow stops
        // there.
        assertEquals(screen.getString(R.string.error_server), messageAfter(before));
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
