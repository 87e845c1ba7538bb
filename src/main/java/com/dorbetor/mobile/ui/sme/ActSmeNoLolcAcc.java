package com.dorbetor.mobile.ui.sme;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Told to a customer who can't open a business account yet: the identity check (eKYC status "P"
 * or "R") or the proof of address is not approved. Says which one, and closes.
 */
public class ActSmeNoLolcAcc extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sme_no_lolc_acc);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.sme_no_account_title));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        TextView messageView = findViewById(R.id.tvNoAccountMessage);
        Customer customer = app.getSettings().getCustomer();
        // The same checks ActSelectAccountType made before opening this screen.
        if (customer != null && ("P".equals(customer.getEkycStatus()) || "R".equals(customer.getEkycStatus()))) {
            messageView.setText(R.string.sme_ekyc_pending);
        } else {
            messageView.setText(R.string.sme_address_pending);
        }

        Button closeButton = findViewById(R.id.btnNoAccountClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
