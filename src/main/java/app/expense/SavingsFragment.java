/*
 * Shows one month's savings summary: totals for savings, income and expenses, plus a three-bar
 * chart of the summary's savings history. Month navigation works as on the income screen. The
 * month text view holds the state, the arrows parse it, and loadMonth builds the first-day and
 * last-day bounds and calls loadSavings. The callback of loadSavings fills the totals, the bar
 * labels and the bar heights. The forward arrow stops at the current month. onResume restyles the
 * bank item and the bars, then reloads the current month each time.
 */
package app.expense;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.Saving;
import com.dorbetor.mobile.models.expense_manager.SavingsSummary;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.expense_manager.ActExpenseManager;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.ui.alert.MessageType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.network.ResponseListener;

import account.AccountHelper;

public class SavingsFragment extends Fragment {
    ImageView prevMonthButton;
    ImageView nextMonthButton;
    /**
     * Host screen, cast in onCreateView before the layout is inflated; every later call goes
     * through it.
     */
    com.dorbetor.mobile.ui.common.ActCommon activity;
    TextView monthText;
    TextView availableText;
    TextView incomeText;
    TextView expensesText;
    TextView month1Text;
    TextView month2Text;
    TextView month3Text;
    TextView year1Text;
    TextView year2Text;
    TextView yearAmount3Text;
    TextView amount1Text;
    TextView amount2Text;
    TextView amount3Text;
    RelativeLayout bar1Layout;
    RelativeLayout bar2Layout;
    RelativeLayout bar3Layout;
    private LinearLayout bankItemLayout;
    /**
     * Replaced on each 200 response that parses into a summary.
     */
    SavingsSummary savingsSummary;

    /**
     * Follows the same rule as the income screen: add a month, then pin the day to 1, so a 31st
     * steps to the 1st of the next month.
     */
    private Date nextMonthStart(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
        d = calendar.getTime();
        return d;
    }

    /**
     * Steps to the first day of the previous month; going back has no lower bound.
     */
    private Date previousMonthStart(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
        d = calendar.getTime();
        return d;
    }

    /**
     * Binds the chart views: a month, year and amount label for each bar, plus the three bar
     * layouts whose weights updateBars sets.
     */
    private void bindViews(View v) {
        monthText = (TextView) v.findViewById(R.id.tvMonth);
        prevMonthButton = v.findViewById(R.id.btnPreviousMonth);
        nextMonthButton = v.findViewById(R.id.btnNextMonth);

        availableText = v.findViewById(R.id.lblAvailableToSpent);
        incomeText = v.findViewById(R.id.lblIncome);
        expensesText = v.findViewById(R.id.lblExpensses);
        month1Text = v.findViewById(R.id.tvMonth1);
        month2Text = v.findViewById(R.id.tvMonth2);
        month3Text = v.findViewById(R.id.tvMonth3);
        year1Text = v.findViewById(R.id.tvYear1);
        year2Text = v.findViewById(R.id.tvYear2);
        yearAmount3Text = v.findViewById(R.id.tvYear3);
        amount1Text = v.findViewById(R.id.tvAmount1);
        amount2Text = v.findViewById(R.id.tvAmount2);
        amount3Text = v.findViewById(R.id.tvAmount3);

        bar1Layout = v.findViewById(R.id.lyt1);
        bar2Layout = v.findViewById(R.id.lyt2);
        bar3Layout = v.findViewById(R.id.lyt3);

        bankItemLayout = v.findViewById(R.id.lytBankItem);
    }

    private void goToNextMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        // The current month is formatted with the same pattern, so both sides of the check below
        // are comparable caption strings.
        String currentMonth = formatter.format(Calendar.getInstance().getTime());

        try {
            // Parsing and re-formatting the caption normalises it before the case-insensitive
            // comparison; once the shown month equals the current month, the arrow does nothing.
            String shownMonth = formatter.format(formatter.parse(monthText.getText().toString()));

            // Do not move past the current month
            if (!currentMonth.equalsIgnoreCase(shownMonth)) {
                Date d = formatter.parse(monthText.getText().toString());
                Date nextMonth = nextMonthStart(d);
                loadMonth(nextMonth);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no lower bound; a caption that fails to parse is only logged.
     */
    private void goToPreviousMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        try {
            Date d = formatter.parse(monthText.getText().toString());
            Date nextMonth = previousMonthStart(d);
            loadMonth(nextMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The day of today does not matter, since loadMonth pins the first and last days itself.
     */
    private void loadCurrentMonth() {
        Date d = Calendar.getInstance().getTime();
        loadMonth(d);
    }

    private void setListeners() {
        prevMonthButton.setOnClickListener(this::onPreviousClicked);
        nextMonthButton.setOnClickListener(this::onNextClicked);
    }

    /**
     * Replaces the bar's layout params with a fixed 35 px width and a zero height, so the parent
     * LinearLayout sizes the bar's height from the weight alone. The largest positive saving gets
     * weight 10 and the others scale against it.
     */
    private void setBarWeight(double weight, RelativeLayout layoutView) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(35,
                0, (float)weight);
        layoutView.setLayoutParams(linearParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (com.dorbetor.mobile.ui.common.ActCommon) getActivity();
        View v = inflater.inflate(R.layout.frag_savings, container, false);

        bindViews(v);
        setListeners();

        return v;
    }

    /**
     * Reapplies the themed backgrounds by resource name and reloads the current month on every
     * resume, dropping any month picked with the arrows.
     */
    @Override
    public void onResume() {
        super.onResume();

        bankItemLayout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_gradient_horizontal")));

        bar1Layout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_gradient_vertical")));
        bar2Layout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_gradient_vertical")));
        bar3Layout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_gradient_vertical")));

        loadCurrentMonth();
    }

    private void onPreviousClicked(View view) {
        goToPreviousMonth();
    }

    private void onNextClicked(View view) {
        goToNextMonth();
    }

    /**
     * Uses the same request shape as the income screen: the month as "yyyy-MM", and both bounds
     * encoded so the '+' of the offset survives the query string.
     */
    private void loadSavings(String mon, String startDate, String endDate) {
        String url = activity.app.getSettings().getSavingsSummaryUrl() + "?month=" + mon + "&monthStartDate=" + Uri.encode(startDate) + "&monthEndDate=" + Uri.encode(endDate);
        String deviceId = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, deviceId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                activity.showProgress(false);
                // A status other than 200 shows the generic server error without parsing the body.
                if (statusCode == 200){
                    Gson gson = new Gson();
                    try {
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        savingsSummary = gson.fromJson(ipayResponseObject.getResponseObject().toString(), SavingsSummary.class);

                        availableText.setText(MoneyFormat.formatAmount(savingsSummary.getTotalSavings()));
                        expensesText.setText(MoneyFormat.formatAmount(savingsSummary.getTotalExpenses()));
                        incomeText.setText(MoneyFormat.formatAmount(savingsSummary.getTotalIncome()));

                        // updateBars and the labels below read history entries 0 to 2. A history
                        // with fewer than three entries throws inside this try and ends in the
                        // catch below.
                        updateBars(savingsSummary.getHistory());
                        month1Text.setText(savingsSummary.getHistory().get(0).getMonth());
                        month2Text.setText(savingsSummary.getHistory().get(1).getMonth());
                        month3Text.setText(savingsSummary.getHistory().get(2).getMonth());
                        // Each amount is prefixed with the rs string and a space; the totals above
                        // carry no prefix.
                        amount1Text.setText(activity.getString(R.string.rs) + " " + MoneyFormat.formatAmount(savingsSummary.getHistory().get(0).getTotalSavings()));
                        amount2Text.setText(activity.getString(R.string.rs) + " " + MoneyFormat.formatAmount(savingsSummary.getHistory().get(1).getTotalSavings()));
                        amount3Text.setText(activity.getString(R.string.rs) + " " + MoneyFormat.formatAmount(savingsSummary.getHistory().get(2).getTotalSavings()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The response did not hold a summary, read it as an error instead
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        // The code "504" becomes a connection dialog, a server message is shown as
                        // given, and otherwise the generic server error is shown.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else if(error.getErrorMessage() != null) {
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR,activity.getString(R.string.close));
                        }
                        // handleServerError is reached only on this parse-failure path, after the
                        // message is shown, and not for statuses other than 200.
                        activity.app.getSettings().handleServerError();
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR,activity.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Builds the same bounds as the income screen: the first day at T00:00:00+0530 and the last
     * day, from getActualMaximum, at T23:59:59+0530. Unlike the income screen, it writes only the
     * month caption and no second label.
     */
    private void loadMonth(Date monthDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        String date = simpleDateFormat.format(monthDate);

        monthText.setText(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monthDate);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        SimpleDateFormat m_sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String endDate = m_sdfInput.format(calendar.getTime());
        endDate += "T23:59:59+0530";

        calendar.setTime(monthDate);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));

        String startDate = m_sdfInput.format(calendar.getTime());
        startDate += "T00:00:00+0530";

        try {
            // If the caption fails to reformat to "yyyy-MM", the error is logged and no request
            // goes out.
            loadSavings(DateUtils.reformatDate(date, "MMM yyyy", "yyyy-MM"), startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the first three history entries into bar weights. Each saving is parsed from its
     * string and scaled so the largest becomes 10. For example, with 300, 600 and 0, max is 600
     * and the weights are 5, 10 and 0.
     */
    private void updateBars(ArrayList<Saving> savingsList) {
        double savings1, savings2, savings3, h1, h2, h3, max;
        h1 = 0;
        h2 = 0;
        h3 = 0;
        max = 0;

        //Getting Max Amount
        for (int i = 0; i < 3; i ++) {
            if (Double.parseDouble(savingsList.get(i).getTotalSavings()) > max) {
                max = Double.parseDouble(savingsList.get(i).getTotalSavings());
            }
        }

        //Calculating height ratio
        savings1 = Double.parseDouble(savingsList.get(0).getTotalSavings());
        savings2 = Double.parseDouble(savingsList.get(1).getTotalSavings());
        savings3 = Double.parseDouble(savingsList.get(2).getTotalSavings());

        // Each savings > 0 guard keeps negative savings at weight 0 and avoids dividing by a zero max;
        // e.g. 500, 250, -100 gives weights 10, 5 and 0.
        if (savings1 > 0) h1 = (savings1 * 10)/max;
        if (savings2 > 0) h2 = (savings2 * 10)/max;
        if (savings3 > 0) h3 = (savings3 * 10)/max;

        //Setting Height
        setBarWeight(h1, bar1Layout);
        setBarWeight(h2, bar2Layout);
        setBarWeight(h3, bar3Layout);
    }
}
