/*
 * Lets the customer choose between an individual and a company business account, then routes to
 * the next onboarding screen. The two radio buttons keep each other exclusive through their own
 * listeners, which also record the choice in businessType as "IND" or "COM". Company goes straight
 * to ActSmeComOne. Individual first fetches the customer's existing business accounts, then uses
 * that list and the stored Customer's getHasDbaAccount, getEkycStatus and getProofAddrStatus
 * values to open ActSmeComOne or ActSmeNoLolcAcc, or to show an error.
 */
package com.dorbetor.mobile.ui.sme;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.sme.BusinessAccountResponse;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;
import account.AccountHelper;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;
import kotlin.Unit;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActSelectAccountType extends ActCommon {
    private WebView infoWebView;
    private RadioButton individualRadio;
    private RadioButton companyRadio;
    private TextView nextButton;
    /**
     * Starts as "IND" and is changed only by the radio listeners. It is the value sent as the
     * businessType extra to ActSmeComOne.
     */
    private String businessType = "IND";
    /**
     * Set to true when the existing-accounts response holds at least one entry.
     */
    private boolean hasExistingAccount = false;

    public boolean actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_account_type);

        AppToolBar actBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (actBar != null) {
            actBar.setTitle(getString(R.string.upgrade_to_business_account));
            actBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        bindViews();
        bindListeners();
    }

    private void bindViews() {
        individualRadio = (RadioButton) findViewById(R.id.rbIndividual);
        companyRadio = (RadioButton) findViewById(R.id.rbCompany);
        infoWebView = (WebView) findViewById(R.id.webview);
        nextButton = (TextView) findViewById(R.id.btnNext);
        // The hint is a string resource rendered as HTML inside the WebView.
        infoWebView.loadData(getString(R.string.select_account_type_hint), "text/html; charset=utf-8", "UTF-8");
        // setSelected sets the view's selected state only. The next button reads isChecked, which
        // this call does not change.
        individualRadio.setSelected(true);
    }

    private void bindListeners() {
        // Each listener unchecks the other button by hand. Unchecking fires the other listener
        // with checked false, which does nothing, so the two cannot loop.
        individualRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    businessType = "IND";
                    companyRadio.setChecked(false);
                }
            }
        });

        companyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    businessType = "COM";
                    individualRadio.setChecked(false);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Company is tested first, and if neither button is checked the tap does nothing.
                // Only the individual path asks the server before moving on.
                if (companyRadio.isChecked()) {
                    Intent i = new Intent(ActSelectAccountType.this, ActSmeComOne.class);
                    i.putExtra("businessType", businessType);
                    startActivity(i);
                } else if (individualRadio.isChecked()) {
                    checkExistingAccount();
                }
            }
        });
    }

    /* Check if customers has a business accounts already*/
    public void checkExistingAccount() {
        // Uses the same stored token as the other requests. The progress indicator is hidden at
        // the top of onResponse, whatever the status.
        String ep = app.getSettings().getExistingBusinessAccountsUrl();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, ep, token, new ResponseListener() {

            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);

                if (statusCode == 200) {
                    final Gson gson = new Gson();
                    ArrayList<BusinessAccountResponse> busAccList = new ArrayList<>();

                    try {
                        final IpayResponseArray busAccRes = gson.fromJson(response, IpayResponseArray.class);
                        JSONArray jsonArray = new JSONArray(busAccRes.getResponseObject().toString());

                        // Any non-empty list sends the customer straight to ActSmeComOne and skips
                        // the DBA and status checks below.
                        if (jsonArray.length() != 0) {
                            hasExistingAccount = true;
                        }

                        // A null customer throws inside the try and ends in the error-payload
                        // handling of the catch block.
                        Customer customer = app.getSettings().getCustomer();
                        // redirect to select individual account
                        if (hasExistingAccount) {
                            Intent i = new Intent(ActSelectAccountType.this, ActSmeComOne.class);
                            i.putExtra("businessType", businessType);
                            startActivity(i);

                        } else if ("Y".equals(customer.getHasDbaAccount())) {
                            showMessage(getString(R.string.error), "Customer already has a DBA account. please associate", MessageType.ERROR, getString(R.string.close));
                        } else {
                            Intent i;
                            // Example of the routing after the DBA check: getEkycStatus "R" opens
                            // ActSmeNoLolcAcc. With a status such as "A", a getProofAddrStatus of
                            // null, "P" or "D" also opens ActSmeNoLolcAcc, while "V" opens
                            // ActSmeComOne with businessType "IND". Only ActSmeComOne receives the
                            // businessType extra.
                            if ("P".equals(customer.getEkycStatus()) || "R".equals(customer.getEkycStatus())) {
                              i = new Intent(ActSelectAccountType.this, ActSmeNoLolcAcc.class);

                            } else {
                                if (null == customer.getProofAddrStatus() || "P".equals(customer.getProofAddrStatus()) || "D".equals(customer.getProofAddrStatus())){
                                    i = new Intent(ActSelectAccountType.this, ActSmeNoLolcAcc.class);
                                } else{
                            i = new Intent(ActSelectAccountType.this, ActSmeComOne.class);
                            i.putExtra("businessType", businessType);
                            }
                            }
                            startActivity(i);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors are read the same way as on the account list: code 504 shows a
                        // connection dialog, a server message is shown as it is, and otherwise the
                        // generic server error appears.
                        IpayError ipayError = IpayError.fromResponse(response);
                        if (ipayError != null && "504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(ActSelectAccountType.this.getString(R.string.oops), ActSelectAccountType.this.getString(R.string.error_internet_connection), MessageType.CONNECTION, 504, getString(R.string.close));
                        } else if (ipayError != null && ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Unlike a parse failure, a non-200 status gets the generic server error
                    // without the body being read.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tints and the button background are resolved by resource name on every resume.
        individualRadio.setButtonTintList(ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));

        companyRadio.setButtonTintList(ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme"))));

        nextButton.setBackground(
                androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"))
        );
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of calling the superclass implementation.
        finish();
    }
}
