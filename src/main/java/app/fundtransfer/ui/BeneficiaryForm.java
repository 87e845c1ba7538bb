package app.fundtransfer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.Bank;
import com.dorbetor.mobile.models.favourite.FundTransferFavRequest;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.merchant.PaymentCommonRequest;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.payment.TransLimitFundTranfer;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.share.ActSelectContact;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import account.AccountHelper;
import api.ResponseCode;
import app.contacts.ui.ContactPickerListener;
import app.network.ResponseListener;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import listeners.AmountListener;
import listeners.FundTransferPayerListener;

/**
 * Form for a fund transfer beneficiary: either a bank account (bank, account number, name) or,
 * where the screen has a "send to" section, a mobile number. It validates the entry, hands the
 * transfer to the payment screen and saves the bank beneficiary as a favourite.
 */
public class BeneficiaryForm {

    /** The beneficiary is given by a mobile number instead of a bank account. */
    public boolean mobileMode;
    /** The mobile number belongs to an app customer, paid by payeeUpid. */
    public boolean ipayCustomer;
    public String payeeUpid;
    public String payeeName = "Send to";

    public Spinner bankSpinner;
    public EditText accountNoInput;
    public EditText nameInput;
    public EditText mobileInput;
    public CheckBox smsCheckBox;
    public EditText smsInput;

    /** Takes a picked contact: "ft_sms_receiver" fills the SMS number, anything else the mobile number. */
    public ContactPickerListener contactPickerListener;

    private final ActCommon activity;
    private final FundTransferPayerListener payerListener;
    private final AmountListener amountListener;
    private final SimpleCallback callback;
    private final List<Bank> banks = new ArrayList<>();
    private int favouriteId;
    private int pendingBankId;
    private SchedulePaymentNotification schedule;

    public BeneficiaryForm(ActCommon activity, Context context, LinearLayout sendToLayout, ViewGroup container, Bundle data,
                           FundTransferPayerListener payerListener, AmountListener amountListener, String sourceOfFund,
                           SimpleCallback callback) {
        this.activity = activity;
        this.payerListener = payerListener;
        this.amountListener = amountListener;
        this.callback = callback;

        container.setVisibility(View.VISIBLE);
        bankSpinner = container.findViewById(R.id.spBank);
        accountNoInput = container.findViewById(R.id.etAccountNo);
        nameInput = container.findViewById(R.id.etBeneficiaryName);
        smsCheckBox = container.findViewById(R.id.cbSendSms);
        smsInput = container.findViewById(R.id.etSmsMobileNo);
        mobileInput = sendToLayout != null ? (EditText) sendToLayout.findViewById(R.id.etMobileNo) : null;

        contactPickerListener = new ContactPickerListener() {
            @Override
            public void onContactAction(ContactNumber number, String action) {
                if ("ft_sms_receiver".equals(action)) {
                    if (smsInput != null) smsInput.setText(number.getContactNumber());
                } else if (mobileInput != null) {
                    mobileInput.setText(number.getContactNumber());
                }
            }
        };

        if (smsCheckBox != null && smsInput != null) {
            smsInput.setVisibility(smsCheckBox.isChecked() ? View.VISIBLE : View.GONE);
            smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    smsInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
        }
        View pickContact = container.findViewById(R.id.btnPickContact);
        if (pickContact != null) {
            pickContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BeneficiaryForm.this.activity, ActSelectContact.class);
                    intent.putExtra("feature", "ft_sms_receiver");
                    // 1055 is the request code the host screens read the picked contact under.
                    BeneficiaryForm.this.activity.startActivityForResult(intent, 1055);
                }
            });
        }
        if (mobileInput != null) {
            mobileInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    mobileMode = s.toString().trim().length() > 0;
                    ipayCustomer = false;
                    payeeUpid = null;
                }
            });
        }

        if (data != null) {
            favouriteId = data.getInt("favId", data.getInt("favourite_id", 0));
            if (data.containsKey("schedule") && data.getSerializable("schedule") instanceof SchedulePaymentNotification) {
                schedule = (SchedulePaymentNotification) data.getSerializable("schedule");
            }
            if (data.getString("payee_upid") != null) {
                payeeUpid = data.getString("payee_upid");
                ipayCustomer = true;
                mobileMode = true;
            }
        }
        loadBanks();
        if (sourceOfFund != null) {
            loadTransactionLimit(sourceOfFund);
        }
    }

    /** Fills the bank list from the server; a pending setBeneficiary bank is selected once loaded. */
    private void loadBanks() {
        if (bankSpinner == null) {
            return;
        }
        activity.app.getApiClient(activity).get(null, activity.app.getSettings().getBanksUrl(), AccountHelper.getSettingValue(activity), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                if (status != 200) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JsonElement root = JsonParser.parseString(response);
                    JsonElement list = root.isJsonObject() && root.getAsJsonObject().has("responseObject")
                            ? root.getAsJsonObject().get("responseObject") : root;
                    if (list.isJsonPrimitive()) {
                        list = JsonParser.parseString(list.getAsString());
                    }
                    banks.clear();
                    List<String> names = new ArrayList<>();
                    for (JsonElement e : (JsonArray) list) {
                        Bank bank = gson.fromJson(e, Bank.class);
                        banks.add(bank);
                        names.add(bank.getName());
                    }
                    bankSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
                    if (pendingBankId != 0) {
                        selectBank(pendingBankId);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void selectBank(int bankId) {
        for (int i = 0; i < banks.size(); i++) {
            if (banks.get(i).getId() == bankId) {
                bankSpinner.setSelection(i);
                return;
            }
        }
    }

    /** Asks the transfer limits for the source of funds; the answer goes to the payment screen. */
    public void loadTransactionLimit(String sourceOfFund) {
        if (payerListener == null) {
            return;
        }
        String url = activity.app.getSettings().getTransactionLimitUrl() + activity.app.getSettings().getCustomerId()
                + activity.app.getSettings().getTransactionLimitPath() + "?sourceOfFund=" + sourceOfFund + "&type=FUND_TRANSFER";
        activity.app.getApiClient(activity).get(null, url, AccountHelper.getSettingValue(activity), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                if (status != 200) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    IpayResponseObject object = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(object.getResponseCode())) {
                        payerListener.onFundTransferLimit(gson.fromJson(object.getResponseObject(), TransLimitFundTranfer.class));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** True when an entry is missing or wrong; the first bad field gets an error and the focus. */
    public boolean validateInput() {
        if (mobileMode) {
            if (mobileInput == null || mobileInput.getText().toString().trim().isEmpty()) {
                return fail(mobileInput, "Enter a mobile number");
            }
            return false;
        }
        if (bankSpinner == null || bankSpinner.getSelectedItemPosition() < 0 || banks.isEmpty()) {
            return fail(accountNoInput, "Select a bank");
        }
        if (accountNoInput == null || accountNoInput.getText().toString().trim().isEmpty()) {
            return fail(accountNoInput, "Enter the account number");
        }
        if (nameInput != null && nameInput.getText().toString().trim().isEmpty()) {
            return fail(nameInput, "Enter the beneficiary name");
        }
        if (smsCheckBox != null && smsCheckBox.isChecked() && smsInput != null
                && !validation.Validator.isValidMobile(smsInput.getText().toString())) {
            return fail(smsInput, "Enter a valid mobile number");
        }
        return false;
    }

    private boolean fail(EditText field, String message) {
        if (field != null) {
            field.setError(message);
            field.requestFocus();
        }
        return true;
    }

    /** The schedule the transfer was opened with, or an empty one. */
    public SchedulePaymentNotification getScheduleNotification() {
        return schedule != null ? schedule : new SchedulePaymentNotification();
    }

    /** Adds the beneficiary to the common payment request and hands it to the payment screen. */
    public void submitTransfer(PaymentCommonRequest request) {
        Gson gson = new Gson();
        JsonObject body = gson.toJsonTree(request).getAsJsonObject();
        if (mobileMode && ipayCustomer) {
            body.addProperty("payee", payeeUpid);
        } else if (mobileMode) {
            body.addProperty("beneficiaryMobileNo", mobileInput.getText().toString().trim());
        } else {
            body.addProperty("beneficiaryName", nameInput != null ? nameInput.getText().toString().trim() : "");
            body.addProperty("payeeAccountNo", getAccountNo());
            body.addProperty("payeeBankId", Integer.parseInt(bankId()));
            body.addProperty("isBeneficiaryAccNo", "Y");
        }
        if (smsCheckBox != null && smsCheckBox.isChecked() && smsInput != null) {
            body.addProperty("beneficiaryMobileNo", smsInput.getText().toString().trim());
        }
        payerListener.submitPayment(body);
    }

    /** Fills the bank beneficiary (from a favourite or history); the bank is chosen once banks load. */
    public void setBeneficiary(String name, String accountNo, int bankId) {
        if (nameInput != null) nameInput.setText(name);
        if (accountNoInput != null) accountNoInput.setText(accountNo);
        pendingBankId = bankId;
        if (!banks.isEmpty()) {
            selectBank(bankId);
        }
    }

    /** Stops the beneficiary from being changed (a saved favourite or a repeated transfer). */
    public void lockFields() {
        if (bankSpinner != null) bankSpinner.setEnabled(false);
        if (accountNoInput != null) accountNoInput.setEnabled(false);
        if (nameInput != null) nameInput.setEnabled(false);
    }

    /** The selected bank's id as text, "0" when none. */
    public String bankId() {
        if (bankSpinner == null || banks.isEmpty() || bankSpinner.getSelectedItemPosition() < 0) {
            return String.valueOf(pendingBankId);
        }
        return String.valueOf(banks.get(bankSpinner.getSelectedItemPosition()).getId());
    }

    public String getAccountNo() {
        return accountNoInput != null ? accountNoInput.getText().toString().trim() : "";
    }

    /** Saves a new favourite under the nickname (nothing when the entry is invalid). */
    public void saveFavourite(String nickname) {
        submitFavourite(true, nickname, "", false, 0);
    }

    /**
     * Adds (isNew) or updates the bank beneficiary as a favourite. A group id of 0 means no group.
     * The host's callback runs once the server accepts it.
     */
    public void submitFavourite(boolean isNew, String nickname, String photo, boolean isRepeat, int groupId) {
        if (validateInput()) {
            return;
        }
        FundTransferFavRequest request = new FundTransferFavRequest();
        request.setNickname(nickname);
        request.setBeneficiaryName(nameInput != null ? nameInput.getText().toString().trim() : "");
        request.setBeneficiaryAccountNo(getAccountNo());
        request.setBeneficiaryBankId(bankId());
        request.setLogo(photo);
        if (groupId != 0) {
            request.setFavouriteGroupId(groupId);
        }
        FavouriteCallback result = new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                if (ResponseCode.success.matches(response.getResponseCode())) {
                    FundTransferFavResponse saved = new Gson().fromJson(response.getResponseObject(), FundTransferFavResponse.class);
                    if (saved != null && saved.getFavouriteId() != 0) {
                        favouriteId = saved.getFavouriteId();
                    }
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }
        };
        if (isNew) {
            new FavouriteApi().addFavourite(activity, PayeeTypes.Fund_transfer, request, result);
        } else {
            new FavouriteApi().updateFavourite(activity, PayeeTypes.Fund_transfer, favouriteId, request, isRepeat, result);
        }
    }
}
