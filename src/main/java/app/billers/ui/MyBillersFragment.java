/*
 * Loads the customer's registered billers from the server each time the screen resumes. It shows
 * them in a list, or shows an empty message when there are none. The host must be an ActCommon,
 * which supplies the settings, API client, progress indicator and message dialogs used here. A 200
 * response carries an envelope whose elements are each parsed into a bill. Any other status, or a
 * body that cannot be parsed, ends in an error dialog. Tapping a bill opens either the payment
 * screen or the biller editor, depending on the isPay argument read when the view is created.
 */
package app.billers.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.RegisterdBills;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.ActEditBiller;

import java.util.ArrayList;

import account.AccountHelper;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

/**
 * The customer's registered billers. With "isPay" true (the Bills tab) a tap pays the bill;
 * otherwise (the My billers tab) it opens the biller for editing.
 */
public class MyBillersFragment extends Fragment {

    ActCommon activity;
    RecyclerView billerList;
    TextView emptyView;
    boolean isPay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_billers, container, false);
        activity = (ActCommon) getActivity();
        // Missing arguments are treated as the My billers tab.
        isPay = getArguments() != null && getArguments().getBoolean("isPay", false);
        billerList = view.findViewById(R.id.rvMyBillers);
        billerList.setLayoutManager(new LinearLayoutManager(activity));
        emptyView = view.findViewById(R.id.tvNoBillers);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so an edited or newly added biller shows up.
        fetchBillers();
    }

    private void fetchBillers() {
        String url = activity.app.getSettings().getBillerUrl();
        String token = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // The progress indicator is hidden before the isAdded check, so it is not left
                // showing when the fragment has already gone.
                activity.showProgress(false);
                // Once the fragment is detached, getString and the views can no longer be used, so
                // the result is dropped.
                if (!isAdded()) {
                    return;
                }
                // Any status other than 200 shows the generic server error without parsing the
                // body.
                if (statusCode != 200) {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    return;
                }
                Gson gson = new Gson();
                try {
                    // The body's responseObject is a list of JSON elements, and each element is
                    // parsed on its own into a bill.
                    IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                    ArrayList<RegisterdBills> bills = new ArrayList<>();
                    for (int i = 0; i < responseArray.getResponseObject().size(); i++) {
                        bills.add(gson.fromJson(responseArray.getResponseObject().get(i), RegisterdBills.class));
                    }
                    // The empty message and the list are switched together, so exactly one of them
                    // is visible.
                    emptyView.setVisibility(bills.isEmpty() ? View.VISIBLE : View.GONE);
                    billerList.setVisibility(bills.isEmpty() ? View.GONE : View.VISIBLE);
                    billerList.setAdapter(new BillerAdapter(bills));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during parsing lands here. The body is then read as an error,
                    // and its message is shown if it has one; otherwise the generic text is shown.
                    IpayError error = IpayError.fromResponse(response);
                    if (error != null && error.getErrorMessage() != null) {
                        activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                    } else {
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }

    private void openBill(RegisterdBills bill) {
        Intent intent;
        // In pay mode, ActPaymentUpper is used from API 23 (Android 6.0) onward and
        // ActPaymentLower below that.
        if (isPay) {
            // The same extras PaymentLauncher gives a registered bill's payment.
            intent = new Intent(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ActPaymentUpper.class : ActPaymentLower.class);
            intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
            intent.putExtra("util_ac_no", bill.getAccountNo());
            // When the bill has no outstanding amount, due_amount is left out, so the extra is
            // absent rather than null.
            if (bill.getOutstandingAmount() != null) {
                intent.putExtra("due_amount", bill.getOutstandingAmount());
            }
            // The merchant id is held as a string but passed as an int, so it must be a decimal
            // integer string.
            intent.putExtra("utility_merchant_id", Integer.parseInt(bill.getUtilityMerchantId()));
            intent.putExtra("name", bill.getNickname());
            intent.putExtra("logo", bill.getLogoPath());
            intent.putExtra("label_text", bill.getAccountLabel());
        } else {
            intent = new Intent(activity, ActEditBiller.class);
            // The whole bill goes to the editor instead of a chosen set of extras.
            intent.putExtra("bill", bill);
        }
        startActivity(intent);
    }

    class BillerAdapter extends RecyclerView.Adapter<BillerAdapter.BillerViewHolder> {
        final ArrayList<RegisterdBills> bills;

        BillerAdapter(ArrayList<RegisterdBills> bills) {
            this.bills = bills;
        }

        @Override
        public BillerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BillerViewHolder(LayoutInflater.from(activity).inflate(R.layout.my_biller_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BillerViewHolder holder, int position) {
            final RegisterdBills bill = bills.get(position);
            holder.nameView.setText(bill.getNickname());
            // For example, label "Meter No" and account "12345" show "Meter No : 12345"; without a
            // label, only "12345" is shown.
            holder.accountView.setText(bill.getAccountLabel() != null ? bill.getAccountLabel() + " : " + bill.getAccountNo() : bill.getAccountNo());
            // The outstanding amount is shown on the Bills tab only.
            if (isPay && bill.getOutstandingAmount() != null) {
                holder.outstandingView.setVisibility(View.VISIBLE);
                // The amount is formatted by MoneyFormat and inserted into the outstanding string
                // resource.
                holder.outstandingView.setText(getString(R.string.outstanding, MoneyFormat.formatAmount(bill.getOutstandingAmount())));
            } else {
                // Hidden explicitly so a recycled row does not keep an earlier bill's amount.
                holder.outstandingView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row captures its own bill, so a tap opens the bill bound to that row.
                    openBill(bill);
                }
            });
        }

        @Override
        public int getItemCount() {
            return bills.size();
        }

        class BillerViewHolder extends RecyclerView.ViewHolder {
            TextView nameView, accountView, outstandingView;

            BillerViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvBillerName);
                accountView = itemView.findViewById(R.id.tvBillerAccount);
                outstandingView = itemView.findViewById(R.id.tvBillerOutstanding);
            }
        }
    }
}
