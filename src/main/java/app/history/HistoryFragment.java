/*
 * Shows a customer's transaction history as a paged list, with tabs for all, received, paid and
 * error entries and an optional filter by favourite, utility merchant or account number. Every
 * request goes through loadTransactions, which builds a query URL from the current tab (tabIndex),
 * the date fields, the customDateRange flag and at most one filter value, fetches it through the
 * app's API client and appends the parsed HistoryItem rows to historyItems, the list
 * HistoryAdapter renders. Tab clicks, swipe refresh, the filter panel, a finished date pick and
 * onAuthComplete start a fresh load from offset 0, while scrolling to the end of a full page
 * appends the next page. The date fields, filter widgets and the fragment itself sit in static
 * fields so the static DatePickerFragment can read them and start a load. The loadGeneration
 * counter lets each response tell whether a newer fresh load has replaced it.
 */
package app.history;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.history.CustomerFavourite;
import com.dorbetor.mobile.models.history.CustomerRelatedUtilityMerchant;
import com.dorbetor.mobile.models.history.HistoryItem;
import com.dorbetor.mobile.models.merchant.MerchantResponse;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.customui.ProgressWheel;
import com.dorbetor.mobile.ui.history.ActHistory;
import com.dorbetor.mobile.ui.history.ActHistoryDetail;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.v2.IPayApplication;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.home.AuthCompleteListener;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class HistoryFragment extends Fragment implements AuthCompleteListener {

    /**
     * Log tag used for the raw response dump in loadTransactions.
     */
    public static final String TAG = HistoryFragment.class.getSimpleName();
    //region static fields
    static HistoryFragment instance;
    /**
     * False means requests use the fixed start constant in loadTransactions and setFromDate may
     * overwrite the from field; a valid date pick sets it true, and initFilters and every tab
     * click set it back to false.
     */
    public static boolean customDateRange = false;
    /**
     * Static so the static DatePickerFragment can read the current filter choice; bindViews
     * reassigns these each time a view is created, so they follow the newest view.
     */
    static EditText accountNoInput;
    static Spinner filterSpinner;
    static RadioButton favRadio, billRadio, transferRadio;
    /**
     * Both fields hold text as dd-MM-yyyy with a two-digit day and month, the form
     * DatePickerFragment splits on '-' and its SimpleDateFormat parses.
     */
    private static EditText fromDateInput, toDateInput;
    //endregion
    //region fields
    private ListView historyList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private ImageView paidIcon, allIcon, receivedIcon, errorIcon;
    IPayApplication app;
    HistoryAdapter historyAdapter;
    /**
     * The single list shared with HistoryAdapter: loads append to it in place, so
     * notifyDataSetChanged is enough to show a new page without building a new adapter. Created in
     * onCreateView.
     */
    ArrayList<HistoryItem> historyItems;
    /**
     * Backing list of FavouriteSpinnerAdapter; after a successful loadFavourites index 0 holds a
     * placeholder whose nickname is a prompt, and real favourites follow from index 1.
     */
    ArrayList<CustomerFavourite> favourites;
    /**
     * Backing list of UtilityMerchantSpinnerAdapter, laid out like favourites with a placeholder
     * at index 0.
     */
    ArrayList<CustomerRelatedUtilityMerchant> utilityMerchants;
    RadioGroup typeGroup;
    com.dorbetor.mobile.ui.common.ActCommon historyActivity;
    /**
     * Whether the filter panel counts as open; toggleFilter and the clear button flip it, and the
     * up control forces it to false.
     */
    boolean filterShown = false;
    RelativeLayout filterLayout;
    RelativeLayout headerLayout;
    Button filterButton;
    TextView clearButton;
    TextInputLayout accountLayout;
    RelativeLayout spinnerLayout;
    TextView pendingFailedText;
    RelativeLayout upLayout;
    /**
     * Pages requested so far in the current list, each of 20 rows; the scroll listener asks for
     * another page when the visible rows reach pageNumber * 20, and a fresh load in
     * loadTransactions resets it to 1.
     */
    int pageNumber = 1;
    private LinearLayout tabAllLayout, tabReceivedLayout, tabPaidLayout, tabErrorLayout, filterHeaderLayout, clearFilterLayout;
    private RelativeLayout fromDateLayout, toDateLayout;
    TextView payeeLabel;
    private FrameLayout progressContainer;
    private ProgressWheel progressWheel;
    /**
     * 0 all, 1 received, 2 paid, 3 error; chooses the type parameter in loadTransactions and the
     * highlighted tab in onResume.
     */
    int tabIndex = 0;
    private boolean paused = false;
    /**
     * Incremented on each fresh (non-paging) load; a response whose captured value differs is
     * dropped before it touches any view. Paging requests keep the current value, so they stay
     * valid for the list they extend.
     */
    private int loadGeneration = 0;

    //endregion

    private void bindViews(View view) {
        fromDateInput = view.findViewById(R.id.etFromDate);
        toDateInput = view.findViewById(R.id.etToDate);
        filterLayout = view.findViewById(R.id.historyFilter);
        filterHeaderLayout = view.findViewById(R.id.bgFilterHeader);
        filterSpinner = view.findViewById(R.id.spnFilter);
        typeGroup = view.findViewById(R.id.radioGroupType);
        favRadio = view.findViewById(R.id.rBtnFav);
        billRadio = view.findViewById(R.id.rBtnBill);
        transferRadio = view.findViewById(R.id.rBtnMoneyTransfer);
        historyList = view.findViewById(R.id.listHistory);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        emptyLayout = view.findViewById(R.id.empty);
        emptyImage = view.findViewById(R.id.ivImage);
        fromDateLayout = view.findViewById(R.id.lytFromDate);
        toDateLayout = view.findViewById(R.id.lytToDate);
        headerLayout = view.findViewById(R.id.lytHeader);
        tabPaidLayout = view.findViewById(R.id.tabPaid);
        tabAllLayout = view.findViewById(R.id.tabAll);
        tabReceivedLayout = view.findViewById(R.id.tabReceived);
        tabErrorLayout = view.findViewById(R.id.tabError);
        paidIcon = view.findViewById(R.id.ivPaid);
        allIcon = view.findViewById(R.id.ivAll);
        receivedIcon = view.findViewById(R.id.ivReceived);
        errorIcon = view.findViewById(R.id.ivError);
        payeeLabel = view.findViewById(R.id.tvPaidTo);
        clearFilterLayout = view.findViewById(R.id.lytClearFilter);
        clearButton = view.findViewById(R.id.btnClear);
        filterButton = view.findViewById(R.id.btnFilter);
        accountLayout = view.findViewById(R.id.lyrACcNo);
        accountNoInput = view.findViewById(R.id.etAccNo);
        spinnerLayout = view.findViewById(R.id.lytSpinner);
        upLayout = view.findViewById(R.id.lytUp);
        pendingFailedText = view.findViewById(R.id.tvPendingFailed);
        progressContainer = view.findViewById(R.id.progress_bar);
        progressWheel = view.findViewById(R.id.progress_spin);
    }

    /**
     * Builds a new adapter over the given list and attaches it; used for the first page of a fresh
     * load, while later pages only notify the adapter made here.
     */
    private void setHistoryList(ArrayList<HistoryItem> items) {
        historyAdapter = new HistoryAdapter(getActivity(), R.layout.history_list_item, items);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads the
     * arguments.
     */
    public static HistoryFragment newInstance() {
        HistoryFragment f = new HistoryFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Writes the date only while no custom range is active, so a start date the user picked is
     * kept. loadTransactions passes the local dd-MM-yyyy creation date of the last row in the
     * list.
     */
    private void setFromDate(String fromDate) {
        if (!customDateRange) {
            fromDateInput.setText(fromDate);
        }
    }

    /**
     * Wires every control. The handlers read the fields above, so this runs after bindViews and
     * after the three lists are created.
     */
    private void setupListeners() {
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // onScroll fires often, also without movement; the equality test fires only when
                // the last visible row lands exactly on the end of the pages loaded so far.
                // Example: pageNumber 1 and 20 rows, firstVisibleItem 12 plus 8 visible makes 20,
                // so pageNumber becomes 2 and the request goes out with offset 1; the next trigger
                // needs 40.
                if (visibleItemCount > 0) {
                    CustomerFavourite favourite = null;
                    CustomerRelatedUtilityMerchant utilityMerchant = null;
                    String accountNo = null;
                    if (firstVisibleItem + visibleItemCount == pageNumber * 20) {
                        // Incremented before the request so further callbacks at the same scroll
                        // position stop matching. If the next page comes back empty the list stays
                        // at 20 rows and 2 * 20 is never reached, which ends paging for this list.
                        pageNumber++;
                        // The same filter as the fresh load is sent with each page; a placeholder
                        // spinner row gives null from getItem, so no filter parameter is added.
                        if (favRadio.isChecked()) {
                            if (filterSpinner.getAdapter() != null)
                                favourite = (CustomerFavourite) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
                        } else if (billRadio.isChecked()) {
                            if (filterSpinner.getAdapter() != null)
                                utilityMerchant = (CustomerRelatedUtilityMerchant) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
                        } else if (transferRadio.isChecked()) {
                            accountNo = accountNoInput.getText().toString();
                        }
                        // loading true leaves the rows, pageNumber and loadGeneration as they are,
                        // so the response appends rows and a fresh load in flight is not
                        // invalidated.
                        loadTransactions(fromDateInput.getText().toString(), toDateInput.getText().toString(), "DESC", pageNumber - 1, true, true, favourite, utilityMerchant, accountNo);
                    }
                }
            }
        });

        // Each tab handler stores its tab in tabIndex, drops any custom date range and, for any
        // customer other than the try-me user, empties the list and reloads; the highlight changes
        // in every case, so the try-me user sees the tab switch without a request.
        tabAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 0;
                customDateRange = false;
                if (historyActivity.app.getSettings().getCustomerId() != historyActivity.app.getSettings().getTryMeUserId()) {
                    historyItems.clear();
                    // With no adapter the list shows emptyLayout, set as its empty view in
                    // initFilters, until the first page arrives.
                    historyList.setAdapter(null);
                    historyAdapter = null;
                    reloadTransactions();
                }
                // Backgrounds are looked up by resource name through the activity, icons by fixed
                // id; each handler marks exactly one background and one icon as selected.
                tabAllLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_selected")));
                tabReceivedLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabPaidLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabErrorLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                paidIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_paid_normal));
                allIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_all_selected));
                receivedIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_received_normal));
                errorIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hist_pending_normal));

            }
        });
        // Same steps as the all tab, with tabIndex 1, which sends type rcvd.
        tabReceivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 1;
                customDateRange = false;
                if (historyActivity.app.getSettings().getCustomerId() != historyActivity.app.getSettings().getTryMeUserId()) {
                    historyItems.clear();
                    historyList.setAdapter(null);
                    historyAdapter = null;
                    reloadTransactions();
                }
                tabAllLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabReceivedLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_selected")));
                tabPaidLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabErrorLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                paidIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_paid_normal));
                allIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_all_normal));
                receivedIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_received_selected));
                errorIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hist_pending_normal));

            }
        });
        // Same steps, with tabIndex 2, which sends type paid.
        tabPaidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 2;
                customDateRange = false;
                if (historyActivity.app.getSettings().getCustomerId() != historyActivity.app.getSettings().getTryMeUserId()) {
                    historyItems.clear();
                    historyList.setAdapter(null);
                    historyAdapter = null;
                    reloadTransactions();
                }
                tabAllLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabReceivedLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabPaidLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_selected")));
                tabErrorLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                paidIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_paid_selected));
                allIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_all_normal));
                receivedIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_received_normal));
                errorIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hist_pending_normal));

            }
        });
        // Same steps, with tabIndex 3, which sends type err.
        tabErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIndex = 3;
                customDateRange = false;
                if (historyActivity.app.getSettings().getCustomerId() != historyActivity.app.getSettings().getTryMeUserId()) {
                    historyItems.clear();
                    historyList.setAdapter(null);
                    historyAdapter = null;
                    reloadTransactions();
                }
                tabAllLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabReceivedLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabPaidLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
                tabErrorLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_selected")));
                paidIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_paid_normal));
                allIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_all_normal));
                receivedIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.hist_received_normal));
                errorIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hist_pending_selected));
            }
        });
        // The field and its surrounding layout both open the picker seeded with the field's
        // current text, which the picker parses as dd-MM-yyyy.
        fromDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(true, fromDateInput.getText().toString());
            }
        });
        fromDateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(true, fromDateInput.getText().toString());
            }
        });
        toDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(false, toDateInput.getText().toString());
            }
        });
        toDateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(false, toDateInput.getText().toString());
            }
        });
        // Pull-to-refresh resets both dates to today and starts a fresh load from offset 0; the
        // refresh indicator is stopped in the loadTransactions response handler.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadTransactions();
            }
        });
        // Favourites mode shows the spinner, hides the account field and fetches favourites into
        // the spinner. The listener runs only on a change, so toggleFilter's setChecked(true)
        // fetches only if the radio was not checked already; resetFilters clears the group, which
        // makes the next open fetch again.
        favRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spinnerLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    loadFavourites();
                }
            }
        });
        // Bill mode shows the spinner and fills it with the customer's utility merchants instead.
        billRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spinnerLayout.setVisibility(View.VISIBLE);
                    accountLayout.setVisibility(View.GONE);
                    loadUtilityMerchants();
                }
            }
        });
        // Money transfer filters by a typed account number, so only the account field is shown and
        // nothing is fetched.
        transferRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spinnerLayout.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Hides the clear bar, flips filterShown, drops all filter state and reloads with the
        // current tab and date mode.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilterLayout.setVisibility(View.GONE);
                filterShown = !filterShown;
                resetFilters();
                historyItems.clear();
                historyList.setAdapter(null);
                historyAdapter = null;
                reloadTransactions();
            }
        });
        // Applies the chosen filter as a fresh load from offset 0. In either spinner mode nothing
        // happens while the backing list is still empty; the placeholder at position 0 returns
        // null from getItem, which leads to the select prompt instead of a request.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favRadio.isChecked()) {
                    if (favourites.size() > 0) {
                        CustomerFavourite favourite = (CustomerFavourite) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
                        if (favourite != null) {
                            filterLayout.setVisibility(View.GONE);
                            payeeLabel.setText(favourite.getNickName());
                            clearFilterLayout.setVisibility(View.VISIBLE);
                            // "loading" is false here, so loadTransactions clears historyItems and
                            // resets pageNumber to 1 before the request; the offset is 0, the
                            // first page.
                            loadTransactions(fromDateInput.getText().toString(), toDateInput.getText().toString(), "DESC", 0, true, false, favourite, null, null);
                        } else {
                            historyActivity.showMessage(getString(R.string.error), getString(R.string.selct_fav), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else if (billRadio.isChecked()) {
                    if (utilityMerchants.size() > 0) {
                        CustomerRelatedUtilityMerchant utilityMerchant = (CustomerRelatedUtilityMerchant) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
                        if (utilityMerchant != null) {
                            filterLayout.setVisibility(View.GONE);
                            payeeLabel.setText(utilityMerchant.getUtilityMerchantName());
                            clearFilterLayout.setVisibility(View.VISIBLE);
                            loadTransactions(fromDateInput.getText().toString(), toDateInput.getText().toString(), "DESC", 0, true, false, null, utilityMerchant, null);
                        } else {
                            historyActivity.showMessage(getString(R.string.error), getString(R.string.selct_utill), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else if (transferRadio.isChecked()) {
                    // An empty account number is refused; otherwise the typed text becomes both
                    // the payee label and the accountNo query value.
                    if (accountNoInput.getText().toString().isEmpty()) {
                        historyActivity.showMessage(getString(R.string.error), getString(R.string.account_no_required), MessageType.ERROR, getString(R.string.close));
                    } else {
                        filterLayout.setVisibility(View.GONE);
                        clearFilterLayout.setVisibility(View.VISIBLE);
                        payeeLabel.setText(accountNoInput.getText().toString());
                        loadTransactions(fromDateInput.getText().toString(), toDateInput.getText().toString(), "DESC", 0, true, false, null, null, accountNoInput.getText().toString());
                    }
                } else {
                    // No radio is checked, so there is nothing to filter by and only a prompt is
                    // shown.
                    historyActivity.showMessage(getString(R.string.error), getString(R.string.selct_searchBy), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
        // Closes the panel and restores unfiltered history; unlike the clear button it sets
        // filterShown to false outright instead of flipping it.
        upLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLayout.setVisibility(View.GONE);
                clearFilterLayout.setVisibility(View.GONE);
                resetFilters();
                historyItems.clear();
                historyList.setAdapter(null);
                historyAdapter = null;
                reloadTransactions();
                filterShown = false;
            }
        });
    }

    /**
     * Uniform auto-size for the pending/failed label, 8 to 15 sp in 1 sp steps, applied through
     * the compat library; on API 26 and later this call is not made.
     */
    private void applyAutoSize() {
        // Check if android version is older than Android O
        if (Build.VERSION.SDK_INT < 26) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(pendingFailedText, 8, 15, 1, TypedValue.COMPLEX_UNIT_SP);
        }
    }

    /**
     * Starts on the all tab with no custom range and makes emptyLayout the list's empty view. The
     * try-me user only gets today's date in both fields and no request; any other customer gets an
     * immediate reload.
     */
    private void initFilters() {
        tabIndex = 0;
        customDateRange = false;
        historyList.setEmptyView(emptyLayout);
        if (app.getSettings().getCustomerId() == app.getSettings().getTryMeUserId()) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int date = c.get(Calendar.DATE);
            // Calendar months are zero-based, hence the +1; day and month are padded to two digits
            // and the year is passed as a String so MessageFormat does not format it as a number
            // with a grouping separator. Example: day 5 and Calendar month 2 give "05-03-"
            // followed by the four-digit year.
            fromDateInput.setText(MessageFormat.format("{0}-{1}-{2}", String.format(Locale.getDefault(), "%02d", date), String.format(Locale.getDefault(), "%02d", month), String.valueOf(year)));
            toDateInput.setText(MessageFormat.format("{0}-{1}-{2}", String.format(Locale.getDefault(), "%02d", date), String.format(Locale.getDefault(), "%02d", month), String.valueOf(year)));
        } else
            reloadTransactions();

    }

    /**
     * Passes the target field and its current text through the argument bundle, which
     * DatePickerFragment reads in onCreateDialog. The platform fragment manager is used to match
     * the android.app DialogFragment base class.
     */
    private void showDatePicker(boolean isFrom, String setDate) {
        DialogFragment newFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFrom", isFrom);
        bundle.putString("setDate", setDate);
        newFragment.setArguments(bundle);
        newFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Empties the shared favourites list at once, then fetches the customer's favourites and
     * rebuilds the spinner. On success the list becomes a prompt placeholder followed by every
     * returned favourite, or only a no-favourites placeholder with the spinner made unclickable. A
     * parse failure re-reads the body as an error object: code 504 opens the connection dialog, a
     * server message is shown as given, anything else gets the generic server error; non-200 codes
     * go straight to the generic error.
     */
    public void loadFavourites() {
        if (favourites != null)
            favourites.clear();
        String ipayUrl = app.getSettings().getFavouritesUrl();
        String tokenKey = AccountHelper.getSettingValue(historyActivity);
        app.getApiClient(historyActivity).get(null,
                ipayUrl,
                tokenKey, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            Gson gson = new Gson();
                            try {
                                IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                                JSONArray jArray = new JSONArray(responseArray.getResponseObject().toString());
                                // The spinner is detached while the list is refilled and
                                // re-attached afterwards with a new adapter over the same list.
                                filterSpinner.setAdapter(null);
                                // temp entry to show message of spinner
                                CustomerFavourite temp = new CustomerFavourite();
                                if (jArray.length() > 0) {
                                    temp.setNickName(getString(R.string.select_fav));
                                    favourites.add(temp);
                                    for (int i = 0; i < jArray.length(); i++) {
                                        // Each array element is turned back into JSON text and
                                        // mapped by Gson to CustomerFavourite.
                                        CustomerFavourite items = gson.fromJson(jArray.get(i).toString(), CustomerFavourite.class);
                                        favourites.add(items);
                                    }
                                    filterSpinner.setClickable(true);
                                } else {
                                    temp.setNickName(getString(R.string.no_fav));
                                    favourites.add(temp);
                                    filterSpinner.setClickable(false);
                                }
                                FavouriteSpinnerAdapter FavAdapter = new FavouriteSpinnerAdapter(historyActivity, favourites);
                                filterSpinner.setAdapter(FavAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    historyActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (error.getErrorMessage() != null) {
                                    historyActivity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Same flow as loadFavourites for the utility merchants linked to the customer: a
     * merchant-name placeholder at index 0, an unclickable spinner when none come back, and the
     * same error handling.
     */
    public void loadUtilityMerchants() {
        if (utilityMerchants != null)
            utilityMerchants.clear();
        String ipayUrl = app.getSettings().getUtilityMerchantsUrl();
        String tokenKey = AccountHelper.getSettingValue(historyActivity);
        app.getApiClient(historyActivity).get(null,
                ipayUrl,
                tokenKey, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            Gson gson = new Gson();
                            try {
                                IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                                JSONArray jArray = new JSONArray(responseArray.getResponseObject().toString());
                                filterSpinner.setAdapter(null);
                                // temp entry to show message of spinner
                                CustomerRelatedUtilityMerchant temp = new CustomerRelatedUtilityMerchant();
                                if (jArray.length() > 0) {
                                    temp.setUtilityMerchantName(getString(R.string.select_serv_provider));
                                    utilityMerchants.add(temp);
                                    for (int i = 0; i < jArray.length(); i++) {
                                        CustomerRelatedUtilityMerchant items = gson.fromJson(jArray.get(i).toString(), CustomerRelatedUtilityMerchant.class);
                                        utilityMerchants.add(items);
                                    }
                                    filterSpinner.setClickable(true);
                                } else {
                                    temp.setUtilityMerchantName(getString(R.string.no_serv_provider));
                                    utilityMerchants.add(temp);
                                    filterSpinner.setClickable(false);
                                }
                                UtilityMerchantSpinnerAdapter FavAdapter = new UtilityMerchantSpinnerAdapter(utilityMerchants, historyActivity);
                                filterSpinner.setAdapter(FavAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    historyActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (error.getErrorMessage() != null) {
                                    historyActivity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Central request. loading false starts a fresh list (rows cleared, adapter dropped,
     * pageNumber 1, new generation); loading true appends a page to the current list. The to date
     * gets 23:59 so its whole day is included, and the from date is the fixed start constant
     * unless customDateRange is set, when the from field at 00:00 is used instead.
     */
    public void loadTransactions(String fromDate, String toDate, String order, int offset, boolean loadCompleteHistory, boolean loading, CustomerFavourite favourite, CustomerRelatedUtilityMerchant utilityMerchant, String accountNo) {
        progressContainer.setVisibility(View.VISIBLE);
        progressWheel.spin();
        String typeValue = "all";
        // Example: a to field in dd-MM-yyyy form becomes "dd-MM-yyyy 23:59" before DateUtils turns
        // it into the URL form.
        toDate = toDate + " 23:59";
        toDate = DateUtils.toUrlDateTime(toDate, true);
        // historyItems is null only before onCreateView has created it, so the reset is skipped in
        // that case.
        if (!loading && historyItems != null) {
            historyItems.clear();
            historyList.setAdapter(null);
            historyAdapter = null;
            pageNumber = 1;
            loadGeneration++;
        }
        // Captured per request; paging requests share the number of the fresh load they extend.
        final int generation = loadGeneration;
        String ipayUrl = null;
        // Any tabIndex outside 0 to 3 keeps the default type all.
        switch (tabIndex) {
            case 0:
                typeValue = "all";
                break;
            case 1:
                typeValue = "rcvd";
                break;
            case 2:
                typeValue = "paid";
                break;
            case 3:
                typeValue = "err";
                break;
            default:
                break;
        }
        int customerId = app.getSettings().getCustomerId();
        // Both branches build the same URL and differ only in fromDate; limit is fixed at 20, the
        // page size the scroll listener counts with.
        if (!customDateRange) {
            String fd = "01-01-2015 00:00";
            fd = DateUtils.toUrlDateTime(fd, true);
            ipayUrl = app.getSettings().getTransactionsBaseUrl() + customerId + app.getSettings().getTransactionsQueryPrefix() + "fromDate=" + fd + "&toDate=" + toDate + "&order=" + order + "&type=" + typeValue + "&limit=20&offset=" + offset;
        } else {
            fromDate = fromDate + " 00:00";
            fromDate = DateUtils.toUrlDateTime(fromDate, true);
            ipayUrl = app.getSettings().getTransactionsBaseUrl() + customerId + app.getSettings().getTransactionsQueryPrefix() + "fromDate=" + fromDate + "&toDate=" + toDate + "&order=" + order + "&type=" + typeValue + "&limit=20&offset=" + offset;
        }
        // Filters exclude each other: only the first non-null of favourite nickname, merchant code
        // and account number is appended, URI-encoded so spaces or '&' in a value cannot split the
        // query.
        if (favourite != null) {
            ipayUrl += "&favouriteNickname=" + Uri.encode(favourite.getNickName());
        } else if (utilityMerchant != null) {
            ipayUrl += "&utilityMerchantCode=" + Uri.encode(utilityMerchant.getUtilityMerchantCode());
        } else if (accountNo != null) {
            ipayUrl += "&accountNo=" + Uri.encode(accountNo);
        }
        String tokenKey = AccountHelper.getSettingValue(historyActivity);
        app.getApiClient(historyActivity).get(null,
                ipayUrl,
                tokenKey, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int responseCode) {
                        Log.d(TAG, "getTransactions | onRequestComplete: " + response);
                        // A fresh load started after this request has bumped loadGeneration, so
                        // this stale response is ignored and the newer load's progress and rows
                        // stay untouched.
                        if (generation != loadGeneration) return;
                        progressContainer.setVisibility(View.GONE);
                        progressWheel.stopSpinning();
                        swipeRefreshLayout.setRefreshing(false);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            Gson gson = new Gson();
                            try {
                                IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                                JSONArray jArray = new JSONArray(responseArray.getResponseObject().toString());
                                // An empty page returns early: the progress wheel and the
                                // swipe-refresh indicator have already stopped.
                                if (jArray.length() == 0) {
                                    historyList.setEmptyView(emptyLayout);
                                    return;
                                }
                                for (int i = 0; i < jArray.length(); i++) {
                                    HistoryItem items = gson.fromJson(jArray.get(i).toString(), HistoryItem.class);
                                    // Rows are appended to the shared list in the order the
                                    // response gives them.
                                    historyItems.add(items);
                                }
                                // The first page of a fresh load gets a new adapter; a later page
                                // needs historyAdapter, set by that first page, which wraps this
                                // same list.
                                if (!loading) {
                                    setHistoryList(historyItems);
                                } else {
                                    historyAdapter.notifyDataSetChanged();
                                }
                                // The local date of the last row reaches the from field only
                                // outside a custom range, as setFromDate checks.
                                if (historyItems.size() > 0)
                                    setFromDate(DateUtils.convertUtcToLocal("dd-MM-yyyy", historyItems.get(historyItems.size() - 1).getCreatedDate()));
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                // Parse failures and non-200 responses show an error message.
                                IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                    historyActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (error.getErrorMessage() != null) {
                                    historyActivity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                });
    }

    /**
     * Opening the panel checks the favourites radio, whose listener fetches favourites; closing it
     * hides both bars, drops the filter state and reloads unfiltered history. filterShown flips in
     * both cases.
     */
    public void toggleFilter() {
        if (!filterShown) {
            filterLayout.setVisibility(View.VISIBLE);
            favRadio.setChecked(true);
        } else {
            filterLayout.setVisibility(View.GONE);
            clearFilterLayout.setVisibility(View.GONE);
            resetFilters();
            historyItems.clear();
            historyList.setAdapter(null);
            historyAdapter = null;
            reloadTransactions();
        }
        filterShown = !filterShown;
    }

    /**
     * Empties both spinner lists, which the spinner adapters share, detaches the spinner, unchecks
     * every radio and clears the account text, so a reloadTransactions right after finds no
     * filter.
     */
    public void resetFilters() {
        if (favourites != null)
            favourites.clear();
        if (utilityMerchants != null)
            utilityMerchants.clear();
        filterSpinner.setAdapter(null);
        typeGroup.clearCheck();
        accountNoInput.setText(null);
    }

    /**
     * Sets both date fields to today, reads the current filter (a placeholder spinner row yields
     * null) and starts a fresh load from offset 0. With customDateRange false the request ignores
     * the from field; with it true, the request covers only today.
     */
    public void reloadTransactions() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);
        fromDateInput.setText(MessageFormat.format("{0}-{1}-{2}", String.format(Locale.getDefault(), "%02d", date), String.format(Locale.getDefault(), "%02d", month), String.valueOf(year)));
        toDateInput.setText(MessageFormat.format("{0}-{1}-{2}", String.format(Locale.getDefault(), "%02d", date), String.format(Locale.getDefault(), "%02d", month), String.valueOf(year)));
        CustomerFavourite favourite = null;
        CustomerRelatedUtilityMerchant utilityMerchant = null;
        String accountNo = null;
        if (favRadio.isChecked()) {
            if (filterSpinner.getAdapter() != null)
                favourite = (CustomerFavourite) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
        } else if (billRadio.isChecked()) {
            if (filterSpinner.getAdapter() != null)
                utilityMerchant = (CustomerRelatedUtilityMerchant) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
        } else if (transferRadio.isChecked()) {
            accountNo = accountNoInput.getText().toString();
        }
        loadTransactions(fromDateInput.getText().toString(), toDateInput.getText().toString(), "DESC", 0, true, false, favourite, utilityMerchant, accountNo);

    }

    /**
     * When authentication completes, the shown rows are dropped and history reloads with today's
     * dates and the current tab.
     */
    @Override
    public void onAuthComplete() {
        historyItems.clear();
        historyList.setAdapter(null);
        historyAdapter = null;
        reloadTransactions();
    }

    /**
     * Registers this fragment as the static instance that DatePickerFragment calls back into.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /**
     * The host activity must be ActCommon, whose app object and helpers are used throughout. The
     * three lists are created before bindViews and initFilters so the first reload has lists to
     * fill, and views are bound before listeners are attached to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        historyActivity = (com.dorbetor.mobile.ui.common.ActCommon) getActivity();
        app = historyActivity.app;
        View rootView = inflater.inflate(R.layout.frag_history, container, false);
        historyActivity.setupUI(rootView.findViewById(R.id.lytHistory));

        historyItems = new ArrayList<>();
        favourites = new ArrayList<>();
        utilityMerchants = new ArrayList<>();
        bindViews(rootView);

        setupListeners();
        initFilters();
        applyAutoSize();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.setPaused(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the tab highlight is set from tabIndex and backgrounds are reloaded from
        // resources looked up by name.
        tabAllLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", tabIndex == 0 ? "bg_history_selected" : "bg_history_normal")));
        tabPaidLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", tabIndex == 2 ? "bg_history_selected" : "bg_history_normal")));
        tabReceivedLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", tabIndex == 1 ? "bg_history_selected" : "bg_history_normal")));
        tabErrorLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", tabIndex == 3 ? "bg_history_selected" : "bg_history_normal")));
        // The header, clear bar and filter header always take the normal background, and the empty
        // image is also resolved by name.
        headerLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
        clearFilterLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
        filterHeaderLayout.setBackground(ContextCompat.getDrawable(historyActivity, historyActivity.getResourceId(historyActivity, "drawable", "bg_history_normal")));
        emptyImage.setImageResource(historyActivity.getResourceId(historyActivity, "drawable", "empty"));
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Date dialog for either date field. It holds no reference to the fragment beyond the static
     * fields, so it writes the chosen date into the static inputs and starts the load through
     * instance.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * True fills the from field, false the to field; read from the arguments in onCreateDialog
         * and used in onDateSet.
         */
        boolean isFrom;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                // A missing isFrom key defaults to the from field.
                isFrom = bundle.getBoolean("isFrom", true);
                if (bundle.containsKey("setDate") && bundle.getString("setDate") != null) {
                    String setDate = bundle.getString("setDate");
                    // setDate is dd-MM-yyyy: part 2 is the year, part 1 the month moved to
                    // Calendar's zero-based form, part 0 the day. Example: "05-03-" plus the year
                    // gives day 5 and month index 2.
                    year = Integer.parseInt(setDate.split("-")[2]);
                    month = Integer.parseInt(setDate.split("-")[1]) - 1;
                    day = Integer.parseInt(setDate.split("-")[0]);
                }
            }
            // The dialog theme comes from the host activity, which must be ActCommon.
            return new DatePickerDialog(getActivity(), ((com.dorbetor.mobile.ui.common.ActCommon) getActivity()).getDatePickerTheme(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker reports a zero-based month; adding 1 gives the month written into the
            // field, padded like the rest of the fragment's dates.
            month += 1;
            String date;
            if (isFrom) {
                date = MessageFormat.format("{0}-{1}-{2}", String.format(Locale.getDefault(), "%02d", day), String.format(Locale.getDefault(), "%02d", month), String.valueOf(year));
                fromDateInput.setText(date);
            } else {
                date = MessageFormat.format("{0}-{1}-{2}", String.format(Locale.getDefault(), "%02d", day), String.format(Locale.getDefault(), "%02d", month), String.valueOf(year));
                toDateInput.setText(date);
            }
            // Both fields are parsed again as dd-MM-yyyy so the new date is checked against the
            // other field's current value. A from date after the to date only shows an error and
            // leaves the list as it is; otherwise a custom range is switched on and a fresh load
            // runs with the current filter. A parse failure only prints the stack trace.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                Date dateFrom = sdf.parse(fromDateInput.getText().toString());
                Date dateTo = sdf.parse(toDateInput.getText().toString());
                // Equal dates pass the check and give a one-day range.
                if (dateFrom.after(dateTo)) {
                    instance.historyActivity.showMessage(getString(R.string.error), getString(R.string.from_date_to_date), MessageType.ERROR, getString(R.string.close));
                } else {
                    customDateRange = true;
                    CustomerFavourite favourite = null;
                    CustomerRelatedUtilityMerchant utilityMerchant = null;
                    String accountNo = null;
                    if (favRadio.isChecked()) {
                        if (filterSpinner.getAdapter() != null)
                            favourite = (CustomerFavourite) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
                    } else if (billRadio.isChecked()) {
                        if (filterSpinner.getAdapter() != null)
                            utilityMerchant = (CustomerRelatedUtilityMerchant) filterSpinner.getAdapter().getItem(filterSpinner.getSelectedItemPosition());
                    } else if (transferRadio.isChecked()) {
                        accountNo = accountNoInput.getText().toString();
                    }
                    instance.loadTransactions(fromDateInput.getText().toString(), toDateInput.getText().toString(), "DESC", 0, true, false, favourite, utilityMerchant, accountNo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Renders each HistoryItem as a row with the other party's name or account, a status badge, a
     * signed amount, a date and an optional pay-again button. It holds the same list the fragment
     * appends to, so new pages appear after notifyDataSetChanged.
     */
    class HistoryAdapter extends ArrayAdapter {

        private final int layoutId;
        private final Context context;
        private ArrayList<HistoryItem> items;

        public HistoryAdapter(Context mContext, int layoutResourceId,
                              ArrayList<HistoryItem> itemsResource) {
            super(mContext, layoutResourceId, itemsResource);
            layoutId = layoutResourceId;
            context = mContext;
            items = itemsResource;
        }

        /**
         * Starts the detail screen with the row's fields as extras; the transaction id is turned
         * into a string by concatenation with "", and from is set to history.
         */
        public void openDetail(HistoryItem item) {
            Intent detailIntent = new Intent(getActivity(), ActHistoryDetail.class);
            detailIntent.putExtra("transactionId", "" + item.getTransactionId());
            detailIntent.putExtra("amount", item.getAmount());
            detailIntent.putExtra("status", item.getStatus());
            detailIntent.putExtra("createdDate", item.getCreatedDate());
            detailIntent.putExtra("transactionType", item.getTransactionType());
            detailIntent.putExtra("ownerAcc", item.getOwnerAcc());
            detailIntent.putExtra("ownerBank", item.getOwnerBank());
            detailIntent.putExtra("otherAcc", item.getOtherAcc());
            detailIntent.putExtra("otherBank", item.getOtherBank());
            detailIntent.putExtra("otherUsername", item.getOtherUsername());
            detailIntent.putExtra("remark", item.getRemark());
            detailIntent.putExtra("transactionMethod", item.getTransactionMethod());
            detailIntent.putExtra("referenceTxnId", item.getReferenceTxnId());
            detailIntent.putExtra("refId", item.getRefeId());
            detailIntent.putExtra("from", "history");
            startActivity(detailIntent);

        }

        /**
         * Inflates a row and its ViewHolder only when no recycled row is passed in; listeners and
         * texts are set again on every call because a recycled row may have shown another item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder viewHolder;
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.monthText = row
                        .findViewById(R.id.tvMonth);
                viewHolder.dateText = row
                        .findViewById(R.id.tvDate);
                viewHolder.dateAbbrText = row
                        .findViewById(R.id.tvDateAbbr);
                viewHolder.dayText = row
                        .findViewById(R.id.tvDay);
                viewHolder.yearText = row
                        .findViewById(R.id.tvYear);
                viewHolder.timeText = row
                        .findViewById(R.id.tvTime);
                viewHolder.amountText = row
                        .findViewById(R.id.tvAmount);
                viewHolder.leftText = row
                        .findViewById(R.id.tvLeft);
                viewHolder.typeIcon = row
                        .findViewById(R.id.imgTransType);
                viewHolder.payAgainButton = row
                        .findViewById(R.id.btnPayAgain);
                viewHolder.payAgainLayout = row
                        .findViewById(R.id.lytPayAgain);
                viewHolder.statusText = row
                        .findViewById(R.id.tvStatus);

                row.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) row.getTag();
            // Each click handler captures this call's position and reads the item only when
            // clicked.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryItem item = items.get(position);
                    openDetail(item);
                }
            });
            viewHolder.typeIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryItem item = items.get(position);
                    openDetail(item);
                }
            });
            // Positions past the end of the list return the row with nothing updated.
            if (items.size() > position) {
                final HistoryItem item = items.get(position);
                // Fund transfers (method containing FUND_TRANSFER) and methods in the final branch
                // show the other user name; utility payments (method exactly UTILITY_PAYMENT) show
                // the other account unless the name contains CRIB. A reversal (status RV) whose
                // type is not PAID gets the reversal prefix. Example: RV, RECEIVED, user name X
                // gives the reversal string, ':' and X.
                if (item.getTransactionMethod() != null) {
                    if (item.getTransactionMethod().contains("FUND_TRANSFER")) {
                        if (item.getStatus().equalsIgnoreCase("RV")) {
                            if (item.getTransactionType().equalsIgnoreCase("PAID")) {
                                viewHolder.leftText.setText(item.getOtherUsername());
                            } else {
                                viewHolder.leftText.setText(getString(R.string.reversal) + ":" + item.getOtherUsername());
                            }
                        } else {
                            viewHolder.leftText.setText(item.getOtherUsername());
                        }
                    } else if (item.getTransactionMethod().equals("UTILITY_PAYMENT")) {
                        if (item.getStatus().equalsIgnoreCase("RV")) {
                            if (item.getTransactionType().equalsIgnoreCase("PAID")) {
                                viewHolder.leftText.setText(item.getOtherAcc());
                            } else {
                                viewHolder.leftText.setText(getString(R.string.reversal) + ":" + item.getOtherUsername());
                            }
                        } else if (item.getOtherUsername().contains("CRIB")) {
                            viewHolder.leftText.setText(item.getOtherUsername());
                        } else {
                            viewHolder.leftText.setText(item.getOtherAcc());
                        }
                    } else {
                        if (item.getStatus().equalsIgnoreCase("RV")) {
                            if (item.getTransactionType().equalsIgnoreCase("PAID")) {
                                viewHolder.leftText.setText(item.getOtherUsername());
                            } else {
                                viewHolder.leftText.setText(getString(R.string.reversal) + ":" + item.getOtherUsername());
                            }
                        } else {
                            viewHolder.leftText.setText(item.getOtherUsername());
                        }
                    }
                }
                // Pay again shows only for PAID rows whose repeat flag is absent, blank or Y and
                // whose status is A, SP or SD; otherwise the button turns invisible and its layout
                // is removed.
                if (item.getTransactionType().equalsIgnoreCase("PAID") && (item.getIsRepeatPaymentEnabled() == null || item.getIsRepeatPaymentEnabled().equals("") || item.getIsRepeatPaymentEnabled().equals("Y"))
                        && (item.getStatus().equalsIgnoreCase("A") || item.getStatus().equalsIgnoreCase("SP") || item.getStatus().equalsIgnoreCase("SD"))) {
                    viewHolder.payAgainButton.setVisibility(View.VISIBLE);
                    viewHolder.payAgainButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String transactionMethod = item.getTransactionMethod();
                            final Intent paymentIntent;
                            // API 23 and later open ActPaymentUpper, older versions
                            // ActPaymentLower; both receive the same extras.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                paymentIntent = new Intent(historyActivity, ActPaymentUpper.class);
                            else
                                paymentIntent = new Intent(historyActivity, ActPaymentLower.class);

                            // Common extras go in first and each branch adds payee data; a
                            // transaction method that matches no branch does nothing on click.
                            paymentIntent.putExtra("amount", item.getAmount());
                            paymentIntent.putExtra("history", true);
                            paymentIntent.putExtra("transaction_id", item.getTransactionId());
                            // Customer-to-customer payments need no lookup and start at once with
                            // payee id, name and customer payee type.
                            if (transactionMethod.equalsIgnoreCase("CUSTOMER_CUSTOMER") || transactionMethod.equalsIgnoreCase("LQR_CUSTOMER_CUSTOMER")) {
                                paymentIntent.putExtra("upid", item.getPayee());
                                paymentIntent.putExtra("name", item.getOtherUsername());
                                paymentIntent.putExtra("payee_type", PayeeTypes.Customer_payment.name());
                                startActivity(paymentIntent);
                            } else if (transactionMethod.equalsIgnoreCase("CUSTOMER_MERCHANT") || transactionMethod.equalsIgnoreCase("CUSTOMER_SUB_MERCHANT") || transactionMethod.equalsIgnoreCase("CUSTOMER_SUPER_MERCHANT")) {
                                // Merchant payments first fetch the merchant by refId; the
                                // progress indicator covers the wait, and the intent is completed
                                // and started only inside the response handler.
                                String ipayUrl = app.getSettings().getMerchantUrl(item.getRefeId());
                                String tokenKey = AccountHelper.getSettingValue(historyActivity);
                                historyActivity.showProgress(true);
                                app.getApiClient(historyActivity).get(null, ipayUrl, tokenKey, new ResponseListener() {
                                    @Override
                                    public void onResponse(String response, int responseCode) {
                                        historyActivity.showProgress(false);
                                        if (responseCode == HttpURLConnection.HTTP_OK) {
                                            Gson gson = new Gson();
                                            final IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                            try {
                                                // A payload that does not map to MerchantResponse
                                                // falls into the catch, which reads the same payload
                                                // as an error object with the usual 504, message or
                                                // generic handling.
                                                final MerchantResponse merchantResponse = gson.fromJson(responseObject.getResponseObject().toString(), MerchantResponse.class);

                                                paymentIntent.putExtra("id", merchantResponse.getId());
                                                paymentIntent.putExtra("name", merchantResponse.getName());
                                                paymentIntent.putExtra("logo", merchantResponse.getLogoImagePath());
                                                paymentIntent.putExtra("upid", item.getPayee());
                                                paymentIntent.putExtra("payee_type", PayeeTypes.Normal_merchant.name());

                                                startActivity(paymentIntent);

                                            } catch (Exception e) {
                                                IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                                    historyActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                                } else if (error.getErrorMessage() != null) {
                                                    historyActivity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                                } else {
                                                    historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                                }
                                            }
                                        } else {
                                            historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                });
                            } else if (transactionMethod.equalsIgnoreCase("EXT_EXT_FUND_TRANSFER") || transactionMethod.equalsIgnoreCase("EXT_INT_FUND_TRANSFER")
                                    || transactionMethod.equalsIgnoreCase("INT_EXT_FUND_TRANSFER") || transactionMethod.equalsIgnoreCase("LQR_EXT_INT_FUND_TRANSFER")
                                    || transactionMethod.equalsIgnoreCase("LQR_EXT_EXT_FUND_TRANSFER") || transactionMethod.equalsIgnoreCase("INT_INT_FUND_TRANSFER")) {
                                // Fund transfers reuse the stored bank id, beneficiary account,
                                // bank and name and start without a lookup.
                                paymentIntent.putExtra("payee_bank_id", item.getRefeId());
                                paymentIntent.putExtra("benefAccountNo", item.getOtherAcc());
                                paymentIntent.putExtra("other_bank", item.getOtherBank());
                                paymentIntent.putExtra("name", item.getOtherUsername());
                                paymentIntent.putExtra("payee_type", PayeeTypes.Fund_transfer.name());
                                startActivity(paymentIntent);
                            } else if (transactionMethod.equalsIgnoreCase("UTILITY_PAYMENT")) {
                                // Utility payments fetch the utility merchant's settings by refId
                                // before the payment screen can start.
                                String ipayUrl = app.getSettings().getUtilityMerchantUrl(item.getRefeId());
                                String tokenKey = AccountHelper.getSettingValue(historyActivity);
                                historyActivity.showProgress(true);
                                app.getApiClient(historyActivity).get(null, ipayUrl, tokenKey, new ResponseListener() {
                                    @Override
                                    public void onResponse(String response, int responseCode) {
                                        historyActivity.showProgress(false);
                                        if (responseCode == HttpURLConnection.HTTP_OK) {
                                            Gson gson = new Gson();
                                            final IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                                            try {
                                                // For utility payments the progress indicator is
                                                // hidden as soon as the response arrives.
                                                final UtilityMerchantRequest merchantResponse = gson.fromJson(responseObject.getResponseObject().toString(), UtilityMerchantRequest.class);
                                                // Category CC marks a credit card, so the stored
                                                // account goes into etCcNo with the credit card
                                                // payee type; any other category is a utility
                                                // merchant with the account in util_ac_no.
                                                if (merchantResponse.getUtilityCategoryCode().equalsIgnoreCase("CC")) {
                                                    paymentIntent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                                                    paymentIntent.putExtra("etCcNo", item.getOtherAcc());
                                                    paymentIntent.putExtra("payee_type", PayeeTypes.Credit_card.name());
                                                } else {
                                                    paymentIntent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                                                    paymentIntent.putExtra("util_ac_no", item.getOtherAcc());
                                                    paymentIntent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                                                }
                                                // Regex, limits and bill reference are added only
                                                // when the merchant supplies them, so the payment
                                                // screen gets none of these keys otherwise.
                                                if (merchantResponse.getUtilityAccountNoRegex() != null)
                                                    paymentIntent.putExtra("regex", merchantResponse.getUtilityAccountNoRegex());
                                                if (merchantResponse.getMinimumTransactionAmount() != null)
                                                    paymentIntent.putExtra("minimum", merchantResponse.getMinimumTransactionAmount());
                                                if (merchantResponse.getMaximumTransactionAmount() != null)
                                                    paymentIntent.putExtra("maximum", merchantResponse.getMaximumTransactionAmount());
                                                if ("Y".equals(merchantResponse.getBillPresentmentStatus()))
                                                    paymentIntent.putExtra("billerReference", merchantResponse.getBillPresentmentReference());
                                                paymentIntent.putExtra("utility_merchant_id", merchantResponse.getUtilityMerchantId());
                                                paymentIntent.putExtra("name", merchantResponse.getUtilityMerchantName());
                                                paymentIntent.putExtra("logo", merchantResponse.getLogoImagePath());
                                                paymentIntent.putExtra("label_text", merchantResponse.getReferenceAccountLabel() + " *");
                                                paymentIntent.putExtra("utilityProviderId", String.valueOf(merchantResponse.getUtilityProviderId()));
                                                paymentIntent.putExtra("keyboardType", merchantResponse.getKeyboardType());
                                                paymentIntent.putExtra("mcode", merchantResponse.getUtilityCode());
                                                if ("Y".equalsIgnoreCase(merchantResponse.getOutstandingAmountEnabled())) {
                                                    paymentIntent.putExtra("outstandingAmountEnabled", "Y");
                                                }
                                                if (!historyActivity.isNullOrEmpty(merchantResponse.getMessage()))
                                                    paymentIntent.putExtra("info_msg", merchantResponse.getMessage());
                                                startActivity(paymentIntent);
                                            } catch (Exception e) {
                                                IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                                                if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                                    historyActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                                } else if (error.getErrorMessage() != null) {
                                                    historyActivity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                                } else {
                                                    historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                                }
                                            }
                                        } else {
                                            historyActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                        }
                                    }
                                });

                            }
                        }
                    });
                    viewHolder.payAgainLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.payAgainButton.setVisibility(View.INVISIBLE);
                    viewHolder.payAgainLayout.setVisibility(View.GONE);
                }
                String amount = MoneyFormat.formatAmount(item.getAmount());
                // Java's && binds tighter than ||, so this reads (A and PAID) or SP or SD: SP and
                // SD rows show PAID whatever their type. RECEIVED shows for RV or A with type
                // RECEIVED, P shows pending, and anything else falls to FAILED; for example status
                // RV with type PAID matches none of the first three.
                if (item.getStatus().equalsIgnoreCase("A") && item.getTransactionType().equalsIgnoreCase("PAID")
                        || item.getStatus().equalsIgnoreCase("SP") || item.getStatus().equalsIgnoreCase("SD")) {
                    viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_history_paid);
                    viewHolder.statusText.setBackgroundTintList(getResources().getColorStateList(R.color.l_green_history_status));
                    viewHolder.statusText.setTextColor(getResources().getColor(R.color.green_history_text));
                    viewHolder.statusText.setText("PAID");
                } else if ((item.getStatus().equalsIgnoreCase("RV") || item.getStatus().equalsIgnoreCase("A"))
                        && item.getTransactionType().equalsIgnoreCase("RECEIVED")) {
                    viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_history_received);
                    viewHolder.statusText.setBackgroundTintList(getResources().getColorStateList(R.color.l_green_history_status));
                    viewHolder.statusText.setTextColor(getResources().getColor(R.color.green_history_text));
                    viewHolder.statusText.setText("RECEIVED");
                } else if (item.getStatus().equalsIgnoreCase("P")) {
                    viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_history_pending);
                    viewHolder.statusText.setBackgroundTintList(getResources().getColorStateList(R.color.l_orange_history_status));
                    viewHolder.statusText.setTextColor(getResources().getColor(R.color.orange_history_text));
                    viewHolder.statusText.setText("PENDING");
                } else {
                    viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_history_failed);
                    viewHolder.statusText.setBackgroundTintList(getResources().getColorStateList(R.color.l_red_history_status));
                    viewHolder.statusText.setTextColor(getResources().getColor(R.color.red_history_text));
                    viewHolder.statusText.setText("FAILED");
                }
                // The sign depends on type alone: PAID gets "- ", every other type "+ ", followed
                // by the currency string and the formatted amount.
                if (item.getTransactionType().equalsIgnoreCase("PAID")) {
                    viewHolder.amountText.setText("- " + getString(R.string.rs) + " " + amount);
                } else {
                    viewHolder.amountText.setText("+ " + getString(R.string.rs) + " " + amount);
                }
                // The created date is parsed with the yyyy-MM-dd'T'HH:mm:ssZ pattern and shown in
                // the display format from settings; if reformatting throws, the date view is
                // hidden.
                String reformatedDate = null;
                try {
                    reformatedDate = DateUtils.reformatDate(item.getCreatedDate(),
                            "yyyy-MM-dd'T'HH:mm:ssZ",
                            historyActivity.app.getSettings().getDisplayDateFormat());
                    viewHolder.dateText.setText(reformatedDate);
                    viewHolder.dateText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.dateText.setVisibility(View.GONE);
                }
            }
            return row;
        }

        /**
         * Caches the row's widgets in the row tag so recycled rows skip the lookups.
         */
        class ViewHolder {
            TextView monthText;
            TextView dateText;
            TextView dateAbbrText;
            TextView dayText;
            TextView yearText;
            TextView timeText;
            TextView amountText;
            ImageView typeIcon;
            TextView leftText;
            LinearLayout payAgainLayout;
            Button payAgainButton;
            TextView statusText;
        }

    }

    /**
     * Spinner adapter over the shared utilityMerchants list. Position 0 is the placeholder, so
     * getItem returns null there and the merchant for any later position; callers read null as no
     * merchant chosen.
     */
    class UtilityMerchantSpinnerAdapter extends BaseAdapter {
        ArrayList<CustomerRelatedUtilityMerchant> list;
        Context context;

        public UtilityMerchantSpinnerAdapter(ArrayList<CustomerRelatedUtilityMerchant> bankList, Context context) {
            this.list = bankList;
            this.context = context;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the TextView found inside the inflated item layout rather than the layout
            // root.
            if (list.size() > 0) {
                View v = View.inflate(context, R.layout.favotites_spinner_item, null);
                TextView textView = v.findViewById(R.id.tvNickName);
                textView.setText(list.get(position).getUtilityMerchantName());
                return textView;
            } else {
                return null;
            }

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            if (position > 0) {
                return this.list.get(position);
            } else {
                return null;
            }

        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }

    }

    /**
     * Same scheme over favourites: getItem(0) is null for the placeholder and later positions
     * return the favourite.
     */
    class FavouriteSpinnerAdapter extends BaseAdapter {
        Context context;
        ArrayList<CustomerFavourite> list;

        public FavouriteSpinnerAdapter(Context context, ArrayList<CustomerFavourite> bankList) {
            this.context = context;
            this.list = bankList;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(context, R.layout.favotites_spinner_item, null);
            TextView textView = v.findViewById(R.id.tvNickName);
            // With an empty list the row comes back with no text set.
            if (list.size() > 0) {
                textView.setText(list.get(position).getNickName());
            }
            return textView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            if (position > 0) {
                return this.list.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

    }

}
