/*
 * Collects an employee id and PIN for the chosen company and posts an add-account request that
 * links it to the user's payment account. Company id, company code, country code and accUpid
 * arrive as intent extras from ActOyesAccDetails1. Pressing Add checks both fields and calls
 * addAccount. When no payment account id is stored in settings, addAccount first fetches the
 * customer's accounts, stores the primary one's id and calls itself again. A successful POST opens
 * either a PIN-update screen, whose OK result clears the PIN field, or a mobile-verification
 * screen.
 */
package com.dorbetor.mobile.ui.bank.oyes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import account.AccountHelper;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.oyes.AddOyesAccRequest;
import com.dorbetor.mobile.models.bank.oyes.AddOyesAccResponse;
import com.dorbetor.mobile.models.profile.IPayAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

/**
 * Second step of the add-account flow; it holds the form and sends the request.
 */
public class ActOyesAccDetails2 extends ActCommon {

    private EditText empIdField;
    private EditText pinField;
    private Button addButton;
    private Button backButton;
    /**
     * These four values are copied from the intent in onCreate and are only read afterwards, when
     * the request is built.
     */
    private int companyId;
    private String companyCode;
    private String countryCode;
    private String accUpid;
    private String mobileNo;
    /**
     * mobileNo and maskedMobileNo are set from a successful add response, after the next screen
     * has been started.
     */
    private String maskedMobileNo;

    /**
     * Loads the customer's payment accounts from the customer URL, followed by the customer id and
     * the accounts path. Once a primary account's id is stored, it resumes addAccount.
     */
    private void fetchPrimaryAccount() {
        int customerId = app.getSettings().getCustomerId();
        String url = app.getSettings().getCustomerUrl() + customerId + app.getSettings().getIpayAccountsPath();
        String auth_key = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this)
                .get(null, url, auth_key, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);
                        if (statusCode == 200){
                            Gson gson = new Gson();

                            try {
                                IpayResponseArray ipayAccountList = gson.fromJson(response, IpayResponseArray.class);
                                ArrayList<IPayAccount> ipayAccounts = new ArrayList<>();
                                JSONArray responseObj = new JSONArray(ipayAccountList.getResponseObject().toString());

                                // Only the first account flagged as primary is used. If none is
                                // flagged, nothing is stored, no request is sent and an error
                                // message is shown.
                                boolean primaryFound = false;
                                for (int i=0; i < responseObj.length(); i++) {
                                    IPayAccount account = gson.fromJson(responseObj.get(i).toString(), IPayAccount.class);

                                    if(account.isPrimaryAccount()){
                                        primaryFound = true;
                                        int primaryAccId = account.getIpayAccountId();
                                        app.getSettings().setIpayAccountId(primaryAccId);
                                        // The id is stored before addAccount is called again, so
                                        // that call finds a non-zero id and builds the request
                                        // instead of fetching.
                                        addAccount();
                                        break;
                                    }
                                }
                                if (!primaryFound) {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                            getString(R.string.close));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that fails to parse as an array is read as an object
                                // holding an IpayError. A null result or a null response object
                                // falls through to the generic server message.
                                IpayResponseObject result = gson.fromJson(response, IpayResponseObject.class);

                                IpayError error = (result != null && result.getResponseObject() != null)
                                        ? gson.fromJson(result.getResponseObject().toString(), IpayError.class) : null;

                                if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops),
                                            getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION,
                                            1012,
                                            getString(R.string.close));
                                } else {
                                    if(error != null && error.getErrorMessage() != null){
                                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,
                                                getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                                getString(R.string.close));
                                    }
                                }
                                // After the error message in this path, the stored account link is
                                // cleared through settings.
                                app.getSettings().clearAccountLink();
                            }

                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }

                    }
                });
    }

    private void bindViews() {
        empIdField = findViewById(R.id.etEmpID);
        pinField = findViewById(R.id.etPinNumber);
        addButton = findViewById(R.id.btnAdd);
        backButton = findViewById(R.id.btnBack);
    }

    private void setupListeners() {

        addButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Both fields are checked only for emptiness, employee id first, so at most one
                // message shows per tap.
                if(empIdField.getText().toString().isEmpty()){
                    showMessage(getString(R.string.error), getString(R.string.err_enter_emp_id), MessageType.ERROR,
                            getString(R.string.close));
                } else if(pinField.getText().toString().isEmpty()){
                    showMessage(getString(R.string.error), getString(R.string.err_enter_pin_number), MessageType.ERROR,
                            getString(R.string.close));
                } else {
                    addAccount();
                }
            }
        });

        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Goes back when the toolbar's left icon is clicked. It returns true for any view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft)
            onBackPressed();
        return true;
    }

    /**
     * Builds the request from the form fields, the intent extras and settings. A stored payment
     * account id of 0 means the primary account must be looked up first.
     */
    public void addAccount() {
        if (app.getSettings().getIpayAccountId() == 0) {
            // fetch the primary ipay account if there's no active ipay account
            fetchPrimaryAccount();

        } else {
            AddOyesAccRequest request = new AddOyesAccRequest();
            request.setPassword(pinField.getText().toString());
            request.setCompany_id(companyId);
            request.setIpayAccountId(app.getSettings().getIpayAccountId());
            request.setNominatingBankAccUpId(accUpid);
            request.setEmpId(empIdField.getText().toString());
            // The company code, not a display name, fills the request's company-name field.
            request.setComapanyName(companyCode);
            request.setCountryCode(countryCode);
            request.setUser_name(app.getSettings().getUserName());

            sendAddAccountRequest(request);
        }
    }

    /**
     * Posts the request with normal priority. Success and errors are told apart by the response
     * code inside a 200 body.
     */
    public void sendAddAccountRequest(AddOyesAccRequest addOyesAccRequest) {
        String url = app.getSettings().getAddOyesAccountUrl();
        String auth_key = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActOyesAccDetails2.this)
                .post(addOyesAccRequest, url, auth_key, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);

                        if (statusCode == 200) {

                            try {
                                Gson gson = new Gson();
                                IpayResponseObject oyesAccResponse = gson.fromJson(response, IpayResponseObject.class);

                                // Response code "000" is handled as a linked account and "999" as
                                // a reported error carrying an IpayError.
                                if (oyesAccResponse.getResponseCode().equals("000")) {
                                    AddOyesAccResponse oyesAcc = gson.fromJson(oyesAccResponse.getResponseObject().toString(), AddOyesAccResponse.class);

                                    // A reset_pin of 1 opens ActOyesUpdatePIN with the returned id
                                    // as empId and request code 1120. Otherwise the typed employee
                                    // id and the plain and masked phone numbers go to
                                    // ActOyesMobileVerify.
                                    if(oyesAcc.getReset_pin() == 1){
                                        Intent intent = new Intent(ActOyesAccDetails2.this, ActOyesUpdatePIN.class);
                                        intent.putExtra("empId", oyesAcc.getId());
                                        startActivityForResult(intent, 1120);
                                    } else {
                                        Intent intent = new Intent(ActOyesAccDetails2.this, ActOyesMobileVerify.class);
                                        intent.putExtra("mobileNo", oyesAcc.getPlainPhoneNumber());
                                        intent.putExtra("empId", empIdField.getText().toString());
                                        intent.putExtra("countryCode", countryCode);
                                        intent.putExtra("companyCode", companyCode);
                                        intent.putExtra("maskedMobileNo", oyesAcc.getEmpPhoneNumber());
                                        startActivity(intent);
                                    }

                                    mobileNo = oyesAcc.getPlainPhoneNumber();
                                    maskedMobileNo = oyesAcc.getEmpPhoneNumber();

                                } else if (oyesAccResponse.getResponseCode().equals("999")) {
                                    IpayError linkError = gson.fromJson(oyesAccResponse.getResponseObject().toString(), IpayError.class);
                                    // When the error carries no message, the verify-code error
                                    // text is shown instead.
                                    if (linkError.getErrorMessage() != null)
                                        showMessage(getString(R.string.error), linkError.getErrorMessage(), MessageType.ERROR,
                                                getString(R.string.close));
                                    else
                                        showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR,
                                                getString(R.string.close));
                                }
                            } catch (Exception e) {
                                // Any parse failure or null field in the success body ends in the
                                // generic server message.
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                        getString(R.string.close));
                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a PIN update returns OK, the old PIN is cleared so the next Add sends a newly typed
        // one.
        if(requestCode == 1120 && resultCode == RESULT_OK){
            pinField.getText().clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oyes_acc_details2);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.oyes_all_caps));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // Views are bound and listeners set before the extras are read. No request runs until Add
        // is tapped.
        bindViews();
        setupListeners();

        accUpid = getIntent().getStringExtra("accUpid");
        // A missing companyId extra defaults to 0. The string extras become null when absent.
        companyId = getIntent().getIntExtra("companyId", 0);
        companyCode = getIntent().getStringExtra("companyCode");
        countryCode = getIntent().getStringExtra("countryCode");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Add button's background is reapplied on every resume, looked up by drawable name.
        addButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }
}
