/*
 * When the button is pressed, reads the form and checks for an amount and a contact. It then
 * builds a RequestByLink and posts it, with the stored token, to the business account's
 * request-links URL. The button stays disabled and the progress indicator shown until the reply
 * arrives. A 200 reply with a success code yields the short link, which is offered for sharing.
 * Any other reply shows an error message.
 */
package app.requests;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.deep_link.RequestByLink;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.sme.deep_link.ActRequestByLink;

import api.RequestPriority;
import api.ResponseCode;
import app.dialog.DialogCallback2;
import app.dialog.PopupDialog;
import app.format.MoneyFormat;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import account.AccountHelper;

/**
 * The "new request" tab of ActRequestByLink: the business account asks a customer (by mobile
 * number or email) for an amount. The server makes a short payment link, which the user can share;
 * then the sent requests tab is shown.
 */
public class RequestByLinkFragment extends Fragment {
    /**
     * Set by casting getActivity in onCreateView. The cast throws ClassCastException if the
     * fragment is hosted by any other activity.
     */
    ActRequestByLink activity;
    EditText nameInput, mobileInput, emailInput, amountInput, referenceInput, descriptionInput;
    Button createButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_request_by_link, container, false);
        activity = (ActRequestByLink) getActivity();
        nameInput = view.findViewById(R.id.etLinkName);
        mobileInput = view.findViewById(R.id.etLinkMobile);
        emailInput = view.findViewById(R.id.etLinkEmail);
        amountInput = view.findViewById(R.id.etLinkAmount);
        referenceInput = view.findViewById(R.id.etLinkReference);
        descriptionInput = view.findViewById(R.id.etLinkDescription);
        createButton = view.findViewById(R.id.btnCreateLink);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createLink();
            }
        });
        return view;
    }

    /**
     * Checks run in a set order: a missing amount is reported first, then a missing contact. Only
     * the first failing field gets the error and focus.
     */
    private void createLink() {
        String mobile = activity.getEditTextValue(mobileInput);
        String email = activity.getEditTextValue(emailInput);
        String amount = activity.getEditTextValue(amountInput);
        if (amount.isEmpty()) {
            amountInput.setError(getString(R.string.amount_required));
            amountInput.requestFocus();
            return;
        }
        // The link goes to the customer by SMS or email, so one of them is needed.
        if (mobile.isEmpty() && email.isEmpty()) {
            mobileInput.setError(getString(R.string.mobile_or_email_required));
            mobileInput.requestFocus();
            return;
        }

        // The server keeps reference, amount and customer name as query parameters 1 to 3 of the
        // link, which the sent requests list reads back.
        RequestByLink request = new RequestByLink();
        // Empty contact fields are sent as null rather than "". For example, a mobile number with
        // a blank email sets only the mobile number.
        request.setMobileNo(mobile.isEmpty() ? null : mobile);
        request.setEmail(email.isEmpty() ? null : email);
        request.setQueryParam1Val(activity.getEditTextValue(referenceInput));
        request.setQueryParam2Val(MoneyFormat.formatTwoDecimalsStripped(amount));
        request.setQueryParam3Val(activity.getEditTextValue(nameInput));
        request.setDescription(activity.getEditTextValue(descriptionInput));

        // The URL is built from the business account id, so each account posts to its own list.
        String url = activity.app.getSettings().getRequestLinksUrl(activity.businessAccount.getId());
        String token = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        createButton.setEnabled(false);
        activity.app.getApiClient(activity).post(request, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                // The progress indicator and the button are restored before the isAdded check, so
                // they recover even if the fragment has gone.
                activity.showProgress(false);
                createButton.setEnabled(true);
                // Once the fragment is detached, getString would throw IllegalStateException, so
                // the reply is dropped here.
                if (!isAdded()) {
                    return;
                }
                // Any HTTP status other than 200 shows the generic server error, whatever the body
                // holds.
                if (statusCode != 200) {
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    return;
                }
                Gson gson = new Gson();
                IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                // Success is decided by the response code in the body. A 200 reply with another
                // code is a refusal, and its responseObject is read as an IpayError.
                if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                    RequestByLink created = gson.fromJson(responseObject.getResponseObject(), RequestByLink.class);
                    onLinkCreated(created.getShortLink());
                } else {
                    IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                    // A refusal without its own message falls back to the generic server error
                    // text.
                    if (error.getErrorMessage() != null) {
                        activity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                    } else {
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Offers to share the new link. Sharing goes through the screen's request code 1, whose result
     * brings up the sent requests tab; "Done" shows that tab at once.
     */
    private void onLinkCreated(final String shortLink) {
        // Stored on the activity before the dialog opens, so the activity holds the link whichever
        // button is pressed.
        activity.shareText = shortLink;
        PopupDialog.showTwoButtonDialog(activity, getString(R.string.success), getString(R.string.link_created),
                getString(R.string.done), getString(R.string.share), new DialogCallback2() {
                    @Override
                    public void onFirstButton() {
                        // Switches tabs by simulating a click on the tab view, so that tab's own
                        // click handling runs.
                        activity.findViewById(R.id.tabSentRequest).performClick();
                    }

                    @Override
                    public void onSecondButton() {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/html");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink);
                        // Started from the activity rather than the fragment, so the result for
                        // request code 1 is delivered to the activity's onActivityResult.
                        activity.startActivityForResult(Intent.createChooser(sendIntent, "Share using"), 1);
                    }
                });
    }
}
