/*
 * Runs the first step of opening a fixed deposit. On creation it sends four requests in parallel:
 * the minimum deposit, funding accounts, product types and deposit reasons. Choosing a product
 * then loads that product's terms and funding accounts and checks the customer's account status,
 * plus profit accounts when the calculation method is PSR or PRR; a shared reply counter hides the
 * progress indicator once those replies arrive. A term pick, a pay-mode radio or a new amount each
 * call calculateInterest, which asks the server for a quote once every input is set. Choices are
 * kept in fields and in the host activity's fdRequest, which the loaders read to reselect earlier
 * values; Next validates them, writes them into fdRequest and moves to step 2, or step 3 for
 * PSR/PRR products.
 */
package com.dorbetor.mobile.ui.fixed_deposit.creation;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.ekyc.BankAccAvailabilityRequest;
import com.dorbetor.mobile.models.ekyc.BankAccAvailabilityResponse;
import com.dorbetor.mobile.models.fixed_deposit.FdReason;
import com.dorbetor.mobile.models.fixed_deposit.creation.AccountCheckRequest;
import com.dorbetor.mobile.models.fixed_deposit.creation.AccountCheckResponse;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdCreationPayOutDetails;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdDetailsResponse;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdInterestRequest;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdInterestResponse;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdProductType;
import com.dorbetor.mobile.models.fixed_deposit.creation.FdProductTypeResponse;
import com.dorbetor.mobile.models.fixed_deposit.creation.InterestRemittanceAccResponse;
import com.dorbetor.mobile.models.fixed_deposit.creation.MinimumDepositAmount;
import com.dorbetor.mobile.models.fixed_deposit.creation.PayMode;
import com.dorbetor.mobile.models.fixed_deposit.creation.ReceiptDetails;
import com.dorbetor.mobile.models.fixed_deposit.creation.Term;
import com.dorbetor.mobile.models.payment.TransLimitFundTranfer;
import com.dorbetor.mobile.models.payment.TransactionLimits;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bank.ActAccounts;

import app.format.MoneyFormat;
import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import adapter.DropdownAdapter;
import api.RequestPriority;
import api.ResponseCode;
import account.AccountHelper;
import util.StringUtils;
import input.AmountInputFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Needs an ActOpenFixedDeposit host: onCreateView casts getActivity() to it, so any other host
 * throws ClassCastException. The host's fdRequest is the shared record that this step fills in and
 * that its loaders read back.
 */
public class OpenFdStep1Fragment extends Fragment {

    /**
     * Host activity, cast once in onCreateView. Every request, dialog, progress indicator and step
     * change goes through it.
     */
    private ActOpenFixedDeposit activity;

    /**
     * Parser shared by the minimum deposit, product type and account status callbacks and by the
     * non-200 branch of calculateInterest. The other callbacks create their own local Gson.
     */
    private Gson gson;
    /**
     * Latest quote from calculateInterest. It is assigned before its status is checked, and
     * buildFixedDepositDetails reads its end date, so validateInputs stops Next while it is null.
     */
    private FdInterestResponse interestResponse;

    private EditText nicField;
    private EditText amountField;

    private Spinner reasonSpinner;
    private Spinner fundingAccountSpinner;
    private Spinner profitCreditSpinner;
    private Spinner productSpinner;
    private Spinner termSpinner;

    private RadioButton maturityRadio;
    private RadioButton monthlyRadio;

    private TextView paymentLabel;

    private TextView amountLabel;
    private TextView depositLimitView;
    private TextView maturityDateView;

    private TextView rateView;
    private TextView intAmountView;
    private TextView rateLabel;
    private TextView hintLabel;
    private TextView nextButton;
    private TextView managementFeeView;
    private TextView capitalNoticeView;

    private LinearLayout profitLayout;
    private LinearLayout managementFeeLayout;
    private LinearLayout interestDataLayout;

    /**
     * Upid of the selected funding account. It also decides unlimitedLimit, is sent as the payer
     * in the limit request and becomes the receipt number in fdRequest.
     */
    private String fundingAccountId;
    /**
     * Amount with commas removed, passed through MoneyFormat.formatTwoDecimalsStripped. It is
     * parsed as a double for the minimum and limit checks and sent as the quote amount.
     */
    private String depositAmount;
    private String reason;
    /**
     * Calculation method of the selected product, appended to the payment sources query. The first
     * funding account load, made from onCreateView, runs before any product sets it.
     */
    private String calMethod;
    /**
     * Per-transaction maximum as text, or the word Unlimited set by the product listener.
     * validateInputs parses it only when unlimitedLimit is false and it is non-null.
     */
    private String depositLimit;
    /**
     * Code of the selected product. Once it is non-null, hideProgressIfDone counts replies instead
     * of hiding progress at once.
     */
    private String productCode;
    private String beneficiaryName;
    /**
     * Upid of the selected profit account. Together with beneficiaryName it goes into the payout
     * entry for PSR/PRR products.
     */
    private String payOutAccountNo;
    /**
     * Fee rate of the pay mode that matches the radio choice. Only updatePayModeFee fills it, and
     * only for PRR products; it is sent with every quote request.
     */
    private String feeRate;

    /**
     * Period of the selected term in months. It stays zero until a term is picked, and
     * calculateInterest sends nothing while it is zero.
     */
    private int noOfMonths;
    /**
     * Replies counted since a product was chosen. It goes back to zero when the expected total is
     * reached.
     */
    private int progressCount;

    /**
     * Global minimum deposit. It defaults to 0.0 until its reply arrives, so before then the
     * checks that use it accept any amount.
     */
    private double minimumDeposit;
    /**
     * Minimum amount of the matching pay mode of a PRR product. validateInputs uses it instead of
     * minimumDeposit when isWakala is set.
     */
    private double minimumProfitAmount;

    private ArrayList<String> reasons;
    /**
     * Nicknames in the same order as bankAccounts, followed by the select-account hint. This is
     * why a spinner position below the hint is a valid index into bankAccounts.
     */
    private ArrayList<String> accountNames;
    /**
     * Product descriptions in the same order as productTypes, with the select-product hint added
     * last.
     */
    private ArrayList<String> productNames;
    /**
     * Nicknames in the same order as profitAccounts, with no hint entry, so every spinner position
     * is a real account.
     */
    private ArrayList<String> profitAccountNames;
    /**
     * Labels such as 3 Months, in the same order as terms, with the select-term hint added last.
     */
    private ArrayList<String> termLabels;

    /**
     * Pay modes of the selected term, rebuilt on every term pick and read by updatePayModeFee.
     */
    private ArrayList<PayMode> payModes;
    private ArrayList<FdProductType> productTypes;
    private ArrayList<AssociatedBankAccount> bankAccounts;
    private ArrayList<InterestRemittanceAccResponse> profitAccounts;
    /**
     * Replaced by the list from each successful terms reply. The term listener indexes it by
     * spinner position.
     */
    private ArrayList<Term> terms;

    /**
     * True when the funding account upid contains LOFC or CLC. The per-deposit limit check is
     * skipped while it is true, and the limit text is shown unformatted.
     */
    private boolean unlimitedLimit;
    private boolean initialLoad = true; //Saved selections are restored on resume until the user submits this step


    /**
     * The order matters here. The lists must exist and the views be bound before listeners are
     * attached, and before any load callback can fill a spinner. The four loads are sent together,
     * so their replies can arrive in any order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_open_fd_step1, container, false);
        activity = (ActOpenFixedDeposit) getActivity();
        // Pan mode shifts the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        activity.setupUI(view.findViewById(R.id.uiOpenFdStep1));

        gson = new Gson();
        productTypes = new ArrayList<>();
        productNames = new ArrayList<>();
        terms = new ArrayList<>();
        termLabels = new ArrayList<>();
        bankAccounts = new ArrayList<>();
        accountNames = new ArrayList<>();
        reasons = new ArrayList<>();
        profitAccounts = new ArrayList<>();
        profitAccountNames = new ArrayList<>();
        payModes = new ArrayList<>();

        bindViews(view);
        setListeners();

        // Load necessary data
        loadMinimumDeposit();
        // This first load runs with no product chosen. The product listener loads the accounts
        // again once calMethod is known.
        loadFundingAccounts();
        loadProductTypes();
        loadReasons();

        return view;
    }

    /**
     * Theme colour and button background are looked up by resource name through the activity on
     * every resume. Saved values are then restored if the conditions below hold.
     */
    @Override
    public void onResume() {
        super.onResume();
        depositLimitView.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        nextButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));

        // Restores only while initialLoad is true and fdRequest already has both a pay mode and an
        // amount. The first Next tap clears initialLoad, so later resumes keep what is on screen.
        if (!initialLoad || activity.isBlank(activity.fdRequest.getPayMode()) || activity.isBlank(activity.fdRequest.getFdAmount())) {
            return;
        }
        restoreSelections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the reasons for new deposits, rebuilds the reason spinner and reselects the reason
     * saved in fdRequest. Only a 200 reply is handled; any other code shows no message.
     */
    private void loadReasons() {

        final String url = activity.app.getSettings().getFdReasonsUrl("NEW");
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                // Hides progress directly rather than through the counter, because reasons load
                // only once, at start.
                activity.showProgress(false);

                // Cleared before the status check, so the list stays empty for any reply that does
                // not rebuild it.
                reasons.clear();
                if (responseCode == 200) {
                    IpayError error;
                    Gson gson = new Gson();
                    IpayResponseArray fdDetails = null;
                    try {
                        fdDetails = gson.fromJson(response, IpayResponseArray.class);
                        if (ResponseCode.success.matches(fdDetails.getResponseCode())) {
                            JSONArray reasonsArray = new JSONArray(fdDetails.getResponseObject().toString());
                            if (reasonsArray.length() > 0) {

                                boolean isSelected = false;
                                // If the saved reason is not among the returned ones, the index
                                // stays 0 and the first reason is selected.
                                int reasonIndex = 0;

                                if (!activity.isBlank(activity.fdRequest.getReasonFDCreation())) {
                                    isSelected = true;
                                }

                                for (int i = 0; i < reasonsArray.length(); i++) {
                                    FdReason fdReason = gson.fromJson(reasonsArray.getJSONObject(i).toString(), FdReason.class);
                                    reasons.add(fdReason.getReason());
                                    if (isSelected) {
                                        final String reason = activity.fdRequest.getReasonFDCreation();
                                        if (fdReason.getReason().equals(reason)) {
                                            reasonIndex = reasons.size() - 1;
                                        }
                                    }
                                }

                                // The hint goes last so positions 0 to n-1 line up with the
                                // reasons in server order.
                                reasons.add(getString(R.string.hint_select_reason));

                                DropdownAdapter reasonAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, reasons);
                                reasonSpinner.setAdapter(reasonAdapter);
                                // The spinner is first set to the adapter's count position; a
                                // saved reason, if there is one, then replaces that selection.
                                reasonSpinner.setSelection(reasonAdapter.getCount());

                                if (isSelected) {
                                    reasonSpinner.setSelection(reasonIndex);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception in the success path, parse errors included, is handled as
                        // an error reply. The whole body is parsed again as a single object, and
                        // its payload is read as IpayError.
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Error code 504 shows the connection dialog with id 1012. Any other code
                        // shows the server message, or the generic server error when that message
                        // is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops a fraction that is numerically zero: 60.00 and 60.0 both become 60, while 60.50 and 60
     * come back unchanged. Used to show PSR investor and company ratios without trailing zeros.
     */
    private String trimZeroFraction(String value) {

        if (!value.contains(".")) return value;

        // split takes a regular expression, so the dot is escaped; a bare dot would match every
        // character.
        String[] parts = value.split("\\.");

        String fraction = parts[1];

        int fractionVal = Integer.parseInt(fraction);

        if (fractionVal == 0) {
            return parts[0];
        }

        return value;
    }

    /**
     * Requests payment sources for calMethod, keeps only accounts with status A and verified flag
     * Y, and rebuilds the funding spinner with a trailing hint. A receipt number saved in
     * fdRequest reselects the account with the same upid; when none matches, accIndex stays -1 and
     * no saved account is selected.
     */
    private void loadFundingAccounts() {
        String url = activity.app.getSettings().getPaymentSourcesUrl();
        url += "?productCode=" + calMethod;
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                // Adds one to the product reply count once a product is chosen; before that it
                // hides progress at once.
                hideProgressIfDone();

                if (responseCode == 200) {
                    IpayError error;
                    Gson gson = new Gson();
                    IpayResponseObject accountDetails = gson.fromJson(response, IpayResponseObject.class);
                    IpayPaymentSources accounts = null;

                    try {
                        accounts = gson.fromJson(accountDetails.getResponseObject(), IpayPaymentSources.class);
                        // With an empty account list nothing is rebuilt. After a product change
                        // the spinner then keeps the hint-only adapter that the product listener
                        // set.
                        if (accounts.getBankAccounts().size() > 0) {
                            bankAccounts.clear();
                            accountNames.clear();

                            boolean isSelected = activity.fdRequest.getReceiptDetails() != null && activity.fdRequest.getReceiptDetails().size() > 0;

                            int accIndex = -1;

                            for (AssociatedBankAccount account : accounts.getBankAccounts()) {

                                // The same filter feeds both lists, which keeps bankAccounts and
                                // accountNames in step for the funding listener.
                                if ("A".equals(account.getStatus()) && "Y".equals(account.getIsVerified())) {

                                    bankAccounts.add(account);
                                    accountNames.add(account.getNickname());

                                    if (isSelected) {

                                        // The first receipt entry is the one
                                        // buildFixedDepositDetails writes, and it holds the
                                        // funding upid.
                                        String accId = activity.fdRequest.getReceiptDetails().get(0).getReceiptNo();

                                        if (account.getUpid().equals(accId)) {
                                            accIndex = bankAccounts.size() - 1;
                                        }
                                    }
                                }
                            }

                            accountNames.add(getString(R.string.hint_select_account));
                            DropdownAdapter accountAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, accountNames);
                            fundingAccountSpinner.setAdapter(accountAdapter);
                            fundingAccountSpinner.setSelection(accountAdapter.getCount());
                            if (accIndex >= 0) fundingAccountSpinner.setSelection(accIndex);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        error = gson.fromJson(accountDetails.getResponseObject().toString(), IpayError.class);
                        if ("504".equals(error.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));

                        } else {
                            activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                        }
                    }
                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                }
            }
        });
    }

    /**
     * Fetches the global minimum deposit once at start and stores it as a double; a value of 10000
     * becomes 10000.0. calculateInterest compares every amount with it, and validateInputs uses it
     * for non-PRR products.
     */
    private void loadMinimumDeposit() {

        String url = activity.app.getSettings().getMinimumDepositAmountUrl();
        final String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);

                // The envelope is parsed before the status check because every branch reads its
                // payload.
                final IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                if (responseCode == 200) {
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        final MinimumDepositAmount amount = gson.fromJson(responseObject.getResponseObject().toString(), MinimumDepositAmount.class);
                        minimumDeposit = Double.parseDouble(amount.getValue());
                    } else {
                        final IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    final IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    if ("504".equals(error.getErrorCode())) {
                        activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else {
                        activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }

    /**
     * Loads products with the ibuEnabled=YES query and fills the product spinner with their
     * descriptions plus a hint. The product whose code matches fdRequest is reselected, which
     * fires the product listener and with it the rest of the screen's loading.
     */
    private void loadProductTypes() {

        String url = activity.app.getSettings().getFdProductTypesUrl() + "?ibuEnabled=YES";
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);

                productTypes.clear();
                productNames.clear();

                final IpayError[] error = new IpayError[1];
                final IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                if (responseCode == 200) {
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        final FdProductTypeResponse typeDetails = gson.fromJson(responseObject.getResponseObject().toString(), FdProductTypeResponse.class);
                        try {
                            if (typeDetails.getFdProductDetails().size() > 0) {

                                boolean isSelected = false;
                                int typeIndex = 0;

                                if (!activity.isBlank(activity.fdRequest.getProduct())) {
                                    isSelected = true;
                                }

                                for (int i = 0; i < typeDetails.getFdProductDetails().size(); i++) {
                                    final FdProductType type = typeDetails.getFdProductDetails().get(i);
                                    productTypes.add(type);
                                    productNames.add(type.getProductDescription());

                                    if (isSelected) {
                                        final String productCode = activity.fdRequest.getProduct();
                                        if (type.getProductCode().equals(productCode)) {
                                            typeIndex = productTypes.size() - 1; //Get the current position of selected type
                                        }
                                    }
                                }

                                productNames.add(getString(R.string.hint_select_product));
                                DropdownAdapter typeAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, productNames);
                                productSpinner.setAdapter(typeAdapter);
                                productSpinner.setSelection(typeAdapter.getCount());

                                if (isSelected) {
                                    productSpinner.setSelection(typeIndex);
                                }
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        error[0] = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        activity.showMessage(getString(R.string.error), error[0].getErrorMessage() != null ? error[0].getErrorMessage() :
                                getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    error[0] = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    if ("504".equals(error[0].getErrorCode())) {
                        activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else {
                        activity.showMessage(getString(R.string.error), error[0].getErrorMessage() != null ? error[0].getErrorMessage() :
                                getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }

    /**
     * Loads the terms for productCode and rebuilds the term spinner. Each label is the period
     * followed by Month or Months, so 1 gives 1 Month and 12 gives 12 Months; a month count saved
     * in fdRequest reselects the matching term, falling back to the first.
     */
    private void loadTerms() {
        String url = activity.app.getSettings().getFdDetailsUrl(productCode);
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                hideProgressIfDone();

                termLabels.clear();

                IpayError error;
                Gson gson = new Gson();
                IpayResponseObject fdDetails = gson.fromJson(response, IpayResponseObject.class);
                FdDetailsResponse detailsResponse;

                if (responseCode == 200) {
                    if (ResponseCode.success.matches(fdDetails.getResponseCode())) {
                        detailsResponse = gson.fromJson(fdDetails.getResponseObject().toString(), FdDetailsResponse.class);
                        // terms is replaced here, so the term listener indexes the same list these
                        // labels are built from.
                        terms = detailsResponse.getTerms();
                        try {
                            if (detailsResponse.getTerms().size() > 0) {
                                boolean isSelected = !activity.isBlank(activity.fdRequest.getNoOfMonth());
                                int termIndex = 0;

                                for (int i = 0; i < detailsResponse.getTerms().size(); i++) {

                                    int period = detailsResponse.getTerms().get(i).getPeriod();

                                    termLabels.add(period > 1 ? period + " Months" : period + " Month");

                                    if (isSelected && period == Integer.parseInt(activity.fdRequest.getNoOfMonth())) {
                                        termIndex = termLabels.size() - 1;
                                    }
                                }

                                termLabels.add(getString(R.string.hint_select_term));
                                DropdownAdapter termAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, termLabels);
                                termSpinner.setAdapter(termAdapter);
                                termSpinner.setSelection(termAdapter.getCount());

                                if (isSelected) termSpinner.setSelection(termIndex);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        error = gson.fromJson(fdDetails.getResponseObject().toString(), IpayError.class);
                        activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    error = gson.fromJson(fdDetails.getResponseObject().toString(), IpayError.class);
                    if ("504".equals(error.getErrorCode())) {
                        activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                MessageType.CONNECTION, 1012, getString(R.string.close));
                    } else {
                        activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        });
    }

    /**
     * Looks up every view and sets the starting state. The profit account block stays hidden until
     * a profit account reply comes back non-empty, and the NIC field is filled from the host's
     * customer and disabled.
     */
    private void bindViews(View view) {
        nicField = view.findViewById(R.id.etNIC);
        amountField = view.findViewById(R.id.etAmount);
        productSpinner = view.findViewById(R.id.spnProductType);
        termSpinner = view.findViewById(R.id.spnTerm);
        fundingAccountSpinner = view.findViewById(R.id.spnFundingAccount);

        reasonSpinner = view.findViewById(R.id.spnReason);

        maturityRadio = view.findViewById(R.id.rbMaturity);
        monthlyRadio = view.findViewById(R.id.rbMonthly);

        depositLimitView = view.findViewById(R.id.tvPerDepositLimit);
        maturityDateView = view.findViewById(R.id.tvMaturityDate);

        rateView = view.findViewById(R.id.tvIntRate);
        amountLabel = view.findViewById(R.id.lblIntAmount);
        intAmountView = view.findViewById(R.id.tvIntAmount);
        nextButton = view.findViewById(R.id.btnNext);

        profitLayout = view.findViewById(R.id.lytProfitToBeCredited);
        profitCreditSpinner = view.findViewById(R.id.spnProfitCreditAcc);

        paymentLabel = view.findViewById(R.id.lblIntPayment);
        rateLabel = view.findViewById(R.id.lblIntRate);
        hintLabel = view.findViewById(R.id.lblIntHint);

        managementFeeView = view.findViewById(R.id.tvManagementFee);
        managementFeeLayout = view.findViewById(R.id.lytManagementFee);
        capitalNoticeView = view.findViewById(R.id.lblSubjectedToCapital);
        interestDataLayout = view.findViewById(R.id.lytInterestData);

        profitLayout.setVisibility(View.GONE); //Hide the layout at startup

        // buildFixedDepositDetails later copies the NIC into fdRequest from this field.
        nicField.setText(activity.customer.getNic());
        nicField.setEnabled(false);
    }

    /**
     * Loads remittance accounts with product=I, keeps the active, verified ones and shows them in
     * a spinner with no hint. A payout account number saved in fdRequest reselects the account
     * with that upid; otherwise index 0 is used.
     */
    private void loadProfitAccounts() {

        String url = activity.app.getSettings().getRemittanceAccountsUrl();
        url += "?product=I";
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                hideProgressIfDone();

                if (responseCode == 200) {
                    IpayError error;
                    Gson gson = new Gson();
                    IpayResponseArray accountDetails;

                    try {
                        accountDetails = gson.fromJson(response, IpayResponseArray.class);
                        final JSONArray jsonArray = new JSONArray(accountDetails.getResponseObject().toString());
                        if (jsonArray.length() > 0) {

                            InterestRemittanceAccResponse accounts;
                            // A saved choice counts only when payout details exist and the first
                            // entry has a non-blank account number.
                            boolean isSelected = activity.fdRequest.getPayOutDetails() != null &&
                                    activity.fdRequest.getPayOutDetails().size() > 0 &&
                                    !activity.isBlank(activity.fdRequest.getPayOutDetails().get(0).getPayOutBankAccNo());
                            int accIndex = 0;

                            profitAccounts.clear();
                            profitAccountNames.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                accounts = gson.fromJson(jsonArray.get(i).toString(), InterestRemittanceAccResponse.class);

                                if ("A".equals(accounts.getStatus()) && "Y".equals(accounts.getIsVerified())) {

                                    profitAccounts.add(accounts);
                                    profitAccountNames.add(accounts.getNickname());

                                    if (isSelected) {
                                        final String accNo = activity.fdRequest.getPayOutDetails().get(0).getPayOutBankAccNo();
                                        if (accNo.equals(accounts.getUpid())) {
                                            accIndex = profitAccountNames.size() - 1;
                                        }
                                    }
                                }
                            }

                            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(activity,
                                    android.R.layout.simple_spinner_item, profitAccountNames);
                            spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_dropdown_item);
                            profitCreditSpinner.setAdapter(spinnerArrayAdapter);
                            // The block is shown whenever the reply array is non-empty, even if
                            // the status filter keeps none of its accounts.
                            profitLayout.setVisibility(View.VISIBLE);
                            if (isSelected) profitCreditSpinner.setSelection(accIndex);
                        }
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();

                        IpayResponseObject responseObject;
                        responseObject = gson.fromJson(response, IpayResponseObject.class);

                        error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equals(error.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));

                        } else {
                            activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    private void openAccountPicker(String avblAcs) {
        Intent intent = new Intent(activity, ActAccounts.class);
        intent.putExtra("fromOpenFd", true);
        intent.putExtra("productType", avblAcs);
        startActivity(intent);
    }

    /**
     * Copies the validated choices into the host's fdRequest for the later steps. It must run only
     * after validateInputs passes, because it reads the end date from interestResponse.
     */
    private void buildFixedDepositDetails() {

        final ReceiptDetails receiptDetails = new ReceiptDetails();

        receiptDetails.setReceiptNo(fundingAccountId);
        // The whole deposit goes against one receipt: the funding upid as receipt number,
        // depositAmount as the allocated amount and SLR as the currency, with no receipt amount.
        receiptDetails.setReceiptAmount(null);
        receiptDetails.setAllocatedAmount(depositAmount);
        receiptDetails.setReceiptCurrency("SLR");

        ArrayList<ReceiptDetails> dropReceipt = new ArrayList<>();
        dropReceipt.add(receiptDetails);

        activity.fdRequest.setReceiptDetails(dropReceipt);
        activity.fdRequest.setProduct(productCode);
        // The same mapping is used throughout: P when the maturity radio is checked, 1 otherwise.
        activity.fdRequest.setPayMode(maturityRadio.isChecked() ? "P" : "1");
        activity.fdRequest.setEndDate(interestResponse.getEndDate());
        activity.fdRequest.setFdAmount(depositAmount);
        activity.fdRequest.setReasonFDCreation(reason);
        activity.fdRequest.setNic(activity.getEditTextValue(nicField));
        // Today's date in yyyy-MM-dd, the same format the quote request uses.
        activity.fdRequest.setStartDate(DateUtils.formatNow("yyyy-MM-dd"));

        // For PSR/PRR products a single payout entry sends profit to the selected remittance
        // account with fixed type and method codes, and the renew method is set to 1. Other
        // products leave payout details and renew method untouched.
        if (activity.isIbuProduct) {

            final ArrayList<FdCreationPayOutDetails> list = new ArrayList<>();
            final FdCreationPayOutDetails details = new FdCreationPayOutDetails();

            details.setPayOutBankType("I");
            details.setPayOutAccType("A");
            details.setPayOutMethod("SAVI");
            details.setPayOutBankAccNo(payOutAccountNo);
            details.setPayOutBank(null);
            details.setPayOutBankBranch(null);
            details.setPayOutBeneficiaryName(beneficiaryName);

            list.add(details);

            activity.fdRequest.setRenewMethod("1");
            activity.fdRequest.setPayOutDetails(list);
        }
    }

    /**
     * Wires every input. The spinners ignore their hint entry by comparing the selected text with
     * the hint string, and every change that affects the quote ends in calculateInterest.
     */
    private void setListeners() {
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (productSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_product))) {
                    return;
                }

                // The product is matched by description, not by position. If two products shared a
                // description, the block below would run once for each of them.
                for (FdProductType type : productTypes) {
                    if (type.getProductDescription().equalsIgnoreCase(productSpinner.getSelectedItem().toString())) {
                        productCode = type.getProductCode();
                        activity.productDesc = type.getProductDescription();
                        // Calculation method PSR marks a renewable product and PRR a wakala
                        // product; either one sets isIbuProduct. That flag switches the labels to
                        // profit wording, loads profit accounts and sends Next to step 3.
                        activity.isRenewable = "PSR".equals(type.getCalMethod());
                        activity.isWakala = "PRR".equals(type.getCalMethod());
                        activity.isIbuProduct = activity.isRenewable || activity.isWakala;

                        // From here hideProgressIfDone waits for four replies with an IBU product
                        // (terms, profit accounts, funding accounts, account check) and three
                        // otherwise.
                        loadTerms();

                        interestDataLayout.setVisibility(View.VISIBLE);
                        hintLabel.setVisibility(View.VISIBLE);

                        if (activity.isIbuProduct) {
                            paymentLabel.setText(R.string.profit_payment_strx);
                            if (activity.isWakala) {
                                rateLabel.setText(R.string.anticipated_profit);
                                managementFeeLayout.setVisibility(View.VISIBLE);
                                capitalNoticeView.setText(R.string.management_fee_txt_wakala);
                            } else {
                                rateLabel.setText(R.string.profit_sharing_ratio_psr);
                                managementFeeLayout.setVisibility(View.GONE);
                                // For PSR the rate block and hint, shown just above, are hidden
                                // again, so only PRR and conventional products show them.
                                interestDataLayout.setVisibility(View.GONE);
                                hintLabel.setVisibility(View.GONE);
                            }
                            hintLabel.setText(getString(R.string.profit_amt_gov_tax_notice));
                            loadProfitAccounts();
                        } else {
                            paymentLabel.setText(R.string.interest_payment_astrx);
                            rateLabel.setText(R.string.interest_rate);
                            hintLabel.setText(getString(R.string.interest_amt_gov_tax_notice));
                            profitLayout.setVisibility(View.GONE);

                            managementFeeLayout.setVisibility(View.GONE);
                            capitalNoticeView.setText(R.string.management_fee_txt);
                        }
                        activity.styleStepView();

                        // If an unlimited account was picked earlier, the label is set back to
                        // Unlimited. depositLimit then holds that word, which validateInputs never
                        // parses while unlimitedLimit is true.
                        if (unlimitedLimit) {
                            depositLimit = "Unlimited";
                            depositLimitView.setText(depositLimit);
                        }
                        //Reset funding accounts dropdown
                        bankAccounts.clear();
                        // The old product's accounts are dropped before the new request goes out,
                        // so none of them can be picked while the reply is pending.
                        accountNames.clear();
                        accountNames.add(getString(R.string.hint_select_account));
                        DropdownAdapter accountAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, accountNames);
                        fundingAccountSpinner.setAdapter(accountAdapter);
                        fundingAccountSpinner.setSelection(accountAdapter.getCount());

                        // calMethod must be set before loadFundingAccounts, which appends it to
                        // the request URL.
                        calMethod = type.getCalMethod();
                        loadFundingAccounts();
                        // The account check can move the product spinner back to its starting
                        // position when the customer has no active account for this product type.
                        checkAccountStatus();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (termSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_term))) {
                    return;
                }
                // The spinner position indexes terms directly because the hint is the last label.
                noOfMonths = terms.get(position).getPeriod();
                activity.fdRequest.setNoOfMonth(String.valueOf(noOfMonths));

                // A one-month term allows only payment at maturity. Monthly is unchecked, disabled
                // and greyed out; if it was checked, maturity is checked first, and that radio's
                // listener asks for a new quote.
                if (noOfMonths == 1) {
                    if (monthlyRadio.isChecked()) maturityRadio.setChecked(true);
                    monthlyRadio.setEnabled(false);
                    monthlyRadio.setChecked(false);
                    monthlyRadio.setTextColor(ContextCompat.getColor(activity, R.color.default_font_color));
                } else {
                    monthlyRadio.setEnabled(true);
                    monthlyRadio.setTextColor(ContextCompat.getColor(activity, R.color.black));
                }

                // payModes is rebuilt from the selected term, so updatePayModeFee only ever sees
                // that term's modes.
                if (payModes.size() > 0) payModes.clear();

                for (int i = 0; i < terms.get(position).getPayModes().size(); i++) {
                    final PayMode mode = terms.get(position).getPayModes().get(i);
                    payModes.add(mode);
                }

                calculateInterest();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        fundingAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (fundingAccountSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_account))) {
                    return;
                }

                // The position indexes bankAccounts directly, because accountNames matches it and
                // the hint is last.
                fundingAccountId = bankAccounts.get(position).getUpid();

                activity.payerUpid = fundingAccountId;
                activity.fundingAccNickname = bankAccounts.get(position).getNickname();
                // Account upids containing LOFC or CLC are treated as having no per-deposit limit.
                unlimitedLimit = fundingAccountId.contains("LOFC") || fundingAccountId.contains("CLC");

                // The limit request describes an FD payment from a bank account on this device,
                // and its reply sets depositLimit and the limit label.
                TransLimitFundTranfer fundTransfer = new TransLimitFundTranfer();
                fundTransfer.setPlatform("Android");
                fundTransfer.setPayer(fundingAccountId);
                fundTransfer.setPayeeBankId(String.valueOf(bankAccounts.get(position).getId()));
                fundTransfer.setDeviceId(activity.app.getSettings().getDeviceId());
                fundTransfer.setTransactionType("FD_PAYMENT");
                fundTransfer.setSourceOfFund("BANK_ACCOUNT");

                fetchTransactionLimits(fundTransfer);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // With no hint entry, every position is a real account. The values picked here go into the
        // payout entry, and the nickname is kept on the host.
        profitCreditSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                beneficiaryName = profitAccounts.get(position).getBeneficiaryName();
                payOutAccountNo = profitAccounts.get(position).getUpid();
                activity.interestRemitAcc =  profitAccountNames.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (reasonSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_reason))) {
                    return;
                }
                reason = reasonSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The two radios are kept exclusive in code: checking one unchecks the other, stores its
        // label on the host and asks for a new quote.
        maturityRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monthlyRadio.setChecked(false);
                    activity.intPayMode = maturityRadio.getText().toString();
                    calculateInterest();
                }
            }
        });

        monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maturityRadio.setChecked(false);
                    activity.intPayMode = monthlyRadio.getText().toString();
                    calculateInterest();
                }
            }
        });

        amountField.addTextChangedListener(amountTextWatcher);

        // Shows the enter-amount hint only while the field has focus and is empty; in every other
        // case the hint is cleared.
        amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && activity.isEditTextEmpty(amountField)) {
                    amountField.setHint(getString(R.string.enter_amount));
                    amountField.setHintTextColor(ContextCompat.getColor(activity, R.color.hint_color));
                    return;
                }
                amountField.setHint("");
            }
        });

        // buildFixedDepositDetails is reached only after validation passes, so interestResponse is
        // never null there.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    buildFixedDepositDetails();
                    if (activity.isIbuProduct) {
                        activity.showStep(3);
                    } else {
                        activity.showStep(2);
                    }
                }
            }
        });
    }

    /**
     * Reformats the amount as the user types and asks for a new quote. It removes itself while it
     * rewrites the text, because setText would otherwise call afterTextChanged again and loop; it
     * adds itself back on both the normal and the exception path.
     */
    private final TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                amountField.removeTextChangedListener(this);

                // Old quote values are cleared first, on screen and on the host, so a figure from
                // an earlier amount is never shown beside a new one.
                maturityDateView.setText(null);
                rateView.setText(null);
                intAmountView.setText(null);
                amountLabel.setText(activity.isIbuProduct ? getString(R.string.profit) : getString(R.string.interest));
                activity.intRate = null;
                activity.maturityInterest = null;

                if (!activity.isEditTextEmpty(amountField)) {
                    String number = activity.getEditTextValue(amountField).replace(",", "");
                    // Leading zeros are stripped unless the text starts with 0., so 007 becomes 7
                    // and 0.5 stays. A bare 0 or 000 becomes empty and the field is cleared. A
                    // leading dot gets a zero in front, so .5 becomes 0.5.
                    if (number.startsWith("0") && !number.startsWith("0.")) {
                        number = number.replaceAll("^0+", ""); // remove leading zeroes
                    } else if (number.startsWith(".")) { // append zero to the start
                        number = number.replace(".", "0.");
                    }

                    if (number.length() > 0) {
                        amountField.setText(AmountInputFormatter.format(number));
                        // The cursor is moved to the end because setText resets its position.
                        amountField.setSelection(activity.getEditTextValue(amountField).length());
                        // Built from the unformatted digits rather than the displayed text, so it
                        // carries no grouping commas.
                        depositAmount = MoneyFormat.formatTwoDecimalsStripped(number);
                        calculateInterest();
                    } else {
                        amountField.setText(null);
                    }
                }

                amountField.addTextChangedListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
                amountField.addTextChangedListener(this);
            }
        }
    };

    /**
     * For PRR products only, takes the fee rate and minimum amount from the term's pay mode whose
     * code matches the radio; a later match overrides an earlier one. For other products, or when
     * nothing matches, feeRate and minimumProfitAmount keep their previous values.
     */
    private void updatePayModeFee() {
        String payMode = maturityRadio.isChecked() ? "P" : "1";
        for (int i = 0; i < payModes.size(); i++) {
            if (payMode.equalsIgnoreCase(payModes.get(i).getPayModeCode()) && activity.isWakala) {
                feeRate = payModes.get(i).getFeeRate();
                minimumProfitAmount = payModes.get(i).getMinimumAmount();
            }
        }
    }

    /**
     * Checks the saved pay-mode radio and puts back the integer part of the saved amount, as
     * returned by MoneyFormat.toIntegerPart. That text change runs the amount watcher, which
     * formats it and asks for a new quote.
     */
    private void restoreSelections() {
        final String mode = activity.fdRequest.getPayMode();

        if ("P".equals(mode)) {
            maturityRadio.setChecked(true);
        } else if ("1".equals(mode)) {
            monthlyRadio.setChecked(true);
        }

        amountField.setText(MoneyFormat.toIntegerPart(activity.fdRequest.getFdAmount()));
    }

    /**
     * Shows a prompt, which cannot be dismissed by touching outside or pressing back, saying the
     * customer has no associated account. The accept button acts on the status code: N checks
     * whether the bank holds accounts for the customer's NIC, D opens the account picker, and any
     * other code only closes the dialog.
     */
    private void showAccountDialog(final String action, final Customer customer, final String productType) {

        Drawable drawable;
        // The accept button follows the app theme: blue when the theme name contains blue, pink
        // otherwise.
        if (activity.app.getSettings().getThemeName().contains("blue")) {
            drawable = getResources().getDrawable(R.drawable.bg_btn_solid_10dp_blue);
        } else {
            drawable = getResources().getDrawable(R.drawable.bg_btn_solid_10dp_pink);
        }

        final Dialog alert = new Dialog(activity);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_box));
        alert.setContentView(R.layout.dba_create_popup);

        final TextView messageView = alert.findViewById(R.id.tvMessage);
        final TextView cancelBtn = alert.findViewById(R.id.btnNo);
        final TextView openBtn = alert.findViewById(R.id.btnYes);

        messageView.setText(getString(R.string.no_associated_acc_error));
        openBtn.setBackground(drawable);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (action) {
                    case "N":
                        //Check if user's details is available in Bank
                        checkBankAccountAvailability(customer, productType);
                        break;
                    case "D":
                        //Open Accounts to select
                        openAccountPicker(productType);
                        break;
                }
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Once a product is chosen, counts replies and hides the shared progress indicator when the
     * expected number arrive: four for IBU products, three for others. With a conventional
     * product, for example, terms, funding accounts and the account check take the count to 3,
     * which hides progress and resets the count. Before a product is chosen it hides progress at
     * once.
     */
    private void hideProgressIfDone() {
        if (productCode != null) {
            Log.e("progressCount", String.valueOf(++progressCount));
            if (activity.isIbuProduct && progressCount == 4) {
                activity.showProgress(false);
                progressCount = 0;
            } else if (!activity.isIbuProduct && progressCount == 3) {
                activity.showProgress(false);
                progressCount = 0;
            }
        } else {
            activity.showProgress(false);
        }
    }

    /**
     * Checks the inputs in a fixed order and reports only the first failure. It clears initialLoad
     * first, so from the first Next tap on, onResume stops restoring saved values, whether or not
     * validation passes.
     */
    private boolean validateInputs() {

        initialLoad = false;

        if (productSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_product))) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_product),
                    MessageType.ERROR, getString(R.string.close));
            return false;

        } else if (termSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_term))) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_term),
                    MessageType.ERROR, getString(R.string.close));
            return false;

        } else if (!maturityRadio.isChecked() && !monthlyRadio.isChecked()) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_interest_payment_method),
                    MessageType.ERROR, getString(R.string.close));
            return false;

        } else if (fundingAccountSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_account))) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_funding_account),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (activity.isEditTextEmpty(amountField)) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_enter_deposit_amount),
                    MessageType.ERROR, getString(R.string.close));
            return false;

        } else if (Double.parseDouble(depositAmount) < (activity.isWakala ? minimumProfitAmount : minimumDeposit)) {
            // PRR products are checked against the pay-mode minimum, others against the global
            // one. With a minimum of 10000 and an amount of 5000, the message is the
            // minimum-deposit text, the currency text and 10000.00.
            activity.showMessage(getString(R.string.error), String.format(Locale.getDefault(), "%s %s %.2f",
                    getString(R.string.minimum_deposit_amount_is), getString(R.string.rs),
                    (activity.isWakala ? minimumProfitAmount : minimumDeposit)), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!unlimitedLimit && (depositLimit != null && Double.parseDouble(depositAmount) > Double.parseDouble(depositLimit))) {
            // Skipped for unlimited accounts and while no limit has arrived. With a limit of
            // 500000, an amount of 500000.01 fails this check.
            activity.showMessage(getString(R.string.error), getString(R.string.err_deposit_amount_per_deposit_limit),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (reasonSpinner.getSelectedItem() == null
                || reasonSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_select_reason))) {
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_fd_open_reason),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (interestResponse == null) {
            // Without a quote there is no end date to copy into fdRequest, so the generic server
            // error is shown instead.
            activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }

        return true;
    }

    /**
     * Asks whether the bank holds accounts for the upper-cased NIC. If either the conventional or
     * the IBU availability flag is Y and accounts come back, they are passed as JSON to the
     * account screen; otherwise nothing is shown.
     */
    private void checkBankAccountAvailability(Customer customer, final String productType) {

        BankAccAvailabilityRequest request = new BankAccAvailabilityRequest();
        request.setDocType("NIC");
        request.setDocNo(customer.getNic().toUpperCase());

        final String url = activity.app.getSettings().getBankAccAvailabilityUrl();
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).post(request, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);
                if (responseCode == 200) {
                    final Gson gson = new Gson();
                    final IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {

                        final BankAccAvailabilityResponse availabilityResponse = gson.fromJson(responseObject.getResponseObject(), BankAccAvailabilityResponse.class);

                        if (("Y".equalsIgnoreCase(availabilityResponse.getBankAccountAvailability())
                                || "Y".equalsIgnoreCase(availabilityResponse.getIbuBankAccountAvailability()))
                                && availabilityResponse.getBankAccounts() != null && availabilityResponse.getBankAccounts().length > 0) {

                            final String wrappedResponse = gson.toJson(availabilityResponse.getBankAccounts());
                            final Intent intent = new Intent(activity, ActAccounts.class);
                            intent.putExtra("avlbl_lofin_accs", wrappedResponse);
                            intent.putExtra("fromOpenFd", true);
                            intent.putExtra("productType", productType);
                            startActivity(intent);
                        }
                    } else {
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    private void checkAccountStatus() {
        String product = "G";

        if (activity.isIbuProduct) {
            product = "I";
        }

        // The customer here comes from settings, while bindViews reads the NIC from the host's
        // customer.
        final Customer customer = activity.app.getSettings().getCustomer();

        final AccountCheckRequest request = new AccountCheckRequest();

        request.setDocType("nic");
        request.setDocNo(customer.getNic().toUpperCase());
        request.setProduct(product);

        final String url = activity.app.getSettings().getAccountCheckUrl();
        final String accessToken = AccountHelper.getSettingValue(activity);
        // A separate final copy is needed because the anonymous callback cannot capture product,
        // which is reassigned above.
        final String productFlag = product;

        activity.showProgress(true);
        activity.app.getApiClient(activity).post(request, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                hideProgressIfDone();
                if (responseCode == 200) {
                    try {
                        final IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                            final AccountCheckResponse checkResponse = gson.fromJson(responseObject.getResponseObject(), AccountCheckResponse.class);

                            if (!StringUtils.isEmpty(checkResponse.getAccountStatus())
                                    && !"A".equals(checkResponse.getAccountStatus())) {

                                if ("G".equalsIgnoreCase(productFlag)
                                        && "S".equals(customer.getProofAddrStatus())) {

                                    activity.showMessage(getString(R.string.error), getString(R.string.error_conventional_dba_pending_approval),
                                            MessageType.ERROR, getString(R.string.close));

                                } else if ("I".equalsIgnoreCase(productFlag)
                                        && "S".equals(customer.getProofAddrStatusIbu())) {

                                    activity.showMessage(getString(R.string.error), getString(R.string.error_Ibu_dba_pending_approval),
                                            MessageType.ERROR, getString(R.string.close));

                                } else {
                                    showAccountDialog(checkResponse.getAccountStatus(), customer, productFlag);
                                }
                                // The adapter is built only to get a count from productNames for
                                // setSelection; it is never attached to a spinner.
                                DropdownAdapter typeAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, productNames);
                                productSpinner.setSelection(typeAdapter.getCount());
                            }

                        } else {
                            final IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayResponseObject responseObject;
                        responseObject = gson.fromJson(response, IpayResponseObject.class);

                        final IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equals(error.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Posts the limit request to the base URL, the user id and the suffix joined together; for
     * user id 42 that is base + 42 + suffix. The per-transaction maximum from the reply is stored
     * in depositLimit and shown in the limit label.
     */
    private void fetchTransactionLimits(final TransLimitFundTranfer fundTransfer) {

        final int requestId = activity.app.getSettings().getUserId();
        final String urlPrefix = activity.app.getSettings().getTransLimitBaseUrl();
        final String urlSuffix = activity.app.getSettings().getTransLimitUrlSuffix();
        final String url = urlPrefix + requestId + urlSuffix;
        final String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);
        activity.app.getApiClient(activity).post(fundTransfer, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);

                if (responseCode == 200) {
                    IpayError error;
                    Gson gson = new Gson();
                    IpayResponseObject limitResponse = gson.fromJson(response, IpayResponseObject.class);

                    if (ResponseCode.success.matches(limitResponse.getResponseCode())) {
                        TransactionLimits limits = gson.fromJson(limitResponse.getResponseObject().toString(), TransactionLimits.class);
                        depositLimit = limits.getMax_per_transaction_amount();

                        // Unlimited accounts show the raw value. Others show it formatted with a
                        // Rs. prefix, or Rs.0.00 when the reply has no maximum.
                        if (unlimitedLimit) {
                            depositLimitView.setText(depositLimit);
                        } else {
                            depositLimitView.setText(String.format("Rs.%s", depositLimit != null ? MoneyFormat.formatAmount(depositLimit) : "0.00"));
                        }
                    } else {
                        error = gson.fromJson(limitResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Refreshes the fee data for the current pay mode, then asks for a quote only when an amount
     * at or above minimumDeposit, a product, a term and a pay mode are all set; otherwise it sends
     * nothing. The reply fills the maturity date, the rate, the amount label and the amount, and
     * copies the rate and amount text to the host.
     */
    private void calculateInterest() {

        updatePayModeFee();

        if (!(activity.isBlank(depositAmount)) && Double.parseDouble(depositAmount) >= minimumDeposit
                && !activity.isBlank(productCode) && noOfMonths > 0
                && (maturityRadio.isChecked() || monthlyRadio.isChecked())) {

            final FdInterestRequest request = new FdInterestRequest();
            request.setAmount(depositAmount);
            request.setFdProduct(productCode);
            request.setNoOfMonths(String.valueOf(noOfMonths));
            // Same P or 1 mapping as in buildFixedDepositDetails. The reply handler switches on
            // this code to pick the amount label.
            request.setPayMode(maturityRadio.isChecked() ? "P" : "1");
            request.setStartDate(DateUtils.formatNow("yyyy-MM-dd"));
            request.setFeeRate(feeRate);

            String url = activity.app.getSettings().getFdInterestUrl();
            String accessToken = AccountHelper.getSettingValue(activity);

            activity.showProgress(true);
            activity.app.getApiClient(activity).post(request, url, accessToken, new ResponseListener() {
                @Override
                public void onResponse(String response, int responseCode) {
                    activity.showProgress(false);

                    if (responseCode == 200) {
                        IpayError error;
                        Gson gson = new Gson();

                        try {
                            IpayResponseObject interestDetails = gson.fromJson(response, IpayResponseObject.class);
                            if (ResponseCode.success.matches(interestDetails.getResponseCode())) {
                                // The response is stored before its status is checked; only status
                                // S goes on to update the screen.
                                interestResponse = gson.fromJson(interestDetails.getResponseObject(), FdInterestResponse.class);

                                if (!"S".equals(interestResponse.getStatus())) {
                                    return;
                                }
                                try {
                                    // The end date arrives as yyyy-MM-dd and is shown as dd MMM
                                    // yyyy. A parse error leaves the date blank, and the rest of
                                    // the screen still updates.
                                    maturityDateView.setText(DateUtils.reformatDate(interestResponse.getEndDate(), "yyyy-MM-dd", "dd MMM yyyy"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if (activity.isIbuProduct) {
                                    if (activity.isRenewable) {
                                        // PSR shows the investor and company ratios joined by a
                                        // colon, so 60.00 and 40.00 appear as 60 : 40.
                                        rateView.setText(String.format("%s : %s", trimZeroFraction(interestResponse.getInvestorRatio()),
                                                trimZeroFraction(interestResponse.getCompanyRatio())));
                                    } else if (activity.isWakala) {
                                        // PRR shows the profit rate with a percent sign and the
                                        // management fee, or a dashed placeholder when no fee
                                        // comes back. The raw fee is also stored on the host.
                                        rateView.setText(String.format("%s%%", interestResponse.getProfitRate()));

                                        if (!StringUtils.isEmpty(interestResponse.getManagementFee())) {
                                            managementFeeView.setText(String.format("Rs.%s", MoneyFormat.formatAmount(interestResponse.getManagementFee())));
                                        } else {
                                            managementFeeView.setText(String.format("%s --.--", getString(R.string.rs)));
                                        }

                                        activity.managementFee = interestResponse.getManagementFee();
                                    }
                                } else {
                                    rateView.setText(String.format("%s%%", interestResponse.getIntRate()));
                                }

                                switch (request.getPayMode()) {
                                    case "P":
                                        amountLabel.setText(activity.isIbuProduct ? getString(R.string.gross_maturity_profit)
                                                : getString(R.string.gross_maturity_interest));
                                        break;
                                    case "1":
                                        amountLabel.setText(activity.isIbuProduct ? getString(R.string.approx_monthly_profit)
                                                : getString(R.string.approx_monthly_interest));
                                        break;
                                }

                                try {
                                    intAmountView.setText(String.format("%s %s", getString(R.string.rs), MoneyFormat.formatAmount(interestResponse.getIntAmount())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //Do nothing. The text field will not be altered.
                                }

                                //Store rates in main activity
                                activity.intRate = rateView.getText() != null ? rateView.getText().toString() : "";
                                activity.maturityInterest = intAmountView.getText() != null ? intAmountView.getText().toString() : "";

                            } else {
                                error = gson.fromJson(interestDetails.getResponseObject().toString(), IpayError.class);
                                activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                        getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-200 replies are read as an error envelope using the fragment's
                        // shared parser, because the local one exists only in the 200 branch.
                        IpayResponseObject responseObject;
                        responseObject = gson.fromJson(response, IpayResponseObject.class);

                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equals(error.getErrorCode())) {
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION, 1012, getString(R.string.close));

                        } else {
                            activity.showMessage(getString(R.string.error), error.getErrorMessage() != null ? error.getErrorMessage() :
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }, RequestPriority.NORMAL);
        }
    }
}
