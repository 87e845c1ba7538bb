/*
 * Robolectric tests of buying from a marketplace merchant against the stub backend: cart rows and
 * their quantity buttons, placing and paying an order, My orders, the delivery-range block and
 * confirming delivery with a PIN. setUp signs in customer 1001 and puts product 31 at quantity 2
 * and product 32 at quantity 3 in MarketGiftsArea's cart. Most tests therefore start from a
 * two-line cart with a subtotal of 765.00. With rice at 240.00, the two rice make 480.00, leaving
 * 285.00 for three coconuts. Outcomes are read from the shown dialog through message(), from
 * started Intents through nextStarted, and from MarketGiftsArea and PaymentsArea state.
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
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.UserTaps;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.Order;
import com.dorbetor.mobile.ui.market.phase2.ActCheckout;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.market.phase2.ActMerchantProduct;
import com.dorbetor.mobile.ui.market.phase2.ActOrderDetails;
import com.dorbetor.mobile.ui.merchant.ActPaymentSuccessPopUp;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MarketGiftsArea;
import backend.PaymentsArea;

/** Buying from a marketplace merchant: checkout and payment, the order in My orders, then confirming the delivered order with its PIN. */
@RunWith(RobolectricTestRunner.class)
public class MarketOrderTest {

    @Before
    public void setUp() {
        backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setAccessToken("token-1001");
        settings.setCustomerId(1001);
        // Product 31 becomes row 0 of the cart, the rice line, and product 32 becomes row 1.
        MarketGiftsArea.addToCart(31, "2");
        MarketGiftsArea.addToCart(32, "3");
    }

    /**
     * Waits for a showing dialog that has a tvMessage view, then returns its text; the one-element
     * array lets the lambda hand the dialog out. The waitFor result is not asserted, so if no such
     * dialog appears, the return line throws instead of failing an assertion.
     */
    static String message() {
        Dialog[] shown = new Dialog[1];
        waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.tvMessage) != null);
        return ((TextView) shown[0].findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080 x 1920, as UserTaps lays screens out
    public void checkoutPlacesTheOrderWhichIsPaidAndListedInMyOrders() throws Exception {
        // The returned payer id is used at the end to read the balance left after paying.
        String upid = AppTestSupport.payerWithDeviceKey(1001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCheckout.class)
                .putExtra("address", "12 Galle Road, Colombo").putExtra("latitude", "6.9000").putExtra("longitude", "79.8550");
        ActCheckout activity = Robolectric.buildActivity(ActCheckout.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.tvTotal);
        assertTrue(waitFor(() -> total.getText().length() > 0));
        assertEquals("765.00", ((TextView) activity.findViewById(R.id.tvSubTotal)).getText().toString());
        android.widget.EditText note = activity.findViewById(R.id.etDelNote);
        note.setText("Ring twice");
        // Tapping the note's remove control must empty the note field.
        com.dorbetor.mobile.UserTaps.tap(activity.getWindow().getDecorView(), R.id.remDelNote); // the note taken back
        assertEquals("", note.getText().toString());
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        // Placing the order goes straight to payment; the order id comes as a string extra and is
        // parsed to look the order up in MarketGiftsArea.orders.
        Intent payment = nextStarted(activity);
        assertEquals(ActPaymentUpper.class.getName(), payment.getComponent().getClassName());
        MarketGiftsArea.Order order = MarketGiftsArea.orders.get(Integer.parseInt(payment.getStringExtra("order_id")));
        assertEquals("12 Galle Road, Colombo", order.address);
        // The order keeps the checkout address, and the cart is emptied once it is placed.
        assertEquals(0, MarketGiftsArea.cart.size());

        ActPaymentUpper pay = Robolectric.buildActivity(ActPaymentUpper.class, payment).setup().get();
        // The payer starts with 10,000 shown as the available balance.
        assertTrue(waitFor(() -> ((TextView) pay.findViewById(R.id.avbl_balance)).getText().toString().contains("10,000")));
        android.widget.ImageView logo = pay.findViewById(R.id.ivPayToLogo); // the merchant's logo, loaded from the cart's address
        // At xxhdpi, 144 px is 48 dp times 3; the test also requires the logo to be shown and
        // loaded as a bitmap.
        assertTrue(waitFor(() -> UserTaps.laidOut(pay) && logo.isShown() && logo.getWidth() == 144 && logo.getHeight() == 144
                && logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        AppTestSupport.payThroughSummaryAndPin(pay, null); // the order's total, as checkout set it
        assertEquals(ActPaymentSuccessPopUp.class.getName(), nextStarted(pay).getComponent().getClassName());
        // The balance must drop by exactly the order's total, written with two decimals and no
        // grouping, so a total of 800 would leave "9200.00".
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f", 10000 - order.total.doubleValue()), PaymentsArea.balance(upid));
        assertEquals("AP", order.code); // paid: waits for the merchant

        // My orders lists it; it opens its details
        ActMarketPlace market = Robolectric.buildActivity(ActMarketPlace.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class).putExtra("loadMyOrders", "Y")).setup().get();
        ListView list = market.findViewById(R.id.lvOrders);
        // The list holds exactly one row, the order just paid for.
        assertTrue(waitFor(() -> UserTaps.laidOut(market) && list.getChildCount() == 1));
        View row = list.getChildAt(0);
        String shown = AppTestSupport.texts(row);
        // The row shows the OR- reference, the merchant's name and the same total text that
        // checkout displayed.
        assertTrue(shown, shown.contains("OR-" + order.id) && shown.contains("Green Leaf Cafe") && shown.contains(total.getText().toString()));
        UserTaps.tap(row.findViewById(R.id.orderItem));
        ActOrderDetails details = Robolectric.buildActivity(ActOrderDetails.class, nextStarted(market)).setup().get();
        android.widget.LinearLayout products = details.findViewById(R.id.lytProductList);
        // Waits until both product views are added and the reference matches the tapped order
        // before reading names.
        assertTrue(waitFor(() -> UserTaps.laidOut(details) && products.getChildCount() == 2
                && ("OR-" + order.id).equals(((TextView) details.findViewById(R.id.tvOrderRefId)).getText().toString())));
        String[] names = {"Red rice 1kg", "Coconut"}; // both products show, one under the other
        for (int i = 0; i < 2; i++) {
            TextView name = products.getChildAt(i).findViewById(R.id.tvProductName);
            assertEquals(names[i], name.getText().toString());
            // Each name must be shown, have a non-zero width and have some visible area, not just
            // carry the right text.
            assertTrue(names[i] + " is " + name.getWidth() + " wide", name.isShown() && name.getWidth() > 0
                    && name.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }

    /** The cart opened as a customer does: the market, its merchant, then the cart; once its two rows show. */
    private static ActCheckout cartOfTwoLines() {
        // The market is expected to list exactly one merchant, which is tapped to open its shop.
        ActMarketPlace market = Robolectric.buildActivity(ActMarketPlace.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class)).setup().get();
        ListView merchants = market.findViewById(R.id.lvMechants);
        assertTrue(waitFor(() -> UserTaps.laidOut(market) && merchants.getChildCount() == 1));
        UserTaps.tap(merchants.getChildAt(0).findViewById(R.id.merchantItem));
        ActMerchantProduct shop = Robolectric.buildActivity(ActMerchantProduct.class, nextStarted(market)).setup().get();
        // The cart badge counts lines, not units: two lines, although five units are in the cart.
        assertTrue(waitFor(() -> "2".equals(((TextView) shop.findViewById(R.id.tvCartItemCount)).getText().toString())));
        UserTaps.tap(shop, R.id.lytCart);
        ActCheckout checkout = Robolectric.buildActivity(ActCheckout.class, nextStarted(shop)).setup().get();
        ListView rows = checkout.findViewById(R.id.lvCartItems);
        TextView subTotal = checkout.findViewById(R.id.tvSubTotal);
        // Returns only after layout, with both rows present and the subtotal filled, so callers
        // can read rows by child index.
        assertTrue(waitFor(() -> UserTaps.laidOut(checkout) && rows.getChildCount() == 2 && subTotal.getText().length() > 0));
        return checkout;
    }

    @Test
    public void eachCartRowChangesItsQuantity() {
        ActCheckout checkout = cartOfTwoLines();
        ListView rows = checkout.findViewById(R.id.lvCartItems);
        TextView subTotal = checkout.findViewById(R.id.tvSubTotal);
        // 2 x 240.00 for rice + 285.00 for coconuts = 765.00.
        assertEquals("765.00", subTotal.getText().toString());
        for (int i = 0; i < 2; i++) { // both products can be had: each row offers its - and +
            View row = rows.getChildAt(i);
            String shown = AppTestSupport.texts(row);
            assertTrue(shown, row.findViewById(R.id.btnDeduct).isShown() && row.findViewById(R.id.btnAdd).isShown());
            assertTrue(shown, !shown.contains(checkout.getString(R.string.product_unavailable)));
        }
        TextView total = checkout.findViewById(R.id.tvTotal);
        String before = total.getText().toString();

        UserTaps.tap(rows.getChildAt(0).findViewById(R.id.btnAdd)); // one more of the rice, at 240.00
        // 765.00 + 240.00 = 1,005.00, shown with a grouping comma, and the list still has two
        // rows.
        assertTrue(waitFor(() -> UserTaps.laidOut(checkout) && "1,005.00".equals(subTotal.getText().toString()) && rows.getChildCount() == 2));
        assertEquals("3", ((TextView) rows.getChildAt(0).findViewById(R.id.tvItemQty)).getText().toString());
        // Commas are stripped before parsing; the total must rise by the same 240, so nothing else
        // in it changes with quantity.
        assertEquals(240, Double.parseDouble(total.getText().toString().replace(",", "")) - Double.parseDouble(before.replace(",", "")), 0.001);
    }

    /**
     * Reads the resource id that the ImageView's drawable was created from, which tells the
     * inactive minus icon from the active one.
     */
    private static int icon(View row, int id) {
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void minusAtItsLeastGreysOnlyItsOwnRow() {
        // Row 0 then shows quantity 1 rather than 3, so this call replaces the quantity set in
        // setUp.
        MarketGiftsArea.addToCart(31, "1"); // the first line at its least
        ActCheckout checkout = cartOfTwoLines();
        ListView rows = checkout.findViewById(R.id.lvCartItems);
        assertEquals(R.drawable.ico_om_qty_minus_inactive, icon(rows.getChildAt(0), R.id.btnDeduct));
        assertEquals(R.drawable.ico_om_qty_minus, icon(rows.getChildAt(1), R.id.btnDeduct));

        UserTaps.tap(rows.getChildAt(0).findViewById(R.id.btnDeduct)); // it goes no lower
        // The tap leaves row 0 at 1, and row 1's minus stays active.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.tvItemQty)).getText().toString());
        assertEquals(R.drawable.ico_om_qty_minus, icon(rows.getChildAt(1), R.id.btnDeduct)); // the second can still go down
    }

    @Test
    public void aSignedUpCustomersMyOrdersListsTheOrdersTheyPlaced() throws Exception {
        // Two orders that are not the new customer's: one for the seeded customer 1001 and one
        // with no customer.
        MarketGiftsArea.placeOrder("12 Galle Road, Colombo").customer = 1001; // the seeded customer's order
        MarketGiftsArea.addToCart(31, "1");
        MarketGiftsArea.placeOrder("12 Galle Road, Colombo"); // one taken with no customer signed in
        // A different customer signs up and logs in, so My orders must list only the two orders
        // placed below.
        AppTestSupport.signedUpAndLoggedIn("0764441122", "Strong@123");
        String[] placed = new String[2];
        for (int i = 0; i < 2; i++) {
            // Product 32 at quantity 1 and then 2, each placed through checkout as its own order.
            MarketGiftsArea.addToCart(32, String.valueOf(i + 1));
            ActCheckout checkout = Robolectric.buildActivity(ActCheckout.class, new Intent(RuntimeEnvironment.getApplication(), ActCheckout.class)
                    .putExtra("address", "3 Hill Street, Colombo").putExtra("latitude", "6.9000").putExtra("longitude", "79.8550")).setup().get();
            assertTrue(waitFor(() -> ((TextView) checkout.findViewById(R.id.tvTotal)).getText().length() > 0));
            checkout.findViewById(R.id.btnPlaceOrder).performClick();
            // Index 1 - i puts the second order at 0, in the order the list is expected to show
            // them.
            placed[1 - i] = "OR-" + nextStarted(checkout).getStringExtra("order_id"); // newest first
        }

        ActMarketPlace market = Robolectric.buildActivity(ActMarketPlace.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class).putExtra("loadMyOrders", "Y")).setup().get();
        ListView list = market.findViewById(R.id.lvOrders);
        // A count of exactly 2 shows that neither of the other customers' orders is listed.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        for (int i = 0; i < 2; i++) {
            View row = AppTestSupport.rowOnScreen(list, i);
            assertTrue(placed[i], row != null && AppTestSupport.texts(row).contains(placed[i]));
        }
    }

    @Test
    public void addressOutOfDeliveryRangeBlocksTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCheckout.class)
                .putExtra("address", "Temple Road, Kandy").putExtra("latitude", "7.2906").putExtra("longitude", "80.6337");
        ActCheckout activity = Robolectric.buildActivity(ActCheckout.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.tvTotal);
        assertTrue(waitFor(() -> total.getText().length() > 0));
        // The Kandy position is out of range: placing is refused with a message, and no order is
        // created from the setUp cart.
        activity.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("The merchant does not deliver to this address.", message());
        assertEquals(0, MarketGiftsArea.orders.size());
    }

    /**
     * Passes a models Order carrying only the id; as a putExtra argument, Order must be
     * Serializable or Parcelable.
     */
    private static ActOrderConfirmPIN confirmScreen(MarketGiftsArea.Order placed) {
        Order order = new Order();
        order.setId(String.valueOf(placed.id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActOrderConfirmPIN.class).putExtra("order", order);
        return Robolectric.buildActivity(ActOrderConfirmPIN.class, intent).setup().get();
    }

    private static void enter(ActOrderConfirmPIN activity, String pin) {
        com.dorbetor.mobile.AppTestSupport.enterPin(activity, pin);
    }

    @Test
    public void orderIsConfirmedWithItsPin() {
        MarketGiftsArea.Order placed = MarketGiftsArea.placeOrder("12 Galle Road, Colombo");
        ActOrderConfirmPIN activity = confirmScreen(placed);
        enter(activity, "9"); // a slip, taken back with the keypad's delete key
        // The keypad's back key removes the slipped "9", so the real PIN entered next stands
        // alone.
        com.dorbetor.mobile.UserTaps.tap(activity, R.id.button_security_back);
        enter(activity, placed.pin);
        assertEquals("Order " + placed.id + " is confirmed as delivered.", message());
        assertEquals("DELIVERED", placed.status);
        // Dismissing the confirmation dialog leads back to the marketplace.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtn2).performClick();
        assertEquals(ActMarketPlace.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void wrongPinLeavesTheOrderOpen() {
        MarketGiftsArea.Order placed = MarketGiftsArea.placeOrder("12 Galle Road, Colombo");
        ActOrderConfirmPIN activity = confirmScreen(placed);
        // Uses whichever of "0000" and "1111" differs from the real PIN, so the entry is wrong
        // whatever PIN was generated.
        enter(activity, placed.pin.equals("0000") ? "1111" : "0000");
        assertEquals("The confirmation PIN is wrong.", message());
        // The order stays PLACED after the refusal.
        assertEquals("PLACED", placed.status);
    }

    @Test
    public void aConfirmationAnsweredWithAnEmptyBodyShowsAServerError() {
        MarketGiftsArea.Order placed = MarketGiftsArea.placeOrder("12 Galle Road, Colombo");
        // Routed before the screen is built; even a 200 reply is treated as a server error when
        // its body has no result.
        backend.StubBackend.start().route("POST", "/confirm-order", req -> new backend.StubBackend.Reply(200, "{}")); // no result in the answer
        ActOrderConfirmPIN activity = confirmScreen(placed);
        enter(activity, placed.pin);
        assertEquals(activity.getString(R.string.error_server), message());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCartThatFailedToLoadOpensNothing() {
        backend.StubBackend.start().route("GET", "/cart/*/*/*", req -> new backend.StubBackend.Reply(500, "{}")); // the server fails
        ActCheckout checkout = Robolectric.buildActivity(ActCheckout.class, new Intent(RuntimeEnvironment.getApplication(), ActCheckout.class)
                .putExtra("address", "12 Galle Road, Colombo").putExtra("latitude", "6.9000").putExtra("longitude", "79.8550")).setup().get();
        // The server error shows as soon as the cart's load fails; popupBtn2 dismisses it.
        assertEquals(checkout.getString(R.string.error_server), message());
        UserTaps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popupBtn2);
        UserTaps.tap(checkout, R.id.btnContinueShopping);
        UserTaps.tap(checkout, R.id.btnChangeDA);
        // After a failed load, neither continue shopping nor change address starts an activity.
        assertEquals(null, org.robolectric.Shadows.shadowOf(checkout).getNextStartedActivity());
    }
}
