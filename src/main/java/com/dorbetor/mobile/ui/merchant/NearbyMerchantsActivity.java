/*
 * Shows merchants grouped by category: either all merchants that match the search text, or only
 * those within the distance chosen on the seek bar around the device's location. Each category
 * becomes a row of a vertical list that holds a horizontal strip of merchant cards. loadMerchants
 * is the one place that calls the server: it reads currentLocation, allSelected, searchQuery and
 * the seek bar to pick the URL and the toggle styling, then parses the reply into categories for
 * showCategories. Location arrives through requestLocationPermission, the permission result, the
 * settings check and startLocationUpdates, whose listener writes currentLocation and calls
 * loadMerchants again. onResume clears the location and onPause stops updates.
 */
package com.dorbetor.mobile.ui.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorbetor.mobile.ui.merchant.profile.ActMerchantProfileMain;

import java.util.ArrayList;

import org.json.JSONArray;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import listeners.LocationSettingsHandler;

public class NearbyMerchantsActivity extends ActCommon {
    SearchView searchView;
    /**
     * Compared with the request code in onActivityResult; when the result is RESULT_OK, location
     * updates start.
     */
    protected int gpsRequestCode = 1000;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; it must be a
     * compile-time constant to serve as a switch case label.
     */
    private final int locationPermissionRequestCode = 10;
    /**
     * Non-null means nearby mode in loadMerchants. The location listener sets it; the All toggle,
     * allSelected, a disabled provider and onResume clear it.
     */
    public Location currentLocation = null;
    protected LocationSettingsHandler locationTask;
    String logTag = "ActMerchant";
    /**
     * Updated on every keystroke, but only a submit reloads; the toggles and the seek bar also
     * send whatever text is current.
     */
    String searchQuery = "";
    RelativeLayout allLayout, nearbyLayout;
    TextView allIconView, nearbyIconView;
    boolean gpsEnabled = false;
    LocationManager locationManager;
    RelativeLayout seekBarLayout;
    ListView merchantsListView, categoryListView;
    RelativeLayout emptyLayout;
    BubbleSeekBar distanceSeekBar;
    /**
     * Read from settings for the seek bar's end labels; minDistance also builds the first nearby
     * title.
     */
    float minDistance;
    float maxDistance;
    TextView minText;
    TextView maxText;
    LocationListener locationListener;
    /**
     * Set only by the Nearby toggle and never reset here; it only decides whether a denied
     * permission shows a toast.
     */
    boolean nearbyRequested = false;
    /**
     * While true, loadMerchants discards any location, so late fixes cannot switch the screen back
     * to nearby mode.
     */
    boolean allSelected = false;
    /**
     * Action bar title in nearby mode, for example the nearby text + " 2.5 " + the km text after
     * the seek bar is released at 2.5.
     */
    String nearbyLabel;
    /**
     * With the next flag it limits reloads from the location listener. providerDisabledNotified is
     * only ever set to true, so the provider enabled/disabled callbacks reload at most once per
     * activity instance.
     */
    boolean providerEnabledNotified = false;
    boolean providerDisabledNotified = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_merchants_horizontal);
        setupUI(findViewById(R.id.actv_merchant_horizontal));

        emptyLayout = findViewById(R.id.empty);

        // Views
        distanceSeekBar = findViewById(R.id.seekBar);
        minText = findViewById(R.id.txtMin);
        maxText = findViewById(R.id.txtMax);
        seekBarLayout = findViewById(R.id.lytSeekBar);
        merchantsListView = findViewById(R.id.lstMerchantsMain);
        // Distances come from app settings, so the labels and the initial title follow
        // configuration rather than the seek bar.
        minDistance = app.getSettings().getMinDistance();
        maxDistance = app.getSettings().getMaxDistance();
        minText.setText(String.valueOf(minDistance));
        maxText.setText(String.valueOf(maxDistance));
        nearbyLabel = getResources().getString(R.string.nearby_merchants) + " " + minDistance + " " + getResources().getString(R.string.km);


        setupActionBar(getResources().getString(R.string.title_activity_act_merchant), R.drawable.back, true, getResourceId(this, "drawable", "ic_merchant_location"), true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Search merchant
        searchView = findViewById(R.id.merchantSearch);
        // Looks up the platform's internal search text field by its full resource name, so the
        // query text can be recolored white.
        int searchTextViewId = searchView.getContext().getResources().
                getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView searchTextView = searchView.findViewById(searchTextViewId);
        searchTextView.setTextColor(getResources().getColor(R.color.white));
        searchView.setQueryHint(getString(R.string.search_merchants));
        allIconView = findViewById(R.id.allIcon);
        nearbyIconView = findViewById(R.id.nearbyIcon);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //seek bar changing listener
        distanceSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressActionUp(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat) {
                nearbyLabel = getResources().getString(R.string.nearby_merchants) + " " + distanceSeekBar.formatFloat(distanceSeekBar.getProgressFloat(), 1) + " " + getResources().getString(R.string.km);
                requestLocationPermission();
                loadMerchants();
            }

            @Override
            public void onProgressFinally(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {

            }

            @Override
            public void onProgressChanged(final BubbleSeekBar bubbleSeekBar, final int progress, final float progressFloat, final boolean fromUser) {
                // A remainder of zero means a whole value, e.g. 3.0 vibrates and 3.5 does not,
                // which gives a short 30 ms tick at each whole kilometre.
                if (distanceSeekBar.getProgressDouble() % 1 == 0) {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(30);
                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the collapsed search view expands it for typing.
                searchView.setIconified(false);

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's default submit handling in place.
                searchQuery = query;
                loadMerchants();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                return false;
            }
        });
        nearbyLayout = findViewById(R.id.nearbyBackground);
        nearbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears allSelected so a location can be used. The load runs straight away and
                // stays in All mode until a fix arrives.
                nearbyRequested = true;
                allSelected = false;
                requestLocationPermission();
                loadMerchants();
            }
        });
        allLayout = findViewById(R.id.allBackground);
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the location and sets allSelected so later fixes keep All mode until
                // Nearby is tapped again.
                currentLocation = null;
                allSelected = true;
                loadMerchants();
            }
        });


        // The spinner is hidden only by startLocationUpdates or by a server response.
        showProgress(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case locationPermissionRequestCode:

                // Only the first result (fine location) is checked; a grant continues to the
                // location settings check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    locationTask.checkLocationSettings();

                } else {
                    // On denial the toast appears only if the user chose Nearby; the load then
                    // runs without location, in All mode.
                    if (nearbyRequested) {
                        Toast.makeText(this, R.string.allow_location_permissions, Toast.LENGTH_LONG).show();
                    }
                    loadMerchants();
                }

                return;
        }
    }



    // Handle action bar buttons clicks.
    public boolean actionBarClick(View view) {
        // The left icon goes back and the right icon opens the map of merchants.
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            onBackPressed();
        } else if (id == R.id.ivActionBarRight) {
            openMerchantsMap();
        }
        return true;
    }

    private void showGpsDisabledDialog() {
        // The dialog cannot be cancelled; its single button opens the system location source
        // settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.enable_gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.enable), new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                });


        builder.show();
    }


    /**
     * Horizontal strip of merchant cards for one category row. Each row gets its own instance,
     * built in MerchantCategoryAdapter.getView.
     */
    class MerchantListAdapter extends RecyclerView.Adapter<MerchantListAdapter.MerchantViewHolder> {

        private ArrayList<MerchantResponse> merchants;

        class MerchantViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView logoView, profileView;

            public MerchantViewHolder(View v) {
                super(v);
                nameText = v.findViewById(R.id.merchant_name);
                logoView = v.findViewById(R.id.merchant_logo);
                profileView = v.findViewById(R.id.ivMerchantProfile);
            }
        }

        public MerchantListAdapter(ArrayList<MerchantResponse> merchants) {
            // Keeps the caller's list; the category adapter passes a fresh list each time.
            this.merchants = merchants;
        }

        @Override
        public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.act_merchants_horizontal_list_item, parent, false);
            return new MerchantViewHolder(v);
        }


        @Override
        public void onBindViewHolder(final MerchantViewHolder holder, final int position) {
            // Held as a final local so the profile click handler below opens the merchant bound
            // here.
            final MerchantResponse response = merchants.get(position);
            holder.nameText.setText(response.getName());
            // A null path clears any image Glide left on a recycled holder. If Glide throws while
            // starting the load, a fixed fallback drawable is shown instead.
            if (response.getLogoImagePath() != null) {
                try {
                    Glide.with(NearbyMerchantsActivity.this)
                            .load(response.getLogoImagePath())
                            .into(holder.logoView);
                } catch (Exception ex) {

                    holder.logoView.setImageDrawable(getResources().getDrawable(R.drawable.ft_favourite));
                }
            } else {
                Glide.with(NearbyMerchantsActivity.this).clear(holder.logoView);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the merchant again by the position captured at bind time.
                    final MerchantResponse response = merchants.get(position);
                    Intent intent;

                    // Android 6.0 (API 23) and later open ActPaymentUpper, older versions
                    // ActPaymentLower. Both receive the same id, name, logo and payee type extras.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        intent = new Intent(NearbyMerchantsActivity.this, ActPaymentUpper.class);
                    } else {
                        intent = new Intent(NearbyMerchantsActivity.this, ActPaymentLower.class);
                    }
                    intent.putExtra("id", response.getId());
                    intent.putExtra("name", response.getName());
                    intent.putExtra("logo", response.getLogoImagePath());
                    intent.putExtra("payee_type", PayeeTypes.Search_merchant.name());

                    startActivity(intent);
                }
            });
            // The icon is resolved by name through getResourceId and moved to the front of its
            // parent so it draws over the card.
            holder.profileView.setImageResource(getResourceId(NearbyMerchantsActivity.this, "drawable", "ic_merchant_profile"));
            holder.profileView.bringToFront();
            holder.profileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NearbyMerchantsActivity.this, ActMerchantProfileMain.class);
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
     * One row per category: a header plus a horizontal RecyclerView of that category's merchants.
     */
    class MerchantCategoryAdapter extends ArrayAdapter {
        private int layoutResId;
        private Context context;
        private ArrayList<MerchantCategoryResponse> categories = new ArrayList<>();

        public MerchantCategoryAdapter(Context context, int resource, ArrayList<MerchantCategoryResponse> categoriesQueueItems) {
            super(context, resource, categoriesQueueItems);
            layoutResId = resource;
            this.context = context;
            this.categories = categoriesQueueItems;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder = null;
            // View-holder pattern: inflation and layout manager setup happen once per row view,
            // and reused views fetch their holder from the tag.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(layoutResId, parent, false);

                holder = new CategoryViewHolder();
                holder.headerText = convertView.findViewById(R.id.cat_header);
                holder.subList = convertView.findViewById(R.id.lst_merchantsSub);
                LinearLayoutManager horizontalLayout = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                holder.subList.getRecycledViewPool().clear();
                holder.subList.setLayoutManager(horizontalLayout);
                holder.subList.setItemAnimator(new DefaultItemAnimator());

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            // A new list and adapter are built on every call, so a recycled row always shows the
            // merchants of the category now at this position.
            ArrayList<MerchantResponse> merchants = new ArrayList<>();

            merchants.addAll(categories.get(position).getMerchants());
            MerchantListAdapter merchantListAdapter = new MerchantListAdapter(merchants);
           holder.subList.setAdapter(merchantListAdapter);

            merchantListAdapter.notifyDataSetChanged();
            holder.headerText.setText(categories.get(position).getDescription());
return convertView;
        }


        class CategoryViewHolder {

            TextView headerText;
            RecyclerView subList;
        }

    }



    /**
     * Hides the spinner first. If GPS is off it only shows the enable dialog. Otherwise it
     * replaces any earlier listener so just one stays registered. A SecurityException ends the
     * call without registering.
     */
    protected void startLocationUpdates() {
        try {

            showProgress(false);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGpsDisabledDialog();
            } else {
                gpsEnabled = true;

                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Records whether a location existed before this fix, for the reload rule
                        // below.
                        boolean hadLocation = currentLocation != null;
                        currentLocation = location;
                        // Only the first location fix after the flag is cleared, or after the
                        // location was cleared while "all" is not selected, triggers a reload.
                        // Later fixes still update currentLocation but do not fetch again, which
                        // avoids a request every 500 ms.
                        if (!providerEnabledNotified || (!hadLocation && !allSelected)) {
                            loadMerchants();
                            providerEnabledNotified = true;
                        }
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        // Losing the provider drops the location, so the next load is in All mode.
                        // Clearing providerEnabledNotified makes the next fix reload.
                        currentLocation = null;
                        providerEnabledNotified = false;
                        if (!providerDisabledNotified) {
                            loadMerchants();
                            providerDisabledNotified = true;
                        }
                    }

                    @Override
                    public void onProviderEnabled(String s) {
                        // Clearing the flag makes the first fix from the re-enabled provider
                        // trigger a reload.
                        providerEnabledNotified = false;
                        if (!providerDisabledNotified) {
                            loadMerchants();
                            providerDisabledNotified = true;
                        }

                    }
                };
                // Request location updates
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
                // GPS and network providers feed the same listener every 500 ms with no minimum
                // distance, so the latest fix from either becomes currentLocation.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, locationListener);
            }
        } catch (SecurityException ex) {

        }

    }

    /**
     * When both fine and coarse location are granted, it goes straight to the settings check.
     * Otherwise it asks for both, and the answer arrives in onRequestPermissionsResult with code
     * 10.
     */
    protected void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationTask.checkLocationSettings();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    locationPermissionRequestCode);
        }
    }

    /**
     * The query is percent-encoded when it is put into a URL (the nearby URL encodes it itself);
     * the search text is left as typed.
     */
    protected void loadMerchants() {
        // Resets the empty state first; showCategories shows it again if the new result has no
        // categories.
        emptyLayout.setVisibility(View.GONE);
        merchantsListView.setVisibility(View.VISIBLE);
        if (allSelected) {
            currentLocation = null;
        }
        String url;
        // Nearby mode shows the seek bar and uses nearbyLabel as the title. The URL takes the
        // query, latitude, longitude and seek bar distance; the parse of its own string gives back
        // the same double.
        if (currentLocation != null) {
            allLayout.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.btn_dark_blue));
            nearbyLayout.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.btn_dark_blue));
            allIconView.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.location_all_normal));
            nearbyIconView.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.location_nearby_selected));
            distanceSeekBar.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
            setupActionBar(nearbyLabel, R.drawable.back, true, getResourceId(this, "drawable", "ic_merchant_location"), true);
            url = app.getSettings().getNearbyMerchantsUrl(searchQuery,
               currentLocation.getLatitude(), currentLocation.getLongitude(),Double.parseDouble(String.valueOf(distanceSeekBar.getProgressDouble())));
        } else {
            // All mode hides the seek bar. The query is appended encoded, e.g. "cafe bar" becomes
            // "cafe%20bar".
            allLayout.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.btn_dark_blue));
            nearbyLayout.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.btn_dark_blue));
            allIconView.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.location_all_selected));
            nearbyIconView.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.location_nearby_normal));
            distanceSeekBar.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.GONE);
            setupActionBar(getResources().getString(R.string.all_merchants), R.drawable.back, true, getResourceId(this, "drawable", "ic_merchant_location"), true);
            url = app.getSettings().getMerchantSearchUrl() + Uri.encode(searchQuery);
        }
        // gpsEnabled is cleared only when both fine and coarse location are denied.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            gpsEnabled = false;
        }
        // Overrides the nearby icon chosen above whenever the GPS provider is off or gpsEnabled is
        // false. This happens even when a network fix put the screen in nearby mode.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !gpsEnabled) {
            nearbyIconView.setBackground(ContextCompat.getDrawable(NearbyMerchantsActivity.this, R.drawable.gps_disabled));
        }

        showProgress(true);
        String json = AccountHelper.getSettingValue(this);
        app.getApiClient(this).get(null, url,
                json, new ResponseListener() {
                    @Override
                    public void onResponse(String s, int status) {
                        // The spinner is hidden before any status is handled, so it clears on
                        // errors too.
                        showProgress(false);
                        if (status == 200) {
                            final Gson gson = new Gson();
                            try {
                                // Parsing takes two steps: Gson reads the envelope, its response
                                // object is turned into a string and read as a JSONArray, and each
                                // element is parsed again into a category. Any failure, such as
                                // malformed JSON or a missing response object, goes to the catch.
                                final IpayResponseArray responseCategories = gson.fromJson(s, IpayResponseArray.class);
                                ArrayList<MerchantCategoryResponse> categories = new ArrayList<>();
                                JSONArray array = new JSONArray(responseCategories.getResponseObject().toString());
                                for (int i = 0; i < array.length(); i++) {
                                    MerchantCategoryResponse category = gson.fromJson(array.get(i).toString(), MerchantCategoryResponse.class);
                                    categories.add(category);
                                }
                                showCategories(categories);
                            } catch (final Exception ex) {
                                ex.printStackTrace();
                                // Error code "504" opens a connection dialog with code 1012, which
                                // onActivityResult answers by finishing the activity. Otherwise
                                // the server's message is shown, or a generic one if it has none.
                                IpayError error = IpayError.fromResponse(s);
                                if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                }
                                else if (error != null && error.getErrorMessage() != null)
                                {
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            // Any non-200 status gets the generic server error without reading the
                            // body.
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }





    /**
     * A non-empty result gets a new adapter on the main list, which is the same view as
     * merchantsListView. An empty result hides the list and shows the empty layout, leaving the
     * old adapter in place.
     */
    private void showCategories(ArrayList<MerchantCategoryResponse> response) {
        if (response.size() != 0) {

            categoryListView = (ListView) findViewById(R.id.lstMerchantsMain);
            MerchantCategoryAdapter adapter = new MerchantCategoryAdapter(NearbyMerchantsActivity.this, R.layout.act_merchants_horizontal_list, response);
            categoryListView.setAdapter(adapter);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            merchantsListView.setVisibility(View.GONE);

        }


    }


    public void openMerchantsMap() {
        Intent intent = new Intent(NearbyMerchantsActivity.this, ActMerchantsMap.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK starts location updates; a cancel is only logged and the screen stays as it
        // is.
        if (requestCode == gpsRequestCode) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    System.out.println(logTag + " : Location enabled by user!");
                    startLocationUpdates();
                    break;
                }
                case Activity.RESULT_CANCELED: {
                    System.out.println(logTag + " : Location not enabled, user cancelled.");
                    break;
                }
            }
        } else if (requestCode == 1012) {
            // connection error dialog was closed
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling as well.
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while the screen is hidden. The listener object is kept, and
        // startLocationUpdates removes it again before registering a new one.
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The seek bar's thumb and track colors are resolved from theme color names on every
        // resume.
        distanceSeekBar.setThumbColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        distanceSeekBar.setSecondTrackColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme_gradient_light")));
        // Loads stay in All mode until a new fix arrives. That fix sees hadLocation false and
        // reloads unless All is selected.
        currentLocation = null;
    }
}
