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

    /** Where invites send people to sign up (written after "https://"): the host of the server. */
    public String getRegistrationHost() {
        return android.net.Uri.parse(getBaseUrl()).getAuthority();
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

    /** Signs the user out: tokens, session and saved user go, so the next start goes to log-in. */
    public void clearSession() {
        prefs.edit().remove("access_token").remove("refresh_token").remove("session_state").apply();
        clearUserData();
    }

    /** The FCM registration token, empty until the device has one. */
    public String getPushToken() {
        return prefs.getString("push_token", "");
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
        // English until the user picks a language (screens build their Locale from it)
        return prefs.getString("language", "en");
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

    /** Whether the logged-in customer set a PIN (ActPin or the v2 PIN screen), so the start asks for it. */
    public boolean isReminderPromptEnabled() {
        return isPinEnabled() || prefs.getBoolean(ofUser("pin_setup"), false);
    }

    /**
     * A PIN flag's key for the logged-in customer (by user name, as the PIN itself is kept in the
     * account store), so a log-out keeps it for him and the next customer on the phone has his own.
     */
    private String ofUser(String key) {
        return getUserName() == null ? key : key + "_" + getUserName();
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

    /** The signed-in customer as last fetched, whose KYC state the status check routes; null before any fetch. */
    public String getStatusCheckValue() {
        return str("customer");
    }

    public String getLastStatusCheckValue() {
        return str("last_status_check_value");
    }
    // Merchants and payments.

    public String getMerchantProfileUrl(int merchantId) {
        return getBaseUrl() + "/merchants/" + merchantId + "/profile";
    }

    public String getOperatingTimesUrl(int merchantId, int branchId) {
        return getBaseUrl() + "/merchants/" + merchantId + "/branches/" + branchId + "/operating-times";
    }

    public String getImageReportCriteriaUrl() {
        return getBaseUrl() + "/merchants/image-report-criteria";
    }

    public String getReportImageUrl(int merchantId) {
        return getBaseUrl() + "/merchants/" + merchantId + "/images/report";
    }

    /** Asks whether a payment needs an OTP (and sends it). */
    public String getOtpUrl() {
        return getBaseUrl() + "/payments/otp";
    }

    public String getResendOtpUrl() {
        return getBaseUrl() + "/payments/otp/resend";
    }

    /** The wait before a payment OTP may be resent. */
    public String getResendTimeUrl() {
        return getBaseUrl() + "/settings/otp-resend-time";
    }

    public String getVerifyOtpUrl(String sessionToken) {
        return getBaseUrl() + "/payments/otp/verify/" + sessionToken;
    }

    /** The token of the user's current session (its access token). */
    public String getSessionToken() {
        return getAccessToken();
    }

    /** The merchant categories of one listing (the map strip asks for its own key). */
    public String getMerchantCategoryUrl(String key) {
        return getBaseUrl() + "/merchants/categories/" + key;
    }

    public String getMerchantCategoryKey() {
        return "map";
    }

    /** Notes when the server last failed a request, for screens that retry later. */
    public void handleServerError() {
        prefs.edit().putLong("last_server_error", System.currentTimeMillis()).apply();
    }
    // Bank accounts, cards and payment sources.

    /** The customer API's path under the base URL; the customer's own resources follow it. */
    public String getApiPath() {
        return "/v3/customer";
    }

    private String customerUrl() {
        return getBaseUrl() + getApiPath() + "/" + getCustomerId();
    }

    public String getRegisterBankAccountUrl() {
        return customerUrl() + "/bankAccounts";
    }

    public String getCardAssociationUrl() {
        return customerUrl() + "/cards";
    }

    public String getBankAccountsUrl() {
        return customerUrl() + "/mbanking/accounts";
    }

    public String getPaymentSourcesUrl() {
        return customerUrl() + "/paymentSources";
    }

    public String getDefaultBankAccountPath() {
        return "/makeDefaultBankAccount";
    }

    public String getOyesDefaultAccountUrl() {
        return customerUrl() + "/oyes/default";
    }

    public void setDefaultBankAccountUpid(String upid) {
        put("default_bank_account_upid", upid);
    }

    public void clearDefaultBankAccountUpid() {
        prefs.edit().remove("default_bank_account_upid").apply();
    }

    public void setDefaultRenreZoUpid(String upid) {
        put("default_renrezo_upid", upid);
    }

    public void clearDefaultRenreZoUpid() {
        prefs.edit().remove("default_renrezo_upid").apply();
    }

    public void setDefaultCardUpid(String upid) {
        put("default_card_upid", upid);
    }

    public void clearDefaultCardUpid() {
        prefs.edit().remove("default_card_upid").apply();
    }

    public boolean isAccountPopupShown() {
        return prefs.getBoolean("account_popup_shown", false);
    }

    public void setAccountPopupShown(boolean shown) {
        put("account_popup_shown", shown);
    }

    /** The customer resource's URL up to the customer id (the id and a sub-path follow it). */
    public String getCustomerUrl() {
        return getBaseUrl() + getApiPath() + "/";
    }

    /** The sub-path of a customer's wallet accounts, after the customer id. */
    public String getIpayAccountsPath() {
        return "/ipayAccounts";
    }

    /** How long (ms) a pending bank account verification stays open, as the server last said. */
    public long getVerificationExpiryTime() {
        return prefs.getLong("verification_expiry_time", 0);
    }

    public void setVerificationExpiryTime(long millis) {
        prefs.edit().putLong("verification_expiry_time", millis).apply();
    }

    /** Where a bank account's verification code is sent. */
    public String getBankAccountType() {
        return customerUrl() + "/bankAccounts/verify";
    }

    /** Where a card's verification code is sent. */
    public String getCardType() {
        return customerUrl() + "/cards/verify";
    }

    /** Asks how long a bank account verification stays open. */
    public String getVerificationRequestUrl() {
        return customerUrl() + "/bankAccounts/verificationExpiry";
    }

    public String getSupportedDocumentsUrl() {
        return customerUrl() + "/ekyc/supportedDocuments";
    }

    public String getStatementUrl() {
        return customerUrl() + "/mbanking/statement?";
    }

    public String getStatementDownloadUrl(String fromDate, String toDate, String upid) {
        return customerUrl() + "/mbanking/statement/download?fromDate=" + fromDate + "&toDate=" + toDate + "&upId=" + upid;
    }

    public String getAllowedCardsUrl() {
        return customerUrl() + "/cards/allowed";
    }

    public String getSpeedDraftsUrl() {
        return customerUrl() + "/renreZo";
    }

    public String getRenreZoAddUrl() {
        return customerUrl() + "/renreZo/add";
    }

    public String getRenreZoOtpVerifyUrl() {
        return customerUrl() + "/renreZo/otp/verify";
    }

    public String getRenreZoOtpResendUrl() {
        return customerUrl() + "/renreZo/otp/resend";
    }

    public String getOyesAccountUrl(int id) {
        return customerUrl() + "/oyes/accounts/" + id;
    }

    public String getAddOyesAccountUrl() {
        return customerUrl() + "/oyes/accounts";
    }

    public String getOyesCompaniesUrl(String country) {
        return getBaseUrl() + getApiPath() + "/oyes/companies?country=" + country;
    }

    public String getOyesCountriesUrl(String country) {
        return getBaseUrl() + getApiPath() + "/oyes/countries?country=" + country;
    }

    public String getOyesResendOtpUrl() {
        return customerUrl() + "/oyes/otp/resend";
    }

    public String getOyesVerifyOtpUrl() {
        return customerUrl() + "/oyes/otp/verify";
    }

    public String getOyesNominatingAccUpdateUrl() {
        return customerUrl() + "/oyes/nominatingAccount";
    }

    public String getOyesPinUrl() {
        return customerUrl() + "/oyes/pin";
    }

    /** "Y" once the customer chose to skip linking an account after sign-up. */
    public void setAssociationSkipped(String skipped) {
        put("association_skipped", skipped);
    }

    /** Asks a biller for the amount owed on an account. */
    public String getMerchantOutstandingUrl() {
        return getBaseUrl() + "/v3/utilities/outstanding";
    }

    /** Asks the taxi company for a driver's balance. */
    public String getDriverOutstandingUrl() {
        return getBaseUrl() + "/v3/utilities/drivers/outstanding";
    }

    /** The banks accounts can be linked from. */
    public String getBanksUrl() {
        return getBaseUrl() + getApiPath() + "/banks";
    }

    /** How the current user is signed in; {@link #getTryMeMode()} for a guest trying the app. */
    public int getUserMode() {
        return prefs.getInt("user_mode", 0);
    }

    public int getTryMeMode() {
        return 2;
    }

    /** "Y" once an account is linked in the add-account flow. */
    public void setLinkedFlag(String linked) {
        put("linked_flag", linked);
    }

    // Favourites.

    public String getFavouritesUrl() {
        return customerUrl() + "/favourites";
    }

    /** The customer's favourite groups; a group's own resource is this URL + "/" + its id. */
    public String getFavouriteGroupsUrl() {
        return customerUrl() + "/favouriteGroups";
    }

    /** Searches the favourites shown in the given view ("all" for every type). */
    public String getFavouriteSearchUrl(String view) {
        return getFavouritesUrl() + "/" + view + "/search";
    }

    public String getDefaultView() {
        return "all";
    }

    /** The customer's scheduled payments; "/history" lists them. */
    public String getScheduleUrl() {
        return customerUrl() + "/schedules";
    }

    /** Cancels a scheduled payment: its id follows this URL. */
    public String getDeleteScheduleUrl() {
        return getScheduleUrl() + "/";
    }

    /** A bank account's standing orders: "/" + the account upid lists them, "/cancel" cancels one. */
    public String getStandingOrderUrl() {
        return customerUrl() + "/standingOrders";
    }

    /** A customer's favourites of any kind; "/" + a favourite id is that favourite. */
    public String getCustomerFavouriteUrl(int customerId) {
        return getBaseUrl() + getApiPath() + "/" + customerId + "/favourites";
    }

    /** Puts a favourite at a position of the home screen's favourites widget. */
    public String getFavouriteOrderUrl() {
        return getFavouritesUrl() + "/order";
    }

    /** The customer whose favourites the change screen last loaded (0 before any load). */
    public int getLastLoadedId() {
        return prefs.getInt("favourites_loaded_for", 0);
    }

    // a utility merchant named by its code (e.g. "CRIB").
    public String getUtilityMerchantUrl(String utilityMerchantCode) {
        return getBaseUrl() + "/v3/utilities/merchants/" + utilityMerchantCode;
    }

    /** One utility merchant (biller) with its payment rules. */
    public String getUtilityMerchantUrl(int utilityMerchantId) {
        return getBaseUrl() + "/v3/utilities/merchants/" + utilityMerchantId;
    }

    // one utility merchant looked up by its utility code (e.g. "CRIB").

    /** The favourites list as last loaded from the server (a JSON array of categories). */
    public String getFavouritesJson() {
        return prefs.getString("favourites_json", "[]");
    }

    public void setFavouritesJson(String json) {
        put("favourites_json", json);
    }
    // V2 bank linking, eKYC, home, wallpaper: the linked wallet account, pending
    // bank/card associations, the chosen wallpaper and the home's promotion flags.

    public int getIpayAccountId() {
        return prefs.getInt("ipay_account_id", 0);
    }

    public void setIpayAccountId(int ipayAccountId) {
        prefs.edit().putInt("ipay_account_id", ipayAccountId).apply();
    }

    /** Remembers a bank account association and when it started (its verification window). */
    public void saveUpid(String upid, long startTime) {
        prefs.edit().putString("upid", upid).putLong("upid_time_" + upid, startTime).apply();
    }

    /** When the association with this upid started, in epoch milliseconds (0 if unknown). */
    public long getAssociationStartTime(String upid) {
        return prefs.getLong("upid_time_" + upid, 0);
    }

    public void saveCardUpId(String cardUpId, long time) {
        prefs.edit().putString("card_upid", cardUpId).putLong("card_upid_time", time).apply();
    }

    /** Forgets the pending bank and card associations and the wallet account id. */
    public void clearAccountLink() {
        prefs.edit().remove("upid").remove("card_upid").remove("card_upid_time").remove("ipay_account_id").apply();
    }

    /** The drawable chosen in the wallpaper screen, or 0 when none was chosen. */
    public int getWallpaper() {
        return prefs.getInt("wallpaper", 0);
    }

    public void setWallpaper(int wallpaper) {
        prefs.edit().putInt("wallpaper", wallpaper).apply();
    }

    public boolean isAccountsPinEnabled() {
        return prefs.getBoolean("accounts_pin_enabled", false);
    }

    /** Whether the large promotion banner was already shown in this session. */
    public boolean getPromotionShown() {
        return prefs.getBoolean("promotion_shown", false);
    }

    public void setPromotionShown(boolean shown) {
        put("promotion_shown", shown);
    }

    public com.dorbetor.mobile.models.v2.promotions.PromotionSharedPrefModel getPromotionSharedPref() {
        String json = str("promotion_shared_pref");
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.dorbetor.mobile.models.v2.promotions.PromotionSharedPrefModel.class);
    }

    public void setPromotionSharedPref(com.dorbetor.mobile.models.v2.promotions.PromotionSharedPrefModel pref) {
        put("promotion_shared_pref", new com.google.gson.Gson().toJson(pref));
    }
    // Password recovery, security questions, e-mail verification and the stored profile.

    public String getEmailPhoneUrl(String username) {
        return getBaseUrl() + "/v3/forgotPassword/" + username + "/emailPhone";
    }

    public String getVerifyEmailPhoneUrl() {
        return getBaseUrl() + "/v3/forgotPassword/verify";
    }

    public String getForgotPasswordResendOtpUrl() {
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
        return getBaseUrl() + "/v3/challenges/questionSets?username=" + android.net.Uri.encode(username);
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

    /** The payer of payments made without choosing an account: the default account (saved by setDefaultBankAccountUpid). */
    public String getPayer() {
        return str("default_bank_account_upid");
    }

    /** "try_me_not" once a real user (not the try-me demo) has been identified. */
    public void setTryMeStatus(String status) {
        put("try_me_status", status);
    }

    public String getTryMeStatus() {
        return prefs.getString("try_me_status", "");
    }

    /** The profile last fetched from the server, or null before the first fetch. */
    public com.dorbetor.mobile.models.profile.Customer getCustomer() {
        String json = str("customer");
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.dorbetor.mobile.models.profile.Customer.class);
    }

    public void setCustomer(com.dorbetor.mobile.models.profile.Customer customer) {
        put("customer", new com.google.gson.Gson().toJson(customer));
    }

    // Notifications.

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

    /** The QR codes the user stored (shown under "other QR"). */
    public String getOtherQrCodesUrl() {
        return getBaseUrl() + "/customers/qr-codes";
    }

    /** The payment QR image service; the caller appends its query ("type=C&upid=..."). */
    public String getQrCodeBaseUrl() {
        return getBaseUrl() + "/qr/image?";
    }

    /** The kind of user logged in; business users differ from the default (personal) type. */
    public int getUserType() {
        return prefs.getInt("user_type", getDefaultUserType());
    }

    public int getDefaultUserType() {
        return 1;
    }

    /**
     * The logged-in user's payment id (UPID) and display name: the upid saved while linking an
     * account here, else the default account the payment sources loaded after log-in set.
     */
    public String getUpid() {
        String upid = str("upid");
        return upid != null ? upid : getPayer();
    }

    public String getName() {
        return str("name");
    }

    /** Merchants; "/{id}" after it is one merchant. */
    public String getMerchantsUrl() {
        return getBaseUrl() + "/merchants";
    }

    /** All merchants by category whose name holds the search text (appended). */
    public String getMerchantSearchUrl() {
        return getBaseUrl() + "/merchants/search?name=";
    }

    /** Merchants within radiusKm of a point whose name holds the search text. */
    public String getNearbyMerchantsUrl(String searchQuery, double latitude, double longitude, double radiusKm) {
        return getBaseUrl() + "/merchants/nearby?name=" + android.net.Uri.encode(searchQuery) + "&lat=" + latitude + "&lng=" + longitude + "&radius=" + radiusKm;
    }

    /** The radius range (km) of the nearby-merchants slider. */
    public float getMinDistance() {
        return 1f;
    }

    public float getMaxDistance() {
        return 20f;
    }

    // Payments: each payment kind has its own path, and "/fee" after it gives its fee.

    /** A payment to a merchant or customer. */
    public String getPaymentUrl() {
        return getBaseUrl() + "/payments/merchant";
    }

    public String getPaymentFeeUrl() {
        return getBaseUrl() + "/payments/merchant/fee";
    }

    /** A utility (or credit card) bill payment. */
    public String getUtilityPaymentUrl() {
        return getBaseUrl() + "/payments/utility";
    }

    public String getUtilityFeeUrl() {
        return getBaseUrl() + "/payments/utility/fee";
    }

    public String getInsurancePaymentUrl() {
        return getBaseUrl() + "/payments/insurance";
    }

    /** A payment to any mobile number. */
    public String getSendAnyoneUrl() {
        return getBaseUrl() + "/payments/send-anyone";
    }

    public String getSendAnyoneFeeUrl() {
        return getBaseUrl() + "/payments/send-anyone/fee";
    }

    public String getFundTransferUrl() {
        return getBaseUrl() + "/payments/fund-transfer";
    }

    public String getFundTransferFeeUrl() {
        return getBaseUrl() + "/payments/fund-transfer/fee";
    }

    /** A payment to a card or QR instrument. */
    public String getInstrumentPaymentUrl() {
        return getBaseUrl() + "/payments/instrument";
    }

    public String getInstrumentFeeUrl() {
        return getBaseUrl() + "/payments/instrument/fee";
    }

    public String getOrderPaymentUrl() {
        return getBaseUrl() + "/payments/order";
    }

    public String getOrderFeeUrl() {
        return getBaseUrl() + "/payments/order/fee";
    }

    public String getAppointmentPaymentUrl() {
        return getBaseUrl() + "/payments/appointment";
    }

    public String getGiftPaymentUrl() {
        return getBaseUrl() + "/payments/gift";
    }

    public String getFdPaymentUrl() {
        return getBaseUrl() + "/payments/fixed-deposit";
    }

    public String getFdFeeUrl() {
        return getBaseUrl() + "/payments/fixed-deposit/fee";
    }

    /** Pays a past transaction again. */
    public String getRepaymentUrl() {
        return getBaseUrl() + "/payments/repayment";
    }

    public String getRepaymentFeeUrl() {
        return getBaseUrl() + "/payments/repayment/fee";
    }

    /** Whether a payee is already a favourite and a registered bill. */
    public String getFavAndBillCheckUrl() {
        return getBaseUrl() + "/payments/favourite-and-bill-check";
    }

    /** The customer's transaction limits: this, the customer id, then getTransactionLimitPath(). */
    public String getTransactionLimitUrl() {
        return getBaseUrl() + "/customers/";
    }

    public String getTransactionLimitPath() {
        return "/transaction-limits";
    }

    /** A merchant's branches: getMerchantsUrl() + "/" + id + this. */
    public String getBranchesPath() {
        return "/branches";
    }

    /** A branch's bank account: ... + getBranchesPath() + "/" + branchId + this. */
    public String getBranchAccountPath() {
        return "/bank-account";
    }

    /** The bill a customer registered with a utility provider. */
    public String getUtilityProviderUrl(int customerId, String utilityProviderId) {
        return getBaseUrl() + "/customers/" + customerId + "/utility-providers/" + utilityProviderId;
    }

    // Onboarding: login state, new user, PIN attempts, biometrics, location prompts.


    public boolean getLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        put("logged_in", loggedIn);
    }

    /** Drops what is stored about the last user (name, customer, their accounts and cards); the device keeps its id. */
    public void clearUserData() {
        prefs.edit().remove("user_name").remove("customer").remove("customer_id").remove("associated_accounts").remove("verified_accounts")
                .remove("payment_source_linked").remove("payment_source_verified").remove("linked_flag").remove("has_bank_accounts")
                .remove("has_speed_drafts").apply();
        clearAccountLink();
        clearBankAccounts();
        clearSpeedDrafts();
        clearCards();
    }

    public boolean getNewUser() {
        return prefs.getBoolean("new_user", false);
    }

    public void setNewUser(boolean newUser) {
        put("new_user", newUser);
    }

    public int getPinAttempts() {
        return prefs.getInt("pin_attempts", 0);
    }

    public void setPinAttempts(int attempts) {
        prefs.edit().putInt("pin_attempts", attempts).apply();
    }

    public void incrementPinAttempts() {
        setPinAttempts(getPinAttempts() + 1);
    }

    public void markPinSetup() {
        put(ofUser("pin_setup"), true);
    }

    public void setPinCode(String pin) {
        put("pin_code", pin);
    }

    public void logoutUser() {
        setLoggedIn(false);
    }

    /** Back to a fresh installation's user settings after a forced logout. */
    public void resetSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("pin_setup") || key.startsWith("pin_enabled")) {
                editor.remove(key); // every customer's: the user name is gone by now (clearSession comes first)
            }
        }
        editor.remove("pin_code").remove("biometrics_enabled").remove("session_state").apply();
    }

    public void setBiometricsEnabled(boolean enabled) {
        put("biometrics_enabled", enabled);
    }

    public void setLocationPrompted(String prompted) {
        put("location_prompted", prompted);
    }

    /** The public website (privacy policy) opened from the sign-up screen. */
    public String getWebsiteUrl() {
        return context.getString(R.string.website_url);
    }

    public void setLocationAlertShown(String shown) {
        put("location_alert_shown", shown);
    }

    /** True while the session state saved by the PIN screen is "Active". */
    public boolean isSessionActive() {
        return "Active".equals(getSessionState());
    }

    /** 1 once this device is registered for the user, -1 before. */
    public int getDeviceRegistrationStatus() {
        return prefs.getBoolean("device_registered", false) ? 1 : -1;
    }

    public void setCustomerFetched(boolean fetched) {
        put("customer_fetched", fetched);
    }

    public void setFetchingCustomer(boolean fetching) {
        put("fetching_customer", fetching);
    }

    public void setFirstName(String firstName) {
        put("first_name", firstName);
    }

    public void setNic(String nic) {
        put("nic", nic);
    }

    public void setHasBusinessAccount(String hasBusinessAccount) {
        put("has_business_account", hasBusinessAccount);
    }

    public void setProfilePic(String profilePic) {
        put("profile_pic", profilePic);
    }

    /** The wallet's account type; until one is chosen it is the default type. */
    public String getAccountType() {
        return prefs.getString("account_type", getDefaultAccountType());
    }

    public String getDefaultAccountType() {
        return "default";
    }

    // Login state, PIN and fingerprint, profile, QR codes, feedback, contact and history.


    public int getGuestState() {
        return 2;
    }

    /** {@link #getGuestState()} while only a guest token is held, 1 with a logged-in user, else 0. */
    public int getLoginState() {
        if (getAccessToken() != null) {
            return 1;
        }
        return getClientAccessToken() != null && str("guest_email") != null ? getGuestState() : 0;
    }

    public void logout() {
        clearSession();
        prefs.edit().remove("customer").remove("session_state").apply();
    }

    /** The id the try-me demo customer uses; equal to {@link #getCustomerId()} only in the demo. */
    public int getTryMeUserId() {
        return prefs.getInt("try_me_user_id", 0);
    }

    public String getLoginId() {
        return getUserName();
    }

    public String getToken() {
        return getClientAccessToken();
    }

    public void clearToken() {
        prefs.edit().remove("client_token").apply();
    }

    // eKYC and registration.


    public String getThemeColorCode() {
        return getThemeColor();
    }

    /** The theme colour as #RRGGBB. */
    public String getThemeColor() {
        return String.format("#%06X", 0xFFFFFF & androidx.core.content.ContextCompat.getColor(context, R.color.theme));
    }


    public String getAppSetting() {
        return getClientAccessToken();
    }

    /** The token a registration is completed with before the user has logged in. */
    public String getMacAddress() {
        return getClientAccessToken();
    }

    public String getSavedMobile() {
        return str("saved_mobile");
    }

    public String getSavedEmail() {
        return str("saved_email");
    }

    /** Forgets the contact details typed during a registration once it is complete. */
    public void clearRegistrationData() {
        prefs.edit().remove("saved_mobile").remove("saved_email").apply();
    }

    public int getCountryCode() {
        return prefs.getInt("country_code", 94);
    }

    public int getEkycCountryCode() {
        return prefs.getInt("ekyc_country_code", getCountryCode());
    }

    public void setSecurityTag(String tag) {
        put("security_tag", tag);
    }

    public void markFeatureSeen(String feature) {
        put("feature_seen_" + feature, true);
    }

    public boolean isPinEnabled() {
        return prefs.getBoolean(ofUser("pin_enabled"), false);
    }

    public void markPinSet() {
        put(ofUser("pin_enabled"), true);
    }

    public String getPinCode() {
        return str("pin_code");
    }

    public boolean isFingerprintEnabled() {
        return prefs.getBoolean("fingerprint_enabled", false);
    }

    /** Whether this device has a fingerprint sensor with an enrolled finger. */
    public boolean isFingerprintAvailable() {
        return prefs.getBoolean("fingerprint_available", false);
    }

    public int getFailedAttempts() {
        return prefs.getInt("failed_attempts", 0);
    }

    public void incrementFailedAttempts() {
        prefs.edit().putInt("failed_attempts", getFailedAttempts() + 1).apply();
    }

    public void setAttemptCount(int count) {
        prefs.edit().putInt("failed_attempts", count).apply();
    }

    public String getLastActiveTime() {
        return str("last_active_time");
    }

    public void setSessionActive(boolean active) {
        put("session_active", active);
    }

    /** Forgets the tokens of the logged-in user. */
    public void clearCredentials() {
        clearSession();
    }

    public void clearSessionData() {
        prefs.edit().remove("session_state").remove("last_active_time").remove("session_active").apply();
    }

    /** Forgets everything about the user on this device; the server address and device seed stay. */
    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (!key.equals("base_url") && !key.equals("device_seed")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }


    public boolean isUserGuideShown() {
        return prefs.getBoolean("user_guide_shown", false);
    }

    public String getPrivacyPolicyUrl() {
        return getBaseUrl() + "/privacy-policy";
    }

    public void setPrivacyPolicyAccepted() {
        put("privacy_policy_accepted", true);
    }

    public boolean isBalanceHidden() {
        return prefs.getBoolean("balance_hidden", false);
    }

    public void setBalanceHidden(boolean hidden) {
        put("balance_hidden", hidden);
    }

    /** The key of the chosen colour theme (see ThemeColor); screens read it as "theme_color". */
    public String getThemeName() {
        return prefs.getString("theme_color", "blue");
    }

    public void setThemeName(String themeName) {
        put("theme_color", themeName);
    }

    public void setGuestEmail(String email) {
        put("guest_email", email);
    }

    public void setGuestPhone(String phone) {
        put("guest_phone", phone);
    }

    /** The customer API under the server; a customer id and a path follow it. */
    public String getCustomerBaseUrl() {
        return getBaseUrl() + "/v3/customer/";
    }

    public String getPasswordPath() {
        return "/password";
    }

    public String getCodeValidationUrl() {
        return getBaseUrl() + "/v3/introducer/validate/";
    }

    public String getCustomerQrUrl() {
        return getCustomerBaseUrl() + getCustomerId() + "/qrcodes";
    }

    public String getAddCustomQrUrl() {
        return getCustomerQrUrl();
    }

    public String getBankAccountNumberUrl() {
        return getCustomerBaseUrl() + getCustomerId() + "/bankAccounts/number/";
    }

    public String getFeedbackStatusToken() {
        return getCustomerBaseUrl() + getCustomerId() + "/feedback/focusGroup";
    }

    public String getFocusGroupFeedbackToken() {
        return getFeedbackStatusToken();
    }

    public String getFeedbackToken() {
        return getCustomerBaseUrl() + getCustomerId() + "/feedback";
    }

    public String getContactReasonsUrl(boolean customer) {
        return getBaseUrl() + "/v3/contact/reasons?customer=" + (customer ? "Y" : "N");
    }

    public String getContactSubmitUrl() {
        return getBaseUrl() + "/v3/contact/requests";
    }

    public String getBankAccountDetailsUrl(int transactionId) {
        return getCustomerBaseUrl() + getCustomerId() + "/transactions/" + transactionId + "/bankAccounts";
    }

    public String getTransactionRatingUrl(String transactionId) {
        return getCustomerBaseUrl() + getCustomerId() + "/transactions/" + transactionId + "/rating";
    }

    public String getRateTransactionUrl() {
        return getCustomerBaseUrl() + getCustomerId() + "/ratings";
    }

    public String getTransactionReceiptUrl(String transactionId) {
        return getCustomerBaseUrl() + getCustomerId() + "/transactions/" + transactionId + "/receipt";
    }

    /** Sends the device's contact numbers; the answer lists those that belong to users. */
    public String getContactSyncUrl() {
        return getCustomerBaseUrl() + getCustomerId() + "/contacts";
    }

    public String getPayeeNameUrl(String mobileNumber) {
        return getCustomerBaseUrl() + getCustomerId() + "/payees/" + mobileNumber + "/name";
    }

    public String getPreferredLanguage() {
        return getLanguage() != null ? getLanguage() : "en";
    }

    public com.dorbetor.mobile.models.profile.Customer getUserProfile() {
        return getCustomer();
    }


    public void setDbaSubmitted(String submitted) {
        put("dba_submitted", submitted);
    }

    /** 1 for a device not yet logged in, 2 for the logged-in user's device. */
    public int getDeviceTypeFlag() {
        return 1;
    }

    public int getLoggedInDeviceTypeFlag() {
        return 2;
    }

    public String getServerAddress(int deviceTypeFlag) {
        return getBaseUrl() + "/v3/ekyc/registration?deviceType=" + deviceTypeFlag;
    }

    public String getRegistrationUrl() {
        return getBaseUrl() + "/v3/registration";
    }

    public String getVerifyEndpoint() {
        return getRegistrationUrl() + "/verify";
    }

    public String getResendEndpoint() {
        return getRegistrationUrl() + "/resend";
    }

    public String buildAvailabilityParams(String username, String mobile) {
        // A value not checked (null) is left out of the query.
        return (username != null ? "username=" + android.net.Uri.encode(username) : "")
                + (username != null && mobile != null ? "&" : "")
                + (mobile != null ? "mobile=" + android.net.Uri.encode(mobile) : "");
    }

    public String encodeMobile(String mobile) {
        return getBaseUrl() + "/v3/guest/otp?mobile=" + android.net.Uri.encode(mobile);
    }

    public String encodeVerification(String mobile, String otp) {
        return getBaseUrl() + "/v3/guest/verify?mobile=" + android.net.Uri.encode(mobile) + "&otp=" + android.net.Uri.encode(otp);
    }

    public String getOcrUrl(int countryCode) {
        return getBaseUrl() + "/v3/ekyc/ocr?country=" + countryCode;
    }

    public String getFaceCompareUrl(int countryCode) {
        return getBaseUrl() + "/v3/ekyc/face-compare?country=" + countryCode;
    }

    /** The face SDK's licence server. */
    public String getFaceLicenceUrl() {
        return getBaseUrl() + "/face-licence/auth";
    }

    public String getFdTncGeneralUrl() {
        return getBaseUrl() + "/terms/fd-general.html";
    }

    public String getFdTncMudharabahUrl() {
        return getBaseUrl() + "/terms/fd-mudharabah.html";
    }

    /** Which application round of the digital bank account the customer is in (0 the first). */
    public int getPeriod() {
        return prefs.getInt("dba_period", 0);
    }

    public String getEndpoint(int period) {
        return getBaseUrl() + "/v3/dba/applications?period=" + period;
    }

    /** Whether payments must carry the payer's location (a server setting). */
    public String getPaymentSettingsUrl() {
        return getBaseUrl() + "/settings/payment-location";
    }

    /** "Y" while the location settings prompt of a payment is open. */
    public String getLocationPromptFlag() {
        return str("location_prompt");
    }

    public void setLocationPromptFlag(String flag) {
        put("location_prompt", flag);
    }

    public void clearLocationPromptFlag() {
        prefs.edit().remove("location_prompt").apply();
    }

    /** Whether payments are confirmed with the PIN, or else with a fingerprint (user settings). */
    public boolean isPinPaymentEnabled() {
        return prefs.getBoolean("pin_payment", true);
    }

    public boolean isFingerprintPaymentEnabled() {
        return prefs.getBoolean("fingerprint_payment", false);
    }

    /** The payer account's logo shown on the fingerprint confirmation of a payment. */
    public void setPaymentLogo(String logo) {
        put("payment_logo", logo);
    }

    // Transaction history.

    /** A customer id follows it, then {@link #getTransactionsQueryPrefix()} and the query. */
    public String getTransactionsBaseUrl() {
        return getCustomerBaseUrl();
    }

    public String getTransactionsQueryPrefix() {
        return "/transactions?";
    }

    public String getUtilityMerchantsUrl() {
        return getCustomerBaseUrl() + getCustomerId() + "/utilityMerchants";
    }

    public String getMerchantUrl(int merchantId) {
        return getBaseUrl() + "/merchants/" + merchantId;
    }

    /** "Y" once the customer has a business account (see also the customer's own flag). */
    public String getHasBusinessAccount() {
        return str("has_business_account");
    }

    public String getGuestRegisterUrl() {
        return getBaseUrl() + "/v3/guests";
    }

    // Market, gifts, SME, bills, deposits, loans, booking, e-channelling, expenses: server paths
    // under the base URL and stored values.
    public String getContactPermissionDialogState() {
        return prefs.getString("contact_permission_dialog_state", "not_displayed");
    }

    public String getMerchantRatingUrl(int merchantId) {
        return getBaseUrl() + "/merchant-rating" + "/" + merchantId;
    }

    public String getProductRatingUrl(int merchantId, int productId) {
        return getBaseUrl() + "/product-rating" + "/" + merchantId + "/" + productId;
    }

    public String getThemeSuffix() {
        for (app.ui.alert.ThemeColor color : app.ui.alert.ThemeColor.values()) {
            if (color.getKey().equals(getThemeName())) {
                return color.getSuffix();
            }
        }
        return app.ui.alert.ThemeColor.BLUE.getSuffix();
    }

    public String getGiftOccasionsUrl() {
        return getBaseUrl() + "/gift-occasions";
    }

    public String getGiftVouchersUrl(String occasionQuery) {
        return getBaseUrl() + "/gift-vouchers?type=TEMPLATE" + occasionQuery;
    }

    public boolean hasAssociatedAccounts() {
        return prefs.getBoolean("associated_accounts", prefs.getBoolean("payment_source_linked", false));
    }

    public boolean hasVerifiedAccounts() {
        return prefs.getBoolean("verified_accounts", prefs.getBoolean("payment_source_verified", false));
    }

    public String getSentBillsUrl() {
        return getBaseUrl() + "/sent-bills";
    }

    public String getTimeZoneId() {
        return str("time_zone_id");
    }

    public String getBillDetailUrl(String billId) {
        return getBaseUrl() + "/bill-detail" + "/" + billId;
    }

    public String getGiftImagesUrl(String occasionQuery) {
        return getBaseUrl() + "/gift-images?customerId=" + getCustomerId() + occasionQuery;
    }

    public String getSendGiftUrl() {
        return getBaseUrl() + "/send-gift";
    }

    public String getProductPlansUrl() {
        return getBaseUrl() + "/product-plans";
    }

    public String getGuestAccountType() {
        return str("guest_account_type");
    }

    public String getGiftVouchersUrl() {
        return getBaseUrl() + "/gift-vouchers";
    }

    public String getBusinessQrUrl(String businessAccountId) {
        return getBaseUrl() + "/business-qr" + "/" + businessAccountId;
    }

    public String getBusinessAccountsUrl() {
        return getBaseUrl() + "/business-accounts";
    }

    public String getIncomeSummaryUrl() {
        return getBaseUrl() + "/income-summary";
    }

    public String getSavingsSummaryUrl() {
        return getBaseUrl() + "/savings-summary";
    }

    public String getLoginMode() {
        return str("login_mode");
    }

    /** The login mode of a guest trying the app (a customer signed in with a password has another). */
    public String getTryMeLoginMode() {
        return "try_me";
    }

    public String getExpenseSummaryUrl() {
        return getBaseUrl() + "/expense-summary";
    }

    public String getReferralUrl() {
        return getBaseUrl() + "/referral";
    }

    public String getBranchUrl() {
        return getBaseUrl() + "/branch";
    }

    public String getCribUrl() {
        return getBaseUrl() + "/crib";
    }

    public String getCribReportsUrl() {
        return getBaseUrl() + "/crib-reports";
    }

    public String getReferralProductsUrl() {
        return getBaseUrl() + "/referral-products";
    }

    public String getProductReferralUrl() {
        return getBaseUrl() + "/product-referral";
    }

    public String customerProfilePath() {
        return getApiPath() + "/" + getCustomerId() + "/profile";
    }

    public String loanInfoSourcesPath() {
        return getBaseUrl() + "/loan-info-sources";
    }

    public String goldLoanRequestPath() {
        return getBaseUrl() + "/gold-loan-request";
    }

    /** User type of the demo ("try me") login, compared with getUserType(); -1 when unset. */
    public int getTryMeUserType() {
        return prefs.getInt("try_me_user_type", -1);
    }

    public String getLoanRatingUserId() {
        return getBaseUrl() + "/gold-loan-rating";
    }

    public String getAcceptGiftUrl() {
        return getBaseUrl() + "/accept-gift";
    }

    public String getDeclineGiftUrl() {
        return getBaseUrl() + "/decline-gift";
    }

    public String getGiftNote() {
        return prefs.getString("gift_note", "");
    }

    public String getFenroTecUrl() {
        return getBaseUrl() + "/fenro-tec";
    }

    public String merchantFeeUrl() {
        return getPaymentFeeUrl();
    }

    public String utilityFeeUrl() {
        return getBaseUrl() + "/utility-fee";
    }

    public String fundTransferFeeUrl() {
        return getBaseUrl() + "/fund-transfer-fee";
    }

    public String webMerchantFeeUrl() {
        return getBaseUrl() + "/web-merchant-fee";
    }

    public int getUserState() {
        return prefs.getInt("user_state", 0);
    }

    public String utilityCategoriesUrl(int userState) {
        return getBaseUrl() + "/utility-categories" + "/" + userState;
    }

    public String merchantPaymentUrl() {
        return getPaymentUrl();
    }

    public String utilityPaymentUrl() {
        return getBaseUrl() + "/utility-payment";
    }

    public String fundTransferPaymentUrl() {
        return getBaseUrl() + "/fund-transfer-payment";
    }

    public String webMerchantPaymentUrl() {
        return getBaseUrl() + "/web-merchant-payment";
    }

    public boolean isLcMandateDisabled() {
        return prefs.getBoolean("lc_mandate_disabled", false);
    }

    /** The customer's linked bank accounts; the user state follows as a query value. */
    public String accountsUrlPrefix() {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/mbanking/accounts?userState=";
    }

    public String accountsUrlSuffix() {
        return "";
    }

    public String getFirstName() {
        return str("first_name");
    }

    public String getUpId() {
        return str("up_id");
    }

    public String getActiveIndex() {
        return str("active_index");
    }

    public String getCustomerLookupUrl() {
        return getBaseUrl() + "/customer-lookup/";
    }

    public String getMinSearchRange() {
        return str("min_search_range");
    }

    public String getMaxSearchRange() {
        return str("max_search_range");
    }

    public String staffScheduleUrl(int merchantId, int staffId, int branchId, String date) {
        return getBaseUrl() + "/staff-schedule" + "/" + merchantId + "/" + staffId + "/" + branchId + "/" + date;
    }

    public String staffAvailabilityUrl(int merchantId, int branchId) {
        return getBaseUrl() + "/staff-availability" + "/" + merchantId + "/" + branchId + "?";
    }

    public String availableStaffUrl(int merchantId, int branchId, int serviceId) {
        return getBaseUrl() + "/available-staff" + "/" + merchantId + "/" + branchId + "/" + serviceId;
    }

    public String businessBankAccountsUrl(String businessAccountId) {
        return getBaseUrl() + "/business-bank-accounts" + "/" + businessAccountId;
    }

    public String getChangeSelectedAccountUrl(String businessAccountId) {
        return getBaseUrl() + "/change-selected-account" + "/" + businessAccountId;
    }

    public String businessTransactionsUrl(String businessAccountId) {
        return getBaseUrl() + "/business-transactions" + "/" + businessAccountId;
    }

    public String getBusinessInstrumentsUrl(String businessAccountId) {
        return getBaseUrl() + "/business-instruments" + "/" + businessAccountId;
    }

    public String getAccountNumberUrl() {
        return getBaseUrl() + "/account-number/";
    }

    public String getExistingBusinessAccountsUrl() {
        return getBaseUrl() + "/existing-business-accounts";
    }

    public String getRequestByLinkUrl(String businessAccountId) {
        return getBaseUrl() + "/request-by-link" + "/" + businessAccountId;
    }

    // a payment request opened from a link, and its rejection.
    public String getPaymentRequestByLinkUrl(String ref) {
        return getBaseUrl() + "/request-by-link/" + ref;
    }

    public String getRejectPaymentRequestUrl(int paymentRequestId) {
        return getBaseUrl() + "/request-by-link/" + paymentRequestId + "/reject";
    }

    public String businessAccountUrl() {
        return getBaseUrl() + "/business-account";
    }

    public void setBusinessAccountEnabled(String hasBusinessAccount) {
        setHasBusinessAccount(hasBusinessAccount);
    }

    public String getTransLimitBaseUrl() {
        return getTransactionLimitUrl();
    }

    public String getTransLimitUrlSuffix() {
        return getTransactionLimitPath();
    }

    public String getAutoPaymentUrl(String billerRefId) {
        return getBaseUrl() + "/auto-payment" + "/" + billerRefId;
    }

    public String getRequestNumber() {
        return str("request_number");
    }

    public String getTransLimitUrl() {
        return getTransactionLimitUrl();
    }

    public String getTransLimitPath() {
        return getTransactionLimitPath();
    }

    public String getBillerUrl() {
        return getBaseUrl() + "/biller";
    }

    public String getMerchantListPath() {
        return getBaseUrl() + "/merchant-list";
    }

    public String getPackageListPath(String baseUrl) {
        return baseUrl + "/package-list/";
    }

    public String getRegisterBillerUrl() {
        return getBaseUrl() + "/register-biller";
    }

    public String getMinimumDepositAmountUrl() {
        return getBaseUrl() + "/minimum-deposit-amount";
    }

    public String getFdReasonsUrl(String reasonType) {
        return getBaseUrl() + "/fd-reasons" + "/" + reasonType;
    }

    public String getRemittanceAccountsUrl() {
        return getBaseUrl() + "/remittance-accounts";
    }

    public String getFdSettlementUrl() {
        return getBaseUrl() + "/fd-settlement";
    }

    public String getFdTerminationUrl() {
        return getBaseUrl() + "/fd-termination";
    }

    public String getMinioHost() {
        return str("minio_host");
    }

    public String getExcludedExpensesUrl() {
        return getBaseUrl() + "/excluded-expenses";
    }

    public String getMonthlyIncomesUrl() {
        return getBaseUrl() + "/monthly-incomes";
    }

    public String getCashExpenseUrl() {
        return getBaseUrl() + "/cash-expense";
    }

    public String getMonthlyIncomeUrl() {
        return getBaseUrl() + "/monthly-income";
    }

    public String getIncomeUrl() {
        return getBaseUrl() + "/income";
    }

    public String getBudgetCategoryUrl() {
        return getBaseUrl() + "/budget-category";
    }

    public String getCategoriesUrl() {
        return getBaseUrl() + "/categories";
    }

    public String getMonthlyBudgetUrl() {
        return getBaseUrl() + "/monthly-budget";
    }

    public String getUpdateBudgetUrl() {
        return getBaseUrl() + "/update-budget";
    }

    public String getSaveBudgetUrl() {
        return getBaseUrl() + "/save-budget";
    }

    public String getCustomerExpenseUrl() {
        return getBaseUrl() + "/customer-expense";
    }

    public String getCribReportUrl() {
        return getBaseUrl() + "/crib-report";
    }

    public String getDeliveryLocationUrl(int locationId) {
        return getBaseUrl() + "/delivery-location" + "/" + locationId;
    }

    public String addDeliveryLocationUrl() {
        return getBaseUrl() + "/add-delivery-location";
    }

    public String addCartDeliveryLocationUrl() {
        return getBaseUrl() + "/add-cart-delivery-location";
    }

    public String getCartDeliveryLocationUrl() {
        return getBaseUrl() + "/cart-delivery-location";
    }

    public String getDeleteDeliveryLocationUrl(int locationId) {
        return getBaseUrl() + "/delete-delivery-location" + "/" + locationId;
    }

    public String getDeliveryLocationsUrl() {
        return getBaseUrl() + "/delivery-locations";
    }

    public String getDefaultDeliveryLocationUrl(int locationId) {
        return getBaseUrl() + "/default-delivery-location" + "/" + locationId;
    }

    public String getDeliveryAvailabilityUrl(int merchantId, int merchantBranchId, String latitude, String longitude) {
        return getBaseUrl() + "/delivery-availability" + "/" + merchantId + "/" + merchantBranchId + "/" + latitude + "/" + longitude;
    }

    public String getRatingUrl() {
        return getBaseUrl() + "/rating";
    }

    public String getOrderDetailsUrl(int orderId) {
        return getBaseUrl() + "/order-details" + "/" + orderId;
    }

    public String getClearCartUrl() {
        return getBaseUrl() + "/clear-cart";
    }

    public String getCartUrl(String latitude, String longitude, String address) {
        return getBaseUrl() + "/cart" + "/" + latitude + "/" + longitude + "/" + address;
    }

    public String getPlaceOrderUrl() {
        return getBaseUrl() + "/place-order";
    }

    public String getCartItemQuantityUrl(int cartItemId) {
        return getBaseUrl() + "/cart-item-quantity" + "/" + cartItemId;
    }

    public String getRemoveCartItemUrl(int cartItemId) {
        return getBaseUrl() + "/remove-cart-item" + "/" + cartItemId;
    }

    public String getOrderReceivedUrl(int orderId) {
        return getBaseUrl() + "/order-received" + "/" + orderId;
    }

    public String getAddToCartUrl() {
        return getBaseUrl() + "/add-to-cart";
    }

    public String getCartSummaryUrl() {
        return getBaseUrl() + "/cart-summary";
    }

    public String getProductDetailsUrl(int merchantId, int productId) {
        return getBaseUrl() + "/product-details" + "/" + merchantId + "/" + productId;
    }

    public String getPlacesApiKey() {
        return str("places_api_key");
    }

    public String getProductCategoriesUrl(int merchantId, int merchantBranchId) {
        return getBaseUrl() + "/product-categories" + "/" + merchantId + "/" + merchantBranchId;
    }

    public String getMerchantProductsUrl(int merchantId, int merchantBranchId, int pageSize, int pageIndex, String keyword, int categoryId) {
        return getBaseUrl() + "/merchant-products" + "/" + merchantId + "/" + merchantBranchId + "/" + pageSize + "/" + pageIndex + "/" + keyword + "/" + categoryId;
    }

    public String monthlyIncomeUrl() {
        return getBaseUrl() + "/monthly-income";
    }

    public String defaultIncomeUrl() {
        return getBaseUrl() + "/default-income";
    }

    public String getMyAppointmentsUrl() {
        return getBaseUrl() + "/my-appointments";
    }

    public String getMerchantDetailsUrl(String merchantId) {
        return getBaseUrl() + "/merchant-details" + "/" + merchantId;
    }

    public String getDoctorListUrl() {
        return getBaseUrl() + "/doctor-list";
    }

    public String getHospitalListUrl() {
        return getBaseUrl() + "/hospital-list";
    }

    public String getSpecialityListUrl() {
        return getBaseUrl() + "/speciality-list";
    }

    public void setCartItemCount(String count) {
        put("cart_item_count", count);
    }

    public String getCartItemCount() {
        return str("cart_item_count");
    }

    public String getSessionId() {
        return getDeviceIdSeed();
    }


    // Payment launches from notifications and links.

    public String getRegisteredBillUrl(int billId) {
        return getBaseUrl() + "/customers/" + getCustomerId() + "/registered-bills/" + billId;
    }

    public String getPaymentInfoUrl(String emvReference) {
        return getBaseUrl() + "/payments/info?ref=" + emvReference;
    }


    /** The customer's id, or 0 before anyone has logged in. */
    public int getUserId() {
        return getCustomerId();
    }

    public void setThemeColor(String themeColor) {
        put("theme_color", themeColor);
    }

    // Fixed deposits, CRIB reports: service addresses on the configured server.



    public String buildFdInquiryRequest(String nic) {
        return getBaseUrl() + "/fixed-deposit/inquiry?nic=" + nic;
    }


    public String getFdTerminationModesUrl() {
        return getBaseUrl() + "/fixed-deposit/termination/modes";
    }



    // Doctor channelling: service addresses on the configured server.

    public String getDoctorAvailabilityUrl() {
        return getBaseUrl() + "/echannel/doctor/availability";
    }

    public String getDoctorSessionsUrl() {
        return getBaseUrl() + "/echannel/doctor/sessions";
    }

    public String getBookAppointmentUrl() {
        return getBaseUrl() + "/echannel/appointment";
    }

    // Ads and sent request links.

    public String getAdsUrl() {
        return getBaseUrl() + "/ads";
    }

    public String getRequestLinksUrl(String businessAccountId) {
        return getBaseUrl() + "/business-accounts/" + businessAccountId + "/request-links";
    }

    // profile update, the customer id is appended by the caller
    public String getProfileUpdateUrl() {
        return getBaseUrl() + getApiPath() + "/";
    }

    // the app settings list (key/value pairs such as CUSTOMER_QR_STORE_ENABLED)
    public String getSettingsUrl() {
        return getBaseUrl() + "/settings";
    }

    // the upid of the default payment account, null while none is set
    public String getDefaultAccount() {
        return str("default_bank_account_upid");
    }

    // "Y" when business QR codes are offered to this user: the customer has a business account
    public String getBusinessQrFlag() {
        return getHasBusinessAccount();
    }

    // a customer's bank accounts: getCustomerBaseUrl() + customerId + this
    public String getBankAccountPath() {
        return "/bankAccounts";
    }

    // the identity data (NIC, passport) of the logged-in user, from the stored profile
    public com.dorbetor.mobile.models.profile.Customer getUserMetaData() {
        com.dorbetor.mobile.models.profile.Customer customer = getCustomer();
        return customer != null ? customer : new com.dorbetor.mobile.models.profile.Customer();
    }

    // how many cards the customer has associated and may associate
    public String getCardLimitUrl() {
        return customerUrl() + "/cards/limit";
    }

    // makes a speed draft the default: getCustomerBaseUrl() + customerId + this
    public String getRenreZoDefaultPath() {
        return "/renreZo/default";
    }

    // whether the customer has bank accounts linked
    public void setHasBankAccounts(boolean hasBankAccounts) {
        put("has_bank_accounts", hasBankAccounts);
    }

    // whether the customer has speed drafts linked
    public void setHasSpeedDrafts(boolean hasSpeedDrafts) {
        put("has_speed_drafts", hasSpeedDrafts);
    }

    // forgets the stored bank accounts and their default
    public void clearBankAccounts() {
        prefs.edit().remove("bank_accounts").remove("default_bank_account_upid").apply();
    }

    // forgets the stored speed drafts and their default
    public void clearSpeedDrafts() {
        prefs.edit().remove("speed_drafts").remove("default_renrezo_upid").apply();
    }

    // forgets the stored cards and their default
    public void clearCards() {
        prefs.edit().remove("cards").remove("default_card_upid").apply();
    }

    // the categories a business account can be opened under
    public String getBusinessCategoriesUrl() {
        return getBaseUrl() + "/business-categories";
    }

    // a request whose answer could not be used; noted like any other server failure.
    public void onRequestFailed() {
        handleServerError();
    }

    // the address the server finds for a device fix (market screen).
    public String getAddressByCoordinatesUrl(String latitude, String longitude) {
        return getBaseUrl() + "/address-by-coordinates" + "/" + latitude + "/" + longitude;
    }

    // one page of market merchants near a location, by product type (0 = all) and optional name.
    public String getMarketMerchantsUrl(String latitude, String longitude, int pageSize, int page, int productTypeId, String query) {
        return getBaseUrl() + "/market-merchants" + "/" + latitude + "/" + longitude + "/" + pageSize + "/" + page + "/" + productTypeId
                + (query != null ? "?name=" + android.net.Uri.encode(query) : "");
    }

    // the product types sold near a location (market filter chips).
    public String getProductTypesUrl(String latitude, String longitude) {
        return getBaseUrl() + "/product-types" + "/" + latitude + "/" + longitude;
    }

    // one page of the customer's market orders (rows per page, zero-based page, then the two filters).
    public String getMyOrdersUrl(int numRows, int page, int filterId, String filterText) {
        return getBaseUrl() + "/my-orders" + "/" + numRows + "/" + page + "/" + filterId + "/" + filterText;
    }

    // where the money request screen reads its amount limits
    public String getRequestPaymentLimitsUrl() {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/payment-requests/limits";
    }

    // where the money request screen sends a request to another user
    public String getRequestPaymentUrl() {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/payment-requests";
    }

    // payments confirmed with the PIN (transaction settings)
    public void setPinPaymentEnabled(boolean enabled) {
        put("pin_payment", enabled);
    }

    // payments confirmed with a fingerprint (transaction settings)
    public void setFingerprintPaymentEnabled(boolean enabled) {
        put("fingerprint_payment", enabled);
    }

    // log in with a fingerprint (application settings)
    public void setFingerprintEnabled(boolean enabled) {
        put("fingerprint_enabled", enabled);
    }

    // whether push notifications of the given kind ("payments", "promotions") are shown
    public boolean isNotificationEnabled(String kind) {
        return prefs.getBoolean("notify_" + kind, true);
    }

    // turns push notifications of the given kind on or off (notification settings)
    public void setNotificationEnabled(String kind, boolean enabled) {
        put("notify_" + kind, enabled);
    }
    // appointment-enabled merchants of a service category; the query ("locationEnabled=..&..") follows
    public String getMerchantsUrl(String category, String query) {
        return getBaseUrl() + "/merchants/appointment-enabled?category=" + category + "&" + query;
    }

    // the customer's appointments with one status; "&limit=..&offset=.." follow
    public String getAppointmentListUrl(String status) {
        return getBaseUrl() + "/appointments?status=" + status;
    }

    // one appointment by its booking reference
    public String getAppointmentDetailsUrl(String bookingRef) {
        return getBaseUrl() + "/appointments/" + bookingRef;
    }

    // the service categories that take appointments; "?name=" may follow
    public String getServiceCategoryUrl() {
        return getBaseUrl() + "/merchant-service-categories";
    }

    // the services offered by one merchant branch
    public String merchantServicesUrl(int merchantId, int branchId) {
        return getBaseUrl() + "/merchants/" + merchantId + "/branches/" + branchId + "/services";
    }

    // where a customer's rating of an appointment is posted
    public String getAppointmentRatingUrl() {
        return getBaseUrl() + "/appointments/ratings";
    }

    // where the customer's answer to a rescheduled appointment is posted
    public String getAppointmentApprovalUrl() {
        return getBaseUrl() + "/appointments/approval";
    }

    // the rating summary of a merchant branch, or of one of its services when serviceId is not null
    public String getAppointmentRatingsUrl(String branchId, String serviceId) {
        return getBaseUrl() + "/appointments/ratings?branchId=" + branchId + (serviceId != null ? "&serviceId=" + serviceId : "");
    }
    // fixed deposit opening: the product types on offer.
    public String getFdProductTypesUrl() {
        return getBaseUrl() + "/fixed-deposit/product-types";
    }

    // fixed deposit opening: the terms and pay modes of one product.
    public String getFdDetailsUrl(String productCode) {
        return getBaseUrl() + "/fixed-deposit/products/" + productCode;
    }

    // fixed deposit opening: the interest (or profit) for an amount, term and pay mode.
    public String getFdInterestUrl() {
        return getBaseUrl() + "/fixed-deposit/interest";
    }

    // fixed deposit opening: creates the deposit.
    public String getFdCreateUrl() {
        return getBaseUrl() + "/fixed-deposit";
    }

    // checks the status of the customer's bank account for a product.
    public String getAccountCheckUrl() {
        return customerUrl() + "/accounts/check";
    }

    // loans: the loan products on offer.
    public String getLoanProductsUrl() {
        return getBaseUrl() + "/loan-products";
    }

    // loans: the address of the loan history of one loan product.
    public String getLoanHistoryUserId(String productId) {
        return getBaseUrl() + "/loan-products/" + productId + "/history";
    }

    // motor policy quotation: the vehicle usages.
    public String getUsagesUrl() {
        return getBaseUrl() + "/motor-policy/usages";
    }

    // motor policy quotation: the body types for a usage.
    public String getBodyTypesUrl(String usage) {
        return getBaseUrl() + "/motor-policy/usages/" + usage + "/body-types";
    }

    // motor policy quotation: the products for a usage and body type.
    public String getProductsUrl(String usage, String bodyType) {
        return getBaseUrl() + "/motor-policy/products?usage=" + usage + "&bodyType=" + bodyType;
    }

    // motor policy quotation: the makes and models matching the typed text.
    public String getMakeModelsUrl(String usage, String bodyType, String makeModel) {
        return getBaseUrl() + "/motor-policy/make-models?usage=" + usage + "&bodyType=" + bodyType
                + "&query=" + android.net.Uri.encode(makeModel == null ? "" : makeModel);
    }

    // personal accident cover: saves the cover details of one insurance product.
    public String getInsurancePolicyUrl(int productId) {
        return getBaseUrl() + "/insurance/products/" + productId + "/policies";
    }
    // the device hash payment sources need: the id stored when the device was registered
    public String getDeviceHash() {
        return getDeviceId();
    }

    // customer service root; the caller appends the user id and getFeedbackPath()
    public String getServerUrl() {
        return getBaseUrl() + getApiPath() + "/";
    }

    // path of the customer feedback endpoint, after the user id
    public String getFeedbackPath() {
        return "/feedback";
    }

    // whether the customer finished eKYC
    public boolean isEkycComplete() {
        return prefs.getBoolean("ekyc_complete", false);
    }

    // whether real-time payments are enabled for the customer
    public boolean isRealTimeEnabled() {
        return prefs.getBoolean("real_time_enabled", false);
    }

    // unread (new) notification count shown on the home badge
    public int getNewNotificationCount() {
        return prefs.getInt("new_notification_count", 0);
    }

    // stores the new notification count
    public void setNewNotificationCount(int count) {
        prefs.edit().putInt("new_notification_count", count).apply();
    }

    // stores the new notification count given as text ("0" on a failed load)
    public void setNewNotificationCount(String count) {
        setNewNotificationCount(Integer.parseInt(count.trim()));
    }

    // one more unread notification (a push arrived)
    public void increaseUnreadCount() {
        setNewNotificationCount(getNewNotificationCount() + 1);
    }

    // prioritised notification count
    public int getPrioritisedNotificationCount() {
        return prefs.getInt("prioritised_notification_count", 0);
    }

    // stores the prioritised notification count
    public void setPrioritisedNotificationCount(int count) {
        prefs.edit().putInt("prioritised_notification_count", count).apply();
    }

    // stores the prioritised notification count given as text
    public void setPrioritisedNotificationCount(String count) {
        setPrioritisedNotificationCount(Integer.parseInt(count.trim()));
    }

    // app version last registered with the server
    public String getRegisteredAppVersion() {
        return str("registered_app_version");
    }

    // remembers the app version registered with the server
    public void setRegisteredAppVersion(String version) {
        put("registered_app_version", version);
    }

    // a pending feedback request (stored as JSON), or null
    public com.dorbetor.mobile.models.notification.CustomerFeedbackNotification getFeedbackNotification() {
        String json = str("feedback_notification");
        return json == null ? null : new Gson().fromJson(json, com.dorbetor.mobile.models.notification.CustomerFeedbackNotification.class);
    }

    // the FCM registration token
    public void setPushToken(String pushToken) {
        put("push_token", pushToken);
    }

    // home screen service addresses
    public String getDynamicIconUrl() {
        return customerUrl() + "/dynamicIcon";
    }

    // registers the installed app version of the customer
    public String getAppVersionUrl() {
        return customerUrl() + "/appVersion";
    }

    // guided walkthrough steps
    public String getWalkThroughUrl() {
        return getBaseUrl() + getApiPath() + "/walkthrough";
    }

    // feature flags of the app
    public String getFeaturesUrl() {
        return getBaseUrl() + getApiPath() + "/features";
    }

    // bank accounts and speed drafts the customer could link
    public String getBankAccAvailabilityUrl() {
        return customerUrl() + "/ekyc/bankAccountAvailability";
    }

    // new and prioritised notification counts
    public String getNotificationCountUrl() {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/notifications/count";
    }

    // "Y" when the customer is verified
    public String getVerifiedStatus() {
        return str("verified_status");
    }

    // the stored customer's full name, or null
    public String getCustomerName() {
        com.dorbetor.mobile.models.profile.Customer customer = getCustomer();
        if (customer == null || customer.getFirstName() == null) return getFirstName();
        return customer.getLastName() != null ? customer.getFirstName() + " " + customer.getLastName() : customer.getFirstName();
    }

    // the stored profile picture address
    public String getProfilePicUrl() {
        return str("profile_pic");
    }

    // "Y" when the customer has a business account
    public String getBizAccountFlag() {
        return getHasBusinessAccount();
    }

    // whether the promotion popup was shown
    public boolean isPromotionShown() {
        return getPromotionShown();
    }

    // when promotions were last checked (ms)
    public long getLastPromotionCheckTime() {
        return prefs.getLong("last_promotion_check", 0L);
    }

    // marks promotions checked now
    public void updateLastPromotionCheckTime() {
        prefs.edit().putLong("last_promotion_check", System.currentTimeMillis()).apply();
    }

    // how many times the promotion popup was shown since the last reset
    public int getPromotionCount() {
        return prefs.getInt("promotion_count", 0);
    }

    // one more promotion popup shown
    public void incrementPromotionCount() {
        prefs.edit().putInt("promotion_count", getPromotionCount() + 1).apply();
    }

    // starts the promotion popup count again
    public void resetPromotionCount() {
        prefs.edit().putInt("promotion_count", 0).apply();
    }

    // whether the banking (accounts) PIN is enabled
    public boolean isBankingPinEnabled() {
        return isAccountsPinEnabled();
    }

    // the user id of the guest (try-me) user
    public int getGuestUserId() {
        return getTryMeUserId();
    }

    // whether a bank account is linked as a payment source
    public boolean hasLinkedBankAccount() {
        return prefs.getBoolean("payment_source_linked", false);
    }

    // request id of a video-KYC resubmission
    public String getVkycResubmitRequestId() {
        return str("vkyc_resubmit_request_id");
    }

    // request id of a video-KYC rejection
    public String getVkycRejectReasonRequestId() {
        return str("vkyc_reject_reason_request_id");
    }

    // forgets the pending feedback request once it was asked
    public void clearFeedbackNotification() {
        prefs.edit().remove("feedback_notification").apply();

    }
    // where a market order is confirmed with its confirmation PIN (ActOrderConfirmPIN).
    public String getConfirmOrderUrl() {
        return getBaseUrl() + "/confirm-order";
    }
    // the UPID of the default bank account chosen for payments, or null
    public String getDefaultAccountUpid() {
        return str("default_bank_account_upid");
    }

    // the UPID of the default card chosen for payments, or null
    public String getDefaultCardUpid() {
        return str("default_card_upid");
    }

    // the UPID of the default RenreZo wallet chosen for payments, or null
    public String getDefaultRenreZoUpid() {
        return str("default_renrezo_upid");
    }

    // marks one notification read; the caller appends the notification id
    public String getNotificationReadUrl() {
        return getBaseUrl() + "/v3/customer/" + getCustomerId() + "/notifications/read/";
    }

    // whether fingerprint login was chosen on the biometrics screen
    public boolean isBiometricsEnabled() {
        return prefs.getBoolean("biometrics_enabled", false);
    }
    // the health status statistics
    public String getCoronaStatUrl() {
        return getBaseUrl() + "/health/corona-stat";
    }

    // the rates of withdrawing a fixed deposit on maturity, and before it
    public String getFdSettlementRatesUrl() {
        return getBaseUrl() + "/fd-settlement/rates";
    }

    public String getFdTerminationRatesUrl() {
        return getBaseUrl() + "/fd-termination/rates";
    }
}
