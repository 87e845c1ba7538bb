/*
 * Keeps two push notification switches in line with the app settings, one per kind. bind reads the
 * saved state under a kind key and then saves each later toggle under the same key. The keys in
 * use are "payments" and "promotions".
 */
package com.dorbetor.mobile.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Turns push notifications on or off, payment notifications and promotions apart. The choices are
 * kept in the settings.
 */
public class ActNotificationSettings extends ActCommon {

    Switch paymentsSwitch, promotionsSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification_settings);

        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.notification_settings));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        paymentsSwitch = findViewById(R.id.swPaymentNotifications);
        promotionsSwitch = findViewById(R.id.swPromotionNotifications);
        // Each switch gets its own kind key, so the two settings are read and saved separately.
        bind(paymentsSwitch, "payments");
        bind(promotionsSwitch, "promotions");
    }

    private void bind(Switch sw, final String kind) {
        // The listener is attached after the saved value is set, so loading the screen writes
        // nothing back.
        sw.setChecked(app.getSettings().isNotificationEnabled(kind));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every toggle, with no confirm step.
                app.getSettings().setNotificationEnabled(kind, isChecked);
            }
        });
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
