/*
 * Runs a checkout screen for a market cart. On resume it fetches the cart from the server for the
 * delivery location given in the launching intent, then fills the totals, the customer fields and
 * a list of cart rows. The inner row adapter changes quantities or removes items through server
 * calls that end in a fresh cart load. Placing an order validates the loaded cart and inputs,
 * posts the order, and opens a payment screen. The cartResponse and shouldReloadCart fields are
 * shared state: buttons needing merchant data wait for a loaded cart, and the flag decides whether
 * onResume reloads.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.CartItem;
import com.dorbetor.mobile.models.market.phase2.CartResponse;
import com.dorbetor.mobile.models.market.phase2.ItemQuantityRequest;
import com.dorbetor.mobile.models.market.phase2.NoOfItemsResponse;
import com.dorbetor.mobile.models.market.phase2.PlaceOrderRequest;
import com.dorbetor.mobile.models.market.phase2.PlaceOrderResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen state lives in fields shared by the click handlers, the response callbacks and the inner
 * adapter; every server call shows progress before the request and hides it first thing in its
 * callback.
 */
public class ActCheckout extends ActCommon {
    private TextView clearCartButton;
    private TextView changeAddressButton;
    private TextView placeOrderButton;

    private EditText customerNameInput;
    private EditText contactNoInput;
    private EditText deliveryNoteInput;

    private ImageView removeCustNameIcon;
    private ImageView removeContactNoIcon;
    private ImageView removeDelNoteIcon;

    private TextView subTotalView;
    private TextView deliveryChargeView;
    private TextView totalView;
    private TextView deliveryAddressView;

    private RelativeLayout continueShoppingLayout;
    private ImageView continueShoppingIcon;
    private TextView continueShoppingLabel;

    private ListView cartListView;
    /**
     * Replaced on every successful cart load by a fresh mutable copy of the response's item array,
     * which is handed to a new adapter rather than updating the old one.
     */
    private ArrayList<CartItem> cartItems;

    /**
     * Delivery location taken from the launching intent; it builds the cart URL, goes into the
     * order request, and is passed on when the user continues shopping.
     */
    private String deliveryAddress;
    private String deliveryLongitude;
    private String deliveryLatitude;
    /**
     * Defaults to 0 when the launching intent carries no locationId extra.
     */
    private int locationId;

    /**
     * Starts true so the first onResume loads the cart. Paths that end on a dialog (cart cleared,
     * last item removed, server error message, cart error on checkout) set it false, and onResume
     * then skips loadCart.
     */
    private boolean shouldReloadCart = true;
    /**
     * Customer name and contact are filled from the server only while this is true, so reloads
     * after a quantity change keep what the user typed; it is cleared only after a load has
     * already set the totals.
     */
    private boolean firstCartLoad = true;

    /**
     * Last cart parsed from the server, or null before the first load and after a load whose
     * envelope was not a success.
     */
    private CartResponse cartResponse;

    /**
     * Needs cartResponse, so this does nothing until a cart load has succeeded. The new address
     * takes effect when onResume reloads the cart.
     */
    private void openDeliveryLocations() {
        if (cartResponse == null) {
            return;
        }
        Intent intent = new Intent(this, ActDeliveryLocations.class);
        intent.putExtra("changeDelLocation", "Y");
        intent.putExtra("merchantId", cartResponse.getMerchantId());
        intent.putExtra("merchantBranchId", cartResponse.getMerchantBranchId());
        startActivity(intent);
    }

    /**
     * Sends a DELETE to the clear-cart URL with the account token. A non-200 status shows a
     * generic server error without reading the body; a 200 with a non-success envelope reads the
     * error object and picks a connection dialog, the server's message or the generic error, in
     * that order.
     */
    private void clearCart() {
        String url = app.getSettings().getClearCartUrl();
        String token = AccountHelper.getSettingValue(ActCheckout.this);

        showProgress(true);

        app.getApiClient(ActCheckout.this).delete(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String responseString, int responseCode) {
                showProgress(false);

                if (responseCode != 200) {
                    showMessage(
                            getString(R.string.error),
                            getString(R.string.error_server),
                            MessageType.ERROR,
                            getString(R.string.close)
                    );
                } else {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(responseString, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        // Stops onResume from reloading the cart that was just cleared.
                        shouldReloadCart = false;

                        // 1078 is the same request code onActivityResult checks; a RESULT_OK there
                        // opens the market place screen.
                        showInfoDialog(
                                getString(R.string.success),
                                "",
                                MessageType.SUCCESS,
                                1078,
                                getString(R.string.err_continue)
                        );
                    } else {
                        // Error details sit in the envelope's responseObject; the code is compared
                        // as a string, so "504" matches but a numeric 504 only does if it
                        // serialises to that text.
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(
                                    getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    getString(R.string.close)
                            );
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(
                                    getString(R.string.error),
                                    ipayError.getErrorMessage(),
                                    MessageType.ERROR,
                                    getString(R.string.close)
                            );
                        } else {
                            showMessage(
                                    getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR,
                                    getString(R.string.close)
                            );
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing until a cart load has succeeded, because every merchant extra comes from
     * cartResponse.
     */
    private void continueShopping() {
        if (cartResponse == null) {
            return;
        }
        Intent intent = new Intent(this, ActMerchantProduct.class);
        // CLEAR_TOP finishes any activities above an existing product screen in the task, so the
        // user returns to it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("merchantId", cartResponse.getMerchantId());
        intent.putExtra("merchantBranchId", cartResponse.getMerchantBranchId());
        intent.putExtra("merchantName", cartResponse.getMerchantName());
        intent.putExtra("contactNo", cartResponse.getMerchantContactNo());

        // The branch name is sent only when the flag is exactly "Y"; any other value, including
        // lowercase "y", leaves the extra out.
        if (cartResponse.getIsDefaultMerchantBranch().equals("Y")) {
            intent.putExtra("branchName", cartResponse.getMerchantBranchName());
        }

        intent.putExtra("merchantLong", cartResponse.getMerchantLongitude());
        intent.putExtra("merchantLat", cartResponse.getMerchantLatitude());
        // The current delivery location travels with the intent so the product screen keeps
        // shopping for the same address.
        intent.putExtra("address", deliveryAddress);
        intent.putExtra("longitude", deliveryLongitude);
        intent.putExtra("latitude", deliveryLatitude);
        intent.putExtra("locationId", locationId);
        // Marks the launch as a return from checkout.
        intent.putExtra("continueShopping", "Y");
        startActivity(intent);
    }

    /**
     * Fetches the cart for the current delivery location and redraws the screen from it. The body
     * is parsed into the envelope before the status is checked, so both the success and failure
     * branches read the same responseObject.
     */
    private void loadCart() {
        String url = app.getSettings().getCartUrl(deliveryLatitude, deliveryLongitude, deliveryAddress);
        String token = AccountHelper.getSettingValue(ActCheckout.this);

        showProgress(true);

        app.getApiClient(ActCheckout.this).get(
                null,
                url,
                token,
                new ResponseListener() {
                    @Override
                    public void onResponse(String responseString, int responseCode) {
                        showProgress(false);

                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(responseString, IpayResponseObject.class);

                        // On a 200 every failure inside the try, whether a null cart, a missing
                        // field or a bad amount, ends in the catch, which decides the message from
                        // the envelope.
                        if (responseCode == 200) {
                            try {
                                // An error envelope gives no cart: the null falls into the catch
                                // below, which shows the error, and the buttons ignore taps.
                                cartResponse = ResponseCode.success.matches(responseObject.getResponseCode())
                                        ? gson.fromJson(responseObject.getResponseObject().toString(), CartResponse.class) : null;

                                // Totals come straight from the server; nothing here sums the item
                                // amounts.
                                subTotalView.setText(MoneyFormat.formatAmount(cartResponse.getSubTotal()));
                                deliveryChargeView.setText(MoneyFormat.formatAmount(cartResponse.getDeliveryCharge()));
                                totalView.setText(MoneyFormat.formatAmount(cartResponse.getTotal()));

                                if (firstCartLoad) {
                                    firstCartLoad = false;

                                    customerNameInput.setText(cartResponse.getCustomerName());
                                    // Moves the cursor to the end of the prefilled name so typing
                                    // appends to it.
                                    customerNameInput.setSelection(customerNameInput.getText().toString().length());
                                    contactNoInput.setText(cartResponse.getCustomerContactNo());
                                }

                                // The address shown is the intent extra, not a value from the cart
                                // response.
                                deliveryAddressView.setText(deliveryAddress);

                                // A new list and adapter are built on each load; fitListViewHeight
                                // runs after setAdapter so it works on the new rows.
                                cartItems = new ArrayList<>(Arrays.asList(cartResponse.getCartItems()));
                                CartItemAdapter itemAdapter = new CartItemAdapter(ActCheckout.this, R.layout.om_cart_item, cartItems);
                                cartListView.setAdapter(itemAdapter);
                                fitListViewHeight(cartListView);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if (ipayError.getErrorMessage() != null) {
                                    shouldReloadCart = false;

                                    showMessage(
                                            getString(R.string.error),
                                            ipayError.getErrorMessage(),
                                            MessageType.ERROR,
                                            getString(R.string.close)
                                    );
                                } else {
                                    showMessage(
                                            getString(R.string.error),
                                            getString(R.string.error_server),
                                            MessageType.ERROR,
                                            getString(R.string.close)
                                    );
                                }
                            }
                        } else {
                            // A non-200 status still carries an envelope here; error code "504"
                            // shows the connection dialog with request code 1012, then the server
                            // message is preferred over the generic text.
                            IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                showInfoDialog(
                                        getString(R.string.oops),
                                        getString(R.string.error_internet_connection),
                                        MessageType.CONNECTION,
                                        1012,
                                        getString(R.string.close)
                                );
                            } else if (ipayError.getErrorMessage() != null) {
                                showMessage(
                                        getString(R.string.error),
                                        ipayError.getErrorMessage(),
                                        MessageType.ERROR,
                                        getString(R.string.close)
                                );
                            } else {
                                showMessage(
                                        getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR,
                                        getString(R.string.close)
                                );
                            }
                        }
                    }
                }
        );
    }

    /**
     * Must run before the first onResume, since loadCart builds its URL from these fields.
     */
    private void readIntentExtras() {
        deliveryAddress = getIntent().getStringExtra("address");
        deliveryLongitude = getIntent().getStringExtra("longitude");
        deliveryLatitude = getIntent().getStringExtra("latitude");
        // getIntExtra returns 0 when the extra is missing.
        locationId = getIntent().getIntExtra("locationId", 0);
    }

    private void bindViews() {
        clearCartButton = (TextView) findViewById(R.id.btnClearCart);
        subTotalView = (TextView) findViewById(R.id.tvSubTotal);
        deliveryChargeView = (TextView) findViewById(R.id.tvDeliveryCharge);
        totalView = (TextView) findViewById(R.id.tvTotal);
        deliveryAddressView = (TextView) findViewById(R.id.tvDelAddr);
        changeAddressButton = (TextView) findViewById(R.id.btnChangeDA);
        placeOrderButton = (TextView) findViewById(R.id.btnPlaceOrder);
        customerNameInput = (EditText) findViewById(R.id.etCustomerName);
        contactNoInput = (EditText) findViewById(R.id.etContactNo);
        deliveryNoteInput = (EditText) findViewById(R.id.etDelNote);
        removeCustNameIcon = (ImageView) findViewById(R.id.remCustName);
        removeContactNoIcon = (ImageView) findViewById(R.id.remContactNo);
        removeDelNoteIcon = (ImageView) findViewById(R.id.remDelNote);
        continueShoppingLayout = (RelativeLayout) findViewById(R.id.btnContinueShopping);
        cartListView = (ListView) findViewById(R.id.lvCartItems);
        continueShoppingIcon = (ImageView) findViewById(R.id.icoCS);
        continueShoppingLabel = (TextView) findViewById(R.id.lblCS);

        // The clear icons start hidden; the watchers added in setupListeners show each one once
        // its field holds non-blank text.
        removeCustNameIcon.setVisibility(View.GONE);
        removeContactNoIcon.setVisibility(View.GONE);
        removeDelNoteIcon.setVisibility(View.GONE);
    }

    /**
     * Checks run in order and stop at the first failure: no loaded cart (silent false), a
     * cart-level error from the server, empty name, empty contact, then contact format. Each
     * failure except the first shows a message or field error and moves focus to the offending
     * input.
     */
    private boolean validateCheckout() {
        if (cartResponse == null) {
            return false;
        }
        // A cart-level error blocks the order before any input is checked, and suppresses the
        // reload so the message is not replaced by a fresh load.
        if (cartResponse.hasError()) {
            shouldReloadCart = false;

            showMessage(
                    "Sorry",
                    cartResponse.getErrorMessage(),
                    MessageType.ERROR,
                    getString(R.string.close)
            );

            return false;
        } else {
            if (isEditTextEmpty(customerNameInput)) {
                showMessage(
                        getString(R.string.error),
                        getString(R.string.error_set_customer_name),
                        MessageType.ERROR,
                        getString(R.string.close)
                );
                // Focus is cleared and then requested again so it lands on this field even if it
                // already held focus.
                customerNameInput.clearFocus();
                customerNameInput.requestFocus();

                return false;
            } else if (isEditTextEmpty(contactNoInput)) {
                showMessage(
                        getString(R.string.error),
                        getString(R.string.please_enter_contact),
                        MessageType.ERROR,
                        getString(R.string.close)
                );
                contactNoInput.clearFocus();
                contactNoInput.requestFocus();

                return false;
            } else {
                String contactNo = getEditTextValue(contactNoInput);

                // The contact must be at least 10 characters, start with "07" and hold only
                // digits. For example "0712345678" passes; "712345678" fails on length and prefix;
                // "071-2345678" fails the digit pattern. No upper length limit is applied.
                if (contactNo.length() < 10 || !contactNo.startsWith("07") || !contactNo.matches("[0-9]+")) {
                    // The format error is shown inline on the field rather than in a dialog.
                    contactNoInput.setError(getString(R.string.invalid_contact_number));
                    contactNoInput.clearFocus();
                    contactNoInput.requestFocus();

                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Requires a loaded cartResponse; the place-order click only calls this after validateCheckout
     * returned true, which rules out null. Totals and delivery values are copied from the cart as
     * loaded, not recomputed.
     */
    private void placeOrder() {
        final PlaceOrderRequest placeOrderRequest = new PlaceOrderRequest();
        placeOrderRequest.setCartId(cartResponse.getId());
        placeOrderRequest.setTotal(cartResponse.getTotal());
        placeOrderRequest.setDeliveryCharge(cartResponse.getDeliveryCharge());
        placeOrderRequest.setContactNo(getEditTextValue(contactNoInput));
        placeOrderRequest.setDeliveryAddress(deliveryAddress);
        placeOrderRequest.setDeliveryLatitude(deliveryLatitude);
        placeOrderRequest.setDeliveryLongitude(deliveryLongitude);
        placeOrderRequest.setDeliveryDistance(cartResponse.getDeliveryDistance());
        // An empty delivery note is sent as null rather than as an empty string.
        placeOrderRequest.setDeliveryNote(isEditTextEmpty(deliveryNoteInput) ? null : getEditTextValue(deliveryNoteInput));
        placeOrderRequest.setCustomerName(getEditTextValue(customerNameInput));

        String url = app.getSettings().getPlaceOrderUrl();
        String token = AccountHelper.getSettingValue(ActCheckout.this);

        showProgress(true);

        // Posts the order with NORMAL priority. On success the payment screen is opened and this
        // activity stays on the back stack.
        app.getApiClient(ActCheckout.this).post(
                placeOrderRequest,
                url,
                token,
                new ResponseListener() {
                    @Override
                    public void onResponse(String responseString, int responseCode) {
                        showProgress(false);

                        if (responseCode == 200) {
                            Gson gson = new Gson();
                            IpayResponseObject responseObject = gson.fromJson(responseString, IpayResponseObject.class);
                            // The order id comes from the envelope's responseObject; unlike the
                            // other calls this one has no "504" connection branch.
                            if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                                PlaceOrderResponse placeOrderResponse = gson.fromJson(responseObject.getResponseObject().toString(), PlaceOrderResponse.class);

                                Intent intent;

                                // API 23 (Marshmallow) and above use ActPaymentUpper, older
                                // versions ActPaymentLower; both get the same extras.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    intent = new Intent(ActCheckout.this, ActPaymentUpper.class);
                                } else {
                                    intent = new Intent(ActCheckout.this, ActPaymentLower.class);
                                }

                                intent.putExtra("payee_type", PayeeTypes.Online_Order.name());
                                intent.putExtra("id", cartResponse.getMerchantId());
                                intent.putExtra("name", cartResponse.getMerchantName());
                                intent.putExtra("logo", cartResponse.getMerchantLogo());
                                // The total is turned into a string first, so a total of 1250.5
                                // becomes "1250.5" before formatTwoDecimals formats it for the
                                // payment screen.
                                intent.putExtra("amount", MoneyFormat.formatTwoDecimals(String.valueOf(cartResponse.getTotal())));
                                intent.putExtra("order_id", placeOrderResponse.getOrderId());
                                intent.putExtra("branch_id", cartResponse.getMerchantBranchId());
                                // Tells the payment screen the payment comes from a cart order.
                                intent.putExtra("cart_place_order", "Y");

                                startActivity(intent);
                            } else {
                                IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if (ipayError.getErrorMessage() != null) {
                                    showMessage(
                                            getString(R.string.error),
                                            ipayError.getErrorMessage(),
                                            MessageType.ERROR,
                                            getString(R.string.close)
                                    );
                                } else {
                                    showMessage(
                                            getString(R.string.error),
                                            getString(R.string.error_server),
                                            MessageType.ERROR,
                                            getString(R.string.close)
                                    );
                                }
                            }
                        } else {
                            showMessage(
                                    getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR,
                                    getString(R.string.close)
                            );
                        }
                    }
                },
                RequestPriority.NORMAL
        );
    }

    /**
     * Must run after bindViews, because every listener is attached to a bound view.
     */
    private void setupListeners() {
        clearCartButton.setOnClickListener(view -> onClearCartClicked(view));

        changeAddressButton.setOnClickListener(view -> onChangeAddressClicked(view));

        continueShoppingLayout.setOnClickListener(view -> onContinueShoppingClicked(view));

        // The hint shows only while the note is focused and empty; on any other focus change it is
        // blanked. Focusing an empty note shows the hint, and leaving it blanks the hint again
        // even if it is still empty.
        deliveryNoteInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if (isEditTextEmpty(deliveryNoteInput)) {
                        deliveryNoteInput.setHint(getString(R.string.enter_delivery_note));
                        deliveryNoteInput.setHintTextColor(
                                ContextCompat.getColor(ActCheckout.this, R.color.hint_color));
                        return;
                    }
                }
                deliveryNoteInput.setHint("");
            }
        });

        // validateCheckout runs first so placeOrder never sees a null cart or invalid inputs.
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateCheckout()) {
                    placeOrder();
                }
            }
        });

        // Each watcher toggles the clear icon of its own field; see addClearIconWatcher.
        addClearIconWatcher(customerNameInput);
        addClearIconWatcher(contactNoInput);
        addClearIconWatcher(deliveryNoteInput);
    }

    /**
     * Confirmation before clearing the whole cart. Touches outside do not close it; Yes starts the
     * clear request and dismisses, No only dismisses.
     */
    private void showClearCartDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getWindow can be null, so the background is set only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    ContextCompat.getDrawable(this, R.drawable.dialog_box));
        }

        // Uses the same layout as the remove-item dialog, with the icon hidden and the green and
        // red buttons used for Yes and No.
        dialog.setContentView(R.layout.dialog_online_market);

        ImageView iconImageView = (ImageView) dialog.findViewById(R.id.ivInfoIcon);
        TextView messageTextView = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView greenButton = (TextView) dialog.findViewById(R.id.btnGreen);
        TextView redButton = (TextView) dialog.findViewById(R.id.btnRed);

        iconImageView.setVisibility(View.GONE);
        messageTextView.setText(getString(R.string.alert_clear_cart));
        greenButton.setText(getString(R.string.yes));
        redButton.setText(getString(R.string.no));

        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dialog closes; its progress and result are shown
                // by clearCart's callback.
                clearCart();

                dialog.dismiss();
            }
        });

        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Inner class, so its server calls use the activity's app, progress, messages, loadCart and
     * shouldReloadCart directly. The holder field is overwritten on each getView call, which is
     * why the quantity handlers read the holder back from the tapped row's tag.
     */
    class CartItemAdapter extends ArrayAdapter {
        private ViewHolder holder = null;
        private ArrayList<CartItem> items;
        private int layoutId;
        private ActCheckout activity;

        public CartItemAdapter(Context context, int layoutResourceId, ArrayList<CartItem> data) {
            super(context, layoutResourceId, data);
            // The context must be an ActCheckout; any other context makes this cast throw a
            // ClassCastException.
            activity = (ActCheckout) context;
            layoutId = layoutResourceId;
            items = data;
        }

        /**
         * Caches one row's views; getView stores it as the row's tag, and the quantity handlers
         * read it back from there.
         */
        public class ViewHolder {
            TextView productTitleView;
            TextView productStatusView;
            TextView priceView;
            TextView itemQtyView;
            TextView itemUnitView;
            TextView amountView;
            ImageView removeButton;
            LinearLayout changeQtyLayout;
            ImageView deductButton;
            ImageView addButton;
            TextView underlineView;
        }

        /**
         * Sends a PUT with the new quantity as text; String.valueOf on a double gives "2.0" for 2.
         * On success the whole cart is reloaded, so the row icons set just before the call are
         * redrawn from server data.
         */
        private void updateQuantity(int cartItemId, double quantity) {
            final ItemQuantityRequest itemQtyReq = new ItemQuantityRequest();
            itemQtyReq.setQuantity(String.valueOf(quantity));

            String url = app.getSettings().getCartItemQuantityUrl(cartItemId);
            String token = AccountHelper.getSettingValue(ActCheckout.this);

            showProgress(true);

            app.getApiClient(ActCheckout.this).put(
                    itemQtyReq,
                    url,
                    token,
                    new ResponseListener() {
                        @Override
                        public void onResponse(String responseString, int responseCode) {
                            showProgress(false);

                            if (responseCode != 200) {
                                showMessage(
                                        getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR,
                                        getString(R.string.close)
                                );
                            } else {
                                Gson gson = new Gson();
                                IpayResponseObject responseObject = gson.fromJson(responseString, IpayResponseObject.class);
                                if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                                    loadCart();
                                } else {
                                    IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                    // Same error choice as the other calls: "504" gives the
                                    // connection dialog, then the server message, then the generic
                                    // error.
                                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                        showInfoDialog(
                                                getString(R.string.oops),
                                                getString(R.string.error_internet_connection),
                                                MessageType.CONNECTION,
                                                1012,
                                                getString(R.string.close)
                                        );
                                    } else if (ipayError.getErrorMessage() != null) {
                                        showMessage(
                                                getString(R.string.error),
                                                ipayError.getErrorMessage(),
                                                MessageType.ERROR,
                                                getString(R.string.close)
                                        );
                                    } else {
                                        showMessage(
                                                getString(R.string.error),
                                                getString(R.string.error_server),
                                                MessageType.ERROR,
                                                getString(R.string.close)
                                        );
                                    }
                                }
                            }
                        }
                    },
                    RequestPriority.NORMAL
            );
        }

        /**
         * The new quantity is the current one plus the item's step, sent only if it stays within
         * the per-order maximum. With quantity 1, step 0.5 and max 2 the result is 1.5, plus stays
         * active and 1.5 is sent; at quantity 2 the result 2.5 exceeds the max, so plus turns
         * inactive and nothing is sent.
         */
        private void increaseQuantity(CartItem cartItem, View view) {
            ViewHolder holder = (ViewHolder) ((View) view.getParent().getParent()).getTag(); // the tapped row
            double quantity = cartItem.getQuantity() + cartItem.getQuantityIncreasingValue();

            if (quantity <= cartItem.getMaxQuantityPerOrder()) {
                quantity = cartItem.getQuantity() + cartItem.getQuantityIncreasingValue();

                // Plus turns inactive once the new quantity equals the maximum exactly; any value
                // below keeps it active.
                if (quantity < cartItem.getMaxQuantityPerOrder()) {
                    holder.addButton.setImageResource(R.drawable.ico_om_qty_plus);
                } else if (quantity == cartItem.getMaxQuantityPerOrder()) {
                    holder.addButton.setImageResource(R.drawable.ico_om_qty_plus_inactive);
                }

                // Minus is reactivated from the limits alone, not the current quantity: with max
                // 5, step 1 and min 1, 4 > 1, so it turns active.
                if ((cartItem.getMaxQuantityPerOrder() - cartItem.getQuantityIncreasingValue()) > cartItem.getMinQuantityPerOrder()) {
                    holder.deductButton.setImageResource(R.drawable.ico_om_qty_minus);
                }

                updateQuantity(cartItem.getId(), quantity);
            } else {
                holder.addButton.setImageResource(R.drawable.ico_om_qty_plus_inactive);
            }
        }

        /**
         * Mirror of increaseQuantity: the current quantity less the step, sent only if it is still
         * at least the per-order minimum. With quantity 2, step 1 and min 1 the result 1 equals
         * the minimum, so minus turns inactive and 1.0 is sent.
         */
        private void decreaseQuantity(CartItem cartItem, View view) {
            ViewHolder holder = (ViewHolder) ((View) view.getParent().getParent()).getTag(); // the tapped row
            double quantity = cartItem.getQuantity() - cartItem.getQuantityIncreasingValue();

            if (quantity >= cartItem.getMinQuantityPerOrder()) {
                quantity = cartItem.getQuantity() - cartItem.getQuantityIncreasingValue();

                if (quantity > cartItem.getMinQuantityPerOrder()) {
                    holder.deductButton.setImageResource(R.drawable.ico_om_qty_minus);
                } else if (quantity == cartItem.getMinQuantityPerOrder()) {
                    holder.deductButton.setImageResource(R.drawable.ico_om_qty_minus_inactive);
                }

                // Plus is reactivated when one step above the minimum is still below the maximum;
                // with min 1, step 1 and max 5, 2 < 5 holds.
                if ((cartItem.getMinQuantityPerOrder() + cartItem.getQuantityIncreasingValue()) < cartItem.getMaxQuantityPerOrder()) {
                    holder.addButton.setImageResource(R.drawable.ico_om_qty_plus);
                }

                updateQuantity(cartItem.getId(), quantity);
            } else {
                holder.deductButton.setImageResource(R.drawable.ico_om_qty_minus_inactive);
            }
        }

        /**
         * Deletes one cart item and reads the remaining count from the response. Zero remaining
         * suppresses the reload and shows the success dialog with request code 1078, which can
         * lead on to the market place screen; any other count reloads the cart to redraw rows and
         * totals.
         */
        private void removeItemFromCart(int cartItemId) {
            String url = app.getSettings().getRemoveCartItemUrl(cartItemId);
            String token = AccountHelper.getSettingValue(ActCheckout.this);

            showProgress(true);

            app.getApiClient(ActCheckout.this).delete(
                    null,
                    url,
                    token,
                    new ResponseListener() {
                        @Override
                        public void onResponse(String responseString, int responseCode) {
                            showProgress(false);

                            if (responseCode == 200) {
                                Gson gson = new Gson();
                                IpayResponseObject responseObject = gson.fromJson(responseString, IpayResponseObject.class);
                                if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                                    NoOfItemsResponse noOfItemsResponse = gson.fromJson(responseObject.getResponseObject().toString(), NoOfItemsResponse.class);
                                    // Only an exact count of 0 counts as an emptied cart; any
                                    // other value reloads.
                                    if (noOfItemsResponse.getNoOfItems() == 0) {
                                        shouldReloadCart = false;

                                        showInfoDialog(
                                                getString(R.string.success),
                                                getString(R.string.cart_cleared),
                                                MessageType.SUCCESS,
                                                1078,
                                                getString(R.string.err_continue)
                                        );
                                    } else {
                                        loadCart();
                                    }
                                } else {
                                    IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                        showInfoDialog(
                                                getString(R.string.oops),
                                                getString(R.string.error_internet_connection),
                                                MessageType.CONNECTION,
                                                1012,
                                                getString(R.string.close)
                                        );
                                    } else if (ipayError.getErrorMessage() != null) {
                                        showMessage(
                                                getString(R.string.error),
                                                ipayError.getErrorMessage(),
                                                MessageType.ERROR,
                                                getString(R.string.close)
                                        );
                                    } else {
                                        showMessage(
                                                getString(R.string.error),
                                                getString(R.string.error_server),
                                                MessageType.ERROR,
                                                getString(R.string.close)
                                        );
                                    }
                                }
                            } else {
                                showMessage(
                                        getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR,
                                        getString(R.string.close)
                                );
                            }
                        }
                    }
            );
        }

        /**
         * Same dialog layout and button roles as showClearCartDialog; the item id is captured by
         * the Yes handler and passed to removeItemFromCart when tapped.
         */
        private void showRemoveItemDialog(int cartItemId) {
            final Dialog dialog = new Dialog(ActCheckout.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(
                        ContextCompat.getDrawable(ActCheckout.this, R.drawable.dialog_box));
            }

            dialog.setContentView(R.layout.dialog_online_market);

            ImageView iconImageView = (ImageView) dialog.findViewById(R.id.ivInfoIcon);
            TextView messageTextView = (TextView) dialog.findViewById(R.id.tvMsg);
            TextView greenButton = (TextView) dialog.findViewById(R.id.btnGreen);
            TextView redButton = (TextView) dialog.findViewById(R.id.btnRed);

            iconImageView.setVisibility(View.GONE);
            messageTextView.setText(getString(R.string.alert_remove_item));
            greenButton.setText(getString(R.string.yes));
            redButton.setText(getString(R.string.no));

            greenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItemFromCart(cartItemId);

                    dialog.dismiss();
                }
            });

            redButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * Inflates a fresh row on every call and ignores the recycled row, so each row gets its
         * own new ViewHolder stored as its tag. Icons are set to inactive only at the limits;
         * otherwise they are left as inflated.
         */
        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(layoutId, parent, false);

            if (null != view) {
                holder = new ViewHolder();

                holder.productTitleView = (TextView) view.findViewById(R.id.tvProductTitle);
                holder.productStatusView = (TextView) view.findViewById(R.id.tvProductStatus);
                holder.priceView = (TextView) view.findViewById(R.id.tvPrice);
                holder.itemQtyView = (TextView) view.findViewById(R.id.tvItemQty);
                holder.itemUnitView = (TextView) view.findViewById(R.id.tvItemUnit);
                holder.amountView = (TextView) view.findViewById(R.id.tvAmount);
                holder.changeQtyLayout = (LinearLayout) view.findViewById(R.id.lytChangeQty);
                holder.removeButton = (ImageView) view.findViewById(R.id.btnRemove);
                holder.deductButton = (ImageView) view.findViewById(R.id.btnDeduct);
                holder.addButton = (ImageView) view.findViewById(R.id.btnAdd);
                holder.underlineView = (TextView) view.findViewById(R.id.tvUnderline);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final CartItem cartItem = items.get(position);

            holder.productTitleView.setText(cartItem.getProductName());

            // Quantity controls show only when availability is "IS", the product is active ("Y")
            // and its status is "A"; otherwise the status text shows and the controls become
            // INVISIBLE, keeping their space in the row.
            if (cartItem.getProductAvailabilityStatus().equals("IS")
                && cartItem.getIsActiveProduct().equals("Y")
                    && cartItem.getProductStatus().equals("A")
            ) {
                holder.productStatusView.setVisibility(View.GONE);
                holder.changeQtyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.productStatusView.setVisibility(View.VISIBLE);
                holder.changeQtyLayout.setVisibility(View.INVISIBLE);
            }

            holder.priceView.setText(MoneyFormat.formatAmount(cartItem.getPrice()));

            // Exact comparisons: a quantity equal to the minimum greys out minus, one equal to the
            // maximum greys out plus.
            if (cartItem.getQuantity() == cartItem.getMinQuantityPerOrder()) {
                holder.deductButton.setImageResource(R.drawable.ico_om_qty_minus_inactive);
            }

            if (cartItem.getQuantity() == cartItem.getMaxQuantityPerOrder()) {
                holder.addButton.setImageResource(R.drawable.ico_om_qty_plus_inactive);
            }

            // Whole quantities lose their ".0": 2.0 gives "2.0", the part after the dot parses to
            // 0, and "2" is shown; 2.5 stays "2.5".
            String quantity = String.valueOf(cartItem.getQuantity());

            if (quantity.contains(".") && (Double.parseDouble(quantity.split("\\.")[1]) == 0)) {
                holder.itemQtyView.setText(quantity.split("\\.")[0]);
            } else {
                holder.itemQtyView.setText(quantity);
            }

            holder.itemUnitView.setText(cartItem.getQuantityMeasurementSymbol());
            holder.amountView.setText(MoneyFormat.formatAmount(cartItem.getAmount()));
            holder.removeButton.setOnClickListener((View v) -> {onRemoveClicked(cartItem, v);});

            // Quantity listeners are attached only to visible controls, so unavailable products
            // cannot be changed, though they can still be removed.
            if (holder.changeQtyLayout.getVisibility() == View.VISIBLE) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addButton.setOnClickListener((View v) -> {increaseQuantity(cartItem, v);});
                holder.deductButton.setVisibility(View.VISIBLE);
                holder.deductButton.setOnClickListener((View v) -> {decreaseQuantity(cartItem, v);});
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.deductButton.setVisibility(View.GONE);
            }

            // The divider under the last row is hidden.
            holder.underlineView.setVisibility((position == (items.size() - 1)) ? View.GONE : View.VISIBLE);

            return view;
        }

        private void onRemoveClicked(CartItem cartItem, View view) {
            showRemoveItemDialog(cartItem.getId());
        }
    }

    /**
     * Only the left action-bar icon is handled; taps with any other id do nothing.
     */
    public void actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft)
            onBackPressed();
    }

    /**
     * Empties the field whose clear icon was tapped and hides that icon. setText(null) leaves the
     * field empty, so its watcher also computes the hidden state.
     */
    public void clearField(View view) {
        int id = view.getId();
        if (id == R.id.remCustName) {
            customerNameInput.setText(null);
            removeCustNameIcon.setVisibility(View.GONE);
        } else if (id == R.id.remContactNo) {
            contactNoInput.setText(null);
            removeContactNoIcon.setVisibility(View.GONE);
        } else if (id == R.id.remDelNote) {
            deliveryNoteInput.setText(null);
            removeDelNoteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 1078 is the request code passed with the cart-cleared and last-item-removed dialogs.
     * RESULT_OK opens the market place screen with CLEAR_TOP so it replaces the screens above it;
     * any other result leaves the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1078) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(this, ActMarketPlace.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * Also reached from the toolbar back button and the left action-bar icon; finish closes this
     * screen after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Order matters: extras are read before onResume's first loadCart needs them, and views are
     * bound before setupListeners attaches to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkout);
        setupUI(findViewById(R.id.actvCheckout));

        final AppToolBar appToolbar = (AppToolBar) findViewById(R.id.app_tool_bar);

        if (appToolbar != null) {
            appToolbar.setTitle(getString(R.string.checkout));

            // The toolbar takes a Kotlin function type, so the back handler is written as a
            // Function1 that returns Unit.
            appToolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        readIntentExtras();
        bindViews();
        setupListeners();
    }

    /**
     * Reapplies themed button and label styles on every resume, then reloads the cart unless a
     * success or error path turned the reload off.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Drawables and colours are looked up by resource name through getResourceId rather than
        // by R ids.
        changeAddressButton.setBackground(
                ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));

        continueShoppingIcon.setImageTintList(ColorStateList.valueOf(
                ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));

        continueShoppingLabel.setTextColor(
                ContextCompat.getColor(this, getResourceId(this, "color", "theme")));

        continueShoppingLayout.setBackground(
                ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_6dp_2dp")));

        placeOrderButton.setBackground(
                ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));

        // Returning from the delivery-location screen lands here, so a changed address is picked
        // up by this reload.
        if (shouldReloadCart) {
            loadCart();
        }
    }

    /**
     * Thin click handlers kept separate so the lambdas in setupListeners only forward the tapped
     * view.
     */
    private void onClearCartClicked(View view) {
        showClearCartDialog();
    }

    private void onChangeAddressClicked(View view) {
        openDeliveryLocations();
    }

    private void onContinueShoppingClicked(View view) {
        continueShopping();
    }

    /**
     * Maps the edited field to its clear icon by reference and shows the icon only when the
     * trimmed text is non-empty; a field holding only spaces keeps it hidden. A field that matches
     * none of the three leaves every icon unchanged.
     */
    private void addClearIconWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ImageView remIconView = null;
                if (editText == customerNameInput) {
                    remIconView = removeCustNameIcon;
                } else if (editText == contactNoInput) {
                    remIconView = removeContactNoIcon;
                } else if (editText == deliveryNoteInput) {
                    remIconView = removeDelNoteIcon;
                }
                if (remIconView != null) {
                    // Trim means "  " counts as empty, so the icon stays hidden until a visible
                    // character is typed.
                    if (editText.getText() != null && !editText.getText().toString().trim().isEmpty()) {
                        remIconView.setVisibility(View.VISIBLE);
                    } else {
                        remIconView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
