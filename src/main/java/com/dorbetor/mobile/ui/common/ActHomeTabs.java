/*
 * Runs the signed-in main screen: a five-page ViewPager tied to a TabLayout, a notification badge
 * in the action bar, and many public launchers that fragments and layout clicks call to open other
 * screens. onCreate binds the views and then picks a route: straight to showHome, or first through
 * device registration, payment sources, an optional bank-account lookup or an eKYC alert, with
 * some of these ending in showHome. showHome starts the feature-flag request, whose response loads
 * the dynamic icon and only then builds the pager and its tabs through setupViewPager. The
 * launchers share two kinds of state: the features list, where null means no flags were loaded and
 * the screen opens directly, and the static IpayFeature2 entries that loadFeatures updates. The
 * selected page index drives the toolbar icons, the badge and the back key, and many actions
 * compare the user id against the try-me user id to block or skip work for that account.
 */
package com.dorbetor.mobile.ui.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.dynamicui.DynamicIcon;
import com.dorbetor.mobile.models.ekyc.AppAlertResponse;
import com.dorbetor.mobile.models.ekyc.BankAccAvailabilityRequest;
import com.dorbetor.mobile.models.ekyc.BankAccAvailabilityResponse;
import com.dorbetor.mobile.models.feedback.CustomerFeedbackRequest;
import com.dorbetor.mobile.models.features.IpayFeature;
import com.dorbetor.mobile.models.guided_walkthrough.GuidedWalkThroughFeature;
import com.dorbetor.mobile.models.notification.CustomerFeedbackNotification;
import com.dorbetor.mobile.models.notification.NotificationCount;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.profile.RegisterAppVersionRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bank.m_banking.ActLolcAccounts;
import com.dorbetor.mobile.ui.beacon.ActBeacon;
import com.dorbetor.mobile.ui.bill_split.ActFenroTec;
import com.dorbetor.mobile.ui.booking.ActService;
import com.dorbetor.mobile.ui.corona.ActCoronaStat;
import com.dorbetor.mobile.ui.crib.ActCrib;
import com.dorbetor.mobile.ui.echanneling.ActEChannelingMain;
import com.dorbetor.mobile.ui.ekyc.ActDigitalBankAccount;
import com.dorbetor.mobile.ui.ekyc.ActFRGuide;
import com.dorbetor.mobile.ui.favourite.ActMyFavourites;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment;
import com.dorbetor.mobile.ui.gift.GiftsActivity;
import com.dorbetor.mobile.ui.insurance.ActInsuranceMain;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.merchant.ActNearbyMerchant;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.my_bills.ActMyBills;
import com.dorbetor.mobile.ui.notifications.ActNotification;
import com.dorbetor.mobile.ui.profile.ActAssociatedBankAccounts;
import com.dorbetor.mobile.ui.profile.ActQR;
import com.dorbetor.mobile.ui.qrscanner.FullScannerFragmentActivity;
import com.dorbetor.mobile.ui.settings.ActSettingCommon;
import com.dorbetor.mobile.ui.share.ActShare;
import com.dorbetor.mobile.ui.utility.ActReloads;
import com.dorbetor.mobile.ui.utility.ActUtilityMain;

import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;

import app.ui.alert.MessageType;
import app.ui.alert.SessionState;

import api.RequestPriority;
import api.ResponseCode;

import app.expense.ExpenseTabsFragment;
import app.history.HistoryFragment;
import app.home.HomeFragment;
import app.home.PinSettingsFragment;
import app.home.SecuritySettingsFragment;
import app.network.ResponseListener;
import app.payment.feature.IpayFeature2;
import app.qr.DeviceRegisterCallback;
import account.AccountHelper;
import navigation.ActivityTarget;
import onboarding.status.AppAlertCallback;
import app.ui.ads.AdListFragment;
import home.NotifChangeListener;
import intro.IntroListener;
import intro.IntroView;
import intro.UiEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Registered as its own page-change listener in setupTabsAndRoute, so onPageSelected runs on every
 * page change and keeps the toolbar icons in step with the visible page.
 */
public class ActHomeTabs extends ActCommon implements ViewPager.OnPageChangeListener, UiEventListener.Callback {

    /**
     * The six view fields are filled only by bindViews, which onCreate calls before any other
     * setup, so methods that touch them must not run earlier.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView tvNotificationCount;
    public ImageView ivActionBarLeft;
    public ImageView ivHomeBarRight;
    public ImageView ivHitoryFilter;
    /**
     * True only when the launching intent carries "upgrade2_ekyc" equal to "Y"; it keeps
     * setupTabsAndRoute off the direct home route and makes loadPaymentSources show the eKYC alert
     * rather than deciding home itself.
     */
    private boolean isUpgradeEkyc;
    /**
     * Taken from settings once in onCreate and not refreshed later; checkBankAccounts,
     * loadPaymentSources and showAppAlert read its NIC, name and profile picture from this copy.
     */
    private Customer customer;

    /**
     * Assigned only in loadIntroGuide when at least one walkthrough step is visible; the intro
     * skip and finish handlers hide it through this field.
     */
    RelativeLayout mockLayout;
    /**
     * Optional listener told after every notification-count response, whether it succeeded or not;
     * it is null-checked before use.
     */
    public NotifChangeListener tabRefresher;
    /**
     * Set only when the dynamic-icon request returns 200 with a success code; on any failure it
     * keeps its earlier value, which starts as null.
     */
    public DynamicIcon dynamicIcon;

    /**
     * Ensures a device hash exists before payment sources load: with no hash the device registers
     * first and the load runs in the callback, otherwise it runs at once. The try-me account skips
     * the load on both paths.
     */
    private void refreshPaymentSourcesIfChanged() {
        String key = app.getSettings().getDeviceHash();
        if (key == null) {
            registerDevice(new DeviceRegisterCallback() {
                @Override
                public void onRegistered() {
                    if (app.getSettings().getUserId() != app.getSettings().getTryMeUserId())
                        loadPaymentSources();
                }
            });
            // Returns here so the load runs only once, from the registration callback, and not
            // also from the line below.
            return;
        }
        if (app.getSettings().getUserId() != app.getSettings().getTryMeUserId())
            loadPaymentSources();
    }

    /**
     * Looks up the views used by the rest of the activity; onCreate calls it before
     * setupNotificationClick and setupTabsAndRoute, which both use these fields.
     */
    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tvNotificationCount = (TextView) findViewById(R.id.tvNotificationCount);
        ivActionBarLeft = (ImageView) findViewById(R.id.ivActionBarLeft);
        ivHomeBarRight = (ImageView) findViewById(R.id.ivHomeBarRight);
        ivHitoryFilter = (ImageView) findViewById(R.id.ivHitoryFilter);
    }

    /**
     * Starts the two home requests and marks the session active. Both requests are asynchronous,
     * so onHomeLoaded runs before either answer arrives, and the pager only appears later when the
     * feature and icon responses have come back.
     */
    private void loadHome() {
        loadFeatures(true);
        loadIntroGuide();
        onHomeLoaded();
    }

    /**
     * The bell on the right of the action bar opens the full notification list, unlike
     * openPaymentRequests, which opens the same screen filtered to payment requests.
     */
    private void setupNotificationClick() {
        ivHomeBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActHomeTabs.this, ActNotification.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fallback target for checkBankAccounts when the server reports availability but returns no
     * accounts or drafts; the flag extra is sent as "N".
     */
    private void openDigitalBankAccount() {
        Intent intent = new Intent(ActHomeTabs.this, ActDigitalBankAccount.class);
        intent.putExtra("isDbaRequested", "N");
        startActivity(intent);
    }

    /**
     * Posts free-text feedback and keeps the dialog open unless the server answers with a success
     * code, so the user can retry after an error. The URL is built by joining the server URL, user
     * id and feedback path.
     */
    private void submitFeedback(Dialog feedbackDialog, String comment) {
        CustomerFeedbackRequest request = new CustomerFeedbackRequest();
        request.setFeedbackValue(comment);
        String token = app.getSettings().getServerUrl() + app.getSettings().getUserId() + app.getSettings().getFeedbackPath();
        String key = AccountHelper.getSettingValue(ActHomeTabs.this);
        showProgress(true);
        app.getApiClient(ActHomeTabs.this).post(request, token, key, new ResponseListener() {
            @Override
            public void onResponse(String payload, int code) {
                showProgress(false);
                // Any of 200, 201 or 202 counts as delivered, and the body is then parsed as a
                // response object; every other HTTP code shows the generic server error.
                if (code == 200 || code == 201 || code == 202) {
                    Gson gson = new Gson();
                    IpayResponseObject res = gson.fromJson(payload, IpayResponseObject.class);
                    if (ResponseCode.success.matches(res.getResponseCode())) {
                        // The dialog is dismissed through runOnUiThread, so this works whatever
                        // thread delivers the response.
                        ActHomeTabs.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                feedbackDialog.dismiss();
                            }
                        });
                        showMessage(getString(R.string.success), getString(R.string.feedback_success), MessageType.SUCCESS, getString(R.string.err_continue));
                    } else {
                        // On a non-success code the nested response object is read as an error:
                        // error code "504" shows the connection dialog, a server message is shown
                        // as given, and when there is no message the generic server error is
                        // shown.
                        IpayError ipayError = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null)
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        else
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Null until loadFeatures parses a non-empty list, and set back to null when the list is
     * empty; the launchers run their flag checks only when this is non-null.
     */
    ArrayList<IpayFeature> features;
    public IpayFeature2 featureFlags;

    /**
     * Wires tabs to the pager and chooses the startup route; it runs once from onCreate after
     * bindViews.
     */
    private void setupTabsAndRoute() {
        viewPager.addOnPageChangeListener(this);
        // The pager has no adapter yet; TabLayout follows later adapter changes after this call,
        // so tabs appear when setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        // The badge stays hidden until a notification count is known and the home page is
        // selected.
        tvNotificationCount.setVisibility(View.GONE);

        screenTracker.track(ActHomeTabs.this);

        // Home loads directly only when no eKYC upgrade is requested, eKYC is complete and
        // real-time is enabled. For example, a complete eKYC with real-time off goes through
        // payment sources, which may show home, a bank-account screen or an alert.
        boolean isEkycComplete = app.getSettings().isEkycComplete();
        if (!isUpgradeEkyc && isEkycComplete && app.getSettings().isRealTimeEnabled()) {
            showHome();
        } else
            refreshPaymentSourcesIfChanged();

        // The try-me account skips payment sources, so on the non-direct route it would never
        // reach showHome; loading features here still builds the pager through loadDynamicIcon.
        if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId())
            loadFeatures(true);

        // A caller can ask for the booking screen on top of home by passing "openBooking" as "Y";
        // the booking screen receives "afterPayment" as "Y".
        if (getIntent().hasExtra("openBooking") && getIntent().getStringExtra("openBooking").equals("Y")) {
            Intent bookIntent = new Intent(ActHomeTabs.this, ActService.class);
            bookIntent.putExtra("afterPayment", "Y");
            startActivity(bookIntent);
        }
    }

    /**
     * Gives each of the five tabs its custom title and icon view; the indices must match the page
     * order in setupViewPager. It requires the tabs to exist already, which they do only after the
     * adapter is set.
     */
    private void addTabs() {
        addTab(0, getResources().getString(R.string.insights), R.drawable.tab_favourite);
        addTab(1, getResources().getString(R.string.tab_history), R.drawable.tab_history);
        addTab(2, getResources().getString(R.string.tab_home), R.drawable.tab_home);
        addTab(3, getResources().getString(R.string.deals), R.drawable.tab_dealz);
        addTab(4, getResources().getString(R.string.more), R.drawable.tab_more_ic);

        // The tab bar becomes visible only once the custom views are in place.
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaced with a new adapter on every setupViewPager call, so onPageSelected reads fragments
     * from the adapter that was set last.
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * Holds the same fragment instances in page order. It is cleared and refilled on each
     * setupViewPager call, so it never holds more than five entries.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the page the user is on. It holds the default 0 until onPageSelected first runs;
     * onBackPressed, onUpdate and loadNotificationCount compare it with 2, the home page.
     */
    private int selectedTab;

    /**
     * Marks the session active, then builds the five pages in a fixed order: insights, history,
     * home, deals, more. addTabs relies on the same indices 0 to 4. Any change to this list must
     * be matched there, in onPageSelected, and in onBackPressed, all of which treat index 2 as home and 1 as
     * history.
     */
    private void setupViewPager() {

        // The session is marked active before any page is created, so the fragments see an active
        // session when they start.
        app.getSettings().setSessionState(SessionState.Active.name());

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Clearing first keeps a repeated call from leaving old fragments in the list ahead of the
        // new ones.
        fragments.clear();
        fragments.add(ExpenseTabsFragment.newInstance());
        fragments.add(HistoryFragment.newInstance());
        fragments.add(HomeFragment.newInstance());
        fragments.add(AdListFragment.newInstance());

        // The last page depends on the platform: from API 23 the security settings page is used,
        // and below that the PIN settings page.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fragments.add(SecuritySettingsFragment.newInstance());
        } else
            fragments.add(PinSettingsFragment.newInstance());

        for (Fragment fragment : fragments) {
            pagerAdapter.addFragment(fragment);
        }

        // Order matters: the adapter is set, page 2 (home) is selected, and only then does addTabs
        // run, because getTabAt needs the tabs that the adapter change creates.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(2);
        pagerAdapter.notifyDataSetChanged();
        addTabs();
    }

    HistoryFragment historyController;

    /**
     * Refreshes the content of the page just shown and sets which toolbar icons are visible. Page
     * 2 shows the bell and badge, page 1 shows the history filter, and every other index hides all
     * three.
     */
    @Override
    public void onPageSelected(int position) {
        Log.d("SELECT", String.valueOf(position));
        selectedTab = position;
        // The fragment comes straight from the adapter list, so the instanceof checks match the
        // page order built in setupViewPager.
        Fragment currentFragment = pagerAdapter.getItem(position);
        if (currentFragment instanceof ExpenseTabsFragment) {
            ((ExpenseTabsFragment) currentFragment).refreshCurrent();
        } else if (currentFragment instanceof HistoryFragment) {
            ((HistoryFragment) currentFragment).setPaused(true);
            ((HistoryFragment) currentFragment).reloadTransactions();
        } else if (currentFragment instanceof AdListFragment) {
            ((AdListFragment) currentFragment).loadAds();
        }
        // On home the badge shows the stored count only when it is above 0. A failure reading the
        // count is treated as 0, which hides the badge.
        if (position == 2) {
            ivHomeBarRight.setVisibility(View.VISIBLE);
            int notificationCount = 0;
            try {
                notificationCount = app.getSettings().getNewNotificationCount();
            } catch (Exception e) {
            }
            if (notificationCount > 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText(String.valueOf(app.getSettings().getNewNotificationCount()));
            } else {
                tvNotificationCount.setVisibility(View.GONE);
            }
            ivHitoryFilter.setVisibility(View.GONE);
        } else if (position == 1) {
            ivHitoryFilter.setVisibility(View.VISIBLE);
            ivHomeBarRight.setVisibility(View.GONE);
            tvNotificationCount.setVisibility(View.GONE);
            // For the try-me account the history reload is skipped; for other users any exception
            // from the reload is only logged, so a page change does not stop there.
            if (app.getSettings().getUserId() != app.getSettings().getTryMeUserId()) {
                try {
                    historyController.reloadTransactions();
                } catch (Exception e) {
                    Log.d("HISTORY", e.getMessage());
                }
            }

        } else if (position == 0) {
            ivHomeBarRight.setVisibility(View.GONE);
            ivHitoryFilter.setVisibility(View.GONE);
            tvNotificationCount.setVisibility(View.GONE);
        } else if (position == 3) {
            ivHomeBarRight.setVisibility(View.GONE);
            ivHitoryFilter.setVisibility(View.GONE);
            tvNotificationCount.setVisibility(View.GONE);
        } else {
            ivHomeBarRight.setVisibility(View.GONE);
            ivHitoryFilter.setVisibility(View.GONE);
            tvNotificationCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Logs each scroll step only; nothing else depends on scroll position.
        Log.d("SCROLL", position + "-" + positionOffset + positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onViewEvent(View view, int position, boolean selected) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up the screen in a fixed order: layout, cached customer, upgrade flag, notification
     * permission, views, click handlers, and then the route chosen in setupTabsAndRoute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_tabs);
        customer = app.getSettings().getCustomer();
        // getValidStringExtra is used here and in loadPaymentSources, and only an exact "Y"
        // enables the upgrade path.
        isUpgradeEkyc = "Y".equals(getValidStringExtra(getIntent(), "upgrade2_ekyc"));

        // From Android 13 posting notifications needs a runtime grant, so it is requested with
        // code 0. onRequestPermissionsResult only handles code 1, so the answer to this request is
        // not acted on here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        0);
            }
        }


        bindViews();
        setupNotificationClick();
        setupTabsAndRoute();

        // The app version is registered for signed-in users whose stored registered version
        // differs from the string in the code. registerAppVersion stores that string in its
        // callback, so once a response arrives the request is not sent again on later launches.
        if (app.getSettings().getUserId() != app.getSettings().getTryMeUserId()) {
            String app_version = app.getSettings().getRegisteredAppVersion();
            if (!"4.2.1".equalsIgnoreCase(app_version)) {
                registerAppVersion();
            }
        }
    }

    /**
     * Opens a camera-based screen, first asking for camera permission with request code 1 when it
     * is not granted; onRequestPermissionsResult then starts the remembered target if the grant
     * succeeds.
     */
    public void startActivityIfCameraPermitted(Class<?> intendedActivity){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            pendingCameraTarget = intendedActivity;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1
            );
        }else{
            startActivity(new Intent(this, intendedActivity));
        }
    }

    /**
     * Holds only the latest target asked for, so a second request before the user answers replaces
     * the first.
     */
    private Class<?> pendingCameraTarget;

    /**
     * Handles only request code 1, the camera request. An empty result array, as when the prompt
     * is cancelled, is treated like a denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        if(requestCode == 1){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingCameraTarget != null) {
                    startActivity(new Intent(this, pendingCameraTarget));
                }
            } else {
                // Permission denied
                Toast.makeText(this,
                        "Please grant camera_blue permission to use the QR Scanner",
                        Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Runs on every return to this screen, so the badge count is fetched again each time. A
     * pending feedback request from the server is shown here, and openFeedbackPopup clears it
     * first so it is not shown a second time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (app.getSettings().getUserId() != app.getSettings().getTryMeUserId()) {
            loadNotificationCount();
            //check for customer feedback
            CustomerFeedbackNotification feedbackRequest = app.getSettings().getFeedbackNotification();
            if (feedbackRequest != null) {
                openFeedbackPopup(feedbackRequest);
            }
        }
    }

    /**
     * The try-me account gets the sign-in prompt (dialog id 1019) in place of the scanner; other
     * users have the tap logged and go through the camera permission check.
     */
    public void loadQrScanner(View view) {
        if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        } else {
            logSelectContent("frag_payment", "qr_scanner", "button");
            startActivityIfCameraPermitted(FullScannerFragmentActivity.class);
        }

    }

    /**
     * Shows the shared launcher pattern: when flags are loaded and this feature is off, the
     * server's message is shown as coming soon; when flags are missing, or any exception is
     * thrown, the screen opens anyway.
     */
    public void openReloads() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_RELOAD.isEnabled()) {
                    showMessage(getString(R.string.reloads), IpayFeature2.IPAY_RELOAD.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActReloads.class));
                }
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActReloads.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActReloads.class));
        }
    }

    /**
     * Both the normal path and the exception path open the notification screen with
     * "showOnlyPaymentRequests" set to true, so the result is the same either way.
     */
    public void openPaymentRequests() {
        try {
            {
                Intent intent = new Intent(this, ActNotification.class);
                intent.putExtra("showOnlyPaymentRequests", true);
                startActivity(intent);
            }
        } catch (Exception e) {
            Intent intent = new Intent(this, ActNotification.class);
            intent.putExtra("showOnlyPaymentRequests", true);
            startActivity(intent);
        }
    }

    public void openMyBills() {
        startActivity(new Intent(ActHomeTabs.this, ActMyBills.class));
    }

    /**
     * The tap is logged before the flag check, so it is recorded even when the feature is off.
     */
    public void openBillPayment() {
        logSelectContent("frag_payment", "bill_payment", "button");
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_PAY_BILL.isEnabled()) {
                    showMessage(getString(R.string.bill_payment), IpayFeature2.IPAY_PAY_BILL.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActUtilityMain.class));
                }
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActUtilityMain.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActUtilityMain.class));
        }
    }

    /**
     * Gated only by the try-me check; no feature flag is consulted for scheduled payments.
     */
    public void openSchedulePayment() {
        if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
        } else {
            startActivity(new Intent(ActHomeTabs.this, ActSchedulePayment.class));
        }
    }

    public void openSearchPay() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_SEARCH_PAY.isEnabled()) {
                    showMessage(getString(R.string.search_pay), IpayFeature2.IPAY_SEARCH_PAY.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActNearbyMerchant.class));
                }
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActNearbyMerchant.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActNearbyMerchant.class));
        }
    }

    /**
     * The same flag pattern as openReloads; every path picks the payment screen by platform level
     * (the upper screen from API 23, the lower one below it) and sends the fund-transfer payee
     * type.
     */
    public void openSendMoney() {
        logSelectContent("frag_payment", "fund_transfer", "button");
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_SEND_MONEY.isEnabled()) {
                    showMessage(getString(R.string.send_money), IpayFeature2.IPAY_SEND_MONEY.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(ActHomeTabs.this, ActPaymentUpper.class);
                    } else {
                        intent = new Intent(ActHomeTabs.this, ActPaymentLower.class);
                    }
                    intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                    startActivity(intent);
                }
            } else {
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(ActHomeTabs.this, ActPaymentUpper.class);
                } else {
                    intent = new Intent(ActHomeTabs.this, ActPaymentLower.class);
                }
                intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                startActivity(intent);
            }
        } catch (Exception e) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(ActHomeTabs.this, ActPaymentUpper.class);
            } else {
                intent = new Intent(ActHomeTabs.this, ActPaymentLower.class);
            }
            intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
            startActivity(intent);
        }
    }

    public void openInsurance() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_INSURANCE.isEnabled()) {
                    showMessage(getString(R.string.insurance), IpayFeature2.IPAY_INSURANCE.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActInsuranceMain.class));
                }
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActInsuranceMain.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActInsuranceMain.class));
        }
    }

    /**
     * The flag check runs first and returns early, so a disabled feature shows its message even to
     * the try-me account; only when the feature is on or unknown does the try-me prompt (id 1023)
     * apply. An exception opens the booking screen directly.
     */
    public void openBookingServices() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_APPOINTMENT.isEnabled()) {
                    showMessage(getString(R.string.booking_services), IpayFeature2.IPAY_APPOINTMENT.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                    return;
                }
            }
            if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
                showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActService.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActService.class));
        }
    }

    /**
     * Gated by the merchant-product payment flag with the same order as openBookingServices:
     * disabled message first, then the try-me prompt, then the market screen.
     */
    public void openMarket() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_MER_PROD_PAYMENT.isEnabled()) {
                    showMessage(getString(R.string.market), IpayFeature2.IPAY_MER_PROD_PAYMENT.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                    return;
                }
            }
            if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
                showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActMarketPlace.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActMarketPlace.class));
        }
    }

    /**
     * Gated by the IPAY_REAL_TIME flag, the same feature code whose setting setupTabsAndRoute
     * reads from settings to choose the direct home route.
     */
    public void openLolcFinance() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_REAL_TIME.isEnabled()) {
                    showMessage(getString(R.string.lolc_finance), IpayFeature2.IPAY_REAL_TIME.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActLolcAccounts.class));
                }
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActLolcAccounts.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActLolcAccounts.class));
        }
    }

    /**
     * The try-me prompt (id 1019) comes before the flag check here, so the try-me account sees
     * only the sign-in prompt whatever the flag says.
     */
    public void openGifts() {
        if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        } else {
            try {
                if (features != null) {
                    if (!IpayFeature2.IPAY_GIFT_VOUCHER.isEnabled()) {
                        showMessage(getString(R.string.loan), IpayFeature2.IPAY_GIFT_VOUCHER.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                    } else {
                        startActivity(new Intent(ActHomeTabs.this, GiftsActivity.class));
                    }
                } else {
                    startActivity(new Intent(ActHomeTabs.this, GiftsActivity.class));
                }
            } catch (Exception e) {
                startActivity(new Intent(ActHomeTabs.this, GiftsActivity.class));
            }
        }
    }

    public void openEChanneling() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_ECHANNELLING.isEnabled()) {
                    showMessage(getString(R.string.echannel_title), IpayFeature2.IPAY_ECHANNELLING.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActEChannelingMain.class));
                }
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActEChannelingMain.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActEChannelingMain.class));
        }
    }

    /**
     * Same order as openBookingServices: the disabled-feature message first, then the try-me
     * prompt (id 1023), then the report screen.
     */
    public void openCribReport() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_CRIB_REPORT.isEnabled()) {
                    showMessage(getString(R.string.crib_report), IpayFeature2.IPAY_CRIB_REPORT.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                    return;
                }
            }
            if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
                showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActCrib.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActCrib.class));
        }
    }

    /**
     * When flags are loaded and the pay-request feature is off, the sign-in prompt is shown;
     * otherwise signed-in users open the share screen with "payment" set to true, and the try-me
     * account gets the same prompt.
     */
    public void openShare() {
        try {
            if (features != null && !IpayFeature2.IPAY_PAY_REQUEST.isEnabled()) {
                showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
            } else if (app.getSettings().getUserId() != app.getSettings().getTryMeUserId()) {
                Intent intent = new Intent(app.getApplicationContext(), ActShare.class);
                intent.putExtra("payment", true);
                startActivity(intent);
            } else {
                showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1023, getString(R.string.close));
            }
        } catch (Exception e) {
            Intent intent = new Intent(app.getApplicationContext(), ActShare.class);
            intent.putExtra("payment", true);
            startActivity(intent);
        }
    }

    /**
     * Every path that opens this screen goes through the camera permission check, because it scans
     * QR codes.
     */
    public void openStaySafeQr() {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_STAY_SAFE.isEnabled()) {
                    showMessage(getString(R.string.stay_safe_qr), IpayFeature2.IPAY_STAY_SAFE.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivityIfCameraPermitted(ActStaySafeQR.class);
                }
            } else {
                startActivityIfCameraPermitted(ActStaySafeQR.class);
            }
        } catch (Exception e) {
            startActivityIfCameraPermitted(ActStaySafeQR.class);
        }
    }

    /**
     * Like openGifts, the try-me prompt (id 1019) is checked before the bill-split flag.
     */
    public void openFenroTec() {
        if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
            showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        } else {

            try {
                if (features != null) {
                    if (!IpayFeature2.IPAY_BILL_SPLIT.isEnabled()) {
                        showMessage(getString(R.string.bill_split), IpayFeature2.IPAY_BILL_SPLIT.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                    } else {
                        startActivity(new Intent(ActHomeTabs.this, ActFenroTec.class));
                    }
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActFenroTec.class));
                }
            } catch (Exception e) {
                startActivity(new Intent(ActHomeTabs.this, ActFenroTec.class));
            }
        }
    }

    public boolean actionBarClick(View v) {
        v.getId();
        return true;
    }

    /**
     * On the home page back sends the user to the launcher with a HOME intent and leaves this
     * activity in place; on any other page it returns to home.
     */
    @Override
    public void onBackPressed() {
        if (selectedTab == 2) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else {
            viewPager.setCurrentItem(2);
        }
    }

    public void loadSettings(View view) {
        startActivity(new Intent(ActHomeTabs.this, ActSettingCommon.class));
    }

    public void showQrClick(View view) {
        startActivity(new Intent(ActHomeTabs.this, ActQR.class));
    }

    /**
     * The try-me account logs out without a confirmation dialog; other users must confirm first.
     */
    public void clickLogout(View view) {
        if (app.getSettings().getUserId() == app.getSettings().getTryMeUserId()) {
            performLogout();
        } else {
            showLogoutConfirmDialog();
        }
    }

    public void myFavClick(View view) {
        startActivity(new Intent(ActHomeTabs.this, ActMyFavourites.class));
    }

    /**
     * Builds a feedback dialog that an outside touch does not close. Empty text shows a toast and
     * nothing is sent; otherwise submitFeedback posts it and dismisses the dialog only on success.
     */
    public void feedbackClick(View view) {
        final Dialog feedbackDialog = new Dialog(ActHomeTabs.this);
        feedbackDialog.setCanceledOnTouchOutside(false);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.feedback_dialog);

        final EditText etFeedback = (EditText) feedbackDialog.findViewById(R.id.etFeedback);
        Button btnOk = (Button) feedbackDialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) feedbackDialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etFeedback.getText().toString().isEmpty()) {
                    Toast.makeText(ActHomeTabs.this, getString(R.string.feedback_empty_error), Toast.LENGTH_LONG).show();
                } else {
                    submitFeedback(feedbackDialog, etFeedback.getText().toString());
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });
        feedbackDialog.show();
    }

    public void clickCoronaInfo(View view) {
        try {
            if (features != null) {
                if (!IpayFeature2.IPAY_CORONA_STAT.isEnabled()) {
                    showMessage(getString(R.string.corona_update), IpayFeature2.IPAY_CORONA_STAT.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
                } else {
                    startActivity(new Intent(ActHomeTabs.this, ActCoronaStat.class));
                }
            } else {
                startActivity(new Intent(ActHomeTabs.this, ActCoronaStat.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(ActHomeTabs.this, ActCoronaStat.class));
        }
    }

    /**
     * With no NFC adapter, or with NFC switched off, the user gets a toast and the wireless
     * settings screen; with NFC on, an information dialog explains how to scan.
     */
    public void loadNfc(View view) {
        NfcAdapter adapter = ((NfcManager) getSystemService(Context.NFC_SERVICE)).getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.open_nfc_settings), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(intent);
        } else {
            showNotificationDialog(getString(R.string.nfc_scan), getString(R.string.nfc_popup_message), false, R.drawable.ipay);
        }
    }

    /**
     * Shows the coming-soon message when the air-pay flag is off, ignores any exception from that
     * check, and logs the tap in every case.
     */
    public void loadChirpAct(View view) {
        try {
            if (!IpayFeature2.IPAY_AIR_PAY.isEnabled()) {
                showMessage(getString(R.string.air_pay), IpayFeature2.IPAY_AIR_PAY.getMessage(), MessageType.COMING_SOON, getString(R.string.close));
            }
        } catch (Exception e) {
        }
        logSelectContent("frag_payment", "chirp", "button");
    }

    public void loadBeaconAct(View view) {
        logSelectContent("frag_payment", "beacon", "button");
        startActivity(new Intent(ActHomeTabs.this, ActBeacon.class));
    }

    /**
     * Posts its work to the UI thread, so callers may invoke it from any thread. Off the home page
     * the badge is hidden.
     */
    @Override
    public void onUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedTab == 2) {
                    try {
                        int count = app.getSettings().getNewNotificationCount();
                        // The badge is made visible even for a count of 0 here, unlike onPageSelected and
                        // loadNotificationCount, which hide it at 0.
                        tvNotificationCount.setVisibility(View.VISIBLE);
                        // Counts above 99 are capped for display: 150 shows "99+", while 42 shows
                        // "42".
                        if (count > 99) {
                            tvNotificationCount.setText("99+");
                        } else
                            tvNotificationCount.setText(String.valueOf(count));
                    } catch (Exception e) {
                        tvNotificationCount.setVisibility(View.GONE);
                    }

                } else {
                    tvNotificationCount.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Pages come from a plain list. getItem returns the fragment at a position and getCount returns the list
     * size, so fragments must be added before the adapter is attached to the pager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * List index equals page index, so the order of addFragment calls sets the page order.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * The page count is the list size, so the pager sees new pages only after addFragment and
         * a data-set change or a new adapter.
         */
        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        /**
         * Appends a page at the end. setupViewPager adds all pages before it sets the adapter.
         */
        public void addFragment(Fragment fragment) {
            fragmentList.add(fragment);
        }
    }

    /**
     * Fetches the dynamic icon description and then builds the pager. It is called from the end of
     * loadFeatures, so the pages appear only after both responses.
     */
    public void loadDynamicIcon() {
        String token = app.getSettings().getDynamicIconUrl();
        String key = AccountHelper.getSettingValue(ActHomeTabs.this.getApplicationContext());
        showProgress(true);
        app.getApiClient(this).get(null, token, key, new ResponseListener() {
            @Override
            public void onResponse(String payload, int code) {
                showProgress(false);
                // Only HTTP 200 with a success response code updates dynamicIcon; any other
                // outcome leaves it unchanged and still goes on to build the pager.
                if (code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject res = gson.fromJson(payload, IpayResponseObject.class);

                    if (ResponseCode.success.matches(res.getResponseCode())) {
                        dynamicIcon = gson.fromJson(res.getResponseObject().toString(), DynamicIcon.class);
                    }
                }

                // Each call clears the fragments field and adds the five pages again. If
                // loadFeatures runs twice, setupViewPager also runs twice.
                setupViewPager();
            }
        });


    }


    /**
     * Inflates the custom tab view and attaches it to the tab at the given index. The tab must
     * already exist, so this is called only after the adapter has created the tabs.
     */
    private void addTab(int position, String title, int iconResId) {
        View tab_promotion = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView titleText = (TextView) tab_promotion.findViewById(R.id.txtTitle);
        ImageView titleIcon = (ImageView) tab_promotion.findViewById(R.id.ivTitle);
        titleText.setText(title);
        titleIcon.setImageDrawable(ContextCompat.getDrawable(this, iconResId));
        tabLayout.getTabAt(position).setCustomView(tab_promotion);
    }

    /**
     * Single entry point to the home load, used by the startup route, the payment-source result,
     * the bank check and the alert skip button.
     */
    private void showHome() {
        loadHome();
    }

    /**
     * Sends the version string and device id to the server. The stored version is updated in the
     * callback whatever the HTTP code, which is what lets onCreate skip this call on later
     * launches.
     */
    private void registerAppVersion() {
        String token = app.getSettings().getAppVersionUrl();
        String key = AccountHelper.getSettingValue(ActHomeTabs.this);

        RegisterAppVersionRequest registerRequest = new RegisterAppVersionRequest();
        registerRequest.setVersion("4.2.1");
        registerRequest.setDeviceId(app.getSettings().getDeviceId());
        app.getApiClient(this).post(registerRequest, token, key, new ResponseListener() {
            @Override
            public void onResponse(String payload, int code) {
                app.getSettings().setRegisteredAppVersion("4.2.1");
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Loads the guided walkthrough and, if any step is left after filtering, shows an intro panel
     * over a mock home layout with Start and Skip buttons.
     */
    private void loadIntroGuide() {
        String token = app.getSettings().getWalkThroughUrl();
        String key = AccountHelper.getSettingValue(ActHomeTabs.this);
        app.getApiClient(this).get(null, token, key, new ResponseListener() {
            @Override
            public void onResponse(String payload, int code) {

                if (code == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray array = gson.fromJson(payload, IpayResponseArray.class);
                        JSONArray objects = new JSONArray(array.getResponseObject().toString());
                        final ArrayList<GuidedWalkThroughFeature> visibleFeatures = new ArrayList<>();
                        for (int i = 0; i < objects.length(); i++) {
                            GuidedWalkThroughFeature feature = gson.fromJson(objects.get(i).toString(), GuidedWalkThroughFeature.class);
                            // The "MORE" step is kept only while eKYC is incomplete; every other
                            // code is kept. For example, FAVOURITES, MORE and MY_QR with eKYC
                            // complete leave two steps.
                            if ("MORE".equalsIgnoreCase(feature.getFeatureCode())) {
                                if(!app.getSettings().isEkycComplete()){
                                    visibleFeatures.add(feature);
                                }
                            } else {
                                visibleFeatures.add(feature);
                            }
                        }
                        // With no visible steps nothing is shown and mockLayout stays unassigned.
                        if (visibleFeatures.size() > 0) {
                            mockLayout = (RelativeLayout) findViewById(R.id.lytMock);
                            final RelativeLayout parent = (RelativeLayout) findViewById(R.id.lytIntro);
                            final TextView tvStart = (TextView) findViewById(R.id.btnStart);
                            TextView tvSkip = (TextView) findViewById(R.id.btnSkip);

                            final LinearLayout lytLine1 = findViewById(R.id.lytLine1);
                            ImageView view = findViewById(R.id.ivBussinessAccount);
                            ImageView introHeader = findViewById(R.id.introHeader);

                            // These resources are found by name at run time through getResourceId,
                            // not through generated ids.
                            tvStart.setBackground(ContextCompat.getDrawable(ActHomeTabs.this, getResourceId(ActHomeTabs.this, "drawable", "bg_btn_solid_10dp")));
                            lytLine1.setBackground(ContextCompat.getDrawable(ActHomeTabs.this, getResourceId(ActHomeTabs.this, "drawable", "bg_header")));
                            view.setImageResource(getResourceId(ActHomeTabs.this, "drawable", "ic_sme"));
                            introHeader.setBackgroundColor(ContextCompat.getColor(ActHomeTabs.this, getResourceId(ActHomeTabs.this, "color", "theme")));
                            mockLayout.setVisibility(View.VISIBLE);

                            ((TextView) findViewById(R.id.lblUserName)).setText(app.getSettings().getCustomer().getFirstName());
                            ImageView imageProfile = (ImageView) findViewById(R.id.ivProfileView);
                            Glide.with(ActHomeTabs.this).load(app.getSettings().getCustomer().getProfilePic()).into(imageProfile);

                            parent.setVisibility(View.VISIBLE);
                            // Start hides the intro panel and begins at step 0 with one
                            // UiEventListener shared across all steps; Skip hides the mock layout
                            // and shows no steps.
                            tvStart.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    parent.setVisibility(View.GONE);
                                    final UiEventListener helper = new UiEventListener(ActHomeTabs.this);
                                    showIntroStep(visibleFeatures, 0, helper);
                                }
                            });
                            tvSkip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mockLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Shows one walkthrough step, and each Next calls this again with the index plus one. Once the
     * index passes the last step the mock layout is hidden, so with 3 steps the call with index 3
     * ends the tour.
     */
    private void showIntroStep(ArrayList<GuidedWalkThroughFeature> features, int stepIndex, UiEventListener helper) {
        if (features.size() > stepIndex) {
            RelativeLayout root = (RelativeLayout) findViewById(R.id.introLyt);
            String next = getString(R.string.next);
            String skip = getString(R.string.skip);
            View target = null;
            boolean dismissOnTouch = true;
            // On the last step the next button reads finish and the skip button is dropped by
            // passing null.
            if (features.size() == stepIndex + 1) {
                next = getString(R.string.finish);
                skip = null;
            }
            // Position of the description container relative to the highlighted view
            int containerPosition = 0;
            // These are separate ifs rather than an else-if chain, but the codes are distinct, so
            // at most one matches. An unknown code, and also "QR_PAY", leaves the target null, and
            // any code not listed keeps position 0 and closing on touch.
            if ("FAVOURITES".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introFavParent);
            }
            if ("MY_QR".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introMyQR);
            }
            if ("QR_PAY".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                containerPosition = 2;
            }
            if ("SEND_MONEY".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introSendMoney);
                containerPosition = 1;
            }
            if ("PAY_BILLS".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introPayBills);
                containerPosition = 0;
            }
            if ("MY_BILLS".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introMyBills);
                containerPosition = 0;
            }
            if ("DYNAMIC_FEATURE".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.lytDynamicBtn);
                containerPosition = 2;
            }
            if ("CONTACT_PAY".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introContactPay);
                dismissOnTouch = false;
                containerPosition = 1;
            }
            if ("RELOADS".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introReload);
                dismissOnTouch = false;
                containerPosition = 0;
            }
            if ("PAY_REQUEST".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introPaymentRequest);
                dismissOnTouch = false;
                containerPosition = 0;
            }
            if ("VISIT_DOCTOR".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introVisitDoctor);
                dismissOnTouch = false;
                containerPosition = 2;
            }
            if ("SCHEDULE_PAYMENT".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introSchedulePayment);
                dismissOnTouch = false;
                containerPosition = 1;
            }
            if ("CREDITS_REPORTS".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introCreditsReports);
                dismissOnTouch = false;
                containerPosition = 0;
            }
            if ("MARKET".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introMarket);
                dismissOnTouch = false;
                containerPosition = 0;
            }
            if ("LOFIN".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.introLofin);
                dismissOnTouch = false;
                containerPosition = 2;
            }
            // The "MORE" step is the only one that changes the root layout, using the more-page
            // container in place of the intro layout.
            if ("MORE".equalsIgnoreCase(features.get(stepIndex).getFeatureCode())) {
                target = findViewById(R.id.lytMore);
                root = (RelativeLayout) findViewById(R.id.moreRoot);
                dismissOnTouch = false;
                containerPosition = 2;
            }

            // Copied into a final local so the listener can clear the highlight on this step's
            // view.
            final View finalTarget = target;
            IntroView.Builder builder = new IntroView.Builder(this, target, root, features.get(stepIndex).getTitle(),
                    features.get(stepIndex).getDescription(), skip, next, dismissOnTouch, new IntroListener() {
                @Override
                public void onSkip() {
                    // Skip clears the current highlight and hides the mock layout, which ends the
                    // tour without showing later steps.
                    helper.clear(finalTarget);
                    mockLayout.setVisibility(View.GONE);
                }

                @Override
                public void onNext() {
                    helper.clear(finalTarget);
                    showIntroStep(features, stepIndex + 1, helper);
                }
            });
            builder.setPosition(containerPosition);
            builder.setColor(Color.BLUE);

            helper.show(builder.build(), ActHomeTabs.this);
        } else {
            mockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the feature list, copies each known feature's message and enabled state into the
     * static IpayFeature2 entries, and then always calls loadDynamicIcon, so the pager gets built
     * even after an error.
     */
    public void loadFeatures(boolean showLoader) {
        String token = app.getSettings().getFeaturesUrl();
        String key = AccountHelper.getSettingValue(ActHomeTabs.this);
        showProgress(true);
        app.getApiClient(this).get(null, token, key, new ResponseListener() {
            @Override
            public void onResponse(String payload, int code) {
                showProgress(false);
                if (code == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray array = gson.fromJson(payload, IpayResponseArray.class);
                        JSONArray objects = new JSONArray(array.getResponseObject().toString());
                        // Each successful parse starts a fresh list, replacing any earlier one.
                        features = new ArrayList<>();
                        for (int i = 0; i < objects.length(); i++) {
                            IpayFeature ipayFeature = gson.fromJson(objects.get(i).toString(), IpayFeature.class);
                            features.add(ipayFeature);
                            // Apply the server's message and enabled flag to the matching feature
                            if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_SEND_MONEY.getCode())) {
                                IpayFeature2.IPAY_SEND_MONEY.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_SEND_MONEY.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_PAY_BILL.getCode())) {
                                IpayFeature2.IPAY_PAY_BILL.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_PAY_BILL.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_RELOAD.getCode())) {
                                IpayFeature2.IPAY_RELOAD.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_RELOAD.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_LITTLE_HEARTS.getCode())) {
                                IpayFeature2.IPAY_LITTLE_HEARTS.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_LITTLE_HEARTS.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_PAY_REQUEST.getCode())) {
                                IpayFeature2.IPAY_PAY_REQUEST.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_PAY_REQUEST.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_BILL_SPLIT.getCode())) {
                                IpayFeature2.IPAY_BILL_SPLIT.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_BILL_SPLIT.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_INSURANCE.getCode())) {
                                IpayFeature2.IPAY_INSURANCE.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_INSURANCE.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_ECHANNELLING.getCode())) {
                                IpayFeature2.IPAY_ECHANNELLING.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_ECHANNELLING.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_LOAN.getCode())) {
                                IpayFeature2.IPAY_LOAN.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_LOAN.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_SEARCH_PAY.getCode())) {
                                IpayFeature2.IPAY_SEARCH_PAY.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_SEARCH_PAY.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_AIR_PAY.getCode())) {
                                IpayFeature2.IPAY_AIR_PAY.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_AIR_PAY.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            }else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_CORONA_STAT.getCode())) {
                                IpayFeature2.IPAY_CORONA_STAT.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_CORONA_STAT.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            }else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_MER_PROD_PAYMENT.getCode())){
                                IpayFeature2.IPAY_MER_PROD_PAYMENT.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_MER_PROD_PAYMENT.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            }else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_REAL_TIME.getCode())){
                                IpayFeature2.IPAY_REAL_TIME.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_REAL_TIME.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            }else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_PRODUCT_REFERRAL.getCode())){
                                IpayFeature2.IPAY_PRODUCT_REFERRAL.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_PRODUCT_REFERRAL.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            }else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_STAY_SAFE.getCode())){
                                IpayFeature2.IPAY_STAY_SAFE.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_STAY_SAFE.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            }else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_APPOINTMENT.getCode())){
                                IpayFeature2.IPAY_APPOINTMENT.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_APPOINTMENT.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_GIFT_VOUCHER.getCode())) {
                                IpayFeature2.IPAY_GIFT_VOUCHER.setMessage(ipayFeature.getMessage());
                                IpayFeature2.IPAY_GIFT_VOUCHER.setEnabled("Y".equalsIgnoreCase(ipayFeature.getIsEnable()));
                            } else if (ipayFeature.getFeatureCode().equals(IpayFeature2.IPAY_CRIB_REPORT.getCode())) {
                                IpayFeature2.IPAY_CRIB_REPORT.setMessage(ipayFeature.getMessage());
                                if ("Y".equalsIgnoreCase(ipayFeature.getIsEnable())) {
                                    IpayFeature2.IPAY_CRIB_REPORT.setEnabled(true);
                                } else
                                    IpayFeature2.IPAY_CRIB_REPORT.setEnabled(false);
                            }
                        }
                        // An empty list becomes null, which makes the launchers skip their flag
                        // checks and open screens directly.
                        if (features.size() == 0) {
                            features = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayResponseObject res = gson.fromJson(payload, IpayResponseObject.class);
                        IpayError ipayError = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

                // Runs after success and after errors, so the pages still appear when the flags
                // could not be loaded.
                loadDynamicIcon();
            }
        });

    }

    /**
     * Asks the server which accounts exist for the customer's NIC, sent in upper case, and routes
     * the user. Each branch ends in exactly one of the associated-accounts screen, the digital
     * bank account screen, or showHome.
     */
    private void checkBankAccounts() {
        BankAccAvailabilityRequest bankAccAvailabilityRequest = new BankAccAvailabilityRequest();
        bankAccAvailabilityRequest.setDocType("NIC");
        bankAccAvailabilityRequest.setDocNo(customer.getNic().toUpperCase());

        String token = app.getSettings().getBankAccAvailabilityUrl();
        String key = AccountHelper.getSettingValue(ActHomeTabs.this);
        showProgress(true);
        app.getApiClient(this).post(bankAccAvailabilityRequest, token, key, new ResponseListener() {
            @Override
            public void onResponse(String payload, int code) {
                showProgress(false);
                if (code == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseObject res = gson.fromJson(payload, IpayResponseObject.class);
                        // Only the literal code "000" is treated as success here.
                        if (res.getResponseCode().equals("000")) {
                            BankAccAvailabilityResponse response = gson.fromJson(res.getResponseObject(), BankAccAvailabilityResponse.class);
                            // With both flags "Y", both lists, either list or neither can be
                            // passed on. For example, 2 accounts and 0 drafts send only the
                            // accounts extra, and 0 of each opens the digital bank account screen.
                            if ("Y".equalsIgnoreCase(response.getBankAccountAvailability()) && "Y".equalsIgnoreCase(response.getRenreZoAvailability())) {
                                // Either array may be absent; the null checks let the branches
                                // below handle that case.
                                if (response.getBankAccounts() != null && response.getBankAccounts().length > 0 && response.getSpeedDrafts() != null && response.getSpeedDrafts().length > 0) {
                                    // The lists are sent as JSON strings under "avlbl_lofin_accs"
                                    // and "avlbl_lofin_sd" for the next screen to parse.
                                    String avlblAccounts = gson.toJson(response.getBankAccounts());
                                    String avlblSds = gson.toJson(response.getSpeedDrafts());
                                    Intent intent = new Intent(ActHomeTabs.this, ActAssociatedBankAccounts.class);
                                    intent.putExtra("avlbl_lofin_accs", avlblAccounts);
                                    intent.putExtra("avlbl_lofin_sd", avlblSds);
                                    startActivity(intent);
                                } else if (response.getBankAccounts() != null && response.getBankAccounts().length > 0) {
                                    String avlblAccounts = gson.toJson(response.getBankAccounts());
                                    Intent intent = new Intent(ActHomeTabs.this, ActAssociatedBankAccounts.class);
                                    intent.putExtra("avlbl_lofin_accs", avlblAccounts);
                                    startActivity(intent);
                                } else if (response.getSpeedDrafts() != null && response.getSpeedDrafts().length > 0) {
                                    String avlblSds = gson.toJson(response.getSpeedDrafts());
                                    Intent intent = new Intent(ActHomeTabs.this, ActAssociatedBankAccounts.class);
                                    intent.putExtra("avlbl_lofin_sd", avlblSds);
                                    startActivity(intent);
                                } else
                                    openDigitalBankAccount();
                            } else if ("Y".equalsIgnoreCase(response.getBankAccountAvailability())) {
                                if (response.getBankAccounts() != null && response.getBankAccounts().length > 0) {
                                    String avlblAccounts = gson.toJson(response.getBankAccounts());
                                    Intent intent = new Intent(ActHomeTabs.this, ActAssociatedBankAccounts.class);
                                    intent.putExtra("avlbl_lofin_accs", avlblAccounts);
                                    startActivity(intent);
                                } else
                                    openDigitalBankAccount();
                            } else if ("Y".equalsIgnoreCase(response.getRenreZoAvailability())) {
                                if (response.getSpeedDrafts() != null && response.getSpeedDrafts().length > 0) {
                                    String avlblSds = gson.toJson(response.getSpeedDrafts());
                                    Intent intent = new Intent(ActHomeTabs.this, ActAssociatedBankAccounts.class);
                                    intent.putExtra("avlbl_lofin_sd", avlblSds);
                                    startActivity(intent);
                                } else
                                    openDigitalBankAccount();
                            } else
                                showHome();
                        } else {
                            // On a non-success code home is loaded first and then the server's
                            // error is shown, falling back to the verify-code error text when
                            // there is no message.
                            showHome();
                            final IpayError ipayError = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                            if (ipayError.getErrorMessage() != null)
                                showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else
                                showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or routing shows only the generic server
                        // error; home is not loaded on this path.
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Fetches the user's payment sources and decides the next step from the result, the upgrade
     * flag, the launching intent and the stored customer.
     */
    public void loadPaymentSources() {
        showProgress(true);
        BankAccountApi.fetchPaymentSources(
                app,
                this,
                new PaymentSourcesCallback() {
                    @Override
                    public void onPaymentSources(IpayPaymentSources paymentSources) {
                        showProgress(false);
                        boolean isNonVerifiedCustomer = !("Y".equals(app.getSettings().getVerifiedStatus()));
                        // Sources count as unavailable only when both lists are empty; for
                        // example, 0 drafts and 2 accounts count as available.
                        boolean isPaymentSourcesNotAvailable = !(paymentSources.getSpeedDrafts().size() != 0 || paymentSources.getBankAccounts().size() != 0);
                        boolean isNewCustomer = "Y".equals(getValidStringExtra(getIntent(), "newly_registered_customer"));
                        boolean isNicAvailable = false;
                        if (customer.getNic() != null) {
                            isNicAvailable = isValidNationalId(customer.getNic());
                        }

                        // The upgrade path fetches the "EKYC" remarks and shows the alert; home
                        // loads here only if the user picks skip in that alert.
                        if (isUpgradeEkyc) {
                            fetchCustomerRemarks("EKYC", new AppAlertCallback() {
                                @Override
                                public void onAlert(AppAlertResponse appAlertResponse) {
                                    showAppAlert(appAlertResponse);
                                }
                            });
                        } else {
                            // The bank-account lookup runs only for a newly registered, unverified
                            // customer with a valid NIC and no payment sources; any other mix
                            // loads home.
                            if (isNewCustomer && isNicAvailable && isNonVerifiedCustomer && isPaymentSourcesNotAvailable) {
                                checkBankAccounts();
                            } else
                                showHome();
                        }

                    }

                    // On error the progress indicator is hidden and the error shown. showHome is not
                    // called, so features and the pager are not loaded on this path.
                    @Override
                    public void showError(String title, String message, int code, MessageType type, String buttonText) {
                        showProgress(false);
                        ActHomeTabs.this.showMessage(title, message, type, buttonText);
                    }
                },
                "",
                "N",
                true
        );

    }

    /**
     * Shows a non-dismissable alert from the eKYC remarks. Status "S" adds a skip button that
     * loads home, and any other status leaves only the start button, which opens the
     * face-recognition guide.
     */
    private void showAppAlert(final AppAlertResponse appAlertResponse) {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(ActHomeTabs.this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.dialog_app_alert);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView message = (TextView) dialog.findViewById(R.id.tvMessage);

        TextView tvSkip = (TextView) dialog.findViewById(R.id.btnSkip);
        View vSpace = dialog.findViewById(R.id.vSpace);

        TextView tvStartNow = (TextView) dialog.findViewById(R.id.btnStartNow);
        tvStartNow.setBackground(ContextCompat.getDrawable(ActHomeTabs.this, getResourceId(ActHomeTabs.this, "drawable", "bg_btn_solid_10dp")));

        // The greeting uses the cached customer's first name in a fixed English format string.
        title.setText(String.format("Dear %s", customer.getFirstName()));
        message.setText(appAlertResponse.getAlertContent());

        tvSkip.setVisibility("S".equals(appAlertResponse.getStatus()) ? View.VISIBLE : View.GONE);
        vSpace.setVisibility("S".equals(appAlertResponse.getStatus()) ? View.VISIBLE : View.GONE);

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHome();
                dialog.dismiss();
            }
        });

        tvStartNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guide receives "redirectedFrom" as "home" for status "S" and "login"
                // otherwise, and the profile picture, or "N" when it is null or empty.
                final Intent webIntent = new Intent(ActHomeTabs.this, ActFRGuide.class);
                webIntent.putExtra("username", app.getSettings().getUserName());
                webIntent.putExtra("redirectedFrom", "S".equals(appAlertResponse.getStatus()) ? "home" : "login");
                webIntent.putExtra("isDbaRequested", "N");
                webIntent.putExtra("userstatus", "existing");
                webIntent.putExtra("profilePic", customer.getProfilePic() != null && !customer.getProfilePic().isEmpty() ? customer.getProfilePic() : "N");
                webIntent.putExtra("firstActivity", ActivityTarget.ActFRGuide.getActivityClass().getName());

                startActivity(webIntent);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches unread and prioritised notification counts into settings, writing "0" for both on
     * any failure, then notifies tabRefresher and updates the badge.
     */
    public void loadNotificationCount() {
        String token = app.getSettings().getNotificationCountUrl();
        String key = AccountHelper.getSettingValue(ActHomeTabs.this);
        app.getApiClient(this).get(null, token, key, new ResponseListener() {
            @Override
            public void onResponse(String payload, int code) {
                if (code == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject obj = gson.fromJson(payload, IpayResponseObject.class);
                    if (ResponseCode.success.matches(obj.getResponseCode())) {
                        NotificationCount notificationCount = gson.fromJson(obj.getResponseObject(), NotificationCount.class);
                        app.getSettings().setNewNotificationCount(notificationCount.getNewNotificationCount());
                        app.getSettings().setPrioritisedNotificationCount(notificationCount.getPrioritisedNotificationCount());
                    } else {
                        app.getSettings().setNewNotificationCount("0");
                        app.getSettings().setPrioritisedNotificationCount("0");
                    }
                } else {
                    app.getSettings().setNewNotificationCount("0");
                    app.getSettings().setPrioritisedNotificationCount("0");
                }
                if (tabRefresher != null) {
                    tabRefresher.onNotifChanged();
                }

                // A positive count updates the badge only on the home page; on other pages the
                // badge is left as onPageSelected set it. A zero count hides it on any page.
                if (app.getSettings().getNewNotificationCount() > 0) {
                    if (selectedTab == 2) {
                        tvNotificationCount.setVisibility(View.VISIBLE);
                        tvNotificationCount.setText(String.valueOf(app.getSettings().getNewNotificationCount()));
                    }

                } else {
                    tvNotificationCount.setVisibility(View.GONE);
                }

            }
        });
    }

    /** Records the screens the user visits. */
    private final app.analytics.ScreenTracker screenTracker = new app.analytics.ScreenTracker();

    /**
     * The home is up: a deep link or notification arriving from now on is handled inside the
     * open session.
     */
    private void onHomeLoaded() {
        isSessionActive = true;
    }

    /** Logs which content the user picked on a screen (screen, item, type of control). */
    private void logSelectContent(String screen, String item, String contentType) {
        Log.i("select_content", screen + " / " + item + " / " + contentType);
    }

    /** A plain information dialog with an icon and a close button. */
    private void showNotificationDialog(String title, String message, boolean cancelable, int iconResId) {
        new android.app.AlertDialog.Builder(this)
                .setIcon(iconResId)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(getString(R.string.close), null)
                .show();
    }

    /** Opens the page an advertisement points at. */
    public void openAdvertisement(String adPath) {
        openInBrowser(adPath);
    }

    /**
     * Asks for the feedback the server requested: the label is the question, the answer is sent
     * against the request's rule and reference. The request is asked only once.
     */
    private void openFeedbackPopup(final CustomerFeedbackNotification feedbackNotification) {
        // Cleared before the dialog is built, so cancelling, or leaving and coming back, does not
        // bring the same request up again.
        app.getSettings().clearFeedbackNotification();
        final Dialog feedbackDialog = new Dialog(ActHomeTabs.this);
        feedbackDialog.setCanceledOnTouchOutside(false);
        feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        feedbackDialog.setContentView(R.layout.feedback_dialog);

        final EditText etFeedback = (EditText) feedbackDialog.findViewById(R.id.etFeedback);
        Button btnOk = (Button) feedbackDialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) feedbackDialog.findViewById(R.id.btnCancel);
        // The server's label replaces the hint only when present; otherwise the layout's own hint
        // stays.
        if (feedbackNotification.getLabel() != null) {
            etFeedback.setHint(feedbackNotification.getLabel());
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etFeedback.getText().toString().isEmpty()) {
                    Toast.makeText(ActHomeTabs.this, getString(R.string.feedback_empty_error), Toast.LENGTH_LONG).show();
                    return;
                }
                CustomerFeedbackRequest request = new CustomerFeedbackRequest();
                request.setCustomerId(app.getSettings().getCustomerId());
                try {
                    // A rule id that is not a number is logged and left unset on the request, and
                    // the feedback is still sent.
                    request.setRuleId(Integer.parseInt(feedbackNotification.getRuleId()));
                } catch (NumberFormatException e) {
                    Log.d("FEEDBACK", "rule id " + feedbackNotification.getRuleId());
                }
                request.setReferenceId(feedbackNotification.getReferenceId());
                request.setFeedbackValue(etFeedback.getText().toString());
                // Posted to the same server, user id and feedback path URL as submitFeedback, but
                // also carrying the customer id, rule id and reference id.
                String token = app.getSettings().getServerUrl() + app.getSettings().getUserId() + app.getSettings().getFeedbackPath();
                showProgress(true);
                app.getApiClient(ActHomeTabs.this).post(request, token, AccountHelper.getSettingValue(ActHomeTabs.this), new ResponseListener() {
                    @Override
                    public void onResponse(String payload, int code) {
                        showProgress(false);
                        // The same 2xx test as submitFeedback, but every failure here shows the
                        // generic server error, without reading the error object.
                        if (code == 200 || code == 201 || code == 202) {
                            IpayResponseObject res = new Gson().fromJson(payload, IpayResponseObject.class);
                            if (ResponseCode.success.matches(res.getResponseCode())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        feedbackDialog.dismiss();
                                    }
                                });
                                showMessage(getString(R.string.success), getString(R.string.feedback_success), MessageType.SUCCESS, getString(R.string.err_continue));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackDialog.dismiss();
            }
        });
        feedbackDialog.show();
    }
}
