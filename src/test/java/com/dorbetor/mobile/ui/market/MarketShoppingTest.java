/*
 * Drives the marketplace screens (product grid, product details, ratings, order details and rating
 * an order) under Robolectric, against the backend that backend() sets up. The MarketGiftsArea
 * fixtures hold the merchant, cart, orders and recorded ratings that the screens show and the
 * tests check afterwards. Each test builds its screen from an intent, either made by at() or
 * carrying an orderId. It then waits on a view until the asynchronous reply shows before tapping
 * anything. Started activities are read back through nextStarted, and popups through ShadowDialog
 * by comparing the newest dialog with the one seen before a tap. The failure tests replace a route
 * with a 500 reply before the screen is built, so that the screen's first load fails.
 */
package com.dorbetor.mobile.ui.market;

import static com.dorbetor.mobile.AppTestSupport.backend;
import static com.dorbetor.mobile.AppTestSupport.nextStarted;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.market.phase2.ActAddRating;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.market.phase2.ActMerchantProduct;
import com.dorbetor.mobile.ui.market.phase2.ActOrderDetails;
import com.dorbetor.mobile.ui.market.phase2.ActProductDetails;
import com.dorbetor.mobile.ui.market.phase2.ActShowMerchantLocation;
import com.dorbetor.mobile.ui.market.phase2.ActViewRating;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MarketGiftsArea;

/** Shopping at the marketplace merchant: products, a product's details, ratings, an order's details. */
@RunWith(RobolectricTestRunner.class)
public class MarketShoppingTest {

    /**
     * Runs before every test: backend() first, then a token and customer id 1001 go into Settings,
     * so they are in place before any screen is built.
     */
    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
    }

    /**
     * Builds the extras the merchant's product screens expect: merchant, branch and name from
     * MarketGiftsArea, a fixed delivery address, locationId 1, and latitude and longitude as
     * strings. Only the coordinates vary. 6.9000/79.8550 is used where the product goes into the
     * cart, and 7.2906/80.6337 where the test expects the address to be refused.
     */
    private static Intent at(Class<?> screen, String lat, String lng) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("merchantId", MarketGiftsArea.MERCHANT_ID)
                .putExtra("merchantBranchId", MarketGiftsArea.BRANCH_ID).putExtra("merchantName", MarketGiftsArea.MERCHANT_NAME)
                .putExtra("address", "12 Galle Road, Colombo").putExtra("latitude", lat).putExtra("longitude", lng)
                .putExtra("locationId", 1);
    }

    /** The text of the message popup shown after the given one, waiting for it. */
    static String messageAfter(Dialog before) {
        // A one-element array lets the lambda store the dialog it found, because a lambda can only
        // capture effectively final locals.
        Dialog[] shown = new Dialog[1];
        // Holds only for a dialog that differs from before, is showing and has a tvMessage view;
        // with before null, any such showing dialog qualifies.
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0] != before && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null);
        // Gives null when the wait ended with no dialog or only the old one, so the caller's
        // assertEquals reports a mismatch; otherwise it gives the message text.
        return shown[0] == null || shown[0] == before ? null : ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void productsAreListedAndOpenTheirDetails() {
        ActMerchantProduct screen = Robolectric.buildActivity(ActMerchantProduct.class,
                at(ActMerchantProduct.class, "6.9000", "79.8550")).setup().get();
        GridView grid = screen.findViewById(R.id.gvProducts);
        // The adapter may be missing or empty until the product reply is handled, so both the
        // adapter and the count of 3 are checked inside the wait.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        // getView with no recycled view inflates a fresh row, which is enough to read its text and
        // fire its click listener without laying out the grid.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Red rice 1kg", ((TextView) first.findViewById(R.id.tvProductName)).getText().toString());
        first.findViewById(R.id.productItem).performClick();
        Intent details = nextStarted(screen);
        assertEquals(ActProductDetails.class.getName(), details.getComponent().getClassName());
        // The first product row must carry product id 31 in the extras of the details screen it
        // starts.
        assertEquals(31, details.getIntExtra("productId", 0));
    }

    @Test
    public void productDetailsPutTheChosenQuantityInTheCart() {
        ActProductDetails screen = Robolectric.buildActivity(ActProductDetails.class,
                at(ActProductDetails.class, "6.9000", "79.8550").putExtra("productId", 32)).setup().get();
        TextView name = screen.findViewById(R.id.tvProductName);
        assertTrue(waitFor(() -> name.getText().toString().equals("Coconut")));
        // One tap on btnAdd must bring the quantity label to 2.
        screen.findViewById(R.id.btnAdd).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.tvQty)).getText().toString());
        screen.findViewById(R.id.btnAddToCart).performClick();
        // The cart is held by MarketGiftsArea, so the add is checked on the backend side, as
        // exactly one cart line.
        assertTrue(waitFor(() -> MarketGiftsArea.cart.size() == 1));
        // compareTo instead of equals, because BigDecimal.equals also compares scale: 2 and 2.00
        // differ under equals but compare as 0 here.
        assertEquals(0, new java.math.BigDecimal("2").compareTo(MarketGiftsArea.cart.get(0).quantity));
        assertTrue(waitFor(() -> "1".equals(((TextView) screen.findViewById(R.id.tvCartItemCount)).getText().toString())));
        View decor = screen.getWindow().getDecorView(); // the cart, on a phone-sized screen, opens the checkout
        // Measuring and laying out the decor view at exactly 1080 x 1920 gives every view a size,
        // which the height check on lytCart below relies on.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View cart = screen.findViewById(R.id.lytCart);
        assertTrue(cart.isShown() && cart.getHeight() > 0);
        cart.performClick();
        assertEquals(com.dorbetor.mobile.ui.market.phase2.ActCheckout.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void anAddressOutOfRangeKeepsTheProductOutOfTheCart() {
        ActProductDetails screen = Robolectric.buildActivity(ActProductDetails.class,
                at(ActProductDetails.class, "7.2906", "80.6337").putExtra("productId", 32)).setup().get();
        TextView name = screen.findViewById(R.id.tvProductName);
        assertTrue(waitFor(() -> name.getText().toString().equals("Coconut")));
        // The dialog showing before the tap is kept, so that messageAfter accepts only a popup
        // opened by the add attempt.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnAddToCart).performClick();
        assertEquals(screen.getString(R.string.error_merchant_delivery_address), messageAfter(before));
        // The refused add must leave the fixture cart empty.
        assertEquals(0, MarketGiftsArea.cart.size());
    }

    @Test
    public void ratingsShowTheProductsVotes() {
        // This screen reads snake_case extras (rating_type, merchant_id, product_id), not the
        // camelCase ones that at() supplies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActViewRating.class).putExtra("rating_type", "product")
                .putExtra("merchant_id", MarketGiftsArea.MERCHANT_ID).putExtra("product_id", 31);
        ActViewRating screen = Robolectric.buildActivity(ActViewRating.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.tvRatingTitle);
        assertTrue(waitFor(() -> title.getText().toString().equals("Red rice 1kg")));
        // Two votes averaging 4.5 with one five-star vote means the other vote is a 4: (5 + 4) / 2
        // = 4.5. tvCount5 shows the number of five-star votes, 1.
        assertEquals("4.5", ((TextView) screen.findViewById(R.id.tvRate)).getText().toString());
        assertEquals("2 " + screen.getString(R.string.ratings), ((TextView) screen.findViewById(R.id.tvRateCount)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvCount5)).getText().toString());
    }

    /**
     * Puts product 31 (quantity "2") and product 33 (quantity "1") in the cart and places the
     * order, which gives it two product lines. Setting code on the returned order changes the
     * fixture directly, with no screen involved. Callers that need a received order set received
     * themselves.
     */
    private static MarketGiftsArea.Order dispatchedOrder() {
        MarketGiftsArea.addToCart(31, "2");
        MarketGiftsArea.addToCart(33, "1");
        MarketGiftsArea.Order order = MarketGiftsArea.placeOrder("12 Galle Road, Colombo");
        order.code = "OD"; // the merchant dispatched it
        return order;
    }

    @Test
    public void orderDetailsConfirmTheOrderReceivedAndLeadToRating() {
        MarketGiftsArea.Order order = dispatchedOrder();
        ActOrderDetails screen = Robolectric.buildActivity(ActOrderDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ActOrderDetails.class).putExtra("orderId", order.id)).setup().get();
        TextView ref = screen.findViewById(R.id.tvOrderRefId);
        // The reference shown is the order id behind an OR- prefix; order 7, for example, shows
        // OR-7.
        assertTrue(waitFor(() -> ref.getText().toString().equals("OR-" + order.id)));
        // One child view per product line, two from dispatchedOrder.
        assertEquals(2, ((android.widget.LinearLayout) screen.findViewById(R.id.lytProductList)).getChildCount());

        screen.findViewById(R.id.btnMerchantLocation).performClick();
        Intent location = nextStarted(screen);
        assertEquals(ActShowMerchantLocation.class.getName(), location.getComponent().getClassName());
        assertEquals(MarketGiftsArea.MERCHANT_NAME, location.getStringExtra("merchantName"));
        // The started intent itself is built into the location screen, to check that the merchant
        // name passed along reaches its views.
        ActShowMerchantLocation map = Robolectric.buildActivity(ActShowMerchantLocation.class, location).setup().get();
        assertTrue(com.dorbetor.mobile.AppTestSupport.texts(map.getWindow().getDecorView()).contains(MarketGiftsArea.MERCHANT_NAME));

        screen.findViewById(R.id.btnOrderReceived).performClick();
        // btnGreen on the confirmation dialog accepts marking the order received; the fixture flag
        // must then read Y.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGreen).performClick();
        assertEquals("Order OR-" + order.id + " is marked as received.", messageAfter(null));
        assertEquals("Y", order.received);
        // popupBtn2 on the message dialog goes on to rating the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        assertEquals(ActAddRating.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aReceivedOrderIsRatedWithStars() {
        MarketGiftsArea.Order order = dispatchedOrder();
        // The order is marked received in the fixture, without going through the order details
        // screen.
        order.received = "Y";
        ActAddRating screen = Robolectric.buildActivity(ActAddRating.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAddRating.class).putExtra("orderId", order.id)).setup().get();
        ListView products = screen.findViewById(R.id.lvRateProducts);
        // One row per product line of the order, two in all.
        assertTrue(waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 2));
        Dialog before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.btnSubmit));
        // Submitting before any merchant star is chosen must raise the error_rate_merchant text;
        // startsWith lets further text follow it.
        assertTrue(messageAfter(before).startsWith(screen.getString(R.string.error_rate_merchant)));

        // Four stars for the merchant, then five stars on each product row, using freshly inflated
        // adapter views.
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.icoStar4));
        for (int i = 0; i < 2; i++) {
            products.getAdapter().getView(i, null, products).findViewById(R.id.icoStar5).performClick();
        }
        before = ShadowDialog.getLatestDialog();
        com.dorbetor.mobile.UserTaps.tap(screen.findViewById(R.id.btnSubmit));
        assertEquals("Thank you for rating order " + order.id + ".", messageAfter(before));
        assertTrue(order.rated);
        // The newest merchant rating, the last element of the list, must be the 4 just given.
        assertEquals(Integer.valueOf(4), MarketGiftsArea.merchantRatings.get(MarketGiftsArea.merchantRatings.size() - 1));
        // Product 33's recorded votes must be exactly [5].
        assertEquals(java.util.Arrays.asList(5), MarketGiftsArea.productRatings.get(33));
        // popupBtn2 on the thank-you message leads back to ActMarketPlace.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        assertEquals(ActMarketPlace.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** The server fails: its popup is closed, as a user does, and the screen stays. */
    private static void serverFails(String path) {
        // Every GET matching the path pattern answers 500 with an empty JSON body. Callers run
        // this before building the screen, so its first load hits it.
        backend.StubBackend.start().route("GET", path, req -> new backend.StubBackend.Reply(500, "{}"));
    }

    /**
     * Asserts that the first message shown is the generic error_server text, then taps popupBtn2
     * on that dialog's decor view to close it.
     */
    private static void closeMessage(android.app.Activity screen) {
        assertEquals(screen.getString(R.string.error_server), messageAfter(null));
        com.dorbetor.mobile.UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popupBtn2);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anOrderThatFailedToLoadTakesNoRating() {
        MarketGiftsArea.Order order = dispatchedOrder();
        order.received = "Y";
        serverFails("/order-details/*");
        ActAddRating screen = Robolectric.buildActivity(ActAddRating.class,
                new Intent(RuntimeEnvironment.getApplication(), ActAddRating.class).putExtra("orderId", order.id)).setup().get();
        closeMessage(screen);
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.icoStar4);
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnSubmit);
        // With the order never loaded, a star and Submit must neither mark the order rated nor
        // finish the screen.
        assertTrue(!order.rated && !screen.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void orderDetailsThatFailedToLoadOpenNothing() {
        MarketGiftsArea.Order order = dispatchedOrder();
        serverFails("/order-details/*");
        ActOrderDetails screen = Robolectric.buildActivity(ActOrderDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), ActOrderDetails.class).putExtra("orderId", order.id)).setup().get();
        closeMessage(screen);
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnMerchantLocation);
        com.dorbetor.mobile.UserTaps.tap(screen, R.id.btnContactMerchant);
        // Neither the location button nor the contact button may start an activity once loading
        // has failed.
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
        // After the error was closed, no popup may be left showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void productDetailsThatFailedToLoadSaySo() {
        serverFails("/product-details/*/*");
        ActProductDetails screen = Robolectric.buildActivity(ActProductDetails.class,
                at(ActProductDetails.class, "6.9000", "79.8550").putExtra("productId", 32)).setup().get();
        closeMessage(screen);
        // The closed error must leave the product screen open instead of finishing it.
        assertTrue(!screen.isFinishing());
    }
}
