/*
 * Lets the user pick an employer company, then opens the second account-details screen. On create
 * it binds the views, attaches listeners, fills the country spinner with one fixed entry and
 * starts two GET requests, one for countries and one for companies, both using the code "LK" and
 * the stored auth token. The company response fills two parallel lists, the parsed Gson models and
 * their display names. The company spinner's listener reads those lists by position to remember
 * the chosen id and code. The Next button sends those values, the incoming accUpid and the country
 * code "lk" on to ActOyesAccDetails2.
 */
package com.dorbetor.mobile.ui.bank.oyes;

import adapter.DropdownAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import account.AccountHelper;

import api.ResponseCode;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.bank.oyes.OyesCompanyResponse;
import com.dorbetor.mobile.models.bank.oyes.OyesCountryResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;

import app.ui.alert.MessageType;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import org.json.JSONArray;

import kotlin.Unit;

/**
 * First step of the add-account flow. Only the company choice comes from the user; the country is
 * fixed, and the account id comes from the launching intent.
 */
public class ActOyesAccDetails1 extends ActCommon {

    private Spinner countrySpinner;
    private Spinner companySpinner;
    private Button nextButton;
    private Button backButton;

    /**
     * Holds the names in the same order as companies, plus the hint as the final entry, so spinner
     * position i is companies.get(i) for every real company.
     */
    private ArrayList<String> companyNames;
    private ArrayList<OyesCompanyResponse> companies;
    /**
     * Hold the last real company picked in the spinner. They stay 0 and null until a company is
     * chosen, and a later pick of the hint does not reset them.
     */
    private int companyId;
    private String companyCode;
    /**
     * Nominating bank account id from the launching intent, passed unchanged to the next screen.
     */
    private String accUpid;

    /**
     * Loads the company list for "LK" and rebuilds the company spinner from it. Any failure to
     * read the body falls back to parsing an error object.
     */
    private void fetchCompanies() {
        String url = app.getSettings().getOyesCompaniesUrl("LK");
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this)
                .get(null, url, token, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);
                        // Both lists are emptied before the status is checked, so even a failed
                        // reload leaves no companies for the listener to index.
                        companies.clear();
                        companyNames.clear();

                        // A non-200 status shows a server error, as fetchCountries does.
                        if (statusCode == 200){

                            Gson gson = new Gson();
                            try {
                                IpayResponseArray companyListResponse = gson.fromJson(response, IpayResponseArray.class);

                                if (ResponseCode.success.matches(companyListResponse.getResponseCode())) {
                                    // The response object is turned back into a string and parsed
                                    // as a JSONArray so that each element can be handed to Gson on
                                    // its own.
                                    JSONArray responseObj = new JSONArray(companyListResponse.getResponseObject().toString());

                                    // With an empty array no adapter is set, so the spinner has no
                                    // selected item and the Next button treats that as the hint.
                                    if(responseObj.length()>0){
                                        for (int i=0; i < responseObj.length(); i++) {
                                            OyesCompanyResponse company = gson.fromJson(responseObj.getJSONObject(i).toString(), OyesCompanyResponse.class);
                                            companies.add(company);
                                            companyNames.add(company.getName());
                                        }

                                        // the hint is the last item and is selected initially
                                        companyNames.add(getString(R.string.hint_select_company));

                                        DropdownAdapter adapter = new DropdownAdapter(
                                                ActOyesAccDetails1.this,
                                                R.layout.custom_dropdown_item,
                                                companyNames
                                        );

                                        companySpinner.setAdapter(adapter);
                                        // Example: three companies give four names, so the hint
                                        // sits at index 3. That index equals companies.size() and
                                        // is never used to read from companies.
                                        companySpinner.setSelection(adapter.getCount());
                                    }
                                } else {
                                    // A 200 response whose code is not a success lands here with
                                    // the generic server message. The body is not read for an
                                    // error.
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                            getString(R.string.close));
                                }

                            } catch (Exception e) {
                                // Any failure while parsing the success body lands here, and the
                                // same body is then read again as an error object. If that second
                                // parse fails, a server error is shown.
                                e.printStackTrace();

                                try {
                                IpayResponseObject errorResponse = gson.fromJson(response, IpayResponseObject.class);
                                IpayError error = gson.fromJson(errorResponse.getResponseObject().toString(), IpayError.class);
                                // Error code "504" is shown as a connection dialog with request
                                // code 1012 instead of a plain error message.
                                if("504".equalsIgnoreCase(error.getErrorCode())){
                                    showInfoDialog(getString(R.string.oops),
                                            getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION,
                                            1012,
                                            getString(R.string.close));
                                } else {
                                    if (error.getErrorMessage() != null){
                                        showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,
                                                getString(R.string.close));
                                    } else {
                                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                                getString(R.string.close));
                                    }
                                }
                                } catch (Exception ex) {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                            getString(R.string.close));
                                }
                            }

                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }

                    }
                });
    }

    /**
     * Requests the country list for "LK" and, on a success code, parses it into an
     * OyesCountryResponse. The country spinner is filled separately by setupCountrySpinner with a
     * single fixed entry.
     */
    private void fetchCountries() {
        String url = app.getSettings().getOyesCountriesUrl("LK");
        String token = AccountHelper.getSettingValue(this);

        showProgress(true);

        app.getApiClient(this)
                .get(null, url, token, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        showProgress(false);

                        if (statusCode == 200){

                            Gson gson = new Gson();
                            IpayResponseObject countryListResponse = gson.fromJson(response, IpayResponseObject.class);
                            if (ResponseCode.success.matches(countryListResponse.getResponseCode())) {

                                OyesCountryResponse countries = gson.fromJson(countryListResponse.getResponseObject().toString(), OyesCountryResponse.class);

                            } else {
                                // On a non-success code the same response object is read as an
                                // IpayError. "504" gives the connection dialog; otherwise the
                                // server's message is shown, or the generic one when that message
                                // is null.
                                IpayError error = gson.fromJson(countryListResponse.getResponseObject().toString(), IpayError.class);
                                if("504".equalsIgnoreCase(error.getErrorCode())){
                                    showInfoDialog(getString(R.string.oops),
                                            getString(R.string.error_internet_connection),
                                            MessageType.CONNECTION,
                                            1012,
                                            getString(R.string.close));
                                } else if (error.getErrorMessage() != null){
                                    showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR,
                                            getString(R.string.close));
                                } else {
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                            getString(R.string.close));
                                }
                            }

                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                    getString(R.string.close));
                        }

                    }
                });
    }

    private void bindViews() {
        countrySpinner = findViewById(R.id.spnCountry);
        companySpinner = findViewById(R.id.spnCompany);
        nextButton = findViewById(R.id.btnNext);
        backButton = findViewById(R.id.btnBack);
    }

    /**
     * The list holds one entry, selected at index 0. The country code sent onward is the fixed
     * "lk", not a value read from this spinner.
     */
    private void setupCountrySpinner() {
        ArrayList<String> countries = new ArrayList<>();
        countries.add(getString(R.string.sri_lanka));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, countries);

        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(0);
    }

    private void setupListeners() {
        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                String selectedCompanyName = companySpinner.getSelectedItem().toString();
                // A pick is matched against the hint text rather than by index. For a real
                // company, position is a valid index into companies because both lists were filled
                // in step.
                if(!selectedCompanyName.equalsIgnoreCase(getString(R.string.hint_select_company))) {
                    companyId = companies.get(position).getId();
                    companyCode = companies.get(position).getCompanyCode();
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        // A country change triggers nothing, since the spinner has only one entry.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        nextButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Object selectedItem = companySpinner.getSelectedItem();
                // A null selection, as when the company list came back empty, is handled as if the
                // hint were selected.
                String selectedCompanyName = selectedItem != null ? selectedItem.toString() : getString(R.string.hint_select_company);

                if(!selectedCompanyName.equalsIgnoreCase(getString(R.string.hint_select_company))) {
                    Intent intent = new Intent(ActOyesAccDetails1.this, ActOyesAccDetails2.class);
                    intent.putExtra("accUpid", accUpid);
                    intent.putExtra("companyId", companyId);
                    intent.putExtra("companyCode", companyCode);
                    // The country code is always passed in lowercase as "lk", while the fetch URLs
                    // use "LK".
                    intent.putExtra("countryCode", "lk");
                    startActivity(intent);
                } else {
                    showMessage(getString(R.string.error), getString(R.string.err_select_company), MessageType.ERROR,
                            getString(R.string.close));
                }

            }
        });

        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Handles a click on the toolbar's left icon by going back. It returns true for any view,
     * whether or not that icon was the one clicked.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft)
            onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oyes_acc_details1);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.oyes_all_caps));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // The lists are created before the fetches start so the response callbacks can clear and
        // fill them.
        companyNames = new ArrayList<>();
        companies = new ArrayList<>();

        accUpid = getIntent().getStringExtra("accUpid");

        // Views are bound before listeners and adapters are attached, because those steps use the
        // spinner and button fields.
        bindViews();
        setupListeners();
        setupCountrySpinner();
        // Both requests start together. Each callback hides the progress indicator when its own
        // response arrives.
        fetchCountries();
        fetchCompanies();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Next button's background is set on every resume, with the drawable looked up by name
        // through getResourceId.
        nextButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }
}
