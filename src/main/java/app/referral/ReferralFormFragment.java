/*
 * Collects a product referral for a person: title, full name, NIC, mobile, optional email,
 * address, district and branch. onCreateView binds the views, fills the title and district
 * spinners from string arrays, and requests branch names, which fill the branch spinner when the
 * response arrives. The submit button runs validateForm, and only when every check passes does
 * submitForm copy the entries into a ProductReferralDetailRequest and start the products screen
 * with it. Selection checks rely on placeholder positions: index 0 in the district and branch
 * lists, and index 5 in the title list.
 */
package app.referral;

import adapter.DropdownAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.referral.ProductReferralDetailRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.refferal.ActCustomerRefferal;
import com.dorbetor.mobile.ui.refferal.ActRefferalProducts;

import account.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import validation.Validator;

public class ReferralFormFragment extends Fragment {
    private Spinner titleSpinner;
    private EditText fullNameField, nicField, mobileField, emailField, addressField;
    private Spinner branchSpinner;

    private Spinner districtSpinner;
    private Button submitButton;
    /**
     * Hosting activity, cast in onCreateView. It supplies the API client, the progress indicator,
     * message dialogs and adapter context, so it must be set before any of these run.
     */
    ActCustomerRefferal activity;
    /**
     * Fetches branch names for the account value that AccountHelper supplies. Each name is
     * appended after a Select Branch entry, which keeps that placeholder at index 0, the position
     * validateForm rejects.
     */
    private void loadBranches() {
        String url = activity.app.getSettings().getBranchUrl();
        String cif_acc_no = AccountHelper.getSettingValue(activity);
        activity.showProgress(true);

        activity.app.getApiClient((ActCommon) activity).get(
                null,
                url, cif_acc_no ,
                new ResponseListener() {
                    @Override
                    public void onResponse(String responseBody, int statusCode) {
                        // Progress is hidden before the status check, so it clears on every
                        // response. Any status other than 200 does nothing more.
                        activity.showProgress(false);
                            if (statusCode == 200) {
                                Gson mGson = new Gson();
                                ArrayList<String> branches = new ArrayList<>();
                                branches.add("Select Branch");
                                try {
                                    IpayResponseArray ipay_response = mGson.fromJson(responseBody, IpayResponseArray.class);
                                    JSONArray branchArray = new JSONArray(ipay_response.getResponseObject().toString());
                                    for (int i = 0; i < branchArray.length(); i++) {
                                        JSONObject branchJsonObject = branchArray.getJSONObject(i);
                                        String branchName = branchJsonObject.getString("name");
                                        // An element without a name field throws, which sends the
                                        // whole response to the error branch and leaves the
                                        // spinner without choices.
                                        branches.add(branchName);
                                    }
                                    setBranchAdapter(branches);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // The body is read again as a single-object envelope holding
                                    // an error. Code 504 gets the connection dialog; otherwise the
                                    // server's message or a generic error is shown.
                                    IpayError ipayError = mGson.fromJson(mGson.fromJson(responseBody, IpayResponseObject.class).getResponseObject().toString(), IpayError.class);

                                    if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                        activity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                    } else if (ipayError.getErrorMessage() != null) {
                                        activity.showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                                    } else {
                                        activity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                    }
                                }
                            }
                        }
                    }

                    );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        activity = (ActCustomerRefferal) getActivity();
        // The views are bound before the spinners are filled and before loadBranches runs, because
        // the branch response writes into branchSpinner.
        View rootView = inflater.inflate(R.layout.frag_produc_refferal, container, false);
        activity.setupUI(rootView.findViewById(R.id.parent));
        activity.hideKeyboardPopupOnStartingUI(rootView.findViewById(R.id.parent));

        // Initialize UI components
        bindViews(rootView);

        // Setup title spinner
        setupTitleSpinner();
        // Setup district spinner
        setupDistrictSpinner();
        // Load branches into the branch spinner

        loadBranches();

        // Set click listener for the button
        submitButton.setOnClickListener(view -> onSubmitClicked(view));

        return rootView;
    }

    /**
     * Looks up every form view by id once. All later methods use these fields, so this runs first.
     */
    private void bindViews(View rootView) {
        titleSpinner = rootView.findViewById(R.id.spnTitle);
        fullNameField = rootView.findViewById(R.id.etFullName);
        nicField = rootView.findViewById(R.id.etNic);
        mobileField = rootView.findViewById(R.id.etMobileNo);
        emailField = rootView.findViewById(R.id.tvEmail);
        addressField = rootView.findViewById(R.id.etAddress);
        branchSpinner = rootView.findViewById(R.id.spnBranch);
        districtSpinner = rootView.findViewById(R.id.spnDistrict);
        submitButton = rootView.findViewById(R.id.btnNext);
    }


    /**
     * Installs the loaded names, placeholder first, as the branch choices. It is called from the
     * network response, so until then the spinner has no adapter and no selection.
     */
    private void setBranchAdapter(ArrayList<String> branches) {

        DropdownAdapter adapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, branches);
        branchSpinner.setAdapter(adapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                branchSpinner.getAdapter().getCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void setupTitleSpinner() {
        // Titles come from a string array. validateForm treats position 5 as no title chosen.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.refferal_name_title));
        DropdownAdapter adapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, titles);

        titleSpinner.setAdapter(adapter);

        // Select the placeholder title by default
        titleSpinner.setSelection(adapter.getCount());

        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                titleSpinner.getAdapter().getCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
    private void setupDistrictSpinner() {
        // Districts come from a string array whose first entry acts as the placeholder, since
        // validateForm rejects position 0. No selection is set, so the spinner starts on that
        // entry.
        List<String> districtList = Arrays.asList(getResources().getStringArray(R.array.sl_districts));

        // Create an adapter
        DropdownAdapter adapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, districtList);



        districtSpinner.setAdapter(adapter);
        // Handle selection
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                districtSpinner.getAdapter().getCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void onSubmitClicked(View view) {
     submitForm();
    }
    /**
     * Stops at the first failed check. Otherwise each spinner has a selection past its
     * placeholder, so getSelectedItem returns a real entry for the request.
     */
    private void submitForm() {
        // Collect input data
        if (!validateForm()) {
            return;
        }
        ProductReferralDetailRequest refferalModel = new ProductReferralDetailRequest();
        refferalModel.setTitle(titleSpinner.getSelectedItem().toString());
        refferalModel.setFullName(fullNameField.getText().toString());
        refferalModel.setNic(nicField.getText().toString());
        refferalModel.setMobileNumber(mobileField.getText().toString());
        refferalModel.setEmail(emailField.getText().toString());
        refferalModel.setAddress(addressField.getText().toString());
        // The chosen branch name is stored through setLolcFinanceBranch; the spinner only holds
        // names, so the request carries a name.
        refferalModel.setLolcFinanceBranch(branchSpinner.getSelectedItem().toString());
        refferalModel.setDistrict(districtSpinner.getSelectedItem().toString());

        // The whole request goes to the products screen as the request extra; this fragment sends
        // nothing to the server itself.
        Intent intent = new Intent(activity, ActRefferalProducts.class);
        intent.putExtra("request",refferalModel);
        startActivity(intent);

    }
    /**
     * Checks fields top to bottom and returns false at the first failure. Text fields show an
     * inline error and take focus, while spinner problems show an error dialog through the
     * activity. Email may stay blank but must be valid if typed; every other field is required.
     */
    private boolean validateForm() {
        //Please select title;
        if (titleSpinner.getSelectedItemPosition()==5){
            activity.showMessage(getString(R.string.error),getString(R.string.pliease_select_title), MessageType.ERROR,getString(R.string.close));
            return false;
        }
        //Please enter fullname;
        if (fullNameField.getText().toString().isEmpty()){
            fullNameField.requestFocus();
            fullNameField.setError(getString(R.string.please_enter_full_name));
            return false;
        }
        //Please insert nic;
        if (nicField.getText().toString().isEmpty()){
            nicField.requestFocus();
            nicField.setError(getString(R.string.please_enter_nic));
            return false;
        }
        //nic format is not correct
        if (!Validator.isValidNic(nicField.getText().toString())){
            nicField.requestFocus();
            nicField.setError(getString(R.string.error_invalid_nic));
            return false;
        }
        //Mobile number string
        if (mobileField.getText().toString().isEmpty()){
            mobileField.requestFocus();
            mobileField.setError(getString(R.string.please_enter_mobile_no));
            return false;
        }
        //Mobile number digits
        if (!Validator.isValidMobile(mobileField.getText().toString())){
            mobileField.requestFocus();
            mobileField.setError(getString(R.string.error_invalid_mobile));
            return false;
        }
        //if  email is not empty check it is valid
        if (!emailField.getText().toString().isEmpty()){
            if (!Validator.isValidEmail(emailField.getText().toString())){
                emailField.requestFocus();
                emailField.setError(getString(R.string.ech_error_invalid_email));
                return false;
            }
        }
        //Please enter address;
        if (addressField.getText().toString().isEmpty()){
            addressField.requestFocus();
            addressField.setError(getString(R.string.please_enter_res_address));
            return false;
        }
        //Please select distrct;
        if (districtSpinner.getSelectedItemPosition() == 0) {
            activity.showMessage(getString(R.string.error),getString(R.string.pliease_select_district), MessageType.ERROR,getString(R.string.close));
            return false;
        }
        //Please select branch; no selection at all if the branches never loaded
        if (branchSpinner.getSelectedItemPosition()<=0){
            activity.showMessage(getString(R.string.error),getString(R.string.pliease_select_branch), MessageType.ERROR,getString(R.string.close));
            return false;
        }



        return true;
    }
}
