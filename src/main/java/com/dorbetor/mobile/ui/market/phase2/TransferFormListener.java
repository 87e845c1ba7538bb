/*
 * Lets a subclass screen pick a delivery point on a map and passes it on. onCreate sets up the
 * toolbar and the confirm button and creates the location client. onPostCreate waits for the map,
 * then findCurrentLocation checks the location permission; when neither permission is held it asks
 * for them and resumes from onRequestPermissionsResult. The last known position fills
 * latitude/longitude and is reported through pickerListener unless a point was already picked.
 * pickerListener is never assigned here and locationPicked is only ever false here, so the
 * subclass drives both. confirmLocation reads the same two strings, looks up an address, then
 * opens the add-location screen directly or after a server delivery check.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.DeliveryAvailabilityResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import account.AccountHelper;
import app.network.ResponseListener;
import app.orders.LocationMapCallback;
import app.ui.alert.MessageType;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The location picker's screen: a map (fragment R.id.map) that starts on the device's last known
 * position and takes a tapped point as the choice. The coordinates are kept as strings, as the
 * delivery location screens send them. Confirm opens the add-location screen with them (after the
 * merchant's delivery check when the cart's delivery location is being changed).
 */
public abstract class TransferFormListener extends ActCommon {

    /**
     * Request code matched in onRequestPermissionsResult; results under any other code only reach
     * super.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 11;

    /**
     * Decimal strings made by String.valueOf(double), e.g. 6.9271 becomes "6.9271"; null until a
     * location is known, and confirmLocation refuses while either is null, then parses both back
     * with Double.parseDouble.
     */
    protected String latitude;
    protected String longitude;
    /** True once the user tapped a point; false while the marker shows the current location. */
    protected boolean locationPicked = false;
    /** The screen drawing the map: onMapReady once a location is known, onMapError when none is. */
    protected LocationMapCallback pickerListener;

    /**
     * Created in onCreate, which runs before onPostCreate can start the first lookup.
     */
    private FusedLocationProviderClient locationClient;

    /** Draws the marker at latitude/longitude. */
    public abstract void updateMarker();

    /** The map can show the current location: the picker draws it. */
    public void onMapReady() {
        updateMarker();
    }

    /** The chosen point changed: the marker moves there. */
    protected void refreshLocation() {
        updateMarker();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The confirm button must exist in this layout; the toolbar and the map fragment are
        // null-checked, so a layout without them still opens.
        setContentView(R.layout.act_pick_location);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.pick_location_title));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View value) {
                    onBackPressed();
                    return null;
                }
            });
        }
        findViewById(R.id.btnConfirmLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLocation();
            }
        });
        // Needed before findCurrentLocation, which onPostCreate's map callback can call.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Map callbacks run in the order they were asked for, so the screen's own map is set
        // (it asks in onCreate) before the current location is looked up here.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Without a map fragment no lookup is started, so latitude/longitude stay null unless the
        // subclass sets them.
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The GoogleMap is not used here; the callback only delays the lookup until
                    // the map exists.
                    findCurrentLocation();
                }
            });
        }
    }

    private void findCurrentLocation() {
        // Either permission is enough; both are requested only when both are missing, and the
        // lookup stops here until the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
            return;
        }
        // getLastLocation can succeed with a null location when the device has no cached position.
        // This listener is tied to the activity, and only success is handled, so a failed task
        // calls neither onMapReady nor onMapError.
        locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A point the user already tapped is kept.
                if (locationPicked || pickerListener == null) {
                    return;
                }
                if (location != null) {
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());
                    pickerListener.onMapReady();
                } else {
                    pickerListener.onMapError();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission state is read again rather than from grantResults, so granting only the
        // coarse permission also counts; refusing both reports onMapError.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The permission check now passes, so this call goes straight to getLastLocation.
                findCurrentLocation();
            } else if (pickerListener != null) {
                pickerListener.onMapError();
            }
        }
    }

    /** The address line of the chosen point, or null when the geocoder finds none. */
    private String findAddress(double lat, double lng) {
        try {
            // getFromLocation blocks until the geocoder answers and is asked for at most one
            // result; it runs on the thread that calls confirmLocation.
            List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // Any failure, such as no network or coordinates out of range, falls through to a null
            // address.
            e.printStackTrace();
        }
        return null;
    }

    private void confirmLocation() {
        if (latitude == null || longitude == null) {
            showMessage(getString(R.string.error), getString(R.string.pick_location_none), MessageType.ERROR, getString(R.string.close));
            return;
        }
        // A null address is allowed; openAddLocation then leaves the "address" extra out.
        final String address = findAddress(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // Only the exact, case-sensitive "Y" routes through the merchant check; a missing extra or
        // any other value opens the add-location screen at once.
        if ("Y".equals(getIntent().getStringExtra("changeDelLocation"))) {
            checkDeliveryAvailability(latitude, longitude, address);
        } else {
            openAddLocation(latitude, longitude, address, false);
        }
    }

    /**
     * changeDelLocation is true only after the merchant confirmed delivery, which is the only case
     * that puts "Y" in the extra.
     */
    private void openAddLocation(String lat, String lng, String address, boolean changeDelLocation) {
        Intent intent = new Intent(this, ActAddDeliveryLocation.class);
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lng);
        if (address != null) {
            intent.putExtra("address", address);
        }
        if (changeDelLocation) {
            intent.putExtra("changeDelLocation", "Y");
        }
        startActivity(intent);
    }

    /** The cart's merchant must deliver to the point before it becomes the cart's delivery location. */
    private void checkDeliveryAvailability(final String lat, final String lng, final String address) {
        // Missing extras default to 0, and that 0 is put into the availability URL as is.
        int merchantId = getIntent().getIntExtra("merchantId", 0);
        int merchantBranchId = getIntent().getIntExtra("merchantBranchId", 0);
        String url = app.getSettings().getDeliveryAvailabilityUrl(merchantId, merchantBranchId, lat, lng);
        // Hidden again as the first step of onResponse, whatever the outcome.
        showProgress(true);
        app.getApiClient(this).get(null, url, AccountHelper.getSettingValue(this), new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                Gson gson = new Gson();
                // A null body, or an empty one (which Gson turns into null), ends in the generic
                // server error below.
                IpayResponseObject responseObject = response == null ? null : gson.fromJson(response, IpayResponseObject.class);
                if (responseObject == null || responseObject.getResponseObject() == null) {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                } else if (responseCode == HttpsURLConnection.HTTP_OK) {
                    DeliveryAvailabilityResponse availability = gson.fromJson(responseObject.getResponseObject().toString(), DeliveryAvailabilityResponse.class);
                    // The comparison ignores case, so "Y" and "y" both accept; any other answer,
                    // null included, shows the merchant-delivery error.
                    if ("Y".equalsIgnoreCase(availability.getAvailability())) {
                        openAddLocation(lat, lng, address, true);
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_merchant_delivery_address), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    // Falls back to the generic server text when the error has no message.
                    showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }
}
