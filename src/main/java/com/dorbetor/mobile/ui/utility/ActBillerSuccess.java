/*
 * Confirms that a biller was registered, showing its nickname and account number from the "bill"
 * extra and offering two ways out. The auto payment button starts ActAutoBillPayment with the same
 * "bill" and "mid" extras. That button, the done button and back all finish with RESULT_OK, so the
 * caller sees the same result whichever is used.
 */
package com.dorbetor.mobile.ui.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.biller.BillPresentResponse;
import com.dorbetor.mobile.ui.common.ActCommon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shown after a biller is registered ("bill", the registered biller, and "mid", its utility
 * merchant). The user may set up auto payment for it, or finish; either way ActBillPresent then
 * opens the bills list.
 */
public class ActBillerSuccess extends ActCommon {

    private BillPresentResponse bill;
    private int utilityMerchantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_biller_success);

        bill = (BillPresentResponse) getIntent().getSerializableExtra("bill");
        // A missing "mid" extra reads as 0 and is forwarded to the auto payment screen unchanged.
        utilityMerchantId = getIntent().getIntExtra("mid", 0);

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        // The toolbar is optional in the layout; without it there is no title and only the system
        // back applies.
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.biller_added));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        TextView nicknameView = findViewById(R.id.tvBillerNickname);
        TextView accountView = findViewById(R.id.tvBillerAccountNo);
        // Without a bill the two labels keep the text the layout gives them.
        if (bill != null) {
            nicknameView.setText(bill.getNickname());
            accountView.setText(bill.getAccountNo());
        }

        Button autoPaymentButton = findViewById(R.id.btnAutoPayment);
        autoPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActBillerSuccess.this, ActAutoBillPayment.class);
                intent.putExtra("bill", bill);
                intent.putExtra("mid", utilityMerchantId);
                startActivity(intent);
                // The result is set before finish, so the caller gets RESULT_OK while the auto
                // payment screen opens on top.
                setResult(RESULT_OK);
                finish();
            }
        });

        Button doneButton = findViewById(R.id.btnBillerDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is overridden so it reports RESULT_OK like the buttons, instead of the default
        // cancelled result.
        setResult(RESULT_OK);
        finish();
    }
}
