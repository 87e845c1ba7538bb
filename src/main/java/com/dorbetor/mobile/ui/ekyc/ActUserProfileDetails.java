/*
 * Runs the eKYC personal-details step, which collects title, names, date of birth, gender, address
 * and district and writes them into the shared registration request before submitting it. onCreate
 * runs a fixed sequence: bind views, read extras, set defaults, fill the spinners, attach
 * listeners, then load data. Later steps use the views and flags that earlier steps set. When the
 * resubmit extra is "Y", the stored customer profile is loaded into the form and every field is
 * locked, and submit only forwards to the account screen. Otherwise the form is prefilled from a
 * passed full name and from the NIC, then validated and saved after a token refresh.
 */
package com.dorbetor.mobile.ui.ekyc;

import adapter.DropdownAdapter;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import app.format.NricInfo;

import app.ui.alert.MessageType;

import navigation.ActivityTarget;

import app.network.ResponseListener;

import callbacks.CustomerLoadCallback;

import kotlin.Unit;

import text.NameFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ActUserProfileDetails extends ActEkycCommon {

    private LinearLayout rejectRemarkLayout;
    private TextView rejectRemarkText;
    /**
     * Title options in spinner order, with the hint string appended last by setupSpinners, so a
     * spinner position indexes straight into this list.
     */
    private ArrayList<String> titles;
    /**
     * Raw district entries in "code--name" form, in the same order as the spinner's names. The
     * hint is added only to the spinner's list, so its position lies past the end of this list.
     */
    private ArrayList<String> districts;
    private Spinner titleSpinner, districtSpinner;
    private EditText preferredNameInput, otherNamesInput, lastNameInput, addressLine1Input, addressLine2Input;
    private TextView dobText, submitButton;
    /**
     * Date of birth in epoch millis, or 0 when no date is known yet; showDatePicker then opens on
     * today.
     */
    private long dobMillis = 0;
    private RadioButton maleRadio, femaleRadio;
    private ImageView clearOtherNamesIcon, clearLastNameIcon, clearPreferredNameIcon;
    private boolean isDbaResubmit;
    /**
     * Full name passed by the previous screen. It is read only outside resubmit mode and may be
     * null.
     */
    private String fullName;
    private String dbaCode;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_profile_details);

        setupUI(findViewById(R.id.act_user_profile_details));
        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.user_details));
            // The toolbar back arrow behaves like the system back action; returning null satisfies
            // the Kotlin Unit signature.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        activity = this;
        resetIfFirstActivity(ActUserProfileDetails.class);

        // bindViews must run first because every later step dereferences the views.
        // readIntentExtras and setupSpinners must precede loadInitialData, which reads the mode
        // flag and fullName and selects spinner items.
        bindViews();
        readIntentExtras();
        initFormState();
        setupSpinners();
        setupListeners();
        loadInitialData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The submit button background is looked up by resource name and reapplied on every
        // resume.
        submitButton.setBackground(ContextCompat.getDrawable(this,
                getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    // ==================== Setup & Initialization ====================

    private void readIntentExtras() {
        String isDbaResubmitFlag = getValidStringExtra(getIntent(), "isExistingCusDbaResubmit");
        // Only the exact value "Y" enables resubmit mode; an absent extra or any other value gives
        // the normal registration flow.
        isDbaResubmit = "Y".equals(isDbaResubmitFlag);
        if (!isDbaResubmit) {
            fullName = getIntent().getStringExtra("fullName");
        }
    }

    private void bindViews() {
        rejectRemarkLayout  = findViewById(R.id.lytRejectRemark);
        rejectRemarkText    = findViewById(R.id.tvEkycRejectRemark);
        titleSpinner        = findViewById(R.id.spnTitle);
        districtSpinner     = findViewById(R.id.spnDistrict);
        preferredNameInput  = findViewById(R.id.etPreferredName);
        clearPreferredNameIcon = findViewById(R.id.remPreferredName);
        otherNamesInput     = findViewById(R.id.etMobileNo);
        clearOtherNamesIcon = findViewById(R.id.remOtherNames);
        lastNameInput       = findViewById(R.id.etFullName);
        clearLastNameIcon   = findViewById(R.id.remLastName);
        addressLine1Input   = findViewById(R.id.etAddressLine1);
        addressLine2Input   = findViewById(R.id.etAddressLine2);
        dobText             = findViewById(R.id.tvDoB);
        submitButton        = findViewById(R.id.btnSubmit);
        maleRadio           = findViewById(R.id.rbMale);
        femaleRadio         = findViewById(R.id.rbFemale);
    }

    private void initFormState() {
        // Address line 2 stays disabled until line 1 has text; male is the default gender
        addressLine2Input.setEnabled(false);
        maleRadio.setChecked(true);

        // Clear text controls (hidden by default, shown via addClearIconWatcher)
        clearOtherNamesIcon.setVisibility(View.GONE);
        clearLastNameIcon.setVisibility(View.GONE);
        clearPreferredNameIcon.setVisibility(View.GONE);

        // These watchers show or hide each field's clear icon as its text changes, so the icons
        // start hidden here.
        addClearIconWatcher(otherNamesInput);
        addClearIconWatcher(lastNameInput);
        addClearIconWatcher(preferredNameInput);

        enableSuggestions(otherNamesInput);
        enableSuggestions(preferredNameInput);
        enableSuggestions(lastNameInput);
        enableSuggestions(addressLine1Input);
        enableSuggestions(addressLine2Input);

        // A rejection remark stored for this screen's key is shown in a banner; a blank or missing
        // remark hides the banner.
        String rejectRemark = getRejectRemark(ActivityTarget.ActUserProfileDetails.getKey());
        if (!isBlank(rejectRemark)) {
            rejectRemarkText.setText(rejectRemark);
            rejectRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            rejectRemarkLayout.setVisibility(View.GONE);
        }

        dbaCode = getIntent().getStringExtra("dba");
        // redirectedFrom is overwritten only when the extra is present, so any value it already
        // holds is otherwise kept.
        if (getIntent().hasExtra("redirectedFrom")) {
            redirectedFrom = getIntent().getStringExtra("redirectedFrom");
        }
    }

    private void setupSpinners() {
        // The hint is appended as the last title, and the initial selection uses the index
        // returned by the adapter's getCount().
        titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_name_titles)));
        titles.add(getString(R.string.select_title_hint));
        DropdownAdapter titleAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, titles);
        titleSpinner.setAdapter(titleAdapter);
        titleSpinner.setSelection(titleAdapter.getCount());

        districts = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_sl_districts)));
        List<String> districtNames = new ArrayList<>();
        for (String district : districts) {
            // Each entry must contain "--", or indexing [1] throws; "code--name" yields "name" for
            // display.
            districtNames.add(district.split("--")[1]);
        }
        districtNames.add(getString(R.string.select_district));
        DropdownAdapter districtAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, districtNames);
        districtSpinner.setAdapter(districtAdapter);
        districtSpinner.setSelection(districtAdapter.getCount());
    }

    private void setupListeners() {
        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        addressLine1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                addressLine2Input.setEnabled(!isEditTextEmpty(addressLine1Input));
            }
        });

        lastNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The example hint appears only when the field gains focus while empty, and is
                // cleared in every other case.
                if (hasFocus && isEditTextEmpty(lastNameInput)) {
                    lastNameInput.setHint("Ex - Fernando");
                    lastNameInput.setHintTextColor(ContextCompat.getColor(ActUserProfileDetails.this, R.color.hint_color));
                } else {
                    lastNameInput.setHint("");
                }
            }
        });

        otherNamesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isEditTextEmpty(otherNamesInput)) {
                    otherNamesInput.setHint("Ex - Gedara Nuwan Kasun");
                    otherNamesInput.setHintTextColor(ContextCompat.getColor(ActUserProfileDetails.this, R.color.hint_color));
                } else {
                    otherNamesInput.setHint("");
                }
            }
        });

        preferredNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isEditTextEmpty(preferredNameInput)) {
                    preferredNameInput.setHint("Ex - Nuwan");
                    preferredNameInput.setHintTextColor(ContextCompat.getColor(ActUserProfileDetails.this, R.color.hint_color));
                } else {
                    preferredNameInput.setHint("");
                }
            }
        });

        otherNamesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                int maxLength = 70;
                if (!isEditTextEmpty(otherNamesInput)) {
                    String str = otherNamesInput.getText().toString();
                    // Text over 70 characters, for example a pasted 75, shows an error, keeps the
                    // first 70 and puts the cursor at the end. The setText call re-enters this
                    // watcher, but the length is then 70, so it stops there.
                    if (str.length() > maxLength) {
                        showMessage(getString(R.string.error), getString(R.string.other_name_char_limit), MessageType.ERROR, getString(R.string.close));
                        otherNamesInput.setText(str.substring(0, maxLength));
                        otherNamesInput.setSelection(maxLength);
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resubmit mode skips validation and passes the mode flag, redirect source,
                // request flag and dba code on. finish() removes this screen from the back stack.
                if (isDbaResubmit) {
                    // Resubmission skips validation and goes straight to the account screen
                    Intent intent = new Intent(ActUserProfileDetails.this, ActDigitalBankAccount.class);
                    intent.putExtra("isExistingCusDbaResubmit", "Y");
                    intent.putExtra("redirectedFrom", redirectedFrom);
                    intent.putExtra("isDbaRequested", isDbaRequested);
                    intent.putExtra("dba", dbaCode);
                    intent.putExtra("redirectedFromUserProfile", true);
                    startActivity(intent);
                    finish();
                } else if (validateInput()) {
                    // saveProfile runs inside the refresh callback whatever message or code comes
                    // back, so it always follows the token refresh.
                    refreshNoLoginToken(new ResponseListener() {
                        @Override
                        public void onResponse(String message, int code) {
                            saveProfile();
                        }
                    });
                }
            }
        });
    }

    private void prefillNamesFromFullName() {
        // Callers guarantee fullName is non-null before this point.
        if (!fullName.isEmpty()) {
            // Everything except ASCII letters and spaces is removed, so "A. Beta" becomes "A
            // Beta".
            String stripFullName = fullName.replaceAll("[^A-Za-z ]", "").trim();
            if (!stripFullName.isEmpty()) {
                String[] names = stripFullName.split(" ");
                int nameCount = names.length;
                if (nameCount > 0) {
                    StringBuilder sb = new StringBuilder();
                    // Every word but the last goes into the other names. "Alpha Beta Gamma" gives
                    // others "Alpha Beta", last "Gamma" and preferred "Alpha". A single word fills
                    // the last and preferred names and leaves others empty.
                    for (int i = 0; i < nameCount - 1; i++) {
                        sb.append(names[i]).append(" ");
                    }
                    String last = names[nameCount - 1];
                    String first = names[0];

                    StringBuilder others;
                    if (sb.toString().toLowerCase().contains(last.toLowerCase())) {
                        // If the last word also appears earlier, its whole-word occurrences are
                        // removed from the other names. "Gamma Beta Gamma" gives others "Beta".
                        others = new StringBuilder(sb.toString().replaceAll("\\b" + Pattern.quote(last) + "\\b", ""));
                    } else {
                        others = sb;
                    }
                    // This collapses the gaps left by the removal or by repeated spaces in the
                    // input into single spaces.
                    others = new StringBuilder(others.toString().replaceAll("\\s", " ").replaceAll(" +", " ").trim());
                    otherNamesInput.setText(others);
                    lastNameInput.setText(last);
                    preferredNameInput.setText(first);
                }
            }
        }
    }

    private void fillFromNic() {
        NricInfo nicInfo = new NricInfo(regCompleteRequest.getNIC());
        // Birth date and gender are taken only from a valid NIC. A gender other than "M" or "F"
        // leaves the default male selection from initFormState.
        if (nicInfo.isValid()) {
            dobMillis = nicInfo.getBirthTimeMillis();
            dobText.setText(nicInfo.getBirthDate());

            if (nicInfo.getGender().equals("M")) {
                maleRadio.setChecked(true);
            } else if (nicInfo.getGender().equals("F")) {
                femaleRadio.setChecked(true);
            }
        }
    }

    private void loadInitialData() {
        if (isDbaResubmit) {
            fetchCustomerProfile(new CustomerLoadCallback() {
                @Override
                public void onLoaded() {
                    // The callback reads the customer that fetchCustomerProfile has placed in the
                    // app settings.
                    Customer customer = app.getSettings().getCustomer();
                    lastNameInput.setText(customer.getLastName());
                    otherNamesInput.setText(customer.getGivenName());
                    preferredNameInput.setText(customer.getFirstName());
                    dobText.setText(customer.getDateOfBirth());

                    submitButton.setText(getString(R.string.next));

                    selectSpinnerItem(titleSpinner, customer.getTitle());

                    fillAddress(customer.getAddress());

                    // Any gender value other than "M" selects female.
                    if (customer.getGender().equals("M")) {
                        maleRadio.setChecked(true);
                    } else {
                        femaleRadio.setChecked(true);
                    }

                    // The stored district code is matched against each entry's code part, and the
                    // spinner is then selected by the matching display name.
                    for (String district : districts) {
                        String districtCode = district.split("--")[0];
                        String districtName = district.split("--")[1];
                        if (customer.getDistrict().equals(districtCode)) {
                            selectSpinnerItem(districtSpinner, districtName);
                        }
                    }
                    // Every input and clear icon is disabled, so in this mode the form is
                    // read-only and only submit stays active.
                    titleSpinner.setEnabled(false);
                    districtSpinner.setEnabled(false);
                    preferredNameInput.setEnabled(false);
                    clearPreferredNameIcon.setEnabled(false);
                    otherNamesInput.setEnabled(false);
                    clearOtherNamesIcon.setEnabled(false);
                    lastNameInput.setEnabled(false);
                    clearLastNameIcon.setEnabled(false);
                    addressLine1Input.setEnabled(false);
                    addressLine2Input.setEnabled(false);
                    dobText.setEnabled(false);
                    maleRadio.setEnabled(false);
                    femaleRadio.setEnabled(false);
                }
            });
        } else {
            if (fullName != null) {
                prefillNamesFromFullName();
            }
            if (regCompleteRequest.getNIC() != null) {
                fillFromNic();
            }
        }
    }

    // ==================== User Actions ====================

    public void clearText(View view) {
        // The clicked view's id picks the field to clear.
        int id = view.getId();
        if (id == R.id.remOtherNames) {
            otherNamesInput.setText(null);
            // Dropping and then regaining focus on the now-empty field re-runs its focus listener,
            // which restores the example hint.
            otherNamesInput.clearFocus();
            otherNamesInput.requestFocus();
            clearOtherNamesIcon.setVisibility(View.GONE);
        } else if (id == R.id.remLastName) {
            lastNameInput.setText(null);
            lastNameInput.clearFocus();
            lastNameInput.requestFocus();
            clearLastNameIcon.setVisibility(View.GONE);
        } else if (id == R.id.remPreferredName) {
            preferredNameInput.setText(null);
            preferredNameInput.clearFocus();
            preferredNameInput.requestFocus();
            clearPreferredNameIcon.setVisibility(View.GONE);
        }
    }

    private void saveProfile() {
        // Spinner positions index directly into districts and titles. validateInput has already
        // rejected the hint, whose district position would lie past the end of districts.
        String dist = districts.get(districtSpinner.getSelectedItemPosition()).split("--")[0];
        regCompleteRequest.setTitle(titles.get(titleSpinner.getSelectedItemPosition()));
        regCompleteRequest.setGivenName(NameFormatter.format(getEditTextValue(otherNamesInput)));
        regCompleteRequest.setPreferredName(NameFormatter.format(getEditTextValue(preferredNameInput)));
        regCompleteRequest.setLastName(NameFormatter.format(getEditTextValue(lastNameInput)));
        regCompleteRequest.setDateOfBirth(dobText.getText().toString());
        // The gender is "M" when the male radio is checked and "F" otherwise.
        regCompleteRequest.setGender(maleRadio.isChecked() ? "M" : "F");
        regCompleteRequest.setAddress(buildAddress());
        regCompleteRequest.setDistrict(dist);
        regCompleteRequest.setPreferredLanguage(app.getSettings().getPreferredLanguage());
        // A profile picture path of "N" is sent as an empty string.
        regCompleteRequest.setProfilePicPath(profilePicPath.equals("N") ? "" : profilePicPath);

        submitRegistration();
    }

    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        // The picker opens on the stored date of birth, or on today when none has been set.
        if (dobMillis > 0) {
            cal.setTimeInMillis(dobMillis);
        }
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        DatePickerDialog picker = new DatePickerDialog(this, getDatePickerTheme(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
                        String dob;
                        try {
                            // DatePicker months are 0-based, so one is added. Picking year 1990,
                            // month index 0, day 5 gives "1990-01-05", the format validateInput
                            // requires.
                            dob = String.format(selectedYear + "")
                                    + "-"
                                    + String.format(Locale.getDefault(), "%02d", selectedMonth + 1)
                                    + "-"
                                    + String.format(Locale.getDefault(), "%02d", selectedDayOfMonth);
                            dobText.setText(dob);
                            cal.set(Calendar.YEAR, selectedYear);
                            cal.set(Calendar.MONTH, selectedMonth);
                            cal.set(Calendar.DAY_OF_MONTH, selectedDayOfMonth);
                            // The captured Calendar is reused, so the next open of the picker
                            // starts from this date.
                            dobMillis = cal.getTimeInMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
        // Dates after today cannot be picked.
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        picker.show();
    }

    private void selectSpinnerItem(Spinner spinner, String itemText) {
        // Selects the first item whose trimmed text equals the trimmed itemText and leaves the
        // selection unchanged if none matches. itemText must not be null.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            String adapterItem = spinner.getAdapter().getItem(i).toString().trim();
            String compare = itemText.trim();
            if (adapterItem.equals(compare)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void fillAddress(String address) {
        String[] strArray;
        strArray = address.split(",");
        if (strArray.length == 1) {
            addressLine1Input.setText(strArray[0].trim());
        } else if (strArray.length >= 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < strArray.length; i++) {
                sb.append(", ").append(strArray[i]);
            }
            // This drops the leading ", " added before the first remaining part.
            String remainingAddress = sb.substring(2);
            sb = new StringBuilder(remainingAddress);
            addressLine1Input.setText(strArray[0].trim());
            addressLine2Input.setText(sb.toString().trim());
        }
    }

    private String buildAddress() {
        String address;
        address  = isEditTextEmpty(addressLine1Input) ? "" : getEditTextValue(addressLine1Input) + ", ";
        address += isEditTextEmpty(addressLine2Input) ? "" : getEditTextValue(addressLine2Input);
        address  = address.trim().endsWith(",") ? address.substring(0, address.lastIndexOf(",")) : address;
        // Double commas from user-typed trailing commas are collapsed, and so are runs of spaces.
        address  = address.replaceAll(",,", ",");
        address  = address.replaceAll(" +", " ");
        return address;
    }

    private boolean isPreferredNameInFullName() {
        // Split the other names and last name into words
        String fullName = getEditTextValue(otherNamesInput) + " " + getEditTextValue(lastNameInput);
        // The preferred name must equal one whole word of the other names plus the last name,
        // ignoring case. With "Alpha Beta" and "Gamma", "beta" passes but "Bet" fails. A preferred
        // name containing a space can never match a single word.
        String[] parts = fullName.split(" ");
        String preferredExtracted = getEditTextValue(preferredNameInput);

        for (String fName : parts) {
            if (fName.toLowerCase().equals(preferredExtracted.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private boolean validateInput() {
        // Checks run in a fixed order and stop at the first failure. Name fields show an inline
        // error and take focus; the other fields raise a dialog. The title and district hints are
        // detected by comparing the selected text with the hint string.
        if (titleSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_title_hint))) {
            showMessage(getString(R.string.error), getString(R.string.title_required), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (isEditTextEmpty(lastNameInput)) {
            lastNameInput.setError(getString(R.string.lname_required));
            lastNameInput.requestFocus();
            return false;
        }
        if (isEditTextEmpty(otherNamesInput)) {
            otherNamesInput.setError(getString(R.string.given_name_required));
            otherNamesInput.requestFocus();
            return false;
        }
        if (isEditTextEmpty(preferredNameInput)) {
            preferredNameInput.setError(getString(R.string.prefered_name_required));
            preferredNameInput.requestFocus();
            return false;
        }
        if (!isPreferredNameInFullName()) {
            preferredNameInput.setError(getString(R.string.error_prefered_name));
            preferredNameInput.requestFocus();
            return false;
        }
        // The date text must have the yyyy-MM-dd shape that showDatePicker produces; the text
        // itself is not checked for a real calendar date.
        if (dobText.getText() == null || !dobText.getText().toString().trim().matches("^\\d{4}-\\d{2}-\\d{2}$")) {
            showMessage(getString(R.string.error), getString(R.string.dob_required), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (maleRadio.isChecked() || femaleRadio.isChecked()) {
        } else {
            showMessage(getString(R.string.error), getString(R.string.insu_error_select_gender), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (isEditTextEmpty(addressLine1Input)) {
            showMessage(getString(R.string.error), getString(R.string.address_required), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (districtSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_district))) {
            showMessage(getString(R.string.error), getString(R.string.district_required), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    @Override
    public boolean actionBarClick(View view) {
        // Only the left action-bar icon acts, as back; the method reports every click as handled.
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    // ==================== Utilities ====================

    private void addClearIconWatcher(EditText editText) {
        // Fields are matched to their clear icons by reference. A field other than the three name
        // inputs has no icon and is left alone. An icon shows only while its field's trimmed text
        // is non-empty.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Map each text field to its clear icon
                ImageView clearIcon = null;
                if (editText == otherNamesInput) {
                    clearIcon = clearOtherNamesIcon;
                } else if (editText == lastNameInput) {
                    clearIcon = clearLastNameIcon;
                } else if (editText == preferredNameInput) {
                    clearIcon = clearPreferredNameIcon;
                }

                if (clearIcon != null) {
                    if (editText.getText() != null
                            && !editText.getText().toString().trim().isEmpty()) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
