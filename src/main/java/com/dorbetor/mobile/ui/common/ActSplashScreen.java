/*
 * Adds a startup version check to the shared splash base. onCreate registers this activity as both
 * activity and presenter and marks the session inactive. When onInactive is called,
 * checkVersionOnStart refreshes the no-login token on the UI thread and then calls loadAppVersion.
 * That method asks the server for the latest version and then continues with init, shows an update
 * dialog or shows an error. onSessionOut sends the user to the app's store page.
 */
package com.dorbetor.mobile.ui.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ids.ApplicationVersionResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;

import api.ResponseCode;
import app.format.DateUtils;
import app.ui.alert.MessageType;
import app.ui.alert.SessionListener;
import app.network.ResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActSplashScreen extends SplashScreen implements SessionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        presenter = this;
        app.getSettings().setSessionActive(false);
    }

    private void checkVersionOnStart() {
        // loadAppVersion runs whatever the token refresh returns, because this listener ignores
        // both the response and its code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshNoLoginToken(new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        loadAppVersion();
                    }
                });
            }
        });
    }

    public void loadAppVersion() {
        String noLogInToken = app.getSettings().getClientAccessToken();
        String sessionId = app.getSettings().getSessionId();
        showProgress(true);
        // Progress is shown before the request and hidden first thing in the callback, so every
        // outcome below starts with it hidden.
        app.getApiClient(this).get(null, app.getSettings().getCheckVersionUrl(), noLogInToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                // Non-200 responses hide progress and offer a retry through the connection dialog.
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    // The server wraps a status code and an inner object. The inner object is
                    // parsed as ApplicationVersionResponse on success and as IpayError otherwise.
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        ApplicationVersionResponse applicationVersionResponse = gson.fromJson(responseObject.getResponseObject().toString(), ApplicationVersionResponse.class);
                        int appVersion = Integer.parseInt(applicationVersionResponse.getApplicationVersion());
                        int lastMajorReleaseVersion = Integer.parseInt(applicationVersionResponse.getLastMajorReleaseVersion());
                        String releaseNote = applicationVersionResponse.getReleaseNote();
                        // 1965 is the version code of this build
                        if (1965 < appVersion) {
                            // For a newer server version, a MAJOR_RELEASE type in any letter case
                            // passes true to showUpdateDialog, and so does a last major release
                            // above 1965. Otherwise the effective date picks the flag. Example:
                            // version 1970 with a non-major type and last major 1960 reaches the
                            // date check, while last major 1966 passes true directly.
                            if (applicationVersionResponse.getReleaseType().equalsIgnoreCase("MAJOR_RELEASE")) {
                                showUpdateDialog(releaseNote, true);
                            } else {
                                if (1965 < lastMajorReleaseVersion) {
                                    showUpdateDialog(releaseNote, true);
                                } else if (1965 >= lastMajorReleaseVersion) {
                                    try {
                                        Calendar c = Calendar.getInstance();
                                        String effectiveDate;
                                        // The converted string carries a time, but this pattern
                                        // parses only the leading day, month and year. That makes
                                        // epochFromDate local midnight of the effective day.
                                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                        effectiveDate = DateUtils.convertUtcToLocal("dd-MM-yyyy HH:mm", applicationVersionResponse.getEffectiveDate());
                                        long epochFromDate = format.parse(effectiveDate).getTime();
                                        long mLong = epochFromDate - c.getTimeInMillis();
                                        // mLong is the time left until that midnight. Zero or less
                                        // means the day has arrived and the flag is true; a
                                        // positive value gives false.
                                        if (mLong <= 0) {
                                            showUpdateDialog(releaseNote, true);
                                        } else {
                                            showUpdateDialog(releaseNote, false);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            init();
                        }
                    } else {
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // An inner error code of 504 is handled like a lost connection and offers
                        // a retry under restartRequestCode. Other errors show the server's
                        // message, or a generic server error when there is none.
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION, restartRequestCode, getString(R.string.retry));
                        } else {
                            if (ipayError.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }
                } else {
                    showInfoDialog(getString(R.string.oops),
                            getString(R.string.error_internet_connection), MessageType.CONNECTION, restartRequestCode, getString(R.string.retry));
                }
            }
        });
    }

    @Override
    public void onSessionOut() {
        String applicationId = getPackageName();
        try {
            // The market URI needs an installed store app; without one, ActivityNotFoundException
            // switches to the web store page for the same package.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId)));
        }
    }

    @Override
    public void onInactive() {
        checkVersionOnStart();
    }
}
