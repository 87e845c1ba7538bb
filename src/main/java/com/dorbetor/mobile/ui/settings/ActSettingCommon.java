/*
 * Base activity for the settings screen. onCreate loads act_setting and sets up the toolbar back
 * button, and the public methods that take a View open sub-screens or dialogs. Protected entries
 * in subclasses first store the chosen FdFlowType in selectedSetting and then start a PIN check.
 * When a result for request code 1124 comes back, onActivityResult reads selectedSetting to decide
 * which screen to open. Guest users are stopped at several entries with an info dialog instead of
 * the target screen, and resetPin asks for confirmation before logging the user out.
 */
package com.dorbetor.mobile.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.alert.MessageType;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.profile.ActPinSettings;
import com.dorbetor.mobile.ui.profile.ActProfile;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import app.flow.FdFlowType;

import kotlin.Unit;

public class ActSettingCommon extends ActCommon {

    /**
     * Destination picked by the last click handler. It stays null until a handler sets it, and
     * onActivityResult ignores results while it is null. Subclasses set it before they start the
     * PIN screen or the fingerprint dialog, because both paths read it back later.
     */
    FdFlowType selectedSetting;



    public void resetPin(View v){
        showLogoutDialog();
    }


    /**
     * Builds a confirmation dialog with no title from logout_confirm_dialog and fills its buttons
     * with reset-PIN and logout texts. Touches outside the dialog do not close it, so the user has
     * to press one of the two buttons.
     */
    private void showLogoutDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);

        tvTitle.setText(getString(R.string.reset_pin));
        tvMessage.setText(getString(R.string.resetpin_dialog_message));

        btnOk.setText(getString(R.string.logout_now));
        btnCancel.setText(getString(R.string.later));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK calls performLogout, then logout on the app settings, and only then closes
                // the dialog. Cancel just closes it.
                performLogout();
                app.getSettings().logout();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void updatePin(View v){
        selectedSetting=FdFlowType.Update_pin;
        // A guest, meaning the login state equals the guest state, gets the sign-in/register info
        // dialog tagged 1023 instead of the PIN screen.
        if(app.getSettings().getLoginState() ==app.getSettings().getGuestState()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
        }else {
            // Other users go to ActPin with show_reset passed as the string "true" and security
            // type 103, under request code 105.
            Intent pinActivity = new Intent(ActSettingCommon.this, ActPin.class);
            pinActivity.putExtra("show_reset", "true");
            pinActivity.putExtra("security_type", 103);
            startActivityForResult(pinActivity, 105);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.settings));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result that was not cancelled and only for request 1124, the code the
        // subclasses' click handlers use when PIN protection is on. Other request codes do nothing
        // here.
        if (resultCode != RESULT_CANCELED) {

            if(selectedSetting!=null && requestCode==1124) {
                // The switch has no default branch, so an FdFlowType without a case here, such as
                // Update_pin, opens nothing.
                switch (selectedSetting) {
                    case Change_password:
                        // Change_password and My_profile_settings check for a guest again, so a
                        // guest who passes the PIN still gets the info dialog.
                        // Transaction_settings and Application_settings open for any user.
                        if(app.getSettings().getLoginState() ==app.getSettings().getGuestState()) {
                            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
                        }else {
                            Intent changePwdIntent = new Intent(this, com.dorbetor.mobile.ui.profile.ActChangePwd.class);
                            this.startActivity(changePwdIntent);
                        }
                        break;

                    case Transaction_settings:
                        // Transaction and application settings both use
                        // ActApplicationTransactionSettings; the "type" extra tells them apart.
                        Intent transactionActivity = new Intent(this, ActApplicationTransactionSettings.class);
                        transactionActivity.putExtra("type","transaction");
                        this.startActivity(transactionActivity);
                        break;
                    case Application_settings:
                        Intent appActivity = new Intent(this, ActApplicationTransactionSettings.class);
                        appActivity.putExtra("type","application");
                        this.startActivity(appActivity);
                        break;
                    case My_profile_settings:
                        if(app.getSettings().getLoginState() ==app.getSettings().getGuestState()) {
                            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
                        }else {
                            Intent profileIntent = new Intent(this, ActProfile.class);
                            this.startActivity(profileIntent);
                        }
                        break;
                }
            }
        }
    }
    /**
     * Finishes the activity only when the clicked view is ivActionBarLeft. Any other view is
     * ignored, and true is returned either way.
     */
    public boolean actionBarClick(View view) {
        switch (view.getId()) {
            case R.id.ivActionBarLeft:
                finish();
                break;
        }
        return true;
    }

    public void pinSettingsClick(View view) {
        Intent pinSettingsIntent = new Intent(this, ActPinSettings.class);
        this.startActivity(pinSettingsIntent);
    }

    public void privacySettings(View view) {
        Intent privacySettingsIntent = new Intent(this, ActPrivacySettings.class);
        this.startActivity(privacySettingsIntent);
    }

    public void notificationSettings(View view) {
        Intent notificationIntent = new Intent(this, ActNotificationSettings.class);
        this.startActivity(notificationIntent);
    }

}
