/*
 * Toggles one account row's number between the masked value stored on the account and the full
 * number fetched from the server. When masked, it builds the lookup URL from the settings base
 * plus the account's upid, shows progress and passes the reply to BankNumberCallback, which flips
 * the shared flag. When already revealed, it restores the masked text and closed-eye icon locally
 * without any request.
 */
package com.dorbetor.mobile.ui.sme;

import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessBankAccount;

import account.AccountHelper;

/**
 * Listener for account number toggle.
 *
 */
class AccountToggleListener implements View.OnClickListener {
    /**
     * One-element array created fresh on each bind, so this listener and its BankNumberCallback
     * read and write the same revealed state; true means the full number is showing.
     */
    final boolean [] selected;
    final BusinessBankAccount account;
    final BusinessBankAccountAdapter.AccountViewHolder holder;
    final BusinessBankAccountAdapter adapter;

    @Override
    public void onClick(View v) {
        // The cast requires the adapter's context to be an ActBusinessBankAccounts, or a click
        // throws ClassCastException.
        final ActBusinessBankAccounts activity = (ActBusinessBankAccounts)adapter.context;

        if (!selected[0]) {
            String url = activity.app.getSettings().getBankAccountNumberUrl() + account.getUpid();
            String headers = AccountHelper.getSettingValue(activity);

            activity.showProgress(true);

            // Get the bank account number from server
            activity.app.getApiClient(activity).get(null,
                    url,
                    headers,
                    new BankNumberCallback(this, activity));

        }
        else {
            // Change the text to masked number
            holder.numberText.setText(account.getAccountNo());
            holder.eyeIcon.setImageDrawable(adapter.context.getDrawable(R.drawable.ic_sme_eye_closed));
            selected[0] = false;
        }

    }

    AccountToggleListener(BusinessBankAccountAdapter adapter, boolean [] selected, BusinessBankAccount account,
                          BusinessBankAccountAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.selected = selected;
        this.account = account;
        this.holder = holder;
    }


}
