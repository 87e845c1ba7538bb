/*
 * Runs a screen where the user enters a NIC, a contact number and a display name to register a
 * speed draft. On creation it fetches the user's account list and stores the first primary
 * account's id in settings. The Next button checks the three fields, then submitRenreZo posts them
 * with that stored id. A "000" reply opens the OTP screen for a result, and any result that screen
 * returns closes this one. submitRenreZo reads the id only from settings, so a submission made
 * before the account request finishes sends whatever id settings already held.
 */
package com.dorbetor.mobile.ui.bank.m_banking.speed_draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZo;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoResponse;
import com.dorbetor.mobile.models.profile.IPayAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONArray;

public class ActAddSpeedDrafts extends ActCommon {

    /**
     * Bound in onCreate. Both the Next button checks and submitRenreZo read these as raw text with
     * no trimming, so input made only of spaces passes the empty checks.
     */
    EditText nicInput, contactInput, displayNameInput;
    Button nextButton;

    /**
     * Builds the request body from the three inputs, the fixed code "SPEED_DRAFT" and the account
     * id in settings. It shows progress until the listener fires, then either opens the OTP screen
     * or shows one of the error dialogs below.
     */
    private void submitRenreZo(){
        RenreZo renreZo = new RenreZo();
        renreZo.setNic(nicInput.getText().toString());
        renreZo.setContractNo(contactInput.getText().toString());
        renreZo.setNickname(displayNameInput.getText().toString());
        renreZo.setCode("SPEED_DRAFT");
        // This id is the one loadPrimaryAccount stored; if no primary account was found, it is
        // whatever settings held before.
        renreZo.setIpayAccountId(app.getSettings().getIpayAccountId());

        String url = app.getSettings().getSpeedDraftsUrl();
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).post(renreZo, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                // Hidden before any branch, so every response path clears the progress indicator.
                showProgress(false);
                Gson gson = new Gson();
                // Only HTTP 200 has its body parsed; any other status shows the generic server
                // error through showInfoDialog.
                if (responseCode == 200) {
                    IpayResponseObject responseObject
                            = gson.fromJson(response, IpayResponseObject.class);
                    // The envelope's own code is separate from the HTTP status. "000" is the only
                    // value treated as success; anything else has the same responseObject field
                    // read as an IpayError.
                    if (responseObject.getResponseCode().equals("000")) {
                        // The envelope's payload is deserialized a second time into the typed
                        // response that the OTP screen receives.
                        RenreZoResponse renreZoResponse =
                                gson.fromJson(responseObject.getResponseObject(), RenreZoResponse.class);

                        Intent intent = new Intent(ActAddSpeedDrafts.this, ActRenreZoOTP.class);
                        intent.putExtra("response", renreZoResponse);
                        // onActivityResult answers request 1094 by finishing this screen, whatever
                        // the resultCode or data.
                        startActivityForResult(intent, 1094);
                    } else {

                        IpayError ipayError
                                = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Compared case-insensitively. "504" shows the connection dialog;
                        // otherwise the server's message is shown when present, and the generic
                        // server text when it is absent.
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {

                            showInfoDialog(
                                    getString(R.string.oops),
                                    getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012,
                                    getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showInfoDialog(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR, 1057,
                            getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);

    }
    /**
     * Finds the user's primary account and stores its id in settings for submitRenreZo. Only
     * the first account flagged primary is kept; if none is flagged, settings are left untouched.
     */
    private void loadPrimaryAccount() {
        // Builds the accounts URL by plain concatenation with no separator added. For example,
        // customer URL "B/", id 42 and path "/p" give "B/42/p".
        int userId = app.getSettings().getCustomerId();
        String url = app.getSettings().getCustomerUrl() + userId + app.getSettings().getIpayAccountsPath();
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActAddSpeedDrafts.this).get(null, url,
                token, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        // Cleared first, so the indicator goes away on success, on parse failure
                        // and on a non-200 status alike.
                        showProgress(false);
                        if (responseCode == 200) {
                            Gson gson = new Gson();
                            // Any exception while parsing moves to the catch, including a payload
                            // that is not a JSON array or an element Gson cannot map.
                            try {
                                IpayResponseArray responseArray
                                        = gson.fromJson(response, IpayResponseArray.class);
                                ArrayList<IPayAccount> accountArrayList = new ArrayList<>();
                                // The payload is turned back into text and parsed by org.json so
                                // that each element can be handed to Gson on its own.
                                JSONArray accountArray= new JSONArray(responseArray.getResponseObject().toString());
                                for (int j = 0; j < accountArray.length(); j++) {
                                    IPayAccount ipayAccount = gson.fromJson(accountArray.get(j).toString(),
                                            IPayAccount.class);
                                    if (ipayAccount.isPrimaryAccount()){
                                        app.getSettings().setIpayAccountId(ipayAccount.getIpayAccountId());
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // The same body is re-read as a single-object envelope so the
                                // error code and message can be pulled from its payload.
                                IpayResponseObject responseObject
                                        = gson.fromJson(response, IpayResponseObject.class);
                                IpayError ipayError
                                        = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {

                                    showInfoDialog(
                                            getString(R.string.oops),
                                            getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION,
                                            1012,
                                            getString(R.string.close));
                                } else if (ipayError.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                            MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }

                                // Runs after the error is shown on every path through this catch.
                                // The non-200 branch below does not call it.
                                app.getSettings().clearAccountLink();
                            }
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                });


    }

    /**
     * Only the left action-bar icon closes the screen; true is returned for every view.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1094 is handled; results for any other request code are ignored.
        switch (requestCode) {
            // 1094 is the OTP request started in submitRenreZo.
            case 1094:
                finish();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_speed_drafts);
        AppToolBar appToolBar;
        appToolBar = findViewById(R.id.app_tool_bar);
        // The toolbar is optional in the layout. When present, its back button goes through
        // onBackPressed.
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.add_my_speed_draft));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        nicInput = findViewById(R.id.etNic);
        contactInput = findViewById(R.id.etContactNo);
        displayNameInput = findViewById(R.id.etDisplay);
        nextButton = findViewById(R.id.btnNext);

        View view = findViewById(R.id.layout);
        setupUI(view);

        // Fields are checked in order: NIC, contact, display name. The first empty one gets focus
        // and an error and stops the check, so submitRenreZo runs only when all three hold text.
        nextButton.setOnClickListener(v -> {
            if (nicInput.getText().toString().isEmpty()){
                nicInput.requestFocus();
                nicInput.setError(getString(R.string.please_enter_nic));
            } else if (contactInput.getText().toString().isEmpty()){
                contactInput.requestFocus();
                contactInput.setError(getString(R.string.please_enter_contact));
            } else if (displayNameInput.getText().toString().isEmpty()){
                displayNameInput.requestFocus();
                displayNameInput.setError(getString(R.string.please_enter_contract));
            } else {
                submitRenreZo();
            }
        });

        // Starts the account lookup as soon as the screen is built, whether or not the user has
        // typed anything.
        loadPrimaryAccount();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is looked up by resource name and applied again on every resume.
        nextButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable","bg_btn_solid_10dp")));

    }
}
