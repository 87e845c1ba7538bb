/*
 * Fragment for the first home tab. It inflates its layout, caches the views, and sends each icon
 * tap to a navigation method on the hosting ActHomeTabs activity. A configurable dynamic icon is
 * drawn from the host's dynamicIcon and, when tapped, opens a payment screen, an advertisement or
 * the user guide. A badge shows the prioritised notification count. In onCreateView the host is
 * captured first and the views are bound before refreshIcon, the click wiring and the badge update
 * read them. The fragment then registers itself in the host's tabRefresher field. onNotifChanged
 * re-runs the badge update.
 */
package home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.dynamicui.DynamicIcon;
import com.dorbetor.mobile.models.merchant.MerchantResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.ui.common.ActHomeTabs;
import com.dorbetor.mobile.ui.common.userguide.ActUserGuide;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.util.entity.RoundedImageView;

/**
 * Implements NotifChangeListener so it can be told to recompute the notification badge.
 */
public class HomeTabOne extends Fragment implements NotifChangeListener{
    private TextView extraLabel;
    private LinearLayout financeLayout;
    /**
     * Field names do not fix what an icon opens; setClickListeners does. For example,
     * searchMerchantIcon opens the CRIB report and loanIcon opens scheduled payments.
     */
    private RoundedImageView iconOne, iconTwo, dynamicIcon, reloadsIcon, payContactIcon, billsIcon, visitDoctorIcon,
            loanIcon, searchMerchantIcon, marketIcon, financeIcon, paymentRequestsIcon;
    /**
     * The host activity, set in onCreateView; null until then. Every listener, refresh and badge
     * update goes through it.
     */
    private ActHomeTabs homeTabs;
    private TextView prioNotifCount;

    /**
     * Must run after inflation and before any method that uses these fields, or they would be
     * null.
     */
    private void bindViews(View v) {
        extraLabel = v.findViewById(R.id.lblExtra);
        financeLayout = v.findViewById(R.id.lytLOLC);
        iconOne = v.findViewById(R.id.iv_1);
        iconTwo = v.findViewById(R.id.iv_2);
        dynamicIcon = v.findViewById(R.id.ivDynamic);
        reloadsIcon = v.findViewById(R.id.ivReloads);
        payContactIcon = v.findViewById(R.id.ivPayContact);
        billsIcon = v.findViewById(R.id.ivBills);
        visitDoctorIcon = v.findViewById(R.id.ivVisitDoctor);
        loanIcon = v.findViewById(R.id.ivLoan);
        searchMerchantIcon = v.findViewById(R.id.ivSearchMerchant);
        marketIcon = v.findViewById(R.id.ivIpayMarket);
        financeIcon = v.findViewById(R.id.ivLOLC);
        paymentRequestsIcon = v.findViewById(R.id.ivPaymentRequests);

        prioNotifCount = v.findViewById(R.id.tvPrioNotifCount);
        // The badge starts hidden and stays hidden until updateNotifBadge finds a positive count.
        prioNotifCount.setVisibility(View.GONE);
    }

    /**
     * Each listener reads homeTabs when clicked rather than when registered, so it uses whatever
     * host is stored at that moment.
     */
    private void setClickListeners() {
        iconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openSendMoney();
            }
        });

        iconTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openBillPayment();
            }
        });

        reloadsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openReloads();
            }
        });

        payContactIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openShare();
            }
        });

        billsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openMyBills();
            }
        });

        visitDoctorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openEChanneling();
            }
        });

        loanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openSchedulePayment();
            }
        });

        searchMerchantIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openCribReport();
            }
        });

        marketIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openMarket();
            }
        });

        financeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openLolcFinance();
            }
        });

        // The dynamic icon opens a payment screen or an ad, depending on its type; otherwise the user guide
        dynamicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is read from the host at click time, so a tap follows the host's
                // current icon even if refreshIcon has not run again.
                if (homeTabs.dynamicIcon != null) {
                    switch (homeTabs.dynamicIcon.getIconType()) {
                        case "UTILITY_MERCHANT":
                            UtilityMerchantRequest utilityMerchantRequest = homeTabs.dynamicIcon.getUtilityMerchantResponse();
                            Intent intent;
                            // VERSION_CODES.M is API 23. Older devices get ActPaymentLower and
                            // newer ones ActPaymentUpper; both receive the same extras.
                            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
                                intent = new Intent(homeTabs, ActPaymentLower.class);
                            } else {
                                intent = new Intent(homeTabs, ActPaymentUpper.class);
                            }
                            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                            intent.putExtra("utility_merchant_id", utilityMerchantRequest.getUtilityMerchantId());
                            intent.putExtra("name", utilityMerchantRequest.getUtilityMerchantName());
                            intent.putExtra("logo", utilityMerchantRequest.getLogoImagePath());
                            intent.putExtra("label_text", utilityMerchantRequest.getReferenceAccountLabel());
                            // The provider id is converted to text with String.valueOf before
                            // being put into the intent.
                            intent.putExtra("utilityProviderId", String.valueOf(utilityMerchantRequest.getUtilityProviderId()));
                            startActivity(intent);
                            break;
                        // The intent variable declared in the UTILITY_MERCHANT case is still in
                        // scope here, because all switch cases share one block. Each case assigns
                        // it before use.
                        case "MERCHANT":
                            MerchantResponse merchantResponse = homeTabs.dynamicIcon.getMerchantResponse();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                intent = new Intent(homeTabs, ActPaymentLower.class);
                            } else {
                                intent = new Intent(homeTabs, ActPaymentUpper.class);
                            }
                            intent.putExtra("payee_type", PayeeTypes.Search_merchant.name());
                            intent.putExtra("id", merchantResponse.getId());
                            intent.putExtra("name", merchantResponse.getName());
                            intent.putExtra("logo", merchantResponse.getLogoImagePath());
                            startActivity(intent);
                            break;
                        // Advertisements build no intent; the host opens the ad's path itself.
                        case "ADVERTISEMENT":
                            homeTabs.openAdvertisement(homeTabs.dynamicIcon.getAdvertisementResponse().getAdPath());
                            break;
                        // An unrecognised icon type falls back to the user guide, the same as when
                        // no icon is set, marked with the "HOME" extra.
                        default:
                            intent = new Intent(homeTabs, ActUserGuide.class);
                            intent.putExtra("HOME", "HOME");
                            startActivity(intent);
                            break;
                    }
                } else {
                    Intent intent = new Intent(homeTabs, ActUserGuide.class);
                    intent.putExtra("HOME", "HOME");
                    startActivity(intent);
                }
            }
        });

        paymentRequestsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openPaymentRequests();
            }
        });

    }

    /**
     * Shows the prioritised notification count from the host's settings, or hides the badge. For
     * example, a count of 3 shows "3", and a count of 0 hides the badge.
     */
    private void updateNotifBadge() {
        try {
            // The count is turned into text and parsed back to an int. Text that is not a number,
            // such as "null", makes parseInt throw, and the catch then hides the badge.
            String notifCountStr = String.valueOf(homeTabs.app.getSettings().getPrioritisedNotificationCount());
            int notifCount = Integer.parseInt(notifCountStr);
            if (notifCount > 0) {
                prioNotifCount.setText(String.valueOf(notifCount));
                prioNotifCount.setVisibility(View.VISIBLE);
                // bringToFront draws the badge above its sibling views so the icon does not cover
                // it.
                prioNotifCount.bringToFront();
            } else {
                prioNotifCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            prioNotifCount.setVisibility(View.GONE);
        }
    }

    /**
     * Public so it can be called again after the host's dynamicIcon changes. Merchant types show
     * the merchant logo and name, advertisements show the ad icon URL and ad name, and anything
     * else shows the default features image and label.
     */
    public void refreshIcon() {
        DynamicIcon icon = homeTabs.dynamicIcon;
        if (icon != null) {
            switch (icon.getIconType()) {

                case "UTILITY_MERCHANT":
                    // Glide.with(activity) ties the image load to the host activity's lifecycle,
                    // and into() replaces whatever the view showed before.
                    Glide
                            .with(homeTabs)
                            .load(homeTabs.dynamicIcon.getUtilityMerchantResponse().getLogoImagePath())
                            .into(dynamicIcon);
                    extraLabel.setText(homeTabs.dynamicIcon.getUtilityMerchantResponse().getUtilityMerchantName());
                    break;

                case "MERCHANT":
                    Glide
                            .with(homeTabs)
                            .load(homeTabs.dynamicIcon.getMerchantResponse().getLogoImagePath())
                            .into(dynamicIcon);
                    extraLabel.setText(homeTabs.dynamicIcon.getMerchantResponse().getName());
                    break;

                case "ADVERTISEMENT":
                    Glide
                            .with(homeTabs)
                            .load(homeTabs.dynamicIcon.getAdvertisementResponse().getAdIconUrl())
                            .into(dynamicIcon);
                    extraLabel.setText(homeTabs.dynamicIcon.getAdvertisementResponse().getAdName());
                    break;

                // Unknown types get the same default image and label as a null icon, so the view
                // never keeps a stale merchant logo.
                default:
                    dynamicIcon.setImageDrawable(homeTabs.getDrawable(R.drawable.features));
                    extraLabel.setText(homeTabs.getString(R.string.features));
                    break;

            }
        } else {
            dynamicIcon.setImageDrawable(homeTabs.getDrawable(R.drawable.features));
            extraLabel.setText(homeTabs.getString(R.string.features));
        }
    }

    public static HomeTabOne newInstance() {
        return new HomeTabOne();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.frag_home_one, container, false);

        // Requires the hosting activity to be an ActHomeTabs; any other host makes this cast
        // throw.
        homeTabs = (ActHomeTabs) getActivity();
        bindViews(view);
        refreshIcon();
        setClickListeners();
        updateNotifBadge();
        // Registered last, so by the time the host can reach this fragment through tabRefresher
        // its views are bound and its listeners set.
        homeTabs.tabRefresher = this;
        return view;
    }

    @Override
    public void onNotifChanged() {
        updateNotifBadge();
    }
}
