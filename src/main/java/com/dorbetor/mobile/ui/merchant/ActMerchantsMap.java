/*
 * Shows merchants as markers on a Google Map and opens a detail card for a tapped marker.
 * requestCurrentLocation checks location permission and the last known location, then initMap asks
 * the map fragment for the map, and onMapReady wires the listeners, moves the camera and, on its
 * first run only, adds markers for the first category. Marker icons are loaded with Glide and
 * scaled to widthUnit, with cat_default used when loading fails. Every marker id is stored in
 * merchantMap against its merchant, and that map is how taps find their data. A tap fetches
 * merchant details through the API client, fills the card and rebinds the pay button to start a
 * payment screen. addMerchantMarker replaces every marker with a single search result.
 */
package com.dorbetor.mobile.ui.merchant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.MerchantLocation;
import com.dorbetor.mobile.models.merchant.MerchantResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;

import app.ui.alert.MessageType;
import account.AccountHelper;
import listeners.MerchantMapHandler;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import app.network.ResponseListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class ActMerchantsMap extends MerchantMapActivity
        implements OnMapReadyCallback, MerchantMapHandler {
    /**
     * Passed to requestPermissions and matched by the switch in onRequestPermissionsResult.
     */
    private final int locationPermissionRequestCode = 10;
    /**
     * Null until onMapReady runs; addMerchantMarker, addMerchantMarkers, reloadMerchantMarkers and
     * clearMap dereference it, so they need the map to be ready first.
     */
    private GoogleMap map;
    private FusedLocationProviderClient locationClient;
    /**
     * -1 means no branch is selected; it is set from the tapped marker's merchant.
     */
    int selectedBranchId = -1;
    /**
     * Guards the first-category markers, because onMapReady can run several times when
     * requestCurrentLocation calls initMap more than once.
     */
    private boolean merchantsLoaded = false;
    /**
     * Holds the response array of the latest detail request; comparing by identity tells the
     * latest reply from stale ones.
     */
    private MerchantResponse[] currentResponseHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this activity, as the MerchantMapHandler, to the inherited mapCallback field.
        mapCallback = this;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        this.map.getUiSettings().setZoomControlsEnabled(true);
        // The my-location layer is enabled only when either location permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
        }
        // Returning false keeps the map's default behaviour of moving the camera to the user's
        // location.
        this.map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                return false;
            }
        });
        // A tap on empty map hides the detail card.
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                detailCard.setVisibility(View.INVISIBLE);
            }
        });
        // Returning false lets the default marker behaviour, centring and the info window, run
        // after the card is filled.
        this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showMerchantInfo(marker);
                return false;
            }
        });
        showProgress(false);
        double lat, lng;
        int zoom;
        // With a known location the camera centres there at zoom 15; otherwise it uses the default
        // point below at zoom 7, a much wider view.
        if (currentLocation != null) {
            lat = currentLocation.getLatitude();
            lng = currentLocation.getLongitude();
            zoom = 15;
        } else {
            // no known location: wide view around a fixed default point
            lat = Double.parseDouble("7.2906");
            lng = Double.parseDouble("80.6337");
            zoom = 7;
        }
        final LatLng position = new LatLng(lat, lng);
        // The move centres the camera at once, and the animation then applies the zoom level.
        this.map.moveCamera(CameraUpdateFactory.newLatLng(position));
        this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        if (!merchantsLoaded) {
            merchantsLoaded = true;
            // Index 0 picks the first category for both the merchants and the icon, so
            // merchantCategories must hold at least one entry here.
            addMerchantMarkers(merchantCategories.get(0).getMerchants(), 0);
        }
    }

    /**
     * Every step is inside one try, so any exception, such as a marker id missing from
     * merchantMap, ends in the generic server error message.
     */
    private void showMerchantInfo(final Marker marker) {
        try {
            marker.getId();
            marker.setTitle(merchantMap.get(marker.getId()).getMerchantName());
            detailCard.setVisibility(View.VISIBLE);
            merchantNameView.setText(merchantMap.get(marker.getId()).getMerchantName());
            // A null branch name clears the field, so text left over from an earlier marker is not
            // shown.
            if (merchantMap.get(marker.getId()).getMerchantBranchName() != null) {
                merchantBranchView.setText(merchantMap.get(marker.getId()).getMerchantBranchName());
            } else {
                merchantBranchView.setText("");
            }
            // The details URL is built from the merchant id of the tapped marker.
            String urlAction = app.getSettings().getMerchantDetailsUrl(String.valueOf(merchantMap.get(marker.getId()).getMerchantId()));
            selectedBranchId = merchantMap.get(marker.getId()).getMerchantBranchId();
            String setting = AccountHelper.getSettingValue(ActMerchantsMap.this);
            // A fresh one-element array for each tap lets the anonymous listeners share the parsed
            // response, and also serves as the token for this request.
            final MerchantResponse[] responseHolder = new MerchantResponse[1];
            currentResponseHolder = responseHolder;
            app.getApiClient(ActMerchantsMap.this)
                    .get(null, urlAction, setting, new ResponseListener() {
                        @Override
                        public void onResponse(String response, int httpCode) {
                            // A reply for a marker tapped before the last one is dropped.
                            if (responseHolder != currentResponseHolder) {
                                return;
                            }
                            Gson gson = new Gson();
                            if (response != null) {
                                // Only HTTP 200 with a non-null body is parsed; a null body or any
                                // other status shows the generic server error.
                                if (httpCode == HttpsURLConnection.HTTP_OK) {
                                    // The reply is an envelope whose responseObject field is
                                    // parsed a second time as MerchantResponse.
                                    IpayResponseObject responseObject = gson.fromJson(response,
                                            IpayResponseObject.class);
                                    try {
                                        responseHolder[0] = gson.fromJson(responseObject.getResponseObject(),
                                                MerchantResponse.class);
                                        // A null or empty logo path shows the bundled merchants
                                        // drawable instead of a Glide load.
                                        if (responseHolder[0].getLogoImagePath() != null && !responseHolder[0].getLogoImagePath().isEmpty()) {
                                            Glide.with(ActMerchantsMap.this)
                                                    .load(responseHolder[0].getLogoImagePath())
                                                    .into(merchantLogoView);
                                        } else {
                                            merchantLogoView.setImageDrawable(getResources().getDrawable(R.drawable.merchants));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // If parsing fails, the envelope's responseObject is read
                                        // again as an IpayError; it stays null when the envelope
                                        // or its payload is null.
                                        IpayError error = responseObject == null || responseObject.getResponseObject() == null ? null
                                                : gson.fromJson(responseObject.getResponseObject()
                                                        .toString(),
                                                IpayError.class);

                                        // Error code "504" gets the connection dialog, with 1012
                                        // as the value passed to showInfoDialog; an error with a
                                        // message shows that message; anything else shows the
                                        // generic server error.
                                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                                            showInfoDialog(getString(R.string.oops),
                                                    getString(R.string.error_internet_connection),
                                                    MessageType.CONNECTION,
                                                    1012,
                                                    getString(R.string.close));
                                        } else if (error != null && error.getErrorMessage() != null) {
                                            showMessage(getString(R.string.error),
                                                    error.getErrorMessage(),
                                                    MessageType.ERROR,
                                                    getString(R.string.close));
                                        } else {
                                            showMessage(getString(R.string.error),
                                                    getString(R.string.error_server),
                                                    MessageType.ERROR,
                                                    getString(R.string.close));
                                        }
                                    }
                                } else {
                                    showMessage(getString(R.string.error),
                                            getString(R.string.error_server),
                                            MessageType.ERROR,
                                            getString(R.string.close));
                                }
                            } else {
                                showMessage(getString(R.string.error),
                                        getString(R.string.error_server),
                                        MessageType.ERROR,
                                        getString(R.string.close));
                            }
                        }
                    });
            // The listener is replaced on every tap and captures this marker and its
            // responseHolder, so the pay button always acts on the most recently tapped marker.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent paymentPage;
                        // Devices on API level 23 (M) or newer open ActPaymentUpper; older ones
                        // open ActPaymentLower, with the same extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            paymentPage = new Intent(ActMerchantsMap.this, ActPaymentUpper.class);
                        } else {
                            paymentPage = new Intent(ActMerchantsMap.this, ActPaymentLower.class);
                        }
                        // The merchant id and name are read again from merchantMap at click time,
                        // not taken from the detail reply.
                        paymentPage.putExtra("id", merchantMap.get(marker.getId()).getMerchantId());
                        paymentPage.putExtra("name", merchantMap.get(marker.getId()).getMerchantName());
                        paymentPage.putExtra("payee_type", PayeeTypes.Search_merchant.name());
                        // The logo is null if the detail request has not returned yet or failed.
                        paymentPage.putExtra("logo", responseHolder[0] != null ? responseHolder[0].getLogoImagePath() : null);
                        selectedBranchId = merchantMap.get(marker.getId()).getMerchantBranchId();
                        paymentPage.putExtra("branch_id", selectedBranchId);
                        // Reset after use; it is read again from the marker on every tap.
                        selectedBranchId = -1;
                        startActivity(paymentPage);
                    } catch (Exception e) {
                        showMessage(getResources().getString(R.string.error),
                                getResources().getString(R.string.error_server),
                                MessageType.ERROR,
                                getString(R.string.close));
                    }
                }
            });
        } catch (Exception e) {
            showMessage(getResources().getString(R.string.error),
                    getResources().getString(R.string.error_server),
                    MessageType.ERROR,
                    getString(R.string.close));
        }
    }

    @Override
    public void addMerchantMarker(final int index, final String url) {

        // Removes every marker from the map, so only this search result is left on it.
        map.clear();
        // Coordinates are held as strings on the search result and parsed to doubles here.
        final LatLng position = new LatLng(Double.parseDouble(searchResults.get(index).getLatitude()),
                Double.parseDouble(searchResults.get(index).getLongitude()));
        map.moveCamera(CameraUpdateFactory.newLatLng(position));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        // The fallback marker with the default icon is added if the image load fails or the
        // Glide call throws synchronously.
        try {
            Glide.with(ActMerchantsMap.this)
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap response, Transition<? super Bitmap> transition) {

                            // The loaded bitmap is scaled to a widthUnit by widthUnit square
                            // before it becomes the marker icon.
                            Marker marker = map.addMarker(new MarkerOptions()
                                    .position(position)
                                    .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(response, widthUnit, widthUnit, false)))
                                    .title(searchResults.get(index).getMerchantName()));
                            marker.showInfoWindow();
                            merchantMap.put(marker.getId(), searchResults.get(index));
                            Log.e("ADD to hMap : 181-", marker.getId());
                            // The card is opened for the result at once, without waiting for a
                            // tap.
                            showMerchantInfo(marker);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Marker marker = map.addMarker(new MarkerOptions()
                                    .position(position)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.cat_default))
                                    .title(searchResults.get(index).getMerchantName()));
                            marker.showInfoWindow();
                            merchantMap.put(marker.getId(), searchResults.get(index));
                            showMerchantInfo(marker);
                        }
                    });
        } catch (Exception e) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable
                            .cat_default))
                    .title(searchResults.get(index).getMerchantName()));
            marker.showInfoWindow();
            merchantMap.put(marker.getId(), searchResults.get(index));
            Log.e("ADD to hMap  : 205 -", marker.getId());
            showMerchantInfo(marker);
        }
    }

    @Override
    public void requestCurrentLocation() {
        // A new fused location client is fetched on each call; onRequestPermissionsResult later
        // relies on this assignment.
        locationClient = LocationServices
                .getFusedLocationProviderClient(this);
        // When neither permission is granted, both are requested and the map is still initialised,
        // with no location, so it opens on the default point.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    locationPermissionRequestCode);
            initMap();
            return;
        }
        // The completion listener calls initMap whether or not a location was found.
        locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                initMap();
            }
        });
        // A second getLastLocation call stores a non-null location and calls initMap again, so a
        // later onMapReady centres on it; merchantsLoaded keeps markers from being added twice.
        locationClient.getLastLocation()
                .addOnSuccessListener(ActMerchantsMap.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            currentLocation = location;
                            initMap();
                        }
                    }
                });
    }

    @Override
    public void addMerchantMarkers(final ArrayList<MerchantLocation> merchants, int index) {
        try {
            Glide.with(ActMerchantsMap.this)
                    .asBitmap()
                    .load(merchantCategories.get(index).getCategoryIcon())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap response, Transition<? super Bitmap> transition) {
                            // merchantMap is emptied before it is refilled so that it maps only
                            // the ids of this set of markers; the map itself is not cleared here.
                            merchantMap.clear();
                            for (int i = 0; i < merchants.size(); i++) {
                                Marker marker = map.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(merchants.get(i).getLatitude()),
                                                Double.parseDouble(merchants.get(i).getLongitude())))
                                        .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(response, widthUnit, widthUnit, false))));
                                merchantMap.put(marker.getId(), merchants.get(i));
                                Log.e("ADD to hMap  : 522 -", marker.getId());
                                marker.showInfoWindow();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // The same loop as above, but with the bundled default icon for every
                            // marker.
                            merchantMap.clear();
                            for (int i = 0; i < merchants.size(); i++) {
                                Marker marker = map.addMarker(new MarkerOptions()
                                        .position(new LatLng(Double.parseDouble(merchants.get(i).getLatitude()),
                                                Double.parseDouble(merchants.get(i).getLongitude())))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.cat_default)));
                                merchantMap.put(marker.getId(), merchants.get(i));
                                marker.showInfoWindow();
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached when the Glide call throws at once; the markers are added with the default
            // icon.
            for (int i = 0; i < merchants.size(); i++) {
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(merchants.get(i).getLatitude()),
                                Double.parseDouble(merchants.get(i).getLongitude())))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable

                                .cat_default)));
                merchantMap.put(marker.getId(), merchants.get(i));
                Log.e("ADD to hMap  : 549 -", marker.getId());
                marker.showInfoWindow();
            }
        }
    }

    @Override
    public void reloadMerchantMarkers() {
        // The map is cleared first because addMerchantMarkers adds markers without removing old
        // ones.
        map.clear();

        addMerchantMarkers(merchantCategories.get(0).getMerchants(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case locationPermissionRequestCode:
                // If both permissions are still denied nothing more is done;
                // requestCurrentLocation has already called initMap without a location.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                } else {
                    // locationClient is non-null here because the permission request is only made
                    // in requestCurrentLocation, after the client is assigned.
                    locationClient.getLastLocation()
                            .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        currentLocation = location;
                                        initMap();
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * getMapAsync delivers the map to onMapReady, which can therefore run once for each initMap
     * call; the layout must contain a SupportMapFragment with id map.
     */
    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void clearMap() {
        // Only the markers on the map are removed; merchantMap is not changed here.
        map.clear();
    }
}
