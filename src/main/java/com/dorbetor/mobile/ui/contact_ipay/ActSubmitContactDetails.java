/*
 * Shows a form that sends a contact request made of a reason, a comment and a preferred contact
 * method, plus a phone number and email. onCreate sets whether a logged-in customer is present
 * from the stored login id, then binds views, wires listeners and shows either read-only profile
 * values or editable fields. It then loads the reason list; guests first refresh a no-login token.
 * The send button runs validateInputs and then submitContactRequest, whose success dialogs carry
 * request codes 1029 or 1113 that onActivityResult maps to the next screen.
 */
package com.dorbetor.mobile.ui.contact_ipay;

import adapter.DropdownAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.RequestPriority;
import api.ResponseCode;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.contact_ipay.ContactIpayReason;
import com.dorbetor.mobile.models.contact_ipay.ContactIpayRequest;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import account.AccountHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActSubmitContactDetails extends ActCommon {

    // true when a logged-in customer is present
    private boolean isCustomer = false;

    /**
     * Only one of these two containers is visible at a time: viewContainer for customers and
     * editContainer for guests, as chosen in showContactInfo.
     */
    private LinearLayout viewContainer, editContainer;
    private TextView mobileText, emailText, sendButton;
    private EditText mobileInput, emailInput, commentInput;
    private RadioButton mobileRadio, emailRadio;
    private Spinner reasonSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_submit_contact_details);
        setupActionBar(getString(R.string.contact_ipay), R.drawable.back, true, 0, false);
        // Set once at creation from whether the login id is blank. It is not re-checked later, so
        // token choice, validation and request content all follow this value.
        isCustomer = !isBlank(app.getSettings().getLoginId());
        // Must run before setListeners and showContactInfo, because both dereference the bound
        // view fields.
        bindViews();
        setListeners();
        showContactInfo();
        if (isCustomer) {
            loadReasons();
        } else {
            // guests need a token before the reasons can be loaded
            refreshNoLoginToken(new ResponseListener() {
                @Override
                public void onResponse(String resultJson, int responseCode) {
                    // Reasons are loaded whatever status the token refresh returns, so a failed
                    // refresh shows up later as an error from the reasons call.
                    loadReasons();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The send button background is looked up by resource name and reapplied on every resume,
        // not only on creation.
        sendButton.setBackground(ContextCompat.getDrawable(this, this.getResourceId(this, "drawable", "bg_btn_solid_6dp")));
    }

    private void loadReasons() {
        String pUrl = app.getSettings().getContactReasonsUrl(isCustomer);
        // The same token rule is used by submitContactRequest: customers use the value from
        // AccountHelper, guests use the client access token.
        String pToken = isCustomer ? AccountHelper.getSettingValue(ActSubmitContactDetails.this) : app.getSettings().getClientAccessToken();
        showProgress(true);
        app.getApiClient(this).get(null, pUrl, pToken, new ResponseListener() {
            @Override
            public void onResponse(String resultJson, int responseCode) {
                showProgress(false);
                Gson gson = new Gson();
                // Only HTTP 200 is parsed; any other status shows the generic server error.
                if (responseCode == 200) {
                    try {
                        IpayResponseArray responseArray = gson.fromJson(resultJson, IpayResponseArray.class);
                        if (ResponseCode.success.matches(responseArray.getResponseCode())) {
                            ArrayList<String> reasonList = new ArrayList<>();
                            // The response object is re-serialised into a JSONArray so that each
                            // element can be mapped to ContactIpayReason separately.
                            JSONArray responseArr = new JSONArray(responseArray.getResponseObject().toString());
                            // When the array is empty, no adapter is set. The spinner then has no
                            // selected item, which the null check in validateInputs rejects.
                            if (responseArr.length() > 0) {
                                for (int i = 0; i < responseArr.length(); i++) {
                                    ContactIpayReason reason = gson.fromJson(responseArr.get(i).toString(), ContactIpayReason.class);
                                    reasonList.add(reason.getReason());
                                }
                                // The hint is added after all real reasons. validateInputs
                                // recognises it by its text, so picking it counts as no reason
                                // chosen.
                                reasonList.add(getString(R.string.hint_select_reason));
                                DropdownAdapter textAdapter = new DropdownAdapter(ActSubmitContactDetails.this, R.layout.contact_ipay_dropdown_item, reasonList);
                                reasonSpinner.setAdapter(textAdapter);
                                reasonSpinner.setSelection(textAdapter.getCount());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IpayResponseObject response = gson.fromJson(resultJson, IpayResponseObject.class);
                        IpayError ipayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                        // Error code 504 shows a connection dialog with request code 1012, which
                        // has no branch in onActivityResult.
                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Every non-200 HTTP status shows the same generic server error.
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    private void bindViews() {
        viewContainer = findViewById(R.id.lytViewMobileEmail);
        editContainer = findViewById(R.id.lytEditMobileEmail);
        mobileText = findViewById(R.id.tvMobileNo);
        emailText = findViewById(R.id.tvEmail);
        sendButton = findViewById(R.id.btnSend);
        mobileInput = findViewById(R.id.etMobileNo);
        emailInput = findViewById(R.id.etPassword);
        commentInput = findViewById(R.id.etComment);
        reasonSpinner = findViewById(R.id.spnReason);
        mobileRadio = findViewById(R.id.rbMobile);
        emailRadio = findViewById(R.id.rbEmail);
    }

    private void setListeners() {
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is shown only while the field has focus and is empty, and is cleared in
                // every other case.
                if (b && isEditTextEmpty(mobileInput)) {
                    mobileInput.setHint(getString(R.string.enter_mobile_no));
                    mobileInput.setHintTextColor(ContextCompat.getColor(ActSubmitContactDetails.this, R.color.hint_color));
                } else {
                    mobileInput.setHint("");
                }
            }
        });
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && isEditTextEmpty(emailInput)) {
                    emailInput.setHint(getString(R.string.enter_email));
                    emailInput.setHintTextColor(ContextCompat.getColor(ActSubmitContactDetails.this, R.color.hint_color));
                } else {
                    emailInput.setHint("");
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()) {
                    submitContactRequest();
                }
            }
        });
    }

    private void showContactInfo() {
        if (isCustomer) {
            // For customers, the phone and email come from the stored profile and cannot be edited
            // on this screen.
            Customer customer = app.getSettings().getCustomer();
            mobileText.setText(customer.getPhone());
            emailText.setText(customer.getEmail());
            viewContainer.setVisibility(View.VISIBLE);
            editContainer.setVisibility(View.GONE);
        } else {
            viewContainer.setVisibility(View.GONE);
            editContainer.setVisibility(View.VISIBLE);
        }
    }

    private void submitContactRequest() {
        ContactIpayRequest request = new ContactIpayRequest();
        if (isCustomer) {
            // Customers send the displayed profile values, while guests send what they typed into
            // the edit fields.
            request.setPhoneNumber(getTextViewValue(mobileText));
            request.setEmail(getTextViewValue(emailText));
        } else {
            request.setPhoneNumber(getEditTextValue(mobileInput));
            request.setEmail(getEditTextValue(emailInput));
        }
        // By the time the button handler calls this, validateInputs has already ensured the
        // selected item is neither null nor the hint.
        request.setReason(reasonSpinner.getSelectedItem().toString());
        // The empty-string fallback is not reached from the send button, because validateInputs
        // rejects an empty comment.
        request.setComment(!isEditTextEmpty(commentInput) ? getEditTextValue(commentInput) : "");
        // If both radios are checked, Mobile wins. If neither is checked, no method is set, but
        // validateInputs blocks that case.
        if (mobileRadio.isChecked()) {
            request.setContactMethod("Mobile");
        } else if (emailRadio.isChecked()) {
            request.setContactMethod("Email");
        }
        String pUrl = app.getSettings().getContactSubmitUrl();
        String pToken = isCustomer ? AccountHelper.getSettingValue(ActSubmitContactDetails.this) : app.getSettings().getClientAccessToken();
        showProgress(true);
        app.getApiClient(this).post(request, pUrl, pToken, new ResponseListener() {
                    @Override
                    public void onResponse(String resultJson, int responseCode) {
                        showProgress(false);
                        // Any HTTP status other than 200 hides the progress indicator and shows
                        // a server error message.
                        if (responseCode == 200) {
                            Gson gson = new Gson();
                            IpayResponseObject response = gson.fromJson(resultJson, IpayResponseObject.class);

                            // On success, the dialog request code picks the next screen: 1029
                            // (customer) leads to openHome2 and 1113 (guest) leads to
                            // openLoginWithTryMe via onActivityResult.
                            if (ResponseCode.success.matches(response.getResponseCode())) {
                                if (isCustomer) {
                                    showInfoDialog(getString(R.string.success), "",
                                            MessageType.SUCCESS, 1029, getString(R.string.err_continue));
                                } else {
                                    showInfoDialog(getString(R.string.success), "",
                                            MessageType.SUCCESS, 1113, getString(R.string.err_continue));
                                }

                            } else {
                                // On an application-level failure, the response object is read as
                                // an IpayError. A 504 error code uses request code 0, unlike the
                                // reasons call, which uses 1012.
                                IpayError ipayError = gson.fromJson(response.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 0, getString(R.string.close));
                                } else if (ipayError.getErrorMessage() != null) {
                                    showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }

                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
                , RequestPriority.NORMAL);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is shown at a
     * time. Phone and email checks apply only to guests.
     */
    private boolean validateInputs() {
        if (!isCustomer) {
            if (isEditTextEmpty(mobileInput)) {
                mobileInput.setError(getString(R.string.please_enter_your_mobile_number));
                mobileInput.requestFocus();
                return false;
            }

            // A mobile number must be at least 10 characters long and made only of digits. For
            // example, 123456789 fails on length and 12345abcde fails the digit pattern.
            if (getEditTextValue(mobileInput).length() < 10 || !getEditTextValue(mobileInput).matches("[0-9]+")) {
                mobileInput.setError(getString(R.string.error_invalid_mobile));
                mobileInput.requestFocus();
                return false;
            }

            if (isEditTextEmpty(emailInput)) {
                emailInput.setError(getString(R.string.email_required));
                emailInput.requestFocus();
                return false;
            }

            // An email that is present but malformed is rejected after the empty check, so an
            // empty field shows the required message rather than the invalid one.
            if (!isValidEmail(getEditTextValue(emailInput))) {
                emailInput.setError(getString(R.string.error_invalid_email));
                emailInput.requestFocus();
                return false;
            }
        }


        // The comparison trims the selected text and ignores case, so the hint entry appended in
        // loadReasons counts as no selection.
        if (reasonSpinner.getSelectedItem() == null || reasonSpinner.getSelectedItem().toString().trim()
                .equalsIgnoreCase(getString(R.string.hint_select_reason))) {
            showMessage(getString(R.string.error), getString(R.string.err_select_ipay_contact_reason), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if (isEditTextEmpty(commentInput)) {
            showMessage(getString(R.string.error), getString(R.string.err_enter_comment), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        // Comments shorter than 5 characters are refused; for example, "abcd" fails and "abcde"
        // passes.
        if (getEditTextValue(commentInput).length() < 5) {
            showMessage(getString(R.string.error), getString(R.string.err_comment_length), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        // At least one of the two contact method radios must be checked before the request is
        // sent.
        if (!mobileRadio.isChecked() && !emailRadio.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.err_select_preferred_method_of_contact), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        return true;
    }

    /**
     * Only the left action bar icon triggers back navigation; the method reports the click as
     * handled for every view.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These codes match the success dialogs from submitContactRequest. Any other code, such as
        // 1012 or 0 from the error dialogs, leaves the screen as it is.
        if (requestCode == 1029) {
            openHome2();
        } else if (requestCode == 1113) {
            openLoginWithTryMe();
        }
    }

    @Override
    public void onBackPressed() {
        // Delegates directly to the default back behaviour with no extra handling.
        super.onBackPressed();
    }
}
