/*
 * Shows a payment summary, read from a serialized PaymentSummary extra, for the user to confirm or
 * dismiss before paying. onCreate binds the views and then fills them. Filling first sizes the
 * popup to 80% of the screen and sets margins scaled to that height. Confirm finishes with
 * RESULT_OK and close finishes with RESULT_CANCELED; back does nothing, and onResume reapplies the
 * button's theme colours.
 */
package com.dorbetor.mobile.ui.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.payment.PaymentSummary;
import com.dorbetor.mobile.ui.common.ActCommon;
import app.format.MoneyFormat;

import java.text.MessageFormat;

public class ActPaymentSummary extends ActCommon {
    private TextView paymentTypeText;

    private TextView senderAccNameText;
    private TextView senderAccText;

    private TextView receiverNameText;
    private TextView receiverAccText;

    private TextView amountText;
    private TextView fromText;
    private TextView toText;
    private TextView amountLabelText;
    private TextView infoMsgText;
    private Button confirmButton;

    ImageView bankLogoView;
    private LinearLayout popupLayout;

    private void bindViews(){
        paymentTypeText = (TextView) this.findViewById(R.id.tvPaymentType);
        fromText = (TextView) this.findViewById(R.id.tvFrom);
        senderAccNameText = (TextView) this.findViewById(R.id.tvSenderAccName);
        senderAccText = (TextView) this.findViewById(R.id.tvSenderAcc);
        toText = (TextView) this.findViewById(R.id.tvTo);
        receiverNameText = (TextView) this.findViewById(R.id.tvReiceiverName);
        receiverAccText = (TextView) this.findViewById(R.id.tvReiceiverAcc);
        amountLabelText = (TextView) this.findViewById(R.id.lblAmount);
        amountText = (TextView) this.findViewById(R.id.tvAmount);
        bankLogoView = (ImageView) this.findViewById(R.id.ivBankLogo);
        // Looked up but kept only in this local variable.
        LinearLayout buttonsLayout = (LinearLayout) this.findViewById(R.id.lytButtons);
        popupLayout = (LinearLayout) this.findViewById(R.id.popup);
        confirmButton = (Button) this.findViewById(R.id.btnConfirm);
        infoMsgText = (TextView) this.findViewById(R.id.tvMsg);
    }

    private void populateSummary(){
        // Sizing runs first and does not depend on the "summary" extra, so the popup is sized even
        // when nothing is filled in.
        this.adjustPopupLayout();
        Bundle data = this.getIntent().getExtras();

        if(data.containsKey("summary")){
            PaymentSummary summary = (PaymentSummary) this.getIntent().getSerializableExtra("summary");

            // A null logo hides the image view; otherwise Glide loads it.
            if(summary.getLogo() != null){
                bankLogoView.setVisibility(View.VISIBLE);
                Glide.with(this).load(summary.getLogo()).into(bankLogoView);
            }
            else{
                bankLogoView.setVisibility(View.GONE);
            }


            paymentTypeText.setText(summary.getPaymentTitle());

            senderAccNameText.setText(summary.getPayerBankAccName());
            senderAccText.setText(summary.getPayerBankAcc());

            // A null payee name hides the name line, and an empty account number hides the account
            // line. The two checks differ: the name is tested for null, the account only for the
            // empty string.
            if(summary.getPayeeName() == null){
                receiverNameText.setVisibility(View.GONE);
            }
            else{
                receiverNameText.setVisibility(View.VISIBLE);
                receiverNameText.setText(summary.getPayeeName());
            }

            if(summary.getPayeeAccNo().equals("")){
                receiverAccText.setVisibility(View.GONE);
            }
            else {
                receiverAccText.setVisibility(View.VISIBLE);
                receiverAccText.setText(summary.getPayeeAccNo());
            }

            amountText.setText(MessageFormat.format("Rs. {0}", MoneyFormat.formatAmount(summary.getAmount())));

            // The info message shows only when the key is present and its text is not blank.
            if(data.containsKey("info_msg") && !isBlank(data.getString("info_msg"))){
                infoMsgText.setText(data.getString("info_msg"));
                infoMsgText.setVisibility(View.VISIBLE);
            }
            else{
                infoMsgText.setVisibility(View.GONE);
            }
        }
    }

    private void adjustPopupLayout(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Both sizes are truncated to ints. For example, on a 2000 by 1080 screen the popup
        // becomes 1600 by 864. The title's top margin is then 1600 / 40 = 40 pixels, and each
        // other line's top margin is 1600 / 80 = 20 pixels.
        int percentHeight = (int) (height * 0.8);
        int percentWidth = (int) (width * 0.8);

        popupLayout.getLayoutParams().height = percentHeight;
        popupLayout.getLayoutParams().width = percentWidth;

        paymentTypeText.setLayoutParams(createMargins(paymentTypeText, percentHeight / 40, 0, 0, 0));

        fromText.setLayoutParams(createMargins(fromText, percentHeight / 80, 0, 0, 0));
        senderAccNameText.setLayoutParams(createMargins(senderAccNameText, percentHeight / 80, 0, 0, 0));
        senderAccText.setLayoutParams(createMargins(senderAccText, percentHeight / 80, 0, 0, 0));

        toText.setLayoutParams(createMargins(toText, percentHeight / 80, 0, 0, 0));
        receiverNameText.setLayoutParams(createMargins(receiverNameText, percentHeight / 80, 0, 0, 0));
        receiverAccText.setLayoutParams(createMargins(receiverAccText, percentHeight / 80, 0, 0, 0));

        amountLabelText.setLayoutParams(createMargins(amountLabelText, percentHeight / 80, 0, 0, 0));
        amountText.setLayoutParams(createMargins(amountText, percentHeight / 80, 0, 0, 0));
    }

    /**
     * Finishes with RESULT_OK and an empty intent. ivCloseClick below finishes with
     * RESULT_CANCELED, so the caller tells the two apart by result code alone.
     */
    public void btnConfirmedClick(View v){
        this.setResult(Activity.RESULT_OK, new Intent());
        this.finish();
    }

    public void ivCloseClick(View view){
        this.setResult(Activity.RESULT_CANCELED, new Intent());
        this.finish();
    }

    /**
     * Changes the view's own layout params in place and returns the same object. The view must sit
     * in a LinearLayout for the cast to work. The arguments are ordered top, left, right, bottom
     * and are reordered for setMargins.
     */
    public LinearLayout.LayoutParams createMargins(View view, int top, int left, int right, int bottom)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);

        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.dorbetor.mobile.R.layout.act_payment_summary);

        this.bindViews();
        this.populateSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the confirm button gets the current theme colour and outline
        // background each time the screen comes back.
        confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        confirmButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_outline_10dp_2dp")));
    }

    @Override
    public void onBackPressed() {
    }
}
