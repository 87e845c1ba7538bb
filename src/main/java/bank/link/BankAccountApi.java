/*
 * Wraps the backend calls that register and link bank accounts and cards, list payment sources and
 * change default sources. Each static method reads an access token through AccountHelper and sends
 * one request through the application's API client. Its anonymous ResponseListener parses the JSON
 * body with Gson into IpayResponseObject or IpayResponseArray, then hands a typed result or an
 * error to a caller-supplied callback interface. Several methods first write to the application's
 * settings (saved UPIDs, default-source UPIDs, payment-source flags), so settings already reflect
 * the result when the callback runs. Callbacks with onError receive null for generic failures;
 * callbacks with showError get title, message and button text resolved from string resources
 * through the context.
 */
package bank.link;

import android.content.Context;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.bank.CardAssociateResponse;
import com.dorbetor.mobile.models.bank.CardDefaultRequest;
import com.dorbetor.mobile.models.bank.IpayPaymentSources;
import com.dorbetor.mobile.models.bank.MasterCardAssociation;
import com.dorbetor.mobile.models.bank.RegisterBankAccount;
import com.dorbetor.mobile.models.bank.m_banking.BankAccount;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.bank.oyes.AssociatedOyesAccount;
import com.dorbetor.mobile.models.bank.oyes.OyesUpdateDefaultAcc;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.profile.UpidRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.v2.IPayApplication;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

import api.RequestPriority;
import api.ResponseCode;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

/**
 * Holds only static request methods; calls share no state except the settings object reached
 * through the application.
 */
public class BankAccountApi {
    /**
     * Posts the registration. On a 200 reply whose response code matches ResponseCode.success, it
     * stores the returned upid with the current time in milliseconds and passes that upid to
     * onUpidReceived; onCardAssociated is not used here. Any other outcome ends in onError,
     * carrying the parsed IpayError only when that error has a message.
     */
    public static void registerBankAccount(RegisterBankAccount pRegistration, final IPayApplication application, final Context pContext, final AssociateCardCallback pCallback) {
        String url = application.getSettings().getRegisterBankAccountUrl();
        String accessToken = AccountHelper.getSettingValue(pContext);
        application.getApiClient(pContext).post(pRegistration, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {
                // Any HTTP status other than 200 counts as failure, and the body is not read.
                if (httpCode == 200) {
                    try {
                        IpayResponseObject response_json = new Gson().fromJson(response, IpayResponseObject.class);
                        if (ResponseCode.success.matches((response_json.getResponseCode()))) {
                            Date mDate = new Date(System.currentTimeMillis());
                            // The upid is saved before the callback, so settings already hold it
                            // when onUpidReceived runs; the timestamp is the wall-clock millis at
                            // reply time.
                            application.getSettings().saveUpid((response_json.getResponseObject().get("upid").getAsString()),mDate.getTime());
                            pCallback.onUpidReceived(response_json.getResponseObject().get("upid").getAsString());
                        } else {
                            // A failure reply carries its error fields inside the response object,
                            // so that object is turned back into a string and parsed as IpayError.
                            IpayError error = new Gson().fromJson(response_json.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null) {
                                pCallback.onError(error);
                            } else {
                                pCallback.onError(null);
                            }
                        }
                    } catch (Exception ex) {
                        // This also covers a body that is not JSON and a success reply with no
                        // upid field, where get returns null and getAsString throws; both are
                        // reported as onError(null).
                        pCallback.onError(null);
                    }
                } else {
                    pCallback.onError(null);
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Posts the card association. On success the whole response object becomes a
     * CardAssociateResponse and goes to onCardAssociated, while onUpidReceived is not used. Error
     * replies and non-200 statuses are handled as in registerBankAccount.
     */
    public static void associateMasterCard(MasterCardAssociation pRegistration, final IPayApplication application, final Context pContext, final AssociateCardCallback pCallback) {
        String url = application.getSettings().getCardAssociationUrl();
        String accessToken = AccountHelper.getSettingValue(pContext);
        application.getApiClient(pContext).post(pRegistration, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {

                if (httpCode == 200) {
                    try {
                        Gson gson = new Gson();
                        IpayResponseObject response_json = gson.fromJson(response, IpayResponseObject.class);
                        if (ResponseCode.success.matches((response_json.getResponseCode()))) {
                            CardAssociateResponse cardAssociateResponse = gson.fromJson(response_json.getResponseObject(), CardAssociateResponse.class);
                            if (cardAssociateResponse.getCardAsiData() != null) {
                                Date mDate = new Date(System.currentTimeMillis());
                                // The card UPID is saved only when association data is present;
                                // onCardAssociated below still fires without it.
                                application.getSettings().saveCardUpId((cardAssociateResponse.getCardAsiData().getCardUpId()), mDate.getTime());
                            }
                            pCallback.onCardAssociated(cardAssociateResponse);
                        } else {
                            IpayError error = gson.fromJson(response_json.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null) {
                                pCallback.onError(error);
                            } else {
                                pCallback.onError(null);
                            }
                        }
                    } catch (Exception ex) {
                        pCallback.onError(null);
                    }
                } else {
                    pCallback.onError(null);
                }
            }
        }, RequestPriority.NORMAL);

    }

    /**
     * Loads the user's bank accounts with a GET that sends no body. Only entries that are verified
     * or carry the DBA flag are passed to onAccountsLoaded; every failure goes to showError
     * instead.
     */
    public static void fetchBankAccounts(final IPayApplication pApplication, final Context pContext, final BankAccountListCallback pCallback) {
        String url = pApplication.getSettings().getBankAccountsUrl();
        String accessToken = AccountHelper.getSettingValue(pContext);
        // No RequestPriority is passed to this call, unlike the POST and PUT calls in this class.
        pApplication.getApiClient(pContext).get(null, url, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {

                if (httpCode == 200) {
                    Gson gson = new Gson();

                    try {
                        // The success path reads the response object as an array and does not look
                        // at the response code; an empty array yields an empty list rather than an
                        // error.
                        IpayResponseArray bankAccountsResponse = gson.fromJson(response, IpayResponseArray.class);

                        ArrayList<BankAccount> bankAccounts = new ArrayList<>();
                        // The round trip through toString lets org.json index the entries, and
                        // each entry is then parsed back with Gson.
                        JSONArray response_json = new JSONArray(bankAccountsResponse.getResponseObject().toString());
                        if (response_json.length() > 0) {
                            for (int i = 0; i < response_json.length(); i++) {
                                BankAccount bankAccount = gson.fromJson(response_json.get(i).toString(), BankAccount.class);
                                // A null verified or DBA flag counts as not matching, so that
                                // entry is skipped.
                                if ("Y".equalsIgnoreCase(bankAccount.getIsVerified()) || "P".equals(bankAccount.getIsDbaAccount())) {
                                    // For example, isVerified "y" with isDbaAccount null is kept,
                                    // while isVerified "N" with isDbaAccount "p" is dropped,
                                    // because only the verified check ignores case.
                                    bankAccounts.add(bankAccount);
                                }
                            }
                        }
                        pCallback.onAccountsLoaded(bankAccounts);
                    } catch (Exception ex) {
                        // When the body is not an array, it is parsed again as an object error
                        // inside the inner try.
                            try {
                                // The same text is read again as an object envelope so that its
                                // response object can be parsed as IpayError.
                                IpayResponseObject bankAccountsResponse = gson.fromJson(response, IpayResponseObject.class);
                                IpayError response_json = gson.fromJson(bankAccountsResponse.getResponseObject().toString(), IpayError.class);

                                // Error code "504" gets the connection title, message and
                                // MessageType.CONNECTION. Any other error shows the server's own
                                // message, or the generic server text when there is none.
                                if ("504".equalsIgnoreCase(response_json.getErrorCode())) {
                                    pCallback.showError(pContext.getString(R.string.oops), pContext.getString(R.string.error_internet_connection), 1012, MessageType.CONNECTION, pContext.getString(R.string.close));
                                } else if (response_json.getErrorMessage() != null) {
                                    pCallback.showError(pContext.getString(R.string.error), response_json.getErrorMessage(), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                                } else {
                                    pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                                }

                            } catch (Exception parseError) {
                                // If even the object parse fails, the generic server error is
                                // shown, so the caller always receives exactly one callback.
                                pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                            }

                    }
                } else {
                    pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                }
            }
        });
    }
    /**
     * Builds a payment-sources query from the payee type and the amount, then fetches lists of
     * bank accounts, speed drafts and cards. It records verified and default sources in settings
     * and passes the parsed IpayPaymentSources to onPaymentSources. showPopup only decides whether
     * the account popup may appear.
     */
    public static void fetchPaymentSources(final IPayApplication pApplication, final Context pContext, final PaymentSourcesCallback pCallback, String pPayeeType, String pAmount, boolean showPopup) {
        String url = pApplication.getSettings().getPaymentSourcesUrl();

        String finalUrl = "";
        // the transaction type in the query depends on the payee type

        if (PayeeTypes.Fund_transfer.toString().equalsIgnoreCase(pPayeeType)) {
            // Payee types are compared case-insensitively with each enum's toString in this order,
            // and the first matching branch wins. For example, Gift with amount "50" gives url +
            // "?transaction_type=SEND_ANYONE&balanceRequired=50".
            finalUrl = url + "?transaction_type=FUND_TRANSFER" + "&balanceRequired=" + pAmount;
        } else if (PayeeTypes.Utility_merchant.toString().equalsIgnoreCase(pPayeeType) || PayeeTypes.Credit_card.toString().equalsIgnoreCase(pPayeeType) ||
                PayeeTypes.Insurance.toString().equalsIgnoreCase(pPayeeType) || PayeeTypes.Coop_Payment.toString().equalsIgnoreCase(pPayeeType)) {
            finalUrl = url + "?transaction_type=UTILITY_PAYMENT" + "&balanceRequired=" + pAmount;
        } else if (PayeeTypes.Customer_payment.toString().equalsIgnoreCase(pPayeeType)) {
            finalUrl = url + "?transaction_type=CUSTOMER_CUSTOMER" + "&balanceRequired=" + pAmount;
        } else if (PayeeTypes.Bill_Split.toString().equalsIgnoreCase(pPayeeType)) {
            finalUrl = url + "?transaction_type=CUSTOMER_CUSTOMER" + "&balanceRequired=" + pAmount;
        } else if (PayeeTypes.Normal_merchant.toString().equalsIgnoreCase(pPayeeType) || PayeeTypes.Customer_payment.toString().equalsIgnoreCase(pPayeeType)) {
            finalUrl = url + "?transaction_type=CUSTOMER_MERCHANT" + "&balanceRequired=" + pAmount;
        } else if (PayeeTypes.Online_Order.toString().equalsIgnoreCase(pPayeeType)) {
            finalUrl = url + "?transaction_type=ORDER_PAYMENT" + "&balanceRequired=" + pAmount;
        } else if (PayeeTypes.APPOINTMENT_PAYMENT.toString().equalsIgnoreCase(pPayeeType)) {
            finalUrl = url + "?transaction_type=APPOINTMENT_PAYMENT" + "&balanceRequired=" + pAmount;
        } else if (PayeeTypes.Gift.toString().equalsIgnoreCase(pPayeeType)) {
            finalUrl = url + "?transaction_type=SEND_ANYONE" + "&balanceRequired=" + pAmount;
        }else if ("SEND_ANYONE".equalsIgnoreCase(pPayeeType)) {
            // The raw string SEND_ANYONE is accepted as well as the Gift type, and both map to the
            // same transaction type.
            finalUrl = url + "?transaction_type=SEND_ANYONE" + "&balanceRequired=" + pAmount;
        }else {
            // Any other payee type, null included, sends only the amount with no transaction_type
            // parameter.
            finalUrl = url + "?balanceRequired=" + pAmount;
        }
        String accessToken = AccountHelper.getSettingValue(pContext);
        // As in fetchBankAccounts, no RequestPriority is given.
        pApplication.getApiClient(pContext).get(null, finalUrl, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {

                if (httpCode == 200) {
                    Gson gson = new Gson();
                    // A body that is not valid JSON is reported as a server error.
                    IpayResponseObject bankAccountsResponse;
                    try {
                        bankAccountsResponse = gson.fromJson(response, IpayResponseObject.class);
                    } catch (Exception ex) {
                        pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                        // Returning here stops processing, and it also leaves bankAccountsResponse
                        // definitely assigned for the code below.
                        return;
                    }

                    try {
                        // The response object is mapped directly to IpayPaymentSources. A failure
                        // here or anywhere in the loops moves to the catch, which reads the same
                        // object as an IpayError.
                        IpayPaymentSources paymentSources = gson.fromJson(bankAccountsResponse.getResponseObject(), IpayPaymentSources.class);


                        boolean isSourceExists = false;
                        boolean isBankAccountsSelected = false;
                        // A null or empty list skips its whole block, so that list does not touch
                        // the stored default for its source type or the payment-source flags.
                        if (paymentSources.getBankAccounts() != null && paymentSources.getBankAccounts().size() > 0) {
                            boolean isAccountExists = false;
                            for (int k = 0; k < paymentSources.getBankAccounts().size(); k++) {
                                AssociatedBankAccount accountObj = paymentSources.getBankAccounts().get(k);
                                if (accountObj.getIsVerified().equalsIgnoreCase("Y")) {
                                    isAccountExists = true;
                                    if (accountObj.getIsDefault().equalsIgnoreCase("Y")) {
                                        isBankAccountsSelected = true;
                                        // Only verified entries can become the default. If several
                                        // verified entries are marked default, each one overwrites
                                        // the stored UPID, and the last one in list order remains.
                                        pApplication.getSettings().setDefaultBankAccountUpid(accountObj.getUpid());
                                    }
                                }
                            }
                            // The has-verified and has-payment-source flags are set by each
                            // non-empty source list in turn and stay set once any list has a
                            // verified entry.
                            isSourceExists = isSourceExists || isAccountExists;
                            pApplication.getSettings().setPaymentSourceVerified(isSourceExists);
                            // Verified and linked are always written with the same value in this
                            // method.
                            pApplication.getSettings().setPaymentSourceLinked(isSourceExists);
                            if (!isBankAccountsSelected) {
                                // The default is cleared only when the list is non-empty but has
                                // no verified default, so an unverified entry marked default also
                                // leads here.
                                pApplication.getSettings().clearDefaultBankAccountUpid();
                            }
                            // The popup needs a verified account, a settings flag saying it has
                            // not been shown yet, and showPopup from the caller; the context must
                            // be an ActCommon for the cast.
                            if (isAccountExists && !pApplication.getSettings().isAccountPopupShown() && showPopup) {
                                ((ActCommon) pContext).showAccountPopup(AccountHelper.getSettingValue(pContext));
                            }
                        }
                        boolean isRenreZoSelected = false;
                        if (paymentSources.getSpeedDrafts() != null && paymentSources.getSpeedDrafts().size() > 0) {
                            boolean isRenreZoExists = false;
                            for (int k = 0; k < paymentSources.getSpeedDrafts().size(); k++) {
                                AssociatedRenreZo renreZoObj = paymentSources.getSpeedDrafts().get(k);
                                if (renreZoObj.getIsVerified().equalsIgnoreCase("Y")) {
                                    isRenreZoExists = true;
                                    if (renreZoObj.getIsDefault().equalsIgnoreCase("Y")) {
                                        isRenreZoSelected = true;
                                        pApplication.getSettings().setDefaultRenreZoUpid(renreZoObj.getUpid());
                                    }
                                }
                            }
                            // Worked case: one verified bank account sets isSourceExists to true,
                            // and a drafts list with no verified entry leaves it true, so both
                            // flags are written true again.
                            isSourceExists = isSourceExists || isRenreZoExists;
                            pApplication.getSettings().setPaymentSourceVerified(isSourceExists);
                            pApplication.getSettings().setPaymentSourceLinked(isSourceExists);
                            if (!isRenreZoSelected) {
                                pApplication.getSettings().clearDefaultRenreZoUpid();
                            }
                        }

                        boolean isCardSelected = false;
                        if (paymentSources.getCards() != null && paymentSources.getCards().size() > 0) {
                            boolean isCardExists = false;
                            for (int j = 0; j < paymentSources.getCards().size(); j++) {
                                AssociatedCard cardObj = paymentSources.getCards().get(j);
                                if (cardObj.getIsVerified().equalsIgnoreCase("Y")) {
                                    isCardExists = true;
                                    if (cardObj.getIsDefault().equalsIgnoreCase("Y")) {
                                        isCardSelected = true;
                                        pApplication.getSettings().setDefaultCardUpid(cardObj.getUpid());
                                    }
                                }
                            }
                            // If all three lists are null or empty, the verified and linked flags
                            // keep whatever values settings already held.
                            isSourceExists = isSourceExists || isCardExists;
                            pApplication.getSettings().setPaymentSourceVerified(isSourceExists);
                            pApplication.getSettings().setPaymentSourceLinked(isSourceExists);
                            if (!isCardSelected) {
                                pApplication.getSettings().clearDefaultCardUpid();
                            }
                        }
                        // This is called after every settings write, so the callback sees the
                        // updated defaults and flags.
                        pCallback.onPaymentSources(paymentSources);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // A response object that is not a valid IpayError leads to the generic server
                        // error through parseError.
                        try {
                            // Reached when the object does not map to payment sources, for
                            // instance on an error reply; the 504, message and generic branches
                            // match fetchBankAccounts.
                            IpayError response_json = gson.fromJson(bankAccountsResponse.getResponseObject().toString(), IpayError.class);

                            if ("504".equalsIgnoreCase(response_json.getErrorCode())) {
                                pCallback.showError(pContext.getString(R.string.oops),pContext.getString(R.string.error_internet_connection), 1012, MessageType.CONNECTION, pContext.getString(R.string.close));
                            } else if (response_json.getErrorMessage() != null) {
                                pCallback.showError(pContext.getString(R.string.error), response_json.getErrorMessage(), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                            } else {
                                pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                            }

                        } catch (Exception parseError) {
                            pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                        }

                    }
                } else {
                    // A non-200 status skips body parsing and shows the generic server error.
                    pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                }
            }
        });
    }

    /**
     * Sets the default bank account with a PUT of a UpidRequest carrying pUpid, sent to a path
     * built from the base URL, the API path and the default-account path. On code "000" the
     * returned account is stored as the default and passed to onBankAccount.
     */
    public static void fetchBankAccount(String pUpid, final IPayApplication pApplication, final Context pContext, final BankAccountCallback pCallback) {
        String url = pApplication.getSettings().getBaseUrl() + pApplication.getSettings().getApiPath() + pApplication.getSettings().getDefaultBankAccountPath();
        String accessToken = AccountHelper.getSettingValue(pContext);
        try {
            UpidRequest obj = new UpidRequest();
            obj.setUpid(pUpid);
            pApplication.getApiClient(pContext).put(obj, url, accessToken, new ResponseListener() {
                @Override
                public void onResponse(String response, int httpCode) {

                    if (httpCode == 200) {
                        try {
                        Gson gson = new Gson();
                        IpayResponseObject response_json = gson.fromJson(response, IpayResponseObject.class);
                        // Only the literal code "000" counts as success here, unlike the
                        // ResponseCode.success matcher used above. A null response code is
                        // reported as onError(null).
                        if (response_json.getResponseCode().equals("000")) {

                            AssociatedBankAccount account = gson.fromJson(response_json.getResponseObject().toString(), AssociatedBankAccount.class);
                            // The stored default comes from the returned account's upid, not from
                            // pUpid.
                            pApplication.getSettings().setDefaultBankAccountUpid(account.getUpid());
                            pCallback.onBankAccount(account);

                        } else {
                            IpayError error = gson.fromJson(response_json.getResponseObject().toString(), IpayError.class);
                            // Unlike registerBankAccount, the parsed error reaches onError even
                            // when it has no message.
                            pCallback.onError(error);
                        }
                        } catch (Exception ex) {
                            pCallback.onError(null);
                        }
                    } else {
                        pCallback.onError(null);
                    }
                }
            }, RequestPriority.NORMAL);
        } catch (Exception ex) {
            // This outer catch covers exceptions thrown while the request is built or handed to
            // put, before any reply arrives.
            pCallback.onError(null);
        }
    }

    /**
     * Makes a card the default with a PUT of a CardDefaultRequest to the fixed path
     * /makeDefaultIpayCard under the API path. On "000" the returned card's upid becomes the
     * stored default card and the card goes to onCard; other outcomes reach onError as in
     * fetchBankAccount.
     */
    public static void makeDefaultCard(String cardUpId, final IPayApplication pApplication, final Context pContext, final CardCallback pCallback) {
        String url = pApplication.getSettings().getBaseUrl() + pApplication.getSettings().getApiPath() + "/makeDefaultIpayCard";
        String accessToken = AccountHelper.getSettingValue(pContext);
        try {
            CardDefaultRequest obj = new CardDefaultRequest();
            obj.setCardUpId(cardUpId);
            pApplication.getApiClient(pContext).put(obj, url, accessToken, new ResponseListener() {
                @Override
                public void onResponse(String response, int httpCode) {

                    if (httpCode == 200) {
                        try {
                        Gson gson = new Gson();
                        IpayResponseObject response_json = gson.fromJson(response, IpayResponseObject.class);
                        if (response_json.getResponseCode().equals("000")) {
                            AssociatedCard cardObj = gson.fromJson(response_json.getResponseObject().toString(), AssociatedCard.class);
                            // As with bank accounts, the stored value comes from the reply, not
                            // from the cardUpId argument.
                            pApplication.getSettings().setDefaultCardUpid(cardObj.getUpid());
                            pCallback.onCard(cardObj);

                        } else {
                            IpayError error = gson.fromJson(response_json.getResponseObject().toString(), IpayError.class);
                            pCallback.onError(error);
                        }
                        } catch (Exception ex) {
                            pCallback.onError(null);
                        }
                    } else {
                        pCallback.onError(null);
                    }
                }
            }, RequestPriority.NORMAL);
        } catch (Exception ex) {
            pCallback.onError(null);
        }
    }

    /**
     * Follows the same PUT pattern for an Oyes account at its own settings URL. Unlike the card
     * and bank variants, the result goes to onOyesAccount without updating any stored default.
     */
    public static void makeDefaultOyesAccount(String pUpId, final IPayApplication pApplication, final Context pContext, final OyesAccountCallback pCallback) {
        String url = pApplication.getSettings().getOyesDefaultAccountUrl();

        String accessToken = AccountHelper.getSettingValue(pContext);
        try {
            OyesUpdateDefaultAcc obj = new OyesUpdateDefaultAcc();
            obj.setUpId(pUpId);
            pApplication.getApiClient(pContext).put(obj, url, accessToken, new ResponseListener() {
                @Override
                public void onResponse(String response, int httpCode) {

                    if (httpCode == 200) {
                        try {
                        Gson gson = new Gson();
                        IpayResponseObject response_json = gson.fromJson(response, IpayResponseObject.class);
                        if (response_json.getResponseCode().equals("000")) {
                            AssociatedOyesAccount account = gson.fromJson(response_json.getResponseObject().toString(), AssociatedOyesAccount.class);
                            pCallback.onOyesAccount(account);
                        } else {
                            IpayError error = gson.fromJson(response_json.getResponseObject().toString(), IpayError.class);
                            pCallback.onError(error);
                        }
                        } catch (Exception ex) {
                            pCallback.onError(null);
                        }
                    } else {
                        pCallback.onError(null);
                    }
                }
            }, RequestPriority.NORMAL);
        } catch (Exception ex) {
            pCallback.onError(null);
        }
    }

    /**
     * Posts a caller-built verification request to a caller-supplied URL. Code "000" marks payment
     * sources as linked and verified and calls onSuccess, "999" shows the server's error, and any
     * other code shows the generic verification-failed text.
     */
    public static void verifyAccount(String pUrl, Object pRequest, final IPayApplication application, final Context pContext, final VerifyAccountCallback pCallback) {
        String accessToken = AccountHelper.getSettingValue(pContext);
        application.getApiClient(pContext).post(pRequest, pUrl, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int httpCode) {

                if (httpCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject response_json;
                    try {
                        response_json = gson.fromJson(response, IpayResponseObject.class);
                    } catch (Exception ex) {
                        pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                        // As in fetchPaymentSources, returning here keeps response_json definitely
                        // assigned below.
                        return;
                    }
                    try {
                        if (response_json.getResponseCode().equals("000")) {
                            // Both flags are written before onSuccess, so code run by the callback
                            // already sees the source as linked and verified.
                            application.getSettings().setPaymentSourceLinked(true);
                            application.getSettings().setPaymentSourceVerified(true);
                            pCallback.onSuccess();
                        } else if (response_json.getResponseCode().equals("999")) {
                            IpayError error = gson.fromJson(response_json.getResponseObject().toString(), IpayError.class);
                            if (error.getErrorMessage() != null) {
                                if ("154".equals(error.getErrorCode())) {
                                    // error 154 is shown with its own dialog id
                                    pCallback.showError(pContext.getString(R.string.error), error.getErrorMessage(), 1022, MessageType.ERROR, pContext.getString(R.string.close));
                                } else {
                                    pCallback.showError(pContext.getString(R.string.error), error.getErrorMessage(), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                                }
                            } else {
                                // A "999" reply whose error has no message falls back to the same
                                // verification text used for an unknown code.
                                pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.acc_verify_error), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                            }
                        } else {
                            pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.acc_verify_error), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                        // A second failure while parsing here leads to the generic server error.
                        try {
                        // Reached, for instance, when the response code is null or the "999"
                        // object cannot be read as IpayError; the object is read once more to
                        // choose a message.
                        IpayError ipayError = gson.fromJson(response_json.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            pCallback.showError(pContext.getString(R.string.oops),pContext.getString(R.string.error_internet_connection), 1012, MessageType.CONNECTION, pContext.getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            pCallback.showError(pContext.getString(R.string.error), ipayError.getErrorMessage(), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                        } else {
                            pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                        }
                        } catch (Exception parseError) {
                            pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                        }

                    }
                } else {
                    // Non-200 statuses always end in the generic server error.
                    pCallback.showError(pContext.getString(R.string.error), pContext.getString(R.string.error_server), 1100, MessageType.ERROR, pContext.getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

}
