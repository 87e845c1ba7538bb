/*
 * Shows payment requests sent by link for a business account, filtered by a date range and a
 * status spinner, in a list that opens a details screen on tap. Date watchers and the spinner feed
 * validateDateRange and fetchRequests, which build the query URL with buildRequestUrl and load it
 * through the host activity's API client; the response fills a RequestAdapter or shows the empty
 * view. The fields fromDate, toDate and status hold the current filter, and the initialized flag
 * keeps those listeners from fetching until a first 200 response has been parsed, leaving onResume
 * to start that first fetch.
 */
package app.requests;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.deep_link.LinkResponse;
import com.dorbetor.mobile.models.deep_link.RequestByLink;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.sme.deep_link.ActLinkDetails;
import com.dorbetor.mobile.ui.sme.deep_link.ActRequestByLink;
import com.dorbetor.mobile.util.ui_utills.DatePickerTextView;

import app.ui.alert.MessageType;
import app.network.ResponseListener;
import app.format.DateUtils;
import app.format.MoneyFormat;
import account.AccountHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SentRequestsFragment extends Fragment{
    /**
     * Set in onCreateView by casting the host, so this fragment needs an ActRequestByLink host;
     * its app, businessAccount, showProgress and showMessage are used throughout.
     */
    ActRequestByLink activity;
    DatePickerTextView fromDateView, toDateView;
    Spinner filterSpinner;
    RecyclerView requestsView;
    RelativeLayout emptyView;
    ArrayList<RequestByLink> requestList;
    // Stays true until the first list has loaded, so spinner and date events before that don't fetch again
    boolean initialized = true;
    /**
     * Current filter: dates as dd-MM-yyyy text, status as ALL or one of the single-letter codes
     * set in fetchRequests.
     */
    String fromDate, toDate, status;
    public SentRequestsFragment(){
        // The default range ends today and starts seven days earlier: 1000 × 60 × 60 × 24 × 7 =
        // 604,800,000 ms, with the l suffix keeping the arithmetic in long.
        Long tsLong = Calendar.getInstance().getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        fromDate = dateFormat.format(tsLong - (1000l * 60 * 60 * 24 * 7));
        toDate = dateFormat.format(tsLong);
        status = "ALL";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sent_request, container,false);
        activity = (ActRequestByLink) getActivity();
        bindViews(view);
        // The initial text is set before the watchers are added, so it doesn't run
        // validateDateRange.
        fromDateView.setText(fromDate);
        toDateView.setText(toDate);
        setupListeners();
        return view;
    }

    private void bindViews(View view){
        filterSpinner = view.findViewById(R.id.spnFilter);
        fromDateView = view.findViewById(R.id.tvFromDate);
        toDateView = view.findViewById(R.id.tvToDate);
        requestsView = view.findViewById(R.id.rvRequests);
        emptyView = view.findViewById(R.id.empty);
    }

    private void setupListeners(){
        fromDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Picks up the text the date picker wrote, then checks the range; a fetch follows
                // only after the first load.
                fromDate = fromDateView.getText().toString();
                validateDateRange();
            }
        });
        toDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                toDate = toDateView.getText().toString();
                validateDateRange();
            }
        });
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selection events before the first load are skipped; onResume does that fetch,
                // and fetchRequests reads the position itself.
                if(!initialized) {
                    fetchRequests();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Both dates are parsed with the same pattern, and the check uses a strict after, so equal
     * dates count as a valid one-day range. On an inverted range the error is shown and nothing is
     * fetched, though the watcher has already stored the new text in the field. Text that won't
     * parse is only printed.
     */
    public void validateDateRange(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            if (dateFormat.parse(fromDate).after(dateFormat.parse(toDate))) {
                activity.showMessage(getString(R.string.error), getString(R.string.from_date_to_date), MessageType.ERROR, getString(R.string.close));
            } else {
                // Re-reads both views so the fields match what is on screen before fetching.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                if(!initialized) {
                    fetchRequests();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Times are appended so the range covers whole days: the from date starts at 00:00:00 and the
     * to date ends at 23:59:59.
     */
    public String buildRequestUrl(String fromDate, String toDate, String status){
        String from = DateUtils.toUrlDateTime(fromDate+" "+"00:00:00", true);
        String to = DateUtils.toUrlDateTime(toDate+" "+"23:59:59", true);
        String url =  activity.app.getSettings().getRequestLinksUrl(activity.businessAccount.getId())+"?fromDate="+from+"&toDate="+to;
        // Status ALL, in any letter case, adds no status parameter; any other value is sent as
        // given, e.g. P gives &status=P.
        if(!status.equalsIgnoreCase("ALL")) {
            url += "&status=" + status;
        }
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on every resume, which covers the first load and a refresh after returning from
        // the details screen.
        fetchRequests();
    }

    private void fetchRequests(){
        requestList = new ArrayList<>();
        String url = null;
        try{
            // Spinner position to the server's status code
            if(filterSpinner.getSelectedItemPosition()==0){
                status = "ALL";
            }
            else if(filterSpinner.getSelectedItemPosition()==1){
                status = "A";
            }
            else if(filterSpinner.getSelectedItemPosition()==2){
                status = "P";
            }
            else if(filterSpinner.getSelectedItemPosition()==3){
                status = "E";
            }
            else if(filterSpinner.getSelectedItemPosition()==4){
                status = "R";
            }
            else if(filterSpinner.getSelectedItemPosition()==5){
                status = "C";
            }
            // Positions beyond 5 leave status as it was, so the previous filter is reused.
            url = buildRequestUrl(fromDate, toDate, status);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // The stored setting value is passed to the GET as the token.
        String token = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // Progress is hidden before the isAdded check, so it clears even when the fragment
                // has left its activity; everything after needs an attached fragment for getString
                // and its views.
                activity.showProgress(false);
                if (!isAdded()) {
                    return;
                }
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try{
                        // The body is parsed twice: first the wrapper, then its responseObject as
                        // the LinkResponse holding count and data.
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        LinkResponse linkResponse = gson.fromJson(ipayResponseObject.getResponseObject(), LinkResponse.class);
                        // Cleared on any parsed 200 response, empty or not, so later date and
                        // spinner changes fetch again.
                        initialized = false;
                        if(linkResponse.getCount()>0) {
                            emptyView.setVisibility(View.GONE);
                            requestsView.setVisibility(View.VISIBLE);
                            // A new adapter and layout manager are set on every load, replacing
                            // the previous list rather than merging into it.
                            RequestAdapter adapter = new RequestAdapter(activity, linkResponse.getData());
                            requestsView.setAdapter(adapter);
                            requestsView.setLayoutManager(new LinearLayoutManager(activity));
                        }
                        else{
                            emptyView.setVisibility(View.VISIBLE);
                            requestsView.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        if (response!=null){
                            // Fallback when the 200 body is not a list: the server error is read
                            // from responseObject and shown, else (also when the body holds no
                            // readable error) the generic server error text.
                            IpayError error = IpayError.fromResponse(response);
                            if(error!=null && error.getErrorMessage()!=null) {
                                activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            }
                            else{
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                        else{
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
                else{
                    // Any non-200 status shows the generic server error without reading the body.
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Inner, non-static class: getString and getResources in it go through the fragment, so
     * binding needs the fragment attached.
     */
    class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestViewHolder>{
        ArrayList<RequestByLink> requests;
        Context context;
        public RequestAdapter(Context context, ArrayList<RequestByLink> requests){
            this.context = context;
            this.requests = requests;
        }

        @Override
        public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.link_item, parent, false);
            return new RequestViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RequestViewHolder holder, final int position) {
            try{
                // Server timestamps in yyy-MM-dd'T'HH:mm:ssZ are shown as EEE dd MMM yyyy HH:mm;
                // if reformatting throws, the raw string is shown.
                holder.dateView.setText(DateUtils.reformatDate(requests.get(position).getCreatedDate(),"yyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy HH:mm"));
            }
            catch (Exception e){
                holder.dateView.setText(requests.get(position).getCreatedDate());
            }
            // Status codes map to a label and color: P pending in orange, A paid in green, R
            // rejected and C canceled in red, E expired in black.
            if("P".equalsIgnoreCase(requests.get(position).getStatus())){
                holder.statusView.setTextColor(getResources().getColor(R.color.orange));
                holder.statusView.setText(getString(R.string.pending));
            }
            else if("A".equalsIgnoreCase(requests.get(position).getStatus())){
                holder.statusView.setTextColor(getResources().getColor(R.color.light_green));
                holder.statusView.setText(getString(R.string.paid));
            }
            else if("R".equalsIgnoreCase(requests.get(position).getStatus())){
                holder.statusView.setTextColor(getResources().getColor(R.color.light_red));
                holder.statusView.setText(getString(R.string.rejected));
            }
            else if("C".equalsIgnoreCase(requests.get(position).getStatus())){
                holder.statusView.setTextColor(getResources().getColor(R.color.light_red));
                holder.statusView.setText(getString(R.string.canceled));
            }
            else if("E".equalsIgnoreCase(requests.get(position).getStatus())){
                holder.statusView.setTextColor(getResources().getColor(R.color.black));
                holder.statusView.setText(getString(R.string.expired));
            }

            // The recipient is the mobile entry, preferring QueryParam3Val over the number when it
            // is non-empty; without a mobile number the email is shown.
            if(requests.get(position).getMobileNo()!=null && !requests.get(position).getMobileNo().isEmpty()){
                if(requests.get(position).getQueryParam3Val()!=null && !requests.get(position).getQueryParam3Val().isEmpty()){
                    holder.toView.setText(getString(R.string.to)+" : "+ requests.get(position).getQueryParam3Val());
                }
                else{
                    holder.toView.setText(getString(R.string.to)+" : "+ requests.get(position).getMobileNo());
                }
            }
            else{
                holder.toView.setText(getString(R.string.to)+" : "+ requests.get(position).getEmail());
            }
            try{
                // If the amount can't be formatted, the raw server string is shown.
                holder.amountView.setText(getString(R.string.rs)+ MoneyFormat.formatAmount(requests.get(position).getQueryParam2Val()));
            }
            catch (Exception e){
                e.printStackTrace();
                holder.amountView.setText(requests.get(position).getQueryParam2Val());
            }
            if(requests.get(position).getQueryParam1Val()!=null && !requests.get(position).getQueryParam1Val().isEmpty()){
                holder.referenceView.setVisibility(View.VISIBLE);
                holder.referenceView.setText(requests.get(position).getQueryParam1Val());
            }
            else{
                // Hidden explicitly because holders are reused across rows and may still show an
                // earlier row's reference.
                holder.referenceView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActLinkDetails.class);
                    // Passes the tapped request and the business account as extras; position is
                    // the one captured when this row was bound.
                    intent.putExtra("link", requests.get(position));
                    intent.putExtra("businessAccount", activity.businessAccount);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the server's data list.
            return requests.size();
        }

        class RequestViewHolder extends RecyclerView.ViewHolder{
            TextView dateView, statusView, toView, amountView, referenceView;
            /**
             * Finds the five row views once per holder, so binding doesn't search the layout
             * again.
             */
            public RequestViewHolder(View itemView) {
                super(itemView);
                dateView = itemView.findViewById(R.id.tvDate);
                statusView = itemView.findViewById(R.id.tvStatus);
                toView = itemView.findViewById(R.id.tvTo);
                amountView = itemView.findViewById(R.id.tvAmount);
                referenceView = itemView.findViewById(R.id.tvRef);
            }
        }
    }
}
