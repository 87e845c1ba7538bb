/*
 * Fetches corona case statistics from a server and shows them on one screen, split into local and
 * global figures. onCreate inflates the layout, binds every TextView through bindViews and then
 * calls loadCoronaStat, so the fields are set before showStat writes into them. The response is a
 * wrapper JSON, and its response code decides whether the inner object is parsed as a CoronaStat
 * for display or as an IpayError for a message. The info button opens ActCoronaPopUp on top of
 * this screen.
 */
package com.dorbetor.mobile.ui.corona;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import account.AccountHelper;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import api.ResponseCode;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.corona.CoronaStat;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActCoronaStat extends ActCommon {


    Button infoButton;

    TextView lastUpdatedDate;

    TextView localTotalCasesView;
    TextView localNewCasesView;
    TextView localUnderObserveView;
    TextView localRecoveredView;
    TextView localDeathsView;

    TextView globalTotalCasesView;
    TextView globalNewCasesView;
    TextView localNewDeathsView;
    TextView globalRecoveredView;
    TextView globalNewDeathsView;
    TextView globalDeathsView;


    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     * localNewDeathsView is bound in the global group here, but its id is the local new-deaths
     * one.
     */
    private void bindViews() {
        lastUpdatedDate = findViewById(R.id.tvLastUpdatedDate);

        localTotalCasesView = findViewById(R.id.tvLkTotalCases);
        localNewCasesView = findViewById(R.id.tvLkNewCases);
        localUnderObserveView = findViewById(R.id.tvLkUnderObserve);
        localRecoveredView = findViewById(R.id.tvLkTotalRecover);
        localDeathsView = findViewById(R.id.tvLkTotalDeaths);

        globalTotalCasesView = findViewById(R.id.tvTotalCases);
        globalNewCasesView = findViewById(R.id.tvNewCases);
        localNewDeathsView = findViewById(R.id.tvLKNewDeaths);
        globalRecoveredView = findViewById(R.id.tvTotalRecover);
        globalNewDeathsView = findViewById(R.id.tvNewDeaths);
        globalDeathsView = findViewById(R.id.tvTotalDeaths);
        infoButton = findViewById(R.id.btnInfo);

    }

    private void openPopUp() {
        Intent intent = new Intent(this, ActCoronaPopUp.class);
        startActivity(intent);
    }

    /**
     * Returns true for any view, but only the left action-bar icon closes the screen.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Despite the local name token, the value read from settings is the statistics URL, and the
     * device id from AccountHelper is sent along with it. Progress is shown before the call and
     * hidden as the first step of the callback.
     */
    public void loadCoronaStat() {
        String token = app.getSettings().getCoronaStatUrl();
        String deviceID = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, token, deviceID, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    // Parsing takes two steps: the body is read as an IpayResponseObject, and its
                    // responseObject is then read again as either a CoronaStat or an IpayError.
                    IpayResponseObject wrapper = gson.fromJson(response, IpayResponseObject.class);

                    if (ResponseCode.success.matches(wrapper.getResponseCode())) {
                        CoronaStat stat = gson.fromJson(wrapper.getResponseObject(), CoronaStat.class);
                        showStat(stat);
                    } else {
                        IpayError error = gson.fromJson(wrapper.getResponseObject().toString(), IpayError.class);
                        // An error code of 504 in any letter case is treated as a connection
                        // problem and shows the connection dialog with code 1012. Otherwise the
                        // server's message is shown, and when the server sent none a
                        // device-registration error text is used.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.err_device_register), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each count is turned into a string and passed through MoneyFormat.groupThousands for digit
     * grouping. The update time is shown exactly as the server sent it.
     */
    private void showStat(CoronaStat stat) {
        lastUpdatedDate.setText(stat.getUpdate_date_time());

        localTotalCasesView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getLocal_total_cases())));
        localNewCasesView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getLocal_new_cases())));
        localUnderObserveView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getLocal_total_number_of_individuals_in_hospitals())));
        localRecoveredView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getLocal_recovered())));
        localNewDeathsView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getLocal_new_deaths())));
        localDeathsView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getLocal_deaths())));
        globalTotalCasesView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getGlobal_total_cases())));
        globalNewCasesView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getGlobal_new_cases())));
        globalRecoveredView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getGlobal_recovered())));
        globalNewDeathsView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getGlobal_new_deaths())));
        globalDeathsView.setText(MoneyFormat.groupThousands(String.valueOf(stat.getGlobal_deaths())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_corona_stat);
        setupActionBar(getString(R.string.corona_report), R.drawable.back, true, 0, false);

        bindViews();
        loadCoronaStat();


        infoButton.setOnClickListener((view)-> onInfoClick(view));

    }

    /**
     * The clicked view is taken only to match the listener's shape and is not read.
     */
    private void onInfoClick(View view){
        openPopUp();
    }
}
