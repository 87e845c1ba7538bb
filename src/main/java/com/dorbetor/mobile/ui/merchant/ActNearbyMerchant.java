/*
 * Shows merchants near the device's location, grouped into categories that each scroll sideways,
 * and lets the user widen the radius with a seek bar or search merchants by name. onCreate binds
 * views, wires listeners, reads settings and then checks location permission. Once permission is
 * granted, a listener on the GPS and network providers loads nearby merchants on the first fix and
 * again after each move of more than half a kilometre. The nearby and search requests share a
 * sequence counter so only the latest reply is shown, and both parse the reply into category lists
 * for a section adapter. Tapping a merchant opens either the favourite screen or a payment screen,
 * depending on an intent extra read at start-up.
 */
package com.dorbetor.mobile.ui.merchant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.MerchantCategoryResponse;
import com.dorbetor.mobile.models.merchant.MerchantResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.customui.BubbleSeekBar.BubbleSeekBar;
import com.dorbetor.mobile.ui.favourite.ActFavourite;
import com.dorbetor.mobile.ui.merchant.profile.ActMerchantProfileMain;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;

/**
 * Screen state moves between the permission prompt, the location-disabled notice, the empty notice
 * and the category list; the methods below toggle their visibility rather than switching screens.
 */
public class ActNearbyMerchant extends ActCommon {

    /**
     * Assigned in showMerchants from the same view id as merchantsListMain, so both fields refer
     * to one list view.
     */
    ListView merchantList;
    RelativeLayout emptyLayout, locationDisabledLayout, permissionLayout;
    LinearLayout listLayout;
    BubbleSeekBar distanceSeekBar;
    ListView merchantsListMain;
    TextView minText, maxText, locationErrorText;
    SearchView merchantSearch;
    AppToolBar toolBar;

    /**
     * Read from settings in setupData and shown as the seek bar's end labels; minDistance also
     * goes into the first toolbar title.
     */
    float minDistance, maxDistance;
    /**
     * Toolbar title naming the current radius; set in setupData, rebuilt when the seek bar is
     * released, and reapplied at the start of every nearby or search request.
     */
    String title;
    private ImageView emptyImage, locationImage, locationEnableImage;

    LocationManager locationManager;
    LocationListener locationListener;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code are ignored there.
     */
    private final int requestCodeLocation = 10;

    /**
     * Location the last nearby request was based on; null until the first fix and again whenever
     * GPS is turned off. loadNearbyMerchants dereferences it, so its callers check it first.
     */
    public Location currentLocation = null;
    /**
     * True until the first fix arrives, and set again when a provider is enabled, so the listener
     * loads at once without waiting for a move.
     */
    boolean firstLocation = true;
    /**
     * Latest search text, updated on every keystroke and on submit.
     */
    String searchQuery = "";
    /**
     * Set from the IsAddFav intent extra; when true, tapping a merchant opens the favourite screen
     * instead of a payment screen.
     */
    boolean addFavourite = false;
    /**
     * Incremented by each nearby or search request; a reply is applied only if its captured number
     * still equals this field, so an older reply that arrives after a newer request is dropped.
     * Example: a search sends 4, a seek-bar reload sends 5, reply 4 comes back and is ignored.
     */
    private int requestSeq = 0;

    /**
     * Starts or restarts location tracking once permission is granted; it also runs again from
     * onProviderEnabled and from onRequestPermissionsResult.
     */
    private void startLocationUpdates() {
        permissionLayout.setVisibility(View.GONE);
        merchantSearch.setVisibility(View.VISIBLE);
        try {
            // Clears any progress indicator left from an earlier request; the request methods turn
            // it back on.
            showProgress(false);
            // Only the GPS provider decides which layout shows, even though fixes are also
            // requested from the network provider below.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                currentLocation = null;
                locationDisabledLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                locationDisabledLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            // Removing the old listener first keeps a single registered listener when this method
            // runs again.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    // On the first fix the location is stored and loaded straight away. The check
                    // below then compares that location with itself, giving zero (or NaN if
                    // rounding pushes acos past 1), which fails the 0.5 test, so the first fix
                    // loads only once.
                    if(firstLocation){
                        currentLocation = location;
                        loadNearbyMerchants();
                        firstLocation = false;
                    }
                    if (location != null && currentLocation!= null) {
                        double distance = calculateDistance(currentLocation.getLatitude(), currentLocation.getLongitude(),
                                location.getLatitude(), location.getLongitude(), "K");
                        // Reload only after moving more than 0.5 km from where the last list was
                        // loaded, about 0.0045 degrees of latitude. Smaller moves keep the old
                        // currentLocation, so small drifts add up until they cross the threshold.
                        if (distance > 0.5) {
                            currentLocation = location;
                            loadNearbyMerchants();
                        }
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {}

                // Turning a provider on restarts the whole flow with firstLocation reset, so the
                // next fix loads at once. Each restart replaces the registered listener with a
                // new one.
                public void onProviderEnabled(String provider) {
                    firstLocation = true;
                    startLocationUpdates();
                }

                public void onProviderDisabled(String provider) {
                    // Disabling only the network provider leaves the list in place; turning GPS
                    // off clears the location and shows the disabled notice, so neither later
                    // fixes nor the seek bar reload until a provider is enabled again.
                    if (!LocationManager.GPS_PROVIDER.equals(provider)) return;
                    currentLocation = null;
                    locationDisabledLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);

                }
            };
            // Both providers feed the same listener, with a 500 ms minimum interval and no minimum
            // distance; the 0.5 km filter in the listener decides what triggers a request.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, locationListener);
        } catch (SecurityException ce) { }
    }

    /**
     * Great-circle distance by the spherical law of cosines: the central angle in degrees times 60
     * gives nautical miles, times 1.1515 gives statute miles, and the unit then converts. "K"
     * multiplies by 1.609344 for kilometres, "N" by 0.8684 for nautical miles, and any other unit
     * returns miles. Example: two points one degree of latitude apart on one meridian give 1
     * degree, 69.09 miles, 111.19 km.
     */
    private double calculateDistance(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math
                .cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));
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
     * Fine and coarse location must both already be granted to start updates; otherwise the system
     * dialog is requested and the empty layout shows until onRequestPermissionsResult decides.
     */
    private void checkLocationPermission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    requestCodeLocation);
            emptyLayout.setVisibility(View.VISIBLE);
            merchantsListMain.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches merchants within the seek bar's radius of currentLocation, which must be non-null,
     * then shows the parsed categories or an error message.
     */
    private void loadNearbyMerchants() {
        toolBar.setTitle(title);
        emptyLayout.setVisibility(View.GONE);
        merchantsListMain.setVisibility(View.VISIBLE);
        // The radius is read from the seek bar at call time, so a reload after the bar is released
        // uses the new distance.
        String url = app.getSettings().getNearbyMerchantsUrl("", currentLocation.getLatitude(), currentLocation.getLongitude(), distanceSeekBar.getProgressDouble());
        String userAccess = AccountHelper.getSettingValue(this);
        // Capturing the incremented counter tags this request; see requestSeq.
        final int seq = ++requestSeq;
        showProgress(true);
        app.getApiClient(this).get(null, url, userAccess, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpStatusCode) {
                // A stale reply returns before touching the progress indicator, leaving it to the
                // newer request.
                if (seq != requestSeq) return;
                showProgress(false);
                // A 200 response whose body is not an array lands in the catch block, which reads
                // the same body as an error object; one that is not an error object shows the
                // server error.
                if (httpStatusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        // If the envelope has no response object, the toString call below throws
                        // and the catch handles it. Each array element is turned back into a
                        // string and parsed by Gson on its own, keeping the server's order.
                        IpayResponseArray res = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<MerchantCategoryResponse> reports = new ArrayList<>();
                        JSONArray warrantArray = new JSONArray(res.getResponseObject().toString());
                        for (int i = 0; i < warrantArray.length(); i++) {
                            reports.add(gson.fromJson(warrantArray.get(i).toString(),
                                    MerchantCategoryResponse.class));
                        }
                        showMerchants(reports);
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayError error = IpayError.fromResponse(response);
                        // An error code of "504" shows the connection dialog; otherwise the
                        // server's own message is used when present, and the generic server error
                        // when it is absent.
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error != null && error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 shows the generic server error without reading the
                    // body.
                    showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }


    /**
     * Same flow as loadNearbyMerchants but for a text search, which uses neither the location nor
     * the radius. It shares requestSeq, so typing and seek-bar reloads each discard the other's
     * older replies.
     */
    private void searchMerchants() {
        toolBar.setTitle(title);
        emptyLayout.setVisibility(View.GONE);
        merchantsListMain.setVisibility(View.VISIBLE);
        // The query is URL-encoded before it is appended.
        String url = app.getSettings().getMerchantSearchUrl() + Uri.encode(searchQuery);
        String userAccess = AccountHelper.getSettingValue(this);
        final int seq = ++requestSeq;
        showProgress(true);
        app.getApiClient(this).get(null, url, userAccess, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpStatusCode) {
                if (seq != requestSeq) return;
                showProgress(false);
                // Parsing and error handling match loadNearbyMerchants step for step; a change to
                // one usually belongs in the other.
                if (httpStatusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray res = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<MerchantCategoryResponse> reports = new ArrayList<>();
                        JSONArray warrantArray = new JSONArray(res.getResponseObject().toString());
                        for (int i = 0; i < warrantArray.length(); i++) {
                            reports.add(gson.fromJson(warrantArray.get(i).toString(),
                                    MerchantCategoryResponse.class));
                        }
                        showMerchants(reports);
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayError error = IpayError.fromResponse(response);
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error != null && error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Looks up the views used by the rest of the activity; it must run before setListeners and
     * setupData, which use these fields without null checks.
     */
    private void bindViews() {
        emptyImage = findViewById(R.id.ivImage);
        emptyLayout = findViewById(R.id.empty);
        locationDisabledLayout = findViewById(R.id.locationDisable);
        listLayout = findViewById(R.id.lytList);
        permissionLayout = findViewById(R.id.locationPermission);

        merchantsListMain = findViewById(R.id.lstMerchantsMain);
        distanceSeekBar = findViewById(R.id.seekBar);
        minText = findViewById(R.id.txtMin);
        maxText = findViewById(R.id.txtMax);
        merchantSearch = findViewById(R.id.merchantSearch);

        locationErrorText = findViewById(R.id.tvLocationError);
        locationImage = findViewById(R.id.ivLocationImage);
        locationEnableImage = findViewById(R.id.ivLocationEnableImage);
    }

    /**
     * An empty category list shows the empty layout instead of the list; otherwise a fresh adapter
     * replaces whatever the list showed, the visible state having been set when the request
     * started.
     */
    private void showMerchants(ArrayList<MerchantCategoryResponse> categories) {
        if (categories.size() != 0) {
            merchantList = findViewById(R.id.lstMerchantsMain);
            MerchantSectionAdapter merchantSectionAdapter = new MerchantSectionAdapter(this,
                    R.layout.act_merchants_horizontal_list, categories);
            merchantList.setAdapter(merchantSectionAdapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            merchantsListMain.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // Only releasing the thumb reloads; dragging just gives haptic feedback at whole values.
        distanceSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressFinally(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void onProgressActionUp(BubbleSeekBar seekBar, int progress, float progressFloat) {
                // The title shows the released value with one decimal, e.g. "2.5".
                title = getResources().getString(R.string.nearby_merchants) + " "
                        + distanceSeekBar.formatFloat(distanceSeekBar.getProgressFloat(), 1)
                        + " " + getResources().getString(R.string.km);
                toolBar.setTitle(title);
                // Without a location the new radius stays on the seek bar and is used by the first
                // load once a fix arrives.
                if(currentLocation != null) {
                    loadNearbyMerchants();
                }
            }

            @Override
            public void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                // A value with no fractional part, such as 3.0, gives a 30 ms pulse, so dragging
                // buzzes at each whole-kilometre step.
                if (distanceSeekBar.getProgressDouble() % 1 == 0) {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(30);
                }
            }
        });

        merchantSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the collapsed SearchView expands it, not only its icon.
                merchantSearch.setIconified(false);
            }
        });

        merchantSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit searches any non-empty text, even one or two characters that typing alone
                // would not search; returning false leaves the SearchView's default handling in
                // place.
                searchQuery = query;
                if(query.length() > 0)
                    searchMerchants();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                // Typing searches from three characters up, e.g. "caf" but not "ca"; clearing the
                // box restores the nearby list when a location is known, and one or two characters
                // leave the current results as they are.
                if(newText.length() > 2) {
                    searchMerchants();
                } else if (searchQuery.length() == 0 && currentLocation != null) {
                    loadNearbyMerchants();
                }
                return false;
            }
        });

        // The error text serves as a retry button for the permission request.
        locationErrorText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkLocationPermission();
            }
        });
    }

    /**
     * Reads settings and the intent extra and prepares the search box; it must run before
     * checkLocationPermission because startLocationUpdates uses the location manager set here.
     */
    private void setupData() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if(getIntent().getBooleanExtra("IsAddFav",false))
            addFavourite =true;

        // The SearchView's inner text field has no public accessor, so its platform id is looked
        // up by name to recolour the typed text.
        int searchEditId = merchantSearch.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView textView = merchantSearch.findViewById(searchEditId);
        textView.setTextColor(getResources().getColor(R.color.dark_grey));
        merchantSearch.setQueryHint(getString(R.string.search_merchants));
        // Search stays hidden until startLocationUpdates shows it, that is, until location
        // permission is granted.
        merchantSearch.setVisibility(View.GONE);

        minDistance = app.getSettings().getMinDistance();
        maxDistance = app.getSettings().getMaxDistance();

        minText.setText(String.valueOf(minDistance));
        maxText.setText(String.valueOf(maxDistance));
        // The first title uses the raw float, such as "1.0", while later titles go through
        // formatFloat.
        title = getResources().getString(R.string.nearby_merchants) + " " + minDistance + " " + getResources().getString(R.string.km);
        toolBar.setTitle(title);
    }

    /**
     * The right icon opens the map and the left one goes back; the method returns true for any
     * view, including ones it does not handle.
     */
    public boolean actionBarClick(View view) {
        switch (view.getId()) {
            case R.id.ivActionBarRight:
                openMerchantsMap();
                break;
            case R.id.ivActionBarLeft:
                onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: views are bound before listeners and data use them, and setupData
        // creates the location manager before checkLocationPermission may start updates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nearby_merchant);
        setupUI(findViewById(R.id.actv_merchant_horizontal));

        toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        // The right-hand icon drawable is looked up by name rather than by a fixed R reference.
        setupActionBar(getString(R.string.title_activity_act_merchant), R.drawable.back, true, getResourceId(this, "drawable", "ic_merchant_location"), true);

        bindViews();
        setListeners();
        setupData();
        checkLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results follow the order of the requested array, fine then coarse, and both must
        // be granted to start updates; a denial shows the permission layout and hides search and
        // list.
        if(requestCode == requestCodeLocation){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                permissionLayout.setVisibility(View.VISIBLE);
                merchantSearch.setVisibility(View.GONE);
                merchantsListMain.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Theme colours and images are looked up by resource name on each resume rather than set
        // once in onCreate.
        distanceSeekBar.setThumbColor(ContextCompat.getColor(this,
                getResourceId(this, "color", "theme")));
        distanceSeekBar.setSecondTrackColor(ContextCompat.getColor(this,
                getResourceId(this, "color", "theme_gradient_light")));
        emptyImage.setImageResource(getResourceId(this, "drawable", "empty"));
        locationImage.setImageResource(getResourceId(this, "drawable", "ic_location_permissions"));
        locationEnableImage.setImageResource(getResourceId(this, "drawable", "ic_location_permissions"));

        locationErrorText.setBackground(ContextCompat.getDrawable(this,
                getResourceId(this,"drawable","bg_btn_solid_10dp")));
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the location manager from calling the listener, and through it this
        // activity, after destruction; the manager is null if setupData never ran and the listener
        // is null if updates never started.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * List adapter producing one row per category: a header plus a horizontal RecyclerView of that
     * category's merchants.
     */
    class MerchantSectionAdapter extends ArrayAdapter<MerchantCategoryResponse> {

        private Context context;
        private int layoutResId;
        /**
         * Holds the same list passed to the ArrayAdapter constructor, so lookups by position here
         * match the adapter's count.
         */
        private ArrayList<MerchantCategoryResponse> items = new ArrayList<>();

        public MerchantSectionAdapter(Context context, int layoutResourceId, ArrayList<MerchantCategoryResponse> items) {
            super(context, layoutResourceId, items);
            this.layoutResId = layoutResourceId;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionViewHolder holder;
            // A new row inflates the layout and sets up its recycler once; a reused row takes its
            // holder from the tag.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResId, parent, false);
                holder = new SectionViewHolder();
                holder.headerText = convertView.findViewById(R.id.cat_header);
                holder.merchantsRecycler = convertView.findViewById(R.id.lst_merchantsSub);
                // Each recycler gets its own horizontal layout manager, since one layout manager
                // cannot be attached to two RecyclerViews.
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.HORIZONTAL, false);
                holder.merchantsRecycler.getRecycledViewPool().clear();
                holder.merchantsRecycler.setLayoutManager(layoutManager);
                holder.merchantsRecycler.setItemAnimator(new DefaultItemAnimator());
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            // Every bind copies the category's merchants into a new list and gives the recycler a
            // new adapter, so a reused row never keeps another category's merchants.
            ArrayList<MerchantResponse> merchantsList = new ArrayList<>();
            merchantsList.addAll(items.get(position).getMerchants());
            MerchantListAdapter merchantListAdapter = new MerchantListAdapter(merchantsList);
            holder.merchantsRecycler.setAdapter(merchantListAdapter);
            merchantListAdapter.notifyDataSetChanged();
            holder.headerText.setText(items.get(position).getDescription());
            return convertView;
        }


        class SectionViewHolder {
            TextView headerText;
            RecyclerView merchantsRecycler;
        }

    }

    /**
     * RecyclerView adapter for one category's merchants, showing a name, a logo and a profile
     * button per item.
     */
    class MerchantListAdapter extends RecyclerView.Adapter<MerchantListAdapter.MerchantViewHolder> {

        class MerchantViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView logoImage, profileImage;

            public MerchantViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.merchant_name);
                logoImage = itemView.findViewById(R.id.merchant_logo);
                profileImage = itemView.findViewById(R.id.ivMerchantProfile);
            }
        }

        private ArrayList<MerchantResponse> merchants;

        public MerchantListAdapter(ArrayList<MerchantResponse> merchants) {
            this.merchants = merchants;
        }

        @Override
        public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.act_merchants_horizontal_list_item, parent, false);
            return new MerchantViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MerchantViewHolder holder, final int position) {
            final MerchantResponse response = merchants.get(position);
            holder.nameText.setText(response.getName());
            // With no logo path, the holder's image is cleared. A failure from Glide falls back
            // to the favourite icon.
            if (response.getLogoImagePath() != null) {
                try {
                    Glide.with(ActNearbyMerchant.this).
                            load(response.getLogoImagePath()).into(holder.logoImage);
                } catch (Exception e) {
                    holder.logoImage.setImageDrawable(getResources().getDrawable(R.drawable.ft_favourite,null));
                }
            } else {
                Glide.with(ActNearbyMerchant.this).clear(holder.logoImage);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MerchantResponse response = merchants.get(position);
                    Intent intent;
                    // When addFavourite is set the merchant goes to the favourite screen as a
                    // normal merchant; otherwise it goes to a payment screen as a searched
                    // merchant.
                    if(addFavourite) {
                        intent = new Intent(ActNearbyMerchant.this, ActFavourite.class);
                        intent.putExtra("payee_type", PayeeTypes.Normal_merchant.name());
                    } else {
                        // Android 6.0 (API 23) and later open ActPaymentUpper; older versions open
                        // ActPaymentLower.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            intent = new Intent(ActNearbyMerchant.this, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(ActNearbyMerchant.this, ActPaymentLower.class);
                        }
                        intent.putExtra("payee_type", PayeeTypes.Search_merchant.name());
                    }
                    // Both targets receive the same id, name and logo extras along with
                    // payee_type.
                    intent.putExtra("id", response.getId());
                    intent.putExtra("name", response.getName());
                    intent.putExtra("logo", response.getLogoImagePath());
                    startActivity(intent);
                }
            });

            holder.profileImage.setImageResource(getResourceId(ActNearbyMerchant.this, "drawable", "ic_merchant_profile"));
            // Raising the profile icon above its siblings draws it on top of the row content; a
            // tap on it is taken by its own listener and opens the profile rather than the payment
            // screen.
            holder.profileImage.bringToFront();
            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ActNearbyMerchant.this, ActMerchantProfileMain.class);
                    // The profile screen gets only the merchant id, under the key merchantId
                    // rather than id.
                    intent.putExtra("merchantId", response.getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return merchants.size();
        }
    }

    /**
     * Opens the merchants map screen without passing the location or radius.
     */
    public void openMerchantsMap() {
        Intent intent = new Intent(ActNearbyMerchant.this, ActMerchantsMap.class);
        startActivity(intent);
    }

    /*::  This method converts decimal degrees to radians             :*/
    private double toRadians(double deg) {
        // Example: 180 degrees gives π, and 90 gives π/2.
        return (deg * Math.PI / 180.0);
    }

    /*::  This method converts radians to decimal degrees             :*/

    private double toDegrees(double rad) {
        // Example: π/2 gives 90; calculateDistance uses this to turn the central angle into
        // degrees before scaling by 60.
        return (rad * 180.0 / Math.PI);
    }
}
