/*
 * Collects a utility account number, NIC and nickname for one merchant and registers them as a
 * biller. onCreate picks one of three paths: a sign-in prompt for the try-me user, a warning when
 * no bank accounts are associated, or filling the form from intent extras. clickBillSubmit checks
 * the fields in a fixed order and hands a request to registerBiller. A successful registration
 * opens the biller success screen, and that screen's result opens the bills list.
 */
package com.dorbetor.mobile.ui.utility;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.biller.BillPresentResponse;
import com.dorbetor.mobile.models.merchant.RegisterBillPresentRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.my_bills.ActMyBills;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActBillPresent extends ActCommon {


    /**
     * Set from whether the "isBillers" extra key exists, whatever its value.
     */
    private boolean isBillers;
    private String billerReference;
    private int utilityMerchantId;
    /**
     * Stays null unless the "regex" extra is supplied, and in that case no pattern check is made
     * on submit.
     */
    private String accountRegex;
    private Button btnSubmit;
    /**
     * The request code for the biller success screen. onActivityResult compares against it to open
     * the bills list.
     */
    private int billerSuccessRequestCode = 1;

    private void registerBiller(RegisterBillPresentRequest reg) {
        showProgress(true);
        String ts = app.getSettings().getRegisterBillerUrl();
        String uaStr = AccountHelper.getSettingValue(this);
        // Unlike the auto-payment request, this post sends the value from AccountHelper instead of
        // the access token.
        app.getApiClient(this).post(reg, ts, uaStr, new ResponseListener() {
            public void onResponse(String response, int status_code) {

                showProgress(false);
                // Only a 200 status is parsed; any other status just ends the progress display.
                if (status_code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(res.getResponseCode())) {
                        // On success, the response object is passed as "bill" and the merchant id
                        // as "mid". The success screen's result brings the user back here through
                        // billerSuccessRequestCode.
                        BillPresentResponse credentials = gson.fromJson(res.getResponseObject(), BillPresentResponse.class);
                        Intent intent = new Intent(ActBillPresent.this, ActBillerSuccess.class);
                        intent.putExtra("bill", credentials);
                        intent.putExtra("mid", utilityMerchantId);
                        startActivityForResult(intent, billerSuccessRequestCode);

                    } else {
                        IpayError error = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        // A "504" error code gets the connection dialog with request code 0.
                        // Otherwise the server's message is shown, or a generic error when there
                        // is none.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 0, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }

            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Always returns true. Only the left action-bar icon closes the screen.
     */
    public boolean actionBarClick(View aV) {
        int vId = aV.getId();
        if (vId == R.id.ivActionBarLeft) {
            finish();
        }

        return true;

    }

    /**
     * Each check sets an error on its field and returns, so only the first failing field is
     * flagged. The order is account number, then the pattern, then NIC presence, then NIC format,
     * then nickname.
     */
    public void clickBillSubmit(View v) {
        EditText etAcNo = (EditText) findViewById(R.id.etAcNo);
        EditText etAcHolderNic = (EditText) findViewById(R.id.etAcHolderNic);
        EditText etNickname = (EditText) findViewById(R.id.etNickname);
        String acNo = etAcNo.getText().toString();
        String acHolderNic = etAcHolderNic.getText().toString();
        String nickname = etNickname.getText().toString();
        if (TextUtils.isEmpty(acNo)) {
            etAcNo.setError(getString(R.string.account_no_required));
            etAcNo.requestFocus();
            return;
        }

        if (accountRegex != null) {
            // The pattern is tested against the trimmed text, while the request built below sends
            // acNo untrimmed.
            if (!etAcNo.getText().toString().trim().matches(accountRegex)) {
                etAcNo.setError(getString(R.string.please_enter_valid_utility_acc_no));
                etAcNo.requestFocus();
                return;
            }
        }

        if (TextUtils.isEmpty(acHolderNic)) {
            etAcHolderNic.requestFocus();
            etAcHolderNic.setError(getString(R.string.nic_required));
            return;
        } else if (!TextUtils.isEmpty(acHolderNic) && !isValidNic(acHolderNic)) {
            etAcHolderNic.setError(getString(R.string.error_invalid_nic));
            return;
        }

        if (TextUtils.isEmpty(nickname)) {
            etNickname.requestFocus();
            etNickname.setError(getString(R.string.nickname_required));
            return;
        }

        // The merchant id and biller reference come from fields set in onCreate. They therefore
        // hold their defaults if the form path in onCreate was not taken.
        RegisterBillPresentRequest billRegRequest = new RegisterBillPresentRequest();
        billRegRequest.setAccountNo(acNo);
        billRegRequest.setNic(acHolderNic);
        billRegRequest.setNickname(nickname);
        billRegRequest.setUtilityMerchantId(utilityMerchantId);
        billRegRequest.setBillerReference(billerReference);
        registerBiller(billRegRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the success screen, whatever its code, opens the bills list. This
        // activity stays open underneath it.
        if (requestCode == billerSuccessRequestCode) {
            startActivity(new Intent(ActBillPresent.this, ActMyBills.class));
        } else if (requestCode == 1019) {

            if (resultCode == 301) {
                biometricEnabled = true;
                logout();
            } else if (resultCode == 302) {
                biometricEnabled = false;
                logout();
            } else if (resultCode == 300) {
                finish();
            }

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_bill_present);
        // The keyboard stays closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setupUI(this.findViewById(R.id.billPresent));
        AppToolBar toolBar = (AppToolBar) this.findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(this.getString(R.string.add_billers));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        TextView tvAcNo = (TextView) this.findViewById(R.id.tvAcNo);
        TextView tvMerchantName = (TextView) this.findViewById(R.id.tvMerchantName);
        EditText etAcNo = (EditText) this.findViewById(R.id.etAcNo);

        ImageView ivMerchantImage = (ImageView) this.findViewById(R.id.ivMerchantImage);

        TextInputLayout lytAccInput = (TextInputLayout) this.findViewById(R.id.lytAccInput);
        // The button is bound before the try-me and account checks, so onResume can style it on
        // every path.
        btnSubmit = (Button) this.findViewById(R.id.btnSubmit);

        // The try-me user only sees the sign-in prompt, and the form is left unfilled.
        if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        } else {

            if (app.getSettings().hasAssociatedAccounts()) {
                Bundle bundle = this.getIntent().getExtras();
                // These extras are read without a null check on the bundle, so this path expects
                // the launching intent to carry them.
                this.utilityMerchantId = bundle.getInt("utilityMerchantId");
                this.billerReference = bundle.getString("billerReference");
                String utilityBillLblText = bundle.getString("utilityBillLblText");
                String merchant_name = bundle.getString("merchant_name");
                String merchant_image = bundle.getString("logo");
                this.isBillers = bundle.containsKey("isBillers");

                if (bundle.containsKey("regex")) {
                    accountRegex = bundle.getString("regex");
                }

                // The account field hint is the label passed in with " *" appended, marking it as
                // required.
                lytAccInput.setHint(utilityBillLblText + " *");


                if (bundle.containsKey("acc_no")) {
                    etAcNo.setText(bundle.getString("acc_no"));
                }

                // Only "alphanumeric" and "numeric" change the input type; any other value keeps
                // the layout's own setting.
                if (bundle.containsKey("keyboardType")) {

                    String keyboardType = bundle.getString("keyboardType");

                    if ("alphanumeric".equals(keyboardType)) {
                        etAcNo.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else if ("numeric".equals(keyboardType)) {
                        etAcNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }





                tvMerchantName.setText(merchant_name);

                // An exception from the image load is caught and logged, so the form still opens
                // without a logo.
                try {
                    Glide.with(this).load(merchant_image).into(ivMerchantImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // With no associated accounts, a warning with request code 1021 is shown and the
                // form fields are not filled.
                showInfoDialog(getString(R.string.warning), getString(R.string.no_associated_accounts), MessageType.WARNING, 1021, getString(R.string.add));

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is resolved by resource name on each resume.
        btnSubmit.setBackground(ContextCompat.getDrawable(this,getResourceId(this,"drawable","bg_btn_solid_10dp")));
    }
}
