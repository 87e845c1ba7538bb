/*
 * Shows a bank account's transactions for a date range, and lets the user download, view and share
 * one month's statement as a PDF. onCreate wires the views and fills the from and to fields with
 * the first of the current month and today. It then calls loadStatement, which fetches one page of
 * twenty transactions and hands them to StatementAdapter. The date fields open DatePickerFragment,
 * which writes the picked date back through the static fromDateInput, toDateInput and activity
 * fields and reloads. The menu's statement item opens a year and month picker whose OK button
 * calls downloadStatement; the receiver registered in onCreate catches the finished download and
 * calls showStatementPdf, which reads the file named by the shared fileName field.
 */
package com.dorbetor.mobile.ui.bank.m_banking;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.BankAccount;
import com.dorbetor.mobile.models.bank.m_banking.BankAccountStatement;
import com.dorbetor.mobile.models.bank.m_banking.BankAccountTransaction;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.v2.IPayApplication;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.history.DownloadTracker;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kotlin.Unit;

public class ActAccountStatement extends ActCommon {

    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy only while it
     * still points at this instance; DatePickerFragment and the network callback reach the screen
     * through it.
     */
    public static ActAccountStatement activity;
    /**
     * Assigned from the inherited app field in onCreate; loadStatement and downloadStatement read
     * settings and the API client through it, so both require onCreate to have run first.
     */
    private static IPayApplication ipayApp;
    StatementAdapter adapter;
    RecyclerView statementList;
    RelativeLayout emptyView;
    RelativeLayout datePickerLayout;
    ImageView image;
    ImageView bankLogo;
    TextView accountNoText;
    TextView balanceText;
    TextView menuButton;
    Spinner yearSpinner;
    Spinner monthSpinner;
    ArrayList<BankAccountTransaction> transactions;
    RelativeLayout line1Layout;
    BankAccountStatement accountStatement;
    /**
     * Name of the PDF inside the app's external files directory; downloadStatement replaces it
     * with a unique name per request, and the view and share paths rebuild the file path from
     * whatever value it holds last.
     */
    String fileName = "Statement-of-Account.pdf";
    PDFView pdfView;
    ImageView pdfShareButton;
    RelativeLayout pdfLayout;
    ImageView pdfCloseButton;
    BroadcastReceiver downloadReceiver;
    DownloadTracker downloadTracker;
    /**
     * Id returned by DownloadManager.enqueue for the latest request; the receiver shows the PDF
     * only for a completion broadcast carrying this id.
     */
    private long downloadId;
    /**
     * Page number sent with loadStatement; static so DatePickerFragment can reset it to 1.
     */
    static int page = 1;
    /**
     * Account taken from the "account" intent extra; static so loadStatement and downloadStatement
     * can read its upid.
     */
    static BankAccount account;
    Button okButton;

    /**
     * Static so DatePickerFragment can write the picked date into them; onDestroy nulls them
     * together with activity.
     */
    public static EditText fromDateInput;
    public static EditText toDateInput;

    /**
     * Pads a day to two digits so the text matches the yyyy-MM-dd pattern parsed later; 7 becomes
     * "07" and 15 stays "15".
     */
    private String twoDigitDay(int day) {
        if (day < 10)
            return "0" + day;
        else
            return String.valueOf(day);
    }

    /**
     * Same padding for a 1-based month; 3 becomes "03".
     */
    private String twoDigitMonth(int month) {
        if (month < 10)
            return "0" + month;
        else
            return String.valueOf(month);
    }

    /**
     * Unregisters the receiver registered in onCreate, so the two calls must stay paired.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
        // The statics are cleared only when they belong to this instance, so a newer screen
        // created before this one is destroyed keeps its references.
        if (activity == this) {
            activity = null;
            fromDateInput = null;
            toDateInput = null;
        }
    }

    /**
     * Date dialog that writes into either the from or the to field, chosen by the "isFrom"
     * argument, and then reloads the statement through the static activity. It depends on the
     * outer class's static fields, so it only works while that screen is alive.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        boolean isFrom;

        /**
         * A static nested class cannot call the outer instance's twoDigitDay, so the padding is
         * repeated here; 5 gives "05".
         */
        private String padDay(int day) {
            if (day < 10)
                return "0" + day;
            else
                return String.valueOf(day);
        }

        private String padMonth(int month) {
            if (month < 10)
                return "0" + month;
            else
                return String.valueOf(month);
        }

        /**
         * Reads isFrom from the arguments. With no arguments it keeps its default false; with
         * arguments lacking the key it becomes true. The cast of getActivity() means the fragment
         * must be shown from ActAccountStatement to get its picker theme.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();

            if (args != null) {
                isFrom = args.getBoolean("isFrom", true);
            }

            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, which is the form DatePickerDialog expects, so it is
            // passed through unchanged to open on today.
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), ((ActAccountStatement) getActivity()).getDatePickerTheme(), this, yy, mm, dd);
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            // DatePicker reports a 0-based month, so 1 is added before formatting; day 5 with mm=2
            // writes the chosen year followed by "-03-05".
            int x = mm + 1;
            if (isFrom) {
                fromDateInput.setText(yy + "-" + padMonth(x) + "-" + padDay(dd));
            } else {
                toDateInput.setText(yy + "-" + padMonth(x) + "-" + padDay(dd));
            }

            // Both fields are parsed again after the write, so the range check sees the new value
            // next to the untouched other field.
            SimpleDateFormat idf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date fromDateResult = idf.parse(fromDateInput.getText().toString());
                Date toDateResult = idf.parse(toDateInput.getText().toString());

                // A from date later than the to date shows an error and resets the range to the
                // first of the current month through today; otherwise page returns to 1 because a
                // new range starts from its first page.
                if (fromDateResult.after(toDateResult)) {
                    activity.showMessage(getString(R.string.error), getString(R.string.from_date_to_date), MessageType.ERROR, getString(R.string.close));
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    fromDateInput.setText(year + "-" + padMonth(month) + "-" + "01");
                    toDateInput.setText(year + "-" + padMonth(month) + "-" + padDay(day));
                } else {
                    page = 1;
                }
                // Runs in both branches, so every pick triggers a fetch, using the reset range
                // when the check failed.
                activity.loadStatement(fromDateInput.getText().toString(), toDateInput.getText().toString(), page);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes the screen when the clicked view is ivActionBarLeft; it returns true for any view.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft)
            ActAccountStatement.this.finish();

        return true;
    }

    /**
     * Builds names for months 1 to 12 by reformatting each number from MM to MMMM, then preselects
     * the current month. Calendar.MONTH is 0-based like the list index, so index 0 selects the
     * first name. The names are later parsed back with "yyyy-MMMM", so the two formats must
     * round-trip.
     */
    private void populateMonths() {
        ArrayList<String> monthList = new ArrayList<>();

        for (int m = 1; m <= 12; m++) {
            try {
                String input = String.valueOf(m);
                monthList.add(DateUtils.reformatDate(input, "MM", "MMMM"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter adapter;
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, monthList);
        monthSpinner = findViewById(R.id.spnMonth);
        monthSpinner.setAdapter(adapter);
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int month = cal.get(Calendar.MONTH);
        monthSpinner.setSelection(month);
    }

    /**
     * Lists every year from 1900 through the current year and selects the last entry, which is the
     * current year. Its text is later joined with the month name and parsed as yyyy-MMMM.
     */
    private void populateYears() {
        ArrayList<String> yearList = new ArrayList<>();
        ArrayAdapter adapter;
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        int minYear = 1900;
        int maxYear = year;

        for (int y = minYear; y <= maxYear; y++) {
            yearList.add(String.valueOf(y));
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearList);
        yearSpinner = findViewById(R.id.spnYear);
        yearSpinner.setAdapter(adapter);
        yearSpinner.setSelection(yearList.size() - 1);
    }

    /**
     * Tells the fragment which field to fill through its arguments bundle rather than a field, so
     * the flag travels with the fragment's own state.
     */
    private void showDatePicker(boolean isFrom) {
        // DialogFragment used to show the Date Picker
        DialogFragment datePickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFrom", isFrom);
        datePickerFragment.setArguments(bundle);
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Queues a download of one calendar month's statement, given as yyyy-MM, with DownloadManager;
     * downloadReceiver is told when it completes. The last day comes from getActualMaximum, so
     * month 02 ends on 28 or 29 depending on the year and month 04 ends on 30.
     */
    public void downloadStatement(String yearMonth) {
        String fromDate;
        String toDate;
        String downloadUrl;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(yearMonth + "-01");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            fromDate = yearMonth + "-01";
            toDate = yearMonth + "-" + cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            downloadUrl = ipayApp.getSettings().getStatementDownloadUrl(fromDate, toDate, account.getUpid());
        } catch (ParseException e) {
            fromDate = yearMonth + "-01";
            toDate = yearMonth + "-31";
            downloadUrl = ipayApp.getSettings().getStatementDownloadUrl(fromDate, toDate, account.getUpid());
            e.printStackTrace();
        }
        // Marks the download as started; the receiver calls end when a completion broadcast
        // arrives.
        downloadTracker.begin();
        Log.e("Download_url", downloadUrl);
        // The stored token is sent as a Bearer Authorization header, because DownloadManager makes
        // the request itself instead of going through the app's API client.
        String token = AccountHelper.getSettingValue(this);

        // Appending yearMonth and the current time in milliseconds gives each download its own
        // file name. The field keeps this name so the receiver and the share button can find the
        // file.
        fileName = "Statement-of-Account-" + yearMonth + System.currentTimeMillis() + ".pdf";
        // The file is saved in the app-specific external files root (null type), the same
        // directory getPdfUri, shareStatement and showStatementPdf look in.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle("iPay Transaction")
                .setDescription("Transaction Details")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedOverMetered(true)
                .setDestinationInExternalFilesDir(getApplicationContext(), null, fileName)
                .setMimeType("application/pdf")
                .addRequestHeader("Authorization", "Bearer " + token);

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The id is stored so the receiver can match this request's completion.
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Returns a content Uri for the current fileName through the FileProvider authority
     * packageName + ".provider", or null with a toast when the file is missing. The yearMonth
     * argument does not affect the path.
     */
    private Uri getPdfUri(String yearMonth) {
        String path = getExternalFilesDir(null) + File.separator + fileName;
        Log.e("PATH", path);
        final File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(this, "File doesn't exists", Toast.LENGTH_LONG).show();
            return null;
        }
        return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
    }

    /**
     * Binds the transactions of one loaded page to rows of acc_statement_item. It is an inner
     * class because onBindViewHolder calls the activity's getDrawable and getString.
     */
    class StatementAdapter extends RecyclerView.Adapter<StatementAdapter.ViewHolder> {
        private final Context context;
        private final int layoutId;
        private final ArrayList<BankAccountTransaction> items;

        public StatementAdapter(Context context, int layoutId, ArrayList<BankAccountTransaction> items) {
            this.context = context;
            this.layoutId = layoutId;
            this.items = items;
        }

        @NonNull
        @Override
        public StatementAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.acc_statement_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StatementAdapter.ViewHolder holder, int position) {
            try {
                // Server timestamps in yyyy-MM-dd HH:mm:ss.S are shown as weekday, day, short
                // month name and year; text that does not match the pattern is shown raw.
                holder.dateText.setText(DateUtils.reformatDate(items.get(position).getTxnDate(), "yyyy-MM-dd HH:mm:ss.S", "EEE dd MMM yyyy"));
            } catch (ParseException e) {
                holder.dateText.setText(items.get(position).getTxnDate());
            }
            holder.descText.setText(items.get(position).getTxnDesc());
            holder.typeText.setText(items.get(position).getCrDr());
            // The credit or debit marker is compared case-insensitively: cr gets the green circle
            // and dr the red one. Any other value leaves the background unchanged.
            if ("cr".equalsIgnoreCase(items.get(position).getCrDr())) {
                holder.typeText.setBackground(getDrawable(R.drawable.green_circle));
            } else if ("dr".equalsIgnoreCase(items.get(position).getCrDr())) {
                holder.typeText.setBackground(getDrawable(R.drawable.red_circle));
            }
            // The amount is prefixed with the currency string R.string.rs.
            holder.amountText.setText(getString(R.string.rs) + MoneyFormat.formatAmount(items.get(position).getTxnAmt()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView typeText;
            TextView dateText;
            TextView descText;
            TextView amountText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                typeText = itemView.findViewById(R.id.tvTransType);
                dateText = itemView.findViewById(R.id.tvDate);
                descText = itemView.findViewById(R.id.tvDescription);
                amountText = itemView.findViewById(R.id.tvBalance);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because loadStatement at the end of onCreate and its callback both go through
        // activity.
        activity = this;
        setContentView(R.layout.act_account_statement);
        AppToolBar toolbar = findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.my_accounts));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        line1Layout = findViewById(R.id.lytLine1);
        bankLogo = findViewById(R.id.ivBankLogo);
        accountNoText = findViewById(R.id.tvAccNo);
        balanceText = findViewById(R.id.tvBalance);
        fromDateInput = findViewById(R.id.etFromDate);
        toDateInput = findViewById(R.id.etToDate);
        statementList = findViewById(R.id.lvStatement);
        image = findViewById(R.id.ivImage);
        emptyView = findViewById(R.id.empty);
        menuButton = findViewById(R.id.menu);
        yearSpinner = findViewById(R.id.spnYear);
        monthSpinner = findViewById(R.id.spnMonth);
        datePickerLayout = findViewById(R.id.datePicker);
        okButton = findViewById(R.id.btnOk);
        pdfView = findViewById(R.id.pdfview);
        pdfLayout = findViewById(R.id.lytPdf);
        pdfCloseButton = findViewById(R.id.ivPdfClose);
        pdfShareButton = findViewById(R.id.ivPdfShare);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        statementList.setLayoutManager(linearLayoutManager);

        // Must be assigned before loadStatement runs at the end of onCreate.
        ipayApp = app;
        // The permission request is asynchronous, so the rest of setup continues without waiting
        // for the user's answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
        downloadTracker = new DownloadTracker(this);
        // The caller must pass a BankAccount as the "account" extra; the lines below use it
        // without a null check.
        account = (BankAccount) getIntent().getSerializableExtra("account");
        transactions = new ArrayList<>();
        accountNoText.setText(account.getAccountNo());

        // isBlank is inherited; a blank balance shows the currency string followed by --.--.
        if (!isBlank(account.getBalance())) {
            balanceText.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(account.getBalance())));
        } else {
            balanceText.setText(String.format("%s --.--", getString(R.string.rs)));
        }

        fromDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(true);
            }
        });

        toDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(false);
            }
        });

        // Default range is the first of the current month through today; on day 9 of month 4 the
        // fields read yyyy-04-01 and yyyy-04-09.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        fromDateInput.setText(year + "-" + twoDigitMonth(month) + "-" + "01");
        toDateInput.setText(year + "-" + twoDigitMonth(month) + "-" + twoDigitDay(day));

        pdfShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Converts the selected year and full month name into yyyy-MM; the file shared
                    // is still chosen by fileName.
                    shareStatement(DateUtils.reformatDate(yearSpinner.getSelectedItem().toString() + "-" + monthSpinner.getSelectedItem().toString(), "yyyy-MMMM", "yyyy-MM"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ActAccountStatement.this, menuButton);
                popup.getMenuInflater().inflate(R.menu.acc_statement_menu, popup.getMenu());
                // Force the popup menu to show item icons
                try {
                    // setOptionalIconsVisible is not part of the public Menu interface, so it is
                    // reached by reflection. Any failure is only logged, and the menu then shows
                    // without icons.
                    Method method = popup.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    method.setAccessible(true);
                    method.invoke(popup.getMenu(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the statement item has an action. Its OK and Cancel listeners are
                        // attached again on every pick, each time replacing the previous ones.
                        if (item.getItemId() == R.id.statement) {
                            datePickerLayout.setVisibility(View.VISIBLE);
                            Button cancelButton = findViewById(R.id.btnCancel);
                            // This local okButton shadows the field; both refer to btnOk.
                            Button okButton = findViewById(R.id.btnOk);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        datePickerLayout.setVisibility(View.GONE);
                                        // Hides the picker first, then turns the selected year and
                                        // month name into yyyy-MM for downloadStatement.
                                        downloadStatement(DateUtils.reformatDate(yearSpinner.getSelectedItem().toString() + "-" + monthSpinner.getSelectedItem().toString(), "yyyy-MMMM", "yyyy-MM"));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    datePickerLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // end is called for every broadcast this receiver gets, but the PDF is shown only when the
        // id matches the last queued download.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloadTracker.end();
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadId) {
                    try {
                        // The spinners are read at completion time; the file shown is chosen by
                        // fileName, not by this month.
                        showStatementPdf(DateUtils.reformatDate(yearSpinner.getSelectedItem().toString() + "-" + monthSpinner.getSelectedItem().toString(), "yyyy-MMMM", "yyyy-MM"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        pdfCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfLayout.setVisibility(View.GONE);
            }
        });
        // Registered here and unregistered in onDestroy.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        populateYears();
        populateMonths();
        // Reset because page is static and may still hold a value from an earlier screen.
        page = 1;
        loadStatement(fromDateInput.getText().toString(), toDateInput.getText().toString(), page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour and drawables are looked up by resource name through the inherited
        // getResourceId, and are applied again on every resume.
        line1Layout.setBackgroundColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        image.setImageResource(getResourceId(this, "drawable", "empty"));
        okButton.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        okButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp")));
    }

    /**
     * Fetches one page of at most 20 transactions for the range by appending query parameters to
     * the statement URL. It calls the API client with the stored token and shows progress until
     * the response arrives. Page 1 yields
     * ...fromDate=<from>&toDate=<to>&upId=<upid>&page=1&pageSize=20.
     */
    public void loadStatement(String fromDate, String toDate, int pageNumber) {
        String link = ipayApp.getSettings().getStatementUrl() + "fromDate=" + fromDate + "&toDate=" + toDate + "&upId=" + account.getUpid() + "&page=" + pageNumber + "&pageSize=20";
        String accessToken = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        ipayApp.getApiClient(activity).get(null, link, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int rCode) {
                // The response is dropped when this instance is no longer the current activity, so
                // views of a destroyed or replaced screen are not touched.
                if (activity != ActAccountStatement.this) return;
                activity.showProgress(false);
                if (rCode == 200) {
                    Gson gson = new Gson();
                    // The body is an envelope, and its responseObject is parsed a second time into
                    // BankAccountStatement.
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                    try {
                        accountStatement = gson.fromJson(ipayResponse.getResponseObject(), BankAccountStatement.class);

                        // A non-empty page appends its rows to transactions and replaces the
                        // adapter with one showing only this page's rows. An empty page shows the
                        // empty view only on page 1, so an empty later page leaves the current
                        // list in place.
                        if (accountStatement.getAccounts().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            statementList.setVisibility(View.VISIBLE);

                            for (int i = 0; i < accountStatement.getAccounts().size(); i++) {
                                transactions.add(accountStatement.getAccounts().get(i));
                            }

                            adapter = new StatementAdapter(activity, R.layout.acc_statement_item, accountStatement.getAccounts());
                            statementList.setAdapter(adapter);
                        } else if (pageNumber == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            statementList.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayError errorObj = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(errorObj.getErrorCode()))
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 504, activity.getString(R.string.close));
                        else if ("723".equalsIgnoreCase(errorObj.getErrorCode())) {
                            emptyView.setVisibility(View.VISIBLE);
                            statementList.setVisibility(View.GONE);
                            activity.showMessage(activity.getString(R.string.error), errorObj.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                        } else if (errorObj.getErrorMessage() != null) {
                            activity.showMessage(activity.getString(R.string.error), errorObj.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                        }
                        ipayApp.getSettings().handleServerError();
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Shares the last downloaded PDF through the system chooser as application/pdf using a
     * FileProvider Uri. A missing file shows a toast and nothing is shared, and yearMonth does not
     * choose the file.
     */
    public void shareStatement(String yearMonth) {
        String path = getExternalFilesDir(null) + File.separator + fileName;
        Log.e("PATH", path);
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(ActAccountStatement.this, "File doesn't exists", Toast.LENGTH_LONG).show();
            return;
        }
        Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(intent, "Share the file ..."));
    }

    /**
     * Makes the PDF overlay visible before checking that the file exists, so a missing file shows
     * a toast over the open overlay. pdfCloseButton hides the overlay again.
     */
    public void showStatementPdf(String yearMonth) {
        pdfLayout.setVisibility(View.VISIBLE);
        String path = getExternalFilesDir(null) + File.separator + fileName;
        Log.e("PATH", path);
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(ActAccountStatement.this, "File doesn't exists", Toast.LENGTH_LONG).show();
            return;
        }
        FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        // getPdfUri repeats the existence check and builds the Uri that is loaded; defaultPage(0)
        // opens the first page, with 10 of spacing between pages.
        pdfView.fromUri(getPdfUri(yearMonth)).defaultPage(0).spacing(10).load();
    }

    /**
     * Back finishes the screen directly; the toolbar back button also ends up here because it
     * calls onBackPressed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
