/*
 * Decides whether the payment flow needs the device location and, if so, gets the permission, has
 * location settings turned on and stores the last known fix. onResume starts the chain while
 * lastLocation is still null: loadLocationSettings reads a server setting, and a "Y" value leads
 * to checkLocationProvider or a permission request. When GPS is off and no prompt is pending, a
 * custom dialog leads to requestLocationSettings, whose system resolution returns through
 * onActivityResult and runs checkLocationProvider again. State is shared through fields not
 * declared here: pendingFlag keeps a second prompt from opening, the stored prompt flag marks that
 * the user went through the prompt, and lastLocation ends the chain.
 */
package com.dorbetor.mobile.ui.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.payment.PaymentLocationSettings;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;

import java.util.ArrayList;

import account.AccountHelper;
import app.ui.alert.MessageType;
import app.network.RequestCodes;
import app.network.ResponseListener;

import org.json.JSONArray;

/**
 * Uses app, lastLocation, pendingFlag, showProgress and the message helpers without declaring
 * them, so they come from ActPaymentCommon or its ancestors.
 */
public class LocationPermissionActivity extends ActPaymentCommon {

    /**
     * Created in onCreate. Android always runs onCreate before onResume, so the client exists
     * before any path through onResume reaches fetchLastLocation.
     */
    FusedLocationProviderClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 16 is handled. Results for any other code get nothing beyond the base
        // class handling.
        switch (requestCode) {
            case 16: {

                // An empty result array, for example when the request was interrupted, counts as
                // a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, the location is read straight away. The GPS provider check is
                    // not repeated on this path.
                    fetchLastLocation();
                } else {
                    showMessage(getString(R.string.error), "Enable location permission from device settings which required for enhanced security of transactions",
                            MessageType.ERROR, getString(R.string.close));
                    // After a refusal, the error is shown and this screen is left through
                    // onBackPressed.
                    onBackPressed();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lastLocation stays null until fetchLastLocation stores a fix, so each resume before then
        // fetches the settings again.
        if (lastLocation == null){
            loadLocationSettings();
        }
    }

    /**
     * Fetches the payment location setting. The permission chain starts only when the first
     * element's value is "Y", and any other value ends without a location. Progress is shown
     * before the request and hidden first thing in the callback, whatever the result.
     */
    private void loadLocationSettings() {
        String paymentSettings = app.getSettings().getPaymentSettingsUrl();
        String settings = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, paymentSettings, settings,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        showProgress(false);
                        if (responseCode == 200) {
                            Gson gson = new Gson();
                            try {
                                IpayResponseArray responseDto = gson.fromJson(response,
                                        IpayResponseArray.class);
                                ArrayList<PaymentLocationSettings> locationSettings = new ArrayList<>();

                                // The response object is parsed again as a JSON array, and only
                                // element 0 is read. An empty array makes get(0) throw
                                // JSONException, which lands in the catch block below.
                                JSONArray jsonData = new JSONArray(responseDto.getResponseObject().toString());

                                    PaymentLocationSettings settings = gson.fromJson(jsonData.get(0).toString(), PaymentLocationSettings.class);
                                if ("Y".equalsIgnoreCase(settings.getIpaySettingValue())) {
                                    // If fine location is already granted, the next step is
                                    // whether GPS is on. Otherwise the permission is requested.
                                    if (ContextCompat.checkSelfPermission(LocationPermissionActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        checkLocationProvider();
                                    } else {
                                        requestLocationPermission();
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse failure is retried as an error body. An error code of
                                // "504" gets the connection dialog with code 1012, a server
                                // message is shown as sent, and anything else gets the generic
                                // server error.
                                e.printStackTrace();
                                IpayError error = IpayError.fromResponse(response);
                                if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops),getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (error != null && error.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), error.getErrorMessage(),
                                            MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            // Any HTTP status other than 200 shows the generic server error
                            // without reading the body.
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Builds the non-cancelable prompt that asks the user to enable location. Its one button is
     * the way out; it clears pendingFlag and starts the system settings check.
     */
    protected void showLocationPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert;
        LayoutInflater inflater;
        View progressView;
        inflater = getLayoutInflater();
        progressView = inflater.inflate(R.layout.act_payment_location_alert_message, null);
        builder.setCancelable(false);
        // btnCancel holds the tvEnable view, which is the button that accepts the prompt.
        final Button btnCancel = (Button) progressView.findViewById(R.id.tvEnable);
        btnCancel.setBackground(ContextCompat.getDrawable(this, getResourceId(this,
                "drawable", "bg_btn_solid_10dp")));
        ImageView ivSuccess = (ImageView) progressView.findViewById(R.id.ivSuccess);
        ivSuccess.setImageResource(getResourceId(this,
                "drawable", "ipay_location_request"));
        builder.setView(progressView);
        alert = builder.create();
        // A dialog that was just created is never showing, so this branch always runs. It sets
        // pendingFlag, which makes checkLocationProvider skip a second prompt until the button
        // clears the flag.
        if (!alert.isShowing()) {
            pendingFlag = true;
            alert.show();
        }
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sizes the dialog to 80% of the visible frame's width and 50% of its height. For example,
        // a 1080 x 2000 frame gives 864 x 1000 pixels. The transparent background lets the
        // layout's own shape show.
        alert.getWindow().setLayout((int) (displayRectangle.width() * 0.8f), (int) (displayRectangle.height() * 0.5f));
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final AlertDialog finalAlert = alert;
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finalAlert.dismiss();
                pendingFlag = false;
                // Records that the user went through the prompt, so onActivityResult acts on the
                // settings answer.
                app.getSettings().setLocationPromptFlag("Y");
                requestLocationSettings();
            }
        });
    }

    /**
     * Asks Play services whether the current settings meet a high accuracy request. When they fall
     * short but can be fixed, it starts the system resolution dialog, and the answer returns to
     * onActivityResult under RequestCodes.LOCATION_SETTINGS.
     */
    public void requestLocationSettings() {

        // Create the request for location
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 10000 ms interval and 1000 ms fastest interval only shape the settings check. No
        // updates are requested with this object.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks the check to treat location as required, so the dialog is offered even after a
        // refusal.
        builder.setAlwaysShow(true);

        LocationServices
                .getSettingsClient(this)
                .checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            // Reaching the next line means the settings already meet the request,
                            // so nothing more is done.
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                        } catch (ApiException e) {
                            switch (e.getStatusCode()) {
                                // Settings cannot be changed from the app, so the check ends with
                                // no dialog and no message.
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    break;

                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvable = (ResolvableApiException) e;
                                        // The resolution needs the concrete
                                        // ResolvableApiException, and its outcome arrives in
                                        // onActivityResult.
                                        resolvable.startResolutionForResult(LocationPermissionActivity.this, RequestCodes.LOCATION_SETTINGS);
                                    } catch (IntentSender.SendIntentException f) {
                                        f.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Shows the enable prompt only when GPS is off and no prompt is pending. Every other case,
     * including GPS off with a prompt already pending, goes straight to fetchLastLocation.
     */
    public void checkLocationProvider() {
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !pendingFlag) {
            showLocationPermissionDialog();
        }else {
            fetchLastLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs when the stored prompt flag is "Y", as set by the prompt button. Both outcomes
        // clear the flag. OK fetches the location, while a cancel shows an info dialog that
        // carries code 1123.
        if (app.getSettings().getLocationPromptFlag() == "Y") {
            if (resultCode == RESULT_OK) {
                app.getSettings().clearLocationPromptFlag();
                fetchLastLocation();
            } else if (resultCode == RESULT_CANCELED) {
                app.getSettings().clearLocationPromptFlag();
                showInfoDialog(getString(R.string.error),getString(R.string.location_permission_req), MessageType.ERROR, 1123, getString(R.string.close));
            }
        }
        // 1123 is the same code given to the cancel dialog above. It finishes the activity with
        // RESULT_OK.
        if (requestCode == 1123){
            Log.d("", "onActivityResult:123");
            setResult(RESULT_OK);
            finish();
        } else if ( requestCode == RequestCodes.LOCATION_SETTINGS ) {
            // locationManager and startLocationUpdates come from the base class. Tracking is
            // started again after the user answers the settings prompt.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            startLocationUpdates();
            // Checking the provider again either fetches the location or, if GPS is still off and
            // no prompt is pending, shows the prompt again.
            checkLocationProvider();
        }
    }

    /**
     * Reads the cached last location into lastLocation. A null result issues the same request
     * again from the callback, repeating until a fix exists. The lint warning is suppressed
     * because this method does not check the permission itself.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                // getResult rethrows the error of a failed task, so only a successful null result
                // leads to the retry.
                Location location = task.getResult();
                if (location != null)
                    lastLocation = location;
                else
                    fetchLastLocation();
            }
        });
    }
}
