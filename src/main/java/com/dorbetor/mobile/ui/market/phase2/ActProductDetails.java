/*
 * Shows one product from a merchant, lets the user pick an order quantity within limits sent by
 * the server, and adds it to the cart once delivery to the user's location is confirmed. onCreate
 * binds the views, reads the merchant, product and delivery location from the launching intent,
 * and wires the click handlers. Each onResume refreshes the cart badge and reloads the product,
 * which sets the quantity limits and resets the quantity to the minimum. Plus and minus step the
 * quantity and recompute the price. Add to cart first asks the server whether the branch delivers
 * to the user's coordinates, and only a "Y" answer sends the add request.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.CartItemRequest;
import com.dorbetor.mobile.models.market.phase2.CartSummaryResponse;
import com.dorbetor.mobile.models.market.phase2.DeliveryAvailabilityResponse;
import com.dorbetor.mobile.models.market.phase2.NoOfItemsResponse;
import com.dorbetor.mobile.models.market.phase2.Product;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

public class ActProductDetails extends ActCommon {

    private TextView cartCountText, orderUnavailableText, priceText, quantityText, checkoutButton, ratingText, titleText,
            productNameText, quantityUnitText, descriptionText, addToCartButton;
    private LinearLayout ratingLayout, orderAvailableLayout;
    private ImageView productImage, addButton, deductButton;
    private FrameLayout cartLayout;
    /**
     * These come from the launching intent and are passed unchanged to the delivery check and to
     * checkout; they may be null if the extras were absent.
     */
    private String address, longitude, latitude;

    /**
     * Limits and step are set from the product in loadProductDetails; savedQuantity records the
     * quantity last accepted by the add-to-cart call.
     */
    private double minQuantity, maxQuantity, quantityIncrement, savedQuantity, currentQuantity;
    /**
     * Ids are read from intent extras and are 0 when an extra is missing.
     */
    private int productId, merchantId, merchantBranchId, locationId = 0;
    /**
     * Null until loadProductDetails succeeds; until then the price computation in updateTotalPrice
     * throws and is caught there.
     */
    private Product product;

    /**
     * Moves the quantity up by one step only if the result stays within maxQuantity, then updates
     * the plus and minus icons. For example, with min 1, step 0.5 and max 2, clicks go 1 → 1.5 →
     * 2; at 2 plus turns inactive, and a further click fails the check and only keeps it inactive.
     */
    private void increaseQuantity() {
        if (currentQuantity + quantityIncrement <= maxQuantity) {
            currentQuantity = currentQuantity + quantityIncrement;
            if (currentQuantity == maxQuantity)
                addButton.setImageResource(R.drawable.ico_om_qty_plus_inactive);
            else if (currentQuantity < maxQuantity)
                addButton.setImageResource(R.drawable.ico_om_qty_plus);

            // Any step up leaves the quantity above minQuantity, so minus is re-enabled.
            if (currentQuantity > minQuantity)
                deductButton.setImageResource(R.drawable.ico_om_qty_minus);

            // Hides a zero fraction: 2.0 prints as "2.0", its fraction "0" parses to zero, so "2"
            // is shown, while 1.5 is shown as "1.5".
            String valueStr = String.valueOf(currentQuantity);
            if (valueStr.contains(".") && Double.parseDouble(valueStr.split("\\.")[1]) == 0)
                quantityText.setText(valueStr.split("\\.")[0]);
            else
                quantityText.setText(valueStr);

        } else
            addButton.setImageResource(R.drawable.ico_om_qty_plus_inactive);

        // Runs even when no step was taken, so the price is always redrawn from the current
        // quantity.
        updateTotalPrice();
    }

    /**
     * Sends the current quantity as its decimal string, for example "1.5", together with the ids
     * taken from the intent. Callers reach this only after checkDeliveryAvailability has received
     * a "Y".
     */
    private void addToCart() {
        CartItemRequest request = new CartItemRequest();
        request.setDeliveryLocationId(locationId);
        request.setMerchantId(merchantId);
        request.setMerchantBranchId(merchantBranchId);
        request.setMerchantProductId(productId);
        request.setQuantity(String.valueOf(currentQuantity));

        String url = app.getSettings().getAddToCartUrl();
        String access = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(request, url, access, new ResponseListener() {
            @Override
            public void onResponse(String object, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(object, IpayResponseObject.class);

                    // HTTP 200 alone is not enough; the response code inside the body must also
                    // match success.
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        NoOfItemsResponse response = gson.fromJson(responseObject.getResponseObject(), NoOfItemsResponse.class);
                        // The count is stored in settings as a string and shown in the badge, so
                        // other screens can read the same count.
                        app.getSettings().setCartItemCount(String.valueOf(response.getNoOfItems()));
                        updateCartBadge(response.getNoOfItems());

                        // The buttons are shown and the quantity is recorded only when the cart
                        // holds at least one item.
                        if (response.getNoOfItems() > 0) {
                            savedQuantity = currentQuantity;
                            addToCartButton.setVisibility(View.VISIBLE);
                            checkoutButton.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // On a failed body the payload is read as an error; its message is shown
                        // if present, otherwise a generic server error.
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if (ipayError.getErrorMessage() != null)
                            showMessage(getString(R.string.error),
                                    ipayError.getErrorMessage(), MessageType.ERROR,
                                    getString(R.string.close));
                        else
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Asks whether this merchant branch delivers to the given coordinates; the result decides
     * whether addToCart runs, so adding to the cart makes two requests in a row.
     */
    private void checkDeliveryAvailability(int merchantId, int merchantBranchId, String userLatitude, String userLongitude) {
        String url = app.getSettings().getDeliveryAvailabilityUrl(merchantId, merchantBranchId, userLatitude, userLongitude);
        String access = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, access, new ResponseListener() {
            @Override
            public void onResponse(String object, int responseCode) {
                showProgress(false);
                Gson gson = new Gson();
                IpayResponseObject responseObject = gson.fromJson(object, IpayResponseObject.class);
                if (responseCode == 200 && ResponseCode.success.matches(responseObject.getResponseCode())) {
                    DeliveryAvailabilityResponse response = gson.fromJson(responseObject.getResponseObject().toString(), DeliveryAvailabilityResponse.class);

                    // Compared case-insensitively, so "y" also counts as available; any other
                    // value shows the delivery-address error.
                    if (response.getAvailability().equalsIgnoreCase("Y"))
                        addToCart();
                    else
                        showMessage(getString(R.string.error), getString(R.string.error_merchant_delivery_address),
                                MessageType.ERROR, getString(R.string.close));

                } else {
                    IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    // An error code of "504" is shown as a connection dialog instead of a plain
                    // error message.
                    if ("504".equalsIgnoreCase(ipayError.getErrorCode()))
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    else if (ipayError.getErrorMessage() != null)
                        showMessage(getString(R.string.error),
                                ipayError.getErrorMessage(), MessageType.ERROR,
                                getString(R.string.close));
                    else
                        showMessage(getString(R.string.error),
                                getString(R.string.error_server), MessageType.ERROR,
                                getString(R.string.close));
                }
            }
        });
    }

    /**
     * Passes on the delivery context this screen received, so checkout uses the same address,
     * coordinates and location id.
     */
    private void openCheckout() {
        Intent checkoutIntent = new Intent(this, ActCheckout.class);
        checkoutIntent.putExtra("address", address);
        checkoutIntent.putExtra("longitude", longitude);
        checkoutIntent.putExtra("latitude", latitude);
        checkoutIntent.putExtra("locationId", locationId);

        startActivity(checkoutIntent);
    }

    /**
     * Mirrors increaseQuantity: it steps down only if the result stays at or above minQuantity.
     * For example, with min 1 and step 0.5, going from 1.5 to 1 turns minus inactive.
     */
    private void decreaseQuantity() {
        if (currentQuantity - quantityIncrement >= minQuantity) {
            currentQuantity = currentQuantity - quantityIncrement;
            if (currentQuantity == minQuantity)
                deductButton.setImageResource(R.drawable.ico_om_qty_minus_inactive);
            else if (currentQuantity > minQuantity)
                deductButton.setImageResource(R.drawable.ico_om_qty_minus);

            // Any step down leaves the quantity below maxQuantity, so plus is re-enabled.
            if (currentQuantity < maxQuantity)
                addButton.setImageResource(R.drawable.ico_om_qty_plus);

            String valueStr = String.valueOf(currentQuantity);
            if (valueStr.contains(".") && Double.parseDouble(valueStr.split("\\.")[1]) == 0)
                quantityText.setText(valueStr.split("\\.")[0]);
            else
                quantityText.setText(valueStr);

        } else
            deductButton.setImageResource(R.drawable.ico_om_qty_minus_inactive);

        updateTotalPrice();
    }

    /**
     * Reloads the cart item count for the badge. Only the HTTP status is checked here, not the
     * response code inside the body.
     */
    private void refreshCartCount() {
        String url = app.getSettings().getCartSummaryUrl();
        String access = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, access, new ResponseListener() {
            @Override
            public void onResponse(String object, int responseCode) {
                showProgress(false);
                Gson gson = new Gson();
                IpayResponseObject responseObject = gson.fromJson(object, IpayResponseObject.class);
                if (responseCode == 200) {
                    CartSummaryResponse response = gson.fromJson(responseObject.getResponseObject().toString(), CartSummaryResponse.class);
                    app.getSettings().setCartItemCount(String.valueOf(response.getNoOfItems()));
                    updateCartBadge(response.getNoOfItems());
                } else {
                    IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(ipayError.getErrorCode()))
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    else if (ipayError.getErrorMessage() != null)
                        showMessage(getString(R.string.error),
                                ipayError.getErrorMessage(), MessageType.ERROR,
                                getString(R.string.close));
                    else
                        showMessage(getString(R.string.error),
                                getString(R.string.error_server), MessageType.ERROR,
                                getString(R.string.close));
                }
            }
        });
    }

    private void readIntentExtras() {
        productId = getIntent().getIntExtra("productId", 0);
        merchantId = getIntent().getIntExtra("merchantId", 0);
        merchantBranchId = getIntent().getIntExtra("merchantBranchId", 0);
        address = getIntent().getStringExtra("address");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        locationId = getIntent().getIntExtra("locationId", 0);
    }

    /**
     * Fetches the product for merchantId and productId and fills every product view. Because
     * onResume calls it, coming back to this screen resets the chosen quantity.
     */
    private void loadProductDetails() {
        String url = app.getSettings().getProductDetailsUrl(merchantId, productId);
        String access = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, access, new ResponseListener() {
            @Override
            public void onResponse(String object, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(object, IpayResponseObject.class);
                    if (!ResponseCode.success.matches(responseObject.getResponseCode())) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        return;
                    }

                    product = gson.fromJson(responseObject.getResponseObject(), Product.class);
                    productNameText.setText(product.getName());

                    // The average rating arrives as a string; the rating row appears only when it
                    // parses above zero.
                    if (Double.parseDouble(product.getAvgRating()) > 0) {
                        ratingText.setText(product.getAvgRating());
                        ratingLayout.setVisibility(View.VISIBLE);
                    } else
                        ratingLayout.setVisibility(View.GONE);

                    Glide.with(ActProductDetails.this).load(product.getImagePath())
                            .into(productImage);

                    descriptionText.setText(product.getDescription());
                    // Shows the unit price first; updateTotalPrice overwrites it when the product
                    // can be ordered.
                    priceText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(product.getPrice())));

                    // Ordering is offered only when the product is active ("Y") and its status is
                    // "IS"; otherwise the quantity controls are hidden and the limits keep their
                    // earlier values.
                    if (product.getIsActive().equals("Y") && product.getAvailabilityStatus().equals("IS")) {
                        orderAvailableLayout.setVisibility(View.VISIBLE);
                        orderUnavailableText.setVisibility(View.GONE);

                        maxQuantity = product.getMaxQuantityPerOrder();
                        minQuantity = product.getMinQuantityPerOrder();
                        quantityIncrement = product.getQuantityIncreasingValue();

                        if (product.getQuantityMeasurementSymbol() != null && !product.getQuantityMeasurementSymbol().trim().isEmpty()) {
                            quantityUnitText.setText("(" + product.getQuantityMeasurementSymbol() + ")");
                            quantityUnitText.setVisibility(View.VISIBLE);
                        } else
                            quantityUnitText.setVisibility(View.GONE);

                        // Starting at the minimum always disables minus; if the minimum equals the
                        // maximum, plus is disabled too, leaving a single fixed quantity.
                        currentQuantity = minQuantity;
                        deductButton.setImageResource(R.drawable.ico_om_qty_minus_inactive);
                        if (currentQuantity == maxQuantity)
                            addButton.setImageResource(R.drawable.ico_om_qty_plus_inactive);
                        else
                            addButton.setImageResource(R.drawable.ico_om_qty_plus);

                        String valueStr = String.valueOf(currentQuantity);
                        if (valueStr.contains(".") && Double.parseDouble(valueStr.split("\\.")[1]) == 0)
                            quantityText.setText(valueStr.split("\\.")[0]);
                        else
                            quantityText.setText(valueStr);

                        updateTotalPrice();

                    } else {
                        orderAvailableLayout.setVisibility(View.GONE);
                        orderUnavailableText.setVisibility(View.VISIBLE);
                    }

                } else
                    showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
            }
        });
    }

    /**
     * Must run before any method that touches a view; onCreate calls it first.
     */
    private void bindViews() {
        cartCountText = findViewById(R.id.tvCartItemCount);
        cartLayout = findViewById(R.id.lytCart);
        titleText = findViewById(R.id.tvTitle);
        productNameText = findViewById(R.id.tvProductName);
        ratingLayout = findViewById(R.id.lytProductRating);
        ratingText = findViewById(R.id.tvProductRating);
        productImage = findViewById(R.id.ivProductImage);
        descriptionText = findViewById(R.id.tvProductDescription);
        priceText = findViewById(R.id.tvCalculatedPrice);
        addButton = findViewById(R.id.btnAdd);
        deductButton = findViewById(R.id.btnDeduct);
        quantityText = findViewById(R.id.tvQty);
        addToCartButton = findViewById(R.id.btnAddToCart);
        checkoutButton = findViewById(R.id.btnCheckoutNow);
        orderAvailableLayout = findViewById(R.id.lytOrderAvailable);
        orderUnavailableText = findViewById(R.id.tvOrderUnavailable);
        quantityUnitText = findViewById(R.id.tvQMUnit);
    }

    /**
     * A count above zero gets the highlighted circle; zero or less gets the grey one.
     */
    private void updateCartBadge(int count) {
        cartCountText.setText(String.valueOf(count));

        if (count > 0)
            cartCountText.setBackground(ContextCompat.getDrawable(this, R.drawable.notification_circle));
        else
            cartCountText.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_circle_grey));
    }

    private void setClickListeners() {
        ratingLayout.setOnClickListener(this::onRatingClick);
        addButton.setOnClickListener(this::onAddClick);
        deductButton.setOnClickListener(this::onDeductClick);
        addToCartButton.setOnClickListener(this::onAddToCartClick);
        checkoutButton.setOnClickListener((this::onCheckoutClick));
    }

    private void setToolbarTitle(String title, boolean cartVisibility) {
        titleText.setText(title);
        cartLayout.setVisibility(cartVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Multiplies the parsed unit price by the quantity; for example, price "250" at quantity 1.5
     * gives 375.0, which is then formatted with the currency prefix. A null product or an
     * unparsable price is caught, and the previous text stays on screen.
     */
    private void updateTotalPrice() {
        try {
            double price = Double.parseDouble(product.getPrice()) * currentQuantity;
            priceText.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(String.valueOf(price)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRatings() {
        Intent intent = new Intent(this, ActViewRating.class);
        intent.putExtra("rating_type", "product");
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    /**
     * Back closes the screen. The cart icon opens checkout only when the badge text parses to a
     * count above zero, and otherwise shows the empty-cart toast.
     */
    public void actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        } else if (view.getId() == R.id.lytCart) {
            if (Integer.parseInt(cartCountText.getText().toString()) > 0)
                openCheckout();
            else
                Toast.makeText(this, getString(R.string.empty_cart), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Views are bound before the title is set and the listeners are attached, because both use the
     * bound views. The intent extras are read here so the ids are ready before onResume starts its
     * requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_product_details);

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.product_details));
            toolbar.setBackButtonListener(view -> {
                onBackPressed();
                return null;
            });
        }

        bindViews();
        setToolbarTitle(getString(R.string.product_details), true);
        readIntentExtras();
        setClickListeners();
    }

    /**
     * The theme text colour and outline background are looked up by resource name. Both requests
     * then run on every resume, so the cart count and product data reflect changes made in
     * checkout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        addToCartButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        addToCartButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_6dp_2dp")));
        refreshCartCount();
        loadProductDetails();
    }

    private void onRatingClick(View view) {
        openRatings();
    }

    private void onAddClick(View view) {
        increaseQuantity();
    }

    private void onDeductClick(View view) {
        decreaseQuantity();
    }

    private void onAddToCartClick(View view) {
        // Latitude is passed before longitude, matching the order of the method's parameters.
        checkDeliveryAvailability(merchantId, merchantBranchId, latitude, longitude);
    }

    private void onCheckoutClick(View view) {
        openCheckout();
    }
}
