/*
 * Shows the appointment history returned by the my-appointments URL in a pull-to-refresh list, and
 * lets pending, unexpired bookings be paid. On view creation and on each pull, loadAppointments
 * fetches the list through the host activity's API client. It turns the response array into
 * HistoryResponse objects and either binds them through AppointmentAdapter or shows the empty
 * view. Each row formats its date, fee and expiry time and picks a status label from the status
 * and expiry flags. Tapping Pay now fetches merchant details and starts one of two payment
 * activities with the row's reference number and amount. The host must be ActEChannelingMain,
 * which supplies the app object, the progress indicator, the dialogs and resource lookup by name.
 */
package appointments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.echanneling.HistoryResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.echanneling.ActEChannelingMain;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAppointmentsFragment extends Fragment {

    /**
     * The list, its refresh layout and emptyView are switched together: either the list and
     * refresh layout are visible, or the empty view is.
     */
    private ListView appointmentsList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout emptyView;

    /**
     * Its image is set in onResume rather than bindViews, so the drawable is looked up by name
     * through the activity each time the fragment resumes.
     */
    private ImageView emptyImage;
    /**
     * Created in onCreateView and shared by both network callbacks and the adapter, which all run
     * after it is set.
     */
    private Gson gson;
    /**
     * Replaced by a new list on every successful load and handed to a new adapter, which keeps its
     * own reference under the same name.
     */
    private ArrayList<HistoryResponse> appointments;

    /**
     * Both formats use the default locale and are shared by every row. inputFormat reads appoDate
     * and startTime joined by a space, as dd-MM-yyyy HH:mm. displayFormat writes a short weekday,
     * day, short month, year and 24-hour time.
     */
    private final SimpleDateFormat displayFormat = new SimpleDateFormat("E dd MMM yyyy, HH:mm");
    private final SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

    /**
     * Computes appointment expiry time by adding 'expireTime' minutes minus a
     * 3 minute buffer to the createdDate.
     *
     * @param createdDate appointment creation date string in "yyyy-MM-dd HH:mm:ss" form
     * @param expireTime  number of minutes until the appointment expires
     * @return formatted expiry time as "HH:mm", or null on parse failure
     */
    private String computeExpiryTime(String createdDate, String expireTime) {
        // createdDate goes through DateUtils.convertUtcToLocal with the same pattern that is used
        // to parse it next, so its result must come back in yyyy-MM-dd HH:mm:ss or the parse
        // fails.
        String utcDateStr = DateUtils.convertUtcToLocal("yyyy-MM-dd HH:mm:ss", createdDate);
        // Only hour and minute are kept, so an expiry that falls on a later day shows the clock
        // time alone.
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");

        // getInstance starts at the current time, but setTime below overwrites it, so only the
        // default time zone and calendar matter here.
        Calendar calendar = Calendar.getInstance();
        // Stays null unless both the parse and the minute addition succeed.
        String result = null;
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(utcDateStr));
            // Pushes the creation time forward by expireTime minus 3 minutes. Example: created
            // 10:00 with expireTime "15" gives 10:12. A non-numeric, blank or missing expireTime
            // throws NumberFormatException, which the catch below takes as a parse failure.
            calendar.add(Calendar.MINUTE, Integer.parseInt(expireTime) - 3);
            result  = outputFormat.format(calendar.getTime());

        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Set from getActivity in onCreateView. The cast fails with ClassCastException if the fragment
     * is hosted by any other activity.
     */
    ActEChannelingMain activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.frag_my_appointments, container, false);
        // The activity and gson must be set, and the views bound, before loadAppointments runs,
        // since the request and its callback use all of them.
        activity = (ActEChannelingMain) getActivity();
        gson = new Gson();
        bindViews(view);
        setupSwipeRefresh();
        loadAppointments();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onCreateView, so emptyImage is already bound when this runs.
        emptyImage.setImageResource(activity.getResourceId(activity, "drawable", "empty"));
    }

    private void bindViews(View view) {
        appointmentsList = (ListView) view.findViewById(R.id.lvMyAppointments);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        emptyImage = (ImageView) view.findViewById(R.id.ivImage);
    }

    private void setupSwipeRefresh() {
        // Every pull runs the same load as the first one, including the progress indicator. The
        // callback turns off the refresh spinner when the reply arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAppointments();
            }
        });
    }

    /**
     * Requests the appointment list and fills the list or the empty view from the reply. It is
     * started from onCreateView and from pull-to-refresh.
     */
    private void loadAppointments() {
        // The URL and the signature value are read anew on every call, including each refresh.
        String URL = activity.app.getSettings().getMyAppointmentsUrl();
        String signatureText = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);

        // Execute the request
        activity.app.getApiClient(activity.app.getBaseContext())
                .get(null, URL, signatureText, new ResponseListener() {
                    @Override
                    public void onResponse(String jsondata, int httpCode) {
                        // Progress is hidden before the isAdded check, so the indicator is cleared
                        // even when the fragment has left.
                        activity.showProgress(false);
                        // getString and the view updates need an attached fragment, so a reply
                        // that arrives after detaching does nothing more.
                        if (!isAdded()) {
                            return;
                        }

                        switch (httpCode) {
                            case 200:
                                try {
                                    // The response object is turned back into text and parsed as a
                                    // JSONArray, and each element is parsed again into a
                                    // HistoryResponse. A missing or non-array response object
                                    // throws into the catch below.
                                    IpayResponseArray ipayResponseArray = gson.fromJson(jsondata, IpayResponseArray.class);
                                    JSONArray jsonArray = new JSONArray(ipayResponseArray.getResponseObject().toString());
                                    // A fresh list on each load means a refresh replaces the old
                                    // rows instead of adding to them.
                                    appointments = new ArrayList<>();
                                    if(jsonArray.length()>0){
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            HistoryResponse historyResponse = gson.fromJson(jsonArray.get(i).toString(), HistoryResponse.class);
                                            appointments.add(historyResponse);
                                        }
                                        // A new adapter is built on each load rather than updating
                                        // the old one.
                                        AppointmentAdapter adapter = new AppointmentAdapter(activity, R.layout.echannel_my_appointment_item, appointments);
                                        appointmentsList.setAdapter(adapter);
                                        emptyView.setVisibility(View.GONE);
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        appointmentsList.setVisibility(View.VISIBLE);
                                    }else{
                                        emptyView.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                        appointmentsList.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    // On a parse failure (a missing list too), the body is read
                                    // again as a single-object response that carries an IpayError.
                                    //handle error
                                    IpayError error = IpayError.fromResponse(jsondata);

                                    // "504" opens a connection dialog and "365" is ignored without
                                    // a message. Any other code shows the server's message if
                                    // there is one, or else (also with no error) a generic server error.
                                    if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                                        activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                    } else if (error != null && "365".equalsIgnoreCase(error.getErrorCode())) {
                                        // no message is shown for error code 365
                                    } else {
                                        if (error != null && error.getErrorMessage() != null) {
                                            activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                        } else {
                                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                }
                                break;

                            // Any status other than 200 shows the generic server error without
                            // reading the body.
                            default:
                                activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                break;
                        }
                        // Ends the pull-to-refresh spinner on every path of a reply the fragment
                        // still shows. On the first load this is a no-op.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                });
    }

    /**
     * Holds the text views of one row so getView can fill them after a single lookup each.
     */
    class AppointmentViewHolder {
        TextView doctorName, specializationName, hospitalName, appointmentNo, dateTime, referenceNo, totalFee, paymentStatus, payNowButton, expireHint;
    }

    /**
     * Raw ArrayAdapter over the same list given to super, so the row count comes from that list
     * and getView indexes it by position.
     */
    class AppointmentAdapter extends ArrayAdapter {
        ArrayList<HistoryResponse> appointments;
        int layoutId;
        Context context;

        public AppointmentAdapter(Context context, int layoutId, ArrayList<HistoryResponse> appointments) {
            super(context, layoutId, appointments);
            this.context = context;
            this.layoutId = layoutId;
            this.appointments = appointments;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row from layoutId instead of reusing convertView, and
            // builds a holder for that row.
            View listItem = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            AppointmentViewHolder holder;

            if (listItem != null) {
                holder = new AppointmentViewHolder();
                holder.doctorName = (TextView) listItem.findViewById(R.id.tvDocName);
                holder.specializationName = (TextView) listItem.findViewById(R.id.tvSpecName);
                holder.hospitalName = (TextView) listItem.findViewById(R.id.tvHosName);
                holder.appointmentNo = (TextView) listItem.findViewById(R.id.tvAppointNo);
                holder.dateTime = (TextView) listItem.findViewById(R.id.tvDateTime);
                holder.referenceNo = (TextView) listItem.findViewById(R.id.tvRefNo);
                holder.totalFee = (TextView) listItem.findViewById(R.id.tvTotalFee);
                holder.paymentStatus = (TextView) listItem.findViewById(R.id.tvPaymentStatus);
                holder.payNowButton = (TextView) listItem.findViewById(R.id.btnPayNow);
                holder.expireHint = (TextView) listItem.findViewById(R.id.tvExpireHint);
                // keep the holder on the row view
                listItem.setTag(holder);
            } else {
                holder = (AppointmentViewHolder) listItem.getTag();
            }

            holder.doctorName.setText(appointments.get(position).getDocName());
            // The specialization colour is found by the name theme through the activity's
            // getResourceId, then resolved with ContextCompat.
            holder.specializationName.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity,"color", "theme")));
            holder.specializationName.setText(appointments.get(position).getSpecialization());
            holder.hospitalName.setText(appointments.get(position).getHosName());
            holder.appointmentNo.setText(appointments.get(position).getPatientNo());

            // If the date or start time does not match inputFormat, the date text keeps whatever
            // the layout set.
            try {
                Date date = inputFormat.parse(appointments.get(position).getAppoDate() + " " + appointments.get(position).getStartTime());
                holder.dateTime.setText(displayFormat.format(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.referenceNo.setText(appointments.get(position).getEchannellingRefNo());
            // The amount is turned into a string, formatted by MoneyFormat and prefixed with the
            // rs string resource.
            holder.totalFee.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(String.valueOf(appointments.get(position).getTotalAmount()))));
            // The listener captures position and reads that row's reference number and amount only
            // when it is tapped.
            holder.payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Merchant details are requested for the code ECHA, with the same signature
                    // value used by the list request.
                    String URL = activity.app.getSettings().getMerchantDetailsUrl("ECHA");
                    String signatureText = AccountHelper.getSettingValue(activity);
                    activity.showProgress(true);

                    activity.app.getApiClient(activity.app.getBaseContext())
                            .get(null, URL, signatureText, new ResponseListener() {
                                @Override
                                public void onResponse(String jsonData, int httpCode) {
                                    activity.showProgress(false);
                                    if (!isAdded()) {
                                        return;
                                    }
                                    switch (httpCode) {
                                        case 200:
                                            // Any failure to read the merchant object is treated
                                            // as a server error body. It is parsed again as an
                                            // IpayError from the same response body.
                                            try {
                                                IpayResponseObject ipayResponseObject = gson.fromJson(jsonData, IpayResponseObject.class);
                                                // Parse the merchant details
                                                JSONObject jsonObject = new JSONObject(ipayResponseObject.getResponseObject().toString());
                                                UtilityMerchantRequest merchant = gson.fromJson(jsonObject.toString(), UtilityMerchantRequest.class);
                                                Intent nextAct = null;
                                                // Devices on API 23 (M) or newer open
                                                // ActPaymentUpper, and older devices open
                                                // ActPaymentLower. Both receive the same extras.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    nextAct = new Intent(activity, ActPaymentUpper.class);
                                                } else {
                                                    nextAct = new Intent(activity, ActPaymentLower.class);
                                                }
                                                // The logo extra is an android.resource URI string
                                                // built from the package name and a fixed numeric
                                                // resource id.
                                                String imageURI = Uri.parse("android.resource://" +
                                                        activity.getApplicationContext().getPackageName() +
                                                        "/2131232057").toString();

                                                // The payment screen gets the row's eChannelling
                                                // reference number as the account number, with the
                                                // merchant's id, code, name, label and provider id.
                                                nextAct.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                                                nextAct.putExtra("utility_merchant_id", merchant.getUtilityMerchantId());
                                                nextAct.putExtra("util_ac_no", appointments.get(position).getEchannellingRefNo());
                                                nextAct.putExtra("util_code", merchant.getUtilityCode());
                                                nextAct.putExtra("name", merchant.getUtilityMerchantName());
                                                nextAct.putExtra("logo", imageURI);
                                                nextAct.putExtra("label_text", merchant.getReferenceAccountLabel());
                                                nextAct.putExtra("utilityProviderId", merchant.getUtilityProviderId());
                                                Locale locale = Locale.US;
                                                // Locale.US keeps a dot as the decimal point. For
                                                // example, "1500" becomes "1500.00" and "1234.567"
                                                // becomes "1234.57". A non-numeric or missing amount
                                                // throws, and the catch below reports it as an
                                                // error.
                                                nextAct.putExtra("amount", String.format(locale, "%.2f", Double.parseDouble(appointments.get(position).getTotalAmount())));
                                                startActivity(nextAct);
                                            } catch (Exception e) {
                                                // Parse the error object
                                                IpayError error = IpayError.fromResponse(jsonData);
                                                // Unlike the list load, no error code is ignored
                                                // here. Only 504 gets the connection dialog, and
                                                // everything else shows a message.
                                                if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                                                    activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                                } else {
                                                    if (error != null && error.getErrorMessage() != null) {
                                                        activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                                    } else {
                                                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                                    }
                                                }
                                            }
                                            break;

                                        default:
                                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                            break;
                                    }
                                }
                            });
                }
            });
            // Joins the hint text and the expiry time from computeExpiryTime with a space. For
            // example, created 10:00 with expireTime 15 gives the hint followed by 10:12.
            holder.expireHint.setText(String.format("%s %s",
                    getString(R.string.pay_now_disable_hint),
                    computeExpiryTime(
                            appointments.get(position).getCreatedDate(),
                            appointments.get(position).getExipireTime())
            ));
            // PENDING with isExpire N shows the pending label, the pay button and the hint.
            // PENDING with Y shows the expired label and hides both. ACTIVE shows the success
            // label and hides both. Any other status or flag leaves the row as the layout set it.
            if (appointments.get(position).getStatus().equals("PENDING")) {
                if (appointments.get(position).getIsExpire().equals("N")) {
                    holder.paymentStatus.setText(getString(R.string.payment_pending_status));
                    holder.paymentStatus.setTextColor(Color.parseColor("#EF6C00"));
                    holder.payNowButton.setVisibility(View.VISIBLE);
                    holder.expireHint.setVisibility(View.VISIBLE);
                } else if (appointments.get(position).getIsExpire().equals("Y")) {
                    holder.paymentStatus.setText(getString(R.string.expired_status));
                    holder.paymentStatus.setTextColor(Color.RED);
                    holder.payNowButton.setVisibility(View.GONE);
                    holder.expireHint.setVisibility(View.GONE);
                }
            } else if (appointments.get(position).getStatus().equals("ACTIVE")) {
                holder.paymentStatus.setText(getString(R.string.payment_successful_status));
                holder.paymentStatus.setTextColor(Color.parseColor("#27a436"));
                holder.payNowButton.setVisibility(View.GONE);
                holder.expireHint.setVisibility(View.GONE);
            }

            return listItem;
        }
    }
}
