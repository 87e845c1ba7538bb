/*
 * Fetches payment details from the server and opens the payment screen with them as intent extras,
 * on behalf of the ActCommon it was built with. Each public method builds its URL from the
 * application settings, takes a token from AccountHelper, shows progress and issues a GET through
 * the application's API client. Each listener hides progress first, then either starts the payment
 * activity or shows an error. fetchUtilityMerchant chains into openUtilityBillPayment, so a
 * utility payment can take two requests in sequence. All three listeners share one error ladder:
 * non-200 status, then error code 504, then a server message, then a generic server error.
 */
package app.network;

import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.merchant.PaymentInfoResponse;
import com.dorbetor.mobile.models.merchant.RegisterdBills;
import com.dorbetor.mobile.models.merchant.UtilityMerchantRequest;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.v2.IPayApplication;

import api.ResponseCode;
import app.ui.alert.MessageType;

public class PaymentLauncher {
    ActCommon activity;
    IPayApplication iPayApplication;

    public PaymentLauncher(ActCommon activity) {
        this.activity = activity;
        // The cast throws ClassCastException unless the activity's Application is an
        // IPayApplication.
        iPayApplication = (IPayApplication) activity.getApplication();
    }

    /**
     * Loads a registered bill by billId and opens the payment screen for it as a utility merchant
     * payment; provider id, name, biller type and info come from the caller and go straight into
     * the extras.
     */
    public void openUtilityBillPayment(int billId, int notificationExecutionId, int billProviderId,
                                        String billProviderName, String billerType, String info) {
        String payurl = iPayApplication.getSettings().getRegisteredBillUrl(billId);
        String token = account.AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        iPayApplication.getApiClient(activity).get(null, payurl, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                // Progress is hidden before any branch, so the spinner clears on success and on
                // every error path.
                activity.showProgress(false);
                // Any status other than 200 falls to the generic server-error message at the end
                // without the body being read.
                if (status == 200) {

                    Gson gson = new Gson();

                    IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                    // A 200 reply can still carry a failure response code; only a code matching
                    // success reaches the payment screen.
                    if (ResponseCode.success.matches(res.getResponseCode())) {
                        // process payment
                        RegisterdBills billObj = gson.fromJson(res.getResponseObject(), RegisterdBills.class);
                        Intent payIntent;
                        // API 23 (Marshmallow) and later get ActPaymentUpper; older devices get
                        // ActPaymentLower.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            payIntent = new Intent(activity, ActPaymentUpper.class);
                        } else
                            payIntent = new Intent(activity, ActPaymentLower.class);

                        if (payIntent.hasExtra("data"))
                            payIntent.removeExtra("data");

                        payIntent.putExtra("payee_type", PayeeTypes.Utility_merchant.name());
                        payIntent.putExtra("util_ac_no", billObj.getAccountNo());
                        payIntent.putExtra("due_amount", billObj.getOutstandingAmount());
                        // The merchant id arrives as a string and is sent as an int extra;
                        // Integer.parseInt throws NumberFormatException for a non-numeric value.
                        payIntent.putExtra("utility_merchant_id", Integer.parseInt(billObj.getUtilityMerchantId()));
                        payIntent.putExtra("name", billProviderName);
                        payIntent.putExtra("logo", billObj.getLogoPath());
                        payIntent.putExtra("label_text", billObj.getAccountLabel());
                        // The provider id goes out as a string extra, for example 42 becomes "42",
                        // while the merchant id above is an int.
                        payIntent.putExtra("utilityProviderId", String.valueOf(billProviderId));
                        payIntent.putExtra("keyboardType", billerType);
                        payIntent.putExtra("bill_notification_execution_id", notificationExecutionId);

                        // A blank info leaves the info_msg extra out entirely.
                        if (!activity.isBlank(info))
                            payIntent.putExtra("info_msg", info);

                        // The launching activity stays open here, unlike openInstrumentPayment,
                        // which finishes it.
                        activity.startActivity(payIntent);
                    } else {
                        // On a failure code the response object is read as an IpayError to pick
                        // the message.
                        IpayError errorObject = gson.fromJson(res.getResponseObject().toString(),
                                IpayError.class);
                        // Error code 504 is shown as a connection problem with request code 1012;
                        // the comparison ignores case, and a null code simply fails it.
                        if ("504".equalsIgnoreCase(errorObject.getErrorCode()))
                            activity.showInfoDialog(activity.getString(R.string.oops),
                                    activity.getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, activity.getString(R.string.close));
                        else if (errorObject.getErrorMessage() != null) {
                            // A server-supplied message is shown as-is in a dialog with request
                            // code 1027.
                            activity.showInfoDialog(activity.getString(R.string.error), errorObject.getErrorMessage(),
                                    MessageType.ERROR, 1027, activity.getString(R.string.close));
                        } else {
                            // With neither, the generic server-error text goes through
                            // showMessage, which takes no request code.
                            activity.showMessage(activity.getString(R.string.error),
                                    activity.getString(R.string.error_server), MessageType.ERROR,
                                    activity.getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error),
                            activity.getString(R.string.error_server), MessageType.ERROR,
                            activity.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Looks up an instrument or QR payment by its reference and opens the payment screen; fromNFC,
     * isWeb and fromBeacon change only the extras sent.
     */
    public void openInstrumentPayment(String emvref, boolean fromNFC, boolean isWeb, boolean fromBeacon) {
        String payurl = iPayApplication.getSettings().getPaymentInfoUrl(emvref);
        String token = account.AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        iPayApplication.getApiClient(activity).get(null, payurl, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                activity.showProgress(false);
                if (status == 200) {

                    Gson gson = new Gson();

                    IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(res.getResponseCode())) {
                        // process payment
                        PaymentInfoResponse detailObj = gson.fromJson(res.getResponseObject(),
                                PaymentInfoResponse.class);

                        Intent payIntent;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            payIntent = new Intent(activity, ActPaymentUpper.class);
                        } else
                            payIntent = new Intent(activity, ActPaymentLower.class);

                        if (payIntent.hasExtra("data"))
                            payIntent.removeExtra("data");

                        // NEW_TASK with CLEAR_TOP closes any activities above an existing instance
                        // of the payment screen instead of stacking another on top.
                        payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // fromNFC takes precedence over fromBeacon, so at most one of those two
                        // flags is sent.
                        if (fromNFC) {
                            payIntent.putExtra("fromNfc", true);
                            payIntent.putExtra("payee_type", PayeeTypes.Instrument_merchant.name());
                        } else if (fromBeacon) {
                            payIntent.putExtra("fromBeacon", true);
                        }

                        // This branch always writes payee_type, so its value replaces the NFC one:
                        // Web_merchant when isWeb, otherwise Instrument_merchant plus isQRPayment
                        // "Y".
                        if (isWeb)
                            payIntent.putExtra("payee_type", PayeeTypes.Web_merchant.name());
                        else {
                            payIntent.putExtra("payee_type", PayeeTypes.Instrument_merchant.name());
                            payIntent.putExtra("isQRPayment", "Y");
                        }

                        payIntent.putExtra("instrumentRef", detailObj.getInstrumentReference());
                        // references starting with 'Q' are not passed on as EMV references
                        if (emvref.charAt(0) != 'Q')
                            payIntent.putExtra("emvref", emvref);
                        else
                            payIntent.putExtra("emvref", "");
                        payIntent.putExtra("promptReferenceAccountNo", detailObj.getPromptReferenceAccountNo());
                        payIntent.putExtra("name", detailObj.getName());
                        payIntent.putExtra("logo", detailObj.getLogoImagePath());
                        payIntent.putExtra("upid", detailObj.getUpid());
                        payIntent.putExtra("amount", detailObj.getAmount());
                        activity.startActivity(payIntent);
                        // The current activity is finished after the payment screen starts, so
                        // going back does not return to it.
                        activity.finish();
                    } else {
                        // Failures use the same three-way error display as openUtilityBillPayment.
                        IpayError errorObject = gson.fromJson(res.getResponseObject().toString(),
                                IpayError.class);
                        if ("504".equalsIgnoreCase(errorObject.getErrorCode()))
                            activity.showInfoDialog(activity.getString(R.string.oops),
                                    activity.getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, activity.getString(R.string.close));
                        else if (errorObject.getErrorMessage() != null) {
                            activity.showInfoDialog(activity.getString(R.string.error), errorObject.getErrorMessage(),
                                    MessageType.ERROR, 1027, activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error),
                                    activity.getString(R.string.error_server), MessageType.ERROR,
                                    activity.getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error),
                            activity.getString(R.string.error_server), MessageType.ERROR,
                            activity.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Resolves a utility merchant by id and then calls openUtilityBillPayment, so the payment
     * screen opens only after a second request succeeds.
     */
    public void fetchUtilityMerchant(int utilityMerchantId, int billProviderId, int notificationExecutionId) {
        String payurl = iPayApplication.getSettings().getUtilityMerchantUrl(utilityMerchantId);
        String token = account.AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        iPayApplication.getApiClient(activity).get(null, payurl, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int status) {
                activity.showProgress(false);
                if (status == 200) {

                    Gson gson = new Gson();

                    IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(res.getResponseCode())) {
                        UtilityMerchantRequest billProvider = gson.fromJson(res.getResponseObject().toString(),
                                UtilityMerchantRequest.class);

                        // The caller's billProviderId fills the billId position and so selects the
                        // registered bill URL; the fetched merchant supplies the provider id,
                        // name, keyboard type and message.
                        openUtilityBillPayment(billProviderId, notificationExecutionId, billProvider.getUtilityProviderId(),
                                billProvider.getUtilityMerchantName(), billProvider.getKeyboardType(),
                                billProvider.getMessage());
                    } else {
                        IpayError errorObject = gson.fromJson(res.getResponseObject().toString(),
                                IpayError.class);
                        if ("504".equalsIgnoreCase(errorObject.getErrorCode()))
                            activity.showInfoDialog(activity.getString(R.string.oops),
                                    activity.getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, activity.getString(R.string.close));
                        else if (errorObject.getErrorMessage() != null) {
                            activity.showInfoDialog(activity.getString(R.string.error), errorObject.getErrorMessage(),
                                    MessageType.ERROR, 1027, activity.getString(R.string.close));
                        } else {
                            activity.showMessage(activity.getString(R.string.error),
                                    activity.getString(R.string.error_server), MessageType.ERROR,
                                    activity.getString(R.string.close));
                        }
                    }
                } else {
                    activity.showMessage(activity.getString(R.string.error),
                            activity.getString(R.string.error_server), MessageType.ERROR,
                            activity.getString(R.string.close));
                }
            }
        });
    }
}
