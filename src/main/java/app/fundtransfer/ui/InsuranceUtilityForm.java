/*
 * Prepares an insurance payment from Bundle extras and hands it to the payer listener. The
 * constructor hides the container and the account number layout, reads the merchant, product and
 * account values, and shows the account number in the field. It also pushes the bundle amount to
 * the listener. submitInsurance later copies those stored values onto a request built from the
 * common payment request.
 */
package app.fundtransfer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import listeners.AmountListener;
import listeners.FundTransferPayerListener;

import com.google.android.material.textfield.TextInputLayout;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.PACInsuranceRequest;
import com.dorbetor.mobile.models.merchant.PaymentCommonRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.v2.IPayApplication;

public class InsuranceUtilityForm {


    public EditText accountNoField;
    private int utilityMerchantId;
    private int insuranceProductDetailId;
    private int insuranceProductId;
    private String name;

    private IPayApplication app;
    private ActCommon activity;
    private FundTransferPayerListener callback;
    private AmountListener listener;
    private LinearLayout container;
    private String utilityAccountNo;
    private String amount;
    TextInputLayout accountNoLayout;

    public InsuranceUtilityForm(ActCommon activity, LinearLayout container, Bundle data,FundTransferPayerListener callback, AmountListener listener) {
        this.app = activity.app;
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
        this.container = container;

        container.setVisibility(View.GONE);

        accountNoField = container.findViewById(R.id.etUtilityAccNo);
        accountNoLayout =  container.findViewById(R.id.lytUtllAccNo);

        // Missing integer ids default to 0.
        utilityMerchantId = data.getInt("utility_merchant_id", 0);
        amount = data.getString("amount");
        name = data.getString("name");
        insuranceProductId = data.getInt("insu_productId", 0);
        insuranceProductDetailId = data.getInt("insu_productDetailId", 0);
        utilityAccountNo = data.getString("util_ac_no");
        accountNoField.setText(utilityAccountNo);
        accountNoLayout.setVisibility(View.GONE);

        callback.setAmount(amount, true);
    }



    /* METHODS */

    public void submitInsurance(PaymentCommonRequest paymentRequest) {
        // The account number sent is the one read from the bundle, so text typed into the field
        // does not reach the request.
        PACInsuranceRequest request = new PACInsuranceRequest(paymentRequest);
        request.setUtilityMerchantId(utilityMerchantId);
        request.setUtilityCustAccountNo(utilityAccountNo);
        request.setProductId(insuranceProductId);
        request.setProductDetailId(insuranceProductDetailId);
        // Repeat payment is always sent as "N" from this form.
        request.setIsRepeatPaymentEnabled("N");
        // The finished request goes back through the listener rather than being posted here.
        callback.submitPayment(request);
    }
}
