/*
 * Lists the user's scheduled payments fetched from the server and lets the user add, view, edit or
 * delete them. onCreateView binds views and wires listeners, and onResume then loads the list
 * unless the app is in try-me mode. loadSchedules fills the shared scheduledPayments list,
 * optionally filtered by an "accName" argument, and hands it to a fresh ScheduleAdapter. Tapping a
 * row stores it in selectedPayment, and the edit and delete handlers act on that payment.
 * deleteSchedule calls the server and reloads the list on success.
 */
package schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.models.sheduled_payment.ScheduledPayment;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.favourite.ActAddFavGroup;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePayment;
import com.dorbetor.mobile.ui.favourite.schedule_payment.ActSchedulePaymentDetails;
import com.dorbetor.mobile.ui.utility.ActUtilityMain;

import app.ui.alert.MessageType;
import account.AccountHelper;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import api.ResponseCode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass.
 */
public class ScheduledPaymentFragment extends Fragment {

    private RelativeLayout bottomSheetCloseLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView editView;
    private LinearLayout deleteLayout;
    private LinearLayout editLayout;
    private ListView listView;
    private RelativeLayout addScheduleButton;
    private RelativeLayout scheduleTopLayout;
    private RelativeLayout sendMoneyButton;
    private RelativeLayout payBillButton;
    private RelativeLayout favButton;
    private RelativeLayout bottomSheet;
    private ImageView closeImage;
    /**
     * Set when a row is tapped; the edit and delete handlers read it without a null check.
     */
    private ScheduledPayment selectedPayment;
    private ImageView addImage;
    /**
     * Host activity cast in onCreateView; every request, message, progress indicator and resource
     * lookup goes through it.
     */
    ActCommon activity;

    /**
     * Created empty in onCreateView, refilled by loadSchedules, and shared with each
     * ScheduleAdapter built there.
     */
    private ArrayList<ScheduledPayment> scheduledPayments;

    public ScheduledPaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before setListeners and onResume, which use these fields directly.
     */
    private void bindViews(View view) {
        addImage = view.findViewById(R.id.ivAddSchedule);
        addScheduleButton = (RelativeLayout) view.findViewById(R.id.btnAddSchedule);
        scheduleTopLayout = (RelativeLayout) view.findViewById(R.id.lytScheduleTop);
        closeImage = (ImageView) view.findViewById(R.id.ivClose);
        listView = view.findViewById(R.id.scheduleParentList);
        bottomSheet = view.findViewById(R.id.lytBottomSheet);
        bottomSheetCloseLayout = view.findViewById(R.id.bottomSheetClose);
        emptyLayout = view.findViewById(R.id.empty);
        emptyImage = view.findViewById(R.id.ivImage);
        sendMoneyButton = (RelativeLayout) view.findViewById(R.id.btnSendMoney);
        payBillButton = (RelativeLayout) view.findViewById(R.id.btnPayBill);
        favButton = (RelativeLayout) view.findViewById(R.id.btnFav);
        editView = view.findViewById(R.id.tvEdit);
        deleteLayout = view.findViewById(R.id.lytDelete);
        editLayout = view.findViewById(R.id.lyt_edit);
    }

    /**
     * The add button and close icon show and hide the top panel. The panel's three options open
     * the bill, transfer and favourite-group screens. The bottom sheet's close, edit and delete
     * entries act on selectedPayment.
     */
    private void setListeners() {
        addScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleTopLayout.setVisibility(View.VISIBLE);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleTopLayout.setVisibility(View.GONE);
            }
        });

        payBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the utility screen flagged with IsAddSchedule and finishes the host
                // activity, while the send money option leaves the host on the back stack.
                scheduleTopLayout.setVisibility(View.GONE);
                Intent intent = new Intent(activity, ActUtilityMain.class);
                intent.putExtra("IsAddSchedule", true);
                startActivity(intent);
                scheduleTopLayout.setVisibility(View.GONE);
                activity.finish();
            }
        });

        sendMoneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActSchedulePayment.class);
                // Fund transfer is the preset payee type, so the schedule screen opens in transfer
                // mode.
                intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                startActivity(intent);
                scheduleTopLayout.setVisibility(View.GONE);
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActAddFavGroup.class);
                // The "schedule" type tells the favourite-group screen which flow it was opened
                // from.
                intent.putExtra("type", "schedule");
                startActivity(intent);
            }
        });

        bottomSheetCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.setVisibility(View.GONE);
            }
        });

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.setVisibility(View.GONE);
                Intent intent = new Intent(activity, ActSchedulePayment.class);
                // The whole payment goes under "edit". The extras that follow depend on which
                // ScheduleType constant name the type string equals, and a type matching none of
                // the three sends "edit" alone.
                intent.putExtra("edit", selectedPayment);
                if (selectedPayment.getScheduleType().equals(ScheduleType.SHEDULE_PAYMENT_FUND_TRANSFER.name())) {
                    intent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                    intent.putExtra("logo", selectedPayment.getBankLogo());
                    intent.putExtra("name", selectedPayment.getPayeeBankName());
                } else if (selectedPayment.getScheduleType().equals(ScheduleType.SHEDULE_BILL_PAYMENT.name())) {
                    intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                    intent.putExtra("name", selectedPayment.getUtilityMerchantName());
                    intent.putExtra("logo", selectedPayment.getUtilityMerchantLogo());
                    intent.putExtra("utility_merchant_id", selectedPayment.getUtilityMerchantId());
                    intent.putExtra("utilityCategory", selectedPayment.getUtilityMerchantCategoryCode());
                } else if (selectedPayment.getScheduleType().equals(ScheduleType.SHEDULE_CREDIT_CARD_PAYMENT.name())) {
                    intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                    intent.putExtra("name", selectedPayment.getUtilityMerchantName());
                    intent.putExtra("utility_merchant_id", selectedPayment.getUtilityMerchantId());
                }
                startActivity(intent);
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the sheet before asking for confirmation; the actual delete happens only
                // on Yes.
                bottomSheet.setVisibility(View.GONE);
                showDeleteDialog();
            }
        });
    }

    /**
     * Builds the confirmation from the logout dialog layout with remove wording. Touches outside
     * do not cancel it, so it closes only through Yes, which deletes selectedPayment, or No.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);
        Button commonBtnOk = dialog.findViewById(R.id.btnOk);
        Button commonBtnCancel = dialog.findViewById(R.id.btnCancel);
        TextView commonTvTitle = dialog.findViewById(R.id.tvTitle);
        TextView commonTvMessage = dialog.findViewById(R.id.tvMessage);

        commonTvTitle.setText(getString(R.string.remove));
        commonTvMessage.setText(getString(R.string.confirm_schedule_deleted));
        commonBtnOk.setText(getString(R.string.yes));
        commonBtnCancel.setText(getString(R.string.no));


        commonBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads selectedPayment at tap time, so it deletes whichever payment was selected
                // last.
                deleteSchedule(selectedPayment);
                dialog.dismiss();
            }
        });

        commonBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_scheduled_payment, container, false);
        // Captures the host activity and arguments before wiring listeners. Loading waits for
        // onResume so the list refreshes each time the fragment returns to the foreground.
        activity = (ActCommon) getActivity();
        arguments = getArguments();
        scheduledPayments = new ArrayList<>();
        bindViews(view);
        setListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawables are looked up by name through the activity on every resume.
        emptyImage.setImageResource(activity.getResourceId(activity, "drawable", "empty"));
        addImage.setImageResource(activity.getResourceId(activity, "drawable", "ico_plus"));
        addScheduleButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));


        // Outside try-me mode the list comes from the server; in try-me mode the empty view is
        // shown without a request.
        if (activity.app.getSettings().getUserMode() != activity.app.getSettings().getTryMeMode()) {
            loadSchedules();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends a DELETE with the stored access token. A 200 status carrying a success code shows the
     * server's message and reloads the list; any other status or code shows the generic server
     * error.
     */
    public void deleteSchedule(ScheduledPayment payment) {

        // The id is appended with no separator, so for an id of 42 the URL is the configured
        // delete URL followed directly by 42.
        String url = activity.app.getSettings().getDeleteScheduleUrl() + payment.getId();
        String accToken = AccountHelper.getSettingValue(activity);
        // Every branch of the response handler hides this indicator first.
        activity.showProgress(true);
        activity.app.getApiClient(activity).delete(null, url, accToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                activity.showProgress(false);
                if (status == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject temp = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(temp.getResponseCode())) {
                        // The nested response object is turned back into text and parsed as a
                        // PaymentResponse to get its message.
                        PaymentResponse paymentResponse = gson.fromJson(temp.getResponseObject().toString(), PaymentResponse.class);
                        activity.showMessage(getString(R.string.success), paymentResponse.getMessage(), MessageType.SUCCESS, getString(R.string.close));
                        loadSchedules();
                    } else {
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }

                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Requests the schedule URL plus "/history" with the access token. A 200 status holding an
     * array rebuilds the list; any other 200 body goes to the error handling below; a non-200
     * status shows the generic server error.
     */
    public void loadSchedules() {
        // Cleared when a successful response arrives, so repeated loads never duplicate entries.
        // The adapter is rebuilt only after a successful response.
        String url = activity.app.getSettings().getScheduleUrl() + "/history";
        String accToken = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                activity.showProgress(false);
                if (status == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray temp = gson.fromJson(response, IpayResponseArray.class);

                        // If the response object is not a JSON array this throws, and control
                        // passes to the catch block.
                        JSONArray jsonArray = new JSONArray(temp.getResponseObject().toString());

                        // An empty array only switches to the empty view. The list is not cleared
                        // and the adapter is not replaced in that case.
                        if (jsonArray.length() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            scheduledPayments.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into text and parsed with Gson into
                                // a ScheduledPayment.
                                ScheduledPayment item = gson.fromJson(jsonArray.getJSONObject(i).toString(), ScheduledPayment.class);

                                // With "accName" set, only schedules whose funding source equals
                                // it are kept. When none match, the empty view is shown instead.
                                if (arguments != null) {
                                    if (arguments.containsKey("accName")) {
                                        Log.e("ACC->", arguments.getString("accName"));
                                        // The match is exact and case-sensitive, and a payment
                                        // with a null funding source never matches.
                                        if (arguments.getString("accName").equals(item.getFundingSource())) {
                                            scheduledPayments.add(item);
                                        }
                                    } else {
                                        scheduledPayments.add(item);
                                    }
                                } else {
                                    scheduledPayments.add(item);
                                }
                            }

                            // A new adapter is built on every successful load over the same shared
                            // list.
                            ScheduleAdapter adapter = new ScheduleAdapter(activity, R.layout.schedule_payment_item, scheduledPayments);
                            listView.setAdapter(adapter);
                            // Example: three schedules from the server with none on the requested
                            // account leave the list empty, so the empty view replaces the list.
                            if (scheduledPayments.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // The response was not a list, so read it as an error object
                        IpayError ipayError = IpayError.fromResponse(response);
                        // Error code 335 is handled like an empty result: the list and adapter are
                        // cleared and the empty view is shown without a message.
                        if (ipayError != null && "335".equalsIgnoreCase(ipayError.getErrorCode())) {
                            scheduledPayments.clear();
                            listView.setAdapter(null);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else if (ipayError != null && ipayError.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }

                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Set in onCreateView; when it is null, or lacks "accName", loadSchedules keeps every payment.
     */
    Bundle arguments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Fills each row with amount, funding label, dates and frequency, then picks logo, payee and
     * account text by schedule type. It colours the end date by whether it has passed and opens
     * the details screen on tap.
     */
    class ScheduleAdapter extends ArrayAdapter {

        Context context;
        int layoutResource;
        /**
         * The same list object as scheduledPayments, so clearing that list also empties this
         * adapter's data.
         */
        ArrayList<ScheduledPayment> items;

        public ScheduleAdapter(Context context, int layoutResource, ArrayList<ScheduledPayment> items) {
            super(context, layoutResource, items);
            this.context = context;
            this.layoutResource = layoutResource;
            this.items = items;
        }

        /**
         * Returns true when the date is no earlier than 24 hours before now, so today's end date
         * is not shown as past. A date that fails to parse is treated as not past.
         */
        public boolean isDateNotPast(String dateString, String format) {

            Date date = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(dateString);
            } catch (Exception ignored) {

            }
            if (date == null) {
                return true;
            }
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. With now at noon on some
            // day, the cutoff is noon the day before. An end date of today parses to midnight, is
            // after the cutoff and is not past; yesterday's midnight is before it and is past.
            return date.compareTo(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000)) >= 0;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            ViewHolder holder;

            // A one-element array lets the click listener flip the state. It is created again on
            // every getView, so each rebinding starts masked, matching the masked account text set
            // below.
            final boolean[] toggle = {false};
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse that tag.
            if (row == null) {
                // The cast needs the context to be an Activity, which holds here because the
                // fragment passes its host.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResource, parent, false);
                holder = new ViewHolder();


                holder.logoView = row.findViewById(R.id.ivLogo);
                holder.payeeNameView = row.findViewById(R.id.tvToName);
                holder.accountView = row.findViewById(R.id.tvToAccount);
                holder.fromView = row.findViewById(R.id.tvFrom);
                holder.amountView = row.findViewById(R.id.tvAmount);
                holder.startDateView = row.findViewById(R.id.tvStartDate);
                holder.endDateView = row.findViewById(R.id.tvEndDate);
                holder.frequencyView = row.findViewById(R.id.tvFrequency);
                holder.itemLayout = row.findViewById(R.id.item);
                holder.toggleButton = row.findViewById(R.id.ivShowHide);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            holder.amountView.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(items.get(position).getAmount()));
            // Only SYSTEM_AUTOMATED payments, matched ignoring case, show their funding source;
            // every other method gets the self-authenticated label.
            if ("SYSTEM_AUTOMATED".equalsIgnoreCase(items.get(position).getPaymentMethod())) {
                holder.fromView.setText(getString(R.string.system_automated) + " - " + items.get(position).getFundingSource());
            } else {
                holder.fromView.setText(getString(R.string.self_authenticated));
            }

            try {
                // If the start date fails to parse, the end date is not set either. Both views
                // then keep their earlier text, which on a recycled row belongs to another item.
                holder.startDateView.setText(DateUtils.reformatDate(items.get(position).getStartDate(), "yyyy-MM-dd", "dd MMM yyyy"));
                holder.endDateView.setText(DateUtils.reformatDate(items.get(position).getEndDate(), "yyyy-MM-dd", "dd MMM yyyy"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.frequencyView.setText(items.get(position).getFrequency());

            // Only fund transfers have a masked account that can be revealed. Other types hide the
            // toggle, and fund transfer rows make it visible again, so a recycled row shows it.
            if (items.get(position).getScheduleType().equals(ScheduleType.SHEDULE_PAYMENT_FUND_TRANSFER.name())) {
                Glide.with(context).load(items.get(position).getBankLogo()).into(holder.logoView);
                holder.payeeNameView.setText(items.get(position).getPayeeBankName());
                holder.accountView.setText(items.get(position).getPayeeAccountNo());
                holder.toggleButton.setVisibility(View.VISIBLE);

                // Each tap swaps between the unmasked and masked account numbers and updates the
                // icon to match.
                holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!toggle[0]) {
                            holder.toggleButton.setImageDrawable(context.getDrawable(R.drawable.ic_show));
                            holder.accountView.setText(items.get(position).getUnmaskedPayeeAcc());
                            toggle[0] = true;
                        } else {
                            holder.toggleButton.setImageDrawable(context.getDrawable(R.drawable.ic_hide));
                            holder.accountView.setText(items.get(position).getPayeeAccountNo());
                            toggle[0] = false;
                        }
                    }
                });

            } else if (items.get(position).getScheduleType().equals(ScheduleType.SHEDULE_BILL_PAYMENT.name())) {
                Glide.with(context).load(items.get(position).getUtilityMerchantLogo()).into(holder.logoView);
                holder.payeeNameView.setText(items.get(position).getUtilityMerchantName());
                holder.accountView.setText(items.get(position).getUtilityAccNumber());

                holder.toggleButton.setVisibility(View.GONE);

            } else if (items.get(position).getScheduleType().equals(ScheduleType.SHEDULE_CREDIT_CARD_PAYMENT.name())) {
                // Credit card rows use a fixed drawable instead of a loaded logo and take the
                // payee name from the merchant name.
                holder.logoView.setImageDrawable(getResources().getDrawable(R.drawable.ic_credit_card_payment));
                holder.payeeNameView.setText(items.get(position).getUtilityMerchantName());
                holder.accountView.setText(items.get(position).getUtilityAccNumber());

                holder.toggleButton.setVisibility(View.GONE);
            }

            // Past end dates are shown in red and the others in dark grey; a date that does not
            // parse counts as not past and so stays grey.
            if (!isDateNotPast(items.get(position).getEndDate(), "yyyy-MM-dd")) {
                holder.endDateView.setTextColor(context.getResources().getColor(R.color.error_red));
            } else {
                holder.endDateView.setTextColor(context.getResources().getColor(R.color.dark_grey));
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the row here is what gives the edit and delete handlers their
                    // target.
                    selectedPayment = items.get(position);
                    Intent intent = new Intent(activity, ActSchedulePaymentDetails.class);
                    intent.putExtra("scheduledPayment", selectedPayment);
                    startActivity(intent);
                }
            });

            return row;
        }

        /**
         * Holds one row's subviews so that rebinding a recycled row skips findViewById.
         */
        class ViewHolder {

            ImageView logoView;
            TextView payeeNameView, accountView, fromView, amountView, startDateView, endDateView, frequencyView;
            RelativeLayout itemLayout;
            ImageView toggleButton;
        }
    }
}
