/*
 * Fills a fixed set of labels from the renreZo held by the host ActRenreZoDetails and does not
 * update them afterwards. Status is shown as active or inactive with a colour, the two dates are
 * reformatted with a fallback to the raw text, and each amount is prefixed with the currency
 * string.
 */
package app.renrezo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.bank.m_banking.speed_draft.ActRenreZoDetails;

import app.format.DateUtils;
import app.format.MoneyFormat;

import java.text.ParseException;

/**
 * Read-only view of one speed draft contract taken from the host activity's renreZo.
 */
public class RenreZoContractFragment extends Fragment {

    /**
     * Read only in onCreateView; later changes to the host's renreZo are not shown until the view
     * is rebuilt.
     */
    ActRenreZoDetails renreZoActivity;

    TextView accountStatusView,
            expiryDateView,
            nextReviewDateView,
            contractNoView,
            accountNoView,
            approvedLimitView,
            capitalOutstandingView,
            interestOutstandingView,
            totalOutstandingView,
            availableAmountView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.frag_speed_draft_contract, container, false);
        // The host must be ActRenreZoDetails, and its renreZo must be non-null before this
        // view is built.
        renreZoActivity = (ActRenreZoDetails) getActivity();
        accountStatusView = myView.findViewById(R.id.tvAccountStatus);
        expiryDateView = myView.findViewById(R.id.tvExpDate);
        nextReviewDateView = myView.findViewById(R.id.tvNextReviewDate);

        contractNoView = myView.findViewById(R.id.tvContractNo);
        accountNoView = myView.findViewById(R.id.tvAccNo);
        approvedLimitView = myView.findViewById(R.id.tvApprovedLimit);
        capitalOutstandingView = myView.findViewById(R.id.tvCapOutstanding);
        interestOutstandingView = myView.findViewById(R.id.tvInterestOutstanding);
        totalOutstandingView = myView.findViewById(R.id.tvTotalOutstanding);
        availableAmountView = myView.findViewById(R.id.tvAvailableAmount);

        // Only "A", in either case, counts as active; any other value, including null, shows
        // inactive in red.
        if ("A".equalsIgnoreCase(renreZoActivity.renreZo.getAccStatus())) {
            accountStatusView.setText(getString(R.string.active));
            accountStatusView.setTextColor(getResources().getColor(R.color.light_green));
        } else {
            accountStatusView.setText(getString(R.string.inactive));
            accountStatusView.setTextColor(getResources().getColor(R.color.light_red));
        }

        try {
            // The input must match yyyy-MM-dd'T'HH:mm:ssZ and is shown as day-month-year with
            // dashes; a value that fails to parse is shown as received rather than left blank.
            expiryDateView.setText(DateUtils.reformatDate(renreZoActivity.renreZo.getExpDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd-MM-yyyy"));
        } catch (ParseException e) {
            expiryDateView.setText(renreZoActivity.renreZo.getExpDate());
            e.printStackTrace();
        }

        try {
            // Same conversion and fallback as the expiry date.
            nextReviewDateView.setText(DateUtils.reformatDate(renreZoActivity.renreZo.getNxtReviewDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd-MM-yyyy"));
        } catch (ParseException e) {
            nextReviewDateView.setText(renreZoActivity.renreZo.getNxtReviewDate());
            e.printStackTrace();
        }
        contractNoView.setText(renreZoActivity.renreZo.getContractNo());
        accountNoView.setText(renreZoActivity.renreZo.getAccountNo());
        // Each amount is the currency string followed directly by MoneyFormat's text, with no
        // space added here.
        approvedLimitView.setText(getString(R.string.rs) + MoneyFormat.formatAmount(renreZoActivity.renreZo.getApprovedLimit()));
        capitalOutstandingView.setText(getString(R.string.rs) + MoneyFormat.formatAmount(renreZoActivity.renreZo.getCapitalOutstanding()));
        interestOutstandingView.setText(getString(R.string.rs) + MoneyFormat.formatAmount(renreZoActivity.renreZo.getInterestOutstanding()));
        totalOutstandingView.setText(getString(R.string.rs) + MoneyFormat.formatAmount(renreZoActivity.renreZo.getTotalOutstanding()));
        availableAmountView.setText(getString(R.string.rs) + MoneyFormat.formatAmount(renreZoActivity.renreZo.getAvailableAmount()));
        return myView;
    }
}
