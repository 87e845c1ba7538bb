/*
 * Collects a mobile number, email, username and password for a new account, checks them on the
 * device and against the server, and then posts a registration request carrying the device ID and,
 * when one was received, a location. On creation it binds the views, installs listeners and asks
 * for location permission. Once permission is granted, GPS and network updates record one location
 * in lastLocation, which submitRegistration reads later. When the mobile or username field loses
 * focus, a token refresh runs first and then an availability query marks each sent field with a
 * tick or error icon. The next button runs validateInputs, refreshes the token and then calls
 * submitRegistration, which stores the customer ID on success and opens mobile verification.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.RegInitRequest;
import com.dorbetor.mobile.models.ekyc.RegInitResponse;
import com.dorbetor.mobile.models.ekyc.UserAvailabilityResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import org.json.JSONObject;

public class ActUserAccountDetails extends ActCommon {

    /**
     * Request code matched in onRequestPermissionsResult. It is kept apart from 1067, which
     * validateInputs passes to showInfoDialog and onActivityResult checks.
     */
    private final int permissionRequestCode = 10;
    /**
     * Every accepted mobile number must start with these two characters. The same text is also put
     * in the field when no saved mobile exists.
     */
    private final String mobilePrefix = "07";
    /**
     * Used with String.matches, so the whole value must be one or more digits. An empty string
     * fails the match.
     */
    private final String digitsPattern = "[0-9]+";
    /**
     * Package-private so the nested AvailabilityRequest handler can reach these fields through its
     * activity reference.
     */
    EditText mobileField, usernameField;
    /**
     * Set from each availability reply and cleared by registration error codes 252 and 001.
     * validateInputs does not read them, so the server's answer at submit time still decides.
     */
    boolean mobileAvailable = false, usernameAvailable = false;

    private TextView passwordRequiredLabel;
    private TextView passwordStrengthLabel;
    private TextView nextButton;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private LocationManager locationManager;
    /**
     * Holds either the last known GPS location or the first update after a reset. It stays null
     * when neither exists, and then no coordinates are sent.
     */
    private Location lastLocation = null;
    /**
     * While true, the listener stores the next update and then clears this flag. Later updates are
     * ignored until onProviderDisabled sets it back to true.
     */
    private boolean awaitingFirstLocation = true;
    private LocationListener locationListener;

    /**
     * setupListeners dereferences the fields set by bindViews, so bindViews must run first.
     * ensureLocationPermission comes last and may start location updates at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_account_details);
        setupUI(findViewById(R.id.act_user_account_details));
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.create_account));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        // Obtained before ensureLocationPermission because startLocationUpdates uses it without a
        // null check on its first call.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        bindViews();
        setupListeners();

        ensureLocationPermission();
    }

    /**
     * Only the left action-bar icon leads to onBackPressed. The method returns true whatever the
     * view id is.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1067 is the code validateInputs passes to showInfoDialog when location permission is
        // missing. On RESULT_OK the permission check or request runs again.
        if (requestCode == 1067) {
            if (resultCode == Activity.RESULT_OK) {
                ensureLocationPermission();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when the request is cancelled, is ignored. Only the
        // first entry, fine location as ensureLocationPermission lists it, is checked. On denial
        // nothing starts, and validateInputs later blocks submission.
        if (requestCode == permissionRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background drawable is looked up by resource name through getResourceId and is
        // applied again on every resume.
        nextButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the location manager from calling into this activity after
        // it is destroyed.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    private void bindViews() {
        mobileField = findViewById(R.id.etMobileNo);
        emailField = findViewById(R.id.etEmail);
        usernameField = findViewById(R.id.etUsername);
        passwordRequiredLabel = findViewById(R.id.tvPWReq);
        passwordStrengthLabel = findViewById(R.id.tvStrength);
        passwordField = findViewById(R.id.etPassword);
        confirmPasswordField = findViewById(R.id.etConfPassword);
        nextButton = findViewById(R.id.btnNext);

        // The strength label stays hidden and confirmation stays disabled until the password
        // watcher sees text.
        passwordStrengthLabel.setVisibility(View.GONE);
        confirmPasswordField.setEnabled(false);
        if (app.getSettings().getSavedMobile() != null) {
            mobileField.setText(app.getSettings().getSavedMobile());
        } else {
            // With no saved mobile, the field starts as "07" and the cursor is put after those two
            // characters, so typing appends to the prefix.
            mobileField.setText(mobilePrefix);
            Selection.setSelection(mobileField.getText(), (getEditTextValue(mobileField).length()));
        }
        if (app.getSettings().getSavedEmail() != null) {
            emailField.setText(app.getSettings().getSavedEmail());
        }
        enableSuggestions(mobileField);
        enableSuggestions(emailField);
        enableSuggestions(usernameField);
        enableSuggestions(passwordField);
        enableSuggestions(confirmPasswordField);
    }

    private void setupListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission waits for the no-login token refresh. submitRegistration runs
                // whatever status code the refresh reports.
                if (validateInputs()) {
                    refreshNoLoginToken(new ResponseListener() {
                        @Override
                        public void onResponse(String response, int statusCode) {
                            submitRegistration();
                        }
                    });
                }
            }
        });

        mobileField.addTextChangedListener(new TextWatcher() {
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here getText still returns the text before the edit. previousText therefore
                // keeps the last value that began with the prefix.
                if (mobileField.getText().toString().startsWith(mobilePrefix)) {
                    previousText = getEditTextValue(mobileField);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restore the last text when the mobile prefix gets removed
                if (!mobileField.getText().toString().startsWith(mobilePrefix) && !isBlank(previousText)) {
                    // Example: with "0712", deleting the leading 0 gives "712", which lacks the
                    // prefix, so "0712" is restored and the cursor moves to the end. The nested
                    // watcher pass then sees prefixed text and does not restore again.
                    mobileField.setText(previousText);
                    Selection.setSelection(mobileField.getText(), mobileField.getText().length());
                }
                if (mobileField.getText() != null) {
                    String inputMobile = getEditTextValue(mobileField);
                    // Length is not checked here, so "07" alone raises no error. The ten-digit
                    // rule is applied in checkAvailability and validateInputs.
                    if (!inputMobile.matches(digitsPattern) || !inputMobile.startsWith(mobilePrefix)) {
                        mobileField.setError(getString(R.string.please_enter_valid_mobile_no));
                        mobileField.requestFocus();
                    }
                }
            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isEditTextEmpty(passwordField)) {
                    passwordStrengthLabel.setVisibility(View.GONE);
                    confirmPasswordField.setEnabled(false);
                } else {
                    passwordStrengthLabel.setVisibility(View.VISIBLE);
                    confirmPasswordField.setEnabled(true);
                    // Each strength value maps to a label and a colour. "week" shows the weak
                    // string, "too_short" reuses the invalid colour, and any other value leaves
                    // the label unchanged.
                    switch (checkPasswordStrength(getEditTextValue(passwordField))) {
                        case "invalid":
                            passwordStrengthLabel.setText(getString(R.string.invalid));
                            passwordStrengthLabel.setTextColor(getResources().getColor(R.color.pw_invalid));
                            break;
                        case "week":
                            passwordStrengthLabel.setText(getString(R.string.weak));
                            passwordStrengthLabel.setTextColor(getResources().getColor(R.color.pw_weak));
                            break;
                        case "good":
                            passwordStrengthLabel.setText(getString(R.string.good));
                            passwordStrengthLabel.setTextColor(getResources().getColor(R.color.pw_good));
                            break;
                        case "strong":
                            passwordStrengthLabel.setText(getString(R.string.strong));
                            passwordStrengthLabel.setTextColor(getResources().getColor(R.color.pw_strong));
                            break;
                        case "too_short":
                            passwordStrengthLabel.setText(getString(R.string.too_short));
                            passwordStrengthLabel.setTextColor(getResources().getColor(R.color.pw_invalid));
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Leaving either field calls checkAvailability, which looks at both fields each time, not
        // only the one that lost focus.
        mobileField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkAvailability();
                }
            }
        });
        usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkAvailability();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen depends on what showBackConfirmDialog does.
        showBackConfirmDialog("", "reg_incomplete");
    }

    /**
     * A mobile number is sent only if it has exactly 10 characters, all digits, starting with
     * "07". A username is sent only if it has more than five characters and does not end with an
     * underscore. Example: "0712345678" with "ab_" sends only the mobile. If neither value
     * qualifies, no request is made.
     */
    public void checkAvailability() {
        // Only a complete mobile number and a valid username are sent
        String inputMobile = null, inputUsername = null;
        if (!isEditTextEmpty(mobileField)) {
            inputMobile = getEditTextValue(mobileField);
            if (inputMobile.length() != 10 || !inputMobile.startsWith(mobilePrefix) || !inputMobile.matches(digitsPattern)) {
                inputMobile = null;
            }
        }
        if (!isEditTextEmpty(usernameField)) {
            String loadText = getEditTextValue(usernameField);
            if (!loadText.matches(".*(_)$") && loadText.length() > 5) {
                inputUsername = loadText;
            }
        }
        if (inputMobile != null || inputUsername != null) {
            // The AvailabilityRequest acts as the token refresh listener, so the availability
            // query starts only after the refresh responds.
            refreshNoLoginToken(new AvailabilityRequest(this, inputUsername, inputMobile));
        }
    }

    /**
     * Checks run in a fixed order: mobile, email, username, password, confirmation, then location
     * permission. The first failure sets an error on that field, focuses it and returns false.
     * True comes only when every check passes.
     */
    private boolean validateInputs() {
        if (isEditTextEmpty(mobileField)) {
            mobileField.setError(getString(R.string.mobile_required));
            mobileField.requestFocus();
            return false;
        } else {
            String inputMobile = getEditTextValue(mobileField);
            // Exactly 10 digits with the prefix are required, the same rule checkAvailability
            // applies.
            if (inputMobile.length() != 10 || !inputMobile.startsWith(mobilePrefix) || !inputMobile.matches(digitsPattern)) {
                mobileField.setError(getString(R.string.please_enter_valid_mobile_no));
                mobileField.requestFocus();
                return false;
            } else if (isEditTextEmpty(emailField)) {
                emailField.setError(getString(R.string.email_required));
                emailField.requestFocus();
                return false;
            } else if (!isValidEmail(getEditTextValue(emailField))) {
                emailField.setError(getString(R.string.please_enter_valid_email));
                emailField.requestFocus();
                return false;
            } else if (isEditTextEmpty(usernameField)) {
                usernameField.setError(getString(R.string.username_required));
                usernameField.requestFocus();
                return false;
            } else if (getEditTextValue(usernameField).matches(".*(_)$")) {
                usernameField.setError(getString(R.string.error_username_underscore));
                usernameField.requestFocus();
                return false;
            } else if (getEditTextValue(usernameField).length() < 6) {
                usernameField.setError(getString(R.string.error_invalid_username));
                usernameField.requestFocus();
                return false;
            } else if (isEditTextEmpty(passwordField)) {
                passwordField.setError(getString(R.string.password_required));
                passwordField.requestFocus();
                return false;
            } else {
                String newPassword = getEditTextValue(passwordField);
                // Only "invalid" and "too_short" block the form. Every other strength value, weak
                // included, goes on to the confirmation check.
                switch (checkPasswordStrength(newPassword)) {
                    case "invalid":
                        passwordField.setError(getString(R.string.pw_invalid));
                        passwordField.requestFocus();
                        return false;
                    case "too_short":
                        passwordField.setError(getString(R.string.pw_too_short));
                        passwordField.requestFocus();
                        return false;
                    default:
                        if (isEditTextEmpty(confirmPasswordField)) {
                            confirmPasswordField.setError(getString(R.string.confirm_password_empty));
                            confirmPasswordField.requestFocus();
                            return false;
                        } else if (!newPassword.equals(getEditTextValue(confirmPasswordField))) {
                            confirmPasswordField.setError(getString(R.string.confirm_password_error));
                            confirmPasswordField.requestFocus();
                            return false;
                        } else if (!hasLocationPermissions()) {
                            showInfoDialog(getString(R.string.error), getString(R.string.permision_required_location), MessageType.ERROR, 1067, getString(R.string.close));
                            return false;
                        } else {
                            return true;
                        }
                }
            }
        }
    }

    private void submitRegistration() {
        RegInitRequest request = new RegInitRequest();
        request.setMobileNo(getEditTextValue(mobileField));
        // Only the email is lowercased. The username and password are sent exactly as typed.
        request.setEmail(getEditTextValue(emailField).toLowerCase());
        request.setUsername(getEditTextValue(usernameField));
        request.setPassword(getEditTextValue(passwordField));
        request.setPlatform("Android");
        if (getIntent().hasExtra("code")) {
            // The "code" extra must hold numeric text for Integer.parseInt.
            request.setReferrerId(Integer.parseInt(getIntent().getStringExtra("code")));
        }
        // Coordinates are sent as decimal strings. Without a location the latitude and longitude
        // stay unset.
        if (lastLocation != null) {
            request.setLatitude(String.valueOf(lastLocation.getLatitude()));
            request.setLongitude(String.valueOf(lastLocation.getLongitude()));
        }
        String deviceId = app.getSettings().getDeviceId();
        request.setDeviceId(deviceId);
        String token = app.getSettings().getAccessToken();
        String controlToken = app.getSettings().getSessionId();
        showProgress(true);
        app.getApiClient(this).postRegistration(request, token, controlToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                // Two checks apply: HTTP status 200, then the wrapper's own response code. The
                // inner object is parsed as RegInitResponse on success and as IpayError otherwise.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.isSuccess(responseObject.getResponseCode())) {
                        RegInitResponse registrationResponse = gson.fromJson(responseObject.getResponseObject(), RegInitResponse.class);
                        app.getSettings().saveCustomerId(registrationResponse.getCustomerId());
                        Intent intent = new Intent(ActUserAccountDetails.this, ActMobileVerify.class);
                        intent.putExtra("username", getEditTextValue(usernameField));
                        intent.putExtra("userstatus", "new");
                        intent.putExtra("redirectedFrom", "");
                        startActivity(intent);
                        // Finishing keeps this screen off the back stack after moving to
                        // verification.
                        finish();
                    } else {
                        IpayError responseError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // "504" shows a connection dialog. "252" and "001" mark the mobile or
                        // username as taken. Any other code shows the server's message, or a
                        // generic server error when none is given.
                        if ("504".equalsIgnoreCase(responseError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if ("252".equalsIgnoreCase(responseError.getErrorCode())) {
                            // This mirrors an unavailable result from the availability check: the
                            // flag is cleared, the error icon is shown and the field is focused.
                            mobileAvailable = false;
                            mobileField.requestFocus();
                            mobileField.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error_mark, null), null);
                            showMessage(getString(R.string.error), getString(R.string.error_exist_mobile), MessageType.ERROR, getString(R.string.close));
                        } else if ("001".equalsIgnoreCase(responseError.getErrorCode())) {
                            usernameAvailable = false;
                            usernameField.requestFocus();
                            usernameField.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error_mark, null), null);
                            showMessage(getString(R.string.error), getString(R.string.error_exist_username), MessageType.ERROR, getString(R.string.close));
                        } else if (responseError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), responseError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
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

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        try {
            showProgress(false);
            // When GPS is off, the settings screen opens through startActivity and no listener is
            // registered. No result returns to onActivityResult, so updates start only on a later
            // call.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            } else {
                // Removes the previous listener so repeated calls never leave two listeners
                // registered.
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(@NonNull Location location) {
                        // Only the first update after a reset is kept, even if later ones are more
                        // accurate.
                        if (awaitingFirstLocation) {
                            lastLocation = location;
                            awaitingFirstLocation = false;
                        }
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                    }

                    @Override
                    public void onProviderEnabled(String s) {
                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        // Disabling a provider clears the stored fix, and the next update from
                        // a provider that is still enabled replaces it.
                        lastLocation = null;
                        awaitingFirstLocation = true;
                    }
                };

                if (locationManager != null) {
                    // Seeds lastLocation with the last known GPS location, which may be null.
                    // awaitingFirstLocation is still true, so the first live update replaces this
                    // seed.
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // Both providers feed one listener with a 500 ms minimum interval and no minimum
                // distance, so whichever delivers first sets the location.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, locationListener);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private boolean hasLocationPermissions() {
        // Both fine and coarse permissions must be granted. Having only one counts as missing.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void ensureLocationPermission() {
        // Same test as hasLocationPermissions. If either permission is missing, both are requested
        // and the answer arrives in onRequestPermissionsResult.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
        }
    }

    /**
     * Carries the activity together with the username and mobile chosen by checkAvailability,
     * either of which may be null. It runs as the token refresh callback and ignores that
     * refresh's response and status.
     */
    class AvailabilityRequest implements ResponseListener {
        final ActUserAccountDetails activity;
        final String username;
        final String mobile;

        AvailabilityRequest(ActUserAccountDetails activity, String username, String mobile) {
            this.activity = activity;
            this.username = username;
            this.mobile = mobile;
        }

        @Override
        public void onResponse(String response, int statusCode) {
            String param = activity.app.getSettings().buildAvailabilityParams(username, mobile);
            String controlToken = activity.app.getSettings().getSessionId();
            activity.showProgress(true);
            // The query is sent with a null token and the session ID. Its reply goes to
            // AvailabilityResponseHandler.
            activity.app.getApiClient(activity.app.getBaseContext()).requestAvailability(null, param, controlToken, new AvailabilityResponseHandler());
        }

        class AvailabilityResponseHandler implements ResponseListener {
            @Override
            public void onResponse(String response, int statusCode) {
                activity.showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    try {
                        // The inner response object is turned into JSON text and parsed again. If
                        // it is not a JSON object, or either used-flag is missing and causes a
                        // NullPointerException, the catch treats the reply as an error.
                        JSONObject jsonObject = new JSONObject(responseObject.getResponseObject().toString());
                        UserAvailabilityResponse availabilityResponse = gson.fromJson(jsonObject.toString(), UserAvailabilityResponse.class);
                        // "N" means not used, so the value is available. Both flags are
                        // overwritten on every reply, including for a field that was not sent.
                        activity.mobileAvailable = availabilityResponse.getIsMobileUsed().equalsIgnoreCase("N");
                        activity.usernameAvailable = availabilityResponse.getIsUsernameUsed().equalsIgnoreCase("N");
                        // Icons change only for fields that were actually sent, so a field skipped
                        // by checkAvailability keeps its earlier icon.
                        if (mobile != null) {
                            if (activity.mobileAvailable) {
                                activity.mobileField.setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, activity.getResources().getDrawable(R.drawable.tick_mark, null), null);
                            } else {
                                activity.mobileField.setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, activity.getResources().getDrawable(R.drawable.error_mark, null), null);
                            }
                        }
                        if (username != null) {
                            if (activity.usernameAvailable) {
                                activity.usernameField.setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, activity.getResources().getDrawable(R.drawable.tick_mark, null), null);
                            } else {
                                activity.usernameField.setCompoundDrawablesWithIntrinsicBounds(
                                        null, null, activity.getResources().getDrawable(R.drawable.error_mark, null), null);
                            }
                        }
                    } catch (Exception e) {
                        // Errors map as in submitRegistration but without the 252 and 001 cases:
                        // "504" gives a connection dialog, then the server message, then a generic
                        // server error.
                        IpayError responseError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(responseError.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else if (responseError.getErrorMessage() != null) {
                            activity.showMessage(activity.getString(R.string.error), responseError.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 shows a generic server error and leaves both flags
                    // and both icons unchanged.
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                }
            }
        }
    }
}
