/*
 * Builds the account menu screen. onCreateView inflates the layout, binds each view into a field,
 * wires the click handlers and fills the header, in that order, because the later steps read the
 * bound fields. Most handlers first compare the stored customer ID with the try-me user ID and
 * treat a match as a guest session, which gets a sign-in prompt or a reduced path. The fragment
 * must be hosted by ActMyIpay, which supplies the dialogs, logout and resource lookup by name. The
 * account and profile icons get no handler here; subclasses add them and store the chosen flow in
 * settingsType, which onActivityResult reads when a launched screen returns.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.bank.ActAccounts;
import com.dorbetor.mobile.ui.common.ActLanguageSettings;
import com.dorbetor.mobile.ui.contact_ipay.ActSelectContactMethod;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;
import com.dorbetor.mobile.ui.profile.ActChangeTheme;
import com.dorbetor.mobile.ui.profile.ActProfile;
import com.dorbetor.mobile.ui.settings.ActSettings;
import com.dorbetor.mobile.ui.settings.ActSettingsLower;
import com.dorbetor.mobile.ui.settings.ActTermsAndPolicies;
import com.dorbetor.mobile.ui.sme.ActMyBusiness;
import com.dorbetor.mobile.ui.tabs.ActMyIpay;
import com.dorbetor.mobile.v2.IPayApplication;
import com.dorbetor.mobile.v2.view.wall_paper.ActWallpaperChange;

import app.dialog.DialogCallback;
import app.dialog.PopupDialog;
import app.ui.alert.MessageType;
import app.flow.FdFlowType;
import ui.UiMessage;

public class MyIpayFragment extends Fragment {

    ImageView myProfileIcon;
    ImageView myAccountsIcon;
    ImageView upgradeAccountIcon;
    ImageView languageIcon;
    ImageView changeThemeIcon;
    ImageView settingsIcon;
    ImageView contactIcon;
    ImageView termsIcon;
    LinearLayout logoutLayout;
    IPayApplication app;
    /**
     * Set by a subclass click handler just before it launches the PIN screen; onActivityResult and
     * the fingerprint callback branch on it. It holds no value until such a click happens.
     */
    FdFlowType settingsType;
    protected ImageView profileViewIcon;
    TextView codeText;
    Button inviteButton;
    ImageView wallPaperIcon;
    LinearLayout codeLayout;
    /**
     * Host activity, cast in onCreate; it is the Intent context and provides the dialogs, logout
     * and resource lookup by name.
     */
    ActMyIpay activity;
    TextView smeText;
    private ImageView profileBackground;

    /**
     * Must run before setClickListeners, updateHeader and onResume, because all three dereference
     * these fields.
     */
    private void bindViews(View view) {
        profileBackground = (ImageView) view.findViewById(R.id.profileBg);
        myAccountsIcon = (ImageView) view.findViewById(R.id.ivMyAcc);
        upgradeAccountIcon = (ImageView) view.findViewById(R.id.ivUpgradeAccount);
        languageIcon = (ImageView) view.findViewById(R.id.ivLanguage);
        termsIcon = (ImageView) view.findViewById(R.id.ivTandC);
        settingsIcon = (ImageView) view.findViewById(R.id.ivSettings);
        contactIcon = (ImageView) view.findViewById(R.id.ivContactIpay);
        myProfileIcon = (ImageView) view.findViewById(R.id.ivMyProfile);
        profileViewIcon = (ImageView) view.findViewById(R.id.ivProfileView);
        logoutLayout = (LinearLayout) view.findViewById(R.id.lytLogout);
        codeText = (TextView) view.findViewById(R.id.tvCode);
        inviteButton = (Button) view.findViewById(R.id.btnInvite);
        codeLayout = (LinearLayout) view.findViewById(R.id.lytCode);
        changeThemeIcon = (ImageView) view.findViewById(R.id.ivChangeTheme);
        smeText = (TextView) view.findViewById(R.id.tvSme);
        wallPaperIcon = view.findViewById(R.id.ivWallPaper);
    }

    private void setClickListeners() {
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share text ends with the customer ID as the introducer code, the same value
                // updateHeader shows in codeText.
                String link = "You have been invited to join Walleto! Click the link to Download Walleto now. https://walleto.example/mobileDownload" + "\nYour Introducer Code is " + activity.app.getSettings().getCustomerId();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                // Wrapping the intent in a chooser makes the user pick the sharing app each time
                // instead of using a remembered default.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        upgradeAccountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A customer ID equal to the try-me user ID marks a guest session; guests get the
                // sign-in prompt instead of the business flow.
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                } else {
                    Customer customer = app.getSettings().getCustomer();
                    // Both the eKYC and KYC statuses must equal "A", ignoring case, to continue. A
                    // null status also fails here, because equalsIgnoreCase returns false for
                    // null.
                    if (!"A".equalsIgnoreCase(customer.getEkycStatus()) ||
                            !"A".equalsIgnoreCase(customer.getKycStatus())) {
                        showUpgradeRequired();
                        return;
                    }

                    // A verified customer whose business account flag is not "Y" gets the same
                    // upgrade prompt. With the flag set, the business account status picks one of
                    // three outcomes.
                    if (!"Y".equalsIgnoreCase(customer.getHasBusinessAccount())) {
                        showUpgradeRequired();
                    } else {
                        // Status "I" opens the contact options with a blocked-account message.
                        // Status "S" shows a one-button notice whose callback takes no action. Any
                        // other status, including null, opens ActMyBusiness.
                        if ("I".equalsIgnoreCase(customer.getBusinessAccountStatus())) {
                            activity.openContactMethods(activity, getString(R.string.business_account_block));
                        } else if ("S".equalsIgnoreCase(customer.getBusinessAccountStatus())){
                            PopupDialog.showOneButtonDialog(activity, null,
                                    getString(R.string.dba_pending_sme),getString(R.string.close), new DialogCallback() {
                                        @Override
                                        public void onButtonClick() {

                                        }
                                    });
                        } else {
                            Intent intent = new Intent(activity, ActMyBusiness.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        languageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActLanguageSettings.class);
                startActivity(intent);
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guests get the sign-in prompt; signed-in users go through openSettings, which
                // picks the settings screen by API level.
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                } else {
                    openSettings();
                }
            }
        });
        changeThemeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only signed-in users can reach the theme screen. The resources that onResume
                // looks up by name are read again when the user returns from it.
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
                } else {
                    Intent intent = new Intent(activity, ActChangeTheme.class);
                    startActivity(intent);
                }
            }
        });
        // The contact, terms and wallpaper screens open without the guest check, so try-me users
        // can reach them too.
        contactIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ActSelectContactMethod.class);
                startActivity(intent);
            }
        });
        termsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent tandcIntent = new Intent(activity, ActTermsAndPolicies.class);
                startActivity(tandcIntent);
            }
        });
        wallPaperIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent walpaperIntent = new Intent(activity, ActWallpaperChange.class);
                startActivity(walpaperIntent);
            }
        });
        // Guests are logged out at once; signed-in users must confirm in showLogoutDialog first.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //logout
                if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {//not loged in
                    activity.performLogout();
                } else {
                    showLogoutDialog();

                }
            }
        });

    }


    /**
     * Runs only when the view is created. It shows the customer ID as the code, hides the code row
     * for guests, and picks the business label and icon by whether the settings' business account
     * flag is "Y".
     */
    private void updateHeader() {
        codeText.setText(String.valueOf(activity.app.getSettings().getCustomerId()));
        if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {
            codeLayout.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
        }
        if ("Y".equalsIgnoreCase(activity.app.getSettings().getHasBusinessAccount())) {
            smeText.setText(getString(R.string.my_business));
            upgradeAccountIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_my_business));
        } else {
            smeText.setText(getString(R.string.upgrade_to_business_account));
            upgradeAccountIcon.setImageDrawable(activity.getDrawable(R.drawable.upgradetobusiness));
        }
    }

    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(getContext());
        // Touches outside are ignored, so the dialog closes only through its Yes or No button.
        dialog.setCanceledOnTouchOutside(false);
        // The no-title feature has to be requested before setContentView; Android rejects window
        // feature requests once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, so the background is applied only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dialog_box));
        }
        dialog.setContentView(R.layout.logout_confirm_dialog);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        ImageView ivIcon = (ImageView) dialog.findViewById(R.id.icoDialog);
        // The layout's icon view is hidden for this dialog.
        ivIcon.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.logout));
        tvMessage.setText(getString(R.string.logout_confirm_message));
        btnOk.setText(getString(R.string.yes));
        btnCancel.setText(getString(R.string.no));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes performs the logout and then dismisses; No only dismisses.
                activity.performLogout();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wraps the business-unavailable text in a UiMessage, with the upgrade label in both title
     * fields, and hands it to the host's error dialog.
     */
    private void showUpgradeRequired() {
        UiMessage errorMessage = new UiMessage(
                5,
                getString(R.string.upgrade_to_business_account),
                0,
                getString(R.string.upgrade_to_business_account),
                "",
                "",
                R.string.busines_account_unavailable,
                R.string.upgrade_to_business_account,
                -1,
                -1,
                false
        );

        activity.showErrorDialog(errorMessage);
    }

    /**
     * API 23 (M) and above opens ActSettings; older devices get ActSettingsLower.
     */
    public void openSettings() {
        Intent settingsIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsIntent = new Intent(activity, ActSettings.class);
        } else {
            settingsIntent = new Intent(activity, ActSettingsLower.class);
        }
        startActivity(settingsIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on settingsType, not on requestCode, so one handler covers both PIN request
        // codes the subclasses use (100 and 1124). Only RESULT_OK opens the target; cancellations
        // and other flow values do nothing.
        switch (settingsType) {
            case MyAccounts_settings:
                if (resultCode == Activity.RESULT_OK) {
                    Intent myAccountsIntent = new Intent(activity, ActAssociatedBankAccounts.class);
                    startActivity(myAccountsIntent);
                }
                break;
            case My_profile_settings:
                if (resultCode == Activity.RESULT_OK) {
                    Intent myProfileSettings = new Intent(activity, ActProfile.class);
                    startActivity(myProfileSettings);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity must already be attached here and must be an ActMyIpay; any other host fails
        // the cast with ClassCastException.
        app = (IPayApplication) getActivity().getApplication();
        activity = (ActMyIpay) getActivity();
        // Opens the accounts screen only on first creation, and only when the arguments carry the
        // no_cus_accounts key; only the key's presence is checked, not its value. Skipping this
        // when savedInstanceState is present keeps the screen from opening again after the
        // fragment is recreated.
        if (savedInstanceState == null && getArguments() != null && getArguments().containsKey("no_cus_accounts")) {
            Intent intent = new Intent(getActivity(), ActAccounts.class);
            intent.putExtra("no_cus_accounts", true);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_ipay, container, false);

        bindViews(view);
        setClickListeners();
        updateHeader();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These resources are resolved by name on every resume. The banner, invite button and
        // logout background therefore use whatever getResourceId returns at that moment, for
        // example after the user comes back from the theme screen.
        profileBackground.setImageResource(activity.getResourceId(activity, "drawable", "invite_banner"));
        inviteButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_outline_6dp_2dp")));
        inviteButton.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        logoutLayout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the superclass; no permission result is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {//getUserVisibleHint() to check visibility
        // Only delegates to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
