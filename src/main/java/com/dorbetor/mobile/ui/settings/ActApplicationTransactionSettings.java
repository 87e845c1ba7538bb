/*
 * Shows one or two switches whose states are read from and written straight to the app settings.
 * The "type" extra picks the mode once in onCreate, and that sets the labels, the saved values and
 * the listeners. In transaction mode the two switch listeners clear each other, so at most one
 * payment confirmation method stays on. Fingerprint availability only enables or disables that
 * switch; it does not change the saved value.
 */
package com.dorbetor.mobile.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Application or transaction security settings, chosen by the "type" extra ("application" or
 * "transaction"). Application: log in with a fingerprint. Transaction: confirm payments with the
 * PIN or with a fingerprint (one of the two).
 */
public class ActApplicationTransactionSettings extends ActCommon {

    Switch pinSwitch, fingerprintSwitch;
    TextView infoText;
    /**
     * True only for the exact "transaction" extra; a missing or different value gives the
     * application mode.
     */
    boolean transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_application_transaction_settings);

        transaction = "transaction".equals(getIntent().getStringExtra("type"));

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(transaction ? R.string.transaction_settings : R.string.application_settings));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        pinSwitch = findViewById(R.id.swPin);
        fingerprintSwitch = findViewById(R.id.swFingerprint);
        infoText = findViewById(R.id.tvSettingsInfo);

        // A fingerprint option is offered only on a device with an enrolled finger.
        boolean fingerprintAvailable = app.getSettings().isFingerprintAvailable();
        // A disabled switch still shows its saved state; only the user can no longer change it.
        fingerprintSwitch.setEnabled(fingerprintAvailable);
        // The info line is emptied when a fingerprint is available and explains why the switch is
        // off when not.
        infoText.setText(fingerprintAvailable ? "" : getString(R.string.fingerprint_unavailable));

        if (transaction) {
            pinSwitch.setVisibility(View.VISIBLE);
            pinSwitch.setText(R.string.confirm_payments_pin);
            fingerprintSwitch.setText(R.string.confirm_payments_fingerprint);
            // Saved states are loaded before the listeners are attached, so loading them does not
            // write them back.
            pinSwitch.setChecked(app.getSettings().isPinPaymentEnabled());
            fingerprintSwitch.setChecked(app.getSettings().isFingerprintPaymentEnabled());
            pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    app.getSettings().setPinPaymentEnabled(isChecked);
                    // Payments are confirmed one way: turning the PIN on turns the fingerprint off.
                    if (isChecked && fingerprintSwitch.isChecked()) {
                        // This setChecked fires the fingerprint listener, which saves false; that
                        // listener only touches the PIN when its value is true, so the two do not
                        // loop. Example: PIN off and fingerprint on, the user turns the PIN on,
                        // PIN payments are saved as true and fingerprint payments as false.
                        fingerprintSwitch.setChecked(false);
                    }
                }
            });
            fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    app.getSettings().setFingerprintPaymentEnabled(isChecked);
                    // Same rule in the other direction: turning the fingerprint on turns the PIN
                    // off and saves it as false.
                    if (isChecked && pinSwitch.isChecked()) {
                        pinSwitch.setChecked(false);
                    }
                }
            });
        } else {
            // The application mode has only the fingerprint login option, so the PIN switch is
            // hidden and gets no listener.
            pinSwitch.setVisibility(View.GONE);
            fingerprintSwitch.setText(R.string.login_fingerprint);
            fingerprintSwitch.setChecked(app.getSettings().isFingerprintEnabled());
            fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    app.getSettings().setFingerprintEnabled(isChecked);
                }
            });
        }
    }

    /**
     * Closes only for the toolbar's left icon and reports every click as handled.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
