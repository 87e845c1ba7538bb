/*
 * Shows one month's spending summary, keyed by the month label text in "MMM yyyy" form. Previous
 * and next navigation parse that label, step one month, and call displayMonth, which derives the
 * month's first and last day bounds, stores them, and triggers loadExpenseSummary. The loader
 * fetches the summary, parses it with Gson, and fills the totals, the category list or an empty
 * state, and either the budget section or a create-budget prompt. Buttons open the budget template
 * screen in create, default or edit mode, or the cash expenses screen; in try-me login mode each
 * one shows a register dialog instead.
 */
package app.expense;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.ExpenseSummary;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.expense_manager.ActBudgetTemplate;
import com.dorbetor.mobile.ui.expense_manager.ActCashExpenses;
import com.dorbetor.mobile.ui.expense_manager.ActExpenseManager;

import account.AccountHelper;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import expense.adapter.SpentAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ExpensesFragment extends Fragment {
    private static final String TAG = ExpensesFragment.class.getSimpleName();

    TextView availableToSpentLabel;

    TextView spentLabel;

    Button viewTemplateButton;

    LinearLayout createBudgetButton;

    RecyclerView expensesList;

    Button viewCashButton;

    TextView monthLabel;

    TextView schedulePaymentLabel;

    ImageView previousMonthButton;

    ImageView nextMonthButton;

    LinearLayout budgetLayout;

    RelativeLayout createBudgetLayout;

    TextView budgetLabel;

    ImageView editButton;

    RelativeLayout emptyLayout;

    RelativeLayout viewTemplateLayout;

    private LinearLayout bankItemLayout;

    private ImageView createBudgetIcon;
    private TextView createBudgetLabel;

    private ImageView emptyImage;


    /**
     * Bounds from the last displayMonth call, in the form yyyy-MM-dd plus a time and a fixed +0530
     * suffix; openCashExpenses forwards them.
     */
    String startDate;
    String endDate;

    com.dorbetor.mobile.ui.common.ActCommon activity;
    /**
     * Replaced on every 200 response that parses; it is not cleared on failure.
     */
    ExpenseSummary summary;

    /**
     * The label is parsed back with the same English pattern that displayMonth writes, so the
     * result is the first day of the shown month. On a ParseException only the stack trace is
     * printed: the label stays the same and nothing is reloaded.
     */
    private void showNextMonth() {

        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);

        try {
            Date nextMonth = nextMonthStart(formatter.parse(monthLabel.getText().toString()));

            displayMonth(nextMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void openCreateBudget(){
        // Try-me users are asked to register instead
        if(activity.app.getSettings().getLoginMode() == activity.app.getSettings().getTryMeLoginMode()){
            activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        }else {
            // ActBudgetTemplate gets the month label and a mode; openBudgetTemplate and
            // openBudgetEdit send the same extras with "default" and "edit".
            Intent callBudgetTemplate = new Intent(this.activity, ActBudgetTemplate.class);

            callBudgetTemplate.putExtra("month", monthLabel.getText().toString());
            callBudgetTemplate.putExtra("type", "create");

            startActivity(callBudgetTemplate);

        }
    }

    /**
     * Mirrors showNextMonth, stepping back one month instead.
     */
    private void showPreviousMonth() {

        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);

        try {
            Date prevMonth = previousMonthStart(formatter.parse(monthLabel.getText().toString()));

            displayMonth(prevMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after bindViews, since every listener is set on a bound view.
     */
    private void setupListeners() {
        previousMonthButton.setOnClickListener(view -> onPreviousMonthClick(view));

        nextMonthButton.setOnClickListener(view -> onNextMonthClick(view));

        createBudgetButton.setOnClickListener(view -> onCreateBudgetClick(view));

        editButton.setOnClickListener(view -> onEditClick(view));

        viewTemplateButton.setOnClickListener(view -> onViewTemplateClick(view));

        viewCashButton.setOnClickListener(view -> onViewCashClick(view));
    }

    /**
     * Accepts any day within the month, such as today's date from showCurrentMonth. The label is
     * updated first, then the end bound is built from the month's last day at 23:59:59 and the
     * start bound from day 1 at 00:00:00. Time of day in the Calendar is ignored because only
     * yyyy-MM-dd is formatted.
     */
    private void displayMonth(Date date){
        SimpleDateFormat format = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        String monthDate = format.format(date);

        monthLabel.setText(monthDate);

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        // getActualMaximum depends on the month and year: for a February in a leap year it is 29,
        // so endDate ends on day 29.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The +0530 offset is a literal string and does not come from the device time zone.
        endDate = f.format(calendar.getTime()) + "T23:59:59+0530";

        // The Calendar is reset to the input date because the previous step moved it to the last
        // day; getMinimum gives day 1.
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));

        startDate = f.format(calendar.getTime()) + "T00:00:00+0530";

        try {
            // The label text is converted from "MMM yyyy" to "yyyy-MM" for the month parameter. If
            // that conversion fails, the label has already changed but no request is sent.
            loadExpenseSummary(DateUtils.reformatDate(monthDate, "MMM yyyy", "yyyy-MM"), startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the same bounds the visible summary was loaded with, so the cash screen covers the
     * same month.
     */
    private void openCashExpenses(){
        if(activity.app.getSettings().getLoginMode() == activity.app.getSettings().getTryMeLoginMode()){
            activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        }else {
            Intent callCashExpenses = new Intent(this.activity, ActCashExpenses.class);

            callCashExpenses.putExtra("month", monthLabel.getText().toString());
            callCashExpenses.putExtra("start", startDate);
            callCashExpenses.putExtra("end", endDate);


            startActivity(callCashExpenses);
        }
    }

    private void openBudgetTemplate(){
        if(activity.app.getSettings().getLoginMode() == activity.app.getSettings().getTryMeLoginMode()){
            activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        }else {
            Intent callBudgetTemplate = new Intent(this.activity, ActBudgetTemplate.class);

            callBudgetTemplate.putExtra("month", monthLabel.getText().toString());
            callBudgetTemplate.putExtra("type", "default");

            startActivity(callBudgetTemplate);
        }

    }

    private void openBudgetEdit(){
        if(activity.app.getSettings().getLoginMode() == activity.app.getSettings().getTryMeLoginMode()){
            activity.showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
        }else {
            Intent callBudgetTemplate = new Intent(this.activity, ActBudgetTemplate.class);

            callBudgetTemplate.putExtra("month", monthLabel.getText().toString());
            callBudgetTemplate.putExtra("type", "edit");

            startActivity(callBudgetTemplate);
        }

    }

    /**
     * The bounds are passed through Uri.encode because they contain '+' and ':', and an unencoded
     * '+' in a query is read as a space. The month is left as is, since "yyyy-MM" has only digits
     * and a hyphen. Inside the listener, startDate and endDate are these parameters, not the
     * fields.
     */
    private void loadExpenseSummary(String month, String startDate, String endDate){
        String url = activity.app.getSettings().getExpenseSummaryUrl() + "?month="+month+"&monthStartDate="+ Uri.encode(startDate)+"&monthEndDate="+ Uri.encode(endDate);

        String encToken = AccountHelper.getSettingValue(activity);

        // Progress is shown before the request and hidden first thing in the callback, whatever
        // the response code.
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, encToken, new ResponseListener() {

            @Override
            public void onResponse(String result, int responseCode) {
                Log.d(TAG, "getExpenseSummary | onRequestComplete: " + result);

                activity.showProgress(false);

                // Any code other than 200 only shows a generic server error, and the previously
                // shown figures stay on screen.
                if (responseCode == 200){
                    Gson gson = new Gson();

                    try {
                        // The body is wrapped twice: the outer IpayResponseObject's responseObject
                        // is turned back into a string and parsed again as ExpenseSummary.
                        IpayResponseObject resp = gson.fromJson(result, IpayResponseObject.class);
                        summary = gson.fromJson(resp.getResponseObject().toString(), ExpenseSummary.class);

                        // A non-empty category list gets a new SpentAdapter on every load,
                        // carrying the bounds and label. An empty list shows the empty image
                        // instead, and a null list throws into the catch below.
                        if(summary.getCategories().size() > 0){
                            emptyLayout.setVisibility(View.GONE);
                            expensesList.setVisibility(View.VISIBLE);

                            SpentAdapter adapter = new SpentAdapter(summary.getCategories(), activity, startDate, endDate, monthLabel.getText().toString());

                            expensesList.setAdapter(adapter);
                            expensesList.setLayoutManager(new LinearLayoutManager(activity));
                        }else{
                            emptyImage.setImageResource(activity.getResourceId(activity,"drawable","empty"));
                            emptyLayout.setVisibility(View.VISIBLE);
                            expensesList.setVisibility(View.GONE);

                        }

                        // Zero or negative available amounts show as "0.00", so "-150.5" displays
                        // 0.00. A non-numeric value throws NumberFormatException and goes to the
                        // catch.
                        availableToSpentLabel.setText(Double.parseDouble(summary.getTotalAvailableToSpent()) > 0 ? MoneyFormat.formatAmount(summary.getTotalAvailableToSpent()) : "0.00");
                        spentLabel.setText(MoneyFormat.formatAmount(summary.getTotalSpent()));
                        schedulePaymentLabel.setText(MoneyFormat.formatAmount(summary.getTotalPendingSchedulePayments()));

                        // Only "Y", in any case, shows the budget total and the template row; any
                        // other value shows the create-budget prompt.
                        if (summary.getHasBudget().equalsIgnoreCase("Y")){
                            budgetLayout.setVisibility(View.VISIBLE);
                            createBudgetLayout.setVisibility(View.GONE);
                            budgetLabel.setText(MoneyFormat.formatAmount(summary.getTotalBudget()));
                            viewTemplateLayout.setVisibility(View.VISIBLE);
                        }else {
                            budgetLayout.setVisibility(View.GONE);
                            createBudgetLayout.setVisibility(View.VISIBLE);
                            viewTemplateLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayResponseObject resp = gson.fromJson(result, IpayResponseObject.class);
                        IpayError error = gson.fromJson(resp.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops),
                                    activity.getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,
                                    activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR,
                                    activity.getString(R.string.close));
                        }
                        activity.app.getSettings().handleServerError();
                    }
                }else{

                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));

                }

            }
        });

    }

    /**
     * Adds a month and then sets day 1. Because parsed labels already fall on day 1, the add never
     * clamps, so a January label moves to February.
     */
    private Date nextMonthStart(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    };

    private Date previousMonthStart(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    };

    /**
     * bankItemLayout, createBudgetIcon and createBudgetLabel are bound here but only styled in
     * onResume.
     */
    private void bindViews(View view){
        availableToSpentLabel = (TextView) view.findViewById(R.id.lblAvailableToSpent);
        spentLabel = (TextView) view.findViewById(R.id.lblSpent);
        viewTemplateButton = (Button) view.findViewById(R.id.btnViewExpenseTemplate);
        createBudgetButton = (LinearLayout) view.findViewById(R.id.btnCreateBudget);
        expensesList = (RecyclerView) view.findViewById(R.id.rvExpenses);
        viewCashButton = (Button) view.findViewById(R.id.btnViewCashExpenses);
        monthLabel = (TextView) view.findViewById(R.id.tvMonth);
        schedulePaymentLabel = (TextView) view.findViewById(R.id.lblSchedulePayment);
        previousMonthButton = (ImageView) view.findViewById(R.id.btnPreviousMonth);
        nextMonthButton = (ImageView) view.findViewById(R.id.btnNextMonth);
        budgetLayout = (LinearLayout) view.findViewById(R.id.lytBudget);
        createBudgetLayout = (RelativeLayout) view.findViewById(R.id.lytCreateBudget);
        budgetLabel = (TextView) view.findViewById(R.id.lblBudget);
        editButton = (ImageView) view.findViewById(R.id.btnEdit);
        viewTemplateButton = (Button) view.findViewById(R.id.btnViewExpenseTemplate);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        viewTemplateLayout = (RelativeLayout) view.findViewById(R.id.lytViewTemplate);

        bankItemLayout = (LinearLayout)view.findViewById(R.id.lytBankItem);

        createBudgetIcon = (ImageView)view.findViewById(R.id.ivCreateBudget);
        createBudgetLabel = (TextView)view.findViewById(R.id.lblCreateBudget);

        emptyImage = (ImageView)view.findViewById(R.id.ivImage);
    }

    /**
     * Public so ExpenseTabsFragment.refreshCurrent can reload this fragment; it always jumps back
     * to the current month, discarding any navigation.
     */
    public void showCurrentMonth(){
        displayMonth(java.util.Calendar.getInstance().getTime());
    }

    /**
     * activity and the bound views must both exist before showCurrentMonth, since loading reads
     * settings through activity and writes to the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_expenses, container, false);
        activity = (com.dorbetor.mobile.ui.common.ActCommon) getActivity();
        bindViews(view);
        setupListeners();

        showCurrentMonth();
        return view;
    }



    /**
     * Runs after onCreateView, so the views are bound. Theme drawables and colors are looked up by
     * name on every resume and applied again when returning from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();

        bankItemLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(activity,activity.getResourceId(activity,"drawable","bg_gradient_horizontal")));
        viewTemplateButton.setTextColor(androidx.core.content.ContextCompat.getColor(activity,activity.getResourceId(activity,"color","theme")));

        viewCashButton.setTextColor(androidx.core.content.ContextCompat.getColor(activity,activity.getResourceId(activity,"color","theme")));

        createBudgetIcon.setImageResource(activity.getResourceId(activity,"drawable","ic_add"));
        createBudgetLabel.setTextColor(androidx.core.content.ContextCompat.getColor(activity,activity.getResourceId(activity,"color","theme")));

        editButton.setImageResource(activity.getResourceId(activity,"drawable","ic_white_edit"));
    }

    /**
     * These six handlers ignore the clicked view and forward to the matching action.
     */
    private void onEditClick(View view) {
        openBudgetEdit();
    }

    private void onViewTemplateClick(View view) {
        openBudgetTemplate();
    }

    private void onViewCashClick(View view) {
        openCashExpenses();
    }

    private void onPreviousMonthClick(View view) {
        showPreviousMonth();
    }

    private void onNextMonthClick(View view) {
        showNextMonth();
    }

    private void onCreateBudgetClick(View view) {
        openCreateBudget();
    }

}
