/*
 * Hub screen with entry points for accounts, fixed deposits, speed drafts and standing orders.
 * Each entry handler first checks whether the user mode equals the try-me mode, and if so shows a
 * sign-in or register prompt instead of opening anything. Standing orders take a longer path: a
 * StatusDispatcher reports the customer's eKYC status, a rejected or pending status ends in an
 * error message, and any other status leads to a bank account fetch. That screen opens only if at
 * least one fetched account is marked verified. onCreate binds the three icon views that onResume
 * then fills.
 */
package com.dorbetor.mobile.ui.bank.m_banking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ui.alert.MessageType;

import bank.link.BankAccountApi;
import bank.link.BankAccountListCallback;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccount;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.bank.m_banking.speed_draft.ActMySpeedDrafts;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFixedDepositMain;
import com.dorbetor.mobile.ui.standing_order.ActStandingOrders;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import onboarding.status.CustomerStatus;
import onboarding.status.DbaStatusResult;
import onboarding.status.StatusDispatcher;
import onboarding.status.StatusListener;

import java.util.ArrayList;

import kotlin.Unit;

public class ActLolcAccounts extends ActCommon {

    /**
     * Found in onCreate and given drawables in onResume, so these are null until onCreate has run.
     */
    private ImageView myAccountsIcon;
    private ImageView fixedDepositIcon;
    private ImageView standingOrderIcon;

    /**
     * Returns true for every view, but finishes the screen only when the tapped view is the left
     * action bar icon.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * In try-me mode the user gets an info dialog with id 1019 asking to sign in or register;
     * otherwise the fixed deposit flow opens. The same guard and dialog repeat in the other load
     * handlers.
     */
    public void loadFixedDeposit(View view) {
        if (app.getSettings().getUserMode() == app.getSettings().getTryMeMode()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        } else {
            Intent intent = new Intent(this, ActFixedDepositMain.class);
            startActivity(intent);
        }
    }

    public void loadMyAccounts(View view) {
        if (app.getSettings().getUserMode() == app.getSettings().getTryMeMode()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        } else {
            Intent intent = new Intent(this, ActMyBankAccounts.class);
            startActivity(intent);
        }
    }

    public void loadMySpeedDrafts(View view) {
        if (app.getSettings().getUserMode() == app.getSettings().getTryMeMode()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        } else {
            Intent intent = new Intent(this, ActMySpeedDrafts.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike the other handlers, a signed-in user does not go straight to standing orders: the
     * stored customer and the code "SO" go to StatusDispatcher, and the listener picks the outcome
     * from the reported customer status.
     */
    public void loadStandingsOrders(View view) {
        if (app.getSettings().getUserMode() == app.getSettings().getTryMeMode()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        }

        else{
           Customer customer = app.getSettings().getCustomer();
            new StatusDispatcher(
                    ActLolcAccounts.this,
                    customer,
                    "SO",
                    new StatusListener() {
                        @Override
                        public void onStatus(DbaStatusResult status) {
                            // The constant is on the left of equals, so a null customer status
                            // matches neither check and falls through to the last branch.
                            if (CustomerStatus.NEW_CUSTOMER_EKYC_REJECTED.equals(status.getCustomerStatus())) {
                                showMessage(
                                        getString(R.string.error),
                                        getString(R.string.sto_ekyc_reject),
                                        MessageType.ERROR,
                                        getString(R.string.close)
                                );
                            } else if (CustomerStatus.NEW_CUSTOMER_EKYC_PENDING.equals(status.getCustomerStatus())) {
                                showMessage(
                                        getString(R.string.error),
                                        getString(R.string.sto_ekyc_pending),
                                        MessageType.ERROR,
                                        getString(R.string.close)
                                );
                            } else {
                                // Neither rejected nor pending: eligibility now depends on the
                                // accounts fetched from the server.
                                openStandingOrdersIfVerified();
                            }

                        }
                    }
            );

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
        setContentView(R.layout.act_lolc_acounts);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);

        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.lolc_finance));
            // The toolbar back arrow goes through onBackPressed, so it ends the screen along the
            // same path as the system back key.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        myAccountsIcon = findViewById(R.id.ivMyAccts);
        fixedDepositIcon = findViewById(R.id.ivFD);
        standingOrderIcon = findViewById(R.id.ivSO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawables are resolved by name through getResourceId on every resume, not through R
        // constants.
        myAccountsIcon.setImageResource(
                getResourceId(this, "drawable", "ic_my_accounts")
        );
        fixedDepositIcon.setImageResource(
                getResourceId(this, "drawable", "ic_fd")
        );
        standingOrderIcon.setImageResource(
                getResourceId(this, "drawable", "ic_standing_order")
        );
    }

    /**
     * Fetches the account list and stops at the first account whose verified flag is "Y", ignoring
     * case. For flags ["N", "y"] the loop stops at the second and standing orders open. An empty
     * list or no match shows sto_no_lofin with the NO_LOFIN type.
     */
    public void openStandingOrdersIfVerified() {
        BankAccountApi.fetchBankAccounts(app, this, new BankAccountListCallback() {
            @Override
            public void onAccountsLoaded(ArrayList<BankAccount> bankAccounts) {
                boolean hasVerified = false;
                for (int i = 0; i < bankAccounts.size(); i++) {
                    if ("Y".equalsIgnoreCase(bankAccounts.get(i).getIsVerified())) {
                        hasVerified = true;
                        break;
                    }
                }
                if (hasVerified) {
                    Intent intent = new Intent(ActLolcAccounts.this, ActStandingOrders.class);
                    startActivity(intent);
                } else {
                    showMessage(
                            null,
                            getString(R.string.sto_no_lofin),
                            MessageType.NO_LOFIN,
                            getString(R.string.close)
                    );
                }
            }

            @Override
            public void showError(String title, String description, int errorId, MessageType messageType, String buttonLabel) {
                // The API's error id and message type are dropped; its title and description are
                // shown as ERROR with this screen's close label.
                showMessage(title, description, MessageType.ERROR, getString(R.string.close));
            }
        });
    }
}
