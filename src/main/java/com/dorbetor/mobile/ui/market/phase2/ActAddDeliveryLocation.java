/*
 * Lets the user add a new delivery location or edit an existing one, on a form with three address
 * lines, a nickname and a "default" switch. onCreate binds the views and then reads the intent
 * extras, which set the toolbar title, the place attribution, the coordinates, the prefilled
 * address and the checkout mode; in edit mode it also starts loading the saved location from the
 * server. When the save button is tapped, the inputs are validated and one of three requests is
 * chosen: a PUT that updates the location, a PUT that adds a cart location for checkout, or a POST
 * that adds a location and returns to the marketplace. The latitude and longitude fields come from
 * the intent or from the loaded location and are sent unchanged in every request.
 */
package com.dorbetor.mobile.ui.market.phase2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import account.AccountHelper;

import api.RequestPriority;
import api.ResponseCode;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.market.phase2.CartDelLocRequest;
import com.dorbetor.mobile.models.market.phase2.DeliveryLocationRequest;
import com.dorbetor.mobile.models.market.phase2.DeliveryLocationResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import kotlin.Unit;

public class ActAddDeliveryLocation extends ActCommon {

	private EditText addressLine1Input, addressLine2Input, addressLine3Input;
	private TextView placeAttribution;
	private EditText nicknameInput;
	private SwitchCompat defaultSwitch;
	private TextView saveButton;
	/**
	 * Coordinates are kept as strings exactly as received and are never parsed; they stay null if
	 * the intent has no such extra and no location is loaded.
	 */
	private String longitude, latitude;
	/**
	 * Set to true only when the intent extra is exactly "Y"; it sends the save to the checkout
	 * path.
	 */
	private boolean changeDelLocation;
	/**
	 * Filled in from the loaded location, but the save path reads the id from the intent extra
	 * instead.
	 */
	private int editLocationId;
	/**
	 * The id of the location the POST creates, passed on to the marketplace screen as
	 * "selectedLocationId".
	 */
	private int selectedLocationId;
	AppToolBar toolBar;

	/**
	 * Needs toolBar and the views to be set already, so onCreate calls this after bindViews.
	 */
	private void initFromIntent() {
		if (getIntent().hasExtra("edit_location_id")) {
			toolBar.setTitle(getString(R.string.edit_delivery_location));
			// The request is asynchronous, so the form fields and switch are filled later, in the
			// loadLocation callback.
			loadLocation(getIntent().getIntExtra("edit_location_id", 0));
		} else {
			toolBar.setTitle(getString(R.string.delivery_location));
		}

		if (getIntent().hasExtra("place_attribution")) {
			// Unchecked cast of the serializable extra; only the first attribution string is
			// shown, as HTML.
			ArrayList<String> attributions = (ArrayList<String>) getIntent().getSerializableExtra("place_attribution");
			if (attributions != null && attributions.size() > 0) {
				// From API 24 the two-argument fromHtml with compact mode is used; older releases
				// only have the one-argument form.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					placeAttribution.setText(Html.fromHtml(attributions.get(0), Html.FROM_HTML_MODE_COMPACT));
				} else {
					placeAttribution.setText(Html.fromHtml(attributions.get(0)));
				}
				placeAttribution.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the attribution keeps its space in the layout
				// either way.
				placeAttribution.setVisibility(View.INVISIBLE);
			}
		} else {
			placeAttribution.setVisibility(View.INVISIBLE);
		}

		if (getIntent().hasExtra("latitude")) {
			latitude = getIntent().getStringExtra("latitude");
		}
		if (getIntent().hasExtra("longitude")) {
			longitude = getIntent().getStringExtra("longitude");
		}

		if (getIntent().hasExtra("address")) {
			fillAddressFields(getIntent().getStringExtra("address"));
		}
		// The comparison is case-sensitive, so "y" or any other value leaves checkout mode off.
		if (getIntent().hasExtra("changeDelLocation") && getIntent().getStringExtra("changeDelLocation").equals("Y")) {
			changeDelLocation = true;
		}
	}

	// Spreads a comma-separated address over the three address lines; everything after the second part goes to line 3.
	private void fillAddressFields(String address) {
		// split drops trailing empty parts, so "A,B," gives two parts, and an empty string gives
		// one empty part that clears nothing.
		String[] addressSplit = address.split(",");
		if (addressSplit.length == 1) {
			addressLine1Input.setText(addressSplit[0].trim());
		} else if (addressSplit.length == 2) {
			addressLine1Input.setText(addressSplit[0].trim());
			addressLine2Input.setText(addressSplit[1].trim());
		} else if (addressSplit.length >= 3) {
			String addresstemp = "";
			// Example: "12 Main St, Block B, Town, Region" gives parts " Town" and " Region" here,
			// so addresstemp becomes ",  Town,  Region"; substring(2) and trim leave "Town,
			// Region", and buildAddress later collapses the double space.
			for (int i = 2; i <= addressSplit.length - 1; ++i) {
				addresstemp += ", " + addressSplit[i];
			}
			// Drops the ", " added before the first part; the loop runs at least once, because
			// there are at least three parts.
			addresstemp = addresstemp.substring(2);
			addressLine1Input.setText(addressSplit[0].trim());
			addressLine2Input.setText(addressSplit[1].trim());
			addressLine3Input.setText(addresstemp.trim());
		}
	}

	/**
	 * Sends the form as a PUT to the existing location's URL; on success it opens the location
	 * list and finishes this screen, and on failure it stays here with a message.
	 */
	private void updateLocation(int locationId) {
		DeliveryLocationRequest deliveryLocationRequest = new DeliveryLocationRequest();
		deliveryLocationRequest.setAddress(buildAddress());
		deliveryLocationRequest.setNickname(getEditTextValue(nicknameInput));
		deliveryLocationRequest.setLatitude(latitude);
		deliveryLocationRequest.setLongitude(longitude);
		// The server expects the default flag as "Y" or "N".
		deliveryLocationRequest.setIsDefault(defaultSwitch.isChecked()? "Y": "N");
		String url = app.getSettings().getDeliveryLocationUrl(locationId);
		String mobileNumber = AccountHelper.getSettingValue(this);
		// The progress indicator is shown before the request and hidden first thing in the
		// callback, whatever the response.
		showProgress(true);
		app.getApiClient(this).put(deliveryLocationRequest, url, mobileNumber, new ResponseListener() {
			@Override
			public void onResponse(String responseData, int responseCode) {
				showProgress(false);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					Gson gson = new Gson();
					IpayResponseObject ipayResponseObject = gson.fromJson(responseData, IpayResponseObject.class);
					if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
						Intent intent = new Intent(ActAddDeliveryLocation.this, ActDeliveryLocations.class);
						startActivity(intent);
						finish();
					} else {
						// On a non-success code, the response object is read as an error, and
						// error code "504" shows the connection dialog (id 1012) rather than a
						// plain message.
						IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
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
		}, RequestPriority.NORMAL);
	}

	private boolean validateInputs() {
		if (isEditTextEmpty(addressLine1Input)) {
			showMessage(getString(R.string.error), getString(R.string.address_required), MessageType.ERROR, getString(R.string.close));
			addressLine1Input.requestFocus();
			return false;
		}
		if (isEditTextEmpty(nicknameInput)) {
			showMessage(getString(R.string.error), getString(R.string.error_address_nickname_required), MessageType.ERROR, getString(R.string.close));
			return false;
		}
		return true;
	}

	/**
	 * Sends a new location as a POST and, on success, opens the marketplace with the id the server
	 * assigned.
	 */
	private void addLocationAndReturn() {
		DeliveryLocationRequest deliveryLocationRequest = new DeliveryLocationRequest();
		deliveryLocationRequest.setAddress(buildAddress());
		deliveryLocationRequest.setNickname(getEditTextValue(nicknameInput));
		deliveryLocationRequest.setLatitude(latitude);
		deliveryLocationRequest.setLongitude(longitude);
		deliveryLocationRequest.setIsDefault(defaultSwitch.isChecked()? "Y": "N");
		String url = app.getSettings().addDeliveryLocationUrl();
		String mobileNumber = AccountHelper.getSettingValue(this);
		showProgress(true);
		app.getApiClient(this).post(deliveryLocationRequest, url, mobileNumber, new ResponseListener() {
			@Override
			public void onResponse(String responseData, int responseCode) {
				showProgress(false);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					Gson gson = new Gson();
					IpayResponseObject ipayResponseObject = gson.fromJson(responseData, IpayResponseObject.class);
					if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
						DeliveryLocationResponse deliveryLocationResponse = gson.fromJson(ipayResponseObject.getResponseObject(), DeliveryLocationResponse.class);
						selectedLocationId = deliveryLocationResponse.getId();
						Intent intent = new Intent(ActAddDeliveryLocation.this, ActMarketPlace.class);
						intent.putExtra("selectedLocationId", selectedLocationId);
						// CLEAR_TOP brings an existing marketplace screen in the task to the front
						// and closes the screens above it, this one included; the method itself
						// never calls finish.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						// Unlike the other requests, this failure path has no "504" branch: it
						// shows the server's message or the generic error.
						IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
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
	 * A CartDelLocRequest is a DeliveryLocationRequest, so the same setters fill it; it is sent as
	 * a PUT to the cart location URL.
	 */
	private void addLocationForCheckout() {
		DeliveryLocationRequest deliveryLocationRequest = new CartDelLocRequest();
		deliveryLocationRequest.setAddress(buildAddress());
		deliveryLocationRequest.setNickname(getEditTextValue(nicknameInput));
		deliveryLocationRequest.setLatitude(latitude);
		deliveryLocationRequest.setLongitude(longitude);
		deliveryLocationRequest.setIsDefault(defaultSwitch.isChecked()? "Y": "N");
		String url = app.getSettings().addCartDeliveryLocationUrl();
		String mobileNumber = AccountHelper.getSettingValue(this);
		showProgress(true);
		app.getApiClient(this).put(deliveryLocationRequest, url, mobileNumber, new ResponseListener() {
			@Override
			public void onResponse(String responseData, int responseCode) {
				showProgress(false);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					Gson gson = new Gson();
					IpayResponseObject ipayResponseObject = gson.fromJson(responseData, IpayResponseObject.class);
					if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
						DeliveryLocationResponse deliveryLocationResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(), DeliveryLocationResponse.class);
						Intent intent = new Intent(ActAddDeliveryLocation.this, ActCheckout.class);
						// The checkout screen gets the values the server returned, not the local
						// field values.
						intent.putExtra("latitude", deliveryLocationResponse.getLatitude());
						intent.putExtra("longitude", deliveryLocationResponse.getLongitude());
						intent.putExtra("address", deliveryLocationResponse.getAddress());
						intent.putExtra("locationId", deliveryLocationResponse.getId());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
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
		}, RequestPriority.NORMAL);
	}

	private String buildAddress() {
		String address = "";
		if (!isEditTextEmpty(addressLine1Input)) {
			address = address + getEditTextValue(addressLine1Input) + ", ";
		}
		if (!isEditTextEmpty(addressLine2Input)) {
			address = address + getEditTextValue(addressLine2Input) + ", ";
		}
		if (!isEditTextEmpty(addressLine3Input)) {
			address = address + getEditTextValue(addressLine3Input);
		}
		String tmpStr = address;
		// The check uses the trimmed text, but the cut is made at the last comma of the untrimmed
		// text, so the space after it goes too; if all lines are empty the result is "".
		if (tmpStr.trim().endsWith(",")) {
			int l = tmpStr.lastIndexOf(",");
			tmpStr = tmpStr.substring(0, l);
		}
		// Catches a line that ends in its own comma, e.g. "A," joined as "A,, " becomes "A, ".
		address = tmpStr.replaceAll(",,", ",");
		// Collapses runs of spaces, e.g. "Town,  Region" from fillAddressFields becomes "Town,
		// Region".
		address = address.replaceAll(" +", " ");
		return address;
	}

	/**
	 * Fetches one saved location with a GET and no body, and copies it into the form and into the
	 * coordinate and id fields.
	 */
	private void loadLocation(int locationId) {
		String url = app.getSettings().getDeliveryLocationUrl(locationId);
		String mobileNumber = AccountHelper.getSettingValue(this);
		showProgress(true);
		app.getApiClient(this).get(null, url, mobileNumber, new ResponseListener() {
			@Override
			public void onResponse(String responseData, int responseCode) {
				showProgress(false);
				Gson gson = new Gson();
				IpayResponseObject ipayResponseObject = null;
				try {
					ipayResponseObject = gson.fromJson(responseData, IpayResponseObject.class);
				} catch (JsonSyntaxException e) {
					// A body that is not JSON is handled as a server error below.
				}
				// Success needs HTTP 200, a body that parses, and a success response code; any
				// other case falls through to the error branches.
				if (responseCode == HttpURLConnection.HTTP_OK && ipayResponseObject != null && ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
					DeliveryLocationResponse deliveryLocationResponse = gson.fromJson(ipayResponseObject.getResponseObject(), DeliveryLocationResponse.class);
					editLocationId = deliveryLocationResponse.getId();
					longitude = deliveryLocationResponse.getLongitude();
					latitude = deliveryLocationResponse.getLatitude();
					fillAddressFields(deliveryLocationResponse.getAddress());
					nicknameInput.setText(deliveryLocationResponse.getNickname());
					// A location that is already the default has its switch checked and disabled,
					// so it can't be turned off from this form.
					if (deliveryLocationResponse.getIsDefault().equalsIgnoreCase("Y")) {
						defaultSwitch.setChecked(true);
						defaultSwitch.setEnabled(false);
					} else {
						defaultSwitch.setChecked(false);
					}
				} else if (ipayResponseObject == null || ipayResponseObject.getResponseObject() == null) {
					showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
				} else {
					IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
					if ("504".equalsIgnoreCase(error.getErrorCode())) {
						showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
					} else if (error.getErrorMessage() != null) {
						showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
					} else {
						showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
					}
				}
			}
		});
	}

	/**
	 * Must run before initFromIntent and bindListeners, which both use these fields.
	 */
	private void bindViews() {
		addressLine1Input = (EditText) findViewById(R.id.etAddressLine1);
		addressLine2Input = (EditText) findViewById(R.id.etAddressLine2);
		addressLine3Input = (EditText) findViewById(R.id.etAddressLine3);
		placeAttribution = (TextView) findViewById(R.id.tvPlaceAttribution);
		nicknameInput = (EditText) findViewById(R.id.etAddressNickname);
		defaultSwitch = (SwitchCompat) findViewById(R.id.swIsDefaultAddress);
		saveButton = (TextView) findViewById(R.id.btnSave);
	}

	/**
	 * Treats the left action-bar icon as back; it returns true for every view, including ones it
	 * does not handle.
	 */
	public boolean actionBarClick(View view) {
		if (view.getId() == R.id.ivActionBarLeft) {
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come first, since every findViewById below reads from this layout.
		setContentView(R.layout.act_add_delivery_location);

		toolBar = findViewById(R.id.app_tool_bar);
		if (toolBar != null) {
			// A default title that initFromIntent replaces straight away.
			toolBar.setTitle(getString(R.string.delivery_location));
			toolBar.setBackButtonListener(new Function1<View, Unit>() {
				@Override
				public Unit invoke(View view) {
					onBackPressed();
					// This Java implementation of the Kotlin function type returns null in place
					// of Unit.
					return null;
				}
			});
		}

		setupUI(findViewById(R.id.act_add_delivery_location));

		bindViews();

		initFromIntent();

		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reapplied on each resume, using the "theme" colour and the "bg_btn_solid_6dp" drawable
		// looked up through getResourceId.
		int id = androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"));
		tintSwitch(defaultSwitch, id);

		saveButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_6dp")));
	}

	/** Tints the switch with the theme colour when on; off keeps a neutral grey. */
	private void tintSwitch(androidx.appcompat.widget.SwitchCompat view, int color) {
		// ColorStateList uses the first state set that matches, and the empty set matches every
		// state, so it must stay last as the unchecked fallback.
		int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
		view.setThumbTintList(new android.content.res.ColorStateList(states, new int[]{color, android.graphics.Color.LTGRAY}));
		view.setTrackTintList(new android.content.res.ColorStateList(states, new int[]{color, android.graphics.Color.GRAY}));
	}

	private void bindListeners() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Edit mode takes priority over checkout mode; a new location goes to the checkout
				// path only when the changeDelLocation flag is set.
				if (validateInputs()) {
					if (getIntent().hasExtra("edit_location_id")) {
						// This uses the id given in the intent extra, so it does not depend on
						// loadLocation having finished.
						updateLocation(getIntent().getIntExtra("edit_location_id", 0));
					} else if (changeDelLocation) {
						addLocationForCheckout();
					} else {
						addLocationAndReturn();
					}
				}
			}
		});
	}
}
