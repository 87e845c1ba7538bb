/*
 * Shows the read-only details of one standing order, passed as the serializable extra "so".
 * onCreate binds the views, reads the order and then fills them, in that order. The iPay reference
 * row appears only for orders marked as created by iPay. Type "FTR" shows the bank transfer rows,
 * and any other type shows the merchant rows. Dates are reformatted, with the raw text kept if
 * parsing fails. The frequency code picks the label and the form of the executing date.
 * cancelClick passes the same order and the "upid" extra on to the cancel reason screen.
 */
package com.dorbetor.mobile.ui.standing_order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.standing_order.StandingOrder;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import app.format.DateUtils;
import app.format.MoneyFormat;

import java.text.ParseException;

import kotlin.Unit;

public class ActStandingOrderDetails extends ActCommon {
    private LinearLayout ftLayout, utilityLayout, bankBranchLayout, executingDateLayout, ipayLayout;
    private TextView receiverBankText, receiverBankBranchText, receiverAccNoText, beneficiaryNameText, merchantNameText, merchantAccNoText, startDateText, endDateText, amountText, frequencyText, executingDateText, ipayRefNoText;
    /**
     * Read once in onCreate and handed on unchanged by cancelClick.
     */
    private StandingOrder standingOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_standing_order_details);
        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.standing_order_details));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NonNull View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        // Must run before populateDetails, which writes to these fields without null checks.
        bindViews();
        // The "so" extra is required, since populateDetails dereferences the order straight away.
        standingOrder = (StandingOrder) getIntent().getSerializableExtra("so");
        populateDetails();
    }

    private void bindViews() {
        ftLayout = (LinearLayout) findViewById(R.id.lytFT);
        utilityLayout = (LinearLayout) findViewById(R.id.lytUtill);
        bankBranchLayout = (LinearLayout) findViewById(R.id.lytBankBranch);
        receiverBankText = (TextView) findViewById(R.id.tvReceiverBank);
        receiverBankBranchText = (TextView) findViewById(R.id.tvReceiverBankBranch);
        receiverAccNoText = (TextView) findViewById(R.id.tvReceiverAccNo);
        beneficiaryNameText = (TextView) findViewById(R.id.tvBenfName);
        merchantNameText = (TextView) findViewById(R.id.tvMerchantName);
        merchantAccNoText = (TextView) findViewById(R.id.tvMerchantAccNo);
        startDateText = (TextView) findViewById(R.id.tvStartDate);
        endDateText = (TextView) findViewById(R.id.tvEndDate);
        amountText = (TextView) findViewById(R.id.tvAmount);
        frequencyText = (TextView) findViewById(R.id.tvFrequency);
        executingDateText = (TextView) findViewById(R.id.tvExecutingDate);
        executingDateLayout = (LinearLayout) findViewById(R.id.lytExeDate);
        ipayLayout = (LinearLayout) findViewById(R.id.lytIpay);
        ipayRefNoText = (TextView) findViewById(R.id.tvIpayRefNo);
    }

    private void populateDetails() {
        // Case-insensitive with the constant first, so a null flag hides the iPay row instead of
        // throwing.
        if ("Y".equalsIgnoreCase(standingOrder.getIsCreatedByIpay())) {
            ipayLayout.setVisibility(View.VISIBLE);
            ipayRefNoText.setText(standingOrder.getStoReference());
        } else {
            ipayLayout.setVisibility(View.GONE);
        }
        // Any type other than "FTR", null included, falls through to the utility layout.
        if ("FTR".equalsIgnoreCase(standingOrder.getType())) {
            ftLayout.setVisibility(View.VISIBLE);
            utilityLayout.setVisibility(View.GONE);
            receiverBankText.setText(standingOrder.getPayInstituteName());
            // A branch of "N/A" hides the whole branch row; any other value is written into it,
            // and the row keeps the visibility set in the layout.
            if ("N/A".equalsIgnoreCase(standingOrder.getPayBranchName()))
                bankBranchLayout.setVisibility(View.GONE);
            else receiverBankBranchText.setText(standingOrder.getPayBranchName());
            receiverAccNoText.setText(standingOrder.getToAccount());
            beneficiaryNameText.setText(standingOrder.getBeneficiaryName());
        } else {
            ftLayout.setVisibility(View.GONE);
            utilityLayout.setVisibility(View.VISIBLE);
            // For utility orders the merchant name is taken from the pay branch name field, and
            // the merchant account from the to-account field.
            merchantNameText.setText(standingOrder.getPayBranchName());
            merchantAccNoText.setText(standingOrder.getToAccount());
        }
        try {
            // Converts a yyyy-MM-dd string to day, short month name and year, as in "dd MMM yyyy".
            startDateText.setText(DateUtils.reformatDate(standingOrder.getStartDate(), "yyyy-MM-dd", "dd MMM yyyy"));
        } catch (ParseException e) {
            // If the date cannot be parsed the raw string is shown, so the row still has text.
            startDateText.setText(standingOrder.getStartDate());
            e.printStackTrace();
        }
        try {
            endDateText.setText(DateUtils.reformatDate(standingOrder.getEndDate(), "yyyy-MM-dd", "dd MMM yyyy"));
        } catch (ParseException e) {
            endDateText.setText(standingOrder.getEndDate());
            e.printStackTrace();
        }
        // The currency string from resources, a space, then the amount as formatted by
        // MoneyFormat.
        amountText.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(standingOrder.getAmount()));

        // Daily orders have no day to execute on, so the executing date row is hidden.
        if ("D".equalsIgnoreCase(standingOrder.getFrequency())) {
            frequencyText.setText(getString(R.string.daily));
            executingDateLayout.setVisibility(View.GONE);
        } else if ("W".equalsIgnoreCase(standingOrder.getFrequency())) {
            // executing date holds the day of week, 1 = Monday
            String[] strDays = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
            frequencyText.setText(getString(R.string.weekly));
            // The stored day is turned into an array index, so "3" gives index 2, "Wednesday". A
            // value outside 1 to 7 throws ArrayIndexOutOfBoundsException, and a non-numeric one
            // throws NumberFormatException.
            executingDateText.setText(strDays[Integer.parseInt(standingOrder.getExecutingDate()) - 1]);
        } else if ("M".equalsIgnoreCase(standingOrder.getFrequency())) {
            frequencyText.setText(getString(R.string.monthly));
            // For monthly and yearly orders the executing date is shown exactly as stored.
            executingDateText.setText(standingOrder.getExecutingDate());
        } else if ("Y".equalsIgnoreCase(standingOrder.getFrequency())) {
            frequencyText.setText(getString(R.string.yearly));
            executingDateText.setText(standingOrder.getExecutingDate());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Closes only for the left action bar icon, and reports the click as handled for any view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    /**
     * Forwards "upid" from this screen's intent, because the reason screen uses it as the
     * from-account of the cancel request.
     */
    public void cancelClick(View v) {
        Intent i = new Intent(this, ActStandingOrderReason.class);
        i.putExtra("so", standingOrder);
        i.putExtra("upid", getIntent().getStringExtra("upid"));
        startActivity(i);
    }
}
