package com.dorbetor.mobile.util.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbetor.mobile.R;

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

    // Password recovery, security questions, e-mail verification and the stored profile (part 04).

    public String getEmailPhoneUrl(String username) {
        return getBaseUrl() + "/v3/forgotPassword/" + username + "/emailPhone";
    }

    public String getVerifyEmailPhoneUrl() {
        return getBaseUrl() + "/v3/forgotPassword/verify";
    }

    public String getResendOtpUrl() {
        return getBaseUrl() + "/v3/forgotPassword/otp/resend";
    }

    public String getVerifyOtpUrl() {
        return getBaseUrl() + "/v3/forgotPassword/otp/verify";
    }

    public String getForgotPasswordUrl() {
        return getBaseUrl() + "/v3/forgotPassword";
    }

    public String getUserChallengeUrl(String username) {
        return getBaseUrl() + "/v3/challenges/" + username;
    }

    public String getVerifyChallengeUrl() {
        return getBaseUrl() + "/v3/challenges/verify";
    }

    public String getQuestionSetsUrl(String username) {
        return getBaseUrl() + "/v3/challenges/questionSets?username=" + username;
    }

    /** Where the security questions of the customer with this id are stored. */
    public String getChallengesUrl(int customerId) {
        return getBaseUrl() + "/v3/customer/" + customerId + "/challenges";
    }

    public String getEmailVerifyInitiateUrl() {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/email/verify/initiate";
    }

    public String getEmailVerifyUrl() {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/email/verify";
    }

    public String getPaymentOtpVerifyUrl(String paymentReference) {
        return getBaseUrl() + "/v3/payments/" + paymentReference + "/otp/verify";
    }

    public String getPaymentReference() {
        return str("payment_reference");
    }

    public String getPayer() {
        return str("payer");
    }

    /** Remembers how the user came in (e.g. "try_me_not" once a real user is recovering). */
    public void setMarker(String marker) {
        put("marker", marker);
    }

    /** The profile last fetched from the server, or null before the first fetch. */
    public com.dorbetor.mobile.models.profile.Customer getCustomer() {
        String json = str("customer");
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.dorbetor.mobile.models.profile.Customer.class);
    }

    public void setCustomer(com.dorbetor.mobile.models.profile.Customer customer) {
        put("customer", new com.google.gson.Gson().toJson(customer));
    }

    // Notifications (part 04).

    /** 1 while a user is logged in (an access token is held), else {@link #getLoggedOutStatus()}. */
    public int getLoginStatus() {
        return getAccessToken() != null ? 1 : getLoggedOutStatus();
    }

    public int getLoggedOutStatus() {
        return 0;
    }

    /** One page of the user's notifications; filterType "Y" asks for payment requests only. */
    public String buildNotificationRequest(int limit, int pageNumber, String filterType) {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/notifications?limit=" + limit + "&page=" + pageNumber
                + (filterType != null ? "&prioritized=" + filterType : "");
    }

    public String getDeleteNotificationUrl(int notificationId) {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/notifications/" + notificationId;
    }

    public String getDisplayDateFormat() {
        return "dd MMM yyyy hh:mm a";
    }
}
