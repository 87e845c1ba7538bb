/*
 * Builds the home screen that ActHomeTabs hosts. onCreateView binds the views and fills the
 * header: name, avatar, business-account shortcut and a two-page tab pager. Each onResume reloads
 * the themed drawables, picks an onboarding banner through StatusDispatcher and shows or hides the
 * video verification prompt. Banner taps open onboarding, resubmission or account-linking screens;
 * the linking path first calls requestPinAuth, which sets pendingAction so that
 * onFingerprintResult or onActivityResult can open the associated accounts screen. The video
 * verification prompt calls two server endpoints and parses each reply with Gson, and each
 * fingerprint attempt generates a new AES key in the Android keystore.
 */
package app.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.v2.promotions.PromotionModel;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActHomeTabs;
import com.dorbetor.mobile.ui.common.ActPromotion;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.ekyc.ActDigitalBankAccount;
import com.dorbetor.mobile.ui.ekyc.ActFRGuide;
import com.dorbetor.mobile.ui.ekyc.ActUserProfileDetails;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;
import com.dorbetor.mobile.ui.settings.ActPin;
import com.dorbetor.mobile.ui.sme.ActMyBusiness;
import com.dorbetor.mobile.ui.sme.ActSelectAccountType;
import com.dorbetor.mobile.util.entity.RoundedImageView;

import account.AccountHelper;
import app.ui.alert.MessageType;
import app.network.ResponseListener;
import app.dialog.DialogCallback;
import app.dialog.PopupDialog;
import fingerprint.FingerprintCallback;
import fingerprint.FingerprintDialog;
import app.flow.FdFlowType;
import app.gift.PurchaseConfirmationDialog;
import api.RequestPriority;
import api.ResponseCode;
import app.gift.ui.PurchaseConfirmationFragment;
import navigation.ActivityRouter;
import navigation.ActivityTarget;
import home.HomeTabOne;
import home.HomeTabTwo;
import text.NameFormatter;

import onboarding.status.ActionType;
import onboarding.status.CustomerStatus;
import onboarding.status.DbaStatusResult;
import onboarding.status.RejectRemarkCallback;
import onboarding.status.StatusDispatcher;
import onboarding.status.StatusListener;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Home tab fragment of ActHomeTabs: shows the header, two swipeable home tabs, one status banner
 * chosen from the customer's onboarding state, and a video verification prompt. It is its own
 * fingerprint callback, so a successful biometric check comes back through onFingerprintResult.
 */
public class HomeFragment extends Fragment implements FingerprintCallback
{

    /**
     * Log tag used by the two network callbacks when they print the raw server reply.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * The flow to run after authentication succeeds. It is set in requestPinAuth and read both by
     * the fingerprint callback and by onActivityResult. Once set it stays set; only results of the
     * PIN requests 100 and 1124 are routed through the MyAccounts_settings branch.
     */
    FdFlowType pendingAction;


    /**
     * Hosts the two home tabs. updateGuestFlow sets its layout height to about three inches,
     * measured with the horizontal density, whenever a banner becomes visible.
     */
    ViewPager viewPager;
    /**
     * Linked to viewPager in setupTabs, so it follows the adapter's page count.
     */
    TabLayout tabIndicator;
    /**
     * Shown only when the stored business-account flag is "Y". Otherwise it is GONE and has no
     * click listener.
     */
    ImageView businessAccountIcon;
    /**
     * Hidden by "remind me later" or by a successful resubmission. onResume works out its
     * visibility again from the stored status.
     */
    private RelativeLayout vkycLayout;

    /**
     * Set in onCreateView by casting the host activity. Settings, the API client and the dialog
     * helpers are all reached through it, so no method here may run before onCreateView.
     */
    ActHomeTabs activity;
    RoundedImageView introFavImage;
    RoundedImageView profileImage;
    RoundedImageView dynamicImage;
    TextView userNameLabel;
    TextView extraLabel;
    ConstraintLayout dynamicButtonLayout;
    private LinearLayout headerLayout;

    ArrayList<PromotionModel> promotions = new ArrayList<>();

    /**
     * Banner container. updateGuestFlow hides it first, and only a matching state shows it again.
     */
    private RelativeLayout guestFlowBackground;
    /**
     * Click target of the banner. Its listener is replaced each time a banner state is chosen, so
     * a tap always follows the latest state.
     */
    private RelativeLayout guestFlowLayout;
    private TextView infoTitle;
    private TextView infoMessage;
    private ImageView infoIcon;

    /**
     * Fills the header from stored settings. A null customer name shows "Guest", and a null or
     * blank profile URL falls back to the bundled avatar. It ends by building the tabs, so it
     * needs bindViews to have run and activity to be set.
     */
    private void bindHeader()
    {
        if (this.activity.app.getSettings().getCustomerName() != null)
        {
            userNameLabel.setText(NameFormatter.format(this.activity.app.getSettings().getCustomerName()));
        }
        else
        {
            userNameLabel.setText("Guest");
        }

        // Trimming means a URL made only of spaces counts as missing. For example, "  " trims to
        // length 0 and the avatar drawable is used.
        if (this.activity.app.getSettings().getProfilePicUrl() != null && this.activity.app.getSettings().getProfilePicUrl().trim().length() > 0)
        {
            Glide.with(this.activity).load(this.activity.app.getSettings().getProfilePicUrl()).into(profileImage);
        }
        else
        {
            profileImage.setImageDrawable(this.activity.getDrawable(R.drawable.profile_avatar));
        }

        // equalsIgnoreCase with a literal receiver treats "y" like "Y", and a null flag like any
        // other value, which hides the icon.
        if("Y".equalsIgnoreCase(this.activity.app.getSettings().getBizAccountFlag()))
        {
            businessAccountIcon.setVisibility(View.VISIBLE);

            businessAccountIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The customer is read at click time, not bind time, so the checks below use
                    // whatever was stored most recently.
                    Customer customer = activity.app.getSettings().getCustomer();

                    // Both the eKYC and the KYC status must be "A". Any other value, null
                    // included, leads to the pending popup in the else branch.
                    if ("A".equalsIgnoreCase(customer.getEkycStatus()) && "A".equalsIgnoreCase(customer.getKycStatus()))
                    {
                        if(("Y".equalsIgnoreCase(customer.getHasBusinessAccount())))
                        {
                            // Business account status "I" opens the contact selector for a blocked
                            // account, and "S" shows a pending popup. Any other value, null
                            // included, opens ActMyBusiness.
                            if("I".equalsIgnoreCase(customer.getBusinessAccountStatus()))
                            {
                                activity.openContactMethodSelector("your_biz_acc_blocked");
                            }else if("S".equalsIgnoreCase(customer.getBusinessAccountStatus()))
                            {
                                PopupDialog.showOneButtonDialog(activity, null, getString(R.string.dba_pending_sme),
                                        getString(R.string.close),
                                        new DialogCallback()
                                        {
                                            @Override
                                            public void onButtonClick() { }
                                        });
                            }
                            else {
                                Intent intent = new Intent(activity, ActMyBusiness.class);
                                startActivity(intent);
                            }
                        }else{
                            // The customer has no business account yet, so the account type choice
                            // opens.
                            Intent intent = new Intent(activity, ActSelectAccountType.class);
                            startActivity(intent);
                        }
                    }
                    else
                    {

                        // Reached when either identity status is not "A". The popup has one close
                        // button and its callback does nothing.
                        PopupDialog.showOneButtonDialog(activity, null, getString(R.string.ekyc_pending_sme),
                                getString(R.string.close),
                                new DialogCallback()
                                {
                                    @Override
                                    public void onButtonClick() { }
                                });
                    }

                }
            });
        }
        else
        {
            businessAccountIcon.setVisibility(View.GONE);
        }

        // Tabs are set up here, so each call to bindHeader replaces the pager adapter.
        setupTabs();
    }

    /**
     * Opens the promotion screen at most twice per 24-hour window, only before a fixed cutoff and
     * only while the stored shown flag is false. The flag is set before the counting, so a second
     * call with the same stored state returns without showing anything.
     */
    private void showPromotionIfNeeded()
    {
        Calendar today = Calendar.getInstance();

        Calendar cal= Calendar.getInstance();
        // Calendar.set(year, month, day) changes only those fields and keeps the current time of
        // day, so the cutoff instant depends on the moment of the call. Calendar months start at
        // zero.
        cal.set(2023,2,1);
        if(today.before(cal))
        {
            if (!activity.app.getSettings().isPromotionShown())
            {
                activity.app.getSettings().setPromotionShown(true);

                // Current time in milliseconds, compared with the stored start of the window.
                long last_timestamp = System.currentTimeMillis();
                long lastchecked_timestamp = 0;

                // A failed read leaves 0, which the next check treats as a first check and so
                // starts a new window.
                try{lastchecked_timestamp = activity.app.getSettings().getLastPromotionCheckTime();}catch (Exception e){e.printStackTrace();}
                if(lastchecked_timestamp != 0)
                {
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. Example: a
                    // window that started 25 hours ago has the count reset and starts again now.
                    // One that started 3 hours ago keeps its count.
                    if (last_timestamp - lastchecked_timestamp > (24 * 60 * 60 * 1000))
                    {
                        activity.app.getSettings().resetPromotionCount();
                        activity.app.getSettings().updateLastPromotionCheckTime();
                    }
                }
                else{
                    //implies its 1st time check
                    activity.app.getSettings().resetPromotionCount();
                    activity.app.getSettings().updateLastPromotionCheckTime();
                }

                // Example: count 0 shows and becomes 1, count 1 shows and becomes 2, count 2 shows
                // nothing until the window resets.
                if(activity.app.getSettings().getPromotionCount() < 2)
                {

                    // The count goes up before the launch, so a failed start still uses up one of
                    // the two showings.
                    activity.app.getSettings().incrementPromotionCount();

                    Intent i = new Intent(activity, ActPromotion.class);
                    startActivity(i);

                }
            }
        }

    }

    /**
     * Shows the rejection reason in a confirmation dialog attached to the host. Cancelling starts
     * resubmitVkyc, and confirming does nothing.
     */
    private void showRejectReason(String reason)
    {
        final PurchaseConfirmationDialog dialog = PurchaseConfirmationDialog.newInstance(reason);
        dialog.attach(activity, new PurchaseConfirmationDialog.ConfirmationListener()
        {
            @Override
            public void onConfirm()
            {
            }

            @Override
            public void onCancel()
            {
                resubmitVkyc();
            }
        });
        // Uses the host's support fragment manager with the confirmation fragment's tag.
        dialog.show(getActivity().getSupportFragmentManager(), PurchaseConfirmationFragment.TAG);
    }

    /**
     * Picks the strongest configured check. A banking PIN comes first (request 1124), then
     * fingerprint on API 23 and above, and otherwise the plain PIN (request 100). With fingerprint
     * enabled but nothing enrolled, or below API 23, the plain PIN is shown.
     */
    private void requestPinAuth()
    {
        // Set before any branch, so the fingerprint callback and onActivityResult both see it
        // whichever check runs.
        pendingAction = FdFlowType.MyAccounts_settings;


        if (this.activity.app.getSettings().isBankingPinEnabled()) {
            Intent intent = new Intent(activity, ActPin.class);
            // The banking PIN branch uses security type 104 and request code 1124.
            // onActivityResult accepts both this code and 100.
            intent.putExtra("security_type", 104);
            intent.putExtra("pin_desc", getString(R.string.pin_desc_auth_settings_accounts));
            startActivityForResult(intent, 1124);
        } else if (this.activity.app.getSettings().isFingerprintEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasFingerprintEnrolled()) {
            // The result of this branch comes back through onFingerprintResult, not
            // onActivityResult.
            showFingerprintAuth();
        } else {
            Intent intent = new Intent(activity, ActPin.class);
            // The plain PIN request passes no description extra.
            intent.putExtra("security_type", 100);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Returns false without asking for USE_FINGERPRINT when it is not granted. The only caller
     * checks API 23 first, which the FingerprintManager lookup needs.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasFingerprintEnrolled()
    {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED)
        {
            FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
            return fingerprintManager.hasEnrolledFingerprints();
        }

        return false;
    }

    /**
     * Shows the banner matching the current user's state:
     * exploring as guest, submitting or resubmitting eKYC,
     * resubmitting or completing a digital bank account,
     * or linking a bank account.
     */
    private void updateGuestFlow()
    {
        // Screen metrics are read on each call. xdpi is pixels per inch across, so times 3 gives
        // about three inches. Example: xdpi 400 gives 1200 px.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pixelSize = Math.round((dm.xdpi) * 3);
        // Hiding first means that a resume with no matching state leaves no banner from an earlier
        // state.
        guestFlowBackground.setVisibility(View.GONE);

        // Guest mode is when the stored customer id equals the guest user id. A tap logs out,
        // which leads the guest toward registration.
        if(this.activity.app.getSettings().getCustomerId() == this.activity.app.getSettings().getGuestUserId())
        {
            //no userID, explore as guest
            guestFlowBackground.setVisibility(View.VISIBLE);
            viewPager.getLayoutParams().height = pixelSize;//calc 3 inch
            infoTitle.setText(getString(R.string.explore_as_guest));
            infoMessage.setText(getString(R.string.click_start_registration));
            guestFlowLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    activity.logout();
                }
            });
        }
        else
        {
            // Promotions are considered only for signed-in users, before the onboarding status is
            // worked out.
            showPromotionIfNeeded();

            Customer customer = this.activity.app.getSettings().getCustomer();
            // StatusDispatcher reports one result for the "login" context. The branches below are
            // checked in order, so the linked-bank prompt appears only when no onboarding action
            // applies.
            new StatusDispatcher(activity, customer, "login", new StatusListener()
            {
                @Override
                public void onStatus(DbaStatusResult result)
                {
                    // The eKYC has not been submitted. The tap opens the face-recognition guide as
                    // an existing user, with both account request flags set to "N".
                    if (ActionType.SUBMIT_EKYC.equals(result.getActionType()))
                    {
                        guestFlowBackground.setVisibility(View.VISIBLE);
                        viewPager.getLayoutParams().height = pixelSize;//calc 3 inch
                        infoTitle.setText(result.getTitle());
                        infoMessage.setText(result.getMessage());
                        guestFlowLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Intent intent = new Intent(activity, ActFRGuide.class);
                                intent.putExtra("username", activity.app.getSettings().getUserName());
                                intent.putExtra("redirectedFrom", "home");
                                intent.putExtra("isDbaRequested", "N");
                                intent.putExtra("isIbuDbaRequested", "N");
                                intent.putExtra("userstatus", "existing");
                                // "N" is sent in place of a null or empty profile picture, so the
                                // extra is never null.
                                intent.putExtra("profilePic", customer.getProfilePic() != null && !customer.getProfilePic().isEmpty() ?
                                        customer.getProfilePic() : "N");
                                intent.putExtra("firstActivity", ActivityTarget.ActFRGuide.getTargetClass().getName());
                                startActivity(intent);
                            }
                        });
                    }
                    else if (ActionType.RESUBMIT_EKYC.equals(result.getActionType()))
                    {
                        guestFlowBackground.setVisibility(View.VISIBLE);
                        viewPager.getLayoutParams().height = pixelSize;//calc 3 inch
                        infoTitle.setText(result.getTitle());
                        infoMessage.setText(result.getMessage());
                        guestFlowLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // The reject remarks are fetched on tap, and the intent is built
                                // only inside the callback, because the route depends on those
                                // remarks.
                                activity.fetchEkycRejectRemarks(new RejectRemarkCallback()
                                {
                                    @Override
                                    public void onRejectRemark(EkycRejectRemarkResponse response)
                                    {
                                        boolean isDbaRequested = "Y".equals(customer.isDbaRequested());
                                        boolean isIbuDbaRequested = "Y".equals(customer.isIbuDbaRequested());

                                        // The router builds a screen flow from the server remarks.
                                        // The first key of that flow picks the first screen, and
                                        // the whole flow is passed on as the ekycDynamicFlow
                                        // extra.
                                        ActivityRouter router = new ActivityRouter(response.getCustomerEkycRemarks());
                                        Class activityClass = ActivityRouter.getActivityClass(router.getFlow().firstKey());

                                        Intent intent = new Intent(activity, activityClass);
                                        intent.putExtra("username", customer.getUsername());
                                        intent.putExtra("firstName", customer.getFirstName());
                                        intent.putExtra("userstatus", "reject");
                                        intent.putExtra("redirectedFrom", !isDbaRequested ? "home" : "my_accounts");
                                        // The second put replaces the first, so redirectedFrom
                                        // depends on both request flags.
                                        intent.putExtra("redirectedFrom", (isDbaRequested || isIbuDbaRequested) ? "my_accounts" : "home");
                                        intent.putExtra("profilePic", customer.getProfilePic() != null && !customer.getProfilePic().isEmpty() ?
                                                customer.getProfilePic() : "N");

                                        // Request flags are passed on only for an existing
                                        // customer whose eKYC was rejected and who had asked for
                                        // an account. Example: DBA "Y" and IBU "N" sends
                                        // isDbaRequested Y, shouldFollowedByDbaResubmission Y,
                                        // isIbuDbaRequested N and
                                        // shouldFollowedByIbuDbaResubmission N.
                                        if (CustomerStatus.EXISTING_CUSTOMER_EKYC_REJECTED.equals(result.getCustomerStatus()) && (isDbaRequested || isIbuDbaRequested))
                                        {
                                            if (isDbaRequested)
                                            {
                                                intent.putExtra("isDbaRequested", "Y");
                                                intent.putExtra("shouldFollowedByDbaResubmission", "Y");
                                            } else
                                            {
                                                intent.putExtra("isDbaRequested", "N");
                                            }

                                            if (isIbuDbaRequested)
                                            {
                                                intent.putExtra("isIbuDbaRequested", "Y");
                                                intent.putExtra("shouldFollowedByIbuDbaResubmission", "Y");
                                            } else
                                            {
                                                intent.putExtra("isIbuDbaRequested", "N");
                                                intent.putExtra("shouldFollowedByIbuDbaResubmission", "N");
                                            }
                                        } else
                                        {
                                            // Every other status clears all four flags, so the
                                            // next screen treats this as an eKYC-only
                                            // resubmission.
                                            intent.putExtra("isDbaRequested", "N");
                                            intent.putExtra("isIbuDbaRequested", "N");
                                            intent.putExtra("shouldFollowedByDbaResubmission", "N");
                                            intent.putExtra("shouldFollowedByIbuDbaResubmission", "N");
                                        }

                                        intent.putExtra("ekycDynamicFlow", router.getFlow());
                                        // Any value other than "N", null included, turns on the
                                        // dynamic resubmission flow.
                                        intent.putExtra("isDynamicResubmissionFlow", "N".equals(response.getHasNewEkycProcessFollowed()) ? "N" : "Y");
                                        intent.putExtra("firstActivity", activityClass.getName());
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                    else if (ActionType.RESUBMIT_DBA.equals(result.getActionType()) || ActionType.RESUBMIT_IBU_DBA.equals(result.getActionType()))
                    {
                        // DBA and IBU DBA rejections share this banner. On tap, the target depends
                        // on whether the status is a new-customer or existing-customer rejection.
                        guestFlowBackground.setVisibility(View.VISIBLE);
                        viewPager.getLayoutParams().height = pixelSize;
                        infoTitle.setText(result.getTitle());
                        infoMessage.setText(result.getMessage());
                        guestFlowLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Intent intent;

                                // New customers go back to the account form with their stored
                                // address, employment and PEP answers as extras.
                                if (CustomerStatus.NEW_CUSTOMER_DBA_REJECTED.equals(result.getCustomerStatus()) || CustomerStatus.NEW_CUSTOMER_IBU_DBA_REJECTED.equals(result.getCustomerStatus()))
                                {
                                    intent = new Intent(activity, ActDigitalBankAccount.class);
                                    // Only the request flag that matches the rejected account is
                                    // set to "N". The other extra stays absent.
                                    if (CustomerStatus.NEW_CUSTOMER_DBA_REJECTED.equals(result.getCustomerStatus()))
                                    {
                                        intent.putExtra("isDbaRequested", "N");
                                    }

                                    if (CustomerStatus.NEW_CUSTOMER_IBU_DBA_REJECTED.equals(result.getCustomerStatus()))
                                    {
                                        intent.putExtra("isIbuDbaRequested", "N");
                                    }

                                    intent.putExtra("proofAddrStatus", customer.getProofAddrStatus());
                                    intent.putExtra("proofAddrStatusIbu", customer.getProofAddrStatusIbu());
                                    intent.putExtra("firstName", customer.getFirstName());
                                    intent.putExtra("employmentStatus", customer.getEmploymentStatus());
                                    intent.putExtra("employmentField", customer.getEmploymentField());
                                    intent.putExtra("employment", customer.getEmployment());
                                    intent.putExtra("unemploymentReason", customer.getUnemploymentReason());
                                    intent.putExtra("pepStatus", customer.getPepStatus());
                                    intent.putExtra("differentResAddr", customer.getDifferentResAddr());
                                    intent.putExtra("proofAddrImagePath", customer.getProofAddrImagePath());
                                    intent.putExtra("redirectedFrom", "my_accounts");
                                }
                                else if (CustomerStatus.EXISTING_CUSTOMER_DBA_REJECTED.equals(result.getCustomerStatus()) || CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_REJECTED.equals(result.getCustomerStatus()))
                                {
                                    // Existing customers go to profile details marked as a DBA
                                    // resubmission, with exactly one of the two request flags set
                                    // to "Y".
                                    intent = new Intent(activity, ActUserProfileDetails.class);
                                    intent.putExtra("isExistingCusDbaResubmit", "Y");
                                    if (CustomerStatus.EXISTING_CUSTOMER_DBA_REJECTED.equals(result.getCustomerStatus()))
                                    {
                                        intent.putExtra("isDbaRequested", "Y");
                                    } else
                                    {
                                        intent.putExtra("isDbaRequested", "N");
                                    }

                                    if (CustomerStatus.EXISTING_CUSTOMER_IBU_DBA_REJECTED.equals(result.getCustomerStatus()))
                                    {
                                        intent.putExtra("isIbuDbaRequested", "Y");
                                    } else
                                    {
                                        intent.putExtra("isIbuDbaRequested", "N");
                                    }

                                    intent.putExtra("redirectedFrom", "my_accounts");
                                }
                                else
                                {
                                    intent = null;
                                }

                                startActivity(intent);
                            }
                        });
                    }
                    else if (ActionType.COMPLETE_DBA.equals(result.getActionType()))
                    {
                        // Completing a DBA sends only the redirect source and one request flag,
                        // with no customer answers.
                        guestFlowBackground.setVisibility(View.VISIBLE);
                        viewPager.getLayoutParams().height = pixelSize;//calc 3 inch
                        infoTitle.setText(result.getTitle());
                        infoMessage.setText(result.getMessage());
                        guestFlowLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Intent intent = new Intent(activity, ActDigitalBankAccount.class);
                                intent.putExtra("redirectedFrom", "my_accounts");
                                intent.putExtra("isDbaRequested", "Y");
                                startActivity(intent);
                            }
                        });
                    }
                    else if (ActionType.COMPLETE_IBU_DBA.equals(result.getActionType()))
                    {
                        // Same as the DBA case, but it marks the IBU account as requested.
                        guestFlowBackground.setVisibility(View.VISIBLE);
                        viewPager.getLayoutParams().height = pixelSize;//calc 3 inch
                        infoTitle.setText(result.getTitle());
                        infoMessage.setText(result.getMessage());
                        guestFlowLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Intent intent = new Intent(activity, ActDigitalBankAccount.class);
                                intent.putExtra("redirectedFrom", "my_accounts");
                                intent.putExtra("isIbuDbaRequested", "Y");
                                startActivity(intent);
                            }
                        });
                    }
                    else if (!activity.app.getSettings().hasLinkedBankAccount())
                    {
                        // Logs the linked-account flag when this branch is taken.
                        Log.d(String.valueOf(activity.app.getSettings().hasLinkedBankAccount()), "onStatusMatched: ");

                        // Fallback banner for a signed-in user with nothing else pending and no
                        // linked bank account.
                        guestFlowBackground.setVisibility(View.VISIBLE);
                        viewPager.getLayoutParams().height = pixelSize;//calc 3 inch
                        infoTitle.setText(getString(R.string.no_bank_acc_linked));
                        infoMessage.setText(getString(R.string.click_associate_bank_acc));
                        guestFlowLayout.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Linking requires authentication first. After it succeeds,
                                // ActAssociatedBankAccounts opens from one of the two result
                                // paths.
                                requestPinAuth();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Builds a new keystore key, an AES/CBC/PKCS7 cipher bound to it and a fingerprint dialog
     * holding that cipher as its CryptoObject. Nothing happens when USE_FINGERPRINT is not
     * granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showFingerprintAuth()
    {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED)
        {


            // A new key is generated for each attempt under the same alias, with invalidation on
            // new enrollment turned on.
            KeyStore keystore = createKeyStoreKey("default_key", true);

            // Initialize a cipher
            Cipher cipher = null;
            try
            {
                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            }
            catch (NoSuchAlgorithmException | NoSuchPaddingException e)
            {
                // A missing transformation is not recoverable here, so it is raised as an
                // unchecked exception.
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }

            initCipher(cipher, "default_key", keystore);

            FingerprintDialog dialog = new FingerprintDialog();
            // This fragment receives the result, so onFingerprintResult runs with the
            // pendingAction set by requestPinAuth.
            dialog.setCallback(this);
            dialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
            // The dialog is shown with the framework fragment manager, not the support one used
            // for the reject reason dialog.
            dialog.show(getActivity().getFragmentManager(), "myFragment");
        }
    }

    /**
     * Loads the Android keystore, reads the key by alias and initialises the cipher for
     * encryption. It returns false when the key has been permanently invalidated and wraps every
     * other keystore or crypto failure in a RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private  boolean initCipher(Cipher cipher, String keyName, KeyStore keyStore)
    {

        try
        {
            // The Android keystore must be loaded, with a null parameter, before any entry can be
            // read.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            // The key needs user authentication, so this only prepares the cipher. It is used once
            // the fingerprint dialog has authenticated.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        }
        catch (KeyPermanentlyInvalidatedException e)
        {
            // Caught before InvalidKeyException, its superclass, as Java requires, so an
            // invalidated key returns false instead of throwing.
            return false;
        }
        catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e)
        {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Resolves every view from the frag_pay_main layout. The two VKYC listeners are field
     * initialisers, so they already exist when attached here.
     */
    private void bindViews(View view)
    {

        introFavImage = view.findViewById(R.id.introFav);
        viewPager = view.findViewById(R.id.viewPager);
        profileImage = view.findViewById(R.id.ivProfileView);
        userNameLabel = view.findViewById(R.id.lblUserName);
        headerLayout = view.findViewById(R.id.lytLine1);

        dynamicButtonLayout = view.findViewById(R.id.lytDynamicBtn);
        dynamicImage = view.findViewById(R.id.ivDynamic);
        extraLabel = view.findViewById(R.id.lblExtra);

        guestFlowBackground = view.findViewById(R.id.lytGuestFlowBg);
        guestFlowLayout = view.findViewById(R.id.lytGuestFlow);
        infoTitle = view.findViewById(R.id.tvInfoTitle);
        infoMessage = view.findViewById(R.id.tvInfoMsg);
        infoIcon = view.findViewById(R.id.icoInfo);

        businessAccountIcon = view.findViewById(R.id.ivBussinessAccount);
        tabIndicator = view.findViewById(R.id.indicator);

        vkycLayout = (RelativeLayout) view.findViewById(R.id.layout_vkyc);
        view.findViewById(R.id.vkyc_retake).setOnClickListener(retakeClickListener);
        view.findViewById(R.id.vkyc_remind_me_later).setOnClickListener(remindLaterClickListener);
    }

    /**
     * Returns a new home fragment.
     *
     * @return The new home fragment
     */
    public static HomeFragment newInstance()
    {
        // The arguments bundle stays empty, and nothing in this class reads it.
        final HomeFragment fragment = new HomeFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the stored resubmit request id and the device id to the VKYC resubmit endpoint and
     * shows progress until a reply arrives. On success it hides the prompt and stores the new
     * status locally.
     */
    public void resubmitVkyc()
    {
        final String requestId = this.activity.app.getSettings().getVkycResubmitRequestId();
        String deviceId = AccountHelper.getDeviceId(this.activity);
        this.activity.showProgress(true);
        final ActCommon baseActivity = this.activity;
        baseActivity.app.getApiClient(baseActivity).putVkycResubmit(null,
                requestId,
                deviceId,
                new ResponseListener()
                {
                    @Override
                    public void onResponse(String serverResponse, int httpResponseCode)
                    {
                        // The full server reply is logged before any parsing.
                        Log.d(TAG, "onRequestComplete | putvkycResubmit: " + serverResponse);
                        // Progress is dismissed before parsing, so every path below ends with the
                        // spinner hidden.
                        activity.showProgress(false);
                        // A 200 response can still carry an error body. It is thrown, like any
                        // exception while applying success, to the catch block, which reads the
                        // body as IpayError.
                        if (httpResponseCode == 200)
                        {
                            Gson gson = new Gson();
                            IpayResponseObject object = gson.fromJson(serverResponse, IpayResponseObject.class);
                            try
                            {
                                if (!ResponseCode.success.matches(object.getResponseCode()))
                                {
                                    throw new IllegalStateException(object.getResponseCode());
                                }
                                // Hidden right away, without waiting for the next onResume.
                                setVkycLayoutVisible(false);
                                Customer customer = activity.app.getSettings().getCustomer();
                                // "RS" does not match "R", so the next onResume keeps the prompt
                                // hidden. The customer is saved back so the change persists.
                                customer.setVkycStatus("RS");
                                activity.app.getSettings().setCustomer(customer);
                                activity.showMessage(getString(R.string.success), "Video verification resubmission successful", MessageType.SUCCESS, getString(R.string.close));
                            }
                            catch (Exception e)
                            {
                                // The error body is read from the responseObject member as
                                // IpayError. Code "504" shows the connection dialog with id 1012,
                                // and any other error shows the server's message or, when that is
                                // null, a generic server error.
                                IpayError errorObj = gson.fromJson(object.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(errorObj.getErrorCode()))
                                {
                                    activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                }
                                else if (errorObj.getErrorMessage() != null)
                                {
                                    activity.showMessage(getString(R.string.error), errorObj.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                }
                                else
                                {
                                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }
                        else
                        {
                            // Any HTTP status other than 200 shows the generic server error
                            // without reading the body.
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                }, RequestPriority.NORMAL);

    }

    /**
     * Acts only when finishCurrent is true, and requestChooseAccount is ignored. pendingAction is
     * always set here, since showFingerprintAuth is reached only through requestPinAuth.
     */
    @Override
    public void onFingerprintResult(boolean finishCurrent, boolean requestChooseAccount)
    {
        if (finishCurrent)
        {
            switch (pendingAction)
            {
                case MyAccounts_settings:
                {
                    // Same screen and extras as the PIN result path in onActivityResult, so both
                    // kinds of authentication lead to the same place.
                    Intent intent = new Intent(this.activity, ActAssociatedBankAccounts.class);
                    intent.putExtra("no_cus_accounts", true);
                    intent.putExtra("fromBanner", true);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The superclass is called first. The rest runs inside a try block so that a failure while
        // handling a result does not escape.
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // Once the account flow has been requested, results of the PIN requests 100 and 1124
            // are routed here. Only RESULT_OK opens the associated accounts screen.
            if(pendingAction == FdFlowType.MyAccounts_settings && (requestCode == 100 || requestCode == 1124))
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    Intent intent = new Intent(this.activity, ActAssociatedBankAccounts.class);
                    intent.putExtra("no_cus_accounts", true);
                    intent.putExtra("fromBanner", true);
                    startActivity(intent);
                }
            }
            else
            {


                // For request 1116, only RESULT_OK hides the banner. Other results leave it as it
                // is.
                if (requestCode == 1116) {
                    if (resultCode == Activity.RESULT_OK) {
                        guestFlowBackground.setVisibility(View.GONE);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An exception during handling still hides the banner for request 1116, so this path
            // acts as RESULT_OK would.
            if (requestCode == 1116)
            {
                guestFlowBackground.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast needs ActHomeTabs as host. It comes first because bindHeader reads settings
        // through activity.
        activity = (ActHomeTabs)getActivity();
        View rootView = inflater.inflate(R.layout.frag_pay_main, container, false);
        // Views must be bound before bindHeader fills them and builds the tabs.
        bindViews(rootView);
        bindHeader();

		return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Drawables are looked up by name through the host on each resume, so the host's current
        // resource choice applies.
        infoIcon.setImageResource(activity.getResourceId(activity, "drawable", "ico_info"));
        headerLayout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_header")));
        businessAccountIcon.setImageResource(activity.getResourceId(activity, "drawable", "ic_sme"));

        // The banner is rebuilt on every resume, which also reruns the promotion check for
        // signed-in users.
        updateGuestFlow();

        Customer customer = this.activity.app.getSettings().getCustomer();
        // The video verification prompt appears only for status "R". A null status hides it.
        setVkycLayoutVisible(customer != null && "R".equalsIgnoreCase(customer.getVkycStatus()));

    }

    /**
     * Gets the Android keystore, then generates an AES key under the given alias for CBC with
     * PKCS7 padding, replacing any earlier key with that alias. It returns the keystore for
     * initCipher. Any provider or parameter failure becomes a RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public KeyStore createKeyStoreKey(String key, boolean invalidation)
    {

        KeyStore keyStore;
        KeyGenerator keyGenerator;

        try
        {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        catch (KeyStoreException e)
        {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        try
        {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        }

        catch (NoSuchAlgorithmException | NoSuchProviderException e)
        {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }

        try
        {
            // The keystore is loaded before key generation, as the Android keystore requires.
            keyStore.load(null);

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(key,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available from API level 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // When invalidation is true, enrolling a new fingerprint makes the key unusable,
                // and initCipher then returns false.
                builder.setInvalidatedByBiometricEnrollment(invalidation);
            }

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            return  keyStore;
        }
        catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc)
        {
            throw new RuntimeException(exc);
        }
    }

    ///
    ///     VKYC
    ///

    private View.OnClickListener retakeClickListener = new View.OnClickListener()
    {
        // Retake first fetches the rejection reason. Cancelling the dialog that shows it starts
        // the resubmission.
        @Override
        public void onClick(View v)
        {
            fetchVkycRejectReason();
        }
    };

    /**
     * Hides the prompt only until the next onResume, which shows it again while the stored status
     * is still "R".
     */
    private View.OnClickListener remindLaterClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setVkycLayoutVisible(false);
        }
    };

    /**
     * Sends the stored reject-reason request id and the device id. On a 200 reply it shows the
     * reason dialog, and otherwise it uses the same error handling as resubmitVkyc.
     */
    public void fetchVkycRejectReason()
    {
        final String requestId = this.activity.app.getSettings().getVkycRejectReasonRequestId();
        String deviceId = AccountHelper.getDeviceId(this.activity);
        this.activity.showProgress(true);
        final ActCommon baseActivity = this.activity;
        baseActivity.app.getApiClient(baseActivity).getVkycRejectReason(null,
                requestId,
                deviceId,
                new ResponseListener()
                {
                    @Override
                    public void onResponse(String serverResponse, int httpResponseCode)
                    {
                        Log.d(TAG, "onRequestComplete | getVkycRejectReason: " + serverResponse);
                        activity.showProgress(false);
                        if (httpResponseCode == 200)
                        {
                            Gson gson = new Gson();
                            IpayResponseObject object = gson.fromJson(serverResponse, IpayResponseObject.class);
                            try
                            {
                                // A missing "reason" member makes get return null, so getAsString
                                // throws and the reply is handled as an error body.
                                String reason = object.getResponseObject().get("reason").getAsString();
                                showRejectReason(reason);
                            }
                            catch (Exception e)
                            {
                                IpayError errorObj = gson.fromJson(object.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(errorObj.getErrorCode()))
                                {
                                    activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                }
                                else if (errorObj.getErrorMessage() != null)
                                {
                                    activity.showMessage(getString(R.string.error), errorObj.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                }
                                else
                                {
                                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }
                        else
                        {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                }
        );
    }

    public void setupTabs()
    {
        // The child fragment manager ties the tab fragments to this fragment's lifecycle. A new
        // adapter is built on every call.
        HomeTabsAdapter adapter = new HomeTabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Links the indicator to the pager after the adapter is set, so its tabs match the
        // adapter's pages.
        tabIndicator.setupWithViewPager(viewPager);
    }

    /**
     * Takes a boxed Boolean, which is unboxed in the condition.
     */
    private void setVkycLayoutVisible(Boolean isVisible)
    {
        vkycLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        // Only calls the superclass.
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only calls the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Serves the two home tabs. FragmentStatePagerAdapter can destroy off-screen pages and keep
     * their saved state.
     */
    private class HomeTabsAdapter extends FragmentStatePagerAdapter {

        /**
         * Must stay equal to the number of cases in getItem. Positions 0 and 1 are the only ones
         * the pager requests.
         */
        private int pageCount = 2;

        public HomeTabsAdapter(FragmentManager fm) {
            super(fm);


        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return HomeTabOne.newInstance();
                case 1:
                    return HomeTabTwo.newInstance();
                default:
                    // Not reached while pageCount is 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }


}
