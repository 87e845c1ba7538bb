/*
 * Collects an account number and nickname for a chosen bank and hands them to
 * AccountVerificationFragment for OTP verification. Inputs stay locked until the SMS checkbox is
 * checked, which also sets the associate button to call requestVerification. That request fetches
 * the verification expiry, stores it in settings for the next screen to read, and shows a
 * confirmation dialog whose ready-now button calls submitAccount. submitAccount needs a nonzero
 * IpayAccountId in settings; when it is 0, fetchPrimaryAccount stores the primary account's id and
 * calls submitAccount again. The host activity's pendingAccountList flag is set on creation and
 * cleared at handoff.
 */
package bank.association;

import android.app.Dialog;
import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.ExpireResponse;
import com.dorbetor.mobile.models.bank.RegisterBankAccount;
import com.dorbetor.mobile.models.profile.IPayAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.bank.ActAccounts;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.ResponseCode;
import account.AccountHelper;

import java.util.ArrayList;

import org.json.JSONArray;

public class AssociateBankFragment extends Fragment {
    private TextInputLayout nicknameLayout, accountNoLayout;
    RelativeLayout notificationLayout, bankLayout;
    Button associateButton;
    CheckBox smsCheckBox;
    TextView bankNoticeView;
    String bankTitle;
    /**
     * Bank id from the "id" argument, sent as the bank in the registration; stays 0 when
     * loadBankInfo skips loading.
     */
    int bankId;
    private final int initialValue = 1;
    EditText accountNoInput, nicknameInput;
    /**
     * Set from the "fromOpenFd" argument; when true the account number field is disabled.
     */
    private boolean openedFromFd;

    ActAccounts activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_bank_branch, container, false);
        //initialize object
        activity = (ActAccounts) getActivity();
        // Set here and cleared in submitAccount just before the verification screen replaces this
        // one.
        activity.pendingAccountList = true;
        activity.setupUI(view.findViewById(R.id.actv_bank_branch));

        // bindViews runs first and locks input. The listeners are attached before loadBankInfo, so
        // a prefilled "smsEnabled" of "Y" fires the checked listener and unlocks the form,
        // provided the checkbox was not already checked.
        bindViews(view);
        setupListeners();
        loadBankInfo(view);

        return view;
    }

    private void setupListeners() {
        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked: inputs unlock, the button takes the themed style, both notices are
                // hidden, and a click starts verification.
                if (isChecked) {
                    setInputEnabled(true);
                    associateButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
                    bankNoticeView.setVisibility(View.GONE);
                    notificationLayout.setVisibility(View.GONE);
                    associateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestVerification();
                        }
                    });

                } else {
                    // Unchecked: inputs lock, the button turns gray, and a do-nothing listener
                    // replaces the previous one, so a click no longer starts verification while
                    // the notices are shown.
                    setInputEnabled(false);
                    associateButton.setBackground(getActivity().getDrawable(R.drawable.btn_gray));
                    bankNoticeView.setVisibility(View.VISIBLE);
                    notificationLayout.setVisibility(View.VISIBLE);
                    associateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        });

        nicknameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The example hint shows only while the field has focus and is empty; losing
                // focus, or gaining it with text present, clears the hint.
                if (b && activity.isEditTextEmpty(nicknameInput)) {
                    nicknameInput.setHint("Ex - My Personal Account/Salary Account");
                    nicknameInput.setHintTextColor(ContextCompat.getColor(activity, R.color.hint_color));
                } else {
                    nicknameInput.setHint("");
                }
            }
        });
    }

    private void bindViews(View view) {
        accountNoInput = view.findViewById(R.id.etActNumber);
        nicknameInput = view.findViewById(R.id.etActNickName);
        smsCheckBox = view.findViewById(R.id.checkBoxSMS);
        bankLayout = view.findViewById(R.id.lytBank);
        associateButton = view.findViewById(R.id.btnAssociate);
        bankNoticeView = view.findViewById(R.id.tvBankNotification);
        notificationLayout = view.findViewById(R.id.lytNotification);
        accountNoLayout = view.findViewById(R.id.tilActNumber);
        nicknameLayout = view.findViewById(R.id.tilActNickName);
        setInputEnabled(false);
    }

    /**
     * Disabling sets TYPE_NULL and removes the key listener so neither field accepts typing;
     * enabling restores a text type for the nickname and a number type for the account number.
     */
    private void setInputEnabled(boolean bool) {
        if (bool) {
            nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            nicknameInput.setKeyListener(nicknameInput.getKeyListener());
            accountNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountNoInput.setKeyListener(accountNoInput.getKeyListener());
        } else {
            nicknameInput.setInputType(InputType.TYPE_NULL);
            nicknameInput.setKeyListener(null);
            accountNoInput.setInputType(InputType.TYPE_NULL);
            accountNoInput.setKeyListener(null);
        }
    }

    private void loadBankInfo(View view) {
        // An absent "id" reads as 0, so nothing is loaded and bankId stays 0.
        if (getArguments().getInt("id") != 0) {
            ImageView bankImage = view.findViewById(R.id.ivBank);
            TextView bankNameView = view.findViewById(R.id.tvBankName);

            bankTitle = getArguments().getString("title");
            String logo = getArguments().getString("logo");
            bankId = getArguments().getInt("id", initialValue);

            //update ui
            openedFromFd = getArguments().getBoolean("fromOpenFd", false);
            // Prefilling needs both "accNo" and "smsEnabled"; the field displays "hiddenAccNo",
            // while submitAccount sends "accNo".
            if (getArguments().containsKey("accNo") && getArguments().containsKey("smsEnabled")) {
                accountNoInput.setText(getArguments().getString("hiddenAccNo"));
                accountNoInput.setEnabled(false);
                // Only "Y" and "N" change the checkbox; any other value leaves it as it is, and it
                // is locked afterwards either way.
                if (getArguments().getString("smsEnabled").equals("Y")) {
                    smsCheckBox.setChecked(true);
                } else if (getArguments().getString("smsEnabled").equals("N")) {
                    smsCheckBox.setChecked(false);
                }
                smsCheckBox.setEnabled(false);
            }
            // Without a logo the image view is hidden instead of being loaded through Glide.
            if (logo != null) {
                Glide.with(getActivity()).load(logo).into(bankImage);
            } else
                bankImage.setVisibility(View.GONE);

            if (openedFromFd)
                accountNoInput.setEnabled(false);
            bankNameView.setText(bankTitle);
        }
    }

    /**
     * Returns true when a field is missing, so callers proceed on false. The account number is
     * checked first and only the first failing field gets an error, e.g. with both fields empty
     * only the account number is marked.
     */
    private boolean validateInputs() {
        String accountNo = accountNoInput.getText().toString();
        String nickname = nicknameInput.getText().toString();
        boolean hasError = false;

        if (TextUtils.isEmpty(accountNo)) {
            accountNoInput.setError(getString(R.string.account_no_required));
            accountNoInput.requestFocus();
            hasError = true;
        } else if (TextUtils.isEmpty(nickname)) {
            nicknameInput.setError(getString(R.string.displayname_required));
            nicknameInput.requestFocus();
            hasError = true;
        }

        return hasError;
    }

    public void requestVerification() {
        if (!validateInputs()) {
            String serviceUrl = activity.app.getSettings().getVerificationRequestUrl();
            // The query parameter fixes the type as bank_account for every request from this
            // screen.
            serviceUrl += "?type=bank_account";
            activity.showProgress(true);
            String deviceId = AccountHelper.getSettingValue(activity);
            activity.app.getApiClient(activity).get(null, serviceUrl, deviceId, new ResponseListener() {
                @Override
                public void onResponse(String response, int statusCode) {
                    activity.showProgress(false);
                    // Any status other than 200 ends here with only the progress indicator hidden.
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        IpayResponseObject baseResponse = gson.fromJson(response, IpayResponseObject.class);
                        if (ResponseCode.success.matches(baseResponse.getResponseCode())) {
                            ExpireResponse expireResponse = gson.fromJson(baseResponse.getResponseObject(), ExpireResponse.class);

                            // Storing the expiry here lets AccountVerificationFragment read it
                            // back through getVerificationExpiryTime when it starts its timer.
                            activity.app.getSettings().setVerificationExpiryTime(expireResponse.getExpiaryTime());
                            // Milliseconds are converted to whole minutes with truncation: 300000
                            // gives 5 and 150000 gives 2.
                            long minutes = expireResponse.getExpiaryTime() / 1000 / 60;
                            showConfirmationDialog(minutes);
                        } else {
                            // A non-success response code carries an IpayError in the response
                            // object; "504" is shown as a connection problem with dialog id 1012.
                            IpayError error = gson.fromJson(baseResponse.getResponseObject().toString(), IpayError.class);
                            if ("504".equalsIgnoreCase(error.getErrorCode())) {
                                activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                        MessageType.CONNECTION, 1012, getString(R.string.close));

                            } else {
                                if (error.getErrorMessage() != null) {
                                    activity.showMessage(activity.getString(R.string.error),
                                            error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                } else {
                                    activity.showMessage(activity.getString(R.string.error),
                                            activity.getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }
                            }

                        }
                    }
                }
            });
        }
    }

    public void showConfirmationDialog(long minutes) {
        // The dialog has no title and ignores touches outside it; its background drawable is inset
        // by 30 px at the sides and 100 px at the top and bottom.
        final Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.act_account_confirmation);
        Drawable d = ContextCompat.getDrawable(activity, R.drawable.dialog_box);
        InsetDrawable insetDrawable = new InsetDrawable(d, 30, 100, 30, 100);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView confirmIcon = dialog.findViewById(R.id.ivConfirm);
        TextView deductView = dialog.findViewById(R.id.tvDeduct);
        TextView verifyMsgView = dialog.findViewById(R.id.verifyMsg);
        Button readyNowButton = dialog.findViewById(R.id.btnReadyNow);
        Button doLaterButton = dialog.findViewById(R.id.doLater);

        confirmIcon.setImageResource(activity.getResourceId(activity, "drawable", "ico_verify_account"));
        deductView.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));
        verifyMsgView.setText(getString(R.string.act_verify_confirm_msg_first_part) +
                " " + minutes + " " + getString(R.string.act_verify_confirm_msg_second_part));
        readyNowButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
        doLaterButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_outline_10dp_1dp")));
        doLaterButton.setTextColor(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme")));

        // Ready-now submits and then closes the dialog; do-later only closes it, leaving the
        // filled form in place for another try.
        readyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAccount();
                dialog.dismiss();
            }
        });

        doLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void submitAccount() {
        accountNoInput.setError(null);
        String accountNo;
        // The number from "accNo" is preferred when present and non-null, because the field may
        // hold only the "hiddenAccNo" display form.
        if (getArguments().containsKey("accNo") && getArguments().getString("accNo") != null)
            accountNo = getArguments().getString("accNo");
        else
            accountNo = accountNoInput.getText().toString();
        String accountName = nicknameInput.getText().toString();
        // Validation reads the fields again, so a prefilled form passes as long as the displayed
        // account text and the nickname are not empty.
        boolean hasError = validateInputs();

        if (!hasError) {
            // With no IpayAccountId stored yet, the primary account is fetched first and this
            // method runs again from that callback.
            if (activity.app.getSettings().getIpayAccountId() == 0) {
                fetchPrimaryAccount();
            } else {
                RegisterBankAccount registerBankAccount = new RegisterBankAccount();
                registerBankAccount.setBankId(bankId);
                // The branch id is fixed at 1 for every registration.
                registerBankAccount.setBranchId(1);
                registerBankAccount.setAccountNo(accountNo);
                registerBankAccount.setIpayAccountId(activity.app.getSettings().getIpayAccountId());
                registerBankAccount.setNickname(accountName);
                registerBankAccount.setCustomerId(activity.app.getSettings().getCustomerId());

                // The "bank_acc" key is what makes AccountVerificationFragment register the
                // account and request the OTP.
                activity.pendingAccountList = false;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bank_acc", registerBankAccount);

                Fragment fragment = new AccountVerificationFragment();
                fragment.setArguments(bundle);
                // The transaction replaces the content area without being added to the back stack.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment)
                        .commit();

                activity.showStepThree();
            }
        }
    }

    /**
     * Loads the customer's accounts and stores the id of the first one marked primary, then
     * retries submitAccount. If none is primary, an error is shown.
     */
    private void fetchPrimaryAccount() {
        int customerId = activity.app.getSettings().getCustomerId();
        // The URL joins the customer URL, the customer id and the accounts path.
        String serviceUrl = activity.app.getSettings().getCustomerUrl() + customerId + activity.app.getSettings().getIpayAccountsPath();
        String deviceId = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);
        activity.app.getApiClient(activity).get(null, serviceUrl, deviceId, new ResponseListener() {
            @Override
            public void onResponse(String response, int requestCode) {
                activity.showProgress(false);
                if (requestCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray ipayResponseObject = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<IPayAccount> results = new ArrayList<IPayAccount>();
                        // The response object is re-read as a JSON array and each entry is parsed
                        // as an IPayAccount; the first primary one wins.
                        JSONArray resultsObj = new JSONArray(ipayResponseObject.getResponseObject().toString());
                        for (int i = 0; i < resultsObj.length(); i++) {
                            IPayAccount ipayAccountDetail = gson.fromJson(resultsObj.get(i).toString(), IPayAccount.class);
                            if (ipayAccountDetail.isPrimaryAccount()) {
                                activity.app.getSettings().setIpayAccountId(ipayAccountDetail.getIpayAccountId());
                                // Returning right after the retry keeps the error message below
                                // from showing once a primary account has been found.
                                submitAccount();
                                return;
                            }
                        }
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                getString(R.string.close));
                    } catch (Exception e) {
                        // Any failure while parsing the list, such as an error object in place of
                        // an array, is re-read as an IpayError, and after the message the account
                        // link is cleared from settings.
                        e.printStackTrace();
                        IpayResponseObject responseObj = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(responseObj.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) { //receiving server error
                            activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        } else {
                            if (error.getErrorMessage() != null) {
                                activity.showMessage(getString(R.string.error),
                                        error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                activity.showMessage(getString(R.string.error),
                                        getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }

                        activity.app.getSettings().clearAccountLink();
                    }
                } else {
                    // A non-200 status shows only the generic server error.
                    activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                            getString(R.string.close));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checkbox tint uses the theme colour, looked up by name on every resume.
        smsCheckBox.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, activity.getResourceId(activity, "color", "theme"))));
    }
}
