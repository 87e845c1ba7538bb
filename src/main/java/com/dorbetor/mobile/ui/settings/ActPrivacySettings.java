/*
 * Shows a privacy settings screen with one switch that controls whether balances are hidden. The
 * switch starts checked when the balance is not hidden, and each change writes the opposite of its
 * checked state back to the app settings. The toolbar back button and the left action bar icon
 * both close the screen.
 */
package com.dorbetor.mobile.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActPrivacySettings extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dorbetor.mobile.R.layout.act_privacy_settings);

        AppToolBar toolbar = findViewById(com.dorbetor.mobile.R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(com.dorbetor.mobile.R.string.privacy_settings));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    // The toolbar back button goes through onBackPressed; returning null satisfies
                    // the Function1 signature.
                    ActPrivacySettings.this.onBackPressed();
                    return null;
                }
            });
        }

        balanceSwitch = findViewById(R.id.swBalance);

        // The switch means "show balance", so it is the negation of isBalanceHidden; turning it
        // off stores hidden as true.
        balanceSwitch.setChecked(!app.getSettings().isBalanceHidden());
        balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                app.getSettings().setBalanceHidden(!isChecked);
            }
        });
    }

    public boolean actionBarClick(View v) {
        int id = v.getId();
        if (id == R.id.ivActionBarLeft) {
           finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    Switch balanceSwitch;
}
