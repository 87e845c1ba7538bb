/*
 * Shows a paged transaction statement for the account held by the host ActRenreZoDetails. When the
 * view is created, the date fields are filled with a range running from 30 days ago to today, and
 * page 1 is posted for that range. Picking a date through the static DatePickerFragment writes it
 * to a field, checks the range order and fetches again. The activity, the date fields and the
 * recycler view are kept in static fields so that the static picker and the static fetchStatement
 * can reach them. Each new view overwrites them. A download-complete receiver is registered on the
 * activity for the lifetime of the view.
 */
package app.renrezo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoStatementResponse;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoTransaction;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.StatementRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bank.m_banking.speed_draft.ActRenreZoDetails;

import account.AccountHelper;
import app.format.DateUtils;
import app.format.MoneyFormat;
import app.ui.alert.MessageType;
import app.network.ResponseListener;
import api.RequestPriority;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * RenreZo Statement Fragment
 */

@SuppressWarnings("All")
public class RenreZoStatementFragment extends Fragment {
    /**
     * Static and replaced on each onCreateView. fetchStatement, its callback and the date picker
     * all call through it.
     */
    public static ActRenreZoDetails activity;
    public static EditText fromDateField;
    public static EditText toDateField;
    static RecyclerView recyclerView;
    Button downloadButton;
    /**
     * The receiver compares the id of each completed download with this value.
     */
    long downloadId = -1;
    BroadcastReceiver onComplete;

    public RenreZoStatementFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View view = inflater.inflate(R.layout.frag_speed_draft_statement, parent, false);
        activity = (ActRenreZoDetails) getActivity();

        fromDateField = (EditText) view.findViewById(R.id.etFromDate);
        toDateField = (EditText) view.findViewById(R.id.etToDate);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        downloadButton = (Button) view.findViewById(R.id.btnDownload);

        fromDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(true);
            }
        });

        toDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(false);
            }
        });

        // The same dd-MM-yyyy pattern is used for the fields, the request and the parsing in
        // onDateSet.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls back across month and year boundaries as needed when it subtracts the 30
        // days.
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        Date lastMonth = calendar.getTime();

        fromDateField.setText(formatter.format(lastMonth));
        toDateField.setText(formatter.format(date));
        // The first load asks for page 1 with 15 items, while fetches started from the date picker
        // ask for 20.
        fetchStatement(1, 15, formatter.format(lastMonth), formatter.format(date));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        onComplete = new BroadcastReceiver() {

            @Override
            public void onReceive(Context ctxt, Intent intent) {
                //Catching the download complete event
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                //Show a message when the finished download is the requested one
                if(referenceId == downloadId){
                    Toast.makeText(activity, "Success", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The receiver is registered on the activity every time the view is created and
        // unregistered when the view is destroyed.
        activity.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        return view;
    }

    @Override
    public void onDestroyView() {
        // onComplete is cleared after unregistering so a second call does not unregister it again,
        // which Android rejects with IllegalArgumentException. The activity check covers a
        // fragment that is already detached.
        if (onComplete != null && getActivity() != null) {
            getActivity().unregisterReceiver(onComplete);
            onComplete = null;
        }
        super.onDestroyView();
    }

    /**
     * Statement transactions adapter
     */
    static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {
        /**
         * Holds the list taken from the statement response; its size is the item count.
         */
        private final ArrayList<RenreZoTransaction> transactions;
        Context context;

        public TransactionAdapter(Context context, ArrayList<RenreZoTransaction> transactions) {
            this.context = context;
            this.transactions = transactions;
        }

        @Override
        public void onBindViewHolder(TransactionViewHolder holder, int position) {
            RenreZoTransaction transaction = transactions.get(position);
            holder.typeView.setText(transaction.getTxnCrdr());
            try {
                // Turns the posted date from dd-MM-yyyy into weekday, day, short month name and
                // year. If the text does not parse, the raw string is shown instead.
                holder.dateView.setText(DateUtils.reformatDate(transaction.getPostedDate(), "dd-MM-yyyy", "EEE dd MMM yyyy"));
            } catch (ParseException e) {
                holder.dateView.setText(transaction.getPostedDate());
                e.printStackTrace();
            }
            holder.descriptionView.setText(transaction.getTxnDesc());
            // The currency string is joined straight to the formatted amount, with no space
            // between them.
            holder.amountView.setText(context.getString(R.string.rs) + MoneyFormat.formatAmount(transaction.getTxnAmt()));

        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sd_statement_item, parent, false);

            return new TransactionViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }

        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            TextView typeView;
            TextView dateView;
            TextView descriptionView;
            TextView amountView;

            public TransactionViewHolder(View view) {
                super(view);
                typeView = (TextView) view.findViewById(R.id.transactionType);
                dateView = (TextView) view.findViewById(R.id.tvDate);
                descriptionView = (TextView) view.findViewById(R.id.tvDescription);
                amountView = (TextView) view.findViewById(R.id.tvAmount);
            }
        }
    }

    /**
     * Uses the platform fragment manager because DatePickerFragment extends
     * android.app.DialogFragment, not the androidx class.
     */
    private void showDatePicker(boolean isFromDate) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFrom", isFromDate);
        newFragment.setArguments(args);
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    //Date Picker

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Tells onDateSet which field to write. It stays false when no arguments are set, and
         * defaults to true when arguments exist without the key.
         */
        boolean isFrom;
        private boolean dateRangeValid;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Bundle args = getArguments();
            if (args != null) {
                // The picker always opens on today's date, not on the date already in the field.
                isFrom = args.getBoolean("isFrom", true);
            }
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), activity.getDatePickerTheme(), this, year, month, day);
        }

        /**
         * Pads to two digits, so 7 gives "07" and 12 gives "12". padMonth works the same way.
         */
        private String padDay(int value) {
            if (value < 10) {
                return "0" + value;
            } else {
                return String.valueOf(value);
            }
        }

        private String padMonth(int value) {
            if (value < 10) {
                return "0" + value;
            } else {
                return String.valueOf(value);
            }
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            if (isFrom) {
                // The picker's month is zero-based, hence the +1: month 0, day 5 becomes "05-01-"
                // followed by the year.
                fromDateField.setText(padDay(day) + "-" + padMonth(month + 1) + "-" + year);
            } else {
                toDateField.setText(padDay(day) + "-" + padMonth(month + 1) + "-" + year);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // Both fields are parsed. If either is empty, for example the to-date cleared
                // after an error, a ParseException is caught and nothing is fetched until both
                // hold dates again.
                Date fromDate = sdf.parse(fromDateField.getText().toString());
                Date toDate = sdf.parse(toDateField.getText().toString());

                // after is strict, so equal from and to dates count as a valid range.
                if (fromDate.after(toDate)) {
                    toDateField.setText("");
                    activity.showMessage(getString(R.string.error), getString(R.string.from_date_to_date), MessageType.ERROR, getString(R.string.close));
                } else {
                    dateRangeValid = true;
                    // Always asks for page 1, so a new range restarts the statement from its first
                    // page.
                    fetchStatement(1, 20, fromDateField.getText().toString(), toDateField.getText().toString());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static so the static picker can call it. It relies on the static activity set by the latest
     * onCreateView. The URL is the base URL, "/", the account id, then
     * "/statement?code=SPEED_DRAFT".
     */
    public static void fetchStatement(int pageNo, int pageSize, String fromDate, String toDate) {
        String url = activity.app.getSettings().getBaseUrl()
                + "/" + activity.renreZo.getId() + "/statement?code=SPEED_DRAFT";
        // The page and date range are sent as the POST body, with dates in the field format
        // dd-MM-yyyy.
        final StatementRequest request = new StatementRequest();
        request.setPageNo(pageNo);
        request.setPageSize(pageSize);
        request.setFromDate(fromDate);
        request.setToDate(toDate);
        String key = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).post(request, url, key, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                activity.showProgress(false);
                Gson gson = new Gson();
                // The envelope is parsed before the status is checked, and both branches read its
                // responseObject.
                IpayResponseObject obj = gson.fromJson(response, IpayResponseObject.class);
                //Response success and status code is 200
                if (status == 200) {
                    // A new adapter and layout manager replace the previous ones on each
                    // successful response, so only the latest page is shown.
                    RenreZoStatementResponse renreZoStatementResponse = gson.fromJson(obj.getResponseObject(), RenreZoStatementResponse.class);
                    TransactionAdapter transactionAdapter = new TransactionAdapter(activity, renreZoStatementResponse.getTransactionList());
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(transactionAdapter);
                } else {
                    // On a non-200 status the error is read from the envelope's responseObject. A
                    // 504 code gets the connection dialog; otherwise the server message is shown
                    // if present, or else the generic server error.
                    IpayError error = gson.fromJson(obj.getResponseObject().toString(), IpayError.class);
                    //Internet connection error
                    if ("504".equalsIgnoreCase(error.getErrorCode())) {
                        activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                    }
                    //Server error
                    else if (error.getErrorMessage() != null) {
                        activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                    }
                    //Service issue
                    else {
                        activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                    }
                }
            }
        }, RequestPriority.NORMAL);
    }
}
