/*
 * Shows one month's income: a month caption that the previous and next arrows move, a total
 * received, and a list of income entries fetched from the income summary endpoint. onResume themes
 * a few views and loads the current month. Every month change goes through loadMonth, which writes
 * the caption, builds that month's first-day and last-day bounds and calls loadIncomes. The month
 * text view is the only month state: the arrow handlers parse it back with the same English "MMM
 * yyyy" pattern that loadMonth wrote, so the two patterns must stay identical. Two buttons open
 * other screens, and both are blocked for the try-me user.
 */
package app.expense;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.expense_manager.IncomeSummary;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.expense_manager.ActAddEditIncome;
import com.dorbetor.mobile.ui.expense_manager.ActExpenseManager;
import com.dorbetor.mobile.ui.expense_manager.ActMonthlyIncomes;

import app.format.DateUtils;
import app.format.MoneyFormat;
import app.ui.alert.MessageType;
import expense.adapter.MonthlyIncomeAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.network.ResponseListener;

import account.AccountHelper;

public class IncomeFragment extends Fragment {
    ImageView prevMonthButton;
    ImageView nextMonthButton;
    TextView monthText;
    Button addIncomeButton;
    LinearLayout monthlyIncomeLayout;
    RecyclerView incomesList;
    TextView incomeText;
    TextView incomeMonthLabel;
    private LinearLayout bankItemLayout;
    /**
     * Host screen, cast in onCreateView and used here for settings, dialogs, the API client and
     * resource lookups; it is null until onCreateView has run.
     */
    com.dorbetor.mobile.ui.common.ActCommon activity;

    /**
     * Holds the last summary parsed from a 200 response and is replaced on each successful load.
     */
    private IncomeSummary incomeSummary;
    private ImageView monthlyIncomeIcon;
    private TextView monthlyIncomeLabel;

    /**
     * Must run before setListeners and onResume, because both dereference these fields; an id
     * missing from frag_income leaves its field null.
     */
    private void bindViews(View v) {
        monthText = v.findViewById(R.id.tvMonth);
        prevMonthButton = v.findViewById(R.id.btnPreviousMonth);
        nextMonthButton = v.findViewById(R.id.btnNextMonth);

        addIncomeButton = v.findViewById(R.id.btnAddIncome);
        monthlyIncomeLayout = v.findViewById(R.id.btnMonthlyIncome);
        incomesList = v.findViewById(R.id.rvIncomes);
        incomeText = v.findViewById(R.id.lblIncome);
        incomeMonthLabel = v.findViewById(R.id.lblMonth);
        bankItemLayout = v.findViewById(R.id.lytBankItem);

        monthlyIncomeIcon = v.findViewById(R.id.ivMonthlyIncome);
        monthlyIncomeLabel = v.findViewById(R.id.lblMonthlyIncome);
    }

    /**
     * Parses the shown caption back to the first day of its month, steps one month forward and
     * reloads. There is no upper bound here, so months after the current one can be requested. A
     * caption that fails to parse is only logged, and nothing is reloaded.
     */
    private void goToNextMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);

        try {
            Date date = formatter.parse(monthText.getText().toString());
            Date nextMonth = nextMonthStart(date);
            loadMonth(nextMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The month is added before the day is pinned, so the result stays in the next month: a
     * January 31 first clamps to the last day of February through Calendar, then moves to day 1
     * through getMinimum, which is 1 in the Gregorian calendar. The time of day is carried over
     * from the input.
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
     * Mirrors nextMonthStart in the other direction: a March 31 steps back to the last day of
     * February and then to February 1.
     */
    private Date previousMonthStart(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
        d = calendar.getTime();
        return d;
    }

    private void goToPreviousMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);

        try {
            Date date = formatter.parse(monthText.getText().toString());
            Date preDate = previousMonthStart(date);
            loadMonth(preDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes today unchanged; loadMonth pins the day itself, so only the month and year of this
     * value matter.
     */
    private void loadCurrentMonth() {
        Date d = Calendar.getInstance().getTime();
        loadMonth(d);
    }

    /**
     * Relies on bindViews having run, since it dereferences the bound views.
     */
    private void setListeners() {
        prevMonthButton.setOnClickListener(this::onPreviousClicked);
        nextMonthButton.setOnClickListener(this::onNextClicked);

        addIncomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try-me users are asked to sign in or register first
                if (activity.app.getSettings().getUserId() == activity.app.getSettings().getTryMeUserId()) {
                    activity.showInfoDialog(getString(R.string.singin_register),
                            getString(R.string.try_me_register_popup), MessageType.INFO,
                            1019,
                            getString(R.string.close));
                    return;
                }

                // Opens the add/edit income screen with type "monthly". On return, onResume
                // reloads the current month rather than the month that was being shown.
                Intent i = new Intent(activity, ActAddEditIncome.class);
                i.putExtra("type", "monthly");
                startActivity(i);
            }
        });

        monthlyIncomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same try-me check as the add button before anything else.
                if (activity.app.getSettings().getUserId() == activity.app.getSettings().getTryMeUserId()) {
                    activity.showInfoDialog(getString(R.string.singin_register),
                            getString(R.string.try_me_register_popup), MessageType.INFO,
                            1019,
                            getString(R.string.close));
                    return;
                }

                Intent i = new Intent(activity, ActMonthlyIncomes.class);
                // Passes the caption text exactly as shown, in its "MMM yyyy" form.
                i.putExtra("month", monthText.getText().toString());
                startActivity(i);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_income, container, false);
        // Hosted by ActExpenseManager and by the home tabs (ActHomeTabs), both ActCommon screens.
        activity = (com.dorbetor.mobile.ui.common.ActCommon) getActivity();

        bindViews(v);
        setListeners();
        return v;
    }

    /**
     * Runs on every return to the fragment, so it resets the screen to the current month each time
     * and discards any month chosen with the arrows.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The drawable and colours are looked up by resource name through the host's getResourceId
        // on each resume, not by R id.
        bankItemLayout.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_gradient_horizontal")));

        addIncomeButton.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));

        monthlyIncomeIcon.setImageResource(activity.getResourceId(activity, "drawable", "ico_income"));
        monthlyIncomeLabel.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));

        loadCurrentMonth();
    }

    private void onPreviousClicked(View view) {
        goToPreviousMonth();
    }

    private void onNextClicked(View view) {
        goToNextMonth();
    }

    /**
     * mon is the "yyyy-MM" month and is appended as is. The two bounds go through Uri.encode, so
     * the '+' of the offset reaches the server as %2B instead of being read as a space.
     */
    private void loadIncomes(String mon, String startDate, String endDate) {
        String url = activity.app.getSettings().getIncomeSummaryUrl() + "?month=" + mon + "&monthStartDate=" + Uri.encode(startDate) + "&monthEndDate=" + Uri.encode(endDate);
        String deviceId = AccountHelper.getSettingValue(activity);
        // The callback hides the spinner before anything else, so it clears on every status,
        // whether or not the load succeeds.
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, deviceId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                activity.showProgress(false);
                // Any status other than 200 shows the generic server error without reading the
                // body.
                if (statusCode == 200){
                    Gson gson = new Gson();
                    try {
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        // The wrapper's responseObject is turned back into a string and parsed a
                        // second time, this time into IncomeSummary.
                        incomeSummary = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IncomeSummary.class);

                        incomeText.setText(MoneyFormat.formatAmount(incomeSummary.getTotalIncomeReceived()));
                        // A new adapter is built for each load and takes the month string,
                        // replacing the previous list.
                        MonthlyIncomeAdapter adapter = new MonthlyIncomeAdapter(activity, incomeSummary.getIncome(), mon);
                        incomesList.setAdapter(adapter);
                        incomesList.setLayoutManager(new LinearLayoutManager(activity));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The response did not hold a summary, read it as an error instead
                        IpayError error = IpayError.fromResponse(response);
                        // An error code of "504" is shown as a connection problem. Otherwise a
                        // message from the server is shown as given, and anything else falls back
                        // to the generic server error, including an error that could not be read
                        // (null).
                        if (error != null && "504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else if(error != null && error.getErrorMessage() != null) {
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR,activity.getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR,activity.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Builds the request for the month of monthDate. For an April, the caption reads "Apr" plus
     * the year, startDate is the 1st with T00:00:00+0530, and endDate is the 30th with
     * T23:59:59+0530. Both bounds carry a fixed +0530 offset whatever the device's time zone.
     */
    private void loadMonth(Date monthDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
        String date = simpleDateFormat.format(monthDate);

        monthText.setText(date);
        incomeMonthLabel.setText(getString(R.string.income_for) + " " + date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monthDate);
        // getActualMaximum depends on the year, so a February ends on the 28th or the 29th.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        SimpleDateFormat m_sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String endDate = m_sdfInput.format(calendar.getTime());
        endDate += "T23:59:59+0530";

        // The calendar is reset to monthDate because the previous step moved it to the month's
        // last day.
        calendar.setTime(monthDate);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));

        String startDate = m_sdfInput.format(calendar.getTime());
        startDate += "T00:00:00+0530";

        try {
            // The caption is reformatted from "MMM yyyy" to "yyyy-MM" for the month parameter; if
            // that parse fails it is only logged, and no request is sent.
            loadIncomes(DateUtils.reformatDate(date, "MMM yyyy", "yyyy-MM"), startDate, endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
