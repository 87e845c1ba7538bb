/*
 * Toggles one bank account row between the stored account number and the full number fetched from
 * the server. A one-element array holds the shown state, so RevealAccountCallback can flip it once
 * the fetch returns. Revealing waits on the network; hiding happens at once, with no request.
 */
package com.dorbetor.mobile.ui.profile;

import android.view.View;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;

import account.AccountHelper;

class RevealToggleListener implements View.OnClickListener {
    final ActAssociatedBankAccounts.PaymentSourceAdapter.ViewHolder holder;
    final AssociatedBankAccount account;
    final boolean[] revealed;
    final ActAssociatedBankAccounts.PaymentSourceAdapter adapter;

    @Override
    public void onClick(View view) {
        if (!revealed[0]) {
            // The account's upid is appended directly to the base URL.
            String url = adapter.activity.app.getSettings().getBankAccountNumberUrl() + account.getUpid();
            String token = AccountHelper.getSettingValue(adapter.activity);
            adapter.activity.showProgress(true);
            adapter.activity.app.getApiClient(adapter.activity).get(null, url, token, new RevealAccountCallback(this));
        } else {
            holder.accountNoText.setText(account.getAccountNo());
            holder.showHideIcon.setImageDrawable(adapter.context.getDrawable(R.drawable.eye_closed_vector));
            revealed[0] = false;
        }
    }

    RevealToggleListener(ActAssociatedBankAccounts.PaymentSourceAdapter adapter, boolean[] revealed, AssociatedBankAccount account, ActAssociatedBankAccounts.PaymentSourceAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.revealed = revealed;
        this.account = account;
        this.holder = holder;
    }
}
