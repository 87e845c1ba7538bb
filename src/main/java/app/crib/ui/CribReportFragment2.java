/*
 * Lists the user's CRIB report requests in a RecyclerView and lets the user view or pay for each
 * one. onCreateView resolves the hosting ActCrib and calls fetchReports, which loads one list,
 * stores it in the reports field and passes it to showReports. showReports makes a second GET,
 * appends its items to that same list, then shows either the adapter or the empty view.
 * ReportAdapter draws two kinds of row, and its pay button calls startUtilityPayment, which
 * fetches the merchant record for "CRIB" and opens a payment screen. Each request shows the
 * activity's progress indicator until its response arrives.
 */
package app.crib.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CribReport;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.crib.ActCrib;
import com.dorbetor.mobile.ui.crib.ActLolcScoreReport;
import com.dorbetor.mobile.ui.crib.ActRequestReportDetails;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;

import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CribReportFragment2 extends Fragment {

    /**
     * Host activity, cast in onCreateView. All three requests and the adapter reach settings, the
     * API client, progress and dialogs through it, so it must be set before fetchReports runs.
     */
    ActCrib activity;
    RecyclerView recyclerView;
    ReportAdapter reportAdapter;
    RelativeLayout emptyView;
    /**
     * Shared list: fetchReports replaces it with a fresh list, showReports appends to it, and
     * ReportAdapter holds the same instance, so all three see every row added.
     */
    ArrayList<CribReport> reports;

    /**
     * Makes a second GET to the CRIB base URL plus "/report" and appends each parsed item to the
     * given list, which is the reports field, then shows the list or the empty view. A non-200
     * status or a parse error leaves the list as fetchReports built it, and the display step below
     * still runs on whatever it holds.
     */
    private void showReports(ArrayList<CribReport> reports){
        final String url = activity.app.getSettings().getCribUrl() + "/report";
        String settingsValue = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, settingsValue, new ResponseListener() {
            @Override
            public void onResponse(String result, int statusCode) {

                // Progress is hidden before the status check, so it clears on success and on
                // failure alike.
                activity.showProgress(false);

                if(statusCode != 200) {

                }else{

                    Gson gson = new Gson();
                    try {

                        IpayResponseArray response = gson.fromJson(result, IpayResponseArray.class);
                        // The response object is serialised back to text and read as a JSON array,
                        // so each element can be handed to Gson on its own.
                        JSONArray contactsArray = new JSONArray(response.getResponseObject().toString());

                        for (int i = 0; i < contactsArray.length(); i++) {

                            CribReport guarantor = gson.fromJson(contactsArray.get(i).toString(), CribReport.class);
                            // Appended, not replaced: with three rows from fetchReports and two
                            // from here, the adapter shows five.
                            reports.add(guarantor);

                        }

                    } catch (Exception e) {
                        // Not a report list: the reports fetched before are shown below.
                        e.printStackTrace();
                    }
                }

                // A new adapter and a new layout manager are set on each call. With zero rows
                // after both requests, only the empty view shows.
                if(reports.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    // The activity is passed as the context, which the adapter's constructor casts
                    // to ActCrib.
                    reportAdapter = new ReportAdapter(activity, reports);
                    LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setAdapter(reportAdapter);
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Loads the primary report list. On 200 it parses the body into a new list, stores it in the
     * reports field and hands it to showReports. On any other status it shows a server error. If
     * parsing throws, the raw body is read as an IpayError to choose the message.
     */
    private void fetchReports(){
        final String url = activity.app.getSettings().getCribReportsUrl();
        String settingsValue = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, settingsValue, new ResponseListener() {
            @Override
            public void onResponse(String result, int statusCode) {

                activity.showProgress(false);
                // The callback can arrive after the fragment is detached, and getString would then
                // throw, so handling stops here.
                if (!isAdded()) {
                    return;
                }

                if(statusCode != 200) {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
                }else{

                    Gson gson = new Gson();
                    try {

                        IpayResponseArray response = gson.fromJson(result, IpayResponseArray.class);
                        JSONArray contactsArray = new JSONArray(response.getResponseObject().toString());

                        // A fresh list per fetch, so a repeated fetch does not keep rows from an
                        // earlier one.
                        reports = new ArrayList<>();

                        for (int i = 0; i < contactsArray.length(); i++) {

                            CribReport guarantor = gson.fromJson(contactsArray.get(i).toString(), CribReport.class);
                            reports.add(guarantor);

                        }

                        // Display is left to showReports, which first appends the second
                        // endpoint's rows.
                        showReports(reports);

                    } catch (Exception e) {
                        // A parse failure may mean the body is an error object. A null result
                        // falls through to the generic server message.
                        IpayError iPayError = IpayError.fromResponse(result);

                        // Error code "504" gets the connection dialog. Any other error that
                        // carries a message shows that message as sent, and the rest get the
                        // generic server text.
                        if (iPayError != null && "504".equalsIgnoreCase(iPayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        } else if (iPayError != null && iPayError.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), iPayError.getErrorMessage(), MessageType.ERROR,
                                    getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                }

            }
        });

    }

    /**
     * Binds CribReport rows from the shared list. The context must be an ActCrib, because the
     * constructor casts it and the row buttons start activities through it.
     */
    class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder>{
        ArrayList<CribReport> reports;
        Context context;
        ActCrib activity;

        public ReportAdapter(Context context, ArrayList<CribReport> reports){
            this.reports = reports;
            this.context = context;
            // Throws ClassCastException if the context is not an ActCrib.
            activity = (ActCrib) context;
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, since RecyclerView
            // attaches the row itself.
            View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item, parent, false);

            return new ReportViewHolder(itemView);
        }

        /**
         * Rows whose getIsCribLofinReport is "Y", in any case, are score reports: they get a fixed
         * title, their own date and status fields, and a button that opens the report. Every other
         * row is an ordinary request whose button starts a payment. Both branches set the row
         * click listener, one to null and one to the details screen, because holders are recycled
         * between the two kinds.
         */
        @Override
        public void onBindViewHolder(ReportViewHolder holder, final int position) {

            if("Y".equalsIgnoreCase(reports.get(position).getIsCribLofinReport())){

                try {
                    // Input in the pattern yyyy-MM-dd'T'HH:mm:ssZ is shown as weekday, day, month
                    // name and year. If parsing fails, the raw string is shown instead.
                    holder.dateText.setText(DateUtils.reformatDate(reports.get(position).getCribLofinReportCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy"));
                } catch (ParseException e) {
                    holder.dateText.setText(reports.get(position).getCribLofinReportCreatedDate());
                }

                holder.nameText.setText("Acme Lending Score Report");

                // Status A, P and R map to success, pending and rejected. Only A makes the button
                // row visible.
                if("A".equalsIgnoreCase(reports.get(position).getCribLofinReportStatus())){
                    holder.statusText.setText(context.getString(R.string.success));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.light_green));

                    holder.payLayout.setVisibility(View.VISIBLE);
                }else if("P".equalsIgnoreCase(reports.get(position).getCribLofinReportStatus())){
                    holder.statusText.setText(context.getString(R.string.pending));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));

                    holder.payLayout.setVisibility(View.GONE);
                }else if("R".equalsIgnoreCase(reports.get(position).getCribLofinReportStatus())){
                    holder.statusText.setText(context.getString(R.string.rejected));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.light_red));

                    holder.payLayout.setVisibility(View.GONE);
                }

                // The pay button is reused as the view button here. Its background is resolved by
                // name through ActCrib.getResourceId and its text is replaced.
                holder.payButton.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
                holder.payButton.setText(context.getString(R.string.view_report));

                holder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the score report screen with the whole CribReport as the "request"
                        // extra. That extra only compiles if CribReport is Serializable or
                        // Parcelable.
                        Intent intent = new Intent(activity, ActLolcScoreReport.class);
                        intent.putExtra("request", reports.get(position));
                        activity.startActivity(intent);
                    }
                });
                // A recycled holder may carry an ordinary row's click listener.
                holder.itemView.setOnClickListener(null);
                
            }else{

                try {
                    holder.dateText.setText(DateUtils.reformatDate(reports.get(position).getSubmitedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy"));
                } catch (ParseException e) {
                    holder.dateText.setText(reports.get(position).getSubmitedDate());
                }

                // Ordinary rows use the report type as their title.
                holder.nameText.setText(reports.get(position).getReportType());

                // On these rows, A reads approved rather than success as on score rows.
                if("A".equalsIgnoreCase(reports.get(position).getStatus())){
                    holder.statusText.setText(context.getString(R.string.approved));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.light_green));

                }else if("P".equalsIgnoreCase(reports.get(position).getStatus())){
                    holder.statusText.setText(context.getString(R.string.pending));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));

                }else if("R".equalsIgnoreCase(reports.get(position).getStatus())){
                    holder.statusText.setText(context.getString(R.string.rejected));
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.light_red));

                }

                // Payment is due when no transaction id is recorded and the transaction status is
                // P. In that case the button row shows and the status text becomes payment
                // pending. getTransactionId must not return null, since isEmpty is called on it.
                if(reports.get(position).getTransactionId().isEmpty() && "P".equalsIgnoreCase(reports.get(position).getTransactionStatus())){
                    holder.payLayout.setVisibility(View.VISIBLE);
                    holder.statusText.setText(context.getString(R.string.payment_pending));
                }else{
                    holder.payLayout.setVisibility(View.GONE);
                }

                // Only ordinary rows open their details on a row tap; score rows clear the listener.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap opens the request details, using the same "request" extra key
                        // as the score screen.
                        Intent intent = new Intent(activity, ActRequestReportDetails.class);
                        intent.putExtra("request", reports.get(position));
                        activity.startActivity(intent);
                    }
                });

                holder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured when this holder was bound.
                        startUtilityPayment(reports.get(position));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so rows appended to it count here.
            return reports.size();
        }

        /**
         * Looks up the row's views once per inflated layout, so binding does not search the view
         * tree again.
         */
        class ReportViewHolder extends RecyclerView.ViewHolder{
            TextView nameText, dateText, statusText;
            RelativeLayout payLayout;
            Button payButton;

            public ReportViewHolder(View itemView) {
                super(itemView);


                dateText = itemView.findViewById(R.id.reportDate);
                nameText = itemView.findViewById(R.id.reportName);
                statusText = itemView.findViewById(R.id.reportStatus);
                payLayout = itemView.findViewById(R.id.lytPayNow);
                payButton = itemView.findViewById(R.id.btnPayNow);
            }
        }

    }

    /**
     * Fetches the CRIB utility merchant record and starts the payment screen for the given report.
     * The merchant fields are combined with the report's reference number and amount. A non-200
     * status shows a server error, and a parse failure tries to read the response object as an
     * IpayError.
     */
    public void startUtilityPayment(CribReport report){
        final String url = activity.app.getSettings().getUtilityMerchantUrl("CRIB");
        String settingsValue = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        // The client is built from the application's base context, while the other two requests
        // pass the activity.
        activity.app.getApiClient(activity.app.getBaseContext()).get(null, url, settingsValue, new ResponseListener() {
            @Override
            public void onResponse(String result, int statusCode) {

                activity.showProgress(false);
                if (!isAdded()) {
                    return;
                }

                if(statusCode != 200) {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
                }else{

                    Gson gson = new Gson();
                    IpayResponseObject response = gson.fromJson(result, IpayResponseObject.class);

                    try {

                        JSONObject jobj = new JSONObject(response.getResponseObject().toString());
                        UtilityMerchantRequest utilityMerchant = gson.fromJson(jobj.toString(), UtilityMerchantRequest.class);

                        Intent intent;
                        // API 23 (Marshmallow) and above get ActPaymentUpper; older devices get
                        // ActPaymentLower.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            intent = new Intent(activity, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(activity, ActPaymentLower.class);
                        }
                        String logo = Uri.parse("android.resource://com.dorbetor.mobile/2131231424").toString();

                        intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                        intent.putExtra("utility_merchant_id", utilityMerchant.getUtilityMerchantId());
                        // The report's reference number fills the account-number extra and its
                        // amount fills the amount extra. The remaining extras come from the
                        // merchant record.
                        intent.putExtra("util_ac_no", report.getIpayRefNo());
                        intent.putExtra("util_code", utilityMerchant.getUtilityCode());
                        intent.putExtra("name", utilityMerchant.getUtilityMerchantName());
                        intent.putExtra("logo", logo);
                        intent.putExtra("label_text", utilityMerchant.getReferenceAccountLabel());
                        intent.putExtra("utilityProviderId", utilityMerchant.getUtilityProviderId());
                        intent.putExtra("amount", report.getAmount());

                        // The fragment's own startActivity needs the fragment attached, which the
                        // isAdded check above ensures.
                        startActivity(intent);

                    } catch (Exception e) {
                        // The error is read from the response object here, not from the whole body
                        // as in fetchReports. If that read fails, the value stays null and the
                        // generic message is shown.
                        IpayError iPayError = null;
                        try {
                            iPayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                        } catch (Exception ignored) {
                        }

                        if (iPayError != null && "504".equalsIgnoreCase(iPayError.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012,
                                    getString(R.string.close));
                        } else if (iPayError != null && iPayError.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), iPayError.getErrorMessage(), MessageType.ERROR,
                                    getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }
                    }
                }

            }
        });

    }

    /**
     * Resolves the host activity before fetchReports, because every request and the adapter use
     * it. A fetch runs each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (ActCrib) getActivity();
        View view = inflater.inflate(R.layout.frag_request_report,container,false);
        recyclerView = view.findViewById(R.id.rvReport);
        emptyView = view.findViewById(R.id.empty);

        fetchReports();

        return view;
    }

}
