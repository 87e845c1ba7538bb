/*
 * Lists a business account's transactions, twenty at a time, in a list with a from and to date
 * field. The first load has no range: it shows the latest rows and fills both date fields from the
 * first and last of them. Picking a to-date stores the range in rangeFromDate and rangeToDate,
 * resets page and reloads that range. The scroll listener uses page to request the next page with
 * whatever range is stored, adding rows to the current adapter. All requests go through
 * loadTransactions, whose response callback either replaces the adapter or appends to it.
 */
package com.dorbetor.mobile.ui.sme;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.models.sme.BusinessAccountTransaction;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;
import kotlin.Unit;
import account.AccountHelper;
import app.format.DateUtils;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;
import app.sme.TransactionAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class ActBusinessAccountTransactions extends ActCommon {

    ListView transactionList;
    BusinessAccount businessAccount;
    TransactionAdapter adapter;
    EditText fromDateInput, toDateInput;
    RelativeLayout emptyView;

    /**
     * Count of twenty-row pages asked for so far; the scroll listener compares it with the visible
     * rows to decide when to request more.
     */
    int page = 1;

    /**
     * Range last chosen in the date picker, or null while the latest transactions are shown.
     */
    String rangeFromDate, rangeToDate;

    /**
     * Null dates load the latest transactions and fill both date fields from the first and last
     * rows. Any non-null pair is treated as a range and padded to whole days. The scroll listener
     * passes the range last chosen in the picker, or null for both when none was chosen.
     */
    private void loadTransactions(String fromDate, String toDate, int pageNumber, boolean isLoadMore) {
        // The request asks for twenty rows per call, and offset takes the page index passed in: 0
        // for the first page, 1 for the second, and so on, not a row count.
        String url;
        boolean isDefault = false;
        // Without a date range the latest transactions are loaded and the date fields are filled from them
        if (fromDate == null && toDate == null) {
            url = app.getSettings().businessTransactionsUrl(businessAccount.getId()) + "?limit=20&offset=" + pageNumber;
            isDefault = true;
        } else {
            // The dates come in as the dd-MM-yyyy text the picker writes. A start-of-day time is
            // added to the from-date and an end-of-day time to the to-date before
            // DateUtils.toUrlDateTime turns them into the query form.
            fromDate = DateUtils.toUrlDateTime(fromDate + " 00:00", true);
            toDate = DateUtils.toUrlDateTime(toDate + " 23:59", true);
            url = app.getSettings().businessTransactionsUrl(businessAccount.getId()) + "?fromDate=" + fromDate + "&toDate=" + toDate + "&limit=20&offset=" + pageNumber;
        }
        // The callback needs an effectively final copy, because isDefault is reassigned above.
        final boolean finalIsDefault = isDefault;
        // The header value comes from the stored account settings and is sent with each request.
        String header = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, header, new ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                // Only a 200 response is parsed. Any other code just hides the progress indicator
                // and leaves the list as it was.
                showProgress(false);
                if (code == 200) {
                    Gson gson = new Gson();
                    try {
                        ArrayList<BusinessAccountTransaction> transactions = new ArrayList<>();
                        IpayResponseArray res = gson.fromJson(response, IpayResponseArray.class);
                        // The body is read as IpayResponseArray, and its responseObject is parsed
                        // again as a JSON array so each element can be turned into a
                        // BusinessAccountTransaction by Gson. A body that does not fit this shape
                        // throws and ends up in the error branch below.
                        JSONArray jsonArray = new JSONArray(res.getResponseObject().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BusinessAccountTransaction transaction = gson.fromJson(jsonArray.get(i).toString(), BusinessAccountTransaction.class);
                            transactions.add(transaction);
                        }
                        // A first load replaces the adapter with a new one built from this
                        // response. A load-more call adds the rows it parsed here to the existing
                        // adapter.
                        if (!isLoadMore) {
                            // An empty first page shows the empty view and removes the adapter, so
                            // rows from an earlier range no longer show.
                            if (transactions.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                transactionList.setAdapter(null);
                            } else {
                                if (finalIsDefault) {
                                    try {
                                        // The server timestamp is turned into the same dd-MM-yyyy
                                        // text the picker writes. If reformatting throws, the raw
                                        // createdDate string is shown instead.
                                        fromDateInput.setText(DateUtils.reformatDate(transactions.get(0).getCreatedDate(),"yyyy-MM-dd'T'HH:mm:ssZ", "dd-MM-yyyy"));
                                    } catch (Exception e) {
                                        fromDateInput.setText(transactions.get(0).getCreatedDate());
                                    }
                                    try {
                                        // The to-date field takes the last row of this page, so it
                                        // covers only the twenty rows just loaded.
                                        toDateInput.setText(DateUtils.reformatDate(transactions.get(transactions.size() - 1).getCreatedDate(),"yyyy-MM-dd'T'HH:mm:ssZ", "dd-MM-yyyy"));
                                    } catch (Exception e) {
                                        toDateInput.setText(transactions.get(transactions.size() - 1).getCreatedDate());
                                    }
                                }
                                emptyView.setVisibility(View.GONE);
                                adapter = new TransactionAdapter(ActBusinessAccountTransactions.this, R.layout.acc_summary_item, transactions);
                                transactionList.setAdapter(adapter);
                            }
                        } else {
                            // Appending relies on the adapter built by an earlier first load.
                            // notifyDataSetChanged then redraws the list with the new rows.
                            adapter.addAll(transactions);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        // On a parse failure the body is read again as an error. Code "504" opens
                        // the connection dialog with request id 1012, a non-null message is shown
                        // as given, and anything else gets the generic server error.
                        ex.printStackTrace();
                        IpayError error = IpayError.fromResponse(response);
                        if(error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if(error != null && error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    /**
     * Pads a month number to two digits, for example 3 becomes "03" and 11 stays "11".
     */
    private String padMonth(int month) {
        if (month < 10) {
            return "0" + month;
        } else {
            return String.valueOf(month);
        }
    }

    /**
     * Pads a day number to two digits the same way, for example 5 becomes "05".
     */
    private String padDay(int day) {
        if (day < 10) {
            return "0" + day;
        } else {
            return String.valueOf(day);
        }
    }

    private void showDatePicker(final boolean isFromDate) {
        // The picker always opens on today's date, whatever the field already holds.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added. Day 5 in month index 2
                        // gives "05-03-" followed by the year.
                        String selected = padDay(dayOfMonth) + "-" + padMonth(monthOfYear + 1) + "-" + year;
                        if (isFromDate) {
                            fromDateInput.setText(selected);
                        } else {
                            toDateInput.setText(selected);
                        }
                        // Both fields must hold a date before the reload below.
                        if (!fromDateInput.getText().toString().isEmpty() && !toDateInput.getText().toString().isEmpty()) {
                            // Only picking the to-date triggers a reload. Picking the from-date
                            // just fills its field and waits. The range is stored so later scroll
                            // loads keep using it, and page restarts at 1 so the scroll check
                            // lines up with the new first page.
                            if (!isFromDate){
                                page = 1;
                                rangeFromDate = fromDateInput.getText().toString();
                                rangeToDate = toDateInput.getText().toString();
                                loadTransactions(rangeFromDate, rangeToDate, 0, false);
                            }
                        }
                    }
                }, year, month, day);
        picker.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_business_account_transactions);
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.trans_history));
            businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        transactionList = findViewById(R.id.lvTransactions);
        fromDateInput = findViewById(R.id.etFromDate);
        toDateInput = findViewById(R.id.etToDate);
        emptyView = findViewById(R.id.empty);

        // The first load passes null dates to get the latest transactions with offset 0.
        loadTransactions(null, null, 0, false);

        transactionList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Request the next page once the end of the loaded pages is reached
                if (visibleItemCount > 0) {
                    // The check fires when the last visible row reaches the end of the pages
                    // loaded so far. For example, with page 1, first visible row 12 and 8 visible
                    // rows, 12 + 8 = 20 = 1 * 20, so page becomes 2 and offset 1 is requested. If
                    // a page brings fewer than twenty rows, the total never reaches the next
                    // multiple and no further requests are made.
                    if ((firstVisibleItem + visibleItemCount == page * 20)) {
                        page = page + 1;
                        loadTransactions(rangeFromDate, rangeToDate, page - 1, true);
                    }
                }
            }
        });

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
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is finished explicitly after the default back handling.
        finish();
    }

    /**
     * Only the left action bar icon closes the screen, yet the method returns true for any view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }
}
