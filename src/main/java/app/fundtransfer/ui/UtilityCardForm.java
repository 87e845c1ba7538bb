/*
 * Drives a form that collects a card or utility account number and a holder name, prefilled from a
 * launch Bundle. It turns them into either a saved favourite or a CcPaymentRequest passed to
 * FundTransferPayerListener.submitPayment. The constructor reads the bundle once and sets the
 * flags isFavourite, isHistory and isScheduled, which later change how validate and submitPayment
 * behave. favId comes from the bundle and is replaced asynchronously when a saveFavourite server
 * call succeeds; openFavourite and submitPayment read whatever value it holds at that moment.
 */
package app.fundtransfer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import api.ResponseCode;

import favourites.FavouriteApi;
import favourites.FavouriteCallback;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.favourite.UtilityFavRequest;
import com.dorbetor.mobile.models.merchant.CcPaymentRequest;
import com.dorbetor.mobile.models.merchant.PaymentCommonRequest;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.favourite.ActFavourite;
import com.dorbetor.mobile.v2.IPayApplication;

import listeners.AmountListener;
import card.CardNumberWatcher;
import listeners.FundTransferPayerListener;

public class UtilityCardForm {

    private IPayApplication app;
    private ActCommon activity;
    private FundTransferPayerListener listener;
    private AmountListener callback;
    private RelativeLayout rootView;

    public EditText cardNumberEdit;
    public EditText cardNameEdit;
    private TextInputLayout nameLayout;
    /**
     * 0 means no favourite is known yet.
     */
    private int favId = 0;
    private int utilityMerchantId = 0;
    private boolean isFavourite;
    private boolean isScheduled = false;
    private boolean isHistory = false;
    private SchedulePaymentNotification scheduledPayment;
    /**
     * Both limits stay 0 unless the bundle carries "minimum" or "maximum"; this class only stores
     * them.
     */
    public double minimum = 0;
    public double maximum = 0;

    /**
     * Null unless the bundle has "regex"; null turns off the pattern checks in validate and
     * saveFavourite.
     */
    String regexPattern;

    /**
     * Locks both fields and greys their text; called for edited favourites and history entries.
     */
    public void disableFields() {
        cardNumberEdit.setEnabled(false);
        cardNumberEdit.setTextColor(this.activity.getResources().getColor(R.color.tab_header_dark_grey));
        cardNameEdit.setEnabled(false);
        cardNameEdit.setTextColor(this.activity.getResources().getColor(R.color.tab_header_dark_grey));
    }

    /**
     * Opens the favourite editor with the current field text and favId. Its result returns to the
     * activity's onActivityResult under request code 1026, which the receiving side must match.
     */
    public void openFavourite(String nickName, String name, String logo) {
        Intent intent = new Intent(activity, ActFavourite.class);
        intent.putExtra("payee_type", PayeeTypes.Credit_card.name());
        intent.putExtra("isFavourite", true);
        intent.putExtra("etCcName", cardNameEdit.getText().toString());
        intent.putExtra("etCcNo", cardNumberEdit.getText().toString());
        intent.putExtra("name", name);
        intent.putExtra("logo", logo);
        intent.putExtra("favId", favId);
        intent.putExtra("favNickName",nickName );
        intent.putExtra("utility_merchant_id",utilityMerchantId );
        intent.putExtra("isEdit", true);

        activity.startActivityForResult(intent, 1026);

    }

    /**
     * Returns true when a check failed and false when the form is valid. Checks stop at the first
     * failure, so at most one field gets an error and focus. The pattern check is skipped when
     * there is no regex, when the number contains '*', or in history mode. Spaces are removed
     * first, so "1234 5678" is tested as "12345678".
     */
    public boolean validate()
    {
        boolean error = false;

        if(TextUtils.isEmpty(cardNumberEdit.getText()))
        {
            error = true;
            cardNumberEdit.setError(activity.getString(R.string.cc_no_required));
            cardNumberEdit.requestFocus();
        }
        else if(regexPattern !=null && !cardNumberEdit.getText().toString().contains("*") && !cardNumberEdit.getText().toString().replace(" ","").matches(regexPattern) && !isHistory )
        {
            error = true;
            cardNumberEdit.setError(activity.getString(R.string.please_enter_valid_utility_acc_no));
            cardNumberEdit.requestFocus();
        }
        else if(TextUtils.isEmpty(cardNameEdit.getText()))
        {
            error = true;
            cardNameEdit.setError(activity.getString(R.string.cc_name_required));
            cardNameEdit.requestFocus();
        }

        return error;
    }

    /**
     * Bundle keys are applied in sequence, and later blocks overwrite earlier ones. A favourite
     * bundle sets the number again from the raw "etCcNo" string, and a "schedule" entry replaces
     * both fields with the scheduled payee values. "history" and "schedule" are exclusive, with
     * history taking precedence.
     */
    public UtilityCardForm(ActCommon activity, RelativeLayout rootView, Bundle bundle, FundTransferPayerListener listener, AmountListener callback) {
        this.app = activity.app;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;
        this.rootView = rootView;

        this.rootView.setVisibility(View.VISIBLE);
        cardNumberEdit = this.rootView.findViewById(R.id.etCcNo);
        cardNameEdit = this.rootView.findViewById(R.id.etCcName);
        nameLayout = this.rootView.findViewById(R.id.lytCcName);

        CardNumberWatcher watcher = new CardNumberWatcher(cardNumberEdit);
        cardNumberEdit.addTextChangedListener(watcher);

        utilityMerchantId = bundle.getInt("utility_merchant_id",0);

        if (bundle.containsKey("etCcNo")) {
            String temp = bundle.getString("etCcNo");
            temp = watcher.formatCardNumber(temp, cardNumberEdit);
            cardNumberEdit.setText(temp);
            bundle.getString("etCcName");
            cardNameEdit.setText(bundle.getString("etCcName"));
        }


        if (bundle.containsKey("due_amount")) {
            this.listener.setAmount(bundle.getString("due_amount"), false);
        }


        if (bundle.containsKey("isFavourite") && bundle.getBoolean("isFavourite", false)) {
            this.cardNumberEdit.setText(bundle.getString("etCcNo"));
            this.cardNameEdit.setText(bundle.getString("etCcName"));
            this.favId = bundle.getInt("favId", 0);
            isFavourite = true;

            if(bundle.getBoolean("isEdit"))
            {
                disableFields();
            }

        }


        if (bundle.containsKey("history")) {
            String temp = bundle.getString("etCcNo");
            temp = watcher.formatCardNumber(temp, cardNumberEdit);
            this.cardNumberEdit.setText(temp);
            // The placeholder name, with its field hidden, keeps validate's empty-name check from
            // failing for history entries.
            this.cardNameEdit.setText("Holder Name");
            nameLayout.setVisibility(View.GONE);
            disableFields();
            isHistory = true;
        } else if (bundle.containsKey("schedule")) {
            // case for schedule
            isScheduled = true;
            // The value must be a SchedulePaymentNotification; anything else under "schedule"
            // fails the cast and throws out of the constructor.
            scheduledPayment = (SchedulePaymentNotification) bundle.getSerializable("schedule");
            cardNumberEdit.setText(scheduledPayment.getPayeeBankAccNo());
            cardNameEdit.setText(scheduledPayment.getBeneficiaryName());
        }


        if(bundle.containsKey("regex"))
        {
            regexPattern = bundle.getString("regex");
        }

        if(bundle.containsKey("keyboardType"))
        {
            String keyboardType = bundle.getString("keyboardType");
            if ("alphanumeric".equals(keyboardType))
            {
                cardNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            else if ("numeric".equals(keyboardType))
            {
                cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        if (bundle.containsKey("minimum")) {
            // Double.parseDouble throws for a null or non-numeric string, so a malformed limit
            // fails the constructor; "1500.50" becomes 1500.5.
            minimum = Double.parseDouble(bundle.getString("minimum"));
        }

        if (bundle.containsKey("maximum")) {
            maximum = Double.parseDouble(bundle.getString("maximum"));
        }

    }

    /**
     * isUniqueField chooses the path. True checks the number against regexPattern, then adds a new
     * favourite that includes the whitespace-free number. False updates the existing favId without
     * sending the number. A groupId of 0 leaves the group unset. The method returns before the
     * server answers, and favId changes only in the success callback.
     */
    public void saveFavourite(boolean isUniqueField,String nickName,boolean credentialReq,int groupId) {

        if(isUniqueField && regexPattern != null && !cardNumberEdit.getText().toString().replace(" ","").matches(regexPattern))
        {
            cardNumberEdit.requestFocus();
            cardNumberEdit.setError(activity.getString(R.string.please_enter_valid_utility_acc_no));
            return;
        }

        UtilityFavRequest request = new UtilityFavRequest();
        request.setNickname(nickName);
        request.setCreditCardHolderName(cardNameEdit.getText().toString());

        if(groupId !=0)
        {
            request.setFavouriteGroupId(groupId);
        }

        if(isUniqueField)
        {
            request.setUtilityCustAccountNo(cardNumberEdit.getText().toString().replaceAll("\\s",""));
        }

        request.setUtilityMerchantId(this.utilityMerchantId);

        if(isUniqueField)
        {
            new FavouriteApi().addFavourite(activity,PayeeTypes.Utility_merchant, request, new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    // On a non-success code, favId keeps its previous value.
                    if (ResponseCode.success.isSuccess(response.getResponseCode())) {
                        UitilityMerchantFavResponse uwfRes = new Gson().fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                        favId = uwfRes.getFavouriteId();
                    }
                }
            });
        }
        else
        {
            new FavouriteApi().updateFavourite(activity,PayeeTypes.Utility_merchant, this.favId,request, credentialReq, new FavouriteCallback() {
                @Override
                public void onResult(IpayResponseObject response) {
                    if (ResponseCode.success.isSuccess(response.getResponseCode())) {
                        UitilityMerchantFavResponse uwfRes = new Gson().fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                        favId = uwfRes.getFavouriteId();
                    }
                }
            });
        }
    }

    /**
     * A scheduled payment pays with the scheduled notification's utility account number as token
     * and an empty account number, ignoring the fields. Otherwise the typed number is sent with
     * all whitespace removed. The favourite flag is "Y" only when the form was opened from a
     * favourite, and then the current favId goes with it.
     */
    public void submitPayment(PaymentCommonRequest request) {
        CcPaymentRequest ccPaymentRequest = new CcPaymentRequest(request);
        ccPaymentRequest.setUtilityMerchantId(utilityMerchantId);

        if (isScheduled) {
            ccPaymentRequest.setCcToken(scheduledPayment.getUtilityAccountNumber());
            ccPaymentRequest.setUtilityCustAccountNo("");
            ccPaymentRequest.setCreditCardHolderName(scheduledPayment.getBeneficiaryName());
        }
        else
        {
            ccPaymentRequest.setUtilityCustAccountNo(cardNumberEdit.getText().toString().replaceAll("\\s",""));
            ccPaymentRequest.setCreditCardHolderName(cardNameEdit.getText().toString());
        }

        if(isFavourite)
        {
            ccPaymentRequest.setIsTxnViaFavouriteId("Y");
            ccPaymentRequest.setUtilFavId(favId);
        }else ccPaymentRequest.setIsTxnViaFavouriteId("N");

        listener.submitPayment(ccPaymentRequest);

    }

    /**
     * Sets the text directly; the CardNumberWatcher attached in the constructor still observes
     * these changes.
     */
    public void setFields(String cardNo,   String cardName) {
        cardNumberEdit.setText(cardNo);
        cardNameEdit.setText(cardName);
    }


    /**
     * Null unless the form was opened with a "schedule" entry.
     */
    public SchedulePaymentNotification getScheduledPayment() {
        return scheduledPayment;
    }
}
