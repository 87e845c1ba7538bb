/*
 * Edits the customer's email address. The save button is enabled only while the field holds a
 * valid email. Pressing save posts a ProfileChangeRequest with the new email and the two
 * notification flags copied from the Customer passed in the launching intent. On a "000" response,
 * the stored customer is marked unverified and ActVerifyOTP is started to verify the email; when
 * that returns RESULT_OK, this screen finishes too. Other responses show a connection dialog, the
 * server's message, or a generic server error.
 */
package com.dorbetor.mobile.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import account.AccountHelper;

import app.ui.alert.MessageType;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.profile.ProfileChangeRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.questions.ActVerifyOTP;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import app.network.ResponseListener;

import api.RequestPriority;

import kotlin.Unit;


public class ActEditEmail extends ActCommon {
    EditText emailField;
    /**
     * clearButton sets the field to empty text, which fires the watcher again and re-evaluates the
     * save button.
     */
    ImageView clearButton; Button saveButton;
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }
    /**
     * customer comes from the "customer" intent extra in onCreate and supplies only the
     * notification flags; the stored customer is updated separately on success.
     */
    Customer customer;

    /**
     * This URL is just the customer base URL plus the customer id, with no path suffix appended.
     */
    public void submitEmailChange() {
        ProfileChangeRequest request= new ProfileChangeRequest();
        request.setNotifyViaEmail(customer.isNotifyViaEmail());
        request.setNotifyViaSms(customer.isNotifyViaSms());
        // The email is sent exactly as typed, with no trimming; the only validation is the watcher
        // check that enabled the button.
        request.setEmail(emailField.getText().toString());

        String ssk = app.getSettings().getCustomerBaseUrl() + app.getSettings().getCustomerId();
        String dId = AccountHelper.getSettingValue(this);
        showProgress(true);

        app.getApiClient(this)
                .post(request,
                        ssk,
                        dId,
                        new ResponseListener() {
                            @Override
                            public void onResponse(String responseBody, int responseCode) {
                                showProgress(false);
                                if (responseCode == 200) {
                                    Gson gson = new Gson();
                                    IpayResponseObject response = gson.fromJson(responseBody, IpayResponseObject.class);
                                    if (response.getResponseCode().equals("000")) {
                                        // This local variable shadows the field. It reads the
                                        // customer from settings, not the intent copy, marks its
                                        // email as not verified with "N", and saves it back before
                                        // verification starts.
                                        Customer customer = app.getSettings().getCustomer();
                                        customer.setIsEmailVerified("N");
                                        app.getSettings().setCustomer(customer);


                                        Intent intent = new Intent(ActEditEmail.this, ActVerifyOTP.class);
                                        intent.putExtra("verify","email");
                                        // onActivityResult matches request code 1116. Only
                                        // RESULT_OK closes this screen there, so a verification
                                        // that ends any other way leaves the edit form open.
                                        startActivityForResult(intent, 1116);
                                    } else {
                                        IpayError errorObject = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                                        // Error mapping: "504" shows the connection dialog, a
                                        // non-null server message is shown as is, and anything
                                        // else falls back to error_server.
                                        if ("504".equalsIgnoreCase(errorObject.getErrorCode())) {
                                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                        } else if(errorObject.getErrorMessage()!=null){
                                            showMessage(getString(R.string.error), errorObject.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                        }else{
                                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1116 && resultCode== Activity.RESULT_OK){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also routes here, so both paths go through super.onBackPressed
        // followed by an explicit finish.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_email);
        final AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.edit_email));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View argument) {
                    onBackPressed();
                    return null;
                }
            });
        }
        setupUI(findViewById(R.id.actEditEmail));

        emailField = (EditText) findViewById(R.id.etPassword);
        clearButton = (ImageView)findViewById(R.id.ivClear);
        saveButton = (Button)findViewById(R.id.btnSave);
        // getSerializableExtra returns whatever the launcher put under "customer";
        // submitEmailChange dereferences it, so it must be present before save is pressed.
        customer=(Customer)(getIntent().getSerializableExtra("customer"));


        emailField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validity is rechecked on every text change. A valid address enables save with
                // the themed background, looked up by name; an invalid one disables it and shows
                // btn_gray.
                if(isValidEmail(s.toString())){
                    saveButton.setEnabled(true);
                    saveButton.setBackground(ContextCompat.getDrawable(ActEditEmail.this, getResourceId(ActEditEmail.this, "drawable", "bg_btn_solid_10dp")));
                }else{
                    saveButton.setEnabled(false);
                    saveButton.setBackground(getDrawable(R.drawable.btn_gray));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emailField.setText("");
            }

        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitEmailChange();
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
