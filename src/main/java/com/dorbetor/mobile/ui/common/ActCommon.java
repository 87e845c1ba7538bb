package com.dorbetor.mobile.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.v2.IPayApplication;

import java.io.File;
import java.util.Locale;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import app.ui.alert.ThemeColor;
import api.RequestPriority;

/**
 * Base of the app's older screens: popups for messages, the progress indicator, the action bar,
 * input helpers and the navigation every screen shares (home, login, contact methods).
 */
public abstract class ActCommon extends AppCompatActivity {

    /** A session is open in the background while a deep link or notification is handled. */
    public static boolean isSessionActive = false;
    /** A flow was left part-way (for a payment link) and resumes after login. */
    public static boolean isFlowPaused = false;
    /** The link to open once the user is back in the app. */
    public static String pendingAction;
    /** The shared code of a utility merchant link to open once the user is back in the app. */
    public static String pendingTag;

    static final String HOME_SCREEN = "com.dorbetor.mobile.v2.view.home.ActHome";
    static final String LOGIN_SCREEN = "com.dorbetor.mobile.v2.view.ActLoginNew";
    static final String EKYC_ACCOUNT_SCREEN = "com.dorbetor.mobile.ui.ekyc.ActDigitalBankAccount";
    static final String CONTACT_METHODS_SCREEN = "com.dorbetor.mobile.ui.contact_ipay.ActSelectContactMethod";

    public IPayApplication app;
    /** Set when the user answers the fingerprint prompt (result 301 yes, 302 no) before logging out. */
    public boolean biometricEnabled;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (IPayApplication) getApplication();
        super.onCreate(savedInstanceState);
    }

    /** The screen in front (null while none of these is), told through onUpdate when a push raised the unread count. */
    public static ActCommon shown;

    @Override
    protected void onResume() {
        super.onResume();
        shown = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shown == this) shown = null;
    }

    // Messages and popups.

    /** A one-button popup; the button only closes it. */
    public void showMessage(String title, String message, MessageType type, String buttonText) {
        showPopup(title, message, buttonText, null);
    }

    public void showAlert(String title, String message, MessageType type, String buttonText) {
        showPopup(title, message, buttonText, null);
    }

    /**
     * A one-button popup whose button reports back through onActivityResult with the given
     * request code and RESULT_OK, as a popup screen started for a result would.
     */
    public void showInfoDialog(String title, String message, MessageType type, final int requestCode, String buttonText) {
        showPopup(title, message, buttonText, new Runnable() {
            @Override
            public void run() {
                onActivityResult(requestCode, RESULT_OK, null);
            }
        });
    }

    private void showPopup(String title, String message, String buttonText, final Runnable onButton) {
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ipay_popup_layout);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView popupBtn1 = dialog.findViewById(R.id.popupBtn1);
        TextView popupBtn2 = dialog.findViewById(R.id.popupBtn2);
        ivClose.setVisibility(View.GONE);
        popupBtn1.setVisibility(View.GONE);
        tvTitle.setText(title);
        tvMessage.setText(message);
        popupBtn2.setText(buttonText);
        popupBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onButton != null) {
                    onButton.run();
                }
            }
        });
        dialog.show();
    }

    /** Shows or hides a non-cancellable progress indicator over the screen; callers on other threads are handed to the UI thread. */
    public void showProgress(final boolean show) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showProgress(show));
            return;
        }
        if (show) {
            if (progressDialog == null) {
                progressDialog = new Dialog(this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCancelable(false);
                progressDialog.setContentView(new ProgressBar(this));
            }
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Asks whether to leave the flow; yes closes the screen. */
    public void showBackConfirmDialog(String redirectedFrom, String situation) {
        final Dialog dialog = confirmDialog(getString(R.string.exit_confirm_title), getString(R.string.exit_confirm_message));
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    public void showLogoutConfirmDialog() {
        final Dialog dialog = confirmDialog(getString(R.string.logout), getString(R.string.logout_confirm_message));
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private Dialog confirmDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.logout_confirm_dialog);
        dialog.findViewById(R.id.icoDialog).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
        ((Button) dialog.findViewById(R.id.btnOk)).setText(getString(R.string.yes));
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setText(getString(R.string.no));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    // Action bar.

    /**
     * The screen's own bar: the title, and the left and right icons with the images passed (a
     * plain mark where the app ships no such image), each shown or hidden; a tap on an icon reaches
     * the screen's actionBarClick. A layout holding the bar (lytActionBar) keeps its own; else the
     * bar (layout action_bar) fills the theme's bar, whose own title and up arrow give way. An
     * AppToolBar of the screen gives way to it too, its later titles showing in this bar.
     */
    public void setupActionBar(String title, int backIcon, boolean showBack, int rightIcon, boolean showRight) {
        ActionBar themeBar = getSupportActionBar();
        View bar = themeBar != null && themeBar.getCustomView() != null ? themeBar.getCustomView() : findViewById(R.id.lytActionBar);
        if (bar == null && themeBar != null) {
            themeBar.setCustomView(getLayoutInflater().inflate(R.layout.action_bar, null),
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            themeBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            themeBar.show();
            bar = themeBar.getCustomView();
            try {
                getClass().getMethod("actionBarClick", View.class);
            } catch (NoSuchMethodException e) {
                // a screen with no actionBarClick of its own: its back icon goes back
                bar.findViewById(R.id.ivActionBarLeft).setOnClickListener(v -> onBackPressed());
            }
            AppToolBar toolBar = findViewById(R.id.app_tool_bar);
            if (toolBar != null) {
                toolBar.setVisibility(View.GONE);
                final TextView barTitle = bar.findViewById(R.id.tvActionBarTitle);
                toolBar.getBinding().titleText.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        barTitle.setText(s);
                    }
                });
            }
        }
        if (bar == null) {
            return;
        }
        ((TextView) bar.findViewById(R.id.tvActionBarTitle)).setText(title);
        showIcon(bar.findViewById(R.id.ivActionBarLeft), backIcon, showBack);
        showIcon(bar.findViewById(R.id.ivActionBarRight), rightIcon, showRight);
    }

    private void showIcon(ImageView icon, int image, boolean show) {
        Drawable drawable = null;
        try {
            drawable = image == 0 ? null : ContextCompat.getDrawable(this, image);
        } catch (Resources.NotFoundException e) {
            // an image the app does not ship: the plain mark stands for it
        }
        icon.setImageDrawable(drawable != null ? drawable : ContextCompat.getDrawable(this, R.drawable.action_bar_icon));
        icon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /** A screen whose layout holds its own bar or an AppToolBar shows that bar alone. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar themeBar = getSupportActionBar();
        if (themeBar != null && themeBar.getCustomView() == null
                && (findViewById(R.id.lytActionBar) != null || findViewById(R.id.app_tool_bar) != null)) {
            themeBar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Themed resources.

    /**
     * The id of a themed resource: the name with the chosen theme colour's suffix ("_blue",
     * "_pink") when such a variant exists, else the plain name.
     */
    public int getResourceId(Context context, String type, String name) {
        String themeKey = context.getSharedPreferences("ipay_settings", MODE_PRIVATE).getString("theme_color", null);
        for (ThemeColor color : ThemeColor.values()) {
            if (color.getKey().equals(themeKey)) {
                int themed = getResourceIdByName(context, type, name + color.getSuffix());
                if (themed != 0) {
                    return themed;
                }
            }
        }
        return getResourceIdByName(context, type, name);
    }

    public int getResourceIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getDatePickerTheme() {
        return android.R.style.Theme_Material_Light_Dialog;
    }

    // Input helpers.

    public String getEditTextValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String getTextViewValue(TextView textView) {
        return textView.getText().toString().trim();
    }

    public boolean isEditTextEmpty(EditText editText) {
        return getEditTextValue(editText).isEmpty();
    }

    public boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public String getValidStringExtra(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }

    public boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** An old NIC (9 digits and V or X) or a new one (12 digits). */
    public boolean isValidNic(String nic) {
        return nic != null && nic.trim().matches("(\\d{9}[vVxX])|(\\d{12})");
    }

    public boolean isValidNationalId(String nic) {
        return isValidNic(nic);
    }

    /**
     * "too_short" under 8 characters, "invalid" without a letter and a digit; else "strong" with
     * upper and lower case letters and a symbol, "good" with two of these, "week" with one.
     */
    public String checkPasswordStrength(String password) {
        if (password == null || password.length() < 8) {
            return "too_short";
        }
        if (!password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            return "invalid";
        }
        int kinds = (password.matches(".*[A-Z].*") ? 1 : 0) + (password.matches(".*[a-z].*") ? 1 : 0)
                + (password.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        return kinds == 3 ? "strong" : kinds == 2 ? "good" : "week";
    }

    public void enableSuggestions(EditText editText) {
        editText.setInputType(editText.getInputType() & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Touching anything that is not a text field hides the keyboard. */
    public void setupUI(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(ActCommon.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i));
            }
        }
    }

    public void hideKeyboardPopupOnStartingUI(View view) {
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupUI(view);
    }

    public void animateViewExpand(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void animateViewCollapse(View view) {
        view.setVisibility(View.GONE);
    }

    // Files and images.

    public String getStorageDirectoryPath(boolean internal) {
        File dir = internal ? getFilesDir() : getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Decodes an image file scaled down to at most about 1024 pixels on its longer side. */
    public Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // Navigation.

    public void openHome2() {
        Intent intent = new Intent().setClassName(this, HOME_SCREEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void openHomeSkipNotification() {
        Intent intent = new Intent().setClassName(this, HOME_SCREEN);
        intent.putExtra("skip_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void openLoginWithTryMe() {
        Intent intent = new Intent().setClassName(this, LOGIN_SCREEN);
        intent.putExtra("try_me", "show");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** The contact methods screen, told why the user was sent there (e.g. "otp_verify_limit_exceed"). */
    public void openContactMethodSelector(String message) {
        Intent intent = new Intent().setClassName(this, CONTACT_METHODS_SCREEN);
        intent.putExtra("situation", message);
        startActivity(intent);
    }

    public void openInBrowser(String url) {
        if (url == null) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void dialPhone() {
        dialPhone("tel:" + getString(R.string.contact_number));
    }

    public void dialPhone(String uri) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 0);
        }
    }

    /** Ends the session and goes back to the login screen. */
    public void performLogout() {
        app.getSettings().clearSession();
        Intent intent = new Intent().setClassName(this, LOGIN_SCREEN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void logout() {
        performLogout();
    }

    /** Sets the app's language on this screen's resources before its views are built. */
    public void applyLocale(boolean recreate) {
        String language = app.getSettings().getLanguage();
        if (language == null) {
            return;
        }
        locale = new Locale(language);
        Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        if (recreate) {
            recreate();
        }
    }

    /**
     * Gets a fresh client-credential token (for calls made without a logged-in user), stores it
     * and then hands the token server's answer to the listener.
     */
    public void refreshNoLoginToken(final ResponseListener listener) {
        app.getApiClient(this).post(null, app.getSettings().getTokenUrl(), null, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                if (status == 200) {
                    try {
                        app.getSettings().setClientToken(new org.json.JSONObject(response).optString("access_token", null));
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.onResponse(response, status);
            }
        }, RequestPriority.NO_TOKEN);
    }

    public boolean isTextViewEmpty(TextView textView) {
        return getTextViewValue(textView).isEmpty();
    }

    /** Makes a list view as tall as all its rows, so it can sit inside a scrolling layout. */
    public void fitListViewHeight(android.widget.ListView listView) {
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Tells the customer once that a payment account is linked and ready; later calls do
     * nothing. The token is the logged-in user's, whose flag is set.
     */
    public void showAccountPopup(String token) {
        if (token == null || app.getSettings().isAccountPopupShown()) {
            return;
        }
        app.getSettings().setAccountPopupShown(true);
        showMessage(getString(R.string.account_linked_title), getString(R.string.account_linked_message), MessageType.INFO, getString(R.string.close));
    }

    /**
     * Opens the digital bank account (eKYC) flow for the customer whose profile holds a supported
     * identity document. productType "I" asks for the IBU account, any other value for the local
     * one; source names the screen the flow returns to.
     */
    public void checkVkycAndProceed(Activity activity, String source, String productType) {
        Intent intent = new Intent().setClassName(activity, EKYC_ACCOUNT_SCREEN);
        intent.putExtra("redirectedFrom", source);
        if ("I".equalsIgnoreCase(productType)) {
            intent.putExtra("isIbuDbaRequested", "Y");
        } else {
            intent.putExtra("isDbaRequested", "Y");
        }
        activity.startActivity(intent);
    }

    /**
     * Makes (or replaces) the AES key, kept in the Android key store, that a fingerprint check
     * unlocks; invalidatedByBiometricEnrollment drops the key when fingerprints are added. Returns
     * the key store holding it, or null where the device has no key store.
     */
    public java.security.KeyStore createBiometricKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            java.security.KeyStore keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            javax.crypto.KeyGenerator keyGenerator = javax.crypto.KeyGenerator.getInstance(
                    android.security.keystore.KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new android.security.keystore.KeyGenParameterSpec.Builder(keyName,
                    android.security.keystore.KeyProperties.PURPOSE_ENCRYPT | android.security.keystore.KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(android.security.keystore.KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
                    .setEncryptionPaddings(android.security.keystore.KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            return keyStore;
        } catch (java.security.GeneralSecurityException | java.io.IOException e) {
            return null;
        }
    }

    /**
     * Reloads the customer's favourites into the settings (where the favourite screens read them)
     * and then hands the server's answer to the callback.
     */
    public void syncFavourites(final favourites.FavouriteCallback callback) {
        new favourites.FavouriteApi().syncFavourites(this, callback);
    }

    // Language, login, session and PIN-screen members.

    /** The locale last applied to this screen, kept through configuration changes. */
    public Locale locale;

    /** The screen that last started a launch check (the splash), so it can be finished from elsewhere. */
    public static Activity activity;

    /** Set before opening the login screen to offer biometric login there. */

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /** Opens the login screen, offering biometric login when biometricEnabled is set. */
    public void openLoginOrCreate() {
        Intent intent = new Intent().setClassName(this, LOGIN_SCREEN);
        intent.putExtra("biometric", biometricEnabled);
        startActivity(intent);
    }

    /** Stores the chosen language, applies it to this screen and tells the server, when a user is logged in. */
    public void updateFavouriteLanguage(String language) {
        app.getSettings().setLanguage(language);
        applyLocale(false);
        if (app.getSettings().getAccessToken() != null) {
            app.getApiClient(this).put(java.util.Collections.singletonMap("language", language), app.getSettings().getCustomerBaseUrl() + app.getSettings().getCustomerId() + "/language",
                    app.getSettings().getAccessToken(), new ResponseListener() {
                        @Override
                        public void onResponse(String response, int status) {
                        }
                    }, RequestPriority.NORMAL);
        }
    }

    /** The PIN screen's session ran out: the user must log in again. */
    public void onSessionTimeOut() {
        performLogout();
    }

    /** Called when a popup of this screen is dismissed; screens that care override it. */
    public void onDialogDismissed() {
    }

    /**
     * Asks the server whether the user's account is locked: a locked account is told so and sent
     * to the contact methods; otherwise the user goes on to the home screen.
     */
    public void checkAccountLockStatus(String username, final boolean fromLogin) {
        showProgress(true);
        app.getApiClient(this).get(null, app.getSettings().getBaseUrl() + "/v3/users/" + username + "/lockStatus",
                app.getSettings().getAccessToken(), new ResponseListener() {
                    @Override
                    public void onResponse(String response, int status) {
                        showProgress(false);
                        if (status != 200) {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            return;
                        }
                        boolean locked = false;
                        try {
                            org.json.JSONObject json = new org.json.JSONObject(response);
                            org.json.JSONObject object = json.optJSONObject("responseObject");
                            locked = object != null && "Y".equalsIgnoreCase(object.optString("locked"));
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            return;
                        }
                        if (locked) {
                            openContactMethodSelector("user_account_blocked");
                        } else {
                            openHome2();
                        }
                    }
                });
    }

    /**
     * Gives the address from which a stored object (a "bucket/key" path as an upload returns it)
     * can be fetched: the object store under the app's base URL.
     */
    public void fetchMinioObjectUrl(String objectPath, upload.UploadResultCallback callback) {
        callback.onSuccess(app.getSettings().getBaseUrl() + "/objects/" + objectPath);
    }

    /**
     * Fetches the logged-in customer's profile, stores it in the settings and then tells the
     * callback; a failed fetch leaves the stored profile as it was and says nothing.
     */
    public void fetchCustomerProfile(final callbacks.CustomerLoadCallback callback) {
        showProgress(true);
        app.getApiClient(this).get(null, app.getSettings().getBaseUrl() + "/v3/customer/profile",
                app.getSettings().getAccessToken(), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                showProgress(false);
                if (status != 200) {
                    return;
                }
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    com.dorbetor.mobile.models.v2.IpayResponseObject object =
                            gson.fromJson(response, com.dorbetor.mobile.models.v2.IpayResponseObject.class);
                    if ("000".equals(object.getResponseCode())) {
                        app.getSettings().setCustomer(gson.fromJson(object.getResponseObject(),
                                com.dorbetor.mobile.models.profile.Customer.class));
                        callback.onLoaded();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Refreshes the distance within which merchants count as nearby, kept in the settings. */
    public void loadNearbyMerchantRange() {
        app.getApiClient(this).get(null, app.getSettings().getBaseUrl() + "/v3/merchants/nearby-range",
                app.getSettings().getAccessToken(), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                if (status == 200) {
                    getSharedPreferences("ipay_settings", MODE_PRIVATE).edit()
                            .putString("nearby_merchant_range", response).apply();
                }
            }
        });
    }

    /** Clicks the first item of the list once layout has created it. */
    public void clickFirstItemWhenIdle(final android.os.Handler handler, final androidx.recyclerview.widget.RecyclerView recyclerView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                    return;
                }
                androidx.recyclerview.widget.RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);
                if (first == null || recyclerView.isComputingLayout()) {
                    handler.postDelayed(this, 50);
                } else {
                    first.itemView.performClick();
                }
            }
        });
    }

    // Turns a camera photo upright as its EXIF orientation says (ActProfile, NewBillFragment).
    public Bitmap rotateBitmapByExif(Bitmap bitmap, File file) throws java.io.IOException {
        if (bitmap == null) {
            return null;
        }
        int orientation = new android.media.ExifInterface(file.getAbsolutePath())
                .getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Writes an upright, scaled-down JPEG copy of a photo ("file:" path or plain path) into
    // the directory (the photo's own one when null) and returns the copy's path.
    public String compressImage(File directory, String imagePath) throws java.io.IOException {
        File source = new File(Uri.parse(imagePath).getPath());
        Bitmap bitmap = rotateBitmapByExif(decodeSampledBitmap(source.getAbsolutePath()), source);
        if (bitmap == null) {
            throw new java.io.IOException("Not an image: " + imagePath);
        }
        File target = new File(directory != null ? directory : source.getParentFile(), "compressed_" + source.getName());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return target.getAbsolutePath();
    }

    // Loads why the customer's eKYC was rejected and hands the remarks to the callback
    public void fetchEkycRejectRemarks(final onboarding.status.RejectRemarkCallback callback) {
        showProgress(true);
        app.getApiClient(this).get(null, app.getSettings().getBaseUrl() + "/v3/customer/" + app.getSettings().getCustomerId() + "/ekycRemarks",
                app.getSettings().getAccessToken(), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                showProgress(false);
                if (status != 200) {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    return;
                }
                com.google.gson.Gson gson = new com.google.gson.Gson();
                com.dorbetor.mobile.models.v2.IpayResponseObject object =
                        gson.fromJson(response, com.dorbetor.mobile.models.v2.IpayResponseObject.class);
                if ("000".equals(object.getResponseCode())) {
                    callback.onRejectRemark(gson.fromJson(object.getResponseObject(),
                            com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse.class));
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    // Registers this device (its id and the public key of its key pair) with the backend, then tells the callback
    public void registerDevice(final app.qr.DeviceRegisterCallback callback) {
        final com.dorbetor.mobile.util.entity.Settings settings = app.getSettings();
        String storedId = settings.getDeviceId();
        if (storedId == null) {
            storedId = com.dorbetor.mobile.util.security.MyDevice.hash(settings.getDeviceIdSeed());
        }
        final String deviceId = storedId;
        showProgress(true);
        // The key pair is created when missing (after a reset); an existing one is kept.
        app.getSecurity().generateKey(deviceId, new app.qr.BooleanCallback() {
            @Override
            public void onResult(boolean created) {
                String publicKey = app.getSecurity().getEncodedPublicKey();
                if (publicKey == null) {
                    showProgress(false);
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    return;
                }
                settings.saveDeviceId(deviceId); // kept once its key exists, as the v2 home's registerDevice keeps it
                com.dorbetor.mobile.models.v2.security.RegisterDevice body = new com.dorbetor.mobile.models.v2.security.RegisterDevice(
                        deviceId, settings.getPushToken(), publicKey, android.os.Build.MODEL,
                        com.dorbetor.mobile.util.security.MyDevice.getDeviceId(ActCommon.this),
                        String.valueOf(android.os.Build.VERSION.SDK_INT),
                        "Brand: " + android.os.Build.BRAND + "\nModel: " + android.os.Build.MODEL + "\nSDK: " + android.os.Build.VERSION.SDK_INT,
                        "Android");
                String url = settings.getEnBaseUrl() + "/v3/customer/" + settings.getCustomerId() + "/devices";
                app.getApiClient(ActCommon.this).put(body, url, settings.getAccessToken(), new ResponseListener() {
                    @Override
                    public void onResponse(String response, int status) {
                        showProgress(false);
                        if (status >= 200 && status < 300) {
                            settings.setDeviceRegistered(true);
                            callback.onRegistered();
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
            }
        });
    }

    // Loads the customer's app alert of one kind (e.g. "EKYC") and hands it to the callback
    public void fetchCustomerRemarks(String type, final onboarding.status.AppAlertCallback callback) {
        showProgress(true);
        app.getApiClient(this).get(null, app.getSettings().getBaseUrl() + "/v3/customer/" + app.getSettings().getCustomerId() + "/appAlerts?type=" + type,
                app.getSettings().getAccessToken(), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                showProgress(false);
                if (status != 200) {
                    return;
                }
                com.google.gson.Gson gson = new com.google.gson.Gson();
                com.dorbetor.mobile.models.v2.IpayResponseObject object =
                        gson.fromJson(response, com.dorbetor.mobile.models.v2.IpayResponseObject.class);
                if ("000".equals(object.getResponseCode())) {
                    callback.onAlert(gson.fromJson(object.getResponseObject(), com.dorbetor.mobile.models.ekyc.AppAlertResponse.class));
                }
            }
        });
    }

    // Run when stored counts a screen shows (e.g. unread notifications) have changed; screens showing them override it
    public void onUpdate() {
    }
    // After a "998" answer the bank asks for a payment mandate of the given type: on the user's yes, the
    // device answers the backend's challenges with its key and saves the mandates; the callback gets whether that worked
    public void requestLcChallengeForType(final String token, final String type, final callbacks.ResultCallback callback) {
        final Dialog dialog = confirmDialog(getString(R.string.lc_mandate_title), getString(R.string.lc_mandate_message));
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendLcChallenge(token, type, callback);
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(false);
            }
        });
        dialog.show();
    }

    // The challenge and mandate requests of requestLcChallengeForType
    private void sendLcChallenge(final String token, String type, final callbacks.ResultCallback callback) {
        final com.dorbetor.mobile.util.entity.Settings settings = app.getSettings();
        final String deviceId = settings.getDeviceId();
        final String base = settings.getEnBaseUrl() + "/v3/customer/" + settings.getCustomerId() + "/" + deviceId;
        final com.google.gson.Gson gson = new com.google.gson.Gson();
        showProgress(true);
        app.getApiClient(this).post(new com.dorbetor.mobile.models.v2.lc_challenge.LcChallengeRequest(deviceId, type),
                base + "/payment_challenges", token, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                com.dorbetor.mobile.models.v2.IpayResponseArray challenges = null;
                try {
                    if (status == 200 && response != null) {
                        challenges = gson.fromJson(response, com.dorbetor.mobile.models.v2.IpayResponseArray.class);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (challenges == null || challenges.getResponseObject() == null || !"000".equals(challenges.getResponseCode())) {
                    lcChallengeFailed(callback);
                    return;
                }
                java.util.ArrayList<com.dorbetor.mobile.models.v2.lc_challenge.LcSaveMandateRequestEntity> mandates = new java.util.ArrayList<>();
                for (com.google.gson.JsonElement element : challenges.getResponseObject()) {
                    com.dorbetor.mobile.models.v2.lc_challenge.LcChallengeResponse challenge =
                            gson.fromJson(element, com.dorbetor.mobile.models.v2.lc_challenge.LcChallengeResponse.class);
                    mandates.add(new com.dorbetor.mobile.models.v2.lc_challenge.LcSaveMandateRequestEntity(challenge.getReferenceId(),
                            challenge.getSolrolixCode(), app.getSecurity().encrypt(challenge.getChallenge()), deviceId));
                }
                app.getApiClient(ActCommon.this).post(new com.dorbetor.mobile.models.v2.lc_challenge.LcSaveMandateRequest(mandates),
                        base + "/save_mandate", token, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int status) {
                        showProgress(false);
                        com.dorbetor.mobile.models.v2.IpayResponseObject saved = null;
                        try {
                            if (status == 200 && response != null) {
                                saved = gson.fromJson(response, com.dorbetor.mobile.models.v2.IpayResponseObject.class);
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        if (saved != null && "000".equals(saved.getResponseCode())) {
                            callback.onResult(true);
                        } else {
                            lcChallengeFailed(callback);
                        }
                    }
                }, RequestPriority.NORMAL);
            }
        }, RequestPriority.NORMAL);
    }

    // A failed mandate step: the user is told and the callback gets false
    private void lcChallengeFailed(callbacks.ResultCallback callback) {
        showProgress(false);
        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        callback.onResult(false);
    }

    // The home screen, told which result brought the user there (e.g. 1084 after an insurance payment)
    public void openHomeWithRequest(int requestCode) {
        Intent intent = new Intent().setClassName(this, HOME_SCREEN);
        intent.putExtra("request_code", requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // The "Add" of the no-account warning (1021) opens the list of linked accounts
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1021 && resultCode == RESULT_OK) {
            openAssociatedBankAccounts();
        }
    }

    // The list of the user's linked bank accounts
    public void openAssociatedBankAccounts() {
        startActivity(new Intent(this, com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts.class));
    }
}
