/*
 * Fragment for the second home tab. It inflates frag_home_two, caches six icon views and gives
 * each one a click listener that calls a navigation method on the hosting ActHomeTabs activity.
 * The fragment keeps no state beyond the view references and the host. onCreateView captures the
 * host, binds the views and then wires the listeners, in that order, because the wiring uses the
 * bound fields.
 */
package home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActHomeTabs;
import com.dorbetor.mobile.util.entity.RoundedImageView;

public class HomeTabTwo extends Fragment {
    /**
     * The action for each icon is set in setClickListeners, not by its name. For example, loanIcon
     * opens the stay-safe QR screen and splitBillIcon calls openFenroTec.
     */
    private RoundedImageView customerReferralIcon, loanIcon, bookingIcon, searchMerchantIcon, splitBillIcon,  insuranceIcon;
    private ActHomeTabs homeTabs;

    /**
     * Runs after inflation; setClickListeners depends on every field here being set.
     */
    private void bindViews(View v) {
        customerReferralIcon = v.findViewById(R.id.ivCustomerReferral);
        loanIcon = v.findViewById(R.id.ivLoan);
        bookingIcon = v.findViewById(R.id.ivBooking);
        searchMerchantIcon = v.findViewById(R.id.ivSearchMerchant);
        splitBillIcon = v.findViewById(R.id.ivSplitBill);
        insuranceIcon = v.findViewById(R.id.ivInsu);
    }

    /**
     * Listeners read homeTabs only when tapped, so they rely on onCreateView having stored the
     * host first.
     */
    private void setClickListeners() {
        loanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openStaySafeQr();
            }
        });

        customerReferralIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openGifts();
            }
        });

        bookingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openBookingServices();
            }
        });

        searchMerchantIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openSearchPay();
            }
        });

        splitBillIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openFenroTec();
            }
        });

        insuranceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeTabs.openInsurance();
            }
        });
    }

    public static HomeTabTwo newInstance() {
        return new HomeTabTwo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_home_two, container, false);
        // The host must be an ActHomeTabs, or this cast throws.
        homeTabs = (ActHomeTabs) getActivity();
        bindViews(v);
        setClickListeners();
        return v;
    }
}
