/*
 * Collects the first step of a motor insurance quotation: registration number, registration date,
 * vehicle usage, body type, product and make/model. Every value is written into the host
 * activity's quotationRequest. The three spinners form a chain. Loading usages fills the first
 * spinner, choosing a usage stores its code and loads body types filtered by it, and choosing a
 * body type loads products filtered by both codes. Make/model is searched on demand, using the
 * usage, the body type and a typed query of at least three characters. When the request already
 * holds saved values, each loader preselects the matching entry, and on first load the product
 * loader re-runs the make/model search to restore that choice; the Next button then checks every
 * field in order before the activity moves to step 2.
 */
package com.dorbetor.mobile.ui.insurance.motor_policy;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import adapters.CityAdapter;
import adapter.DropdownAdapter;

import app.format.DateUtils;
import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.motor_policy.VehicleBodyType;
import com.dorbetor.mobile.models.insurance.motor_policy.VehicleMakeModel;
import com.dorbetor.mobile.models.insurance.motor_policy.VehicleProduct;
import com.dorbetor.mobile.models.insurance.motor_policy.VehicleUsage;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class MotorPolicyStep1Fragment extends Fragment {
    /**
     * Host activity, cast in onCreateView. Every network call, dialog, validation helper and the
     * shared quotationRequest are reached through it, so the fragment must be attached to an
     * ActMotorPolicyMain or the cast throws ClassCastException.
     */
    private ActMotorPolicyMain activity;

    private EditText regNoInput;
    private TextView regDateText, nextButton;
    private ImageView regDateIcon, searchHintIcon, searchMakeModelIcon;
    private AutoCompleteTextView makeModelInput;
    private Spinner usageSpinner, bodyTypeSpinner, productSpinner;

    /**
     * Each list runs parallel to its dropdown: index i in the list backs position i in the
     * adapter. The hint string is appended after the last real item, so a selected real position
     * can be used directly as a list index.
     */
    private ArrayList<VehicleUsage> usages;
    private ArrayList<VehicleBodyType> bodyTypes;
    private ArrayList<VehicleProduct> products;
    private ArrayList<VehicleMakeModel> makeModels;

    /**
     * True only while the make/model text came from picking a dropdown entry or from the
     * first-load restore. Any later edit of the text clears it, and validateInputs refuses to
     * continue while it is false.
     */
    private boolean makeModelSelected;
    /**
     * Restoration guard that starts true. It turns false when the make/model restore completes or
     * when Next is pressed, after which saved values are no longer pushed back into the views.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_motor_policy_step1, container, false);

        activity = (ActMotorPolicyMain) getActivity();

        // The lists exist before any load starts because every loader clears and refills its list
        // in place.
        usages = new ArrayList<>();
        bodyTypes = new ArrayList<>();
        products = new ArrayList<>();
        makeModels = new ArrayList<>();

        // Views must be bound before setListeners attaches to them. Listeners must be in place
        // before loadUsages, because selecting the saved usage inside its response is what sets
        // off the body type and product loads.
        bindViews(mainView);
        setListeners();
        setupRegNoInput();
        loadUsages();

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resolves the button background by resource name through the activity on every resume.
        nextButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));

        // Restores only the registration number and date; the dropdown selections are restored by
        // the loaders themselves. Both saved values must be non-blank and firstLoad must still be
        // true.
        if (firstLoad && !activity.isBlank(activity.quotationRequest.getRegistrationNo()) && !activity.isBlank(activity.quotationRequest.getRegistrationDate()))
            restoreFields();
    }

    /**
     * Fetches the usage list with the stored access token and fills usageSpinner. The progress
     * indicator is shown before the request and hidden as the first step of the response, whatever
     * the outcome.
     */
    private void loadUsages() {
        String apiURL = activity.app.getSettings().getUsagesUrl();
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);

        activity.app.getApiClient(activity).get(null, apiURL, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);

                // Any other HTTP code falls through to the generic server error at the end,
                // without the body being parsed.
                if (responseCode == 200) {
                    Gson gson = new Gson();

                    try {
                        // Cleared before parsing, so a parse failure leaves an empty list rather
                        // than entries from an earlier load.
                        usages.clear();

                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);

                        // The response object is turned back into text and parsed as a JSON array.
                        // Each element is then converted to a VehicleUsage with Gson.
                        JSONArray items = new JSONArray(responseArray.getResponseObject().toString());
                        ArrayList<String> uiItems = new ArrayList<>();

                        // An empty array leaves the spinner as it was and shows no message.
                        if (items.length() > 0) {
                            VehicleUsage usage;
                            // Example: with codes A, B, C returned and saved usage B,
                            // selectedPosition ends at 1. If the saved code is not in the list the
                            // position stays 0, so the first real item is chosen.
                            boolean ifSelected = !activity.isBlank(activity.quotationRequest.getUsage());
                            final String usageCode = activity.quotationRequest.getUsage();
                            int selectedPosition = 0;

                            for (int i = 0; i < items.length(); i++) {
                                usage = gson.fromJson(items.get(i).toString(), VehicleUsage.class);

                                usages.add(usage);

                                uiItems.add(usage.getVehicleUsageDescription());

                                if (ifSelected) {
                                    if (usage.getVehicleUsageCode().equals(usageCode))
                                        selectedPosition = (usages.size() - 1);
                                }
                            }

                            // Appended last so it never shifts the indexes of real items. The
                            // listeners and validateInputs compare the selected text with this
                            // same string to recognise "nothing chosen".
                            uiItems.add(getString(R.string.hint_please_select));

                            DropdownAdapter spinnerAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, uiItems);

                            usageSpinner.setAdapter(spinnerAdapter);
                            // Sets position getCount() first, and a saved code then overrides it.
                            // Setting a selection can fire onItemSelected, which for a real item
                            // stores the code and calls loadBodyTypes.
                            usageSpinner.setSelection(spinnerAdapter.getCount());

                            if (ifSelected)
                                usageSpinner.setSelection(selectedPosition);
                        }

                    } catch (Exception e) {
                        // Any failure in the success path, parse errors included, is handled as an
                        // error payload. The body is re-read as a single object whose
                        // responseObject carries an error code and message.
                        IpayError responseObject;
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                        responseObject = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        // Error code "504" gets the connection dialog, with 1012 passed to
                        // showInfoDialog. Any other code shows the server's message, or the
                        // generic server error when that message is null.
                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else
                            activity.showMessage(activity.getString(R.string.error), responseObject.getErrorMessage() != null ? responseObject.getErrorMessage() : activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));

                    }
                } else
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
            }
        });
    }

    /**
     * Same shape as loadUsages, but the URL is built from the usage code already stored in
     * quotationRequest, so it runs after a usage has been chosen. A restored selection here fires
     * the body type listener, which continues the chain to loadProducts.
     */
    private void loadBodyTypes() {
        String apiURL = activity.app.getSettings().getBodyTypesUrl(activity.quotationRequest.getUsage());
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);

        activity.app.getApiClient(activity).get(null, apiURL, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);

                if (responseCode == 200) {
                    Gson gson = new Gson();

                    try {
                        bodyTypes.clear();

                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);

                        JSONArray items = new JSONArray(responseArray.getResponseObject().toString());
                        ArrayList<String> uiItems = new ArrayList<>();

                        if (items.length() > 0) {
                            VehicleBodyType bodyType;
                            boolean ifSelected = !activity.isBlank(activity.quotationRequest.getBodyType());
                            final String bodyTypeCode = activity.quotationRequest.getBodyType();
                            int selectedPosition = 0;

                            for (int i = 0; i < items.length(); i++) {
                                bodyType = gson.fromJson(items.get(i).toString(), VehicleBodyType.class);

                                bodyTypes.add(bodyType);

                                uiItems.add(bodyType.getVehicleBodyTypeDescription());

                                if (ifSelected) {
                                    if (bodyType.getVehicleBodyTypeCode().equals(bodyTypeCode))
                                        selectedPosition = (bodyTypes.size() - 1);
                                }

                            }

                            uiItems.add(getString(R.string.hint_please_select));

                            DropdownAdapter spinnerAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, uiItems);

                            bodyTypeSpinner.setAdapter(spinnerAdapter);
                            bodyTypeSpinner.setSelection(spinnerAdapter.getCount());

                            if (ifSelected)
                                bodyTypeSpinner.setSelection(selectedPosition);
                        }

                    } catch (Exception e) {
                        IpayError responseObject;
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                        responseObject = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else
                            activity.showMessage(activity.getString(R.string.error), responseObject.getErrorMessage() != null ? responseObject.getErrorMessage() : activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));

                    }
                } else
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
            }
        });
    }

    private void loadProducts() {
        // Builds the URL from both the usage and body type codes held in quotationRequest.
        String apiURL = activity.app.getSettings().getProductsUrl(activity.quotationRequest.getUsage(), activity.quotationRequest.getBodyType());
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);

        activity.app.getApiClient(activity).get(null, apiURL, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);

                if (responseCode == 200) {
                    Gson gson = new Gson();

                    try {
                        products.clear();

                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);

                        JSONArray items = new JSONArray(responseArray.getResponseObject().toString());
                        ArrayList<String> uiItems = new ArrayList<>();

                        if (items.length() > 0) {
                            VehicleProduct product;
                            // Example: saved product code matching the third returned item gives
                            // selectedPosition 2. With no saved code, the spinner stays on
                            // position getCount().
                            boolean ifSelected = !activity.isBlank(activity.quotationRequest.getProductCode());
                            final String productCode = activity.quotationRequest.getProductCode();
                            int selectedPosition = 0;

                            for (int i = 0; i < items.length(); i++) {
                                product = gson.fromJson(items.get(i).toString(), VehicleProduct.class);

                                products.add(product);

                                uiItems.add(product.getVehicleProductDescription());

                                if (ifSelected) {
                                    if (product.getVehicleProductCode().equals(productCode))
                                        selectedPosition = (products.size() - 1);
                                }
                            }

                            uiItems.add(getString(R.string.hint_please_select));

                            DropdownAdapter spinnerAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, uiItems);

                            productSpinner.setAdapter(spinnerAdapter);
                            productSpinner.setSelection(spinnerAdapter.getCount());

                            if (ifSelected) {
                                productSpinner.setSelection(selectedPosition);

                                // Both codes must be saved; a lone make or model code does not
                                // start a restore.
                                boolean makeAndModelSaved = !activity.isBlank(activity.quotationRequest.getMakeCode()) && !activity.isBlank(activity.quotationRequest.getModelCode());

                                // On first load, search again with the saved model code to restore the make/model selection
                                if (firstLoad && makeAndModelSaved) {
                                    // Only the model code is used as the search text, trimmed
                                    // before it goes into the field.
                                    final String makeModelCode = activity.quotationRequest.getModelCode().trim();

                                    makeModelInput.setText(makeModelCode);
                                    // performClick runs the same checks as a user tap, so the
                                    // restore search still needs usage, body type and a text of at
                                    // least three characters.
                                    searchMakeModelIcon.performClick();
                                }
                            }
                        }

                    } catch (Exception e) {
                        IpayError responseObject;
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                        responseObject = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else
                            activity.showMessage(activity.getString(R.string.error), responseObject.getErrorMessage() != null ? responseObject.getErrorMessage() : activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));

                    }
                } else
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
            }
        });
    }

    /**
     * Searches make/model entries for the typed query within the current usage and body type, and
     * fills makeModelInput's dropdown with the descriptions. Unlike the spinner loaders, no hint
     * entry is appended, and an empty result shows a "no results" message.
     */
    private void loadMakeModels(String makeModel) {
        String apiURL = activity.app.getSettings().getMakeModelsUrl(activity.quotationRequest.getUsage(), activity.quotationRequest.getBodyType(), makeModel);
        String accessToken = AccountHelper.getSettingValue(activity);

        activity.showProgress(true);

        activity.app.getApiClient(activity).get(null, apiURL, accessToken, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                activity.showProgress(false);

                if (responseCode == 200) {
                    Gson gson = new Gson();

                    try {
                        makeModels.clear();

                        IpayResponseArray responseArray = gson.fromJson(response, IpayResponseArray.class);

                        // Parsed the same way as the spinner loaders: the response object becomes
                        // text, then a JSON array of VehicleMakeModel items.
                        JSONArray items = new JSONArray(responseArray.getResponseObject().toString());
                        ArrayList<String> uiItems = new ArrayList<>();

                        if (items.length() > 0) {
                            VehicleMakeModel vehicleMakeModel;
                            final String savedMakeCode = activity.quotationRequest.getMakeCode();
                            final String savedModelCode = activity.quotationRequest.getModelCode();
                            // A match needs both make and model codes to be equal. The saved codes
                            // are trimmed before comparing, while the server values are compared
                            // as received.
                            boolean ifSelected = !activity.isBlank(savedMakeCode) && !activity.isBlank(savedModelCode);
                            int selectedPosition = 0;

                            for (int i = 0; i < items.length(); i++) {
                                vehicleMakeModel = gson.fromJson(items.get(i).toString(), VehicleMakeModel.class);

                                makeModels.add(vehicleMakeModel);

                                uiItems.add(vehicleMakeModel.getVehicleMakeModel());

                                if (ifSelected) {
                                    final String trimmedMakeCode = savedMakeCode.trim();
                                    final String trimmedModelCode = savedModelCode.trim();

                                    if (vehicleMakeModel.getVehicleMakeCode().equals(trimmedMakeCode) && vehicleMakeModel.getVehicleModelCode().equals(trimmedModelCode))
                                        selectedPosition = (makeModels.size() - 1);
                                }

                            }

                            CityAdapter autoCompleteAdapter = new CityAdapter(activity, R.layout.custom_dropdown_item, uiItems);

                            makeModelInput.setAdapter(autoCompleteAdapter);

                            // Hides the keyboard, then opens the dropdown with every returned
                            // entry.
                            ActCommon.hideKeyboard(activity);

                            makeModelInput.showDropDown();

                            // First-load restore: the matching entry's text is set with filtering
                            // off and the dropdown is closed. That setText fires afterTextChanged,
                            // which clears makeModelSelected, so the flag is set to true only
                            // afterwards. firstLoad then turns false so the restore does not
                            // repeat.
                            if (firstLoad && ifSelected) {
                                makeModelInput.setText(makeModelInput.getAdapter().getItem(selectedPosition).toString(), false);
                                makeModelInput.dismissDropDown();
                                makeModelSelected = true;
                                firstLoad = false;
                            }

                        } else
                            activity.showMessage(getString(R.string.error), getString(R.string.err_no_results_found), MessageType.ERROR, getString(R.string.close));

                    } catch (Exception e) {
                        IpayError responseObject;
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);

                        responseObject = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(responseObject.getErrorCode())) {
                            activity.showInfoDialog(activity.getString(R.string.oops), activity.getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, activity.getString(R.string.close));
                        } else
                            activity.showMessage(activity.getString(R.string.error), responseObject.getErrorMessage() != null ? responseObject.getErrorMessage() : activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));

                    }
                } else
                    activity.showMessage(activity.getString(R.string.error), activity.getString(R.string.error_server), MessageType.ERROR, activity.getString(R.string.close));
            }
        });
    }

    private void bindViews(View view) {
        regNoInput = view.findViewById(R.id.etRegNo);
        regDateText = view.findViewById(R.id.tvRegDate);
        regDateIcon = view.findViewById(R.id.ivRegDate);
        usageSpinner = view.findViewById(R.id.spnUsage);
        bodyTypeSpinner = view.findViewById(R.id.spnBodyType);
        productSpinner = view.findViewById(R.id.spnProduct);
        makeModelInput = view.findViewById(R.id.actvMakeModel);
        searchHintIcon = view.findViewById(R.id.ivSearchHint);
        searchMakeModelIcon = view.findViewById(R.id.ivSearchMakeModel);
        nextButton = view.findViewById(R.id.btnNext);
    }

    /**
     * Stores the picked date as yyyy-MM-dd in quotationRequest and shows it as dd MMM yyyy.
     * monthOfYear counts from 0, so it is increased by one, and month and day are zero-padded:
     * month index 0 and day 5 give "-01-05" after the year.
     */
    private void onRegDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        final String regDate = year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth);

        activity.quotationRequest.setRegistrationDate(regDate);

        // If reformatting fails, the request already holds the new date while the label keeps its
        // previous text.
        try {
            regDateText.setText(DateUtils.reformatDate(regDate, "yyyy-MM-dd", "dd MMM yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker seeded with today, or with the currently displayed date when the label
     * is not empty.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (!activity.isTextViewEmpty(regDateText)) {
            try {
                // The label's display format is parsed back to yyyy-MM-dd and split on "-". The
                // month is decreased by one because Calendar and the picker count months from 0,
                // so "05 Jan" in the label seeds month 0 and day 5.
                final String date = DateUtils.reformatDate(regDateText.getText().toString(), "dd MMM yyyy", "yyyy-MM-dd");
                if (date != null) {
                    year = Integer.parseInt(date.split("-")[0]);
                    month = Integer.parseInt(date.split("-")[1]) - 1;
                    day = Integer.parseInt(date.split("-")[2]);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        DatePickerDialog dialog = new DatePickerDialog(activity, activity.getDatePickerTheme(), (view, pickedYear, monthOfYear, dayOfMonth) -> onRegDateSet(view, pickedYear, monthOfYear, dayOfMonth), year, month, day);
        // Caps the picker at the current moment, so a future registration date cannot be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void setupRegNoInput() {
        activity.enableSuggestions(regNoInput);
    }

    /**
     * Wires every input. The spinner and make/model listeners write codes into quotationRequest as
     * soon as a choice is made, so by the time Next is pressed only the registration number still
     * has to be copied.
     */
    private void setListeners() {
        regNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is shown only while the field has focus and is empty; otherwise it is
                // blanked.
                if (hasFocus && activity.isEditTextEmpty(regNoInput)) {
                    regNoInput.setHint(getString(R.string.hint_enter_registration_no));
                    regNoInput.setHintTextColor(ContextCompat.getColor(activity, R.color.hint_color));
                } else
                    regNoInput.setHint("");
            }
        });

        usageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hint entry is recognised by its text, compared case-insensitively. For a
                // real entry, position indexes usages directly because the hint sits after the
                // last item. A new usage reloads body types, but the body type, product and
                // make/model codes stored earlier are not cleared here.
                if (!usageSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select))) {
                    activity.quotationRequest.setUsage(usages.get(position).getVehicleUsageCode());
                    activity.unusedTextT = usageSpinner.getSelectedItem().toString();
                    loadBodyTypes();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bodyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same hint test. A real body type stores its code and reloads products for the
                // current usage and body type.
                if (!bodyTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select))) {
                    activity.quotationRequest.setBodyType(bodyTypes.get(position).getVehicleBodyTypeCode());
                    activity.unusedTextU = bodyTypeSpinner.getSelectedItem().toString();
                    loadProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A product choice only stores its code and the selected text; nothing further is
                // loaded.
                if (!productSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select))) {
                    activity.quotationRequest.setProductCode(products.get(position).getVehicleProductCode());
                    activity.unusedTextV = productSpinner.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The date label and its icon both open the same picker.
        regDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        regDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        searchHintIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchHintDialog();
            }
        });

        searchMakeModelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: usage code, then body type
                // code, both tested for null only, then a query of at least three characters.
                // Example: "ab" is rejected, while "abc" starts loadMakeModels with that text.
                if (activity.quotationRequest.getUsage() == null)
                    activity.showMessage(getString(R.string.error), getString(R.string.err_select_vehicle_usage), MessageType.ERROR, getString(R.string.close));
                else if (activity.quotationRequest.getBodyType() == null)
                    activity.showMessage(getString(R.string.error), getString(R.string.err_select_vehicle_body_type), MessageType.ERROR, getString(R.string.close));
                else if (activity.isEditTextEmpty(makeModelInput) || activity.getEditTextValue(makeModelInput).length() < 3)
                    activity.showMessage(getString(R.string.error), getString(R.string.err_search_query_length), MessageType.ERROR, getString(R.string.close));
                else
                    loadMakeModels(activity.getEditTextValue(makeModelInput));
            }
        });

        makeModelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action behaves exactly like tapping the search icon,
                // including its checks. Other actions return false and are left to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMakeModelIcon.performClick();
                    return true;
                }

                return false;
            }
        });

        makeModelInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an entry first sets the field's text, which fires afterTextChanged and
                // clears the flag; this listener runs afterwards and recomputes it. The codes are
                // found by comparing each trimmed description with the field's value, and the
                // first match is stored before the loop stops.
                makeModelSelected = !activity.isEditTextEmpty(makeModelInput);

                if (makeModelSelected) {
                    VehicleMakeModel mk;
                    for (VehicleMakeModel makeModel : makeModels) {
                        mk = makeModel;

                        if (mk.getVehicleMakeModel().trim().equals(activity.getEditTextValue(makeModelInput))) {
                            activity.quotationRequest.setMakeCode(mk.getVehicleMakeCode());
                            activity.quotationRequest.setModelCode(mk.getVehicleModelCode());
                            activity.unusedTextW = mk.getVehicleMakeModel();
                            break;
                        }
                    }
                }
            }
        });

        makeModelInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even a single character, voids the previous pick, so an entry must be
                // chosen from the dropdown again before Next is accepted.
                makeModelSelected = false;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the registration number is copied into quotationRequest now, since
                // the date was stored when picked. The displayed date text goes into
                // activity.productCodeText, and then step 2 is shown.
                if (validateInputs()) {
                    activity.unusedFlagC = true;

                    activity.quotationRequest.setRegistrationNo(activity.getEditTextValue(regNoInput));
                    activity.productCodeText = activity.getTextViewValue(regDateText);
                    activity.showStep(2);
                }
            }
        });

    }

    /**
     * Refills only the two text fields from quotationRequest. The stored date is read as
     * yyyy-MM-dd and shown as dd MMM yyyy; a parse failure leaves the date label unchanged.
     */
    private void restoreFields() {
        regNoInput.setText(activity.quotationRequest.getRegistrationNo());
        try {
            regDateText.setText(DateUtils.reformatDate(activity.quotationRequest.getRegistrationDate(), "yyyy-MM-dd", "dd MMM yyyy"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with no title and a custom background; touching outside does not close it,
     * while the close icon dismisses it.
     */
    private void showSearchHintDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_box));

        dialog.setContentView(R.layout.dialog_echannel_search_hint);

        ImageView closeIcon;
        TextView hintText;

        closeIcon = dialog.findViewById(R.id.icoClose);
        hintText = dialog.findViewById(R.id.tvHint);

        // The flags overload of Html.fromHtml is used from API 24 (N) on, and the single-argument
        // form on older versions, with the same text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            hintText.setText(Html.fromHtml("<p align=\"justify\">Type <b>3 or more</b> characters &amp; click search icon to initiate a search.<br><br>Retrieved results would be used to filter out vehicle make &amp; model when you type further.<p>", Html.FROM_HTML_MODE_COMPACT));
        else
            hintText.setText(Html.fromHtml("<p align=\"justify\">Type <b>3 or more</b> characters &amp; click search icon to initiate a search.<br><br>Retrieved results would be used to filter out vehicle make &amp; model when you type further.<p>"));

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * firstLoad is turned off first, so once Next has been pressed no later resume or product load
     * restores saved values, whether or not validation passes. Checks run top to bottom and only
     * the first failure is reported.
     */
    private boolean validateInputs() {
        firstLoad = false;
        if (activity.isEditTextEmpty(regNoInput))
            activity.showMessage(getString(R.string.error), getString(R.string.err_enter_registration_no), MessageType.ERROR, getString(R.string.close));

        else if (activity.isTextViewEmpty(regDateText))
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_registration_date), MessageType.ERROR, getString(R.string.close));

        else if (usageSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select)))
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_vehicle_usage), MessageType.ERROR, getString(R.string.close));

        else if (bodyTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select)))
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_vehicle_body_type), MessageType.ERROR, getString(R.string.close));

        else if (productSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select)))
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_vehicle_product), MessageType.ERROR, getString(R.string.close));

        else if (!makeModelSelected)
            activity.showMessage(getString(R.string.error), getString(R.string.err_select_make_n_model), MessageType.ERROR, getString(R.string.close));

        else
            return true;

        // Reached after an error message has been shown for the first failing field.
        return false;
    }
}
