/*
 * Drives a fund transfer form that pays either a mobile number or a bank account, and also saves
 * bank beneficiaries as favourites. The constructor inflates the form into the host's container,
 * optionally adds a send-to bar, and prefills fields from the Bundle (favourite, schedule,
 * repeated account or picked contact, checked in that order). It then starts loading the bank
 * list. A mobile number is looked up once it reaches ten characters, which sets ipayCustomer and
 * payeeUpid; these decide the limit type and the kind of request built later. The host calls
 * validateInput, then loadTransactionLimit and submitTransfer, and gets the requests back through
 * FundTransferPayerListener.
 */
package app.fundtransfer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.Bank;
import com.dorbetor.mobile.models.favourite.FundTransferFavRequest;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.merchant.FundTransferPaymentRequest;
import com.dorbetor.mobile.models.merchant.NormalPaymentRequest;
import com.dorbetor.mobile.models.merchant.PaymentCommonRequest;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.payment.TransLimitFundTranfer;
import com.dorbetor.mobile.models.sendAnyone.SendAnyoneRequest;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.share.ActSelectContact;

import java.util.ArrayList;

import account.AccountHelper;
import api.ResponseCode;
import app.contacts.ui.ContactPickerListener;
import app.network.ResponseListener;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import listeners.FundTransferPayerListener;

/**
 * The fund transfer part of a payment or favourite screen: sends either to a mobile number (an app
 * customer is paid through his UPID, anyone else through send-anyone) or to a bank account (bank,
 * account number and beneficiary name, optionally told by SMS). The host lays out an empty
 * container (and, for new transfers, a send-to bar choosing the mode); the form fills them.
 * Validation follows the forms beside it: validateInput() is true when a field needs the user.
 */
public class BeneficiaryForm {

    /**
     * Request code of the contact picker started on resultHost; that activity's onActivityResult
     * gets the result under this code.
     */
    private static final int CONTACT_REQUEST = 1055;

    private final ActCommon activity;
    private final Activity resultHost;
    private final FundTransferPayerListener payerListener;
    /**
     * Told only when the user switches mode through setMobileMode; the mode chosen in the
     * constructor or by setBeneficiary does not call it.
     */
    private final SimpleCallback modeListener;
    private String sourceOfFund;

    /** True while sending to a mobile number, false for a bank account. */
    public boolean mobileMode;
    /** The mobile number belongs to an app customer (paid by UPID). */
    public boolean ipayCustomer;
    /**
     * The payee's UPID; set only together with ipayCustomer, and cleared with it whenever the
     * mobile number is edited.
     */
    public String payeeUpid;
    /** The payee's name as shown; "Send to" until a customer is found. */
    public String payeeName;

    public EditText mobileInput;
    public Spinner bankSpinner;
    public EditText accountNoInput;
    public EditText accountNameInput;
    public CheckBox smsCheckBox;
    public EditText smsInput;
    private final TextView payeeNameText;
    private final LinearLayout mobileSection;
    private final LinearLayout bankSection;
    private TextView sendToMobile;
    private TextView sendToBank;

    /** Takes the contact picked for this form: "send_anyone" fills the payee, "ft_sms_receiver" the SMS number. */
    public ContactPickerListener contactPickerListener;

    /**
     * Banks in the order loaded; spinner position i + 1 shows banks.get(i).
     */
    private final ArrayList<Bank> banks = new ArrayList<>();
    /**
     * A bank id waiting for the bank list, -1 for none; selectBank keeps it until a loaded bank
     * matches, then resets it to -1.
     */
    private int pendingBankId = -1;
    private boolean favourite;
    /**
     * Favourite id, 0 while nothing is saved; submitFavourite adds when it is 0 and updates
     * otherwise.
     */
    private int favId;
    /**
     * While favourite is set, submitTransfer pays through this id instead of the typed account
     * number.
     */
    private String beneficiaryId;
    private SchedulePaymentNotification scheduleNotification;

    public BeneficiaryForm(final ActCommon activity, Context context, LinearLayout sendToLayout, RelativeLayout container, Bundle data,
                           FundTransferPayerListener payerListener, Activity resultHost, String sourceOfFund, SimpleCallback modeListener) {
        this.activity = activity;
        this.resultHost = resultHost;
        this.payerListener = payerListener;
        this.sourceOfFund = sourceOfFund;
        this.modeListener = modeListener;
        // The "send to" text doubles as the marker for an unknown payee name: submitTransfer sends
        // an empty name while payeeName still equals it.
        this.payeeName = activity.getString(R.string.send_to);
        if (data == null) {
            // An empty Bundle lets the prefill checks below run without null checks.
            data = new Bundle();
        }

        View form = LayoutInflater.from(context).inflate(R.layout.fund_transfer_form, container, false);
        // Clears the container first, so building a second form on the same host does not stack
        // two forms.
        container.removeAllViews();
        container.addView(form);
        container.setVisibility(View.VISIBLE);
        mobileSection = form.findViewById(R.id.lytFtMobile);
        bankSection = form.findViewById(R.id.lytFtBank);
        mobileInput = form.findViewById(R.id.etFtMobileNo);
        payeeNameText = form.findViewById(R.id.tvFtPayeeName);
        bankSpinner = form.findViewById(R.id.spFtBank);
        accountNoInput = form.findViewById(R.id.etFtAccountNo);
        accountNameInput = form.findViewById(R.id.etFtBeneficiaryName);
        smsCheckBox = form.findViewById(R.id.cbFtSms);
        smsInput = form.findViewById(R.id.etFtSmsMobile);
        final ImageView smsPickContact = form.findViewById(R.id.ivFtSmsPickContact);

        form.findViewById(R.id.ivFtPickContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact("send_anyone");
            }
        });
        smsPickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact("ft_sms_receiver");
            }
        });
        // Registered before the prefill below, so the setChecked(true) for a favourite with an SMS
        // number also shows the SMS field and its picker.
        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                smsPickContact.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Registered before the prefill, so the setText in setContact also runs this watcher.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A changed number is looked up again before it can be paid as a customer.
                ipayCustomer = false;
                payeeUpid = null;
                payeeName = activity.getString(R.string.send_to);
                payeeNameText.setText("");
                String number = s.toString().trim();
                // Only a trimmed number of exactly ten characters is looked up, e.g. "0123456789";
                // nine or eleven characters leave the payee unknown.
                if (number.length() == 10) {
                    lookUpPayee(number);
                }
            }
        });

        contactPickerListener = new ContactPickerListener() {
            @Override
            public void onContactAction(ContactNumber number, String action) {
                // Any action other than "ft_sms_receiver" is treated as choosing the payee.
                if ("ft_sms_receiver".equals(action)) {
                    smsInput.setText(number.getContactNumber());
                } else {
                    setContact(number);
                }
            }
        };

        // Saved beneficiaries, repeated transfers and schedules go to a bank account; a new
        // transfer starts on the mobile number when the host offers the choice.
        if (data.containsKey("isFavourite") && data.getBoolean("isFavourite")) {
            favourite = true;
            favId = data.getInt("favId", 0);
            beneficiaryId = data.getString("benefId");
            pendingBankId = data.getInt("benefBankId", -1);
            accountNoInput.setText(data.getString("benefAccountNo"));
            accountNameInput.setText(data.getString("name"));
            if (data.getString("benefMobile") != null && !data.getString("benefMobile").isEmpty()) {
                smsCheckBox.setChecked(true);
                smsInput.setText(data.getString("benefMobile"));
            }
        } else if (data.containsKey("schedule")) {
            // Kept for getScheduleNotification; the value under "schedule" must be a
            // SchedulePaymentNotification, or this cast throws.
            scheduleNotification = (SchedulePaymentNotification) data.getSerializable("schedule");
            accountNoInput.setText(scheduleNotification.getPayeeBankAccNo());
            accountNameInput.setText(scheduleNotification.getBeneficiaryName());
        } else if (data.containsKey("benefAccountNo")) {
            accountNoInput.setText(data.getString("benefAccountNo"));
            accountNameInput.setText(data.getString("name"));
            if (data.getString("payee_bank_id") != null) {
                try {
                    // The bank id arrives as text here: "12" selects bank 12 once the list loads,
                    // while "abc" leaves no bank pending.
                    pendingBankId = Integer.parseInt(data.getString("payee_bank_id"));
                } catch (NumberFormatException e) {
                    pendingBankId = -1;
                }
            }
        } else if (data.containsKey("selectedNumber")) {
            setContact((ContactNumber) data.getSerializable("selectedNumber"));
        }

        // Example: a host with no send-to bar, or any favourite, schedule or account prefill,
        // starts on the bank form; a new transfer with the bar starts on the mobile number.
        boolean bankOnly = sendToLayout == null || favourite || scheduleNotification != null || data.containsKey("benefAccountNo");
        if (sendToLayout != null) {
            View bar = LayoutInflater.from(context).inflate(R.layout.fund_transfer_send_to, sendToLayout, false);
            sendToLayout.removeAllViews();
            sendToLayout.addView(bar);
            sendToLayout.setVisibility(View.VISIBLE);
            sendToMobile = bar.findViewById(R.id.tvFtSendToMobile);
            sendToBank = bar.findViewById(R.id.tvFtSendToBank);
            sendToMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMobileMode(true);
                }
            });
            sendToBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMobileMode(false);
                }
            });
        }
        // showMode rather than setMobileMode, so the host's modeListener is not called while the
        // form is being built.
        showMode(!bankOnly);
        // Loaded after the prefill, so a pendingBankId set above is selected when the list
        // arrives.
        loadBanks();
    }

    /** Switches between paying a mobile number and a bank account; the host reloads what depends on it. */
    public void setMobileMode(boolean mobile) {
        // Tapping the mode already shown does nothing, so the host reloads only on a real switch.
        if (mobile == mobileMode) {
            return;
        }
        showMode(mobile);
        if (modeListener != null) {
            modeListener.onAction();
        }
    }

    private void showMode(boolean mobile) {
        mobileMode = mobile;
        mobileSection.setVisibility(mobile ? View.VISIBLE : View.GONE);
        bankSection.setVisibility(mobile ? View.GONE : View.VISIBLE);
        if (sendToMobile != null) {
            sendToMobile.setSelected(mobile);
            sendToBank.setSelected(!mobile);
        }
    }

    private void pickContact(String feature) {
        Intent intent = new Intent(activity, ActSelectContact.class);
        // The extra's name carries the feature; these are the same strings contactPickerListener
        // tells apart.
        intent.putExtra(feature, "Y");
        resultHost.startActivityForResult(intent, CONTACT_REQUEST);
    }

    /** A contact chosen as the payee: an app customer (status and swipe-and-pay) is paid by UPID. */
    private void setContact(ContactNumber number) {
        if (number == null) {
            return;
        }
        // setText runs the text watcher first, which clears the payee and may start a lookup; the
        // payee fields are set only after it, so the watcher does not wipe them.
        mobileInput.setText(number.getContactNumber());
        String name = number.getName() != null && number.getName().trim().length() != 0 ? number.getName() : activity.getString(R.string.send_to);
        // Paid by UPID only when status and swipeAndPay are both true and upid is not null;
        // otherwise the number goes through send-anyone.
        ipayCustomer = number.status && number.swipeAndPay && number.upid != null;
        payeeUpid = ipayCustomer ? number.upid : null;
        payeeName = name;
        payeeNameText.setText(ipayCustomer ? name + " - " + activity.getString(R.string.ipay_customer) : name);
    }

    /** Asks the backend whose number it is; an answer with a UPID makes the payee an app customer. */
    private void lookUpPayee(final String number) {
        activity.app.getApiClient(activity).get(null, activity.app.getSettings().getPayeeNameUrl(number),
                AccountHelper.getSettingValue(activity), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                // An answer for a number no longer in the field is dropped, so typing a new number
                // while the first lookup runs leaves the old answer unused.
                if (status != 200 || response == null || !number.equals(mobileInput.getText().toString().trim())) {
                    return;
                }
                try {
                    IpayResponseObject object = new Gson().fromJson(response, IpayResponseObject.class);
                    if (!ResponseCode.success.matches(object.getResponseCode())) {
                        return;
                    }
                    JsonObject payee = object.getResponseObject();
                    // Without a UPID the payee stays a non-customer, as the watcher left it,
                    // though a name may still be shown.
                    if (payee.has("upid") && !payee.get("upid").isJsonNull()) {
                        ipayCustomer = true;
                        payeeUpid = payee.get("upid").getAsString();
                    }
                    if (payee.has("name") && !payee.get("name").isJsonNull()) {
                        payeeName = payee.get("name").getAsString();
                        payeeNameText.setText(ipayCustomer ? payeeName + " - " + activity.getString(R.string.ipay_customer) : payeeName);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadBanks() {
        activity.app.getApiClient(activity).get(null, activity.app.getSettings().getBanksUrl(), AccountHelper.getSettingValue(activity), new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                if (status != 200 || response == null) {
                    return;
                }
                try {
                    IpayResponseArray list = new Gson().fromJson(response, IpayResponseArray.class);
                    ArrayList<String> names = new ArrayList<>();
                    // Position 0 holds the placeholder, so bank i sits at spinner position i + 1;
                    // selectBank and selectedBank both rely on this offset.
                    names.add(activity.getString(R.string.ft_select_bank));
                    banks.clear();
                    for (int i = 0; i < list.getResponseObject().size(); i++) {
                        Bank bank = new Gson().fromJson(list.getResponseObject().get(i), Bank.class);
                        banks.add(bank);
                        names.add(bank.getName());
                    }
                    bankSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
                    // Applies a bank id prefilled or set before the list arrived.
                    if (pendingBankId != -1) {
                        selectBank(pendingBankId);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: with banks [id 7, id 3], selectBank(3) selects position 2. Before the list loads,
     * or for an id not in it, the id is kept pending for the next load.
     */
    private void selectBank(int bankId) {
        for (int i = 0; i < banks.size(); i++) {
            if (banks.get(i).getId() == bankId) {
                bankSpinner.setSelection(i + 1);
                pendingBankId = -1;
                return;
            }
        }
        pendingBankId = bankId;
    }

    private Bank selectedBank() {
        int position = bankSpinner.getSelectedItemPosition();
        // Position 0 (the placeholder) and any position past the list give null; position 2 gives
        // banks.get(1).
        return position > 0 && position <= banks.size() ? banks.get(position - 1) : null;
    }

    /** The chosen bank's id as text, or "" with none chosen. */
    public String bankId() {
        Bank bank = selectedBank();
        return bank != null ? String.valueOf(bank.getId()) : "";
    }

    public String getAccountNo() {
        return accountNoInput.getText().toString().trim();
    }

    /** True when a field still needs the user (its error is shown); false when the form can be sent. */
    public boolean validateInput() {
        // In mobile mode only the number's length is checked; the bank fields are not looked at.
        if (mobileMode) {
            String number = mobileInput.getText().toString().trim();
            if (number.length() != 10) {
                mobileInput.setError(activity.getString(R.string.invalid_mobile_number));
                mobileInput.requestFocus();
                return true;
            }
            return false;
        }
        if (selectedBank() == null) {
            activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.ft_select_bank),
                    app.ui.alert.MessageType.ERROR, activity.getString(R.string.close));
            return true;
        }
        if (getAccountNo().isEmpty()) {
            accountNoInput.setError(activity.getString(R.string.ft_enter_account_number));
            accountNoInput.requestFocus();
            return true;
        }
        if (accountNameInput.getText().toString().trim().isEmpty()) {
            accountNameInput.setError(activity.getString(R.string.ft_enter_beneficiary_name));
            accountNameInput.requestFocus();
            return true;
        }
        // The SMS number is checked only while the box is ticked, again for exactly ten
        // characters.
        if (smsCheckBox.isChecked() && smsInput.getText().toString().trim().length() != 10) {
            smsInput.setError(activity.getString(R.string.invalid_mobile_number));
            smsInput.requestFocus();
            return true;
        }
        return false;
    }

    /** Asks the host for the limits of this transfer (by bank for accounts, as a send for numbers). */
    public void loadTransactionLimit(String sourceOfFund) {
        this.sourceOfFund = sourceOfFund;
        TransLimitFundTranfer limitRequest = new TransLimitFundTranfer();
        limitRequest.setPlatform("Android");
        limitRequest.setSourceOfFund(sourceOfFund);
        limitRequest.setDeviceId(activity.app.getSettings().getDeviceId());
        // A customer found by lookup or contact is limited as "CUSTOMER_MERCHANT" and other
        // numbers as "SEND_ANYONE"; bank accounts use "FUND_TRANSFER" with the chosen bank id, or
        // "" when none is chosen.
        if (mobileMode) {
            limitRequest.setTransactionType(ipayCustomer ? "CUSTOMER_MERCHANT" : "SEND_ANYONE");
        } else {
            limitRequest.setTransactionType("FUND_TRANSFER");
            limitRequest.setPayeeBankId(bankId());
        }
        // The host receives the request and fetches the limits itself.
        payerListener.onFundTransferLimit(limitRequest);
    }

    /** The schedule this transfer was opened from, or null. */
    public SchedulePaymentNotification getScheduleNotification() {
        return scheduleNotification;
    }

    /** Builds the transfer from the host's common payment fields and hands it back to be paid. */
    public void submitTransfer(PaymentCommonRequest paymentRequest) {
        if (mobileMode) {
            // Makes the same choice as the limit: a customer is paid by UPID through a
            // NormalPaymentRequest, and anyone else through a SendAnyoneRequest copied field by
            // field from the common request.
            if (ipayCustomer) {
                NormalPaymentRequest request = new NormalPaymentRequest(paymentRequest);
                request.setPayee(payeeUpid);
                payerListener.submitPayment(request);
            } else {
                SendAnyoneRequest request = new SendAnyoneRequest();
                request.setPlatform(paymentRequest.getPlatform());
                request.setPayer(paymentRequest.getPayer());
                request.setRemark(paymentRequest.getRemark());
                request.setLatitude(paymentRequest.getLatitude());
                request.setLongitude(paymentRequest.getLongitude());
                request.setAmount(paymentRequest.getAmount());
                request.setSourceOfFund(paymentRequest.getSourceOfFund());
                request.setIsRepeatPaymentEnabled(paymentRequest.getIsRepeatPaymentEnabled());
                request.setMobileNo(mobileInput.getText().toString().trim());
                // The unknown-payee marker becomes an empty name.
                request.setPayeeName(activity.getString(R.string.send_to).equals(payeeName) ? "" : payeeName);
                payerListener.submitPayment(request);
            }
            return;
        }
        FundTransferPaymentRequest request = new FundTransferPaymentRequest(paymentRequest);
        request.setBeneficiaryName(accountNameInput.getText().toString().trim());
        request.setPayeeAccountNo(getAccountNo());
        Bank bank = selectedBank();
        // Gives 0 when no bank is chosen; validateInput, run by the host first, shows an error in
        // that case.
        request.setPayeeBankId(bank != null ? bank.getId() : 0);
        // Without the tick, neither the SMS flag nor the number is set on the request.
        if (smsCheckBox.isChecked()) {
            request.setIsPayeeNotifiedViaSms("Y");
            request.setBeneficiaryMobileNo(smsInput.getText().toString().trim());
        }
        // A saved beneficiary is paid by its id, anything else by the typed account number.
        if (favourite && beneficiaryId != null) {
            request.setIsBeneficiaryAccNo("N");
            request.setIsTxnViaBeneficiaryId("Y");
            request.setBeneficiaryId(beneficiaryId);
        } else {
            request.setIsBeneficiaryAccNo("Y");
            request.setIsTxnViaBeneficiaryId("N");
        }
        payerListener.submitPayment(request);
    }

    /** Shows a saved beneficiary. */
    public void setBeneficiary(String name, String accountNo, int bankId) {
        // Uses showMode, so switching to the bank form here does not call modeListener; the bank
        // is selected now or once the list arrives.
        showMode(false);
        accountNameInput.setText(name);
        accountNoInput.setText(accountNo);
        selectBank(bankId);
    }

    /** A saved beneficiary's bank, account and name can't be changed on a payment. */
    public void lockFields() {
        bankSpinner.setEnabled(false);
        accountNoInput.setEnabled(false);
        accountNameInput.setEnabled(false);
        // The send-to tabs are disabled too, so the user cannot leave the bank form.
        if (sendToMobile != null) {
            sendToMobile.setEnabled(false);
            sendToBank.setEnabled(false);
        }
    }

    /** Saves the bank beneficiary as a favourite under its current nickname (the favourite already exists). */
    public void saveFavourite(String nickName) {
        // isAdd is false, but while favId is still 0 submitFavourite adds instead of updating.
        submitFavourite(false, nickName, null, false, 0);
    }

    /**
     * Adds (isAdd) or updates the bank beneficiary as a favourite with the nickname, photo and group
     * given; credentialReq is passed to the update as the favourites API asks.
     */
    public void submitFavourite(boolean isAdd, String nickName, String photo, boolean credentialReq, int groupId) {
        // Nothing is sent while a field still needs the user.
        if (validateInput()) {
            return;
        }
        FundTransferFavRequest request = new FundTransferFavRequest();
        request.setNickname(nickName);
        request.setBeneficiaryName(accountNameInput.getText().toString().trim());
        request.setBeneficiaryAccountNo(getAccountNo());
        request.setBeneficiaryBankId(bankId());
        if (smsCheckBox.isChecked()) {
            request.setBeneficiaryMobileNo(smsInput.getText().toString().trim());
        }
        // A null or empty photo, or a groupId of 0, leaves that field off the request.
        if (photo != null && !photo.isEmpty()) {
            request.setLogo(photo);
        }
        if (groupId != 0) {
            request.setFavouriteGroupId(groupId);
        }
        FavouriteCallback callback = new FavouriteCallback() {
            @Override
            public void onResult(IpayResponseObject response) {
                // On success the form remembers the saved favourite: later saves update favId, and
                // later transfers pay through beneficiaryId.
                if (ResponseCode.success.matches(response.getResponseCode())) {
                    FundTransferFavResponse saved = new Gson().fromJson(response.getResponseObject(), FundTransferFavResponse.class);
                    favourite = true;
                    favId = saved.getFavouriteId();
                    beneficiaryId = saved.getBeneficiaryId();
                    activity.showMessage(activity.getString(R.string.success), activity.getString(R.string.success),
                            app.ui.alert.MessageType.SUCCESS, activity.getString(R.string.close));
                } else {
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server),
                            app.ui.alert.MessageType.ERROR, activity.getString(R.string.close));
                }
            }
        };
        // Example: a fresh form has favId 0, so even isAdd false adds; after a successful add
        // favId is set, and the next save updates it.
        if (isAdd || favId == 0) {
            new FavouriteApi().addFavourite(activity, PayeeTypes.Fund_transfer, request, callback);
        } else {
            new FavouriteApi().updateFavourite(activity, PayeeTypes.Fund_transfer, favId, request, credentialReq, callback);
        }
    }
}
