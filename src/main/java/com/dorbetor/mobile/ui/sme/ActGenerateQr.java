/*
 * Collects an amount for a business account and then shows a QR for it by adding a
 * BusinessQrFragment in place of the form. The account comes from the "businessAccount" intent
 * extra. Generate checks only that the amount field is not empty, then hides the form container
 * and shows the fragment's container. The fragment gets the task "GENERATE", the amount text, the
 * account's upid and its id. Cancel and the toolbar's left icon finish the screen.
 */
package com.dorbetor.mobile.ui.sme;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.sme.BusinessQrFragment;

public class ActGenerateQr extends ActCommon {

    BusinessAccount businessAccount;
    TextView cancelButton;
    TextView generateButton;
    EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_generate_qr);
        // The keyboard is hidden on entry, and setupUI is applied to the parent layout before any
        // views are wired.
        ActCommon.hideKeyboard(this);
        setupUI(findViewById(R.id.parent));
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.generate_qr));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
        cancelButton = findViewById(R.id.btnCancel);
        generateButton = findViewById(R.id.btnGenerate);
        amountInput = findViewById(R.id.etAmount);

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here. Whatever text the field holds is passed on
                // unchanged as the "amount" argument.
                if(amountInput.getText().toString().isEmpty()) {
                    amountInput.setError(getString(R.string.please_enter_amount));
                    amountInput.requestFocus();
                } else {
                    // The form and the fragment share the screen: hiding R.id.parent and showing
                    // R.id.content swaps the form for the QR.
                    findViewById(R.id.parent).setVisibility(View.GONE);
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    Fragment fragment = new BusinessQrFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("task", "GENERATE");
                    bundle.putString("check_acc", "N");
                    bundle.putString("amount", amountInput.getText().toString());
                    // upid is passed only on this path and busAccId as text, since all fragment
                    // arguments are strings.
                    bundle.putString("upid", businessAccount.getUpid());
                    bundle.putString("busAccId", String.valueOf(businessAccount.getId()));
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The generate button background is resolved by name and set on every resume.
        generateButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this,"drawable", "bg_btn_solid_10dp")));

    }

    /**
     * Back uses the default handling, unlike ActBusinessQr, which goes to the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true for any view, but finishes only for the left action bar icon.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }
}
