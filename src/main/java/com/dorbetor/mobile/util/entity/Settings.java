package com.dorbetor.mobile.util.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.v2.Customer;
import com.google.gson.Gson;

/**
 * The app's stored settings: server addresses, tokens, the saved user and the flags that decide
 * the start-up flow. Everything is kept in one private SharedPreferences file, so every instance
 * built on the same context sees the same values.
 */
public class Settings {

    private static final String PREFS = "ipay_settings";

    private final Context context;
    private final SharedPreferences prefs;

    public Settings(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String str(String key) {
        return prefs.getString(key, null);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // Server addresses: the "base_url" setting, or the app's base_url resource when it is unset.

    public String getBaseUrl() {
        String url = prefs.getString("base_url", context.getString(R.string.base_url));
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Points every API of the app at another server (kept until changed). */
    public void setBaseUrl(String baseUrl) {
        put("base_url", baseUrl);
    }

    public String getEnBaseUrl() {
        return getBaseUrl();
    }

    public String getIdsUrl() {
        return getBaseUrl() + "/ids";
    }

    public String getCheckVersionUrl() {
        return getBaseUrl() + "/v3/application/version?os=google";
    }

    public String getCheckHuaweiVersionUrl() {
        return getBaseUrl() + "/v3/application/version?os=huawei";
    }

    public String getLoginUrl() {
        return getIdsUrl() + "/token";
    }

    public String getTokenUrl() {
        return getIdsUrl() + "/token";
    }

    // Client and user credentials.

    public String getClientId() {
        return prefs.getString("client_id", context.getString(R.string.client_id));
    }

    public String getSecret() {
        return prefs.getString("client_secret", context.getString(R.string.client_secret));
    }

    public String getAccessToken() {
        return str("access_token");
    }

    public void setAccessToken(String accessToken) {
        put("access_token", accessToken);
    }

    public String getRefreshToken() {
        return str("refresh_token");
    }

    public void setRefreshToken(String refreshToken) {
        put("refresh_token", refreshToken);
    }

    /** The client-credential token, used for calls made before anyone logs in. */
    public String getTempAccessToken() {
        return str("client_token");
    }

    public void setClientToken(String clientToken) {
        put("client_token", clientToken);
    }

    public String getClientAccessToken() {
        return str("client_token");
    }

    public void setClientAccessToken(String clientToken) {
        put("client_token", clientToken);
    }

    /** Forgets the logged-in user's tokens (the saved user name stays for the next login). */
    public void clearSession() {
        prefs.edit().remove("access_token").remove("refresh_token").apply();
    }

    public String getPushToken() {
        return str("push_token");
    }

    public int getCustomerId() {
        return prefs.getInt("customer_id", 0);
    }

    public void setCustomerId(int customerId) {
        prefs.edit().putInt("customer_id", customerId).apply();
    }

    public String getUserName() {
        return str("user_name");
    }

    public void setUserName(String userName) {
        put("user_name", userName);
    }

    public boolean hasSavedUser() {
        return getUserName() != null && !getUserName().isEmpty();
    }

    public String getAccountName() {
        return getUserName();
    }

    /** The value the account token is stored under: the logged-in user's access token. */
    public String getSettingValue() {
        return getAccessToken();
    }

    public String getLanguage() {
        return str("language");
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    // Device identity.

    public String getDeviceId() {
        return str("device_id");
    }

    public void saveDeviceId(String deviceId) {
        put("device_id", deviceId);
    }

    public boolean hasDeviceId() {
        return getDeviceId() != null;
    }

    /** A random seed made once per installation; device ids are derived from it. */
    public String getDeviceIdSeed() {
        String seed = str("device_seed");
        if (seed == null) {
            seed = java.util.UUID.randomUUID().toString();
            put("device_seed", seed);
        }
        return seed;
    }

    public String getDeviceKey() {
        return getDeviceIdSeed();
    }

    public void setDeviceRegistered(boolean registered) {
        put("device_registered", registered);
    }

    // Start-up flow flags.

    public boolean isOnboardingShown() {
        return prefs.getBoolean("onboarding_shown", false);
    }

    public void setOnboardingShown(boolean shown) {
        put("onboarding_shown", shown);
    }

    public boolean isWelcomeShown() {
        return prefs.getBoolean("welcome_shown", false);
    }

    public void setWelcomeShown(boolean shown) {
        put("welcome_shown", shown);
    }

    public void setSessionState(String state) {
        put("session_state", state);
    }

    public String getSessionState() {
        return str("session_state");
    }

    public void setRememberFlag(boolean remember) {
        put("remember", remember);
    }

    public void setProfileRefreshed(boolean refreshed) {
        put("profile_refreshed", refreshed);
    }

    public boolean hasPaymentSource() {
        return prefs.getBoolean("payment_source_linked", false);
    }

    public void setPaymentSourceLinked(boolean linked) {
        put("payment_source_linked", linked);
    }

    public void setPaymentSourceVerified(boolean verified) {
        put("payment_source_verified", verified);
    }

    // The logged-in customer, as the backend last sent it (kept as JSON).

    public Customer getUser() {
        String json = str("customer");
        return json == null ? null : new Gson().fromJson(json, Customer.class);
    }

    public void saveCustomer(Customer customer) {
        put("customer", new Gson().toJson(customer));
    }

    public Customer getCustomerObject_V2() {
        return getUser();
    }

    public void setCustomerObject_V2(Customer customer) {
        saveCustomer(customer);
    }

    public void saveCustomerId(int customerId) {
        setCustomerId(customerId);
    }

    public boolean hasStoredProfileStatus() {
        Customer customer = getUser();
        return customer != null && customer.getProfileStatus() != null;
    }

    // Flags of the after-login flow.

    public boolean isReminderPromptEnabled() {
        return prefs.getBoolean("reminder_prompt", false);
    }

    public boolean isProfileStatusUpdateEnabled() {
        return prefs.getBoolean("profile_status_update", false);
    }

    public boolean isAccountInfoRetryNeeded() {
        return prefs.getBoolean("account_info_retry", false);
    }

    public int getAccountInfoRetryIndex() {
        return prefs.getInt("account_info_retry_index", -1);
    }

    public String getStatusCheckValue() {
        return str("status_check_value");
    }

    public String getLastStatusCheckValue() {
        return str("last_status_check_value");
    }
}
