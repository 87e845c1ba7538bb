/*
 * Collects the insured person's address for step 3 of the new-insurance flow and writes it into
 * the product held by the hosting ActInsuranceNew. onCreateView binds views and click handlers,
 * loads the city and country lists from string arrays whose entries are "--"-separated pairs, and
 * refills the form when the activity's isTermsAccepted flag is set. City and postcode are written
 * to the product the moment a city is picked from the dropdown, while the two address lines are
 * written only by saveForm after validateForm passes on Next. The cityValid flag, shared by the
 * pick listener, the text watcher, populateForm and validateForm, records whether the current city
 * text came from a pick.
 */
package com.dorbetor.mobile.ui.insurance.personal_accident_cover;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.personal_accident_cover.SpinnerDataCity;
import com.dorbetor.mobile.models.insurance.personal_accident_cover.SpinnerDataCountry;

import adapters.CityAdapter;
import app.ui.alert.MessageType;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings({"ResultOfMethodCallIgnored"})
public class InsurerAddressFragment extends Fragment {
    // Cast from getActivity() in onCreateView; the click and pick handlers read and write the
    // shared product through it, so it must be set before any of them can fire.
    private ActInsuranceNew activity;

    // ui controls
    private EditText addLine1Input;
    private EditText addLine2Input;
    private AutoCompleteTextView cityInput;
    private Spinner countrySpinner;
    private TextView resetButton;
    private TextView nextButton;

    // Holds one entry per city in the same order as the dropdown's display list, each built from
    // the same resource entry as the displayed town.
    private ArrayList<SpinnerDataCity> cities;
    // Holds one entry per country in spinner order, keeping the country code that countryIndex
    // searches by.
    private ArrayList<SpinnerDataCountry> countries;

    // True only while the city text matches a dropdown pick or a value restored by populateForm;
    // validateForm rejects the form while it is false.
    private boolean cityValid = false;

    private void bindViews(View root) {
        addLine1Input = root.findViewById(R.id.etAddLine1);
        addLine2Input = root.findViewById(R.id.etAddLine2);
        cityInput = root.findViewById(R.id.actvInsuCity);
        countrySpinner = root.findViewById(R.id.spnCountry);
        resetButton = root.findViewById(R.id.btnReset);
        nextButton = root.findViewById(R.id.btnNext);
    }

    // Linear search by country code; an unknown code falls back to index 0, the first country in
    // the list.
    private int countryIndex(String value) {
        for (int i = 0; i < countries.size(); i ++) {
            if (countries.get(i).getCountryCode().equals(value)) {
                return i;
            }
        }
        return 0;
    }

    // Returns the postcode of the first town that matches case-insensitively, or 0 when none
    // matches, which onItemClick then stores as the string "0".
    private int postCodeForTown(String value) {
        for (SpinnerDataCity city : cities) {
            if (city.getTown().equalsIgnoreCase(value)) {
                return city.getPostCode();
            }
        }
        return 0;
    }

    private void setupCityInput() {
        ArrayList<String> _cities = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.insu_cities)));

        cities = new ArrayList<>();

        //Split each city entry into its code and town name
        for (int i = 0; i < _cities.size(); i++) {
            // An entry such as "12--Alpha" gives temp = {"12", "Alpha"}; the number and town go
            // into a SpinnerDataCity and the display list entry is replaced by "Alpha". An entry
            // without "--" or with a non-numeric first part throws here.
            String[] temp = _cities.get(i).split("--");
            cities.add(new SpinnerDataCity(Integer.valueOf(temp[0]), temp[1]));
            _cities.set(i, temp[1]);
        }

        CityAdapter cityAdapter = new CityAdapter(activity, R.layout.custom_dropdown_item, _cities);
        cityInput.setAdapter(cityAdapter);

        // Picking an item stores the town and its looked-up postcode on the product immediately
        // and marks the city valid; typed text alone never reaches the product.
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityValid = true;
                activity.product.setCity(parent.getItemAtPosition(position).toString());
                activity.product.setPostCode(postCodeForTown(parent.getItemAtPosition(position).toString()) + "");
            }
        });

        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the text, including typing after a pick, clears the flag, so a
                // free-typed city cannot pass validateForm.
                cityValid = false;
            }
        });
    }

    private void setupCountrySpinner() {
        ArrayList<String> _countries = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.insu_countries)));
        countries = new ArrayList<>();

        //Split each country entry into country code and name
        for (int i = 0; i < _countries.size(); i++) {
            String[] temp = _countries.get(i).split("--");
            countries.add(new SpinnerDataCountry(temp[0], temp[1]));
            _countries.set(i, temp[1]);
        }

        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, _countries);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        countrySpinner.setAdapter(countryAdapter);
        // The country is fixed: the spinner is set to the "SL" entry, the product gets the same
        // code, and the spinner is disabled so the user cannot change it.
        countrySpinner.setSelection(countryIndex("SL"));
        activity.product.setCountryCode("SL");
        countrySpinner.setEnabled(false);
    }

    private void populateForm() {
        addLine1Input.setText(activity.product.getInsuredAdd1());
        addLine2Input.setText(activity.product.getInsuredAdd2());
        // Passing false sets the text without opening the suggestion list, but the text watcher
        // still fires and clears cityValid, which is why the flag is set back to true only after
        // this call.
        cityInput.setText(activity.product.getCity(), false);
        cityValid = true;
    }

    private void clearForm() {
        addLine1Input.setText(null);
        addLine2Input.setText(null);
        // This clears the dropdown highlight and the city text; the null product city below still
        // makes validateForm fail until a new pick.
        cityInput.clearListSelection();
        cityInput.setText(null, false);
        activity.product.setInsuredAdd1(null);
        activity.product.setInsuredAdd2(null);
        activity.product.setCity(null);
        activity.product.setPostCode(null);
    }

    // Only the trimmed address lines are saved here; city and postcode were written by the pick
    // listener, and the country by setupCountrySpinner.
    private void saveForm() {
        activity.product.setInsuredAdd1(addLine1Input.getText().toString().trim());
        activity.product.setInsuredAdd2(addLine2Input.getText().toString().trim());
    }

    private void bindClickListeners() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearForm();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    saveForm();
                    // Setting isTermsAccepted makes a later onCreateView of this fragment refill
                    // the form from the product.
                    activity.isTermsAccepted = true;
                    activity.showStep(4);
                }
            }
        });
    }

    private boolean validateForm() {

        if (addLine1Input.getText() == null || addLine1Input.getText().toString().trim().isEmpty()) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_input_add_line_1), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        // Both checks are needed: cityValid catches text typed since the last pick, and the null
        // city catches a product city that was cleared or never set.
        if (!cityValid || activity.product.getCity() == null) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_select_city), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate views
        View root = inflater.inflate(R.layout.frag_insu_step3_insurer_address, container, false);

        // initialize controls
        activity = (ActInsuranceNew) getActivity();
        activity.setupUI(root.findViewById(R.id.uiInsuranceNewStp3));
        activity.setToolbarTitle(getString(R.string.insurer_address));
        bindViews(root);
        bindClickListeners();

        // prepare screen
        setupCityInput();
        setupCountrySpinner();

        if (activity.isTermsAccepted) {
            populateForm();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialize views with styles using runtime attributes
        nextButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
    }
}
