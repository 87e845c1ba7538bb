/*
 * Adds PIN-guarded handlers for the account and profile icons of the inherited menu screen. Each
 * click stores its target in settingsType and launches ActPin for a result. The inherited
 * onActivityResult then opens the accounts or profile screen when ActPin returns RESULT_OK.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.ui.settings.ActPin;

import app.ui.alert.MessageType;
import app.flow.FdFlowType;

public class PinSettingsFragment extends MyIpayFragment {
    public static final String TAG = PinSettingsFragment.class.getSimpleName();


    /**
     * The arguments Bundle is empty and has no no_cus_accounts key, so the inherited onCreate
     * never opens the accounts screen for instances made here.
     */
    public static PinSettingsFragment newInstance() {
        
        Bundle args = new Bundle();

        PinSettingsFragment fragment = new PinSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super.onCreateView must run first: it binds myAccountsIcon and myProfileIcon, which stay
        // null until then, and the base class gives them no listeners.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        myAccountsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests skip the PIN and go straight to the accounts screen, while a guest
                // tapping the profile icon gets the sign-in prompt.
                if(app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    Intent intent = new Intent(activity, ActAccounts.class);
                    startActivity(intent);
                }else {
                    // Set before launching, so onActivityResult knows which screen to open on
                    // success.
                    settingsType=FdFlowType.MyAccounts_settings;
                    // With PIN enabled, ActPin gets security type 104, a description string and
                    // request code 1124; otherwise it gets type 100 and request code 100. Either
                    // way the result reaches the inherited onActivityResult.
                    if (app.getSettings().isPinEnabled()) {
                        Intent myAccountsSettings = new Intent(activity, ActPin.class);
                        myAccountsSettings.putExtra("security_type", 104);
                        myAccountsSettings.putExtra("pin_desc", getString(R.string.pin_desc_auth_settings_accounts));
                        startActivityForResult(myAccountsSettings, 1124);
                    } else {
                        Intent myAccountsSettings = new Intent(activity, ActPin.class);
                        myAccountsSettings.putExtra("security_type", 100);
                        startActivityForResult(myAccountsSettings, 100);
                    }
                }
            }
        });
        myProfileIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                }else { settingsType=FdFlowType.My_profile_settings;
                    if (app.getSettings().isPinEnabled()) {
                        Intent myProfileSettings = new Intent(activity, ActPin.class);
                        myProfileSettings.putExtra("security_type", 104);
                        myProfileSettings.putExtra("pin_desc", getString(R.string.pin_desc_auth_settings_profile));
                        startActivityForResult(myProfileSettings, 1124);
                    } else {
                        Intent myProfileSettings = new Intent(activity, ActPin.class);
                        myProfileSettings.putExtra("security_type", 100);
                        startActivityForResult(myProfileSettings, 100);
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates to MyIpayFragment, which does the dispatch on settingsType.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//getUserVisibleHint() to check visibility
        super.setUserVisibleHint(isVisibleToUser);
    }
}
