/*
 * Links a speed draft contract to the signed-in customer in two network steps that share the app
 * settings. When the view is built, fetchPrimaryAccount loads the customer's accounts and stores
 * the primary account's id in settings. When Next is tapped with both fields filled, createRenreZo
 * reads that id back from settings along with the session NIC and posts the request. A success
 * code swaps this screen for the OTP screen, and any failure is reported through the host
 * ActAccounts dialogs. The host activity is the shared state: its flags, progress indicator,
 * settings and API client are all reached through accountsActivity.
 */
package app.renrezo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZo;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.RenreZoResponse;
import com.dorbetor.mobile.models.profile.IPayAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bank.ActAccounts;

import app.ui.alert.MessageType;
import account.AccountHelper;
import app.network.ResponseListener;
import api.RequestPriority;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Screen for linking a speed draft contract: reads the contract number and a display name, posts
 * them, then hands the returned upid to RenreZoOtpFragment.
 */
public class AddRenreZoFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView; every request, dialog and setting below goes through
     * it, so the host must be ActAccounts.
     */
    ActAccounts accountsActivity;
    EditText nicField, contactNoField, displayNameField;
    Button nextButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accountsActivity = (ActAccounts) getActivity();
        // These host flags are set every time the view is built; RenreZoOtpFragment sets
        // isOpenFromCard and isSelectMode to the opposite values when it takes over.
        accountsActivity.backToStart = false;
        accountsActivity.isOpenFromCard = true;
        accountsActivity.isSelectMode = false;

        View myView = inflater.inflate(R.layout.frag_add_speed_draft, container, false);
        nicField = myView.findViewById(R.id.etNic);
        contactNoField = myView.findViewById(R.id.etContactNo);
        displayNameField = myView.findViewById(R.id.etDisplay);
        nextButton = myView.findViewById(R.id.btnNext);
        accountsActivity.pendingAccountList = true;

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only contract number and display name are checked, and only for emptiness. The
                // NIC field is never read; createRenreZo takes the NIC from the session.
                if (contactNoField.getText().toString().isEmpty()) {
                    contactNoField.requestFocus();
                    contactNoField.setError(getString(R.string.please_enter_contact));
                } else if (displayNameField.getText().toString().isEmpty()) {
                    displayNameField.requestFocus();
                    displayNameField.setError(getString(R.string.please_enter_contract));
                } else {
                    createRenreZo();
                }
            }
        });

        // Requires a "contract_no" argument. An absent key gives null, which leaves the field
        // empty, and the Next check then rejects it.
        contactNoField.setText(getArguments().getString("contract_no"));
        // Started here so the primary account id can reach settings before Next is tapped;
        // createRenreZo reads settings at tap time and so sends whatever id is stored at that
        // moment.
        fetchPrimaryAccount();
        return myView;
    }

    private void createRenreZo() {
        RenreZo renreZo = new RenreZo();
        renreZo.setNic(accountsActivity.app.getSettings().getCustomer().getNic());
        renreZo.setContractNo(contactNoField.getText().toString());
        renreZo.setNickname(displayNameField.getText().toString());
        renreZo.setCode("SPEED_DRAFT");
        renreZo.setIpayAccountId(accountsActivity.app.getSettings().getIpayAccountId());
        String url = accountsActivity.app.getSettings().getRenreZoAddUrl();
        AccountHelper.getSettingValue(accountsActivity);

        accountsActivity.showProgress(true);
        accountsActivity.app.getApiClient(accountsActivity).post(renreZo, url, null,
                new ResponseListener()
                {
                    @Override
                    public void onResponse(String response, int statusCode)
                    {
                        // The progress indicator is hidden before the isAdded check, so it is
                        // cleared even if this fragment has been detached.
                        accountsActivity.showProgress(false);
                        // getString throws once the fragment is no longer attached, so the rest of
                        // the callback is skipped.
                        if (!isAdded()) {
                            return;
                        }
                        Gson gson = new Gson();
                        if (statusCode == 200) {
                            IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                            // A 200 status alone is not success: the body's responseCode must be
                            // exactly "000", and any other code takes the error branch.
                            if (ipayResponseObject.getResponseCode().equals("000")) {
                                RenreZoResponse renreZoResponse = gson.fromJson(ipayResponseObject.getResponseObject(), RenreZoResponse.class);
                                Bundle bundle = new Bundle();
                                // The upid is the only value passed on; RenreZoOtpFragment sends
                                // it with every resend and verify request.
                                bundle.putString("upid", renreZoResponse.getRenreZoUpid());
                                Fragment otpFragment = new RenreZoOtpFragment();
                                otpFragment.setArguments(bundle);
                                // Replaces whatever fragment occupies R.id.content; no back stack
                                // entry is added, so going back does not return here through the
                                // fragment manager.
                                getFragmentManager().beginTransaction().replace(R.id.content, otpFragment).commit();
                                accountsActivity.showStepThree();
                            } else {
                                IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                                // Errors are reported in this order: error code "504" in any
                                // letter case shows a connection dialog, otherwise the server's
                                // message is shown if present, otherwise a generic server error.
                                if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                    accountsActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (ipayError.getErrorMessage() != null) {
                                    accountsActivity.showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                            MessageType.ERROR, getString(R.string.close));
                                } else {
                                    accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                            }
                        } else {
                            // A non-200 status shows the generic server error dialog without
                            // reading the body.
                            accountsActivity.showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    1057, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    /**
     * Finds the primary account among the customer's accounts and saves its id in settings;
     * nothing is shown on success.
     */
    private void fetchPrimaryAccount() {
        int userId = accountsActivity.app.getSettings().getCustomerId();
        // The URL is joined as plain strings, so any separators must already be in the customer
        // URL and accounts path; for customer id 42 it is customer URL + "42" + accounts path.
        String url = accountsActivity.app.getSettings().getCustomerUrl() + userId + accountsActivity.app.getSettings().getIpayAccountsPath();
        String deviceId = AccountHelper.getSettingValue(accountsActivity);
        accountsActivity.app.getApiClient(accountsActivity).get(null, url, deviceId,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        if (statusCode == 200) {
                            Gson gson = new Gson();

                            try {
                                IpayResponseArray ipayResponseArray = gson.fromJson(response, IpayResponseArray.class);
                                IPayAccount ipayAccount;
                                ArrayList<IPayAccount> iPayAccountArrayList = new ArrayList<>();
                                // The response object is turned back into text and read as a JSON
                                // array; if it is not an array, the exception lands in the catch
                                // below, which reads the same body as an error object.
                                JSONArray jsonArray = new JSONArray(ipayResponseArray.getResponseObject().toString());

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ipayAccount = gson.fromJson(jsonArray.get(i).toString(), IPayAccount.class);
                                    // The first account flagged primary wins and the loop stops;
                                    // if none is flagged, or the array is empty, the stored id is
                                    // left unchanged.
                                    if (ipayAccount.isPrimaryAccount()) {
                                        accountsActivity.app.getSettings().setIpayAccountId(ipayAccount.getIpayAccountId());
                                        break;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A detached fragment returns here, so no dialog is shown and the
                                // session is not cleared.
                                if (!isAdded()) {
                                    return;
                                }
                                IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                                IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);

                                if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                    accountsActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION, 1012, getString(R.string.close));
                                } else if (ipayError.getErrorMessage() != null) {
                                    accountsActivity.showMessage(getString(R.string.error), ipayError.getErrorMessage(),
                                            MessageType.ERROR, getString(R.string.close));
                                } else {
                                    accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                            MessageType.ERROR, getString(R.string.close));
                                }
                                // The session is cleared after the message is requested, for every
                                // failure that reaches this branch while the fragment is attached.
                                accountsActivity.app.getSettings().clearSession();
                            }
                        } else if (isAdded()) {
                            // Non-200 responses are reported only while attached, and the session
                            // is kept.
                            accountsActivity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background drawable is looked up by name on every resume rather than set once at
        // creation.
        nextButton.setBackground(androidx.core.content.ContextCompat.getDrawable(accountsActivity, accountsActivity.getResourceId(accountsActivity, "drawable", "bg_btn_solid_10dp")));
    }
}
