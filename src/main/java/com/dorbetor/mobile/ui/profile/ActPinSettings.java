/*
 * Offers two PIN actions. Reset opens a custom dialog whose confirm button logs the user out,
 * clears stored user data, and dismisses the dialog. Update first compares the current customer id
 * with the try-me user id. A match gets an info dialog pointing to sign-in or registration; any
 * other user is sent to ActPin for a result, with show_reset and security type 105. onResume
 * resolves the update icon by name each time.
 */
package com.dorbetor.mobile.ui.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.alert.MessageType;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.flow.FdFlowType;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public class ActPinSettings extends ActCommon {

    LinearLayout resetPinLayout;
    LinearLayout updatePinLayout;
    FdFlowType updateType;
    private ImageView updatePinIcon;

    private void showResetPinDialog() {
        // The dialog cannot be dismissed by touching outside it. Its title and OK button take the
        // color and outline drawable resolved by name through getResourceId.
        final Dialog logoutDialog = new Dialog(this);
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        logoutDialog.setContentView(R.layout.reset_pin_dialog);
        TextView tvTitle = (TextView) logoutDialog.findViewById(R.id.tvTitle);
        Button btnOk = (Button) logoutDialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) logoutDialog.findViewById(R.id.btnCancel);
        TextView tvMessage = (TextView) logoutDialog.findViewById(R.id.tvMessage);
        tvTitle.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        btnOk.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));

        btnOk.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp")));
        tvTitle.setText(getString(R.string.reset_pin));
        tvMessage.setText(getString(R.string.resetpin_dialog_message));
        btnOk.setText(getString(R.string.logout_now));
        btnCancel.setText(getString(R.string.later));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is performLogout first, then clearUserData, then dismissing the
                // dialog.
                performLogout();
                app.getSettings().clearUserData();
                logoutDialog.dismiss();

            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and changes no state.
                logoutDialog.dismiss();
            }
        });

        logoutDialog.show();
    }

    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    public void startPinUpdate(){
        updateType=FdFlowType.Update_pin;
        // When the two ids match, ActPin is never started and only the info dialog is shown.
        if(app.getSettings().getCustomerId()== app.getSettings().getTryMeUserId()){
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
        } else {
            Intent intent = new Intent(ActPinSettings.this, ActPin.class);
            intent.putExtra("show_reset", "true");
            // The same value, 105, is used both for the security_type extra and as the request
            // code.
            intent.putExtra("security_type", 105);
            startActivityForResult(intent, 105);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_pin_settings_common);
        final AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);

        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.pin_setting));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View argument) {
                    onBackPressed();
                    return null;
                }
            });
        }

        resetPinLayout = (LinearLayout) findViewById(R.id.lytResetPin);
        updatePinLayout = (LinearLayout) findViewById(R.id.lytUpdatePin);
        updatePinIcon=(ImageView)findViewById(R.id.ivUpdatePin);
        // Both rows get their listeners here; onCreate must have bound the layouts before any tap
        // can reach showResetPinDialog or startPinUpdate.
        resetPinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResetPinDialog();
            }
        });

        updatePinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startPinUpdate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePinIcon.setImageResource(getResourceId(this, "drawable", "ic_update_pin"));
    }


}
