/*
 * Shows the settings screen for one business account, which arrives as the serializable intent
 * extra "businessAccount" and is read again by each click handler. onCreate finds the toolbar and
 * four icon views, and onResume fills those icons with drawables looked up by name. The manage
 * handlers route on the account status: "I" opens the contact selector, "D" does nothing, and "A"
 * starts the matching screen, except that bank accounts open for any status. Deletion first asks
 * for confirmation, then sends a DELETE request and, on success, returns to ActMyBusiness.
 */
package com.dorbetor.mobile.ui.sme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;

import app.ui.alert.MessageType;

import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;

import kotlin.jvm.functions.Function1;

import app.network.ResponseListener;

import api.ResponseCode;

import kotlin.Unit;

public class ActBusinessAccountSettings extends ActCommon {

    /**
     * Assigned in onCreate and used in onResume, which Android always calls after onCreate, so
     * they are set by the time icons are applied.
     */
    ImageView bankAccountIcon, acquiringIcon, qrIcon, deleteIcon;

    /**
     * Builds the URL from the base business account URL plus "/" and the id, so id "42" becomes
     * base + "/42". The progress indicator is hidden as soon as any response arrives. Only an HTTP
     * 200 whose body has a matching success code navigates away. Every other outcome shows the
     * same generic server error.
     */
    private void deleteAccount(final String accountId){
        final String url = app.getSettings().businessAccountUrl() + "/" + accountId;
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).delete(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                if(responseCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        PaymentResponse paymentResponse = gson.fromJson(responseObject.getResponseObject().toString(), PaymentResponse.class);
                        Intent intent = new Intent(ActBusinessAccountSettings.this, ActMyBusiness.class);
                        // CLEAR_TOP finishes the activities above an existing ActMyBusiness in the
                        // task, including this one, so Back cannot return to screens for the
                        // deleted account.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Only the left action bar icon is handled, by closing the screen. The method returns true for
     * every view.
     */
    public boolean actionBarClick(View button_transaction) {
        if (button_transaction.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * The account is read from the intent when the button is tapped. Only the dialog's second
     * button ("yes") calls deleteAccount, and the first button ("no") runs no code.
     */
    public void deleteBusinessAccount(View view){
        final BusinessAccount account = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");

        PopupDialog.showTwoButtonDialog(ActBusinessAccountSettings.this, "", getString(R.string.are_you_sure_delete_bussiness_acc), getString(R.string.no), getString(R.string.yes), new DialogCallback2() {
            @Override
            public void onSecondButton() {
                deleteAccount(account.getId());
            }

            @Override
            public void onFirstButton() {

            }
        });
    }

    /**
     * An "I" (blocked) account opens the contact selector instead, and "D" is an empty branch. Any
     * status other than "I", "D" or "A" also starts nothing.
     */
    public void manageAcquiringMethod(View view) {
        BusinessAccount businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
        if("I".equalsIgnoreCase(businessAccount.getStatus()))
            openContactMethodSelector("your_biz_acc_blocked");
        else if("D".equalsIgnoreCase(businessAccount.getStatus()));
        else if("A".equalsIgnoreCase(businessAccount.getStatus())){
            Intent intent = new Intent(ActBusinessAccountSettings.this, ActAcquiringMethod.class);
            intent.putExtra("businessAccount", businessAccount);
            intent.putExtra("isManage", true);
            startActivity(intent);
        }
}

    /**
     * Unlike the other manage handlers, this one has no status check, so the bank accounts screen
     * opens for every status.
     */
    public void manageBankAccount(View view) {
        BusinessAccount businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
        Intent intent = new Intent(ActBusinessAccountSettings.this, ActBusinessBankAccounts.class);
        intent.putExtra("businessAccount", businessAccount);
        startActivity(intent);
    }

    public void manageQRCode(View view) {
        BusinessAccount businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
        if("I".equalsIgnoreCase(businessAccount.getStatus()))
            openContactMethodSelector("selected_biz_account_blocked");
        else if("D".equalsIgnoreCase(businessAccount.getStatus()));
        else if("A".equalsIgnoreCase(businessAccount.getStatus())) {
            Intent intent = new Intent(ActBusinessAccountSettings.this, ActManageQr.class);
            intent.putExtra("businessAccount", businessAccount);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the toolbar back button, which calls
        // this method, ends the screen the same way.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_businss_acount_settings);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.my_business));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View v) {
                    // Routes the toolbar's back button through onBackPressed so both back paths
                    // share one behavior.
                    ActBusinessAccountSettings.this.onBackPressed();
                    return null;
                }
            });
        }

        bankAccountIcon = findViewById(R.id.ivManageBankAcc);
        acquiringIcon = findViewById(R.id.ivManegeAcquiring);
        qrIcon = findViewById(R.id.ivManageQr);
        deleteIcon = findViewById(R.id.ivDelete);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Icons are resolved by drawable name on every resume rather than once in onCreate, so
        // whatever getResourceId returns is reapplied each time the screen comes back to the
        // foreground.
        bankAccountIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "manageaccount")));
        acquiringIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "manageacguiring")));
        qrIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "manageqr")));
        deleteIcon.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "delete_bus_acc")));

    }
}
