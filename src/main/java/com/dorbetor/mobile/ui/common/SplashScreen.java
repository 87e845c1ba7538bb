package com.dorbetor.mobile.ui.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.userguide.ActUserGuide;
import com.dorbetor.mobile.ui.settings.ActPin;

import app.ui.alert.SessionListener;
import app.ui.alert.SessionState;

import account.AccountHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashScreen extends ActCommon {

    ProgressBar progressBar;
    TextView versionLabel;
    TextView versionText;
    TextView copyrightText;
    /**
     * Must be non-null by the time the progress thread ends or the Update button is tapped,
     * because both call it without a check.
     */
    protected SessionListener presenter;
    /**
     * Its RESULT_OK makes onActivityResult recreate this activity, and it is kept distinct from
     * 107, the code used for ActPin.
     */
    protected int restartRequestCode = 100;

    /**
     * Adds an account only when a user name is saved and AccountHelper finds no account yet. The
     * account has no password, and the settings' PIN code is stored as user data under the
     * "picode" key.
     */
    private void  registerAccount(){
        if (app.getSettings().getUserName() != null)
        {
            if (AccountHelper.getAccount(SplashScreen.this) == null)
            {
                Log.e("Conversion", "PIN");
                Account ipayAccount = new Account(app.getSettings().getUserName(), "com.loits");
                AccountManager am = app.getAccountManager(getApplicationContext());
                am.addAccountExplicitly(ipayAccount, null, null);
                am.setUserData(ipayAccount, "picode", app.getSettings().getPinCode());
            }
        }
    }

    /**
     * True only when the package manager resolves the fixed package name and the returned info
     * carries that same name. A NameNotFoundException is printed and gives false, which makes
     * onCreate finish.
     */
    private boolean isPackageValid() {

        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo("com.dorbetor.mobile", 0);
            if (appInfo.packageName.equals("com.dorbetor.mobile")) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    protected void init(){

        // With a session already active, the user guide is skipped: the user either re-locks
        // through ActPin or goes straight to the pending action.
        if (ActCommon.isSessionActive) {

            // The lock screen needs all three: a saved user name, a code from AccountHelper, and
            // PIN or fingerprint enabled. For example, a saved user with fingerprint on and PIN
            // off still reaches ActPin.
            if(app.getSettings().getUserName() != null && AccountHelper.getPiCode(SplashScreen.this) != null &&
                    (app.getSettings().isPinEnabled() || app.getSettings().isFingerprintEnabled())) {

                app.getSettings().setSessionState(SessionState.Inactive.name());

                if (app.getSettings().isPinEnabled()) {
                    Intent intent = new Intent(SplashScreen.this, ActPin.class);
                    intent.putExtra("hide_back", true);
                    intent.putExtra("security_type", 107);
                    // Request code 107 matches the onActivityResult branch that runs
                    // checkAccountLockStatus on RESULT_OK.
                    startActivityForResult(intent, 107);
                } else if (app.getSettings().isFingerprintEnabled()) {
                    Intent intent = new Intent(SplashScreen.this, ActPin.class);
                    intent.putExtra("hide_back", true);
                    intent.putExtra("security_type", 107);
                    startActivityForResult(intent, 107);
                }

            }else{
                // No lock method applies, so the pending action held in ActCommon is opened
                // directly.
                openInBrowser(ActCommon.pendingAction);
            }

        }else{

            // Without an active session, the guide opens as a fresh task that clears the back
            // stack whenever settings report it as not yet shown.
            if (!app.getSettings().isUserGuideShown()) {
                Intent intent = new Intent(this, ActUserGuide.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {

                if(app.getSettings().getUserName() != null && AccountHelper.getPiCode(SplashScreen.this) != null &&
                        (app.getSettings().isPinEnabled() || app.getSettings().isFingerprintEnabled())) {

                    app.getSettings().setSessionState(SessionState.Inactive.name());

                    if (app.getSettings().isPinEnabled()) {
                        Intent intent = new Intent(this, ActPin.class);
                        intent.putExtra("hide_back", true);
                        intent.putExtra("security_type", 107);
                        startActivityForResult(intent, 107);
                    } else if (app.getSettings().isFingerprintEnabled()) {
                        Intent intent = new Intent(this, ActPin.class);
                        intent.putExtra("hide_back", true);
                        intent.putExtra("security_type", 107);
                        startActivityForResult(intent, 107);
                    }
                } else {
                    // With no saved user or lock method, the login screen with the try-me option
                    // opens.
                    openLoginWithTryMe();
                }
            }

        }
    }

    /**
     * Non-cancelable update prompt built on the logout confirmation layout. Update hands off to
     * presenter.onSessionOut, Later dismisses the dialog and resumes routing through init, and
     * hideCancel removes Later so the prompt cannot be skipped.
     */
    protected void showUpdateDialog(String message, boolean hideCancel) {
        final Dialog dialog = new Dialog(SplashScreen.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setContentView (R.layout.logout_confirm_dialog);
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        Button buttonOk = (Button) dialog.findViewById(R.id.btnOk);
        Button buttonCancel = (Button) dialog.findViewById(R.id.btnCancel);

        if (hideCancel) {
            buttonCancel.setVisibility(View.GONE);
        }

        buttonOk.setText(getString(R.string.update));
        buttonCancel.setText(getString(R.string.later));
        tvTitle.setText(getString(R.string.update_app_title));
        tvMessage.setText(message);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSessionOut();

            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                init();
            }
        });


        // Releasing the back key closes the whole activity. Returning false passes the key on, but
        // the dialog is not cancelable, so it is not dismissed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    finish();
                }
                return false;
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by request code, and any result code other than RESULT_OK is
        // ignored in both branches.
        if (requestCode == restartRequestCode) {
            if (resultCode == RESULT_OK) {
                recreate();
            }
        }
        else if (requestCode == 107){
            if (resultCode == RESULT_OK) {
                checkAccountLockStatus(app.getSettings().getUserName(),false);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on every creation, even when the checks below then finish the activity.
        app.getSettings().setSessionState(SessionState.Inactive.name());

        // When another activity already sits below this one in the task, the splash closes at once
        // and leaves that task as it is.
        if (!isTaskRoot())
        {
            finish();
            return;
        }

        if(!isPackageValid())
        {
            finish();
            return;
        }


        setContentView(R.layout.splash_screen);



        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        versionLabel = (TextView) findViewById(R.id.lblVersion);
        versionText = (TextView) findViewById(R.id.tvVersion);
        copyrightText = (TextView) findViewById(R.id.tvCopyright);
        versionText.setText("4.2.1");
        copyrightText.setText(String.format("%s  %s",getString(R.string.about_ui_copyright),new SimpleDateFormat("yyyy").format(new Date())));

        registerAccount();

        // fills the progress bar step by step, then notifies the presenter
        final Thread thread=new Thread(){
            public void run(){
                int i=0;
                // 100 passes of about 10 ms each give roughly one second before onInactive. An
                // interrupted sleep skips that pass's increment, so the loop still ends only once
                // i reaches 100.
                while(i<100){
                    try {
                        sleep(10);
                        i++;

                        progressBar.setProgress(i);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }

                // Called on this background thread, not on the main thread.
                presenter.onInactive();
            }
        };

        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The "theme" color is looked up by name on every resume, so each return to the screen
        // reapplies it to all three labels.
        versionLabel.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        versionText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        copyrightText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
