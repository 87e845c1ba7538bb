/*
 * Version of the settings screen with no fingerprint route. Each of the four protected click
 * handlers stores its FdFlowType in selectedSetting and then opens the PIN screen. The inherited
 * onActivityResult opens the chosen screen only for request 1124.
 */
package com.dorbetor.mobile.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.flow.FdFlowType;

public class ActSettingsLower extends ActSettingCommon{



    public void transactionSettingsClick(View view) {
        selectedSetting=FdFlowType.Transaction_settings;

        // With PIN enabled, ActPin gets security type 104 under request 1124, the code
        // ActSettingCommon.onActivityResult acts on.
        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else {
            // Otherwise ActPin gets security type 100 under request 100, whatever the fingerprint
            // setting is.
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }

    }

    public void applicationSettingsClick(View view) {
        // Same two-way routing as transactionSettingsClick, with only the stored FdFlowType
        // changed. It has to be set before the launch so the returning result can be matched to
        // it.
        selectedSetting=FdFlowType.Application_settings;
        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else {
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }

    }

    public void changePassWord(View view) {
        // Stores Change_password, so a verified PIN leads to ActChangePwd, or to the info dialog
        // for guests.
        selectedSetting=FdFlowType.Change_password;
        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else {
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }

    }


    public void myProfileSettings(View view) {
        // Stores My_profile_settings, so a verified PIN leads to ActProfile, or to the info dialog
        // for guests.
        selectedSetting=FdFlowType.My_profile_settings;

        if(app.getSettings().isPinEnabled()){
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 104);
            startActivityForResult(pinActivity, 1124);
        }else {
            Intent pinActivity = new Intent(ActSettingsLower.this, ActPin.class);
            pinActivity.putExtra("security_type", 100);
            startActivityForResult(pinActivity,100);
        }

    }


    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
