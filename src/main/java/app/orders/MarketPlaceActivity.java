/*
 * Hosts a two-tab screen that swaps a merchants map fragment or an orders list fragment into one
 * container, and tracks device location for the map. onCreate looks up the toolbar, binds views
 * and picks the first tab from intent extras. Location updates start only after both location
 * permissions are granted, through hasLocationPermission or onRequestPermissionsResult. The first
 * location fix is passed to the current merchants fragment if it is visible. The toolbar cart
 * frame opens checkout with the selected delivery location, but only when the cart badge text is a
 * number above zero.
 */
package app.orders;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.DeliveryLocationResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.market.phase2.ActCheckout;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import app.network.RequestCodes;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.ResponseCode;

import account.AccountHelper;

import java.util.ArrayList;

public class MarketPlaceActivity extends ActCommon {

    /**
     * Tab headers; swapping their two background colors marks which tab is selected.
     */
    private LinearLayout tabMarket;
    private LinearLayout tabMyOrders;
    private FrameLayout cartFrame;
    /**
     * Assigned in onCreate before bindViews runs, because bindViews reads its binding for the cart
     * frame and count view.
     */
    AppToolBar toolBar;

    /**
     * Replaced by a new instance each time the market tab is shown, so the location listener
     * always reports to the latest instance.
     */
    MerchantsFragment mapFragment;

    /**
     * The toolbar subtitle, used as the cart badge; openCheckout parses its text as an int, so it
     * must hold a plain number as updateCartBadge writes it.
     */
    private TextView cartCountView;
    private TextView titleView;

    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Refreshed instead of registering listeners when the GPS provider is disabled.
     */
    protected Refreshable locationPrompt;
    /**
     * Request code for the two location permissions; onRequestPermissionsResult matches it before
     * starting updates.
     */
    private final int locationPermissionRequestCode = 10;
    /**
     * Comes from the "selectedLocationId" extra and is forwarded to checkout as "locationId";
     * stays 0 when the extra is absent.
     */
    int selectedLocationId = 0;
    ArrayList<DeliveryLocationResponse> deliveryLocations;
    DeliveryLocationResponse selectedLocation;
    /**
     * Seeded from the last known GPS fix, overwritten by the first live fix, and cleared when
     * either provider is disabled.
     */
    Location lastLocation = null;
    /**
     * Cleared by the first fix; nothing in this class sets it back to true, so later fixes are
     * ignored even after the listener is re-registered.
     */
    boolean awaitingFirstFix = true;

    /**
     * Registers one listener on both the GPS and network providers, after removing any earlier
     * one, so calls from the permission check and the permission result do not stack listeners.
     */
    private void requestLocationUpdates() {
        try {
            showProgress(false);
            // With GPS off, nothing is registered, not even the network provider; the prompt is
            // refreshed instead.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationPrompt.refresh();
            } else {
                // Drops the previous listener so a second call leaves exactly one listener
                // registered.
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Only the first fix is kept and handed to the map fragment
                        if (awaitingFirstFix) {
                            lastLocation = location;
                            awaitingFirstFix = false;
                            // If the fragment is not visible, the fix stays only in lastLocation;
                            // since awaitingFirstFix is already false, this listener will not
                            // deliver it later.
                            if (mapFragment.isVisible()) {
                                mapFragment.onLocationReceived(lastLocation);
                            }
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        lastLocation = null;
                    }
                };

                if (locationManager != null) {
                    // May return null when GPS has no cached fix; the first live update replaces
                    // it either way.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                // Both providers share the listener with a 500 ms minimum interval and no minimum
                // distance, so whichever provider reports first supplies the kept fix.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, locationListener);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the toolbar's left frame to openCheckout and uses the toolbar subtitle as the cart
     * count view.
     */
    private void bindViews() {
        tabMarket = (LinearLayout) findViewById(R.id.tabMarket);
        tabMyOrders = (LinearLayout) findViewById(R.id.tabMyOrders);

        toolBar.getBinding().frameLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCheckout();
            }
        });
        cartCountView = toolBar.getBinding().subtitleText;
        cartFrame = toolBar.getBinding().frameLeft;

        titleView = (TextView) findViewById(R.id.tvTitle);
    }

    /**
     * Color resources are looked up by name ("theme_selected" or "theme"); a fresh merchants
     * fragment replaces whatever the container holds.
     */
    private void showMarketTab() {
        tabMarket.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme_selected")));
        tabMyOrders.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        mapFragment = new MerchantsFragment();
        showFragment(mapFragment);
    }

    /**
     * mapFragment is not changed here, so it keeps pointing at the replaced merchants fragment,
     * whose isVisible check then stops location delivery.
     */
    private void showMyOrdersTab() {
        tabMarket.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        tabMyOrders.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme_selected")));
        MyOrdersFragment MyOrdersFragment = new MyOrdersFragment();
        showFragment(MyOrdersFragment);
    }

    private void setupTabListeners() {
        tabMarket.setOnClickListener(v -> onMarketTabClicked(v));
        tabMyOrders.setOnClickListener(v -> onMyOrdersTabClicked(v));
    }

    /**
     * Dispatches by view id: the left icon goes back, the cart layout opens checkout, and any
     * other id does nothing.
     */
    public void actionBarClick(View view) {
        int vwid = view.getId();
        if (vwid == R.id.ivActionBarLeft) {
            onBackPressed();
        } else if (vwid == R.id.lytCart) {
            openCheckout();
        }
    }

    /**
     * Example: badge "3" starts checkout with the selected location's address, coordinates and id;
     * badge "0" shows the empty-cart toast.
     */
    void openCheckout() {
        if (Integer.parseInt(cartCountView.getText().toString()) > 0) {
            Intent intent = new Intent(this, ActCheckout.class);
            // This branch needs selectedLocation to have been set.
            intent.putExtra("address", selectedLocation.getAddress());
            intent.putExtra("longitude", selectedLocation.getLongitude());
            intent.putExtra("latitude", selectedLocation.getLatitude());
            intent.putExtra("locationId", selectedLocationId);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.empty_cart), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a DELETE to the clear-cart URL with the device setting value, showing progress until
     * the response arrives.
     */
    void clearCart() {
        String url = app.getSettings().getClearCartUrl();
        String deviceSetting = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).delete(null, url, deviceSetting, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                // Any status other than 200 shows the generic server error without reading the
                // body.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject apiResponseObject = gson.fromJson(response, IpayResponseObject.class);

                    // A 200 body can still report failure; only a response code matching
                    // ResponseCode.success counts as cleared.
                    if (ResponseCode.success.matches(apiResponseObject.getResponseCode())) {
                        showMessage(getString(R.string.success), getString(R.string.cart_cleared), MessageType.SUCCESS, getString(R.string.err_continue));
                    } else {
                        // On failure the nested response object is re-parsed as an error: code
                        // "504" shows the connection dialog (id 1012), else the server's message
                        // if present, else the generic server error.
                        IpayError error = gson.fromJson(apiResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Both fine and coarse permissions must be granted; as a side effect a true result also starts
     * location updates, while false leaves the request to the caller.
     */
    boolean hasLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationUpdates();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 1081, OK asks for both location permissions and cancel closes the screen;
        // RETURN_HOME cancelled opens the home screen.
        if (requestCode == 1081) {
            if (resultCode == RESULT_OK) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        locationPermissionRequestCode);
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == RequestCodes.RETURN_HOME && resultCode == RESULT_CANCELED) {
            openHome2();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_market_place);

        // Both the null-guarded setup and the later showBackButton and bindViews calls rely on the
        // layout providing this toolbar.
        toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.market_tab));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View value) {
                    onBackPressed();
                    return null;
                }
            });
        }

        toolBar.showBackButton();
        deliveryLocations = new ArrayList<>();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        bindViews();
        setupTabListeners();

        // Order of precedence: a "selectedLocationId" extra opens the market tab; otherwise
        // "loadMyOrders" equal to "Y" opens orders; anything else opens the market tab.
        if (getIntent().hasExtra("selectedLocationId")) {
            selectedLocationId = getIntent().getIntExtra("selectedLocationId", 0);
            showMarketTab();
        } else if (getIntent().hasExtra("loadMyOrders") && getIntent().getStringExtra("loadMyOrders").equals("Y")) {
            showMyOrdersTab();
        } else {
            showMarketTab();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == locationPermissionRequestCode) {
            // Only the first result is checked, which is fine location, the first entry in the
            // requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
            }
        }
    }

    /**
     * Positive counts get the notification circle; zero or negative get the grey circle.
     */
    void updateCartBadge(int count) {
        cartCountView.setText(String.valueOf(count));
        if (count > 0) {
            cartCountView.setBackground(ContextCompat.getDrawable(this, R.drawable.notification_circle));
        } else {
            cartCountView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_circle_grey));
        }
    }

    /**
     * replace removes the fragment currently in the container; commit schedules the change rather
     * than running it at once.
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_container, fragment);
        transaction.commit();
    }

    void setToolbarTitle(String txt, boolean cartVisible) {
        toolBar.setTitle(txt);
        // GONE removes the cart frame from layout instead of only hiding it.
        cartFrame.setVisibility(cartVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so the location manager stops calling into the destroyed
        // activity and its fragment.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    private void onMarketTabClicked(View v) {
        showMarketTab();
    }

    private void onMyOrdersTabClicked(View v) {
        showMyOrdersTab();
    }
}
