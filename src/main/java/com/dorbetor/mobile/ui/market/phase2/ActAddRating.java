/*
 * Collects a star rating for the merchant and for each product of one order, then posts them to
 * the rating endpoint. The order arrives either as a serialized RateOrder extra, which also shows
 * the skip link, or is fetched by id in loadOrder, which hides it. The five top stars write the
 * merchant rating into that same RateOrder through updateStars. RateProductAdapter writes each
 * product's rating into the order's product list, and sendRating later reads those same objects.
 * Submit sends only after validateRatings accepts every rating in 1..5. On success the info dialog
 * is opened with request code 1077, the same code that onActivityResult checks before it opens the
 * marketplace.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.MessageResponse;
import com.dorbetor.mobile.models.market.phase2.OrderItem;
import com.dorbetor.mobile.models.market.phase2.OrderResponse;
import com.dorbetor.mobile.models.market.phase2.ProductRating;
import com.dorbetor.mobile.models.market.phase2.RateOrder;
import com.dorbetor.mobile.models.market.phase2.RateProduct;
import com.dorbetor.mobile.models.market.phase2.RatingRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import app.ui.alert.MessageType;
import account.AccountHelper;
import app.network.ResponseListener;

import java.util.ArrayList;

public class ActAddRating extends ActCommon {

    private TextView merchantTitle;
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;
    private ListView productList;
    private TextView skipButton;
    private TextView submitButton;

    /**
     * Shared rating state that every handler reads and writes. It stays null until the intent
     * extra is read or loadOrder completes, so star taps and submit do nothing before then.
     */
    private RateOrder order;

    /**
     * Only the left action bar icon is handled and it acts as back. The method returns true
     * whichever view was clicked.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // 1077 is the request code that sendRating passes to showInfoDialog on success. An OK
        // result for it opens the marketplace, and any other result leaves the user on this
        // screen.
        if (requestCode == 1077) {
            if (resultCode == Activity.RESULT_OK) {
                openMarketPlace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_add_rating);
        setupActionBar(
                getString(R.string.review),
                R.drawable.back,
                true,
                0,
                false
        );

        // bindViews must run after setContentView, because findViewById needs the inflated layout.
        // It must also run before bindStarListeners and the extras check, which use the fields it
        // fills.
        bindViews();
        bindStarListeners();

        // If neither extra is present, order stays null and nothing is loaded. Submit then returns
        // silently, because validateRatings returns false without showing a message.
        if (getIntent().hasExtra("rateOrderObj")) {
            skipButton.setVisibility(View.VISIBLE);
            order = (RateOrder) getIntent().getSerializableExtra("rateOrderObj");
            if (order != null) {
                merchantTitle.setText(order.getMerchantName());
                setupProductList();
            }
        } else if (getIntent().hasExtra("orderId")) {
            skipButton.setVisibility(View.GONE);
            // The fallback 0 applies only if the extra holds a value that is not an int, since
            // hasExtra has already confirmed the key.
            loadOrder(getIntent().getIntExtra("orderId", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tints and the submit background are looked up by resource name on every resume, so they
        // are reapplied each time the screen returns to the foreground.
        firstStar.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        secondStar.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        thirdStar.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        fourthStar.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        fifthStar.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));
        submitButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));
    }

    private void bindViews() {
        merchantTitle = findViewById(R.id.tvMerchantTitle);
        firstStar = findViewById(R.id.icoStar1);
        secondStar = findViewById(R.id.icoStar2);
        thirdStar = findViewById(R.id.icoStar3);
        fourthStar = findViewById(R.id.icoStar4);
        fifthStar = findViewById(R.id.icoStar5);
        productList = findViewById(R.id.lvRateProducts);
        skipButton = findViewById(R.id.tvSkip);
        submitButton = findViewById(R.id.btnSubmit);
    }

    /**
     * Each star passes its own position (1 to 5) to updateStars. Submit and skip go through their
     * own handlers.
     */
    private void bindStarListeners() {
        firstStar.setOnClickListener(view -> {
            onFirstStarClicked(view);
        });
        secondStar.setOnClickListener(view -> {
            onSecondStarClicked(view);
        });
        thirdStar.setOnClickListener(view -> {
            onThirdStarClicked(view);
        });
        fourthStar.setOnClickListener(view -> {
            onFourthStarClicked(view);
        });
        fifthStar.setOnClickListener(view -> {
            onFifthStarClicked(view);
        });
        submitButton.setOnClickListener(view -> {
            onSubmitClicked(view);
        });
        skipButton.setOnClickListener(view -> {
            onSkipClicked(view);
        });
    }

    private void onFirstStarClicked(View view) {
        updateStars(1);
    }

    private void onSecondStarClicked(View view) {
        updateStars(2);
    }

    private void onThirdStarClicked(View view) {
        updateStars(3);
    }

    private void onFourthStarClicked(View view) {
        updateStars(4);
    }

    private void onFifthStarClicked(View view) {
        updateStars(5);
    }

    private void onSkipClicked(View view) {
        skipRating();
    }

    /**
     * Skipping leaves the marketplace without sending anything, and it does not check or change
     * order.
     */
    private void skipRating() {
        openMarketPlace();
    }

    private void onSubmitClicked(View view) {
        if (validateRatings()) {
            sendRating();
        }
    }

    /**
     * Builds the request from the current order state. Ids and ratings are sent as strings, and
     * productRatings[i] corresponds to getProductsList().get(i). The progress indicator stays up
     * until the listener receives a response.
     */
    private void sendRating() {
        RatingRequest request = new RatingRequest();
        request.setOrderId(String.valueOf(order.getOrderId()));
        request.setMerchantId(order.getMerchantId());
        request.setRating(String.valueOf(order.getMerchantRating()));

        ProductRating[] productRatings = new ProductRating[order.getProductsList().size()];
        for (int i = 0; i < order.getProductsList().size(); i++) {
            RateProduct product = order.getProductsList().get(i);
            ProductRating rating = new ProductRating();
            rating.setProductId(product.getProductId());
            rating.setRating(String.valueOf(product.getRating()));
            productRatings[i] = rating;
        }
        request.setProductRatings(productRatings);

        String url = app.getSettings().getRatingUrl();
        // The mobile number read from account settings is passed to the API client along with the
        // body and URL.
        String mobileNumber = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(ActAddRating.this).post(request, url, mobileNumber, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpStatusCode) {
                showProgress(false);
                // Only HTTP 200 is parsed. Any other status shows the generic server error. Inside
                // a 200 reply, the response code decides whether the payload is read as a message
                // or as an error.
                if (httpStatusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        // The response object is turned back into a JSON string and parsed a
                        // second time into the target type.
                        MessageResponse messageResponse = gson.fromJson(ipayResponse.getResponseObject().toString(), MessageResponse.class);
                        showInfoDialog(getString(R.string.success), messageResponse.getMessage(), MessageType.SUCCESS, 1077, getString(R.string.err_continue));
                    } else {
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        // If the error carries no message, the generic server error text is shown
                        // instead.
                        if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Checks the merchant rating first, then the products in list order, and stops at the first
     * failure. For example, merchant 3 with products rated 4 and 0 passes the merchant check,
     * passes the first product, and then reports the second product by name and returns false.
     */
    private boolean validateRatings() {
        if (order == null) {
            return false;
        }
        // 1 and 5 are the only bounds that the star widgets can produce, so a value outside them
        // means no star was tapped.
        if (order.getMerchantRating() < 1 || order.getMerchantRating() > 5) {
            showMessage(
                    getString(R.string.error),
                    getString(R.string.error_rate_merchant) + " \"" + order.getMerchantName() + "\"",
                    MessageType.ERROR,
                    getString(R.string.close)
            );
            return false;
        } else {
            for (RateProduct product : order.getProductsList()) {
                if (product.getRating() < 1 || product.getRating() > 5) {
                    showMessage(
                            getString(R.string.error),
                            getString(R.string.error_rate_product) + " \"" + product.getProductName() + "\"",
                            MessageType.ERROR,
                            getString(R.string.close)
                    );
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Stores the merchant rating and repaints the five top stars. For starCount 3, indexes 0 to 2
     * get the solid drawable and indexes 3 and 4 get the outline, so a lower tap also clears the
     * stars above it.
     */
    private void updateStars(int starCount) {
        if (order == null) {
            return;
        }
        order.setMerchantRating(starCount);
        ImageView[] stars = {firstStar, secondStar, thirdStar, fourthStar, fifthStar};
        for (int i = 0; i < 5; i++) {
            if (i < starCount) {
                stars[i].setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_star_solid")));
            } else {
                stars[i].setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_star_outline")));
            }
        }
    }

    /**
     * Must be called only after order is set, because the adapter constructor reads
     * order.getProductsList() directly.
     */
    private void setupProductList() {
        RateProductAdapter adapter = new RateProductAdapter(this, R.layout.om_rate_order_item);
        productList.setAdapter(adapter);
    }

    /**
     * Rows are backed by the order's own product list, not a copy, so a rating set here is what
     * sendRating and validateRatings later see.
     */
    class RateProductAdapter extends ArrayAdapter {
        public class ViewHolder {
            TextView productTitle;
            ImageView firstStar;
            ImageView secondStar;
            ImageView thirdStar;
            ImageView fourthStar;
            ImageView fifthStar;
        }

        private ActAddRating activity;
        private int layoutResId;

        public RateProductAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, order.getProductsList());
            // The context is cast to ActAddRating, so this adapter works only when it is built
            // from this activity.
            activity = (ActAddRating) context;
            layoutResId = textViewResourceId;
        }

        private ViewHolder holder = null;

        public View getView(int position, View convertView, ViewGroup parent){
            // a row is inflated only when there is no recycled view to reuse
            View row = convertView;

            // A recycled row already carries its holder in the tag.
            if (row == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();
                holder.productTitle = row.findViewById(R.id.tvProductTitle);
                holder.firstStar = row.findViewById(R.id.icoStar1);
                holder.secondStar = row.findViewById(R.id.icoStar2);
                holder.thirdStar = row.findViewById(R.id.icoStar3);
                holder.fourthStar = row.findViewById(R.id.icoStar4);
                holder.fifthStar = row.findViewById(R.id.icoStar5);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // Title and stars are redrawn from the product's stored rating on every bind, so a
            // recycled row shows the rating of the product it now displays and not the one it
            // showed before.
            holder.productTitle.setText(order.getProductsList().get(position).getProductName());
            ImageView[] stars = {holder.firstStar, holder.secondStar, holder.thirdStar, holder.fourthStar, holder.fifthStar};
            for (int i = 0; i < stars.length; i++) {
                if (i < order.getProductsList().get(position).getRating()) {
                    stars[i].setBackground(ContextCompat.getDrawable(ActAddRating.this, getResourceId(ActAddRating.this, "drawable", "ic_star_solid")));
                } else {
                    stars[i].setBackground(ContextCompat.getDrawable(ActAddRating.this, getResourceId(ActAddRating.this, "drawable", "ic_star_outline")));
                }
            }
            // Listeners are replaced on each bind so that they capture the current position and
            // this row's stars array. Recycled views would otherwise update the wrong product.
            holder.firstStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyProductRating(1, position, stars);
                }
            });
            holder.secondStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyProductRating(2, position, stars);
                }
            });
            holder.thirdStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyProductRating(3, position, stars);
                }
            });
            holder.fourthStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyProductRating(4, position, stars);
                }
            });
            holder.fifthStar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyProductRating(5, position, stars);
                }
            });
            return row;
        }

        /**
         * Saves the rating in the product model, then repaints only the given row's stars. For
         * star 2, the first two are solid and the last three are outline. The adapter is not
         * notified, because the model and the visible row already agree.
         */
        private void applyProductRating(int star, int position, ImageView[] stars) {
            order.getProductsList().get(position).setRating(star);
            for (int i = 0; i < stars.length; i++) {
                if (i < star) {
                    stars[i].setBackground(ContextCompat.getDrawable(ActAddRating.this, getResourceId(ActAddRating.this, "drawable", "ic_star_solid")));
                } else {
                    stars[i].setBackground(ContextCompat.getDrawable(ActAddRating.this, getResourceId(ActAddRating.this, "drawable", "ic_star_outline")));
                }
            }
        }
    }

    /**
     * Fetches the order details with a GET that has no body and builds a RateOrder from them. The
     * merchant rating and product ratings are never set here, so the user must rate everything
     * before validateRatings passes.
     */
    private void loadOrder(int orderId) {
        String url = app.getSettings().getOrderDetailsUrl(orderId);
        String mobileNumber = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActAddRating.this).get(null, url, mobileNumber, new ResponseListener() {
            @Override
            public void onResponse(String responseObj, int httpStatusCode) {
                showProgress(false);
                if (httpStatusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(responseObj, IpayResponseObject.class);
                    // The response object is parsed as an order only when the response code is
                    // success; otherwise it is read as an error.
                    if (!ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        IpayError error = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                        return;
                    }
                    // This point is reached only on a success response code, because the error
                    // branch above returns first.
                    OrderResponse orderResponse = gson.fromJson(ipayResponse.getResponseObject(), OrderResponse.class);

                    ArrayList<RateProduct> productsList = new ArrayList<>();
                    // Only the product id and name of each order item are kept for rating.
                    for (OrderItem item : orderResponse.getCustomerOrderItems()) {
                        RateProduct product = new RateProduct();
                        product.setProductId(item.getProductId());
                        product.setProductName(item.getName());
                        productsList.add(product);
                    }

                    order = new RateOrder();
                    order.setOrderId(orderId);
                    order.setMerchantId(orderResponse.getMerchantId());
                    order.setMerchantName(orderResponse.getMerchantName());
                    order.setProductsList(productsList);

                    // The title and product list are filled only now, because before this callback
                    // order was null and setupProductList would have failed.
                    merchantTitle.setText(order.getMerchantName());
                    setupProductList();
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * CLEAR_TOP together with NEW_TASK brings an existing marketplace instance forward and clears
     * the activities above it. The loadMyOrders extra set to "Y" is passed to the marketplace.
     */
    private void openMarketPlace() {
        Intent returnIntent = new Intent(this, ActMarketPlace.class);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        returnIntent.putExtra("loadMyOrders", "Y");
        startActivity(returnIntent);
    }
}
