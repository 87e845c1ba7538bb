/*
 * Drives the account number field of a utility bill payment and builds the payment and favourite
 * requests from it. The constructor reads Bundle extras for the merchant id, hint, keyboard type,
 * validation regex, amount limits, bill notification id and favourite or schedule state. For telco
 * bills it may also attach a contact picker. When outstanding lookup is enabled, it fetches the
 * balance at once if the field already has text, or else when the field loses focus; the "YOUCAB"
 * mcode uses a driver-specific call. The caller then uses validateAccountNo, saveFavourite,
 * openFavourite and submitUtilityPayment, which read the field and the ids stored here.
 */
package app.fundtransfer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.favourite.UtilityFavRequest;
import com.dorbetor.mobile.models.merchant.PaymentCommonRequest;
import com.dorbetor.mobile.models.merchant.UtilityPaymentRequest;
import com.dorbetor.mobile.models.merchant.YouCabDriverOutstandingRequest;
import com.dorbetor.mobile.models.merchant.YouCabDriverOutstandingResponse;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.payment.MerchantPaymentOutstandingRequest;
import com.dorbetor.mobile.models.payment.MerchantPaymentOutstandingResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.favourite.ActFavourite;
import com.dorbetor.mobile.ui.share.ActSelectContact;
import com.dorbetor.mobile.v2.IPayApplication;

import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import app.format.MoneyFormat;
import listeners.AmountChangeCallback;
import listeners.AmountListener;
import listeners.FundTransferPayerListener;
import api.RequestPriority;
import api.ResponseCode;
import app.contacts.ui.ContactPickerListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

/**
 * Form for adding utility bill payment, this may involve completing the favourite details also
 */
public class UtilityBillForm {

    public EditText accountNoField;
    /**
     * Stays 0 unless the bundle marks a favourite or a new favourite is added successfully in
     * saveFavourite.
     */
    private int favouriteId = 0;
    private int utilityMerchantId = 0;
    /**
     * Non-zero only when the bundle has the execution id key and a payee_type equal, ignoring
     * case, to the utility merchant payee type.
     */
    private int billNotificationExecutionId;
    private boolean scheduled;
    private SchedulePaymentNotification schedule;
    private boolean favourite;
    /**
     * Null means no format check; set from the "regex" extra.
     */
    private String regex;

    private IPayApplication app;
    private ActCommon activity;
    private FundTransferPayerListener callback;
    TextInputLayout accountNoLayout;

    private AmountListener listener;
    private LinearLayout container;
    private RelativeLayout outstandingLayout;
    private TextView outstandingAmountText;
    private ImageView pickContactsButton;

    /**
     * Receives the amount after an outstanding lookup, or null under the rules in each fetch
     * method; may itself be null, which each fetch checks.
     */
    private AmountChangeCallback outstandingListener;

    /**
     * Both stay 0.00 unless the "minimum" or "maximum" extra is present, in which case the string
     * is parsed as a double, for example "150" gives 150.0.
     */
    public double minimumAmount =0.00, maximumAmount = 0.00;

    public UtilityBillForm(final ActCommon activity, LinearLayout container, Bundle data, FundTransferPayerListener callback, AmountListener listener, AmountChangeCallback outstandingListener) {
        this.app = activity.app;
        this.activity = activity;
        this.callback = callback;
        this.listener = listener;
        this.container = container;
        this.outstandingListener = outstandingListener;

        // Created first but only called later; it writes the picked number into the account field
        // when the purpose is "bill_pay_telno", the same key put on the picker intent below.
        contactListener = new ContactPickerListener() {
            @Override
            public void onContactAction(ContactNumber number, String purpose) {
                if(purpose.equals("bill_pay_telno")){
                    accountNoField.setText(number.getContactNumber());
                }
            }
        };



        container.setVisibility(View.VISIBLE);

        accountNoField = container.findViewById(R.id.etUtilityAccNo);
        accountNoLayout =  container.findViewById(R.id.lytUtllAccNo);
        outstandingLayout = container.findViewById(R.id.lytOutstandingAmount);
        outstandingAmountText = container.findViewById(R.id.tvOutstandingAmount);
        pickContactsButton= container.findViewById(R.id.btnPickContacts);

        // Icon and text colour are resolved by name at runtime through getResourceId.
        pickContactsButton.setImageResource(activity.getResourceId(activity,"drawable","ic_select_contact"));
        outstandingAmountText.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity,"color","theme")));


        utilityMerchantId = data.getInt("utility_merchant_id", 0);

        String hint = data.getString("label_text");

        if(data.containsKey("bill_notification_execution_id") &&
                data.getString("payee_type").equalsIgnoreCase(PayeeTypes.Utility_merchant.name()))
            billNotificationExecutionId = data.getInt("bill_notification_execution_id", 0);
        else
            billNotificationExecutionId = 0;

        if (data.containsKey("utilityCategory") && data.getString("utilityCategory") != null) {
            String utilCateg = data.getString("utilityCategory");
            // Only the "TELCO" category shows the contact picker; any other non-null category
            // hides it and clears its click handler, and a missing category leaves the button as
            // laid out.
            if (utilCateg.equals("TELCO")) {
                pickContactsButton.setVisibility(View.VISIBLE);
                pickContactsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ActSelectContact.class);
                        intent.putExtra("bill_pay_telno","Y");
                        activity.startActivityForResult(intent, 1055);
                    }
                });
            }else{
                pickContactsButton.setVisibility(View.GONE);
                pickContactsButton.setOnClickListener(null);
            }
        }


        // A prefilled account number replaces the hint; the hint from "label_text" is set only
        // when no account number is passed.
        if (data.containsKey("util_ac_no")) {
            String value = data.getString("util_ac_no");
            accountNoField.setText(value);
        }else {
            accountNoLayout.setHint(hint);
        }

        if (data.containsKey("due_amount")) {
            // A due amount is pushed to the listener with false as the second argument, unlike the
            // gift and insurance forms, which pass true.
            callback.setAmount(data.getString("due_amount"), false);
        }

        // A favourite takes precedence: when "isFavourite" is true the "schedule" extra is
        // ignored, so getSchedule returns null.
        if (data.containsKey("isFavourite") && data.getBoolean("isFavourite", false)) {
            favouriteId = data.getInt("favId", 0);
            favourite = true;
            boolean isEdit = data.getBoolean("isEdit");
            // Editing an existing favourite disables the account field so the saved number cannot
            // be typed over.
            if (isEdit)
                lockAccountNo();
        } else if (data.containsKey("schedule")) {
            scheduled = true;
            schedule = (SchedulePaymentNotification) data.getSerializable("schedule");
            // A schedule overrides both the account number and the merchant id read earlier; its
            // merchant id string must parse as an int, e.g. "12" gives 12.
            this.accountNoField.setText(schedule.getUtilityAccountNumber());
            this.utilityMerchantId = Integer.parseInt(schedule.getUtilityMerchantId());
        }

        if (data.containsKey("regex")) {
            this.regex = data.getString("regex");
        }

        // Only "alphanumeric" and "numeric" change the input type; any other value keeps the
        // layout's type.
        if (data.containsKey("keyboardType")) {
            String keyboardType = data.getString("keyboardType");
            if("alphanumeric".equals(keyboardType)){
                this.accountNoField.setInputType(InputType.TYPE_CLASS_TEXT);
            }else if("numeric".equals(keyboardType)){
                this.accountNoField.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        if (data.containsKey("minimum")){

            this.minimumAmount = Double.parseDouble(data.getString("minimum"));

        }
        if (data.containsKey("maximum")){

            this.maximumAmount = Double.parseDouble(data.getString("maximum"));

        }



        // Outstanding lookup runs only when the extra equals "Y" ignoring case, so "y" also
        // enables it.
        if (data.containsKey("outstandingAmountEnabled") && "Y".equalsIgnoreCase(data.getString("outstandingAmountEnabled"))) {
            // With text already present the lookup runs immediately; otherwise a focus listener is
            // attached and the lookup waits for the field to lose focus with some text in it.
            if (!activity.isEditTextEmpty(accountNoField)) {
                //fetch Outstanding based on account no
                try {
                    // Only an mcode equal to "YOUCAB" matches. Any other or null mcode uses the
                    // generic lookup, here and in the focus listener below.
                    if("YOUCAB".equals(data.getString("mcode"))) {
                        fetchYouCabOutstanding();
                    }else {
                        fetchOutstanding();
                    }

                }catch (Exception e){
                    // An exception thrown while starting either lookup falls back to the generic
                    // merchant lookup.
                    fetchOutstanding();
                }


            } else {
                // fetch the outstanding amount once the account number field loses focus
                accountNoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean focus) {
                        if (!focus) {
                            if (!activity.isEditTextEmpty(accountNoField)) {

                                // The mcode is read from the bundle again each time focus is lost.
                                if("YOUCAB".equals(data.getString("mcode"))) {
                                    fetchYouCabOutstanding();
                                }else {
                                    fetchOutstanding();
                                }
                            }
                        }
                    }
                });
            }
        }


    }



    /* PRIVATE METHODS */
    private void fetchOutstanding() {
        // Posts the account number, payer upid and merchant id to the URL from
        // getMerchantOutstandingUrl, which is passed as the sessionId argument, with progress
        // shown until a response arrives.
        String sessionId = app.getSettings().getMerchantOutstandingUrl();
        String deviceId = AccountHelper.getSettingValue(activity);
        MerchantPaymentOutstandingRequest request = new MerchantPaymentOutstandingRequest();
        request.setReference(activity.getEditTextValue(accountNoField));
        request.setPayerUpId(app.getSettings().getPayer());
        request.setUtilityMerchantId(utilityMerchantId);

        activity.showProgress(true);
        app.getApiClient(activity).post(request, sessionId, deviceId, new app.network.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                // Progress is hidden before any branch, so it is cleared whatever the response
                // code.
                activity.showProgress(false);
                if (code == 200) {
                    Gson g = new Gson();
                    // A 200 reply wraps the result: its response code decides whether the inner
                    // object is parsed as the outstanding amount or as an error.
                    IpayResponseObject tempResponse = g.fromJson(response, IpayResponseObject.class);

                    // The outstanding row becomes visible for both success and error replies;
                    // non-200 codes leave it as it was.
                    outstandingLayout.setVisibility(View.VISIBLE);
                    if (ResponseCode.success.matches(tempResponse.getResponseCode())) {

                        MerchantPaymentOutstandingResponse mpr = g.fromJson(tempResponse.getResponseObject().toString(), MerchantPaymentOutstandingResponse.class);

                        outstandingAmountText.setText(String.format("%s %s", activity.getString(R.string.rs), MoneyFormat.formatAmount(mpr.getOutstandingAmount())));
                        // The listener gets the amount only when it parses above zero, for example
                        // "1500.00" is passed on while "0.00" or a negative value sends null.
                        if (outstandingListener != null)
                            outstandingListener.onAmountChanged(mpr.getOutstandingAmount() != null && Double.parseDouble(mpr.getOutstandingAmount())>0 ? mpr.getOutstandingAmount() : null);

                    } else {
                        outstandingAmountText.setText("N/A");
                        IpayError error = g.fromJson(tempResponse.getResponseObject().toString(), IpayError.class);

                        // Error code "504" opens the connection dialog with request code 1012; any
                        // other error shows its message, or the generic server error when the
                        // message is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() : activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));

                    }
                } else {
                    // Non-200 codes show only the generic server error and leave the outstanding
                    // text unchanged.
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    private void fetchYouCabOutstanding() {
        // Same flow as fetchOutstanding, but posts only the field text as driver id to the driver
        // outstanding URL and reads a balance instead of an amount.
        String sessionId = app.getSettings().getDriverOutstandingUrl();
        String deviceId = AccountHelper.getSettingValue(activity);
        YouCabDriverOutstandingRequest request = new YouCabDriverOutstandingRequest();
        request.setDriverId(activity.getEditTextValue(accountNoField));


        activity.showProgress(true);
        app.getApiClient(activity).post(request, sessionId, deviceId, new app.network.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                activity.showProgress(false);
                if (code == 200) {
                    Gson g = new Gson();
                    IpayResponseObject tempResponse = g.fromJson(response, IpayResponseObject.class);

                    outstandingLayout.setVisibility(View.VISIBLE);
                    if (ResponseCode.success.matches(tempResponse.getResponseCode())) {

                        YouCabDriverOutstandingResponse mpr = g.fromJson(tempResponse.getResponseObject().toString(), YouCabDriverOutstandingResponse.class);

                        // A positive balance is shown as 0.00. Zero or a negative balance is shown
                        // as-is. A null balance is shown as "N/A".
                        if (mpr.getBalance() != null && Double.parseDouble(mpr.getBalance())>0){
                            outstandingAmountText.setText(String.format("%s %s", activity.getString(R.string.rs), "0.00"));
                        } else if (mpr.getBalance() == null) {
                            outstandingAmountText.setText("N/A");
                        } else{
                            outstandingAmountText.setText(String.format("%s %s", activity.getString(R.string.rs), MoneyFormat.formatAmount(String.valueOf(Double.parseDouble(mpr.getBalance())))));
                        }

                        if (outstandingListener != null){
                            // The listener gets the balance only when it is negative, for example
                            // "-250" is passed on and shown after reformatting as -250.0, while
                            // "100" shows 0.00 and sends null.
                            outstandingListener.onAmountChanged(
                                    mpr.getBalance() != null &&
                                            Double.parseDouble(mpr.getBalance())<0 ? mpr.getBalance() : null);
                        }

                    } else {
                        // Error handling matches fetchOutstanding.
                        outstandingAmountText.setText("N/A");
                        IpayError error = g.fromJson(tempResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else
                            activity.showMessage(activity.getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() : activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));

                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }


    /* METHODS */
    public void lockAccountNo() {
        // Disables input and greys the text; nothing in this class re-enables the field.
        accountNoField.setEnabled(false);
        accountNoField.setTextColor(activity.getResources().getColor(R.color.tab_header_dark_grey));
    }

    /**
     * Opens the favourite screen in edit mode with request code 1026. The "utility_merchant_id"
     * extra carries the int merchant id.
     */
    public void openFavourite(String groupName, String categoryName, String imageUrl) {

        Intent intent = new Intent(activity, ActFavourite.class);
        intent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
        intent.putExtra("isFavourite", true);
        // The field's current text is sent, so edits made before opening the favourite screen
        // carry over.
        intent.putExtra("util_ac_no", this.accountNoField.getText().toString());
        intent.putExtra("name", categoryName);
        intent.putExtra("logo", imageUrl);
        // favId is 0 unless a favourite was loaded from the bundle or added in saveFavourite.
        intent.putExtra("favId", favouriteId);
        intent.putExtra("favNickName", groupName);
        intent.putExtra("utility_merchant_id", utilityMerchantId);
        intent.putExtra("isEdit", true);
        activity.startActivityForResult(intent, 1026);
    }

    /**
     * Returns true when there is an error, not when the number is valid; an empty field, or
     * trimmed text that fails the regex, sets a field error and takes focus, and " 123 " is tested
     * as "123".
     */
    public boolean validateAccountNo() {
        boolean hasError = true;
        if (TextUtils.isEmpty(this.accountNoField.getText())) {
            this.accountNoField.setError(activity.getString(R.string.account_no_required));
            this.accountNoField.requestFocus();
        } else if (this.regex != null && !this.accountNoField.getText().toString().trim().matches(this.regex)) {
            this.accountNoField.setError(activity.getString(R.string.please_enter_valid_utility_acc_no));
            this.accountNoField.requestFocus();
        } else {
            hasError = false;
        }
        return hasError;
    }

    public void saveFavourite(boolean isNew, String favouriteName, boolean isRepeat, int favouriteGroupId) {
        // Here the regex is applied to the untrimmed text, and an empty field passes when no regex
        // is set.
        if (this.regex == null || this.accountNoField.getText().toString().matches(this.regex)) {
            UtilityFavRequest request = new UtilityFavRequest();
            request.setNickname(favouriteName);
            request.setUtilityCustAccountNo(this.accountNoField.getText().toString());
            request.setUtilityMerchantId(this.utilityMerchantId);
            // A group id of 0 means no group is sent.
            if (favouriteGroupId != 0)
                request.setFavouriteGroupId(favouriteGroupId);

            if (isNew) {
                new FavouriteApi().addFavourite(activity, PayeeTypes.Utility_merchant, request, new FavouriteCallback() {
                    @Override
                    public void onResult(IpayResponseObject response) {

                        if (ResponseCode.success.matches(response.getResponseCode())) {
                            Gson gson = new Gson();
                            UitilityMerchantFavResponse r = gson.fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                            // Storing the new id lets openFavourite and later updates refer to the
                            // created favourite; a failed add leaves the id unchanged.
                            favouriteId = r.getFavouriteId();
                        }
                    }
                });
            } else {
                // Updates use the stored favouriteId and pass isRepeat through; the callback
                // result changes no state here.
                new FavouriteApi().updateFavourite(activity, PayeeTypes.Utility_merchant, favouriteId, request, isRepeat, new FavouriteCallback() {
                    @Override
                    public void onResult(IpayResponseObject response) {

                        if (ResponseCode.success.matches(response.getResponseCode())) {
                            Gson gson = new Gson();
                            UitilityMerchantFavResponse r = gson.fromJson(response.getResponseObject(), UitilityMerchantFavResponse.class);
                        }

                    }
                });
            }
        } else {
            this.accountNoField.requestFocus();
            this.accountNoField.setError(activity.getString(R.string.please_enter_valid_utility_acc_no));
        }
    }

    public void submitUtilityPayment(PaymentCommonRequest paymentRequest) {
        UtilityPaymentRequest request = new UtilityPaymentRequest(paymentRequest);
        request.setUtilityMerchantId(this.utilityMerchantId);
        request.setUtilityCustAccountNo(this.accountNoField.getText().toString());
        // Any execution id of 0 or below is sent as 0.
        if (billNotificationExecutionId > 0)
            request.setBillNotificationExecutionId(billNotificationExecutionId);
        else
            request.setBillNotificationExecutionId(0);
        // The favourite flag comes only from the bundle, not from saveFavourite; a loaded
        // favourite with id 42 sends "Y" and "42".
        if (this.favourite) {
            request.setIsTxnViaFavouriteId("Y");
            request.setUtilFavId(String.valueOf(this.favouriteId));
        } else
            request.setIsTxnViaFavouriteId("N");
        callback.submitPayment(request);
    }

    /**
     * Set once in the constructor and never replaced.
     */
    public ContactPickerListener contactListener;


    /**
     * Null unless the bundle carried "schedule" without a true "isFavourite".
     */
    public SchedulePaymentNotification getSchedule() {
        return schedule;
    }

    /**
     * Setting text does not move focus, so it does not trigger the outstanding lookup attached to
     * focus loss.
     */
    public void setAccountNo(String accountNo){
        accountNoField.setText(accountNo);
    }
}
