/*
 * Shared base for the eKYC screens. It keeps the flow's state in static fields, so every screen in
 * one sequence sees the same request, user status and step index. The screen that starts the flow
 * calls resetIfFirstActivity, which reloads that state from its launch intent. Later screens fill
 * regCompleteRequest, and the last screen calls submitRegistration. That call posts the request
 * and shows a result dialog chosen by where the user came from and their status. The dialog's
 * request code then sends onActivityResult to login, the digital bank account screen, PIN setup or
 * home.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import account.AccountHelper;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import api.RequestPriority;

import favourites.FavouriteCallback;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.RegCompleteRequest;
import com.dorbetor.mobile.models.ekyc.RegCompleteResponse;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.v2.view.ActLoginNew;
import com.dorbetor.mobile.ui.settings.ActPin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class ActEkycCommon extends ActCommon {

    /**
     * Guards loadIntentState so the intent is read once per flow; within this class only
     * resetIfFirstActivity sets it back to false.
     */
    protected static boolean userStatusLoaded = false;
    protected static String userStatus = null;
    protected static String redirectedFrom = null;
    protected static String profilePicPath = null;
    protected static String isDbaRequested = null;
    protected static String isIbuDbaRequested = null;
    protected static String username = null;
    protected static String firstName = null;
    protected static RegCompleteRequest regCompleteRequest = null;
    /**
     * True for a resubmission that repeats only the steps listed in dynamicFlowMap.
     */
    protected static boolean isDynamicFlow = false;
    /**
     * Position of the current screen among dynamicFlowMap's keys. It goes up when a step moves
     * forward and down in onBackPressed, so 0 means the first screen of the flow.
     */
    protected static int dynamicFlowIndex = 0;
    /**
     * Maps a step id to that step's reject remarks; a TreeMap, so its keys iterate in ascending
     * step order.
     */
    protected static TreeMap<Integer, ArrayList<String>> dynamicFlowMap = null;
    /**
     * Set from "Y" intent extras; after the 1089 resubmission dialog they decide whether the
     * digital bank account screen follows.
     */
    private static boolean shouldFollowDba = false;
    private static boolean shouldFollowIbuDba = false;

    /**
     * Subclasses must assign this before the base methods run, because the intents and finish() in
     * this class use it as their context.
     */
    protected Activity activity;
    /**
     * Filled only after a successful new registration and read by the 1064 result to pass the new
     * username to login.
     */
    private RegCompleteResponse regCompleteResponse;

    /**
     * Runs only while userStatusLoaded is false. It resets the step index to 0, sets
     * profilePicPath to "N" and creates a fresh request before reading the extras.
     */
    private void loadIntentState() {
        if (!userStatusLoaded) {
            dynamicFlowIndex = 0;
            profilePicPath = "N";
            regCompleteRequest = new RegCompleteRequest();
            redirectedFrom = getValidStringExtra(getIntent(), "redirectedFrom");
            // Each flag is true only when its extra equals exactly "Y"; an absent extra or any
            // other value gives false.
            shouldFollowDba = "Y".equals(getValidStringExtra(getIntent(), "shouldFollowedByDbaResubmission"));
            shouldFollowIbuDba = "Y".equals(getValidStringExtra(getIntent(), "shouldFollowedByIbuDbaResubmission"));
            isDynamicFlow = "Y".equals(getValidStringExtra(getIntent(), "isDynamicResubmissionFlow"));
            // A resubmission redoes only the rejected steps; the document and images the other
            // steps set come from what the customer submitted before.
            Customer submitted = app.getSettings().getCustomer();
            if (isDynamicFlow && submitted != null) {
                regCompleteRequest.setEkycDocType(submitted.getEkycDocType());
                regCompleteRequest.setNIC(submitted.getNic());
                regCompleteRequest.setPassport(submitted.getPassport());
                regCompleteRequest.setKycImagePath(submitted.getKycImagePath());
                regCompleteRequest.setNicImagePath(submitted.getNicImagePath());
            }

            // A non-null origin means the user came from inside the app, so the status and the
            // optional extras are read. firstName, the picture path and the request flags keep
            // their earlier static values when their extras are absent.
            if (redirectedFrom != null) {
                username = getIntent().getStringExtra("username");
                userStatus = getIntent().getStringExtra("userstatus");

                if (getIntent().hasExtra("firstName")) {
                    firstName = getIntent().getStringExtra("firstName");
                }

                if (getIntent().hasExtra("profilePic")) {
                    profilePicPath = getIntent().getStringExtra("profilePic");
                }

                if (getIntent().hasExtra("isDbaRequested")) {
                    isDbaRequested = getIntent().getStringExtra("isDbaRequested");
                }

                if (getIntent().hasExtra("isIbuDbaRequested")) {
                    isIbuDbaRequested = getIntent().getStringExtra("isIbuDbaRequested");
                }
            } else {
                // submitRegistration calls trim() on this value, and the empty string marks a
                // fresh registration there and in the success handling.
                redirectedFrom = "";
            }

            // The extra arrives as a HashMap and is copied into a TreeMap so the steps run in key
            // order. For example, keys {5, 2} become the order 2, 5, and index 0 is step 2. On a
            // ClassCastException only the stack trace is printed, and dynamicFlowMap keeps its
            // previous value.
            if (getIntent().hasExtra("ekycDynamicFlow") && getIntent().getSerializableExtra("ekycDynamicFlow") != null) {
                try {
                    HashMap<Integer, ArrayList<String>> flows = (HashMap<Integer, ArrayList<String>>) getIntent().getSerializableExtra("ekycDynamicFlow");

                    dynamicFlowMap = new TreeMap<>(flows);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            // Set even when the flow map failed to parse, so the intent is not read again until a
            // reset.
            userStatusLoaded = true;
        }
    }

    /**
     * Returns true for every view; only the left action bar icon triggers back handling.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Only the screen whose class name matches the "firstActivity" extra reloads the shared state;
     * every later screen reuses it.
     */
    protected void resetIfFirstActivity(Class<?> clazz) {
        if (clazz.getName().equals(getValidStringExtra(getIntent(), "firstActivity"))) {
            userStatusLoaded = false; // reset user status on the first-entry ekyc page
            loadIntentState();
        }
    }

    /**
     * Joins this step's remarks into bullet lines. For example, ["Blurry", "Cropped"] gives "•
     * Blurry\n• Cropped", with the trailing newline trimmed. Returns null outside a dynamic flow,
     * or when the step has no remarks or an empty list.
     */
    protected String getRejectRemark(int activityIndex) {
        if (isDynamicFlow) {
            ArrayList<String> rejectRemarks = dynamicFlowMap.get(activityIndex);

            if (rejectRemarks != null && rejectRemarks.size() > 0) {
                StringBuilder formattedRemark = new StringBuilder();

                for (String remark : rejectRemarks) {
                    formattedRemark.append("• ").append(remark).append("\n");
                }

                return formattedRemark.toString().trim();
            }
        }

        return null;
    }

    public void submitRegistration() {
        int deviceTypeFlag = app.getSettings().getDeviceTypeFlag();
        String mac = app.getSettings().getMacAddress();

        // A non-empty origin means a logged-in user, so the logged-in device type flag is used.
        // For the five listed origins the mac value also comes from AccountHelper; other origins
        // keep the stored one.
        if (!redirectedFrom.trim().isEmpty()) {
            deviceTypeFlag = app.getSettings().getLoggedInDeviceTypeFlag();

            if (redirectedFrom.equals("payment") || redirectedFrom.equals("my_accounts") || redirectedFrom.equals("login") || redirectedFrom.equals("home") || redirectedFrom.equals("sme")) {
                mac = AccountHelper.getSettingValue(activity);
            }
        }

        // The server address depends on the device type flag chosen above.
        String serverAddress = app.getSettings().getServerAddress(deviceTypeFlag);

        showProgress(true);
        app.getApiClient(this).completeRegistration(regCompleteRequest, serverAddress, mac, new ResponseListener() {
            @Override
            public void onResponse(String msg, int reason) {
                showProgress(false);

                // Only reason 200 has its body parsed; any other reason shows the generic server
                // error.
                switch (reason) {
                    case 200: {
                        Gson gson = new Gson();
                        // Set for every 200 response, before the body is parsed.
                        app.getSettings().setSecurityTag("try_me_not");
                        try {
                            IpayResponseObject responseObject = gson.fromJson(msg, IpayResponseObject.class);

                            if (responseObject.getResponseCode().equals("000")) {
                                // For a new registration the stored registration data is cleared
                                // and the response is kept for its username. Dialog code 1064 then
                                // leads to the login screen.
                                if (redirectedFrom.trim().isEmpty()) {
                                    app.getSettings().clearRegistrationData();
                                    regCompleteResponse = gson.fromJson(responseObject.getResponseObject().toString(), RegCompleteResponse.class);
                                    showInfoDialog(getString(R.string.register_complete), "", MessageType.SUCCESS, 1064, getString(R.string.login));
                                } else {
                                    // For an existing user, the customer returned by the server
                                    // replaces the stored one.
                                    Customer customer = gson.fromJson(responseObject.getResponseObject().toString(), Customer.class);

                                    app.getSettings().setCustomer(customer);

                                    // Status and origin decide the dialog code. 1088 opens the
                                    // digital bank account screen, 1089 opens resubmission or
                                    // home, 1111 opens home, and 1010 opens PIN setup or home.
                                    if (userStatus != null && (userStatus.equalsIgnoreCase("existing") || userStatus.equalsIgnoreCase("reject") || userStatus.equalsIgnoreCase("reject_logout"))) {
                                        if (redirectedFrom.equals("my_accounts")) {
                                            if (userStatus.equals("existing")) {
                                                showInfoDialog(getString(R.string.success), getString(R.string.ekyc_submitted_successfully), MessageType.SUCCESS, 1088, getString(R.string.err_continue));
                                            } else if (userStatus.equals("reject")) {
                                                showInfoDialog(getString(R.string.success), getString(R.string.ekyc_resubmitted_successfully), MessageType.SUCCESS, 1089, getString(R.string.err_continue));
                                            }
                                        } else if (redirectedFrom.equals("login") || redirectedFrom.equals("home")) {
                                            if (userStatus.equals("existing")) {
                                                // From login the button reads continue; from home it
                                                // reads close.
                                                showInfoDialog(getString(R.string.success), getString(R.string.ekyc_submit_success), MessageType.SUCCESS, 1111, redirectedFrom.equals("login") ? getString(R.string.err_continue) : getString(R.string.close));
                                            } else {
                                                showInfoDialog(getString(R.string.success), getString(R.string.ekyc_resubmit_success), MessageType.SUCCESS, 1010, getString(R.string.err_continue));
                                            }
                                        } else {
                                            showInfoDialog(getString(R.string.success), getString(R.string.ekyc_resubmit_success), MessageType.SUCCESS, 1010, getString(R.string.err_continue));
                                        }
                                    } else {
                                        showInfoDialog(getString(R.string.register_complete), "", MessageType.SUCCESS, 1010, getString(R.string.err_continue));
                                    }
                                }
                            } else if (responseObject.getResponseCode().equals("999")) {
                                // "999" carries an error object; when it has no message, a fixed
                                // verify-code error is shown instead.
                                IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if (error.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } catch (Exception e) {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                        break;
                    }
                    default:
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1064 relies on regCompleteResponse set by this same instance in submitRegistration.
        if (requestCode == 1064 && resultCode == RESULT_OK) {
            Intent intent = new Intent(activity, ActLoginNew.class);
            intent.putExtra("reg_username", regCompleteResponse.getUsername());
            startActivity(intent);

            finish();
        } else if (requestCode == 1088 && resultCode == RESULT_OK) {
            Intent intent = new Intent(activity, ActDigitalBankAccount.class);
            intent.putExtra("redirectedFrom", redirectedFrom);
            intent.putExtra("isDbaRequested", isDbaRequested);
            startActivity(intent);

            finish();
        } else if (requestCode == 1089 && resultCode == RESULT_OK) {
            // Both flags can be set at once; each one adds its own pair of extras to the same
            // intent.
            if (shouldFollowDba || shouldFollowIbuDba) {
                Intent intent = new Intent(activity, ActDigitalBankAccount.class);

                if (shouldFollowDba) {
                    intent.putExtra("isExistingCusDbaResubmit", "Y");
                    intent.putExtra("isDbaRequested", isDbaRequested);
                }

                if (shouldFollowIbuDba) {
                    intent.putExtra("isExistingCusIbuDbaResubmit", "Y");
                    intent.putExtra("isIbuDbaRequested", isIbuDbaRequested);
                }

                intent.putExtra("hideResubmitError", "Y");
                intent.putExtra("redirectedFrom", redirectedFrom);
                startActivity(intent);

                finish();
            } else {
                openHome2();
            }
        } else if (requestCode == 1111 && resultCode == RESULT_OK) {
            openHome2();
        } else if (requestCode == 1010) {
            if (app.getSettings().isPinEnabled() || app.getSettings().isFingerprintEnabled()) {
                syncFavourites(new FavouriteCallback() {
                    @Override
                    public void onResult(IpayResponseObject responseObject) {
                        loadNearbyMerchantRange();
                        openHome2();
                    }
                });
            } else {
                Intent pinIntent = new Intent(activity, ActPin.class);
                pinIntent.putExtra("hide_back", true);
                pinIntent.putExtra("security_type", 100);
                startActivityForResult(pinIntent, 100);
            }
        } else if (requestCode == 100) {
            syncFavourites(new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject responseObject) {
                    loadNearbyMerchantRange();
                    openHome2();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        Log.d(redirectedFrom, "onBackPressed:5555 ");
        // At the first step, leaving the flow needs a confirm dialog whose key depends on origin
        // and status. A null status means a fresh registration, which shows "reg_incomplete".
        if (dynamicFlowIndex == 0) {
            if (userStatus != null) {
                if ("my_accounts".equals(redirectedFrom) || "sme".equals(redirectedFrom)) {
                    if ("existing".equals(userStatus) || "reject".equals(userStatus)) {
                        showBackConfirmDialog(redirectedFrom, "existing");
                    }
                } else if ("home".equals(redirectedFrom)) {
                    if ("existing".equals(userStatus)) {
                        showBackConfirmDialog(redirectedFrom, "upgrade2_ekyc");
                    } else if ("reject".equals(userStatus)) {
                        showBackConfirmDialog(redirectedFrom, "existing");
                    }
                } else if ("login".equals(redirectedFrom)) {
                    // userStatus is known to be non-null here, so the string switch cannot fail on
                    // it.
                    switch (userStatus) {
                        case "new":
                            showBackConfirmDialog(redirectedFrom, "kyc_pending");
                            break;
                        case "existing":
                            showBackConfirmDialog(redirectedFrom, "upgrade2_ekyc");
                            break;
                        case "reject":
                        case "reject_logout":
                            showBackConfirmDialog(redirectedFrom, "ekyc_rejected");
                            break;
                    }
                }
            } else {
                showBackConfirmDialog(redirectedFrom, "reg_incomplete");
            }
        } else {
            // On a later step the index is stepped back and the current screen is finished, which
            // returns to the previous step's screen below it.
            dynamicFlowIndex--;

            activity.finish();
        }
    }
}
