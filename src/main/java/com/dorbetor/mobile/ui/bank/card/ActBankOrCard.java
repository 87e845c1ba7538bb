/*
 * Shows a chooser screen and reports the user's pick to the calling activity as a result code,
 * then closes. Each of the four clickable views wired in onCreate goes through a click handler to
 * one finish method. The bank account, card and oyes views return the codes 1096, 1097 and 1119,
 * while the add-account layout and the back key return RESULT_CANCELED. Every result carries an
 * empty Intent, so the pick can be told apart only by the code.
 */
package com.dorbetor.mobile.ui.bank.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActBankOrCard extends ActCommon {
    private RelativeLayout addAccountLayout;
    private LinearLayout bankAccountButton;
    private LinearLayout cardButton;
    private LinearLayout oyesButton;

    private void finishWithBankAccount() {
        Intent resIntent = new Intent();
        // The caller can tell this pick apart only by this code, so it must stay distinct from
        // 1097, 1119 and RESULT_CANCELED.
        setResult(1096, resIntent);
        finish();
    }

    private void finishWithCard() {
        Intent resIntent = new Intent();
        setResult(1097, resIntent);
        finish();
    }

    private void finishCancelled() {
        Intent resIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, resIntent);
        finish();
    }

    private void finishWithOyes() {
        Intent resIntent = new Intent();
        setResult(1119, resIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press is reported as a cancellation, the same result as tapping the add-account
        // layout.
        finishCancelled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bank_or_card);

        // The casts assume these ids name one RelativeLayout and three LinearLayouts in
        // act_bank_or_card. A type mismatch throws ClassCastException, and an id missing from the
        // layout makes the listener setup below throw NullPointerException.
        this.addAccountLayout = (RelativeLayout) this.findViewById(R.id.lytAddAcc);
        this.bankAccountButton = (LinearLayout) this.findViewById(R.id.btnBankAccount);
        this.cardButton = (LinearLayout) this.findViewById(R.id.btnCard);
        this.oyesButton = (LinearLayout) this.findViewById(R.id.btnOyes);

        this.addAccountLayout.setOnClickListener( (view) -> {
            onAddAccountClicked(view);
        });
        this.bankAccountButton.setOnClickListener( (view) -> {
            onBankAccountClicked(view);
        });
        this.cardButton.setOnClickListener( (view) -> {
            onCardClicked(view);
        });
        this.oyesButton.setOnClickListener( (view) -> {
            onOyesClicked(view);
        });
    }

    /**
     * Tapping the add-account area adds nothing here; it ends the screen with RESULT_CANCELED.
     */
    private void onAddAccountClicked(View v) {
        this.cancelSelection();
    }

    private void onBankAccountClicked(View v) {
        this.finishWithBankAccount();
    }

    private void onCardClicked(View v) {
        this.finishWithCard();
    }

    private void onOyesClicked(View v) {
        this.finishWithOyes();
    }

    private void cancelSelection() {
        this.finishCancelled();
    }
}
