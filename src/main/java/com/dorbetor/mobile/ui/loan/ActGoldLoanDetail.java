/*
 * Displays one loan request, read-only, from the "history" and "product" objects passed as
 * serializable intent extras. Once the views are bound, the product supplies the logo, loaded with
 * Glide, and the description. The history supplies the status, reference, applicant, amount,
 * creation date and account number. Status codes are mapped to a label and colour, and the date is
 * reformatted with the raw text as a fallback. The account number row is hidden when it is empty,
 * and the close icon finishes the activity.
 */
package com.dorbetor.mobile.ui.loan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.format.DateUtils;
import app.format.MoneyFormat;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.loan.LoanHistory;
import com.dorbetor.mobile.models.loan.LoanProduct;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.text.ParseException;

public class ActGoldLoanDetail extends ActCommon {
    ImageView logoView, closeView;
    TextView paymentTypeView, statusView, numberView, nameView, amountView, dateView, accNoLabelView, accNoView;

    LoanHistory loanHistory;
    LoanProduct loanProduct;

    private void bindViews() {
        logoView = findViewById(R.id.ivLogo);
        paymentTypeView = findViewById(R.id.tvPaymentType);
        statusView = findViewById(R.id.tvStatus);
        numberView = findViewById(R.id.tvNumber);
        nameView = findViewById(R.id.tvName);
        amountView = findViewById(R.id.tvAmount);
        dateView = findViewById(R.id.tvDate);
        closeView = findViewById(R.id.ivClose);
        accNoLabelView = findViewById(R.id.lblAccNo);
        accNoView = findViewById(R.id.tvAccNo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gold_loan_detail);

        bindViews();

        // Both extras must be present, because neither is checked for null before it is used
        // below.
        loanHistory = (LoanHistory) getIntent().getSerializableExtra("history");
        loanProduct = (LoanProduct) getIntent().getSerializableExtra("product");

        Glide.with(this).load(loanProduct.getLoanLogoPath()).into(logoView);

        paymentTypeView.setText(loanProduct.getDescription());

        // The raw status is set first, so a code other than A, P, D or R stays as sent, in the
        // default colour. The matches below ignore case, so "a" and "A" both show as approved.
        statusView.setText(loanHistory.getStatus());
        if (loanHistory.getStatus().equalsIgnoreCase("A")){
            statusView.setText(getString(R.string.approved));
            statusView.setTextColor(getResources().getColor(R.color.light_green));
        }else if (loanHistory.getStatus().equalsIgnoreCase("P")){
            statusView.setText(getString(R.string.pending));
            statusView.setTextColor(getResources().getColor(R.color.orange));
        }else if (loanHistory.getStatus().equalsIgnoreCase("D")){
            statusView.setText(getString(R.string.decline));
            statusView.setTextColor(getResources().getColor(R.color.light_red));
        }else if (loanHistory.getStatus().equalsIgnoreCase("R")){
            statusView.setText(getString(R.string.rejected));
            statusView.setTextColor(getResources().getColor(R.color.light_red));
        }

        numberView.setText(loanHistory.getReferenceNum());
        nameView.setText(loanHistory.getApplicantName());
        // The rs string is put in front of the amount as MoneyFormat formats it.
        amountView.setText(getString(R.string.rs) + MoneyFormat.formatAmount(loanHistory.getAmount()));
        try {
            // The input pattern expects a literal 'T' between date and time and a numeric zone
            // offset. If parsing throws, the unformatted date string is shown instead.
            dateView.setText(DateUtils.reformatDate(loanHistory.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "EEE dd MMM yyyy, HH:mm"));
        } catch (ParseException e) {
            dateView.setText(loanHistory.getCreatedDate());
        }

        // An empty account number hides both its label and its value, so no blank row is left.
        if (!loanHistory.getLoanAccNo().isEmpty()){
            accNoView.setText(loanHistory.getLoanAccNo());
        }else {
            accNoLabelView.setVisibility(View.GONE);
            accNoView.setVisibility(View.GONE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
