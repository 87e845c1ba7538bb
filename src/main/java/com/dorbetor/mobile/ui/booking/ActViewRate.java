/*
 * onCreate reads the rating target from the Intent extras and sets the title, then loadRatings
 * sends a GET to the ratings URL while a progress indicator is shown. The response body is first
 * parsed as an IpayResponseObject envelope. Its inner object is then turned back into JSON text
 * and parsed again, as a RatingResponse on HTTP 200 or as an IpayError otherwise. Success fills
 * the average and vote-count views; failure shows an error dialog.
 */
package com.dorbetor.mobile.ui.booking;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.RatingResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

/**
 * Shows the average rating and the number of votes of a merchant branch ("AvailableMerchant") or
 * of one of its services ("MerchantService"), as the "ratingType" extra says.
 */
public class ActViewRate extends ActCommon {

    private TextView titleView;
    private TextView averageView;
    private TextView votesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.act_view_rate);
        titleView = findViewById(R.id.tvRatingTitle);
        averageView = findViewById(R.id.tvAvgRating);
        votesView = findViewById(R.id.tvTotalVotes);
        setupActionBar(getString(R.string.rate), R.drawable.back, true, 0, false);

        String branchId = getIntent().getStringExtra("merchantBranchId");
        // Stays null for a branch rating, in which case getAppointmentRatingsUrl receives null as
        // the service id.
        String serviceId = null;
        // A service rating names the service; a branch rating names the merchant.
        if ("MerchantService".equals(getIntent().getStringExtra("ratingType"))) {
            serviceId = getIntent().getStringExtra("merchantServiceId");
            titleView.setText(getIntent().getStringExtra("merchantServiceName"));
        } else {
            titleView.setText(getIntent().getStringExtra("merchantName"));
        }
        loadRatings(branchId, serviceId);
    }

    private void loadRatings(String branchId, String serviceId) {
        String url = app.getSettings().getAppointmentRatingsUrl(branchId, serviceId);
        showProgress(true);
        app.getApiClient(this).get(null, url, AccountHelper.getSettingValue(this), new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                // The indicator is hidden first, before any parsing, so it clears on success and
                // on error alike.
                showProgress(false);
                Gson gson = new Gson();
                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                // Only exactly 200 counts as success; any other code, including 201, takes the
                // error branch.
                if (code == 200) {
                    RatingResponse rating = gson.fromJson(responseObject.getResponseObject().toString(), RatingResponse.class);
                    averageView.setText(rating.getAvgRating());
                    votesView.setText(rating.getTotalVotes());
                } else {
                    IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    // When the error carries no message text, the generic server error string is
                    // shown instead.
                    if (error.getErrorMessage() != null) {
                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }
}
