/*
 * Loads the customer's fixed deposits from the server into a list, or shows an empty view, and
 * offers a button to open a new deposit. onCreate sets up state, binds views, wires the add button
 * and starts a single inquiry. The response callback fills fdList, keeps the customer code and
 * switches between the list and the empty view. The add button passes an eKYC status check before
 * starting ActOpenFixedDeposit. Tapping a row starts ActFixedDepositDetails with that deposit's
 * fields as extras.
 */
package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.fixed_deposit.creation.InquiryFdDetails;
import com.dorbetor.mobile.models.fixed_deposit.creation.LofinAccInquiryResponse;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;
import app.ui.alert.MessageType;
import app.format.DateUtils;
import app.format.MoneyFormat;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;
import kotlin.Unit;
import api.ResponseCode;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class ActFixedDepositMain extends ActCommon {
    private ListView fdListView;
    private RelativeLayout emptyView;
    /**
     * Backing list shared with every FdListAdapter built here; it is cleared at the start of each
     * HTTP 200 response and refilled only on success.
     */
    private ArrayList<InquiryFdDetails> fdList;
    /**
     * Read once in onCreate and used for the NIC in loadFdInquiry; isEkycEligible reads the
     * settings again on each click instead.
     */
    private Customer customer;
    private Gson gson;
    /**
     * Stays null until a successful response carries customer details; openNewFd leaves out the
     * extra while it is null.
     */
    private String customerCode;
    private RelativeLayout addFdButton;
    private ImageView emptyImage, addFdIcon;

    /**
     * Always returns true, so every click routed here counts as handled; only the left action bar
     * icon triggers back navigation.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fixed_deposit_main);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.fixed_deposits));
            // The listener is a Kotlin function type that must return Unit; this implementation
            // returns null after going back.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View content) {
                    onBackPressed();
                    return null;
                }
            });
        }

        fdList = new ArrayList<>();
        gson = new Gson();
        // Must be set before loadFdInquiry, which dereferences it to build the request.
        customer = app.getSettings().getCustomer();

        // bindViews must run first, because setupAddButton and the inquiry callback both use the
        // bound views.
        bindViews();
        setupAddButton();
        loadFdInquiry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on every return to the screen, so the views are bound; each drawable
        // is looked up by resource type and name rather than by an R constant.
        emptyImage.setImageResource(getResourceId(this, "drawable", "empty"));
        addFdIcon.setImageResource(getResourceId(this, "drawable", "ico_plus"));
        addFdButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    private void bindViews() {
        emptyImage = findViewById(R.id.ivImage);
        emptyView = findViewById(R.id.emptyView);
        fdListView = findViewById(R.id.lvMyFixedDeposits);
        addFdIcon = findViewById(R.id.ivAddFD);
        addFdButton = findViewById(R.id.btnAddFD);
    }

    private void setupAddButton() {
        addFdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEkycEligible()) {
                    // Customer is eligible
                    openNewFd();
                }
            }
        });
    }

    /**
     * Returns true only when the eKYC status is "A". Statuses "P" with KYC status "A", "R", and
     * "S" or "RS" each show their own error and return false. Any other value returns false with
     * no message, null included. For example, "P" with a KYC status other than "A" misses every
     * branch and fails silently.
     */
    private boolean isEkycEligible() {
        Customer eKycCustomer = app.getSettings().getCustomer();
        if ("P".equals(eKycCustomer.getEkycStatus()) && "A".equals(eKycCustomer.getKycStatus())) {
            showMessage(getString(R.string.error), getString(R.string.err_fd_ekyc_pending), MessageType.ERROR, getString(R.string.close));
        } else if ("R".equals(eKycCustomer.getEkycStatus())) {
            showMessage(getString(R.string.error), getString(R.string.err_fd_ekyc_rejected), MessageType.ERROR, getString(R.string.close));
        } else if ("S".equals(eKycCustomer.getEkycStatus()) || "RS".equals(eKycCustomer.getEkycStatus())) {
            showMessage(getString(R.string.error), getString(R.string.err_fd_ekyc_pending_approval), MessageType.ERROR, getString(R.string.close));
        } else if ("A".equals(eKycCustomer.getEkycStatus())) {
            return true;
        }
        return false;
    }

    private void loadFdInquiry() {
        // The NIC is upper-cased before the settings object builds the request string.
        String fdListRequest = app.getSettings().buildFdInquiryRequest(customer.getNic().toUpperCase());
        String hash = AccountHelper.getSettingValue(this);
        // The progress indicator is hidden as the first step of every response, whatever its
        // status.
        showProgress(true);

        app.getApiClient(this).get(null, fdListRequest, hash, new ResponseListener() {
            @Override
            public void onResponse(String serverResponse, int httpStatus) {
                showProgress(false);
                if (httpStatus == 200) {
                    // Clearing before parsing keeps a repeated inquiry from duplicating rows in
                    // the shared list.
                    fdList.clear();
                    IpayResponseObject ipayResponseObject = gson.fromJson(serverResponse, IpayResponseObject.class);
                    // The generic response object is turned back into JSON with toString and
                    // parsed again into the specific type, both for success and for error bodies.
                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        LofinAccInquiryResponse lofinAccInquiryResponse = gson.fromJson(ipayResponseObject.getResponseObject().toString(), LofinAccInquiryResponse.class);
                        if (lofinAccInquiryResponse.getInquiryCustomerDetails() != null)
                            customerCode = lofinAccInquiryResponse.getInquiryCustomerDetails().getCustomerCode();

                        // A null or empty deposit list shows the empty view, just as a failed
                        // inquiry does.
                        if (lofinAccInquiryResponse.getInquiryFdDetails() != null && lofinAccInquiryResponse.getInquiryFdDetails().size() > 0) {
                            fdList.addAll(lofinAccInquiryResponse.getInquiryFdDetails());
                            // A new adapter is built on each success over the same fdList
                            // instance.
                            FdListAdapter adapter = new FdListAdapter(ActFixedDepositMain.this, R.layout.fixed_deposit_item, fdList);
                            fdListView.setAdapter(adapter);
                            fdListView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            fdListView.setVisibility(View.GONE);
                        }
                    } else {
                        // An HTTP 200 reply with a non-success code is read as an error body; a
                        // null message falls back to error_server.
                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        showMessage(getString(R.string.error), ipayError.getErrorMessage() != null ? ipayError.getErrorMessage() : getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        emptyView.setVisibility(View.VISIBLE);
                        fdListView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-200 body is still parsed as the same envelope. Error code "504" opens
                    // the connection dialog, and any other code shows the server message or
                    // error_server.
                    IpayResponseObject ipayResponseObject = gson.fromJson(serverResponse, IpayResponseObject.class);
                    IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                    if ("504".equals(ipayError.getErrorCode()))
                        showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                1012, getString(R.string.close));
                    else
                        showMessage(getString(R.string.error), ipayError.getErrorMessage() != null ? ipayError.getErrorMessage() : getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Starts the new-deposit screen, passing the customer code only if an earlier inquiry set it.
     */
    private void openNewFd() {
        Intent intent = new Intent(ActFixedDepositMain.this, ActOpenFixedDeposit.class);
        if (customerCode != null)
            intent.putExtra("customerCode", customerCode);
        startActivity(intent);
    }

    /**
     * Raw ArrayAdapter over the activity's fdList. The superclass and items hold the same list, so
     * position lookups agree with getCount.
     */
    class FdListAdapter extends ArrayAdapter {
        private final Context context;
        private final ArrayList<InquiryFdDetails> items;
        private final int layoutResId;
        /**
         * Reassigned on every getView call to the holder of the row being bound; it is not tied to
         * one row.
         */
        private ViewHolder holder = null;

        public FdListAdapter(Context context, int layoutResourceId, ArrayList<InquiryFdDetails> items) {
            super(context, layoutResourceId, items);
            this.context = context;
            this.items = items;
            layoutResId = layoutResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // New rows are inflated and their subviews stored in a ViewHolder tag; recycled rows
            // take the holder back from the tag instead of searching again.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);

                holder = new ViewHolder();
                holder.depositNoText = row.findViewById(R.id.tvDepositNo);
                holder.amountText = row.findViewById(R.id.tvAmount);
                holder.interestRateLabel = row.findViewById(R.id.lblInterestRate);
                holder.interestRateText = row.findViewById(R.id.tvInterestRate);
                holder.interestAmtLabel = row.findViewById(R.id.lblInterestAmt);
                holder.interestAmtText = row.findViewById(R.id.tvInterestAmt);
                holder.openedDateText = row.findViewById(R.id.tvOpenedDate);
                holder.maturityDateText = row.findViewById(R.id.tvMaturityDate);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            final InquiryFdDetails fd = items.get(position);
            // True only when the interest rate string is exactly "0"; a value such as "0.00" does
            // not match.
            final boolean isIBU = "0".equals(fd.getInterestRate());
            if (isIBU) {
                // A non-blank profit rate other than "0" is shown with a percent sign, so "7.5"
                // becomes "7.5%". Otherwise the individual and company ratios are joined by " : ".
                if (!isBlank(fd.getProfitRate()) && !"0".equals(fd.getProfitRate())) {
                    holder.interestRateLabel.setText(getString(R.string.anticipated_profit_rate));
                    holder.interestRateText.setText(String.format("%s%%", fd.getProfitRate()));
                } else {
                    holder.interestRateLabel.setText(getString(R.string.profit_sharing_ratio));
                    holder.interestRateText.setText(MessageFormat.format("{0} : {1}", fd.getIndividualRatio(), fd.getCompanyRatio()));
                }
            } else {
                holder.interestRateLabel.setText(getResources().getString(R.string.interest_rate));
                holder.interestRateText.setText(String.format("%s%%", fd.getInterestRate()));
            }
            holder.depositNoText.setText(fd.getFdNo());
            // A formatting failure leaves the amount blank instead of stopping the row from
            // binding.
            try {
                holder.amountText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(fd.getFdAmount())));
            } catch (Exception e) {
                e.printStackTrace();
                holder.amountText.setText("");
            }
            // Pay mode picks the label: "1" monthly, "3" quarterly, "C" annual, "P" gross
            // maturity, and any other value the plain label. The profit or interest variant of
            // each depends on isIBU.
            switch (fd.getPayMode()) {
                case "1":
                    holder.interestAmtLabel.setText(isIBU ? getString(R.string.approx_monthly_profit) : getString(R.string.approx_monthly_interest));
                    break;
                case "3":
                    holder.interestAmtLabel.setText(isIBU ? getString(R.string.approx_quarterly_profit) : getString(R.string.approx_quarterly_interest));
                    break;
                case "C":
                    holder.interestAmtLabel.setText(isIBU ? getString(R.string.approx_annual_profit) : getString(R.string.approx_annual_interest));
                    break;
                case "P":
                    holder.interestAmtLabel.setText(isIBU ? getString(R.string.gross_maturity_profit) : getString(R.string.gross_maturity_interest));
                    break;
                default:
                    holder.interestAmtLabel.setText(isIBU ? getString(R.string.profit) : getString(R.string.interest));
                    break;
            }
            // Profit formatting failures show "N/A", while interest failures leave the field
            // blank.
            if (isIBU) {
                try {
                    holder.interestAmtText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(fd.getProfitAmount())));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.interestAmtText.setText("N/A");
                }
            } else {
                try {
                    holder.interestAmtText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(fd.getInterestAmount())));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.interestAmtText.setText("");
                }
            }
            try {
                // Dates arrive as yyyy-MM-dd and are shown as dd MMM yyyy; an unparseable value
                // leaves the field empty.
                holder.openedDateText.setText(DateUtils.reformatDate(fd.getStartDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.openedDateText.setText("");
            }
            try {
                holder.maturityDateText.setText(DateUtils.reformatDate(fd.getEndDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.maturityDateText.setText("");
            }

            // The listener is set again on every bind, so a recycled row opens the deposit now at
            // its position, captured in the final fd.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActFixedDepositMain.this, ActFixedDepositDetails.class);
                    intent.putExtra("depositNo", fd.getFdNo());
                    intent.putExtra("depositAmt", fd.getFdAmount());
                    intent.putExtra("product", fd.getProductDescription());
                    intent.putExtra("currency", fd.getFdCurrency());
                    intent.putExtra("openDate", fd.getStartDate());
                    intent.putExtra("term", fd.getNumberOfMonths()); // months
                    intent.putExtra("maturityDate", fd.getEndDate());
                    intent.putExtra("intPayModeDesc", fd.getPayModeDescription());
                    intent.putExtra("intPayModeCode", fd.getPayMode());
                    intent.putExtra("intRate", fd.getInterestRate());
                    intent.putExtra("intAmt", fd.getInterestAmount());
                    intent.putExtra("renewMethod", fd.getRenewalMethodDesc());
                    intent.putParcelableArrayListExtra("nominiDetails", fd.getNominiDetails());
                    intent.putExtra("isFdExist", fd.getIsFdExist());
                    intent.putExtra("blockStatus", fd.getBlockStatus());
                    intent.putExtra("productCode", fd.getProductCode());
                    // isIBU is sent for every row, and the IBU-only extras that follow are sent
                    // even when it is false.
                    intent.putExtra("isIBUProduct", isIBU);
                    // Uses the same profit-rate test as the row label: a non-blank rate other than
                    // "0" yields "wakala", anything else "mudaraba".
                    intent.putExtra("ibuFdType", (!isBlank(fd.getProfitRate()) && !"0".equals(fd.getProfitRate()) ? "wakala" : "mudaraba"));
                    // Carries either the profit rate itself or the "individual : company" ratio
                    // string, matching what the row displayed.
                    intent.putExtra("profitRatio", (!isBlank(fd.getProfitRate()) && !"0".equals(fd.getProfitRate()) ? fd.getProfitRate() : MessageFormat.format("{0} : {1}", fd.getIndividualRatio(), fd.getCompanyRatio())));
                    intent.putExtra("profitAmount", fd.getProfitAmount());
                    startActivity(intent);
                }
            });

            return row;
        }

        /**
         * Holds a row's subviews so that binding a recycled row does no findViewById lookups.
         */
        class ViewHolder {
            TextView depositNoText;
            TextView amountText;
            TextView interestRateLabel;
            TextView interestRateText;
            TextView interestAmtLabel;
            TextView interestAmtText;
            TextView openedDateText;
            TextView maturityDateText;
        }
    }

    /**
     * Only delegates to the default behavior; the toolbar listener and actionBarClick both lead
     * here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
