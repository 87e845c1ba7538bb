/*
 * Collects a gold loan request for the loan product passed in the "product" extra, checks it and
 * posts it to the server. On create it binds the views, fetches the info sources for the spinner
 * and the customer profile that prefills name, mobile and ID, and loads city names from a resource
 * into the autocomplete field. The for-me checkbox and the NIC and passport radios share the
 * loaded customer, which lets them refill or clear those fields. Submitting runs validateForm,
 * builds a GoldLoan from the fields and posts it. The success dialog then leads, through
 * onActivityResult, to the loan history screen for the same product.
 */
package com.dorbetor.mobile.ui.loan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import adapters.CityAdapter;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import account.AccountHelper;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import ui.swipe.AmountTextWatcher;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.personal_accident_cover.SpinnerDataCity;
import com.dorbetor.mobile.models.loan.GoldLoan;
import com.dorbetor.mobile.models.loan.LoanInfoSource;
import com.dorbetor.mobile.models.loan.LoanProduct;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.custom.ClearableAutoCompleteTextView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * Relies on inherited members such as app, showProgress, showMessage, showInfoDialog, setupUI,
 * hideKeyboard and isValidNic, none of which are declared here.
 */
public class ActNewLoanRequest extends ActCommon {

    private EditText fullNameInput, addressLine1Input, addressLine2Input, mobileInput, idNumberInput, amountInput;
    private RadioButton nicButton, passportButton;
    private ClearableAutoCompleteTextView cityInput;
    private RadioGroup idTypeGroup;
    private CheckBox isForMeCheckBox;
    private Spinner infoSourceSpinner;
    private Button requestButton;
    private ImageView clearIdButton;
    /**
     * setupCityField fills this with the id and name of each city resource entry, while the
     * adapter gets only the names.
     */
    private ArrayList<SpinnerDataCity> cities;
    /**
     * Set from the "product" extra in onCreate. Its id goes into each request, and the product
     * itself is passed on to the history screen.
     */
    LoanProduct product;

    /**
     * Spinner data whose index 0 is the "-Select-" placeholder, so a spinner position is also a
     * direct index into this list.
     */
    ArrayList<LoanInfoSource> loanInfoSources;
    /**
     * Stays null until a profile request succeeds, which is why the radio listeners check it
     * before reading from it.
     */
    Customer customer;

    /**
     * Runs once from onCreate. The parsed names overwrite the raw entries in place, so the adapter
     * lists names only.
     */
    private void setupCityField() {
        final ArrayList<String> citieStrings = new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.insu_cities)));

        // Each entry has the form "id--name"; the list keeps only the names
        cities = new ArrayList<>();
        // For example, an entry "3--Alpha" adds a city with id 3 and name "Alpha", and slot i
        // becomes "Alpha". A non-numeric id makes Integer.valueOf throw, and an entry without "--"
        // makes cityLine[1] throw.
        for (int i = 0; i < citieStrings.size(); i++) {
            String line = citieStrings.get(i);
            String[] cityLine = line.split("--");
            cities.add(new SpinnerDataCity(Integer.valueOf(cityLine[0]), cityLine[1]));
            citieStrings.set(i, cityLine[1]);
        }

        CityAdapter cityAdapter = new CityAdapter(ActNewLoanRequest.this, R.layout.custom_dropdown_item, citieStrings);
        cityInput.setAdapter(cityAdapter);
        // Picking a suggestion writes its text back into the field. validateForm only checks that
        // the field is not empty, so a typed name that is not in the list is also accepted.
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                 cityInput.setText(parent.getItemAtPosition(position).toString());
                                             }
                                         }
        );
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Finishes for the left action bar icon and returns true for any view.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1058 is the request code of the success dialog shown after submitting
        if (requestCode == 1058){
            // resultCode is not checked. FLAG_ACTIVITY_CLEAR_TOP means that if a history screen is
            // already in the task, the activities above it, this one included, are closed.
            Intent intent = new Intent(ActNewLoanRequest.this, ActGoldLoanHistory.class);
            intent.putExtra("product", product);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_loan_request);
        // Views must be bound before any of the setup below touches them.
        bindViews();

        hideKeyboard(this);
        setupUI(findViewById(R.id.lytForm));

        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.loan_request));
            // The toolbar back arrow goes through onBackPressed, which here only finishes. The
            // Kotlin Function1 callback must return a Unit value.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // submitRequest strips commas from this field before sending the amount.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        // Read before any request is built, because submitRequest and onActivityResult both depend
        // on it.
        product = (LoanProduct) getIntent().getSerializableExtra("product");

        // This load and the profile load below are asynchronous, and each one shows and then hides
        // the same progress indicator.
        loadInfoSources();

        requestButton.setOnClickListener(this::onRequestClick);
        clearIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idNumberInput.setText("");
            }
        });

        // Prefills name, mobile and ID from the profile as soon as the screen opens.
        loadCustomerProfile();
        setupCityField();

        // Checking the box fetches the profile again and refills the fields. Unchecking it clears
        // name, mobile, ID type and ID number, but leaves address, city, amount and info source as
        // they are.
        isForMeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    loadCustomerProfile();
                } else {
                    clearForm();
                }
            }
        });

        // When the form is for the customer and the profile is loaded, selecting this type swaps
        // in the stored number of that type. Otherwise the typed number is kept.
        passportButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isForMeCheckBox.isChecked() && isChecked && customer != null) {
                    idNumberInput.setText(customer.getPassport());
                }
            }
        });

        nicButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isForMeCheckBox.isChecked() && isChecked && customer != null) {
                    idNumberInput.setText(customer.getNic());
                }
            }
        });
    }

    /**
     * clearCheck leaves neither radio selected, so validateForm will ask for an ID type again
     * before submitting.
     */
    public void clearForm() {
        fullNameInput.setText("");
        mobileInput.setText("");
        idTypeGroup.clearCheck();
        idNumberInput.setText("");
    }

    /**
     * Does nothing when validation fails, because validateForm has already shown the first error.
     */
    public void submitRequest() {
        if (validateForm()) {
            GoldLoan goldLoan = new GoldLoan();
            goldLoan.setLoanId(product.getId());
            goldLoan.setName(fullNameInput.getText().toString());
            goldLoan.setAddresLine1(addressLine1Input.getText().toString());
            goldLoan.setAddressLine2(addressLine2Input.getText().toString());
            goldLoan.setCity(cityInput.getText().toString());
            goldLoan.setMobile(mobileInput.getText().toString());
            // validateForm ensures one of the two radios is checked, so the identity type is
            // always set on this path.
            if (nicButton.isChecked()){
                goldLoan.setIdentityType("NIC");
            }else if (passportButton.isChecked()){
                goldLoan.setIdentityType("PASSPORT");
            }
            goldLoan.setIdentityNo(idNumberInput.getText().toString());
            // Grouping commas are removed, so a field showing "150,000" is sent as "150000".
            goldLoan.setRequestedAmount(amountInput.getText().toString().replace(",", ""));
            // validateForm already rejects position 0, so on this path the description of the
            // chosen source is always set.
            if (infoSourceSpinner.getSelectedItemPosition() != 0) {
                goldLoan.setKnownedMedia(loanInfoSources.get(infoSourceSpinner.getSelectedItemPosition()).getDescription());
            }
            submitGoldLoan(goldLoan);
        }
    }

    /**
     * Called from onCreate and each time the for-me box is checked. Its URL is the base URL
     * followed by the profile path.
     */
    public void loadCustomerProfile() {
        String url = app.getSettings().getBaseUrl() + app.getSettings().customerProfilePath();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int requestId) {
                showProgress(false);
                // requestId is compared with 200, the HTTP OK status, just as loadInfoSources
                // compares it with HTTP_OK.
                if (requestId == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        // The profile is parsed from the inner response object and kept in
                        // customer for the radio listeners.
                        customer = gson.fromJson(responseObject.getResponseObject().toString(), Customer.class);

                        // Each field is written only when the profile has a non-empty value for
                        // it, so otherwise whatever is already in the field stays.
                        if (customer.getPhone() != null && customer.getPhone().length() > 0) {
                            mobileInput.setText(customer.getPhone());
                        }

                        // NIC takes priority over passport when both exist. Checking nicButton
                        // also fires its listener, which writes the same NIC again when the for-me
                        // box is checked.
                        if (!(customer.getNic() == null) && customer.getNic().length() > 0) {
                            nicButton.setChecked(true);
                            idNumberInput.setText(customer.getNic());
                        } else if (!(customer.getPassport() == null) && customer.getPassport().length() > 0) {
                            passportButton.setChecked(true);
                            idNumberInput.setText(customer.getPassport());
                        }

                        // Null parts become empty and the result is trimmed. A first name with no
                        // last name gives just the first name, and when both are null the result
                        // is empty and the field is left alone.
                        String fullName = ((customer.getFirstName() == null ? "" : customer.getFirstName()) + " "
                                + (customer.getLastName() == null ? "" : customer.getLastName())).trim();
                        if (fullName.length() > 0) {
                            fullNameInput.setText(fullName);
                        }

                    } else {
                        // When the response code is not a success, the inner object is read as an
                        // error. Error code "504" shows the connection dialog with request code
                        // 1012; otherwise the server's message is shown if present, else a generic
                        // server error.
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Fills the spinner with a "-Select-" placeholder followed by each server source, in the order
     * of the response.
     */
    public void loadInfoSources() {
        String url = app.getSettings().loanInfoSourcesPath();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int requestId) {
                showProgress(false);
                if (requestId == HttpURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    // Any exception while reading the response as an array, including from
                    // JSONArray, falls to the catch, which reads the same response as an error
                    // envelope instead.
                    try {
                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);
                        loanInfoSources = new ArrayList<>();

                        // Placing the placeholder at index 0 keeps list indexes aligned with
                        // spinner positions and lets validateForm detect that nothing was chosen.
                        LoanInfoSource defaultInfoSource = new LoanInfoSource();
                        defaultInfoSource.setDescription("-Select-");
                        loanInfoSources.add(defaultInfoSource);

                        // The inner response object is parsed again as a JSONArray, so that Gson
                        // can map each element separately.
                        JSONArray jsonArray = new JSONArray(responseArray.getResponseObject().toString());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            LoanInfoSource loanInfoSource = gson.fromJson(jsonArray.get(i).toString(), LoanInfoSource.class);
                            loanInfoSources.add(loanInfoSource);
                        }
                        LoanSourceAdapter loanSourceAdapter = new LoanSourceAdapter(ActNewLoanRequest.this, loanInfoSources);
                        infoSourceSpinner.setAdapter(loanSourceAdapter);
                    } catch (Exception e) {
                        // The error handling here matches loadCustomerProfile: a 504 shows the
                        // connection dialog, then the server's message if present, then a generic
                        // error.
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Spinner adapter over the shared loanInfoSources list, placeholder included, so getCount
     * counts the placeholder too.
     */
    class LoanSourceAdapter extends BaseAdapter {
        Context context;
        ArrayList<LoanInfoSource> sources;

        public LoanSourceAdapter(Context context, ArrayList<LoanInfoSource> sources) {
            this.context = context;
            this.sources = sources;
        }

        @Override
        public int getCount() {
            return sources.size();
        }

        /**
         * Position 0, the placeholder, yields null, and every other position yields the source at
         * that index.
         */
        @Override
        public Object getItem(int position) {
            if (position > 0) {
                return sources.get(position);
            }
            return null;
        }

        /**
         * Ids are not used, so every row reports 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row for each call and returns only its label view, set to the description
         * at this position.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.favotites_spinner_item, null);
            TextView sampleTextView = v.findViewById(R.id.tvNickName);

            if (sources.size() > 0) {
                sampleTextView.setText(sources.get(position).getDescription());
            }
            return sampleTextView;
        }
    }

    public void bindViews() {
        fullNameInput = findViewById(R.id.etFullName);
        addressLine1Input = findViewById(R.id.etAddLine1);
        addressLine2Input = findViewById(R.id.etAddLine2);
        cityInput = findViewById(R.id.etCity);
        mobileInput = findViewById(R.id.etMobile);
        idNumberInput = findViewById(R.id.etIdDocNum);
        amountInput = findViewById(R.id.etAmount);
        idTypeGroup = findViewById(R.id.rgIdDocType);
        nicButton = findViewById(R.id.rbNic);
        passportButton = findViewById(R.id.rbPassport);
        infoSourceSpinner = findViewById(R.id.spnInfoSource);
        requestButton = findViewById(R.id.btnRequest);
        clearIdButton = findViewById(R.id.ivClearId);
        isForMeCheckBox = findViewById(R.id.cBoxIsForMe);

    }

    /**
     * Posts the GoldLoan with normal priority. On success it opens the dialog that
     * onActivityResult answers by opening the history screen.
     */
    public void submitGoldLoan(GoldLoan loan) {
        String url = app.getSettings().goldLoanRequestPath();
        String token = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(loan, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int requestId) {
                showProgress(false);
                // Non-200 responses show a server error.
                if (requestId == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        showInfoDialog(getString(R.string.success),
                                getString(R.string.gold_loan_request_success), MessageType.SUCCESS,
                                1058, getString(R.string.err_continue));
                    } else {
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // Here the connection dialog for error code 504 uses request code 0,
                        // whereas the two loads use 1012.
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops),
                                    getString(R.string.error_internet_connection), MessageType.CONNECTION,
                                    0, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error),
                                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage(getString(R.string.error),
                            getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    public boolean validateForm() {
        if (fullNameInput.getText().toString().isEmpty()) {
            fullNameInput.requestFocus();
            fullNameInput.setError(getString(R.string.please_enter_full_name));
            return false;
        } else if (addressLine1Input.getText().toString().isEmpty()) {
            addressLine1Input.requestFocus();
            addressLine1Input.setError(getString(R.string.please_enter_address1));
            return false;
        } else if (cityInput.getText().toString().isEmpty()) {
            cityInput.requestFocus();
            cityInput.setError(getString(R.string.please_enter_city));
            return false;
        } else if (mobileInput.getText().toString().isEmpty()) {
            mobileInput.requestFocus();
            mobileInput.setError(getString(R.string.mobile_required));
            return false;
        } else if (!isValidMobile(mobileInput.getText().toString())) {
            mobileInput.requestFocus();
            mobileInput.setError(getString(R.string.error_invalid_mobile));
            return false;
        } else if (!nicButton.isChecked() && !passportButton.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.insu_error_select_id_type), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (idNumberInput.getText().toString().isEmpty()) {
            idNumberInput.requestFocus();
            idNumberInput.setError(getString(R.string.insu_error_input_id_no));
            return false;
        } else if (nicButton.isChecked() && !isValidNic(idNumberInput.getText().toString())) {
            idNumberInput.requestFocus();
            idNumberInput.setError(getString(R.string.error_invalid_nic));
            return false;
        } else if (amountInput.getText().toString().isEmpty()) {
            amountInput.requestFocus();
            amountInput.setError(getString(R.string.amount1_required));
            return false;
        } else if (infoSourceSpinner.getSelectedItemPosition() == 0) {
            showMessage(getString(R.string.error), getString(R.string.select_info_source), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    /**
     * Any string of exactly 10 characters passes, whatever its characters, while 9 or 11 fail.
     */
    private boolean isValidMobile(String phone) {
        return phone.length() == 10;
    }

    /**
     * Method-reference target for the request button's click listener.
     */
    private void onRequestClick(View v) {
        submitRequest();
    }

    /**
     * Finishes directly without calling super, so the back key and the toolbar arrow both simply
     * close the screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
