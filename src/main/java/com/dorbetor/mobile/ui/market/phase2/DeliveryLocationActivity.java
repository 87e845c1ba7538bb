/*
 * Lists the user's saved delivery locations and lets them pick, remove, make default, edit or add
 * one. onCreate binds the views and reads whether the screen runs in change-location mode.
 * onResume then calls loadLocations, which fetches the list and fills the ListView through the
 * inner adapter; remove and set-default reload the list after success. Every server call follows
 * one pattern: show progress, send through the app's API client with the device id setting, hide
 * progress in the listener, then decode a wrapper object whose response code or payload picks
 * either a success action or an error dialog. In change-location mode a row tap saves the location
 * to the cart and opens checkout; otherwise it opens the marketplace with that location.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.CartDelLocRequest;
import com.dorbetor.mobile.models.market.phase2.DeliveryAvailabilityResponse;
import com.dorbetor.mobile.models.market.phase2.DeliveryLocationResponse;
import com.dorbetor.mobile.models.market.phase2.MessageResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uses app, showProgress, showMessage, showInfoDialog and getResourceId, all inherited from
 * ActCommon.
 */
public class DeliveryLocationActivity extends ActCommon {

    private LinearLayout setOnMapButton;
    private ListView locationsList;
    private ImageView emptyImage;
    private RelativeLayout emptyView;
    /**
     * Holds the parsed locations. The same list object is handed to the adapter, so clearing or
     * filling it in loadLocations changes what the adapter shows.
     */
    private ArrayList<DeliveryLocationResponse> locations;
    /**
     * True only when the launching intent carries changeDelLocation equal to "Y". It hides row
     * edit buttons, makes a row tap save the choice to the cart, and makes the map button pass on
     * the merchant ids.
     */
    protected boolean changeLocationMode;
    protected ArrayList<String> stringItems;

    /**
     * Copies every field of the chosen location into a CartDelLocRequest and PUTs it to the cart
     * delivery location URL. Only a wrapper response code matching success opens checkout. A
     * failed code is decoded as IpayError.
     */
    private void chooseDeliveryLocation(final DeliveryLocationResponse location) {
        CartDelLocRequest locRequest = new CartDelLocRequest();
        locRequest.setDeliveryLocationId(location.getId());
        locRequest.setNickname(location.getNickname());
        locRequest.setAddress(location.getAddress());
        locRequest.setLatitude(location.getLatitude());
        locRequest.setLongitude(location.getLongitude());
        locRequest.setIsDefault(location.getIsDefault());

        String url = app.getSettings().getCartDeliveryLocationUrl();
        String deviceId = AccountHelper.getSettingValue(this);

        showProgress(true);

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                // Only HTTP 200 bodies are decoded. Any other status shows the generic server
                // error without reading the body.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                    // Success is decided from the wrapper's own response code, not from the HTTP
                    // status alone.
                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        Intent checkout = new Intent(DeliveryLocationActivity.this, ActCheckout.class);
                        checkout.putExtra("latitude", location.getLatitude());
                        checkout.putExtra("longitude", location.getLongitude());
                        checkout.putExtra("address", location.getAddress());
                        checkout.putExtra("locationId", location.getId());
                        // CLEAR_TOP brings an existing checkout screen in the task forward and
                        // removes the screens above it, including this one, instead of stacking a
                        // second copy.
                        checkout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(checkout);
                    }
                    else {
                        // The failure payload is turned back into text and parsed as IpayError. An
                        // error code of "504", compared ignoring case, gets the connection dialog.
                        // Otherwise the server's message is shown when present, else the generic
                        // server error string.
                        IpayError responseObject = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        }
                        else if (responseObject.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), responseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }
                        else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
                else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        };
        // Progress stays shown from here until the listener runs and hides it.
        app.getApiClient(this).put(locRequest, url, deviceId, listener, RequestPriority.NORMAL);
    }

    /**
     * Sends a DELETE with no body to the URL built from the location id. On success the list is
     * reloaded before the server's message is shown, so the removed row drops out behind the
     * success dialog.
     */
    private void deleteLocation(int id) {
        final String apiSubPath = app.getSettings().getDeleteDeliveryLocationUrl(id);
        final String deviceId = AccountHelper.getSettingValue(this);

        showProgress(true);

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        MessageResponse messageResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(), MessageResponse.class);
                        loadLocations();
                        showMessage(getString(R.string.success), messageResponse.getMessage(), MessageType.SUCCESS, getString(R.string.err_continue));
                    }
                    else {
                        IpayError responseObject = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        }
                        else if (responseObject.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), responseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }
                        else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
                else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        };
        app.getApiClient(this).delete(null, apiSubPath, deviceId, listener);
    }

    /**
     * Fetches all saved locations with a GET and rebuilds the list. No wrapper response code is
     * checked: a reply whose payload parses as a JSON array counts as success, and any parse
     * failure is read as an error object.
     */
    private void loadLocations() {
        final String apiSubPath = app.getSettings().getDeliveryLocationsUrl();
        final String deviceId = AccountHelper.getSettingValue(this);

        showProgress(true);

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray ipayResponseObject = gson.fromJson(response, IpayResponseArray.class);
                        // Building a JSONArray from the payload's text throws JSONException when
                        // the payload is an object. That sends control to the error branch before
                        // the current list is touched.
                        JSONArray responseArray = new JSONArray(ipayResponseObject.getResponseObject().toString());
                        // Clearing the shared list and detaching the adapter first means an empty
                        // reply leaves no stale rows behind the empty view.
                        locations.clear();
                        locationsList.setAdapter(null);
                        // For example, a payload of three objects adds three entries, attaches a
                        // fresh adapter and shows the list. A payload of [] hides the list and
                        // shows the empty view instead.
                        if (responseArray.length() > 0) {
                            DeliveryLocationResponse locationResponse;
                            for (int i = 0; i < responseArray.length(); i++) {
                                locationResponse = gson.fromJson(responseArray.get(i).toString(), DeliveryLocationResponse.class);
                                locations.add(locationResponse);
                            }
                            DeliveryLocationAdapter locationAdapter = new DeliveryLocationAdapter(DeliveryLocationActivity.this, R.layout.delivery_location_item, locations);
                            locationsList.setAdapter(locationAdapter);
                            locationsList.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        else {
                            locationsList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                        // Not a list: the response carries an error object instead
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError responseObject = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        }
                        else if (responseObject.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), responseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }
                        else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
                else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        };
        app.getApiClient(this).get(null, apiSubPath, deviceId, listener);
    }

    /**
     * Marks one location as default with a PUT that carries no body; the id in the URL selects the
     * location. On success it reloads the list so the default label moves, then shows the server's
     * message.
     */
    private void setDefaultLocation(int id) {
        String apiSubPath = app.getSettings().getDefaultDeliveryLocationUrl(id);
        String deviceId = AccountHelper.getSettingValue(this);

        showProgress(true);

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        MessageResponse messageResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(), MessageResponse.class);
                        loadLocations();
                        showMessage(getString(R.string.success), messageResponse.getMessage(), MessageType.SUCCESS, getString(R.string.err_continue));
                    }
                    else {
                        IpayError responseObject = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        }
                        else if (responseObject.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), responseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }
                        else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
                else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        };
        app.getApiClient(this).put(null, apiSubPath, deviceId, listener, RequestPriority.NORMAL);
    }

    /**
     * Asks for confirmation in a custom dialog that cannot be dismissed by tapping outside. Only
     * the yes button calls deleteLocation, and both buttons dismiss the dialog.
     */
    private void confirmRemove(final int locationId) {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        // The feature must be requested before setContentView or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.dialog_online_market);

        // These ids must exist in dialog_online_market, because the views are used below without
        // null checks.
        ImageView icon = dialog.findViewById(R.id.ivInfoIcon);
        TextView message = dialog.findViewById(R.id.tvMsg);
        TextView greenButton = dialog.findViewById(R.id.btnGreen);
        TextView redButton = dialog.findViewById(R.id.btnRed);

        icon.setVisibility(View.GONE);
        message.setText(getString(R.string.remove_delivery_location));
        greenButton.setText(getString(R.string.yes));
        redButton.setText(getString(R.string.no));

        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete uses the id captured when the dialog was built, not any row state
                // read at click time.
                deleteLocation(locationId);
                dialog.dismiss();
            }
        });
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles a click on the left action bar icon by going back. It returns true for any view,
     * whether or not the id matched.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft){
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.act_delivery_locations);

        // The toolbar may be absent from the layout. When present it gets the title and a back
        // handler that acts like the left icon in actionBarClick.
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if(appToolBar != null){
            appToolBar.setTitle(getString(R.string.delivery_locations));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Both lists are created here, before onResume runs loadLocations, which clears and fills
        // locations.
        stringItems = new ArrayList<>();
        locations = new ArrayList<>();

        Intent intent = getIntent();
        // The comparison is case-sensitive, so only an exact "Y" turns on change mode. A missing
        // extra leaves the field false.
        if (intent.hasExtra("changeDelLocation") && intent.getStringExtra("changeDelLocation").equals("Y")) {
            changeLocationMode = true;
        }

        emptyImage = (ImageView) findViewById(R.id.ivImage);
        setOnMapButton = (LinearLayout) findViewById(R.id.btnSetOnMap);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        locationsList = (ListView) findViewById(R.id.lvLocations);

        // Must run after the views are looked up, since it sets a listener on setOnMapButton.
        bindMapButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty-state image is looked up by resource name through getResourceId each time the
        // screen resumes.
        emptyImage.setImageResource(getResourceId(this, "drawable", "empty"));
        // Reloading on every resume picks up locations added, edited or removed on screens opened
        // from here.
        loadLocations();
    }

    /**
     * Asks the server whether the merchant branch from the launching intent delivers to the given
     * coordinates; missing merchant extras default to 0. Unlike the other calls, the body is
     * decoded as the object wrapper before the HTTP status is checked.
     */
    protected void checkDeliveryAvailability(final String latitude, final String longitude, final String address) {
        int merchantId = getIntent().getIntExtra("merchantId", 0);
        int merchantBranchId = getIntent().getIntExtra("merchantBranchId", 0);
        String url = app.getSettings().getDeliveryAvailabilityUrl(merchantId, merchantBranchId, latitude, longitude);
        String deviceId = AccountHelper.getSettingValue(this);

        showProgress(true);

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                Gson gson = new Gson();
                IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                // Both HTTP 200 and a success code are required. Any other case goes to the
                // IpayError branch, which reads the payload as an error.
                if (responseCode == HttpsURLConnection.HTTP_OK && ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                    DeliveryAvailabilityResponse deliveryAvailabilityResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(), DeliveryAvailabilityResponse.class);
                    // Availability "Y", ignoring case, opens the add-location screen prefilled
                    // with the coordinates and address and flagged for change mode. Any other
                    // value shows the merchant delivery address error.
                    if (deliveryAvailabilityResponse.getAvailability().equalsIgnoreCase("Y")) {
                        Intent intent = new Intent(DeliveryLocationActivity.this, ActAddDeliveryLocation.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("address", address);
                        intent.putExtra("changeDelLocation", "Y");
                        startActivity(intent);
                    }
                    else {
                        showMessage(getString(R.string.error), getString(R.string.error_merchant_delivery_address), MessageType.ERROR, getString(R.string.close));
                    }
                }
                else {
                    IpayError responseObject = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                    if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                    }
                    else if (responseObject.getErrorMessage() != null) {
                        showMessage(getString(R.string.error), responseObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                    }
                    else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        };
        app.getApiClient(this).get(null, url, deviceId, listener);
    }

    /**
     * Opens the map picker. In change mode the flag and the merchant and branch ids are passed on,
     * defaulting to 0 when absent, so the picker receives the same merchant context this screen
     * was started with.
     */
    private void bindMapButton() {
        setOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeliveryLocationActivity.this, ActPickLocation.class);
                if (changeLocationMode) {
                    intent.putExtra("changeDelLocation", "Y");
                    intent.putExtra("merchantId", getIntent().getIntExtra("merchantId", 0));
                    intent.putExtra("merchantBranchId", getIntent().getIntExtra("merchantBranchId", 0));
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Draws each DeliveryLocationResponse into delivery_location_item and wires the row's buttons
     * back to the enclosing activity's methods.
     */
    class DeliveryLocationAdapter extends ArrayAdapter {
        Context context;
        int layoutRes;
        ArrayList<DeliveryLocationResponse> items;

        public DeliveryLocationAdapter(Context context, int resource, ArrayList<DeliveryLocationResponse> items) {
            super(context, resource, items);
            this.context = context;
            this.layoutRes = resource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity, as loadLocations does.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View row = inflater.inflate(layoutRes, parent, false);

            if (row != null) {
                holder = new ViewHolder();
                holder.nickname = (TextView) row.findViewById(R.id.tvAddrNickname);
                holder.defaultStatus = (TextView) row.findViewById(R.id.tvDefaultStatus);
                holder.address = (TextView) row.findViewById(R.id.tvDeliveryAddress);
                holder.editButton = (TextView) row.findViewById(R.id.btnEdit);
                holder.removeButton = (TextView) row.findViewById(R.id.btnRemove);
                holder.setDefaultButton = (TextView) row.findViewById(R.id.btnSetDefault);
                holder.locationItem = (RelativeLayout) row.findViewById(R.id.locationItem);
                row.setTag(holder);
            }
            else {
                holder = (ViewHolder) row.getTag();
            }

            // The location is held in a final local so each click listener below acts on this
            // row's entry.
            final DeliveryLocationResponse location = items.get(position);
            holder.nickname.setText(location.getNickname());
            holder.address.setText(location.getAddress());

            // For the default location the set-default button is INVISIBLE rather than GONE, so it
            // still takes its space, and the default label shows. Non-default rows reverse this.
            if (location.getIsDefault().equalsIgnoreCase("Y")) {
                holder.setDefaultButton.setVisibility(View.INVISIBLE);
                holder.defaultStatus.setVisibility(View.VISIBLE);
            }
            else {
                holder.setDefaultButton.setVisibility(View.VISIBLE);
                holder.defaultStatus.setVisibility(View.INVISIBLE);
            }

            // In change mode the edit button is removed from the layout. Otherwise it is tinted
            // with the color named "theme" and opens the add-location screen with edit_location_id
            // set.
            if (changeLocationMode) {
                holder.editButton.setVisibility(View.GONE);
            }
            else {
                holder.editButton.setTextColor(ContextCompat.getColor(DeliveryLocationActivity.this, getResourceId(DeliveryLocationActivity.this, "color", "theme")));
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DeliveryLocationActivity.this, ActAddDeliveryLocation.class);
                        intent.putExtra("edit_location_id", location.getId());
                        startActivity(intent);
                    }
                });
            }

            // Remove goes through confirmRemove, so nothing is deleted until the user confirms.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmRemove(location.getId());
                }
            });

            holder.setDefaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDefaultLocation(location.getId());
                }
            });
            holder.locationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In change mode a tap saves the location to the cart and goes on to checkout.
                    // Otherwise it returns to the marketplace with selectedLocationId set,
                    // clearing the screens above it.
                    if (changeLocationMode) {
                        chooseDeliveryLocation(location);
                    }
                    else {
                        Intent intent = new Intent(DeliveryLocationActivity.this, ActMarketPlace.class);
                        intent.putExtra("selectedLocationId", location.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
            return row;
        }

        /**
         * Caches the row's child views, each filled from an id in delivery_location_item.
         */
        class ViewHolder {
            TextView nickname;
            TextView defaultStatus;
            TextView address;
            TextView editButton;
            TextView removeButton;
            TextView setDefaultButton;
            RelativeLayout locationItem;
        }
    }

}
