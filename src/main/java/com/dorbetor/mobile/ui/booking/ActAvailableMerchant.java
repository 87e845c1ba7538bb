/*
 * Lists merchants of the category passed in the launching intent, either those within a radius of
 * the device's position or those matching typed search text. onCreate binds views, wires
 * listeners, sets starting values and then checks location permission. Once permission is held,
 * one listener on the GPS and network providers calls loadNearbyMerchants on the first fix and
 * after any move of more than 0.5 km. Search text calls searchMerchants instead. Both requests
 * share requestSeq, so only the latest response replaces the list with a fresh MerchantAdapter,
 * whose rows open the merchant's service or rating screen.
 */
package com.dorbetor.mobile.ui.booking;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.booking.AppointmentEnabledMerchants;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.customui.BubbleSeekBar.BubbleSeekBar;

import java.util.ArrayList;

import org.json.JSONArray;

import account.AccountHelper;
import app.ui.alert.MessageType;
import app.network.ResponseListener;

public class ActAvailableMerchant extends ActCommon {
    RecyclerView merchantsList;
    MerchantAdapter adapter;
    LocationManager locationManager;
    LocationListener locationListener;
    TextView minText, maxText, locationErrorText;
    SearchView searchView;
    BubbleSeekBar seekBar;
    /**
     * Read from settings in initValues and shown only as the seek bar's end labels.
     */
    float minRange, maxRange;
    String category;
    LinearLayout listLayout;
    /**
     * Replaced by a new list on each nearby response; search results go into their own list and
     * leave this one untouched.
     */
    ArrayList<AppointmentEnabledMerchants> merchants;
    private ImageView emptyImage, locationImage, locationEnableImage;
    RelativeLayout emptyLayout, locationDisabledLayout, permissionLayout, seekBarLayout;
    /**
     * Passed with the permission request and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 10;
    /**
     * Anchor of the last nearby query. It is null while GPS is off or before any fix, and the seek
     * bar and the cleared-query handler test it to choose a nearby load over a text search.
     */
    public Location location = null;
    /**
     * True until a fix has triggered a load; onProviderEnabled sets it again so the next fix loads
     * at once.
     */
    boolean awaitingFirstFix = true;
    String searchQuery = "";
    /**
     * Set from the "IsAddFav" intent extra in initValues.
     */
    boolean addFavourite = false;
    /**
     * Incremented by each request, and each callback keeps its own copy. Example: a nearby request
     * gets 1, then a search gets 2; when response 1 arrives requestSeq is 2, so it is dropped and
     * the progress indicator stays up until response 2.
     */
    private int requestSeq = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must be bound before setListeners and initValues use them, and
        // merchants and locationManager must exist before checkLocationPermission, which may start
        // location updates at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_available_merchant);
        setupActionBar(getString(R.string.available_merchants),R.drawable.back,true,0,false);

        category = getIntent().getStringExtra("category");
        merchants = new ArrayList<>();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        bindViews();
        setListeners();
        initValues();
        checkLocationPermission();
    }


    /**
     * Only the left action bar icon closes the screen, but every click is reported as handled.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            this.finish();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                // Only the first result is checked, which is fine location because it is listed
                // first in the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {
                    // On denial the permission layout replaces both the search field and the list.
                    permissionLayout.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    merchantsList.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private void startLocationUpdates() {
        permissionLayout.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        try {
            // The progress indicator is hidden here because no query is running until a fix
            // arrives.
            showProgress(false);
            // With GPS off, the location is cleared and the disabled layout is shown, but the
            // listener is still registered so onProviderEnabled can restart this method.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = null;
                locationDisabledLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                locationDisabledLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            // Removing the earlier listener keeps one registration active when this method runs
            // again.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = new LocationListener() {
                public void onLocationChanged(Location loc) {
                    // The first fix is stored and loaded right away. The distance check below then
                    // compares the fix with itself, so it gives zero, or NaN if rounding pushes
                    // the acos argument just past 1, and neither is above 0.5, so no second load
                    // follows.
                    if (awaitingFirstFix) {
                        location = loc;
                        loadNearbyMerchants();
                        awaitingFirstFix = false;
                    }
                    if (loc != null) {
                        if (location != null) {
                            double distance = calculateDistance(location.getLatitude(), location.getLongitude(), loc.getLatitude(), loc.getLongitude(), "K");
                            // The anchor moves only when a reload happens, so distance is measured
                            // from the last loaded point. Example: a 0.3 km move does nothing, and
                            // a further 0.3 km in the same direction (0.6 km from the anchor)
                            // reloads.
                            if (distance > 0.5) {
                                location = loc;
                                loadNearbyMerchants();
                            }
                        }
                    }
                }

                public void onProviderDisabled(String provider) {
                    // Only GPS turning off clears the location; the network provider turning off
                    // is ignored.
                    if (!LocationManager.GPS_PROVIDER.equals(provider)) return;
                    location = null;
                    locationDisabledLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }

                public void onProviderEnabled(String provider) {
                    // Runs for either provider being enabled.
                    awaitingFirstFix = true;
                    // Each call builds a new listener and registers it again; the earlier listener
                    // is removed by startLocationUpdates.
                    startLocationUpdates();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }
            };

            // Both providers feed the same listener with a 500 ms minimum interval and no minimum
            // distance, so fixes from either one count toward the 0.5 km check.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
            locationManager.requestLocationUpdates(locationManager.NETWORK_PROVIDER, 500, 0, locationListener);
        } catch (SecurityException ex) {
        }
    }

    // Great-circle distance in miles, converted to km for unit "K" or nautical miles for unit "N".
    private double calculateDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Uses the spherical law of cosines: acos gives the central angle, which is turned into
        // degrees; 60 nautical miles per degree times 1.1515 gives statute miles. Example: one
        // degree of latitude on the same meridian gives 60 × 1.1515 = 69.09 miles, × 1.609344 ≈
        // 111.2 km. Any unit other than "K" or "N" returns miles.
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));
        dist = Math.acos(dist);
        dist = toDegrees(dist);
        dist = dist * 60 * 1.1515;
        if (unit.equals("K")) {
            dist = dist * 1.609344;
        } else if (unit.equals("N")) {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    /**
     * Used only by calculateDistance.
     */
    private double toRadians(double num) {
        return (num * Math.PI / 180.0);
    }

    private double toDegrees(double num) {
        return (num * 180.0 / Math.PI);
    }


    /**
     * Both fine and coarse permission must be held. Otherwise both are requested and the empty
     * layout is shown until onRequestPermissionsResult answers. The location error text also calls
     * this to retry.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(ActAvailableMerchant.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ActAvailableMerchant.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ActAvailableMerchant.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
            emptyLayout.setVisibility(View.VISIBLE);
            merchantsList.setVisibility(View.GONE);
        } else {
            startLocationUpdates();
        }
    }

    /**
     * Needs a non-null location, because its coordinates are read at once. Every caller reaches it
     * only after a fix or after testing location for null. The query sends locationEnabled=Y with
     * lat, lng and the seek bar value as the range in km.
     */
    private void loadNearbyMerchants() {
        String queryLatitude = "&lat=" + String.valueOf(location.getLatitude());
        String queryLongitude = "&lng=" + String.valueOf(location.getLongitude());
        String searchRange = "&searchRangeInKm=" + String.valueOf(seekBar.getProgressDouble());
        String enableLocation = "locationEnabled=Y";
        String endPoint = enableLocation + queryLatitude + queryLongitude + searchRange;

        emptyLayout.setVisibility(View.GONE);
        merchantsList.setVisibility(View.VISIBLE);
        String BASE_URL = app.getSettings().getMerchantsUrl(category, endPoint);
        final int seq = ++requestSeq;
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, BASE_URL, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                // A newer request has started, so this response is dropped without touching the
                // list or the progress indicator.
                if (seq != requestSeq) return;
                showProgress(false);

                if (code == 200) {
                    Gson gson = new Gson();

                    try {
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);

                        // The field gets a new list before parsing, so a parse failure partway
                        // through leaves it holding only the merchants read so far.
                        merchants = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(responseArray.getResponseObject().toString());

                        // An empty array shows the empty layout, yet an adapter over the empty
                        // list is still attached below.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AppointmentEnabledMerchants merchants = gson.fromJson(jsonArray.get(i).toString(), AppointmentEnabledMerchants.class);
                                ActAvailableMerchant.this.merchants.add(merchants);
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            merchantsList.setVisibility(View.GONE);
                        }

                        // Each response installs a new layout manager and adapter, so the list
                        // returns to the top.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ActAvailableMerchant.this);
                        merchantsList.setLayoutManager(layoutManager);
                        adapter = new MerchantAdapter(merchants, ActAvailableMerchant.this, R.layout.merchant_item);
                        merchantsList.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();

                        // Any failure reading the array, such as a body holding an error object,
                        // is parsed again as an error. An error code of "504" shows the connection
                        // dialog with request code 1012; otherwise the server's message is shown,
                        // or a generic one if there is none.
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = (responseObject == null || responseObject.getResponseObject() == null) ? null
                                : gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error != null && error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Non-200 responses show the generic server error without reading the body.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }


    /**
     * Sends locationEnabled=N with only the query text, so neither coordinates nor range limit the
     * results. Results are kept in a local list, and the merchants field keeps the last nearby
     * results.
     */
    private void searchMerchants() {
        // The query text is URL-encoded before it is appended.
        String searchKeyWord = "&query=" + Uri.encode(searchQuery);
        String enableLocation = "locationEnabled=N";
        String endPoint = enableLocation + searchKeyWord;

        emptyLayout.setVisibility(View.GONE);
        merchantsList.setVisibility(View.VISIBLE);

        String BASE_URL = app.getSettings().getMerchantsUrl(category, endPoint);
        final int seq = ++requestSeq;
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, BASE_URL, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                // Same stale-response check as the nearby query: only the latest request updates
                // the screen.
                if (seq != requestSeq) return;
                showProgress(false);

                if (code == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);

                        ArrayList<AppointmentEnabledMerchants> searchResults = new ArrayList<>();
                        // Same parse, empty-result and fallback error handling as the nearby
                        // query, but into searchResults.
                        JSONArray jsonArray = new JSONArray(responseArray.getResponseObject().toString());

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AppointmentEnabledMerchants merchant = gson.fromJson(jsonArray.get(i).toString(), AppointmentEnabledMerchants.class);
                                searchResults.add(merchant);
                            }

                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            merchantsList.setVisibility(View.GONE);
                        }

                        LinearLayoutManager layoutManager = new LinearLayoutManager(ActAvailableMerchant.this);
                        merchantsList.setLayoutManager(layoutManager);
                        adapter = new MerchantAdapter(searchResults, ActAvailableMerchant.this, R.layout.merchant_item);
                        merchantsList.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();

                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = (responseObject == null || responseObject.getResponseObject() == null) ? null
                                : gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            if (error != null && error.getErrorMessage() != null)
                                showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else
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
     * Must run before setListeners, initValues or any location callback, since they all use these
     * views.
     */
    private void bindViews() {
        emptyImage = findViewById(R.id.ivImage);
        emptyLayout = findViewById(R.id.empty);
        locationDisabledLayout = findViewById(R.id.locationDisable);
        listLayout = findViewById(R.id.lytList);
        permissionLayout = findViewById(R.id.locationPermission);
        merchantsList = findViewById(R.id.rvMerchantsList);
        seekBar = findViewById(R.id.seekBar);
        minText = findViewById(R.id.txtMin);
        maxText = findViewById(R.id.txtMax);
        searchView = findViewById(R.id.merchantSearch);
        seekBarLayout = findViewById(R.id.lytSeekBar);
        locationErrorText = findViewById(R.id.tvLocationError);
        locationImage = findViewById(R.id.ivLocationImage);
        locationEnableImage = findViewById(R.id.ivLocationEnableImage);
    }

    private void setListeners() {
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // On release, with a known location, the search field is dimmed and disabled while
                // the seek bar is highlighted, and the list reloads with the new radius. Without a
                // location it falls back to a text search using the current query, which may be
                // empty.
                if (location != null) {
                    searchView.getBackground().setAlpha(0);
                    seekBarLayout.getBackground().setAlpha(255);
                    searchView.setEnabled(false);
                    loadNearbyMerchants();
                } else {
                    searchMerchants();
                }
            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Vibrates only when the value is a whole number. Example: 3.0 gives 3.0 % 1.0 = 0
                // and vibrates, while 3.5 leaves 0.5 and does not.
                if (seekBar.getProgressDouble() % 1.0d == 0) {
                    Vibrator MyVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    MyVibrator.vibrate(30);
                }
            }

            @Override
            public void onProgressFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search field expands it and hides the seek bar, so only one way of
                // filtering shows at a time.
                seekBarLayout.setClickable(false);
                searchView.setIconified(false);
                seekBarLayout.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                // A non-empty submit runs a search. An empty submit hides the search field and
                // brings back the seek bar. Returning false leaves the SearchView's default submit
                // handling in place.
                if (query.length() > 0) {
                    seekBarLayout.setVisibility(View.GONE);
                    seekBarLayout.setEnabled(false);
                    searchView.setVisibility(View.VISIBLE);
                    searchMerchants();
                } else {
                    searchView.setVisibility(View.GONE);
                    seekBarLayout.setEnabled(true);
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // Searches on every change once the text is longer than two characters. Example:
                // "ab" sends nothing and "abc" sends a request, and each later keystroke sends
                // another, with requestSeq keeping only the last response. One or two characters
                // do nothing.
                if (newText.length() > 2) {
                    seekBarLayout.setVisibility(View.GONE);
                    seekBarLayout.setEnabled(false);
                    searchView.setVisibility(View.VISIBLE);
                    searchMerchants();
                } else if ((searchQuery.length() == 0) && (location != null)) {
                    seekBarLayout.setEnabled(true);
                    seekBarLayout.setVisibility(View.VISIBLE);
                    loadNearbyMerchants();
                }
                return false;
            }
        });

        locationErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLocationPermission();
            }
        });
    }

    private void initValues() {
        // The SearchView's own text field is looked up through the platform id name
        // "search_src_text" so its text color can be set.
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchPlate = (AutoCompleteTextView) searchView.findViewById(searchPlateId);
        searchPlate.setTextColor(getResources().getColor(R.color.dark_grey));
        searchView.setQueryHint(getString(R.string.search_merchants));
        minRange = app.getSettings().getMinDistance();
        maxRange = app.getSettings().getMaxDistance();
        minText.setText(String.valueOf(minRange));
        maxText.setText(String.valueOf(maxRange));

        if (getIntent().getBooleanExtra("IsAddFav", false))
            addFavourite = true;

        // Runs before checkLocationPermission, so the first nearby query uses a starting radius of
        // 10.
        seekBar.setProgress(10);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The images and button background are looked up by resource name through getResourceId on
        // each resume.
        emptyImage.setImageResource(getResourceId(this, "drawable", "empty"));
        locationImage.setImageResource(getResourceId(this, "drawable", "ic_location_permissions"));
        locationEnableImage.setImageResource(getResourceId(this, "drawable", "ic_location_permissions"));
        locationErrorText.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the location manager from calling back into a destroyed
        // activity.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Binds each merchant to a merchant_item row. Of the constructor's arguments, only the list is
     * stored.
     */
    class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.MerchantViewHolder> {
        private ArrayList<AppointmentEnabledMerchants> merchants;

        public MerchantAdapter(ArrayList<AppointmentEnabledMerchants> merchants, ActAvailableMerchant activity, int resource) {
            this.merchants = merchants;
        }

        @Override
        public void onBindViewHolder(MerchantViewHolder holder, final int position) {
            AppointmentEnabledMerchants merchant = merchants.get(position);

            holder.nameText.setText(merchant.getName());
            holder.statusText.setText(merchant.getIsShopOpen());

            // The rating block is hidden when the rating is null or exactly "0.0"; the rating text
            // is set either way.
            if (merchant.getShopRating() == null || merchant.getShopRating().equals("0.0"))
                holder.rateLayout.setVisibility(View.GONE);
            else
                holder.rateLayout.setVisibility(View.VISIBLE);

            holder.rateText.setText(merchant.getShopRating());

            // "Y" shows open in green, and "N" or null shows closed in red. Any other value keeps
            // the raw text set above, with whatever color the reused row already had.
            if (merchant.getIsShopOpen() != null) {
                if (merchant.getIsShopOpen().equals("Y")) {
                    holder.statusText.setText(getString(R.string.merchant_open));
                    holder.statusText.setTextColor(getResources().getColor(R.color.light_green));
                } else if (merchant.getIsShopOpen().equals("N")) {
                    holder.statusText.setText(getString(R.string.merchant_closed));
                    holder.statusText.setTextColor(getResources().getColor(R.color.light_red));
                }
            } else {
                holder.statusText.setText(getString(R.string.merchant_closed));
                holder.statusText.setTextColor(getResources().getColor(R.color.light_red));
            }

            // A null logo clears the image view, so a reused row shows no previous merchant's logo.
            if (merchant.getLogo() != null) {
                try {
                    Glide.with(ActAvailableMerchant.this).load(merchant.getLogo()).into(holder.logoImage);
                } catch (Exception e) {
                    // If starting the image load throws, a fixed drawable is shown in place of the
                    // logo.
                    holder.logoImage.setImageDrawable(getResources().getDrawable(R.drawable.ft_favourite));
                }
            } else {
                Glide.with(ActAvailableMerchant.this).clear(holder.logoImage);
            }

            // The listener captures the position given to this bind, and the merchant's ids,
            // coordinates, contact number, name and logo are passed to the services screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppointmentEnabledMerchants merchant = merchants.get(position);

                    Intent intent = new Intent(ActAvailableMerchant.this, ActMerchantService.class);
                    intent.putExtra("merchantId", merchants.get(position).getMerchantId());
                    intent.putExtra("merchantBranchId", merchants.get(position).getMerchantBranchId());
                    intent.putExtra("latitude", merchants.get(position).getLatitude());
                    intent.putExtra("longitude", merchants.get(position).getLongitude());
                    intent.putExtra("contactNo", merchants.get(position).getContactNo());
                    intent.putExtra("merchantName", merchants.get(position).getName());
                    intent.putExtra("merchantLogo", merchants.get(position).getLogo());
                    startActivity(intent);

                }
            });

            holder.rateLayout.setOnClickListener(new View.OnClickListener() {
                // The rating screen receives this fixed type along with the branch id and name.
                private String ratingType = "AvailableMerchant";
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActAvailableMerchant.this, ActViewRate.class);
                    intent.putExtra("merchantBranchId", merchants.get(position).getMerchantBranchId());
                    intent.putExtra("merchantName", merchants.get(position).getName());
                    intent.putExtra("ratingType",this.ratingType);
                    startActivity(intent);
                }
            });
        }

        @Override
        public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows always inflate merchant_item and are not attached to the parent here; the
            // RecyclerView attaches them itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.merchant_item, parent, false);
            return new MerchantViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return merchants.size();
        }

        /**
         * Looks up a row's views once so each bind can reuse them.
         */
        class MerchantViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, statusText, rateText;
            ImageView logoImage;
            RelativeLayout rateLayout;

            public MerchantViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.tvServiceName);
                logoImage = view.findViewById(R.id.ivMerLogo);
                statusText = view.findViewById(R.id.tvStatus);
                rateText = view.findViewById(R.id.tvRate);
                rateLayout = view.findViewById(R.id.lvRate);
            }
        }
    }
}
