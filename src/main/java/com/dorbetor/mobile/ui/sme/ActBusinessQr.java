/*
 * Shows a business account's QR screen by hosting a BusinessQrFragment and deciding where the
 * close button leads. onCreate reads the account, the task and two change flags from the intent
 * and passes the account's id, logo, name and task to the fragment as string arguments. Close
 * opens a register popup when an enabled physical card or web payment setting was changed.
 * Otherwise it returns to ActMyBusiness for an "UPDATE" task, or to the home screen. Back and the
 * toolbar's left icon always go to the home screen.
 */
package com.dorbetor.mobile.ui.sme;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.sme.BusinessAccount;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.sme.BusinessQrFragment;

public class ActBusinessQr extends ActCommon {

    BusinessAccount businessAccount;
    TextView closeButton;
    BusinessQrFragment qrFragment;
    /**
     * Both flags come from the intent extras and default to false when the extra is missing.
     */
    boolean physicalCardChanged = false;
    boolean webPaymentChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bissiness_qr);
        closeButton = findViewById(R.id.btnClose);
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.my_qr));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        businessAccount = (BusinessAccount) getIntent().getSerializableExtra("businessAccount");
        physicalCardChanged = getIntent().getBooleanExtra("isPhysicalCardChanged",false);
        webPaymentChanged = getIntent().getBooleanExtra("isWebpaymentCahneged",false);
        qrFragment = new BusinessQrFragment();
        Bundle bundle = new Bundle();
        bundle.putString("check_acc", "N");
        bundle.putString("task",getIntent().getStringExtra("task"));
        // String.valueOf turns a null logo or name into the text "null", so the fragment always
        // gets a non-null string for these keys.
        bundle.putString("busAccId", String.valueOf(businessAccount.getId()));
        bundle.putString("logo", String.valueOf(businessAccount.getBusinessLogo()));
        bundle.putString("name", String.valueOf(businessAccount.getBusinessName()));
        qrFragment.setArguments(bundle);
        // The fragment is added into R.id.content, not replaced, on each onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.content, qrFragment).commit();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A changed card or web payment setting is confirmed with the register popup first
                if (("Y".equalsIgnoreCase(businessAccount.getPhysicalCardEnabled()) && (physicalCardChanged)) || (("Y".equalsIgnoreCase(businessAccount.getWebPaymentEnabled()) && (webPaymentChanged)))) {
                    showRegisterPopup();
                } else {
                    // For an "UPDATE" task, CLEAR_TOP brings back an existing ActMyBusiness and
                    // removes the screens above it. Any other task, including none, goes to the
                    // home screen.
                    if("UPDATE".equalsIgnoreCase(getIntent().getStringExtra("task"))) {
                        Intent intent = new Intent(ActBusinessQr.this, ActMyBusiness.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        openHome2();
                    }
                }

            }
        });
    }

    public void showRegisterPopup() {
        final Dialog dialog = new Dialog(this);
        // Touching outside does not close the popup. Its close button is the way out, and it also
        // leaves for the home screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.sme_register_popup);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        // The close button's background and text color are resolved by resource name through
        // getResourceId.
        btnClose.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp")));
        btnClose.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome2();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The close button background is set again on every resume.
        closeButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * Back skips the default handling and always goes to the home screen.
     */
    @Override
    public void onBackPressed() {
        openHome2();
    }

    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            openHome2();
        }
        return true;
    }
}
