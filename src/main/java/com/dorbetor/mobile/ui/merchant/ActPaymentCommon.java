/*
 * Runs one payment screen for many payee kinds. onCreate reads the "payee_type" extra, sets
 * payeeType and builds the matching form helper, while loadPaymentSources fills an AccountCarousel
 * whose selection sets payerUpid and sourceOfFund and refetches limits. sendPayment, or
 * sendRepayment for history payments, builds a request for the type and passes it to
 * submitPayment, which encrypts it off the UI thread and posts it to a fee lookup. A zero fee
 * leads to requestOtp, a non-zero fee to a confirm dialog first. invokePaymentRequest then posts
 * with an idempotency id, and most failures on the way re-enable payButton.
 */
package com.dorbetor.mobile.ui.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.bank.oyes.AssociatedOyesAccount;
import com.dorbetor.mobile.models.bill_split.BillDetail;
import com.dorbetor.mobile.models.booking.CreateAppointment;
import com.dorbetor.mobile.models.deep_link.PaymentRequestByLink_AdditionalValue;
import com.dorbetor.mobile.models.v2.ekyc.EkycRejectRemarkResponse;
import com.dorbetor.mobile.models.favourite.FundTransferFavResponse;
import com.dorbetor.mobile.models.favourite.MerchantFavRequest;
import com.dorbetor.mobile.models.favourite.MerchantFavResponse;
import com.dorbetor.mobile.models.favourite.UitilityMerchantFavResponse;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreatePaymentRequest;
import com.dorbetor.mobile.models.market.OnlineOrderPaymentRequest;
import com.dorbetor.mobile.models.merchant.FenroTecPaymentRequest;
import com.dorbetor.mobile.models.merchant.CoopBillPaymentRequest;
import com.dorbetor.mobile.models.merchant.FTFavRequest;
import com.dorbetor.mobile.models.merchant.InstrumentPaymentRequest;
import com.dorbetor.mobile.models.merchant.IsFavAndBillRequest;
import com.dorbetor.mobile.models.merchant.IsFavAndBillResponse;
import com.dorbetor.mobile.models.merchant.MerchanFavRequest;
import com.dorbetor.mobile.models.merchant.MerchantBranch;
import com.dorbetor.mobile.models.merchant.MerchantBranchBankAcc;
import com.dorbetor.mobile.models.merchant.NormalPaymentRequest;
import com.dorbetor.mobile.models.merchant.OTPRequest;
import com.dorbetor.mobile.models.merchant.OTPResponse;
import com.dorbetor.mobile.models.merchant.PaymentCommonRequest;
import com.dorbetor.mobile.models.merchant.PaymentSecureRequest;
import com.dorbetor.mobile.models.merchant.RePaymentRequest;
import com.dorbetor.mobile.models.merchant.UtilityFavRequest;
import com.dorbetor.mobile.models.merchant.UtilityProviderResponse;
import com.dorbetor.mobile.models.notification.RequestPayment_FTAdditionalValue;
import com.dorbetor.mobile.models.notification.SchedulePaymentNotification;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.payment.PaymentSummary;
import com.dorbetor.mobile.models.payment.TransLimitCusMerchant;
import com.dorbetor.mobile.models.payment.TransLimitFundTranfer;
import com.dorbetor.mobile.models.payment.TransLimitInstrument;
import com.dorbetor.mobile.models.payment.TransLimitQRMerchant;
import com.dorbetor.mobile.models.payment.TransLimitSendAnyOne;
import com.dorbetor.mobile.models.payment.TransLimitUtility;
import com.dorbetor.mobile.models.payment.TransactionLimits;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.sendAnyone.SendAnyoneRequest;
import com.dorbetor.mobile.models.serverentity.FeesResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.serverentity.PaymentResponse;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.common.ActMainScreen;
import com.dorbetor.mobile.ui.favourite.ActMyFavourites;
import com.dorbetor.mobile.ui.favourite.ActNewFavourite;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.ui.utility.ActBillPresent;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import bank.link.BankAccountApi;
import bank.link.PaymentSourcesCallback;
import account.AccountHelper;
import onboarding.status.RejectRemarkCallback;
import navigation.ActivityRouter;
import favourites.FavouriteApi;
import favourites.FavouriteCallback;
import app.format.MoneyFormat;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ui.swipe.AmountTextWatcher;
import listeners.AmountChangeCallback;
import listeners.AmountListener;
import listeners.FundTransferPayerListener;
import app.network.ResponseListener;
import app.fundtransfer.ui.AccountCarousel;
import app.fundtransfer.ui.AssociatedAccountListener;
import app.fundtransfer.ui.BeneficiaryForm;
import app.fundtransfer.ui.GiftVoucherPanel;
import app.fundtransfer.ui.InsuranceUtilityForm;
import app.fundtransfer.ui.SimpleCallback;
import app.fundtransfer.ui.UtilityBillForm;
import app.fundtransfer.ui.UtilityCardForm;
import app.qr.DeviceRegisterCallback;
import text.JsonSplitter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MissingPermission lint is suppressed for the whole class, and startLocationUpdates catches
 * SecurityException at runtime instead. The three interfaces let the form helpers call back into
 * this activity: setAmount pushes an amount, onFundTransferLimit asks for a limit check, onAction
 * reloads the accounts and submitPayment takes a finished request object.
 */
@SuppressLint("MissingPermission")
public class ActPaymentCommon extends ActCommon implements FundTransferPayerListener, AmountListener, SimpleCallback {

    /**
     * Used only for the debug log in invokePaymentRequest.
     */
    private static final String TAG = ActPaymentCommon.class.getSimpleName();



    /**
     * Holds the encrypted request while the OTP screen is open. onActivityResult reads it back for
     * request code 1037 (verified, so send it) and for result code 1039 (ask for a new OTP). It is
     * null until requestOtp has received an OTP-required answer.
     */
    private PaymentSecureRequest pendingSecureRequest;

    /**
     * Container that the AccountCarousel built in populateAccountList draws the payer accounts
     * into.
     */
    RelativeLayout bankAccountLayout;



    /**
     * Logo URL from the "logo" extra. It stays null when that extra is absent, and it is passed on
     * to bill presentment, new-favourite, favourite-editing and payment-summary screens.
     */
    String logoUrl = null;
    /**
     * An empty string means no bill presentment for this payee. The 1028 result code 1030 opens
     * ActBillPresent only when this is non-empty.
     */
    String billerReference = "";
    String utilityLabelText = "";
    /**
     * Receiving party id. It comes from the "upid" extra, from the branch account lookup, from the
     * gift voucher or from the bill split creator. The merchant-type limit request is skipped
     * while it is null.
     */
    String payeeUpid=null;
    /**
     * Paying account id. The carousel selection or the FD preselection sets it, and sendPayment
     * falls back to the default account upid while it is still null.
     */
    String payerUpid=null;

    /**
     * Set only for customer payments that carry an "additionalValue" extra. sendPayment attaches
     * it under the FUND_REQUEST_BY_CONTACT key.
     */
    RequestPayment_FTAdditionalValue requestPaymentAdditionalValue;
    /**
     * Makes the "no associated accounts" warning appear at most once per activity, even though the
     * payment sources can be reloaded several times.
     */
    boolean noAccountsWarningShown = false;

    /**
     * Kept as a field so that the same object built for the OTP call is handed to the OTP screen
     * as its "otp" extra.
     */
    private OTPRequest otpRequest;
    /**
     * Read from the "appointment" extra. For APPOINTMENT_PAYMENT this object itself is posted as
     * the request body, with only the remark copied from the screen.
     */
    CreateAppointment appointment;
    /**
     * Read from the "split_bill" extra. Its creator supplies payeeUpid and its received owner
     * supplies the transaction reference sent with the payment.
     */
    BillDetail billDetail;


    /**
     * These view references are looked up in onCreate only when the user is logged in and is not
     * the try-me user. Otherwise they stay null, so every later callback that touches them relies
     * on onCreate having passed those checks.
     */
    TextInputEditText amountInput;
    TextInputEditText remarkInput;
    EditText utilityAccountInput;
    TextInputLayout utilityAccountLayout;
    ImageView payToLogo;
    TextView payToName;
    LinearLayout payToLayout;
    Spinner branchSpinner;
    LinearLayout branchLayout;
    LinearLayout customerAccountsLayout;
    LinearLayout utilityLayout;
    LinearLayout billPresentLayout;
    TextView billPresentSeparator;
    RelativeLayout outstandingAmountLayout;
    TextView outstandingAmountText;

    /**
     * Set once in onCreate from the "payee_type" extra, and almost every method branches on it. A
     * Search_merchant extra is mapped to Normal_merchant, so that value is never stored here.
     */
    public PayeeTypes payeeType;
    /**
     * Built into the branch URLs and sent as "merId" to the success popup for merchant payments.
     * It is 0 when the "id" extra is missing.
     */
    int merchantId;


    /**
     * Hidden in the FD path when the preselected account is a draft-type account, whose limits are
     * then not fetched.
     */
    private LinearLayout balanceLayout;
    Button payButton;
    /**
     * These two labels are filled by fetchTransactionLimits, or set to a dashed placeholder when
     * no limits are known.
     */
    TextView availableBalanceText;
    TextView maxPerTransactionText;
    protected LocationManager locationManager;
    /**
     * Stays null until the first location fix arrives. Until then, payment requests go out without
     * latitude and longitude.
     */
    protected Location lastLocation;
    /**
     * Kept so that onDestroy can unregister the same listener that startLocationUpdates
     * registered.
     */
    private LocationListener locationListener;

    /**
     * Request code passed with the fine-location permission request in requestLocationPermission.
     */
    public int permissionRequestCode = 16;

    /**
     * onCreate creates at most one form helper, according to payeeType: utilityHelper for
     * Utility_merchant and Coop_Payment, insuranceHelper for Insurance, creditCardHelper for
     * Credit_card, fundTransferHelper for Fund_transfer and giftHelper for Gift. The others stay
     * null, so each access sits behind the matching payeeType check.
     */
    protected UtilityBillForm utilityHelper;
    protected UtilityCardForm creditCardHelper;
    protected InsuranceUtilityForm insuranceHelper;


    RelativeLayout fundTransferLayout;
    protected BeneficiaryForm fundTransferHelper;
    protected GiftVoucherPanel giftHelper;


    RelativeLayout creditCardLayout;
    RelativeLayout giftLayout;


    /**
     * A value of 0 means no utility merchant is known. The utility-type limit request is skipped
     * while it is 0.
     */
    int utilityMerchantId = 0;

    /**
     * Starts at -1, and onCreate reads it with a default of 0. Both 0 and -1 mean no branch was
     * passed, which makes the screen list all the merchant's branches instead of loading one
     * branch account.
     */
    int branchIdExtra = -1;


    /**
     * Set when the extras contain "fromNfc". The toolbar's left button then goes home instead of
     * back, and the favourite/bill area is hidden.
     */
    boolean fromNfc = false;
    boolean pendingConfirm = false;


    /**
     * Read from the "instrumentRef" extra. The Web and Instrument limit request is skipped while
     * it is null, and the instrument payment request carries it.
     */
    private String instrumentReference;

    /**
     * Read from the "emvref" extra. A non-empty value turns repeat payment off in sendPayment.
     */
    private String emvString;

    /**
     * Shown as the title of the payment summary. onCreate sets it per payee type, but the Gift
     * branch leaves it null.
     */
    private String pageTitle;


    ImageView poweredByImage;
    /**
     * Shown only when the "promptReferenceAccountNo" extra is "Y", which also makes a reference
     * account number mandatory in validateInput.
     */
    TextInputLayout referenceAccountLayout;
    TextInputEditText referenceAccountInput;


    /**
     * Comes from the "favId" extra or from the id returned by addFavourite. updateFavourite uses
     * it to address the stored favourite.
     */
    int favouriteId = 0;
    int favouriteGroupId = 0;
    /**
     * Set by the "history" extra. It switches the flow to sendRepayment, to the repayment fee
     * lookup and to the repayment URL.
     */
    boolean isHistoryPayment = false;
    /**
     * Set by the "schedule" extra for utility, credit card and favourite fund transfer screens.
     * For utilities it stops bill amounts from being pushed into the amount field.
     */
    boolean isSchedulePayment = false;

    /**
     * Nickname of the current favourite. It is null until one is loaded from the extras or saved.
     */
    private String favouriteNickname = null;
    /**
     * Payee name from the "name" extra, set only when the screen was not opened from a favourite.
     */
    private String payeeName = null;
    /**
     * True when the screen was opened from a saved favourite. The nickname is then shown as the
     * payee name, and the favourite check after payment is treated as "Y".
     */
    private boolean isFavourite = false;

    /**
     * showFavouriteNickname and updateFavouriteAfterEdit set this to 2. saveFavourite treats any
     * non-zero value as an update of an existing favourite.
     */
    private int favouriteMode = 0; /*0: add, 2: favourite exists*/
    private Dialog favouriteDialog;

    /**
     * One of "BANK_ACCOUNT", "CARD" or "SPEED_DRAFT", set by the carousel selection. It is null
     * until an account is chosen, and it is sent in the OTP, limit and payment requests.
     */
    private String sourceOfFund;
    /**
     * Account number from the "util_ac_no" extra. The insurance success popup falls back to it as
     * the policy number when the response has none.
     */
    private String utilityAccountNo;

    /**
     * Set only by the FD preselection in populateAccountList. It is sent as payeeBankId in the FD
     * limit request.
     */
    private int selectedAccountId;
    /**
     * Mixed list of account model objects (bank, draft, oyes and card entries). openPaymentSummary
     * tells the entries apart by casting. It stays null until populateAccountList finds at least
     * one account.
     */
    ArrayList<Object> accountList;
    private AppToolBar toolBar;
    /**
     * A fresh UUID is made per sendPayment or sendRepayment call and sent as the idempotency key.
     * Re-sending through the OTP resend path keeps the same id because no new one is generated
     * there.
     */
    private String requestId;
    /**
     * Makes loadPaymentSourcesOnce load the accounts only the first time.
     */
    private boolean sourcesLoaded = false;

    /**
     * Counts device re-registrations after error code 148. Both fee lookups share it, and nothing
     * here resets it, so there are at most three re-registrations per activity instance.
     */
    int retryCount = 0;

    /**
     * Keeps a second location-permission dialog from opening while one is already up.
     */
    boolean locationPermissionDialogShown = false;

    boolean pendingFlag = false;
     /**
      * Fee from the last fee lookup, 0.0 when the server sent none. It is passed to the success
      * popup.
      */
     double transactionFee = 0.0 ;


    /**
     * Posts amount, payer and source of fund to the OTP endpoint. If the server answers that an
     * OTP was generated, the encrypted request is parked in pendingSecureRequest and the OTP
     * screen opens for result 1037. Otherwise the payment goes straight to invokePaymentRequest.
     * Every failure branch re-enables payButton.
     */
    private void requestOtp(final PaymentSecureRequest paymentSecureRequest) {
        String url = app.getSettings().getOtpUrl();
        String token = AccountHelper.getSettingValue(this);


        String amountTxt = amountInput.getText().toString();
        otpRequest = new OTPRequest();

        otpRequest.setAmount(MoneyFormat.formatTwoDecimalsStripped(amountTxt));
        otpRequest.setPayer(payerUpid);
        otpRequest.setSourceOfFund(sourceOfFund);

        app.getApiClient(this).post(otpRequest, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {

                // 200, 201 and 202 are all taken as HTTP success; any other status goes to the
                // error branch below.
                if (statusCode == 200 || statusCode == 201 || statusCode == 202) {
                    Gson gson = new Gson();

                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                    // Any exception while reading the success body lands in the catch. The catch
                    // parses the same response object again as an IpayError to choose a message.
                    try {
                        if(ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                            OTPResponse otpResponse = gson.fromJson(ipayResponse.getResponseObject().toString(), OTPResponse.class);

                            // Only an exact, case-sensitive "Y" means an OTP was generated; any
                            // other value skips the OTP screen.
                            if(otpResponse.getIsOTPGenerate().equals("Y")) {
                                pendingSecureRequest = new PaymentSecureRequest();
                                pendingSecureRequest = paymentSecureRequest;
                                // onActivityResult handles 1037: RESULT_OK sends
                                // pendingSecureRequest, and RESULT_CANCELED re-enables the pay
                                // button.
                                Intent i = new Intent(ActPaymentCommon.this, ActPaymentOtpverify.class);
                                i.putExtra("otp", otpRequest);
                                startActivityForResult(i, 1037);
                            }else{
                                invokePaymentRequest(paymentSecureRequest);
                            }


                        }else{
                            IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);


                            payButton.setEnabled(true);
                            // Error code "504" shows the connection dialog with request code 1012,
                            // and both results of that dialog finish the activity. Other errors
                            // show the server's message if it has one, or a generic failure.
                            if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                            }else if (ipayError .getErrorMessage() != null){
                                showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            }else {
                                showMessage(getString(R.string.error), getString(R.string.transaction_failed), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    }catch (Exception e){

                        payButton.setEnabled(true);
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);


                        if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        }else if (ipayError .getErrorMessage() != null){
                            showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }

                }
                else {
                    payButton.setEnabled(true);
                    // Status 0 shows the timeout message; any other non-success status shows the
                    // generic server error.
                    if (statusCode != 0) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.request_timeout), MessageType.ERROR, getString(R.string.close));
                    }
                }

            }


        }, RequestPriority.NORMAL);
    }


    /**
     * Disables payButton first so repeated taps cannot start a second payment. It returns true
     * only when every check passes and leaves the button disabled, so the caller's flow must
     * re-enable it on any later failure. The helper validators return true when they find an
     * error, and that value is stored straight into scrollToView.
     */
    public boolean validateInput() {
        payButton.setEnabled(false);
        boolean scrollToView = false;
        try {
            if (payeeType == PayeeTypes.Utility_merchant) {

                scrollToView = utilityHelper.validateAccountNo();

            }else if (payeeType == PayeeTypes.Fund_transfer) {

                scrollToView = fundTransferHelper.validateInput();

            }else if (payeeType == PayeeTypes.Credit_card) {

                scrollToView = creditCardHelper.validate();

            }else if (payeeType == PayeeTypes.Instrument_merchant) {
                // A reference account number is required only when the "promptReferenceAccountNo"
                // extra is "Y" (any case).
                if("Y".equalsIgnoreCase(getIntent().getStringExtra("promptReferenceAccountNo"))  &&
                        TextUtils.isEmpty(referenceAccountInput.getText().toString())){
                    referenceAccountInput.setError(getString(R.string.ref_acc_required));
                    referenceAccountInput.requestFocus();
                    scrollToView = true;
                }
            }

            // Amount checks run only when the payee-specific check passed, so the user sees one
            // error at a time.
            if(!scrollToView){
                // Check amount input
                String amountStr = MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString());
                if (TextUtils.isEmpty(amountStr)) {
                    amountInput.setError(getString(R.string.amount1_required));
                    amountInput.requestFocus();
                    scrollToView = true;
                } else if (Double.parseDouble(amountStr) < 1) {
                    amountInput.setError(getString(R.string.min_amount));
                    amountInput.requestFocus();
                    scrollToView = true;
                }

                // Helper limits apply only when they are above zero. For example, with
                // minimumAmount 100 and an amount of 50, the error reads min_allowed_amount
                // followed by the formatted 100. A maximum of 0 means no upper limit.
                if (payeeType == PayeeTypes.Utility_merchant) {
                    if (utilityHelper.minimumAmount > 0 && Double.parseDouble(amountStr) < utilityHelper.minimumAmount) {
                        amountInput.setError(getString(R.string.min_allowed_amount) + MoneyFormat.formatAmount(String.valueOf(utilityHelper.minimumAmount)));
                        amountInput.requestFocus();
                        scrollToView = true;
                    } else if (utilityHelper.maximumAmount > 0 && Double.parseDouble(amountStr) > utilityHelper.maximumAmount) {
                        amountInput.setError(getString(R.string.max_allowed_amount) + MoneyFormat.formatAmount(String.valueOf(utilityHelper.maximumAmount)));
                        amountInput.requestFocus();
                        scrollToView = true;
                    }
                } else if (payeeType == PayeeTypes.Credit_card) {
                    if (creditCardHelper.minimum > 0 && Double.parseDouble(amountStr) < creditCardHelper.minimum) {
                        amountInput.setError(getString(R.string.min_allowed_amount) + MoneyFormat.formatAmount(String.valueOf(creditCardHelper.minimum)));
                        amountInput.requestFocus();
                        scrollToView = true;
                    } else if (creditCardHelper.maximum > 0 && Double.parseDouble(amountStr) > creditCardHelper.maximum) {
                        amountInput.setError(getString(R.string.max_allowed_amount) + MoneyFormat.formatAmount(String.valueOf(creditCardHelper.maximum)));
                        amountInput.requestFocus();
                        scrollToView = true;
                    }
                }
            }

            // This check runs even when earlier checks failed. With no default account, card or
            // draft, it shows a dialog with request code 1018, whose OK result goes to the main
            // screen and whose cancel result finishes the activity.
            if (app.getSettings().getDefaultAccountUpid() == null && app.getSettings().getDefaultCardUpid() == null && app.getSettings().getDefaultRenreZoUpid() == null) {
                showInfoDialog(getString(R.string.error), getString(R.string.no_default_account), MessageType.ERROR, 1018, getString(R.string.close));
                scrollToView = true;
            }

            // On any failure the button is re-enabled so the user can correct the input and try
            // again.
            if(scrollToView){
                payButton.setEnabled(true);
                return false;
            }else{
                return true;
            }
        }catch(NumberFormatException nfe){
            payButton.setEnabled(true);

            amountInput.setError(getString(R.string.invalid_amount));
            amountInput.requestFocus();
            return false;
        }
    }

    /**
     * Builds the URL as merchants URL, "/", merchantId, branches path, "/", branchId, branch
     * account path. For merchant 12 and branch 3 that is
     * <merchantsUrl>/12<branchesPath>/3<branchAccountPath>. On success the branch account's upid
     * becomes payeeUpid and limits are refetched, because the limit request needs both upids.
     */
    public void loadBranchAccount(int branchId) {
        String url = app.getSettings().getMerchantsUrl()+"/"+merchantId+app.getSettings().getBranchesPath()+"/"+branchId+app.getSettings().getBranchAccountPath();
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                    if(ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        MerchantBranchBankAcc branchAccount = gson.fromJson(ipayResponse.getResponseObject().toString(), MerchantBranchBankAcc.class);

                        payeeUpid = branchAccount.getUpid();
                        requestTransactionLimit();
                    }else {
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        }else if (ipayError .getErrorMessage() != null){
                            showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

                // The progress indicator is hidden after every outcome, including errors.
                showProgress(false);
            }
        });
    }

    /**
     * Fetches all branches of merchantId and moves the default branch to the front before passing
     * the list to showMerchantBranches. If reading the array fails, the body is parsed again as a
     * single error object to choose a message.
     */
    public void loadMerchantBranches() {
        String url = app.getSettings().getMerchantsUrl() + "/"+merchantId+app.getSettings().getBranchesPath();
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray ipayResponse = gson.fromJson(response, IpayResponseArray .class);

                        ArrayList<MerchantBranch> merchantBranches = new ArrayList<MerchantBranch>();
                        final JSONArray merBranchArray = new JSONArray(ipayResponse.getResponseObject().toString());
                        int index = 0;
                        for (int i = 0; i < merBranchArray.length(); i++) {
                            MerchantBranch  merchantBranche = gson.fromJson(merBranchArray.get(i).toString(), MerchantBranch.class);
                            // When several branches are marked "Y", the last one wins, because
                            // index is overwritten on each match.
                            if(merchantBranche .getIsDefault().equals("Y")){
                                index = i;
                            }
                            merchantBranches.add(merchantBranche);
                        }

                        // Moves the default branch to position 0 so the spinner shows it first.
                        // For example, with A, B (default), C, index is 1 and the list becomes B,
                        // A, C. With no default, index stays 0 and the swap changes nothing.
                        Collections.swap(merchantBranches, 0, index);

                        showMerchantBranches(merchantBranches);
                    } catch (Exception e) {
                        IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        }else if (ipayError .getErrorMessage() != null){
                            showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
                showProgress(false);
            }
        });
    }

    /**
     * With exactly one branch, its account is loaded directly and the branch picker stays hidden.
     * Otherwise two parallel lists map each spinner position to its branch id. An empty list shows
     * an empty spinner.
     */
    private void showMerchantBranches(ArrayList<MerchantBranch> merchantBranches) {
        final ArrayList<Integer> merchantBranchIdList = new ArrayList<Integer>();
        final ArrayList<String> titleList = new ArrayList<String>();

        if (merchantBranches.size() == 1){
            int mercantBranchId = merchantBranches.get(0).getId();
            loadBranchAccount(mercantBranchId);
            branchLayout.setVisibility(View.GONE);
        }else{
            for (int i = 0; i < merchantBranches.size(); i++) {
                merchantBranchIdList.add(merchantBranches.get(i).getId());
                titleList.add(merchantBranches.get(i).getBranchName());
            }

            branchLayout.setVisibility(View.VISIBLE);

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, titleList);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            // attaching data adapter to spinner
            branchSpinner.setAdapter(dataAdapter);

            // Spinner also reports its initial selection, so the first (default) branch account is
            // loaded without a tap, and each later pick reloads payeeUpid and the limits.
            branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    int branchId = merchantBranchIdList.get(position);
                    loadBranchAccount(branchId);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Fetches the payer's accounts for the current payee type. The "withLoader" flag "N" makes
     * this method show its own progress indicator, and the flag is also passed on to the API and
     * the carousel. During the first call from onCreate no helper exists yet, so the SEND_ANYONE
     * remap applies only to later reloads.
     */
    private void loadPaymentSources(String withLoader) {
        String payeeType = getIntent().getStringExtra("payee_type");
        if(fundTransferHelper != null) {
            // A fund transfer in mobile mode is reported to the API as "SEND_ANYONE" so that the
            // matching sources come back.
            if (payeeType.equalsIgnoreCase(PayeeTypes.Fund_transfer.toString()) && fundTransferHelper.mobileMode) {
                payeeType = "SEND_ANYONE";
            } else {
                payeeType = getIntent().getStringExtra("payee_type");
            }
        }

        if ("N".equalsIgnoreCase(withLoader)) {
            showProgress(true);
        }


        BankAccountApi.fetchPaymentSources(app,this, new PaymentSourcesCallback() {
            @Override
            public void onPaymentSources(IpayPaymentSources paymentSources) {
                showProgress(false);
                // Each of these loops removes unverified entries in place and steps i back, so the
                // element that shifts into slot i is checked as well. For example, with
                // [unverified, verified], removing at 0 leaves [verified], i goes to -1 and then
                // back to 0, and the verified entry is kept.
                for( int i= 0 ; i < paymentSources.getBankAccounts().size();i++){
                    if(!"Y".equalsIgnoreCase(paymentSources.getBankAccounts().get(i).getIsVerified())){
                        paymentSources.getBankAccounts().remove(i);
                        i--;
                    }
                }

                for( int i= 0 ; i < paymentSources.getSpeedDrafts().size();i++){
                    if(!"Y".equalsIgnoreCase(paymentSources.getSpeedDrafts().get(i).getIsVerified())){
                        paymentSources.getSpeedDrafts().remove(i);
                        i--;
                    }
                }

                for( int i= 0 ; i < paymentSources.getCards().size();i++){
                    if(!"Y".equalsIgnoreCase(paymentSources.getCards().get(i).getIsVerified())){
                        paymentSources.getCards().remove(i);
                        i--;
                    }
                }

                for( int i= 0 ; i < paymentSources.getOyesAccounts().size();i++){
                    if(!"Y".equalsIgnoreCase(paymentSources.getOyesAccounts().get(i).getIsVerified())){
                        paymentSources.getOyesAccounts().remove(i);
                        i--;
                    }
                }

                populateAccountList(paymentSources.getBankAccounts(), paymentSources.getSpeedDrafts(), paymentSources.getCards(), paymentSources.getOyesAccounts(),withLoader);
            }

            @Override
            public void showError(String title, String message, int requestCode, MessageType messageType, String buttonLabel) {
                showProgress(false);
                ActPaymentCommon.this.showMessage(title, message, messageType, buttonLabel);
            }
        }, payeeType, withLoader,false);


    }

    /**
     * Builds accountList and the carousel. totalAccounts counts bank accounts, drafts and cards
     * only, so with none of those the warning dialog (request code 1021) appears once instead. For
     * FD payments only the bank account matching the "payerUpid" extra is listed and preselected.
     * For other types, verified bank accounts, verified non-expired drafts and verified oyes
     * accounts are listed. Cards are appended for every type.
     */
    private void populateAccountList( ArrayList<AssociatedBankAccount> bankAccounts, ArrayList<AssociatedRenreZo> sds, ArrayList<AssociatedCard> cards,ArrayList<AssociatedOyesAccount> oyesAccounts,String withLoader){
            int totalAccounts = bankAccounts.size() + sds.size()+cards.size();


            if (totalAccounts > 0) {
                accountList = new ArrayList<>();


                if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.FD_PAYMENT.name())){

                    for (int index = 0; index < bankAccounts.size(); index++) {
                        // Only the bank account whose upid matches the "payerUpid" extra (ignoring
                        // case) is offered; it also sets payerUpid and selectedAccountId right
                        // away.
                        if(bankAccounts.get(index).getUpid().equalsIgnoreCase(getIntent().getStringExtra("payerUpid"))){
                            sourceOfFund = "BANK_ACCOUNT";

                            payerUpid = bankAccounts.get(index).getUpid();
                            selectedAccountId = bankAccounts.get(index).getId();
                            accountList.add(bankAccounts.get(index));
                            boolean isDraftAccount = false;

                            // An upid containing "LOFC" or "CLC" is treated as a draft account:
                            // the balance area is hidden and no limit request is made.
                            if (payerUpid.contains("LOFC") ||payerUpid.contains("CLC")) {
                                isDraftAccount = true;
                            }
                            balanceLayout.setVisibility(isDraftAccount ? View.GONE : View.VISIBLE);
                            if (!isDraftAccount) {
                                requestTransactionLimit();
                            }
                        }

                    }

                } else{
                for (int index = 0; index < bankAccounts.size(); index++) {

                    if (bankAccounts.get(index).getIsVerified().equalsIgnoreCase("Y")) {
                        accountList.add(bankAccounts.get(index));
                    }

                }

                for (int index = 0; index < sds.size(); index++) {

                    if (sds.get(index).getIsVerified().equalsIgnoreCase("Y") && sds.get(index).getIsExpriyed().equalsIgnoreCase("N")) {
                        accountList.add(sds.get(index));
                    }
                }

                for (int index = 0; index < oyesAccounts.size(); index++) {

                    if (oyesAccounts.get(index).getIsVerified().equalsIgnoreCase("Y")) {
                        accountList.add(oyesAccounts.get(index));
                    }
                }

            }

                for (int index = 0; index < cards.size(); index++) {

                    if (cards.get(index).getIsVerified().equalsIgnoreCase("Y")) {
                        accountList.add(cards.get(index));
                    }
                }

                // Each selection sets sourceOfFund and payerUpid and then refetches limits,
                // because limits depend on the payer. Oyes accounts are sent as "BANK_ACCOUNT".
                // The current payerUpid, which is null except in the FD case, is passed so the
                // carousel can preselect it.
                accountSelector = new AccountCarousel(this, accountList, bankAccountLayout, new AssociatedAccountListener() {
                    @Override
                    public void onOyesAccountSelected(int index,AssociatedOyesAccount associatedOyesAccount) {
                        sourceOfFund = "BANK_ACCOUNT";

                        payerUpid = associatedOyesAccount.getUpid();
                        requestTransactionLimit();
                    }

                    @Override
                    public void onCardSelected(int index,AssociatedCard sourceCard) {
                        sourceOfFund = "CARD";

                        payerUpid = sourceCard.getUpid();
                        requestTransactionLimit();
                    }

                    @Override
                    public void onRenreZoSelected(int index,AssociatedRenreZo renreZo) {
                        sourceOfFund = "SPEED_DRAFT";

                        payerUpid = renreZo.getUpid();
                        requestTransactionLimit();
                    }

                    @Override
                    public void onBankAccountSelected(int index,AssociatedBankAccount bankAccount) {

                        sourceOfFund = "BANK_ACCOUNT";

                        payerUpid = bankAccount.getUpid();
                        requestTransactionLimit();
                    }
                }, withLoader, payerUpid);

            }else if(!noAccountsWarningShown) {
                noAccountsWarningShown = true;

                showInfoDialog(getString(R.string.warning), getString(R.string.no_associated_accounts), MessageType.WARNING, 1021, getString(R.string.add));
            }
    }

    /**
     * The carousel currently showing the payer accounts, replaced each time populateAccountList
     * runs with accounts available.
     */
    AccountCarousel  accountSelector;


    /** Builds the transaction limit request for the current payee type and fetches the limits */
    private void requestTransactionLimit() {
        // Merchant-like payments need both payer and payee upids; until both are known no request
        // is sent. The transaction type is ORDER_PAYMENT for online orders, APPOINTMENT_PAYMENT
        // for appointments, and CUSTOMER_MERCHANT for the rest.
        if (payeeType == PayeeTypes.Normal_merchant || payeeType == PayeeTypes.Customer_payment || payeeType == PayeeTypes.Bill_Split
                || payeeType == PayeeTypes.Online_Order || payeeType == PayeeTypes.APPOINTMENT_PAYMENT) {
            if (payerUpid != null && payeeUpid != null) {
                TransLimitCusMerchant limitRequest = new TransLimitCusMerchant();
                limitRequest.setPayer(payerUpid);
                limitRequest.setPayee(payeeUpid);
                if (payeeType == PayeeTypes.Online_Order) {
                    limitRequest.setTransactionType("ORDER_PAYMENT");
                } else if (payeeType == PayeeTypes.APPOINTMENT_PAYMENT) {
                    limitRequest.setTransactionType("APPOINTMENT_PAYMENT");
                } else {
                    limitRequest.setTransactionType("CUSTOMER_MERCHANT");
                }
                limitRequest.setSourceOfFund(sourceOfFund);
                fetchTransactionLimits(limitRequest);
            }
        } else if (payeeType == PayeeTypes.Utility_merchant || payeeType == PayeeTypes.Credit_card || payeeType == PayeeTypes.Insurance
                || payeeType == PayeeTypes.Coop_Payment) {
            // Utility-type payments need the payer and a non-zero utilityMerchantId; all four
            // types share UTILITY_PAYMENT.
            if (payerUpid != null && utilityMerchantId != 0) {
                TransLimitUtility limitRequest = new TransLimitUtility();
                limitRequest.setPayer(payerUpid);
                limitRequest.setUtilityMerchant(String.valueOf(utilityMerchantId));
                limitRequest.setTransactionType("UTILITY_PAYMENT");
                limitRequest.setSourceOfFund(sourceOfFund);
                fetchTransactionLimits(limitRequest);
            }
        } else if (payeeType == PayeeTypes.Web_merchant || payeeType == PayeeTypes.Instrument_merchant) {
            if (payerUpid != null && instrumentReference != null) {
                TransLimitInstrument limitRequest = new TransLimitInstrument();
                limitRequest.setPayer(payerUpid);
                limitRequest.setInstrumentReference(instrumentReference);
                limitRequest.setTransactionType("INSTRUMENT_PAYMENT");
                limitRequest.setSourceOfFund(sourceOfFund);
                // A QR payment, marked by an "isQRPayment" extra of exactly "Y", wraps the same
                // instrument request in TransLimitQRMerchant with its QR flag set.
                if (getIntent().hasExtra("isQRPayment") && "Y".equals(getIntent().getStringExtra("isQRPayment"))) {
                    TransLimitQRMerchant qrLimitRequest = new TransLimitQRMerchant(limitRequest);
                    qrLimitRequest.setIsQRPayment("Y");
                    fetchTransactionLimits(qrLimitRequest);
                } else {
                    fetchTransactionLimits(limitRequest);
                }
            }
        } else if (payeeType == PayeeTypes.Fund_transfer) {
            // The fund transfer helper builds its own limit request; onFundTransferLimit is the
            // listener hook that adds payerUpid and fetches the limits.
            fundTransferHelper.loadTransactionLimit(sourceOfFund);
        } else if (payeeType == PayeeTypes.Gift) {
            // A gift to an existing customer is checked as a customer-merchant payment to
            // payeeUpid. A gift to anyone else is checked as SEND_ANYONE against the receiver's
            // mobile number from the voucher.
            if (giftHelper.ipayCustomer) {
                TransLimitCusMerchant limitRequest = new TransLimitCusMerchant();
                limitRequest.setPayer(payerUpid);
                limitRequest.setPayee(payeeUpid);
                limitRequest.setTransactionType("CUSTOMER_MERCHANT");
                limitRequest.setSourceOfFund(sourceOfFund);
                fetchTransactionLimits(limitRequest);
            } else {
                TransLimitSendAnyOne limitRequest = new TransLimitSendAnyOne();
                limitRequest.setPayer(payerUpid);
                limitRequest.setPayeeMobile(giftHelper.voucherResponse.getReceiverMobile());
                limitRequest.setTransactionType("SEND_ANYONE");
                limitRequest.setSourceOfFund(sourceOfFund);
                fetchTransactionLimits(limitRequest);
            }
        } else if (payeeType == PayeeTypes.FD_PAYMENT) {
            // FD limits always use BANK_ACCOUNT and send the preselected account id as payeeBankId
            // together with the device id. This branch has no null guard on payerUpid.
            TransLimitFundTranfer limitRequest = new TransLimitFundTranfer();
            limitRequest.setPlatform("Android");
            limitRequest.setPayer(payerUpid);
            limitRequest.setPayeeBankId(String.valueOf(selectedAccountId));
            limitRequest.setDeviceId(app.getSettings().getDeviceId());
            limitRequest.setTransactionType("FD_PAYMENT");
            limitRequest.setSourceOfFund("BANK_ACCOUNT");
            fetchTransactionLimits(limitRequest);
        }
    }


    /**
     * Asks the user to accept a non-zero fee, reusing the logout confirmation layout. It cannot be
     * closed by tapping outside, so the user must choose: confirm moves on to the OTP step with
     * the same encrypted request, and cancel re-enables payButton.
     */
    public void showServiceChargeDialog(String charge,PaymentSecureRequest request) {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        dialog.setContentView(R.layout.logout_confirm_dialog);

        TextView title = dialog.findViewById(R.id.tvTitle);
        TextView message = (TextView) dialog.findViewById(R.id.tvMessage);
        final Button ok = (Button) dialog.findViewById(R.id.btnOk);

        final Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        title.setText(getString(R.string.service_charge));
        // The message reads as commission_charge_as, the fee text exactly as the server sent it,
        // then service_fee, joined with single spaces.
        message.setText(getString(R.string.commission_charge_as) + " " + charge + " " + getString(R.string.service_fee));

        ok.setText(R.string.confirm);
        cancel.setText(R.string.cancel_button);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestOtp(request);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                payButton.setEnabled(true);

            }
        });
        dialog.show();
    }

    /**
     * Posts the encrypted request to the fee endpoint for the current payee type, using the same
     * type split as invokePaymentRequest. A zero or missing fee goes straight to requestOtp, and a
     * non-zero fee opens the confirm dialog first.
     */
    private void showSendPaymentIfNeeded( final PaymentSecureRequest secureRequest) {

        showProgress(true);
        String url = "";
        if(payeeType == PayeeTypes.Normal_merchant || payeeType == PayeeTypes.Customer_payment || payeeType == PayeeTypes.Bill_Split) {
            url = app.getSettings().getPaymentFeeUrl();
        } else if(payeeType == PayeeTypes.Utility_merchant ||payeeType == PayeeTypes.Insurance||payeeType == PayeeTypes.Credit_card || payeeType==PayeeTypes.Coop_Payment) {
            url = app.getSettings().getUtilityFeeUrl();
        }  else if(payeeType == PayeeTypes.Fund_transfer) {
            // Mobile-mode transfers to an existing customer are priced as ordinary payments. Other
            // mobile transfers use the send-anyone fee, and bank transfers use the fund transfer
            // fee.
            if(fundTransferHelper.mobileMode) {
                if(fundTransferHelper.ipayCustomer) {
                    url = app.getSettings().getPaymentFeeUrl();
                } else {
                    url = app.getSettings().getSendAnyoneFeeUrl();
                }
            } else {
                url = app.getSettings().getFundTransferFeeUrl();
            }
        } else if(payeeType == PayeeTypes.Web_merchant||payeeType == PayeeTypes.Instrument_merchant) {
            url = app.getSettings().getInstrumentFeeUrl();
        } else if(payeeType == PayeeTypes.Online_Order) {
            url = app.getSettings().getOrderFeeUrl();
        } else if(payeeType == PayeeTypes.FD_PAYMENT) {
            url = app.getSettings().getFdFeeUrl();
        } else if (payeeType == PayeeTypes.APPOINTMENT_PAYMENT){
            url = app.getSettings().getPaymentFeeUrl();
        }
        else if (payeeType == PayeeTypes.Gift) {
            if (giftHelper.ipayCustomer) {
                url = app.getSettings().getPaymentFeeUrl();
            } else {
                url = app.getSettings().getSendAnyoneFeeUrl();
            }
        }


        String token = AccountHelper.getSettingValue(this);


        app.getApiClient(this).post(secureRequest, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200 || statusCode == 201 || statusCode == 202) {
                    Gson gson = new Gson();

                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    try {
                        if(ResponseCode.success.matches(ipayResponse.getResponseCode())) {

                            FeesResponse  feesResponse = gson.fromJson(ipayResponse.getResponseObject().toString(),FeesResponse.class);
                            // A null fee is stored as 0.0. For example, "25.00" gives 25.0 and
                            // opens the charge dialog, while "0" gives 0.0 and skips it.
                            transactionFee = feesResponse.getTransactionFee() == null ? 0.0 : Double.parseDouble(feesResponse.getTransactionFee());

                            if(feesResponse.getTransactionFee() == null || Double.parseDouble(feesResponse.getTransactionFee()) == 0) {
                                requestOtp(secureRequest);
                            }else{
                                showServiceChargeDialog(feesResponse.getTransactionFee(),secureRequest);
                            }

                        }else{
                            IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                            // For error code 148, the stored security key is deleted and the
                            // device registered again. sendPayment then rebuilds and re-encrypts
                            // the whole request with a new request id. After three such retries
                            // the user gets a server error and the button is re-enabled.
                            if("148".equalsIgnoreCase(ipayError.getErrorCode())){

                                retryCount++;
                                if(retryCount <= 3){
                                    app.getSecurity().deleteKey();
                                    registerDevice(new DeviceRegisterCallback() {
                                        @Override
                                        public void onRegistered() {
                                            sendPayment();
                                        }
                                    });

                                }else{
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    payButton.setEnabled(true);
                                }




                            }else{
                                payButton.setEnabled(true);

                                if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                                }else if (ipayError .getErrorMessage() != null){
                                    showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                }else {
                                    showMessage(getString(R.string.error), getString(R.string.transaction_failed), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }

                    }catch (Exception e){
                        payButton.setEnabled(true);
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);


                        if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        }else if (ipayError .getErrorMessage() != null){
                            showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }

                } else {
                    // Status 0 shows the timeout message and other statuses the server error; both
                    // re-enable the pay button.
                    if (statusCode != 0) {
                        payButton.setEnabled(true);
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }else{
                        payButton.setEnabled(true);

                        showMessage(getString(R.string.error), getString(R.string.request_timeout), MessageType.ERROR, getString(R.string.close));
                    }

                }
            }
        }, RequestPriority.NORMAL);

    }


    /**
     * Fee lookup for history repayments. It mirrors showSendPaymentIfNeeded: a zero or missing
     * fee goes straight to the OTP step.
     */
    private void submitRepayment(final PaymentSecureRequest secureRequest) {
        showProgress(true);
        // History repayments use one fee URL whatever the payee type.
        String url = app.getSettings().getRepaymentFeeUrl();

        String token = AccountHelper.getSettingValue(this);

        app.getApiClient(this).post(secureRequest, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200 || statusCode == 201 || statusCode == 202) {
                    Gson gson = new Gson();

                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    try {
                        if(ResponseCode.success.matches(ipayResponse.getResponseCode())) {

                            FeesResponse feesResponse = gson.fromJson(ipayResponse.getResponseObject().toString(), FeesResponse.class);
                            transactionFee = feesResponse.getTransactionFee() == null ? 0.0 : Double.parseDouble(feesResponse.getTransactionFee());

                            if(feesResponse.getTransactionFee() == null || Double.parseDouble(feesResponse.getTransactionFee()) == 0) {
                                requestOtp(secureRequest);
                            }else {
                                showServiceChargeDialog(feesResponse.getTransactionFee(), secureRequest);
                            }
                        }else{
                            IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                            // Same three-retry rule as showSendPaymentIfNeeded, sharing the same
                            // retryCount, but the request is rebuilt through sendRepayment.
                            if("148".equalsIgnoreCase(ipayError.getErrorCode())){

                                retryCount++;
                                if(retryCount <= 3){
                                    app.getSecurity().deleteKey();
                                    registerDevice(new DeviceRegisterCallback() {
                                        @Override
                                        public void onRegistered() {
                                            sendRepayment();
                                        }
                                    });

                                }else{
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    payButton.setEnabled(true);
                                }




                            }else{
                                payButton.setEnabled(true);

                                if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                                }else if (ipayError .getErrorMessage() != null){
                                    showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                }else {
                                    showMessage(getString(R.string.error), getString(R.string.transaction_failed), MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        }

                    }catch (Exception e){
                        payButton.setEnabled(true);
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);


                        if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        }else if (ipayError .getErrorMessage() != null){
                            showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                    }


                } else {
                    if (statusCode != 0) {
                        payButton.setEnabled(true);
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }else{
                        payButton.setEnabled(true);

                        showMessage(getString(R.string.error), getString(R.string.request_timeout), MessageType.ERROR, getString(R.string.close));
                    }

                }
            }
        }, RequestPriority.NORMAL);

    }

    /**
     * Sends the final encrypted payment. The history flag overrides the payee type and always
     * selects the repayment URL. For utility, coop, credit card and bank fund transfer payments,
     * the helper's schedule notification replaces the empty default. The schedule, the request and
     * this activity go to PaymentResponseHandler, and the current requestId is sent as the
     * idempotency key.
     */
    final void invokePaymentRequest( final PaymentSecureRequest secureRequest) {

        Log.d(TAG, "invokePaymentRequest: " + secureRequest.getContent());
        SchedulePaymentNotification schedulePaymentNotification = new SchedulePaymentNotification();

        showProgress(true);

        String url = "";
        if(isHistoryPayment) {
            url = app.getSettings().getRepaymentUrl();
        } else {
            if (payeeType == PayeeTypes.Normal_merchant || payeeType == PayeeTypes.Customer_payment || payeeType == PayeeTypes.Bill_Split) {
                url = app.getSettings().getPaymentUrl();
            } else if (payeeType == PayeeTypes.Utility_merchant ||payeeType == PayeeTypes.Coop_Payment) {
                // Coop payments also read their schedule from utilityHelper, since they share the
                // utility form.
                schedulePaymentNotification = utilityHelper.getSchedule();
                url = app.getSettings().getUtilityPaymentUrl();
            } else if (payeeType == PayeeTypes.Insurance) {
                url = app.getSettings().getInsurancePaymentUrl();
            } else if (payeeType == PayeeTypes.Credit_card) {
                schedulePaymentNotification = creditCardHelper.getScheduledPayment();
                url = app.getSettings().getUtilityPaymentUrl();
            } else if (payeeType == PayeeTypes.Fund_transfer) {
                // Mobile-mode transfers to an existing customer post to the ordinary payment URL,
                // other mobile transfers to send-anyone, and bank transfers to the fund transfer
                // URL with a schedule.
                if (fundTransferHelper.mobileMode) {
                    if (fundTransferHelper.ipayCustomer) {
                        url = app.getSettings().getPaymentUrl();
                    } else {
                        url = app.getSettings().getSendAnyoneUrl();
                    }
                } else {
                    schedulePaymentNotification = fundTransferHelper.getScheduleNotification();
                    url = app.getSettings().getFundTransferUrl();
                }
            }else if(payeeType == PayeeTypes.Web_merchant||payeeType == PayeeTypes.Instrument_merchant) {
                url = app.getSettings().getInstrumentPaymentUrl();
            } else if(payeeType == PayeeTypes.Online_Order) {
                url = app.getSettings().getOrderPaymentUrl();
            }else if (payeeType == PayeeTypes.APPOINTMENT_PAYMENT){
                url = app.getSettings().getAppointmentPaymentUrl();
            }
            else if (payeeType == PayeeTypes.Gift) {
                if (giftHelper.ipayCustomer) {
                    url = app.getSettings().getGiftPaymentUrl();
                } else {
                    url = app.getSettings().getSendAnyoneUrl();
                }
            }
            else if(payeeType == PayeeTypes.FD_PAYMENT){
                url = app.getSettings().getFdPaymentUrl();
            }
        }


            String token = AccountHelper.getSettingValue(this);

        app.getApiClient(this).postWithIdempotency(secureRequest, url, token, new PaymentResponseHandler(this, schedulePaymentNotification, secureRequest), RequestPriority.NORMAL,getRequestId());
    }


    /**
     * Starts a new payment attempt with a fresh request id, then fills the fields shared by all
     * types. Each payee type either wraps them in its own request and calls submitPayment, or
     * hands them to its form helper, which was built with this activity as its callback. Location
     * is added only when a fix exists.
     */
    public void sendPayment() {
        generateRequestId();
        PaymentCommonRequest paymentRequest = new PaymentCommonRequest();
        paymentRequest.setPlatform("Android");
        if(payerUpid == null) {
            paymentRequest.setPayer(app.getSettings().getDefaultAccountUpid());
        } else {
            paymentRequest.setPayer(payerUpid);
        }

        paymentRequest.setRemark(remarkInput.getText().toString());

        if(lastLocation != null) {
            paymentRequest.setLatitude("" + lastLocation.getLatitude());
            paymentRequest.setLongitude("" + lastLocation.getLongitude());
        }

        paymentRequest.setAmount(MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()));
        paymentRequest.setSourceOfFund(sourceOfFund);

        // A fund transfer to an existing customer is sent as a normal payment, using the payee
        // upid held by the helper.
        if(payeeType == PayeeTypes.Normal_merchant || payeeType == PayeeTypes.Customer_payment || (payeeType == PayeeTypes.Fund_transfer && fundTransferHelper.ipayCustomer)) {
            NormalPaymentRequest request = new NormalPaymentRequest(paymentRequest);

            if(payeeType == PayeeTypes.Fund_transfer && fundTransferHelper.ipayCustomer) {
                request.setPayee(fundTransferHelper.payeeUpid);
            } else {
                request.setPayee(payeeUpid);
            }
            // Both additional values use the same field, so when a contact request and a
            // pay-by-link reference are both present, the PAY_BY_LINK value is written last and is
            // the one sent.
            if(getIntent().hasExtra("additionalValue") && requestPaymentAdditionalValue != null) {
                request.setAdditionalKey("FUND_REQUEST_BY_CONTACT");
                request.setAdditionalValue(requestPaymentAdditionalValue);
            }

            if(getIntent().hasExtra("PAY_BY_LINK") && getIntent().getStringExtra("PAY_BY_LINK") != null) {
                request.setAdditionalKey("PAY_BY_LINK");
                PaymentRequestByLink_AdditionalValue additionalValue = new PaymentRequestByLink_AdditionalValue();
                additionalValue.setTransactionRefNo(getIntent().getStringExtra("PAY_BY_LINK"));
                request.setAdditionalValue(additionalValue);
            }

            // Paying yourself is refused: payer and payee upids are compared ignoring case, the
            // button is re-enabled and an error is shown instead of submitting.
            if (request.getPayee().equalsIgnoreCase(request.getPayer())){
                payButton.setEnabled(true);
                showMessage(getString(R.string.error), getString(R.string.err_same_account_pay), MessageType.ERROR, getString(R.string.close));
            }else {
                submitPayment(request);
            }
        } else if(payeeType == PayeeTypes.Bill_Split){
            //bill split payment
            NormalPaymentRequest request = new NormalPaymentRequest(paymentRequest);
            request.setPayee(payeeUpid);
            request.setAdditionalKey("BILL_SPLIT");
            FenroTecPaymentRequest fenroTecPaymentRequest = new FenroTecPaymentRequest();
            fenroTecPaymentRequest.setTransactionRefNo(billDetail.getReceivedOwner().getFenroTecCustomerReference());
            request.setAdditionalValue(fenroTecPaymentRequest);
            if (request.getPayee().equalsIgnoreCase(request.getPayer())){
                payButton.setEnabled(true);
                showMessage(getString(R.string.error), getString(R.string.err_same_account_pay), MessageType.ERROR, getString(R.string.close));
            }else {
                submitPayment(request);
            }
        }else if(payeeType == PayeeTypes.Utility_merchant) {
            // Repeat payment is turned off for the "ECHA" and "CRIB" utility codes; other utility
            // payments keep the default.
            if((getIntent().hasExtra("util_code") && (getIntent().getStringExtra("util_code").equals("ECHA")|| getIntent().getStringExtra("util_code").equals("CRIB")))){
                paymentRequest.setIsRepeatPaymentEnabled("N");
            }
            utilityHelper.submitUtilityPayment(paymentRequest);
        } else if(payeeType == PayeeTypes.Insurance) {
            insuranceHelper.submitInsurance(paymentRequest);
        }else if(payeeType == PayeeTypes.Coop_Payment) {
            CoopBillPaymentRequest request=new CoopBillPaymentRequest(paymentRequest);
            // Coop bills reuse the utility form's account number and send the "ref_val" extra as
            // the COOP_BILL_PAYMENT reference.
            request.setUtilityCustAccountNo(utilityHelper.accountNoField.getText().toString());
            request.setUtilityMerchantId(utilityMerchantId);
            request.setTxnRefType("COOP_BILL_PAYMENT");
            request.setTxnRefValue(getIntent().getStringExtra("ref_val"));
            submitPayment(request);
        }
        else if(payeeType == PayeeTypes.Credit_card) {
            creditCardHelper.submitPayment(paymentRequest);
        } else if(payeeType == PayeeTypes.Web_merchant || payeeType == PayeeTypes.Instrument_merchant) {
            // Any non-empty EMV string turns repeat payment off. The reference account number is
            // added only when the screen asked for it.
            if(!(emvString == null || emvString.equals(""))) {
                paymentRequest.setIsRepeatPaymentEnabled("N");
            }

            InstrumentPaymentRequest request = new InstrumentPaymentRequest(paymentRequest);
            request.setInstrumentReference(instrumentReference);
            request.setEmvString(emvString);
            if("Y".equalsIgnoreCase(getIntent().getStringExtra("promptReferenceAccountNo"))){
                request.setReferenceAccountNo(referenceAccountInput.getText().toString());
            }

            submitPayment(request);

        } else if (payeeType == PayeeTypes.Fund_transfer) {
            fundTransferHelper.submitTransfer(paymentRequest);
        } else if(payeeType == PayeeTypes.Online_Order) {
            paymentRequest.setIsRepeatPaymentEnabled("N");
            OnlineOrderPaymentRequest onlineOrderRequest = new OnlineOrderPaymentRequest(paymentRequest);
            // The "order_id" extra must be an integer string, because it is parsed with
            // Integer.parseInt.
            onlineOrderRequest.setOrderId(Integer.parseInt(getIntent().getStringExtra("order_id")));
            onlineOrderRequest .setPayee(payeeUpid);
            submitPayment(onlineOrderRequest);
        }else if (payeeType == PayeeTypes.APPOINTMENT_PAYMENT){
            paymentRequest.setIsRepeatPaymentEnabled("N");
            // The appointment object from the intent is posted as the body, and only the remark is
            // taken from the screen.
            appointment.setRemark(remarkInput.getText().toString());
            submitPayment(appointment);

        }
        else if (payeeType == PayeeTypes.Gift) {
            // A gift to an existing customer is a normal payment flagged as a gift, with the same
            // self-payment check. A gift to anyone else goes as a send-anyone request to the
            // voucher's mobile number.
            if (giftHelper.ipayCustomer) {
                paymentRequest.setIsRepeatPaymentEnabled("N");

                NormalPaymentRequest giftPaymentRequest = new NormalPaymentRequest(paymentRequest);
                giftPaymentRequest.setPayee(payeeUpid);
                giftPaymentRequest.setGiftId(giftHelper.voucherResponse.getId());
                giftPaymentRequest.setIsGiftPayment("Y");

                if (giftPaymentRequest.getPayee().equalsIgnoreCase(giftPaymentRequest.getPayer())) {
                    payButton.setEnabled(true);
                    showMessage(getString(R.string.error), getString(R.string.err_same_account_pay), MessageType.ERROR, getString(R.string.close));
                } else {
                    submitPayment(giftPaymentRequest);
                }
            } else {
                SendAnyoneRequest request = new SendAnyoneRequest();
                request.setPayer(paymentRequest.getPayer());
                request.setAmount(paymentRequest.getAmount());
                request.setRemark(paymentRequest.getRemark());
                request.setPlatform(paymentRequest.getPlatform());
                request.setLatitude(paymentRequest.getLatitude());
                request.setLongitude(paymentRequest.getLongitude());
                String contactNo = giftHelper.giftVoucher.getPayeeMobileNo().trim();
                // Keeps the last nine characters of the trimmed number and prefixes "0". For
                // example, "12345678901" gives "345678901", which becomes "0345678901". A number
                // shorter than nine characters makes substring throw.
                request.setMobileNo("0" + contactNo.substring(contactNo.length()- 9));
                request.setPayeeName(giftHelper.contact.getName());
                request.setIsGiftPayment("Y");
                request.setGiftId(giftHelper.voucherResponse.getId());

                submitPayment(request);
            }
        }  else if(payeeType == PayeeTypes.FD_PAYMENT) {

            // FD requests are copied field by field from the common request. Repeat payment is
            // off, the source is always BANK_ACCOUNT, and the "referenceId" extra identifies the
            // deposit.
            FdCreatePaymentRequest fdCreatePaymentRequest = new FdCreatePaymentRequest();
            fdCreatePaymentRequest.setReferenceId(getIntent().getStringExtra("referenceId"));
            fdCreatePaymentRequest.setPayer(paymentRequest.getPayer());
            fdCreatePaymentRequest.setAmount(paymentRequest.getAmount());
            fdCreatePaymentRequest.setRemark(paymentRequest.getRemark());
            fdCreatePaymentRequest.setPlatform(paymentRequest.getPlatform());
            fdCreatePaymentRequest.setLatitude(paymentRequest.getLatitude());
            fdCreatePaymentRequest.setLongitude(paymentRequest.getLongitude());
            fdCreatePaymentRequest.setIsRepeatPaymentEnabled("N");
            fdCreatePaymentRequest.setSourceOfFund("BANK_ACCOUNT");

            submitPayment(fdCreatePaymentRequest);
        }
    }

    /**
     * Builds a repayment of the original transaction with a new request id. The "transaction_id"
     * extra defaults to -1 when absent. Unlike sendPayment, the payer has no default-account
     * fallback. For fund transfers, a ticked SMS box adds the beneficiary's mobile for
     * notification.
     */
    public void sendRepayment() {
        generateRequestId();
        RePaymentRequest paymentRequest = new RePaymentRequest();
        paymentRequest.setPlatform("Android");

        paymentRequest.setRemark(remarkInput.getText().toString()  );
        if(lastLocation != null) {
            paymentRequest.setLatitude("" + lastLocation.getLatitude());
            paymentRequest.setLongitude("" + lastLocation.getLongitude());
        }
        paymentRequest.setAmount(MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()));

        paymentRequest.setTransactionId(getIntent().getIntExtra("transaction_id", -1));
        paymentRequest.setPayer(payerUpid);
        paymentRequest.setCustomerId(app.getSettings().getCustomerId());
        paymentRequest.setSourceOfFund(sourceOfFund);

        if(payeeType == PayeeTypes.Fund_transfer) {
            if(fundTransferHelper.smsCheckBox.isChecked()) {
                paymentRequest.setIsPayeeNotifiedViaSms("Y");
                paymentRequest.setBeneficiaryMobileNo(fundTransferHelper.smsInput.getText().toString());
            }
        }


        submitPayment(paymentRequest);
    }

    /**
     * Sends a PUT marking the notification as read; the response is ignored in every case.
     */
    public void markNotificationRead(SchedulePaymentNotification notification) {
        String url = app.getSettings().getNotificationReadUrl() + notification.getNotificationID();

        String token = AccountHelper.getSettingValue(this);
        app.getApiClient(this).put(null,url, token, new ResponseListener() {
            @Override
            public void onResponse(String body, int statusCode) {
            }
        });
    }


    /**
     * Called after the favourite editor returns (request 1026). The response object is cast by
     * payee type: utility and credit card expect UitilityMerchantFavResponse, bank fund transfers
     * expect FundTransferFavResponse, whose bank id must parse as an integer. The saved values are
     * then written back into the form and locked.
     */
    public void updateFavouriteAfterEdit(String nickName, Object favouriteResponse){
        TextView tvFavNickName = findViewById(R.id.tvFavNickName);
        tvFavNickName.setText(nickName + "\n" + getString(R.string.edit_favourite));
        favouriteMode = 2;
        favouriteNickname = nickName;

        /*Always lock the account no in the screen*/
        if(payeeType == PayeeTypes.Utility_merchant) {
            UitilityMerchantFavResponse utilityMerchantFavResponse = (UitilityMerchantFavResponse) favouriteResponse;
            utilityHelper.lockAccountNo();
            utilityHelper.setAccountNo(utilityMerchantFavResponse.getUtilityAccountNo());
        } else if(payeeType == PayeeTypes.Fund_transfer) {
            if(!fundTransferHelper.mobileMode) {
                FundTransferFavResponse fundTransferFavResponse = (FundTransferFavResponse) favouriteResponse;
                fundTransferHelper.setBeneficiary(fundTransferFavResponse.getBeneficiaryName(), fundTransferFavResponse.getBeneficiaryAccountNo(), Integer.parseInt(fundTransferFavResponse.getBeneficiaryBankId()));
                fundTransferHelper.lockFields();
            }
        } else if(payeeType == PayeeTypes.Credit_card) {
            creditCardHelper.disableFields();
            UitilityMerchantFavResponse utilityMerchantFavResponse = (UitilityMerchantFavResponse) favouriteResponse;

            creditCardHelper.setFields(utilityMerchantFavResponse.getUtilityAccountNo(),utilityMerchantFavResponse.getCreditCardHolderName());
        }
    }

    /**
     * Shows the nickname with the edit hint and switches favouriteMode to 2 so that the next save
     * updates the favourite. For fund transfers, the fields are locked here only for bank mode and
     * only when the screen was not opened from a favourite.
     */
    public void showFavouriteNickname(String nickName) {
        TextView tvFavNickName = (TextView) findViewById(R.id.tvFavNickName);
        tvFavNickName.setText(nickName + "\n" + getString(R.string.edit_favourite));
        favouriteMode = 2;
        favouriteNickname = nickName;

        /*Always lock the account no in the screen*/
        if(payeeType == PayeeTypes.Utility_merchant) {

            utilityHelper.lockAccountNo();
        } else if(payeeType == PayeeTypes.Fund_transfer) {
            if(!isFavourite && !fundTransferHelper.mobileMode) {
                fundTransferHelper.lockFields();
            }
        } else if(payeeType == PayeeTypes.Credit_card) {
            creditCardHelper.disableFields();
        }
    }

    /**
     * Opens the nickname dialog, prefilled for an edit and with the cursor placed at the end. Save
     * trims the input, refuses an empty nickname, and otherwise calls saveFavourite with no photo
     * and group 0. Only the close icon dismisses the dialog.
     */
    public void showFavouriteDialog(String prefillName) {
        favouriteDialog = new Dialog(this);
        favouriteDialog.setCanceledOnTouchOutside(false);
        favouriteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        favouriteDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_box));
        favouriteDialog.setContentView(R.layout.favourite_dialog);
        final EditText nickNameInput = (EditText) favouriteDialog.findViewById(R.id.etNickName);
        Button saveButton = (Button) favouriteDialog.findViewById(R.id.btnSave);
        ImageView ivPopupClose = (ImageView) favouriteDialog.findViewById(R.id.ivPopupClose);
        if(prefillName != null) {
            nickNameInput.setText(prefillName);
            nickNameInput.setSelection(nickNameInput.getText().length());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickNameText = nickNameInput.getText().toString().trim();
                if (nickNameText.isEmpty()) {
                    nickNameInput.setError(getString(R.string.nickname_required));
                    nickNameInput.requestFocus();
                } else {
                    saveFavourite(nickNameText, "", 0);
                }
            }
        });

        ivPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouriteDialog.dismiss();
            }
        });
        favouriteDialog.show();
    }

    /** Functionality to load latest location from location services
     *
     */
    protected void startLocationUpdates() {
        // Registers one listener on both the GPS and the network provider, but only when GPS is
        // enabled. The first fix from either is stored, and removeUpdates then detaches the
        // listener from every provider, so only one fix is taken. Without location permission, the
        // SecurityException is logged and lastLocation stays null.
        try{
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                locationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        lastLocation = location;
                        locationManager.removeUpdates(this);
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {}

                    public void onProviderEnabled(String provider) {}

                    public void onProviderDisabled(String provider) {}
                } ;
                // 500 ms minimum interval and 0 minimum distance ask for a fix as soon as one is
                // available.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0.0f, locationListener);

            }} catch (SecurityException ex) {
            Log.e("Exception: %s", ex.getMessage());
        }

    }

    /** Getting set of bank accounts */
    private void loadPaymentSourcesOnce() {
        // Called after each successful limit fetch; only the first call reloads the sources, with
        // "Y" so this method shows no extra progress indicator.
        if(!sourcesLoaded) {
            loadPaymentSources("Y");
        }

        sourcesLoaded = true;
    }


    /**
     * Saves a new favourite or updates one, depending on favouriteMode. Utility and credit card
     * payees are handed to their helpers, and bank fund transfers to the fund transfer helper with
     * the photo and group. Normal and instrument merchants are stored here as Normal_merchant
     * favourites keyed by payeeUpid.
     */
    private void saveFavourite(String nickNameText, String photo, int groupId) {
        boolean isFavUpdate = (favouriteMode != 0);

        // validateAccountNo returns true on an invalid account number, so nothing is saved in that
        // case.
        if(payeeType == PayeeTypes.Utility_merchant && utilityHelper.validateAccountNo()) {
            return;
        }

        if(payeeType == PayeeTypes.Utility_merchant) {
            utilityHelper.saveFavourite(!isFavUpdate, nickNameText, false, groupId);
        } else if(payeeType == PayeeTypes.Credit_card) {
            creditCardHelper.saveFavourite(!isFavUpdate, nickNameText, false, groupId);
        } else if(payeeType == PayeeTypes.Normal_merchant || payeeType == PayeeTypes.Instrument_merchant) {
                MerchantFavRequest merchantFavRequest = new MerchantFavRequest();
                merchantFavRequest.setNickname(nickNameText);
                merchantFavRequest.setMerchantUpid(payeeUpid);
                // A new favourite records the id returned by the server in favouriteId, so later
                // edits can address it; group 0 means no group is sent.
                if(!isFavUpdate){
                    if(groupId != 0) {
                        merchantFavRequest.setFavouriteGroupId(groupId);
                    }
                    new FavouriteApi().addFavourite(this, PayeeTypes.Normal_merchant, merchantFavRequest, new FavouriteCallback() {
                        @Override
                        public void onResult(IpayResponseObject ipayResponse) {
                            if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                                MerchantFavResponse merchantFavResponse = new Gson().fromJson(ipayResponse.getResponseObject(), MerchantFavResponse.class);
                                favouriteId = merchantFavResponse.getFavouriteId();
                                showFavouriteNickname(nickNameText);
                            }

                        }
                    });

                }else{
                    new FavouriteApi().updateFavourite(this,PayeeTypes.Normal_merchant, favouriteId,merchantFavRequest, false, new FavouriteCallback() {
                        @Override
                        public void onResult(IpayResponseObject ipayResponse) {
                            if (ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                                showFavouriteNickname(nickNameText);
                            }
                        }
                    });
                }
        } else if(payeeType == PayeeTypes.Fund_transfer) {
            if(!fundTransferHelper.mobileMode) {
                fundTransferHelper.submitFavourite(favouriteMode == 0, nickNameText, photo, false, groupId);
            }
        }
    }


    /**
     * Left button: NFC and notification launches go home, an online order reopens the marketplace
     * with a "payment" flag, and anything else goes back. Right button closes the screen. The
     * method returns true in every case.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            if(this.fromNfc){
                openHome2();
            }else if(getIntent().hasExtra("notification")){
                openHome2();
            }else if(payeeType.equals(PayeeTypes.Online_Order)){
                finish();
                Intent fav_intent = new Intent(this, ActMarketPlace.class);
                fav_intent.putExtra("payment", "payment");
                startActivity(fav_intent);
            }
            else {
                this .onBackPressed();
            }

        } else if (view.getId() == R.id.ivActionBarRight) {
            finish();
        }

        return true;
    }

    /**
     * Fund transfer helper hook: it fills in the chosen payer and fetches limits. It does nothing
     * until an account has been selected.
     */
    @Override
    public void onFundTransferLimit(TransLimitFundTranfer transLimitFundTranfer){
        if(payerUpid != null) {
            transLimitFundTranfer.setPayer(payerUpid);
            fetchTransactionLimits(transLimitFundTranfer);

        }
    }


    /**
     * Opens bill presentment with the utility merchant, biller reference, label, payee name, logo
     * and the account number typed in the utility form.
     */
    public void openBillPresent() {
        Intent intent = new Intent(this, ActBillPresent.class);
        intent.putExtra("utilityMerchantId", utilityMerchantId);
        intent.putExtra("billerReference", billerReference);
        intent.putExtra("utilityBillLblText", utilityLabelText);
        intent.putExtra("merchant_name", payToName.getText().toString());
        intent.putExtra("logo", logoUrl);

        String accountNo = utilityHelper.accountNoField.getText().toString();
        intent.putExtra("acc_no", utilityHelper.accountNoField.getText().toString());

        startActivity(intent);
    }

    /**
     * Opens the new-favourite screen, tagged as "Fund_transfer" or "Credit_card" where relevant.
     * Its result (1031) comes back to saveFavourite with the chosen nickname, photo and group.
     */
    public void openNewFavourite() {

        Intent fav_intent = new Intent(ActPaymentCommon.this, ActNewFavourite.class);

        if(payeeType == PayeeTypes.Fund_transfer) {
            fav_intent.putExtra("type", "Fund_transfer");
        } else if(payeeType == PayeeTypes.Credit_card) {
            fav_intent.putExtra("type", "Credit_card");
        }

        if(logoUrl != null) {
            fav_intent.putExtra("logo", logoUrl);
        }
        startActivityForResult(fav_intent, 1031);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the layout and toolbar, then goes on only for a logged-in, non-try-me user. It
        // binds the views, starts loading payer accounts, and configures the screen from the
        // "payee_type" extra. After that it applies the logo, the preset amount and the payee
        // name, and starts location updates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_merchant_payment);

        toolBar=findViewById(R.id.app_tool_bar);
        if(toolBar!=null) {
            toolBar.setTitle(getString(R.string.title_activity_act_merchant_payment));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {

                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }

            });
        }
        setupActionBar(getString(R.string.title_activity_act_merchant_payment), R.drawable.back, true, R.drawable.ic_cross, true);


        // Without an access token the error dialog (1018) offers the main screen or finishes. A
        // try-me user gets the sign-in dialog (1019).
        if(app.getSettings().getAccessToken() != null) {
            if(app.getSettings().getCustomerId() != app.getSettings().getTryMeUserId()) {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                setupUI(findViewById(R.id.merchant_payment));

                bankAccountLayout=findViewById(R.id.lytBankAccountCommon);
                amountInput = findViewById(R.id.etAmount);
                remarkInput = findViewById(R.id.etRemark);
                utilityAccountInput = findViewById(R.id.etUtilityAccNo);
                utilityAccountLayout = findViewById(R.id.lytUtllAccNo);
                payToLogo = findViewById(R.id.ivPayToLogo);
                payToName = findViewById(R.id.tvPayToName);
                payToLayout = findViewById(R.id.lytPayTo);
                branchSpinner = findViewById(R.id.spnMerchantBranch);
                branchLayout = findViewById(R.id.lytMerBrnch);
                customerAccountsLayout = findViewById(R.id.lytCusAccounts);
                utilityLayout = findViewById(R.id.lytUtility);
                final LinearLayout favBillLayout = findViewById(R.id.lytFav_bill);
                billPresentLayout = findViewById(R.id.lytBillPresent);
                outstandingAmountLayout = findViewById(R.id.lytOutstandingAmount);
                outstandingAmountText = findViewById(R.id.tvOutstandingAmount);
                billPresentSeparator = findViewById(R.id.tvBillPresentSeparator);
                fundTransferLayout = findViewById(R.id.lytFundTransfer);
                creditCardLayout = findViewById(R.id.lytCreditCard);
                giftLayout = findViewById(R.id.lytGift);
                poweredByImage = findViewById(R.id.iv_powered_by);
                referenceAccountLayout = findViewById(R.id.lytRefAccNo);
                referenceAccountInput = findViewById(R.id.etRefAccNo);

                balanceLayout = findViewById(R.id.lytBalance);
                payButton = findViewById(R.id.btnPay);
                // The button drawable and the text colours are resolved by name through
                // getResourceId, so each theme can supply its own resource.
                payButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
                availableBalanceText = findViewById(R.id.avbl_balance);
                maxPerTransactionText = findViewById(R.id.per_max_ammount);
                availableBalanceText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
                maxPerTransactionText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
                outstandingAmountText.setTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
                amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

                // Started before payeeType and the helpers are set. The request reads the payee
                // type from the intent, and the carousel is built when the sources arrive.
                loadPaymentSources("N");

                Bundle extras = getIntent().getExtras();


                if (getIntent().hasExtra("history")) {
                    isHistoryPayment = true;
                }


                // Both branches give the same title; only the NFC case hides the favourite/bill
                // area and marks the screen as opened from NFC.
                if (extras.containsKey("fromNfc")) {
                    fromNfc = true;
                    favBillLayout.setVisibility(View.GONE);
                    toolBar.setTitle(getResources().getString(R.string.title_activity_act_merchant_payment));
                } else {
                    toolBar.setTitle(getResources().getString(R.string.title_activity_act_merchant_payment));
                }

                if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.FD_PAYMENT.name())) {

                    payeeType = PayeeTypes.FD_PAYMENT;
                    payToLogo.setImageResource(R.drawable.ic_fd);

                    toolBar.setTitle(getResources().getString(R.string.fixed_deposit_opening));
                    pageTitle =  getResources().getString(R.string.fixed_deposit_opening);


                }
                else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Search_merchant.name())) {
                    payeeType = PayeeTypes.Normal_merchant;
                    utilityLayout .setVisibility(View.GONE);
                    merchantId = getIntent().getIntExtra("id",0);
                    branchIdExtra = getIntent().getIntExtra("branch_id",0);

                    if(branchIdExtra != 0 && branchIdExtra != -1) {
                        loadBranchAccount(branchIdExtra);
                        branchLayout.setVisibility(View.GONE);
                    } else {
                        loadMerchantBranches();
                    }

                    pageTitle =getResources().getString(R.string.title_activity_act_merchant_payment);


                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Online_Order.name())) {


                    payeeType = PayeeTypes.Online_Order;
                    utilityLayout .setVisibility(View.GONE);
                    merchantId = getIntent().getIntExtra("id",0);
                    branchIdExtra = getIntent().getIntExtra("branch_id",0);

                    if(branchIdExtra != 0 && branchIdExtra != -1) {
                        loadBranchAccount(branchIdExtra);
                        branchLayout.setVisibility(View.GONE);
                    } else {
                        loadMerchantBranches();
                    }

                    pageTitle =getResources().getString(R.string.title_activity_act_merchant_payment);


                }  else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Utility_merchant.name())) {
                    payeeType = PayeeTypes.Utility_merchant;
                    utilityLayout .setVisibility(View.VISIBLE);
                    // The amount callback fills the field only for payments that are neither
                    // history nor scheduled. A positive amount containing a "." is copied and
                    // anything else clears the field: "1500.00" is copied, while "1500" and "0.00"
                    // both clear it.
                    utilityHelper = new UtilityBillForm(this, utilityLayout, getIntent().getExtras(), this, this, new AmountChangeCallback() {
                        @Override
                        public void onAmountChanged(String newAmount) {
                            if(!isHistoryPayment && !isSchedulePayment){
                                if(!isBlank(newAmount) && newAmount.contains(".")
                                        && Double.parseDouble(newAmount) > 0){
                                    amountInput.setText(newAmount);
                                }else{
                                    amountInput.setText(null);
                                }

                            }

                        }

                    });
                    loadUtilityProviderLogo(getIntent().getStringExtra("utilityProviderId"));

                    utilityMerchantId = extras.getInt("utility_merchant_id", 0);

                    utilityLabelText = extras.getString("label_text");
                    // A biller reference turns on the bill presentment views and is kept for the
                    // 1030 result.
                    if (getIntent().hasExtra("billerReference")) {
                        billerReference = extras.getString("billerReference");
                        billPresentLayout.setVisibility(View.VISIBLE);
                        billPresentSeparator.setVisibility(View.VISIBLE);
                    }

                    // A preset account number is shown and locked; otherwise the field's hint is
                    // the utility's label.
                    if(getIntent().hasExtra("util_ac_no")) {
                        utilityAccountNo = extras.getString("util_ac_no");
                        utilityAccountInput.setText(utilityAccountNo);
                        utilityAccountInput.setEnabled(false);
                    }else{
                        utilityAccountLayout.setHint(utilityLabelText);
                    }


                    if (getIntent().hasExtra("due_amount")) {
                        String amount = getIntent().getStringExtra("due_amount");
                        amountInput.setText(amount);
                    }
                    // When both extras are present, the package amount is set after the due amount
                    // and wins.
                    if (getIntent().hasExtra("pkg_amount")) {
                        String amount = getIntent().getStringExtra("pkg_amount");
                        amountInput.setText(amount);
                    }
                    if (getIntent().hasExtra("isFavourite") && getIntent().getBooleanExtra("isFavourite", false)) {
                        String favNickName = getIntent().getStringExtra("favNickName");
                        favouriteId = getIntent().getIntExtra("favId", 0);
                        isFavourite = true;
                        showFavouriteNickname(favNickName);
                    }

                    utilityAccountLayout.setHint(utilityLabelText);

                    // The "ECHA" utility code gets the echanneling title; every other utility gets
                    // the bill payment title.
                    if(getIntent().hasExtra("util_code")&&getIntent().getStringExtra("util_code").equals("ECHA")){
                        toolBar.setTitle(getResources().getString(R.string.echanneling));
                        pageTitle = getResources().getString(R.string.echanneling);

                    }else{
                        toolBar.setTitle(getResources().getString(R.string.bill_payment));
                        pageTitle = getResources().getString(R.string.bill_payment);

                    }

                    // Scheduled payments lock the account number field of the utility form.
                    if(getIntent().hasExtra("schedule")) {
                        isSchedulePayment = true;
                        utilityHelper.accountNoField.setEnabled(false);
                    }

                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Insurance.name())) {
                    // Insurance uses the utility layout with its own form helper. The "insu_title"
                    // extra, when valid, becomes the title.
                    payeeType = PayeeTypes.Insurance;
                    utilityMerchantId = extras.getInt("utility_merchant_id", 0);
                    utilityLayout.setVisibility(View.VISIBLE);
                    insuranceHelper = new InsuranceUtilityForm(this, utilityLayout, getIntent().getExtras(), this, this);
                    payToLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.merchant_icon1));
                    if (getIntent().hasExtra("insu_title")) {
                        String amountLabel = getValidStringExtra(getIntent(), "insu_title");
                        if (amountLabel != null) {
                            toolBar.setTitle(amountLabel);
                            pageTitle = amountLabel;
                        }
                    }
                    if(getIntent().hasExtra("util_ac_no")) {
                        utilityAccountNo = extras.getString("util_ac_no");
                    }

                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Credit_card.name())) {
                    // Credit card payments show their own layout and helper; favourite and
                    // schedule flags come from the extras as for utilities.
                    payeeType = PayeeTypes.Credit_card;
                    utilityMerchantId = extras.getInt("utility_merchant_id", 0);
                    creditCardLayout.setVisibility(View.VISIBLE);

                    creditCardHelper = new UtilityCardForm(this, creditCardLayout, getIntent().getExtras(), this, this);


                    if (getIntent().hasExtra("isFavourite") && getIntent().getBooleanExtra("isFavourite", false)) {
                        favouriteId = getIntent().getIntExtra("favId", 0);
                        String favNickName = getIntent().getStringExtra("favNickName");
                        isFavourite = true;
                        showFavouriteNickname(favNickName);
                    }

                    if(getIntent().hasExtra("schedule")){
                        isSchedulePayment = true;
                    }

                    pageTitle = getResources().getString(R.string.cc_payment);
                    toolBar.setTitle(getResources().getString(R.string.cc_payment));

                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Fund_transfer.name())) {
                    payeeType = PayeeTypes.Fund_transfer;

                    // From a favourite, the beneficiary form is built without the send-to area.
                    // Otherwise the send-to area is passed in, hidden for history payments, and
                    // the contacts permission dialog (1048) is offered once while the permission
                    // is missing and the stored dialog state is "not_displayed".
                    if (getIntent().hasExtra("isFavourite") && getIntent().getBooleanExtra("isFavourite", false)) {
                        favouriteNickname = getIntent().getStringExtra("favNickName");
                        favouriteId = getIntent().getIntExtra("favId", 0);

                        isFavourite = true;
                        showFavouriteNickname(favouriteNickname);

                        if(getIntent().hasExtra("schedule")) {
                            isSchedulePayment = true;
                        }

                        pageTitle=getResources().getString(R.string.fund_transfer);
                        toolBar.setTitle(getResources().getString(R.string.fund_transfer)) ;
                        payToLogo.setImageDrawable(getDrawable(R.drawable.send_iconnew));

                        fundTransferHelper = new BeneficiaryForm(this, this, null, fundTransferLayout, getIntent().getExtras(), this, this, sourceOfFund, this);
                    } else {
                        payToLayout.setVisibility(View.GONE);
                        LinearLayout sendToLayout = findViewById(R.id.lytSendTo);
                        fundTransferHelper = new BeneficiaryForm(this, this, sendToLayout, fundTransferLayout, getIntent().getExtras(), this, this, sourceOfFund, this);

                        if(isHistoryPayment) {
                            sendToLayout.setVisibility(View.GONE);
                        }

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED && app.getSettings().getContactPermissionDialogState().equals("not_displayed")) {
                            showInfoDialog(getString(R.string.permission_required_title), getString(R.string.permission_request_contacts_1), MessageType.PERMISSION, 1048, getString(R.string.ok));
                        }

                    }

                    // Title and logo are set again after both branches, so both paths end with the
                    // same header.
                    pageTitle=getResources().getString(R.string.fund_transfer);
                    toolBar.setTitle(getResources().getString(R.string.fund_transfer)) ;
                    payToLogo.setImageDrawable(getDrawable(R.drawable.send_iconnew));


                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Gift.name())) {
                    // The payee upid comes from the voucher only for an existing customer; other
                    // gifts are addressed by mobile number.
                    payeeType = PayeeTypes.Gift;
                    payToLayout.setVisibility(View.GONE);
                    giftHelper = new GiftVoucherPanel(app, this, this, giftLayout, getIntent().getExtras());
                    toolBar.setTitle(getResources().getString(R.string.gift));

                    if (giftHelper.ipayCustomer) {
                        payeeUpid = giftHelper.giftVoucher.getPayeeUpid();
                    }
                }
                else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Instrument_merchant.name())) {
                    if("Y".equalsIgnoreCase(getIntent().getStringExtra("promptReferenceAccountNo"))){
                        referenceAccountLayout.setVisibility(View.VISIBLE);
                    }else{
                        referenceAccountLayout.setVisibility(View.GONE);
                    }

                    // Instrument payments take the instrument reference, the EMV string and the
                    // payee upid from the extras.
                    payeeType = PayeeTypes.Instrument_merchant;
                    instrumentReference = getIntent().getStringExtra("instrumentRef");

                    emvString = getIntent().getStringExtra("emvref");

                    payeeUpid = getIntent().getStringExtra("upid");

                    pageTitle=getResources().getString(R.string.title_activity_act_merchant_payment);



                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Normal_merchant.name())) {
                    // A favourite merchant shows its nickname in edit mode and keeps favId for
                    // later updates.
                    payeeType = PayeeTypes.Normal_merchant;
                    payeeUpid = getIntent().getStringExtra("upid");
                    merchantId = getIntent().getIntExtra("id", 0);

                    if (getIntent().hasExtra("isFavourite") && getIntent().getBooleanExtra("isFavourite", false)) {
                        String favNickName = getIntent().getStringExtra("favNickName");
                        favouriteId = getIntent().getIntExtra("favId", 0);


                        isFavourite = true;
                        showFavouriteNickname(favNickName);
                    }

                    pageTitle=getResources().getString(R.string.title_activity_act_merchant_payment);

                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Customer_payment.name())) {
                    payeeType = PayeeTypes.Customer_payment;
                    payeeUpid = getIntent().getStringExtra("upid");


                    favBillLayout.setVisibility(View.GONE);
                    toolBar.setTitle(getResources().getString(R.string.title_activity_act_customer_payment));
                    pageTitle=getResources().getString(R.string.title_activity_act_customer_payment);

                    // A payment answering a contact's request keeps the request details for
                    // sendPayment.
                    if(getIntent().hasExtra("additionalValue")) {
                        requestPaymentAdditionalValue = (RequestPayment_FTAdditionalValue) getIntent().getSerializableExtra("additionalValue");
                    }
                }else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Web_merchant.name())) {
                    payeeType = PayeeTypes.Web_merchant;
                    favBillLayout.setVisibility(View.GONE);
                    instrumentReference = getIntent().getStringExtra("instrumentRef");
                    emvString = getIntent().getStringExtra("emvref");

                    // Web merchant amounts are fixed and cannot be edited.
                    amountInput.setEnabled(false);
                    toolBar.setTitle(getResources().getString(R.string.title_activity_act_merchant_payment));

                    pageTitle =  getResources().getString(R.string.title_activity_act_merchant_payment);



                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Bill_Split.name())) {
                    payeeType = PayeeTypes.Bill_Split;
                    favBillLayout.setVisibility(View.GONE);
                    instrumentReference = getIntent().getStringExtra("instrumentRef");

                    // Bill split amounts are fixed; the payee is the bill's creator.
                    amountInput.setEnabled(false);
                    toolBar.setTitle(getResources().getString(R.string.bill_split));
                    pageTitle = getResources().getString(R.string.bill_split);

                    billDetail =  (BillDetail)getIntent().getSerializableExtra("split_bill");

                    payeeUpid = billDetail.getCreator().getUpId();

                } else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.Coop_Payment.name())) {
                    payeeType = PayeeTypes.Coop_Payment;
                    utilityLayout .setVisibility(View.VISIBLE);
                    // Coop payments reuse the utility form without an amount callback, so no
                    // amount is pushed from the form.
                    utilityHelper = new UtilityBillForm(this, utilityLayout, getIntent().getExtras(), this, this, null);
                    loadUtilityProviderLogo(getIntent().getStringExtra("utilityProviderId"));

                    utilityMerchantId = extras.getInt("utility_merchant_id", 0);

                    utilityLabelText = extras.getString("label_text");

                    if(getIntent().hasExtra("util_ac_no")) {
                        utilityAccountNo = extras.getString("util_ac_no");
                        utilityAccountInput.setText(utilityAccountNo);
                        utilityAccountInput.setEnabled(false);
                    }else{
                        utilityAccountLayout.setHint(utilityLabelText);
                    }
                    utilityAccountLayout.setHint(utilityLabelText);
                    toolBar.setTitle(getResources().getString(R.string.bill_payment));
                    pageTitle = getResources().getString(R.string.bill_payment);

                }else if(getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.APPOINTMENT_PAYMENT.name())) {
                    // Appointment payments resolve the merchant branch the same way as search
                    // merchants.
                    payeeType = PayeeTypes.APPOINTMENT_PAYMENT;
                    utilityLayout.setVisibility(View.GONE);
                    appointment = (CreateAppointment) getIntent().getSerializableExtra("appointment");
                    merchantId = getIntent().getIntExtra("id", 0);
                    branchIdExtra = getIntent().getIntExtra("branch_id", 0);

                    if(branchIdExtra != 0 && branchIdExtra != -1) {
                        loadBranchAccount(branchIdExtra);
                        branchLayout.setVisibility(View.GONE);
                    } else {
                        loadMerchantBranches();
                    }

                    pageTitle = getResources().getString(R.string.title_activity_act_merchant_payment);

                }

                // A non-empty logo URL is loaded with Glide; an empty or null one falls back to an
                // icon for the payee type. Nothing changes here when the "logo" extra is absent.
                if(getIntent().hasExtra("logo")) {
                    logoUrl = getIntent().getStringExtra("logo");
                    if(logoUrl != null && !logoUrl.isEmpty()) {
                        Glide.with(this).load(logoUrl).into(payToLogo);
                    } else {
                        if (payeeType .equals(PayeeTypes.Normal_merchant) ||payeeType .equals(PayeeTypes.Search_merchant)|| payeeType .equals(PayeeTypes.Instrument_merchant)) {
                            payToLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.merchant_icon));
                        } else if (payeeType .equals(PayeeTypes.Utility_merchant) ||payeeType .equals(PayeeTypes.Credit_card)||payeeType .equals(PayeeTypes.Coop_Payment)) {
                            payToLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.utility_icon));
                        } else if(payeeType  .equals(PayeeTypes.Fund_transfer)) {
                            payToLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.send_iconnew));
                        }else if (payeeType .equals(PayeeTypes.Bill_Split)) {
                            payToLogo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.send_iconnew));
                        } else {
                            payToLogo.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.profile_avatar));

                        }


                    }
                }


                // A non-zero preset amount is filled in and stays editable only for history, coop
                // or scheduled payments. For example, "0" is ignored and the field is left as it
                // was.
                if(getIntent().hasExtra("amount")) {
                    String amountStr = getIntent().getStringExtra("amount");
                    if(Double.parseDouble(amountStr)!=0){
                        amountInput.setText(amountStr);
                        amountInput.setEnabled((isHistoryPayment || payeeType.equals(PayeeTypes.Coop_Payment) || isSchedulePayment));
                    }

                }

                // A favourite shows its nickname as the payee; otherwise the "name" extra is shown
                // and also kept as payeeName.
                if(isFavourite) {
                    payToName.setText(getIntent().getStringExtra("favNickName"));
                } else {
                    payeeName = getIntent().getStringExtra("name");
                    payToName.setText(payeeName);

                }

                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                startLocationUpdates();

            } else {
                showInfoDialog(getString(R.string.singin_register), getString(R.string.try_me_register_popup), MessageType.INFO, 1019, getString(R.string.close));
            }
        } else {
            showInfoDialog(getString(R.string.error), getString(R.string.not_logged), MessageType.ERROR, 1018, getString(R.string.close));
        }


    }

    @Override
    protected void onDestroy() {
        // Removes the listener so the location manager no longer calls back after the screen is
        // gone; nothing to remove if updates never started.
        super.onDestroy();
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void submitPayment(final Object request) {

        // Serialises the request to JSON on a worker thread and splits it into pieces with
        // JsonSplitter.ofLength(150). Each piece is encrypted on its own and the envelopes are
        // joined with "@@@". The fee step then runs back on the UI thread: the repayment fee for
        // history payments, the normal fee lookup otherwise.
        showProgress(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gson gson=new Gson();

                    String jsonString = gson.toJson(request);
                    String encryptedContent = "";
                    Log.e("jsonString", jsonString);
                    int splitLength = 150;
                    JsonSplitter splitter = JsonSplitter.ofLength(splitLength);
                    for (String part : splitter.split(jsonString)) {
                        String envelope = app.getSecurity().encrypt(part);
                        // The first envelope is taken as it is; each later one is appended after
                        // "@@@". For example, envelopes E1, E2 and E3 give "E1@@@E2@@@E3".
                        if (encryptedContent.length() == 0) {
                            encryptedContent = envelope;
                        } else {
                            encryptedContent = encryptedContent + "@@@" + envelope;
                        }
                    }

                    final PaymentSecureRequest secureRequest = new PaymentSecureRequest();
                    secureRequest.setContent(encryptedContent);

                    runOnUiThread(() -> {
                    showProgress(false);

                    if (isHistoryPayment) {
                        submitRepayment(secureRequest);
                    } else {
                        showSendPaymentIfNeeded(secureRequest);

                    }
                    });

                }
            }).start();


    }


    protected void requestLocationPermission() {
        // Shows the rationale dialog only when none is already open. "Not now" shows an error and
        // leaves the screen; continue asks for fine location with permissionRequestCode. Both
        // buttons clear the flag.
        if(!locationPermissionDialogShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Theme names containing "blue" get one title colour and all other themes the other.
            if (app.getSettings().getThemeName().contains("blue")) {
                builder.setTitle(Html.fromHtml("<font color = '#306EFF'>" + getString(R.string.provide_location_permission) + "</font>"));
            } else {
                builder.setTitle(Html.fromHtml("<font color = '#E54EA5'>" + getString(R.string.provide_location_permission) + "</font>"));
            }
            builder.setMessage(getString(R.string.grant_location_permission))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            locationPermissionDialogShown = false;
                            dialogInterface.dismiss();
                            showMessage(getString(R.string.error), getString(R.string.location_permission_req), MessageType.ERROR, getString(R.string.close));
                            onBackPressed();
                        }
                    })
                    .setPositiveButton(getString(R.string.err_continue), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            locationPermissionDialogShown = false;
                            dialogInterface.dismiss();
                            ActivityCompat.requestPermissions(ActPaymentCommon.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
                        }
                    });

            AlertDialog alert = builder.create();
            locationPermissionDialogShown = true;
            alert.show();


        }
    }

    @Override
    public void setAmount(String amount, boolean isAmountValid) {
        // Called by helpers through AmountListener. A valid amount also locks the field so it
        // cannot be changed afterwards.
        amountInput.setText(amount);

        if(isAmountValid){
            amountInput.setEnabled(false);
        }
    }

    /**
     * Shows the success popup after a completed payment. Credit card repayments and insurance skip
     * the favourite/bill check. For every other type, the server is asked whether a favourite or a
     * bill presentment already exists, and the answer decides which offers the popup makes. Only
     * normal merchants, utilities, credit cards and bank fund transfers add a check body to the
     * request.
     */
    public void handlePaymentResponse(PaymentResponse response){
        if(payeeType == PayeeTypes.Credit_card && isHistoryPayment) {
            showSuccessPopup("Y", "Y",MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()), response, false, transactionFee);
        }
        else if (payeeType == PayeeTypes.Insurance) {
            // The policy number comes from the response when it has one, otherwise from
            // utilityAccountNo; 1029 is passed as the popup's request code extra.
            showInsuranceSuccessPopup("N", "N", MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()),
                    !isBlank( response.getUtilityAcNo()) ? response.getUtilityAcNo() : utilityAccountNo, 1029, null, response, 0);
        }
        else {
            showProgress(true);
            String url = app.getSettings().getFavAndBillCheckUrl();

            String token = AccountHelper.getSettingValue(this);

            IsFavAndBillRequest request = new IsFavAndBillRequest();

            if(payeeType == PayeeTypes.Normal_merchant) {
                MerchanFavRequest merchanFavRequest = new MerchanFavRequest();
                merchanFavRequest.setMerchantUpid(payeeUpid);
                request.setCheckMerchanFavRequest(merchanFavRequest);
                request.setFavType("MERCHANTS");
            } else if(payeeType == PayeeTypes.Utility_merchant || payeeType == PayeeTypes.Credit_card) {
                UtilityFavRequest utilityFavRequest = new UtilityFavRequest();
                utilityFavRequest.setUtilityMerchantId(utilityMerchantId);
                if(payeeType == PayeeTypes.Utility_merchant) {
                    utilityFavRequest.setUtilityAccountNo(utilityHelper.accountNoField.getText().toString());
                } else if(payeeType == PayeeTypes.Credit_card) {
                    utilityFavRequest.setUtilityAccountNo(creditCardHelper.cardNumberEdit.getText().toString());
                }

                request.setCheckUtilityFavRequest(utilityFavRequest);
                request.setFavType("UTILITY_MERCHANTS");
            } else if(payeeType == PayeeTypes.Fund_transfer && !fundTransferHelper.mobileMode) {
                FTFavRequest ftFavRequest = new FTFavRequest();
                ftFavRequest.setBankId(fundTransferHelper.bankId());
                ftFavRequest.setAccountNo(fundTransferHelper.getAccountNo());
                request.setCheckFTFavRequest(ftFavRequest);
                request.setFavType("FUND_TRANSFER");
            }

            app.getApiClient(this).post(request, url, token, new ResponseListener() {
                @Override
                public void onResponse(String body, int statusCode) {
                    showProgress(false);
                    if (statusCode == 200 ) {
                        Gson gson = new Gson();
                        IpayResponseObject ipayResponse = gson.fromJson(body, IpayResponseObject.class);
                        String isFav=null;
                        String isBill=null;
                        try {
                            IsFavAndBillResponse isFavAndBillResponse = gson.fromJson(ipayResponse.getResponseObject(), IsFavAndBillResponse.class);
                            // "Y" and "NA" both count as existing, and a screen opened from a
                            // favourite always counts as one. A null result leaves the offer out,
                            // because the popup receives "isFav" and "isBill" only when they are
                            // non-null.
                            if (isFavAndBillResponse.getIsCustomerFavouriteExists().equals("Y")||isFavAndBillResponse.getIsCustomerFavouriteExists().equals("NA")||isFavourite==true)
                                isFav = "Y";
                            if(isFavAndBillResponse.getIsBillpresentmentExists().equals("Y")|| isFavAndBillResponse.getIsBillpresentmentExists().equals("NA"))
                                isBill="Y";
                            if(payeeType==PayeeTypes.APPOINTMENT_PAYMENT) {
                                showInsuranceSuccessPopup("N", "N", MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()), null, 1084, payeeName, response, transactionFee);
                            } else {
                                showSuccessPopup(isFav, isBill, MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()), response, payeeType == PayeeTypes.Normal_merchant, transactionFee);
                            }
                        }catch (Exception e) {
                            if(payeeType==PayeeTypes.APPOINTMENT_PAYMENT) {
                                showInsuranceSuccessPopup("N", "N", MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()), null, 1084, payeeName, response, transactionFee);
                            }else if(payeeType == PayeeTypes.FD_PAYMENT) {
                                showInsuranceSuccessPopup("N", "N", MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()),
                                        !isBlank( response.getUtilityAcNo()) ? response.getUtilityAcNo() : null, 0, null, response,0);
                            }else if(payeeType == PayeeTypes.Normal_merchant) {
                                showSuccessPopup(isFav, isBill, MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()), response, true, transactionFee);
                            }else {
                                showSuccessPopup("Y", "Y", MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()), response, false, transactionFee);
                            }
                        }
                    } else {
                        // Without a 200 status, no favourite or bill check is possible, so the
                        // flags default to "Y" for ordinary payments.
                        if(payeeType == PayeeTypes.APPOINTMENT_PAYMENT) {
                            showInsuranceSuccessPopup("N", "N", MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()), null, 1084, payeeName, response, transactionFee);
                        } else if (payeeType == PayeeTypes.FD_PAYMENT){
                            showInsuranceSuccessPopup("N", "N", MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()),
                                    !isBlank( response.getUtilityAcNo()) ? response.getUtilityAcNo() : null, 0, null, response,0);
                            }else  {
                            showSuccessPopup("Y", "Y",MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()),response, payeeType == PayeeTypes.Normal_merchant,transactionFee);
                        }
                    }
                }
            }, RequestPriority.NORMAL);
        }
    }

    /**
     * Returns the id from the last generateRequestId call; it is null before the first payment
     * attempt.
     */
    public String getRequestId() {
        return requestId;
    }


    /**
     * A random UUID string makes each new payment attempt a distinct idempotent request.
     */
    public void generateRequestId() {
        UUID uuid = UUID.randomUUID();
        requestId = uuid.toString();
    }

     /**
      * Opens the success popup for result 1028. onActivityResult reads its result codes: 1029 goes
      * home, 1084 goes home with request 1084, 1030 opens bill presentment, and 1033 opens the
      * new-favourite screen. The merchant id is added only for merchant payments.
      */
     private void showSuccessPopup(String is_fav, String is_bill, String amount, PaymentResponse response, boolean isMerchant,double fees) {
        Intent intent = new Intent(this, ActPaymentSuccessPopUp.class);
        intent.putExtra("amount", amount);
        intent.putExtra("fees",fees);
        if(is_bill != null)
            intent.putExtra("isBill", "Y");
        if(is_fav != null)
            intent.putExtra("isFav", "Y");
        intent.putExtra(("isMerchant"), isMerchant);
        intent.putExtra("txnId",response.getTransactionId());
        if(isMerchant)
            intent.putExtra("merId", merchantId);
        startActivityForResult(intent, 1028);
    }

    /**
     * Variant of the success popup that can carry a policy number, the request code it should
     * answer with, and a merchant name. FD payments also get a fixed-deposit label and the
     * server's message.
     */
    private void showInsuranceSuccessPopup(String is_fav, String is_bill,String amount, String utilityNo, int requestCode, String merchantName, PaymentResponse paymentResponse, double fees) {
        Intent intent = new Intent(this, ActPaymentSuccessPopUp.class);
        intent.putExtra("amount", amount);
        intent.putExtra("fees",fees);
        if(is_bill != null)
            intent.putExtra("isBill", "Y");
        if(is_fav != null)
            intent.putExtra("isFav", "Y");
        if(!isBlank(utilityNo))
            intent.putExtra("policy_no", utilityNo);
        intent.putExtra(("isMerchant"), false);
        intent.putExtra("txnId", paymentResponse.getTransactionId());
        intent.putExtra("requestCode", requestCode);

        if (!isBlank(utilityNo)) {
            intent.putExtra("policy_no", utilityNo);
        }


        if (payeeType == PayeeTypes.FD_PAYMENT) {
            intent.putExtra("policy_no_lbl", getString(R.string.fixed_deposit));
            intent.putExtra("msg", paymentResponse.getMessage());
        }


        if(!isBlank(merchantName)) {
            intent.putExtra("showMerchantName", "Y");
            intent.putExtra("merchantName", merchantName);
        }

        startActivityForResult(intent, 1028);
    }

    /**
     * Posts the limit request to the URL built from the limit URL, customer id and limit path. On
     * success it shows the available balance and the per-transaction maximum, then makes sure the
     * payment sources were loaded once. Missing limits show the dashed placeholder.
     */
    public void fetchTransactionLimits(final Object limitRequest) {
        int customerId = app.getSettings().getCustomerId();
        String url = app.getSettings().getTransactionLimitUrl()+customerId+app.getSettings().getTransactionLimitPath();

        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(limitRequest, url, token, new ResponseListener() {

            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    if(ResponseCode.success.matches(ipayResponse.getResponseCode())) {
                        TransactionLimits transactionLimits = gson.fromJson(ipayResponse.getResponseObject().toString(), TransactionLimits.class);
                        DecimalFormat df = new DecimalFormat(".##");

                        if (transactionLimits.getTotal_available_amount() != null && transactionLimits.getMax_per_transaction_amount() != null) {
                            // FD limits are shown exactly as received, without the currency prefix
                            // or formatting.
                            if (getIntent().getStringExtra("payee_type").equalsIgnoreCase(PayeeTypes.FD_PAYMENT.name())) {
                                availableBalanceText.setText(transactionLimits.getTotal_available_amount());
                                maxPerTransactionText.setText(transactionLimits.getMax_per_transaction_amount());
                            } else{
                                // The effective maximum cannot exceed the available amount. For
                                // example, with 5000 available and a 10000 maximum, both labels
                                // show the formatted 5000; with 20000 available, the maximum shows
                                // 10000.
                                if(Double.parseDouble(transactionLimits.getTotal_available_amount()) < Double.parseDouble(transactionLimits.getMax_per_transaction_amount())) {
                                    availableBalanceText.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(transactionLimits.getTotal_available_amount()));
                                    maxPerTransactionText.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(transactionLimits.getTotal_available_amount()));
                                } else{
                                    availableBalanceText.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(transactionLimits.getTotal_available_amount()));
                                    maxPerTransactionText.setText(getString(R.string.rs) + " " + MoneyFormat.formatAmount(transactionLimits.getMax_per_transaction_amount()));
                                }
                            }
                        }else{
                            availableBalanceText.setText(" Rs --.--");
                            maxPerTransactionText.setText(" Rs --.--");
                        }
                        loadPaymentSourcesOnce();
                    }else{
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        }else if (ipayError .getErrorMessage() != null){
                            showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }

                        availableBalanceText.setText(" Rs --.--");
                        maxPerTransactionText.setText(" Rs --.--");
                    }

                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Fetches the utility provider for this customer and shows its logo in the powered-by image;
     * the image stays hidden when the provider has no logo.
     */
    public void loadUtilityProviderLogo(String utilityProviderId) {


        showProgress(true);
        String url = app.getSettings().getUtilityProviderUrl(app.getSettings().getCustomerId(), utilityProviderId);
        String token = AccountHelper.getSettingValue(this);
        app.getApiClient(app.getBaseContext()).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                    try {
                        UtilityProviderResponse utilityProviderResponse = gson.fromJson(new JSONObject(ipayResponse.getResponseObject().toString()).toString(), UtilityProviderResponse.class);
                        if(utilityProviderResponse.getLogo() != null) {
                            Glide.with(ActPaymentCommon.this).load(utilityProviderResponse.getLogo()).into(poweredByImage);
                            poweredByImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        IpayError ipayError = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(ipayError .getErrorCode())){
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        }else if (ipayError .getErrorMessage() != null){
                            showMessage(getString(R.string.error), ipayError .getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                    } else {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
        });
    }


    protected void openMyOrders() {
        // Only after a cart checkout ("cart_place_order" equal to "Y") does the marketplace reopen
        // on top, showing the user's orders.
        if (getIntent().hasExtra("cart_place_order") && getIntent().getStringExtra("cart_place_order").equals("Y") ){

            Intent fav_intent = new Intent(ActPaymentCommon.this, ActMarketPlace.class);
            fav_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fav_intent.putExtra("loadMyOrders","Y");
            startActivity(fav_intent);

        }
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 1018 comes from the not-logged-in and no-default-account dialogs: OK restarts at the
        // main screen with a cleared task, and cancel closes this screen.
        if(requestCode == 1018) {
            if(resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ActMainScreen.class);
                intent.putExtra("try_me", "hide");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if(resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if(requestCode == 1124) {
            // 1124: on OK the payment is rebuilt from scratch (new request id, fresh encryption);
            // on cancel the button is re-enabled.
            if(resultCode == RESULT_OK) {
                if(isHistoryPayment) {
                    sendRepayment();
                } else {
                sendPayment();
                }

            }
            else if (resultCode == RESULT_CANCELED) {
               payButton.setEnabled(true);
            }
        } else if(requestCode == 1017) {
            // 1017: OK opens the associated bank accounts screen, and cancel closes this screen.
            if (resultCode == RESULT_OK) {
                openAssociatedBankAccounts();

            } else if (resultCode == RESULT_CANCELED) {


                finish();
            }
        }
        else if(requestCode == 1024) {
            // 1024 is the gift success dialog: OK goes home, and cancel closes this screen.
            if(resultCode == RESULT_OK) {

                openHome2();
            } else if(resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if(requestCode == 1012) {
            // 1012 is the connection error dialog; both results close the screen.
            if (resultCode == RESULT_OK) {
                finish();

            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if(requestCode == 1019) {
            // 1019 is the try-me sign-in dialog: 301 and 302 set the biometric flag to true or
            // false and log out, and 300 closes the screen.
            if(resultCode == 301) {
                biometricEnabled = true;
                logout();
            } else if(resultCode == 302) {
                biometricEnabled = false;
                logout();
            }  else if(resultCode == 300) {
                finish();
            }

        } else if(requestCode == 1026) {
            if(resultCode == RESULT_OK) {
                 // 1026: the edited nickname and saved favourite data are applied back to the
                 // form.
                 favouriteNickname = data.getExtras().getString("nickname");
                Serializable favResponse = data.getSerializableExtra("favResponse");

                updateFavouriteAfterEdit(favouriteNickname, favResponse);
            }

        } else if(requestCode == 1011) {
            if(resultCode == RESULT_OK) {
                Intent fav_intent = new Intent(ActPaymentCommon.this, ActMyFavourites.class);
                startActivity(fav_intent);
            }
        } else if (requestCode == 1023){
            if(resultCode == 301) {
                biometricEnabled = true;
                logout();
            } else if(resultCode == 302) {
                biometricEnabled = false;
                logout();
            }
        }else if (requestCode == 1028){
            // 1028 is the success popup; see showSuccessPopup for the meaning of each result code.
            // Bill presentment opens only when a biller reference exists.
            if(resultCode == 1029){
            openHome2();
            }else  if(resultCode == 1084){
                openHomeWithRequest(1084);
            }else if(resultCode == 1030) {
                if(!billerReference.equals("")) {
                    openBillPresent();
                }
            } else if(resultCode == 1033) {
                openNewFavourite();
            }
        }else if(requestCode == 1031) {
            // save favourite after the add new favourite screen returns
            if(resultCode == RESULT_OK) {
                // The group id is passed on when the new-favourite screen returned one; otherwise
                // group 0 is used.
                if(data.hasExtra("group_id")) {
                    saveFavourite(data.getStringExtra("nick_name"), data.getStringExtra("fav_photo"), data.getIntExtra("group_id", 0));
                } else {
                    saveFavourite(data.getStringExtra("nick_name"), data.getStringExtra("fav_photo"), 0);
                }

            }
        }else if(requestCode == 1055) {
            if(resultCode == RESULT_OK) {
                // 1055 is a picked contact. It goes to whichever form is visible, the fund
                // transfer form first, then the utility form.
                ContactNumber contactNumber = (ContactNumber) data.getSerializableExtra("contact_number");
                showProgress(false);
                if(fundTransferLayout.getVisibility() == View.VISIBLE) {
                    fundTransferHelper.contactPickerListener.onContactAction(contactNumber, data.getStringExtra("feature"));
                } else if(utilityLayout.getVisibility() == View.VISIBLE) {
                    utilityHelper.contactListener.onContactAction(contactNumber, data.getStringExtra("feature"));
                }
            }
        }  else if(requestCode == 1037) {
            // 1037 is the OTP screen: OK sends the parked request, and cancel re-enables the pay
            // button.
            if(resultCode == RESULT_OK) {
                invokePaymentRequest(pendingSecureRequest);
            }
            else if (resultCode == RESULT_CANCELED) {
                payButton.setEnabled(true);
            }
        } else  if(resultCode == 1039){
            // Any request code not matched above with result code 1039 asks for a new OTP for the
            // same parked request.
            showProgress(true);
            requestOtp(pendingSecureRequest);

        } else if(requestCode == 1048) {
            if(resultCode == RESULT_OK) {
                    // 1048 is the contacts rationale dialog; OK triggers the system permission
                    // request.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1048);
            }
        } else if(requestCode == 1090){
            // 1090 fetches the eKYC rejection remarks and opens the first screen of the
            // resubmission flow. The flow, the customer details and Y/N flags for the two DBA
            // requests go with it. The resubmission flag is "N" only when the response says the
            // new process was not followed, and the profile picture is sent as "N" when empty.
            fetchEkycRejectRemarks(new RejectRemarkCallback() {
                @Override
                public void onRejectRemark(EkycRejectRemarkResponse response) {
                    Customer customer = app.getSettings().getCustomer();
                    boolean isDbaRequested = "Y".equals(customer.isDbaRequested());
                    boolean isIbuDbaRequested = "Y".equals(customer.isIbuDbaRequested());
                    ActivityRouter router = new ActivityRouter(response.getCustomerEkycRemarks());
                    Class<?> activityClass = ActivityRouter.activityFor(router.getDynamicFlow().firstKey());
                    Intent intent = new Intent(ActPaymentCommon.this, activityClass);
                    intent.putExtra("username", customer.getUsername());
                    intent.putExtra("firstName", customer.getFirstName());
                    intent.putExtra("userstatus", "reject");
                    intent.putExtra("redirectedFrom", "payment");
                    intent.putExtra("profilePic", customer.getProfilePic() != null && !customer.getProfilePic().isEmpty() ? customer.getProfilePic() : "N");
                    intent.putExtra("isDbaRequested", isDbaRequested ? "Y" : "N");
                    intent.putExtra("shouldFollowedByDbaResubmission", isDbaRequested ? "Y" : "N");
                    intent.putExtra("isIbuDbaRequested", isIbuDbaRequested ? "Y" : "N");
                    intent.putExtra("shouldFollowedByIbuDbaResubmission", isIbuDbaRequested ? "Y" : "N");
                    intent.putExtra("ekycDynamicFlow", router.getDynamicFlow());
                    intent.putExtra("isDynamicResubmissionFlow", "N".equals(response.getHasNewEkycProcessFollowed()) ? "N" : "Y");
                    intent.putExtra("firstActivity",  activityClass.getName());
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onBackPressed(){
        // Screens opened as a new product or from "UM_LINK" (any case) go home on back instead of
        // returning to the previous screen.
        if(getIntent().hasExtra("isNewProduct") && getIntent().getStringExtra("isNewProduct").equals("Y")) {
            openHome2();
        }else if("UM_LINK".equalsIgnoreCase(getIntent().getStringExtra("from"))){
            openHome2();
        }else {
            super.onBackPressed();
        }
    }


    public void clickFavourite(View v) {
        // With an existing favourite (mode 2), the tap opens the matching editor, or the nickname
        // dialog for merchants. Otherwise the form is validated first, and the nickname dialog
        // opens only when the helper reports no error. Mobile-mode fund transfers never offer a
        // favourite.
        if (favouriteMode == 2) {if (payeeType == PayeeTypes.Fund_transfer) {
            if (!fundTransferHelper.mobileMode)
                fundTransferHelper.saveFavourite(favouriteNickname);
        } else if (payeeType == PayeeTypes.Credit_card) {
            creditCardHelper.openFavourite(favouriteNickname, payeeName, logoUrl);
        } else if (payeeType == PayeeTypes.Utility_merchant) {
            utilityHelper.openFavourite(favouriteNickname, payeeName, logoUrl);
        } else if (payeeType == PayeeTypes.Normal_merchant || payeeType == PayeeTypes.Instrument_merchant) {
            showFavouriteDialog(favouriteNickname);
        }
        } else {
            if(payeeType == PayeeTypes.Normal_merchant || payeeType == PayeeTypes.Instrument_merchant){
                showFavouriteDialog(null);
            }else if(payeeType == PayeeTypes.Utility_merchant){
                if(!utilityHelper.validateAccountNo())
                    showFavouriteDialog(null);
            }

            else if(payeeType == PayeeTypes.Credit_card){
                if(!creditCardHelper.validate())
                    showFavouriteDialog(null);
            } else if(payeeType == PayeeTypes.Fund_transfer){
                if(!fundTransferHelper.validateInput())
                    if(!fundTransferHelper.mobileMode) {
                        showFavouriteDialog(null);
                    }
            }
        }
    }


    /**
     * Builds the summary shown before paying and opens it for result 1032. The payer details are
     * found by trying each account model cast in turn: a wrong cast throws and is skipped. With
     * one account the last cast that succeeds fills the fields; with several, the entry whose upid
     * equals payerUpid wins. Any other failure shows a server error instead.
     */
    public void openPaymentSummary(Context context) {
        PaymentSummary summary = new PaymentSummary();

        summary.setLogo(logoUrl);
        summary.setPaymentTitle(pageTitle);

        try {
        if(accountList.size() == 1) {
            try {
                AssociatedBankAccount bA = (AssociatedBankAccount) accountList.get(0);
                summary.setPayerBank(bA.getBank());
                summary.setPayerBankAcc(bA.getAccountNo());
                summary.setPayerBankAccName(bA.getNickname());

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AssociatedRenreZo sD = (AssociatedRenreZo) accountList.get(0);
                summary.setPayerBank("LOLC Finance");
                summary.setPayerBankAcc(sD.getContractNo());
                summary.setPayerBankAccName(sD.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AssociatedCard sD = (AssociatedCard ) accountList.get(0);
                summary.setPayerBank(sD.getNickname());
                summary.setPayerBankAcc(sD.getCardNo());
                summary.setPayerBankAccName(sD.getNickname());
                summary.setLogo(sD.getLogo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
                for (int i = 0; i < accountList.size(); i++) {
                    try {
                        AssociatedBankAccount account = (AssociatedBankAccount) accountList.get(i);
                        if (account.getUpid().equals(payerUpid)) {
                            summary.setPayerBank(account.getBank());
                            summary.setPayerBankAcc(account.getAccountNo());
                            summary.setPayerBankAccName(account.getNickname());
                            summary.setLogo(account.getLogo());
                            // This break leaves the for loop, not just the try, so later entries
                            // are not checked once a match is found.
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AssociatedRenreZo account = (AssociatedRenreZo) accountList.get(i);
                        if (account.getUpid().equals(payerUpid)) {
                            summary.setPayerBank("LOLC Finance");
                            summary.setPayerBankAcc(account.getContractNo());
                            summary.setPayerBankAccName(account.getNickname());
                            summary.setLogo(account.getLogo());
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AssociatedCard account = (AssociatedCard ) accountList.get(i);
                        if (account.getUpid().equals(payerUpid)) {
                            summary.setPayerBank(account.getNickname());
                            summary.setPayerBankAcc(account.getCardNo());
                            summary.setPayerBankAccName(account.getNickname());
                            summary.setLogo(account.getLogo());
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AssociatedOyesAccount account = (AssociatedOyesAccount ) accountList.get(i);
                        if (account.getUpid().equals(payerUpid)) {
                            summary.setPayerBank(account.getNickname());
                            summary.setPayerBankAccName(account.getNickname());
                            summary.setLogo(account.getLogo());
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        summary.setPaymentType(payeeType.name());

        if(payeeType == PayeeTypes.Fund_transfer) {
            if (fundTransferHelper.mobileMode) {

                // The helper's "Send to" placeholder counts as no name and is replaced by an empty
                // string.
                summary.setPayeeName(!fundTransferHelper.payeeName.equals("Send to") ? fundTransferHelper.payeeName : "");
                summary.setPayeeAccNo(fundTransferHelper.mobileInput.getText().toString());
            } else {
                summary.setPayeeName(fundTransferHelper.bankSpinner.getSelectedItem().toString());
                summary.setPayeeAccNo(fundTransferHelper.accountNoInput.getText().toString());
            }
        }   else if (payeeType == PayeeTypes.Utility_merchant||payeeType==PayeeTypes.Coop_Payment) {
                summary.setPayeeName(payToName.getText().toString());
                summary.setPayeeAccNo(utilityHelper.accountNoField.getText().toString());

        } else if (payeeType == PayeeTypes.Insurance) {
            summary.setPayeeName(payToName.getText().toString());
            summary.setPayeeAccNo(insuranceHelper.accountNoField.getText().toString());

        } else if (payeeType == PayeeTypes.Credit_card) {
            summary.setPayeeName(creditCardHelper.cardNameEdit.getText().toString());
            summary.setPayeeAccNo(creditCardHelper.cardNumberEdit.getText().toString());

        } else if (payeeType == PayeeTypes.Gift) {
            summary.setPayeeName(giftHelper.contact.getName());
            summary.setPayeeAccNo(giftHelper.giftVoucher.getPayeeMobileNo());
        } else {
                summary.setPayeeName(payToName.getText().toString());
                summary.setPayeeAccNo("");
        }

                // The summary always carries the amount in the same formatted form that the
                // payment request sends.
                summary.setAmount(MoneyFormat.formatTwoDecimalsStripped(amountInput.getText().toString()));

                Intent summaryIntent = new Intent(context, ActPaymentSummary.class);
                summaryIntent.putExtra("summary", summary);
                summaryIntent.putExtra("info_msg", getValidStringExtra(getIntent(),"info_msg"));
                startActivityForResult(summaryIntent, 1032);
            } catch (Exception e) {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1048 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    public void onAction() {
        // Helper callback: reloads the payer accounts with this method's own progress indicator,
        // so the carousel is rebuilt.
        loadPaymentSources("N");
    }

    /**
     * A gift was paid: the success popup names the amount, and its button (request code 1024)
     * takes the user home.
     */
    public void showMessageDialog(String amount) {
        // The amount is formatted into the gift_sent_amount text. The dialog answers with request
        // code 1024, where cancel closes the screen.
        showInfoDialog(getString(R.string.success), getString(R.string.gift_sent_amount, MoneyFormat.formatTwoDecimalsStripped(amount)),
                MessageType.SUCCESS, 1024, getString(R.string.err_continue));
    }
}
