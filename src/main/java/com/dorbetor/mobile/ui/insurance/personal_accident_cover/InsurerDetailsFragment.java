/*
 * Collects the insured person's name, date of birth, gender, occupation and cover start date for
 * step 2 of the new-insurance flow and stores them in the hosting ActInsuranceNew's product.
 * onCreateView builds the occupation list from three-part "--"-separated string-array entries and
 * prefills tomorrow as the commencement date. It then fills fields from the product in edit mode
 * or from the customer's name, and finally from the identity number when it is a CNIC. Date
 * pickers keep their last picked dates in the activity's sessionStartTime and lastActivityTime
 * fields so they reopen on them. The occupation code is written to the product when the spinner
 * changes, the other fields by saveForm after validateForm passes on Next, which then sets
 * isEditMode and shows step 3.
 */
package com.dorbetor.mobile.ui.insurance.personal_accident_cover;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.personal_accident_cover.NewInsuranceProduct;
import com.dorbetor.mobile.models.insurance.personal_accident_cover.SpinnerDataOccupation;

import adapter.DropdownAdapter;
import app.format.DateUtils;
import app.format.NricInfo;
import app.ui.alert.MessageType;
import text.NameFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class InsurerDetailsFragment extends Fragment {

    /**
     * Cast from getActivity() in onCreateView; besides the product it carries the shared picker
     * timestamps, the saved occupation position and the edit-mode flag.
     */
    private ActInsuranceNew activity;

    // ui controls
    private ImageView dobIcon;
    private ImageView commenceIcon;

    private RadioButton maleButton;
    private RadioButton femaleButton;
    private EditText fullNameInput;
    private TextView dobView;
    private Spinner occupationSpinner;
    /**
     * Built in setupOccupationSpinner in the same order as the spinner's entries, without the hint
     * appended at the end; occupationCode searches it by description.
     */
    private ArrayList<SpinnerDataOccupation> occupations;
    private TextView commenceView;
    private TextView resetButton;
    private TextView nextButton;

    // values
    private final String dateFormat = "yyyy-MM-dd";

    private void bindViews(View root) {
        dobIcon = root.findViewById(R.id.calInsurerDoB);
        commenceIcon = root.findViewById(R.id.calCommenceDate);
        maleButton = root.findViewById(R.id.rbMale);
        femaleButton = root.findViewById(R.id.rbFemale);
        fullNameInput = root.findViewById(R.id.etInsurerFullName);
        dobView = root.findViewById(R.id.etInsurerDoB);
        commenceView = root.findViewById(R.id.etCommenceDate);
        occupationSpinner = root.findViewById(R.id.spnOccupation);
        resetButton = root.findViewById(R.id.btnReset);
        nextButton = root.findViewById(R.id.btnNext);
    }

    private void bindClickListeners() {
        // Text field and icon open the same picker; the second argument chooses which stored
        // timestamp seeds it and which date range applies.
        dobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dobView, "dob");
            }
        });

        dobIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dobView, "dob");
            }
        });

        commenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(commenceView, "commence");
            }
        });

        commenceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(commenceView, "commence");
            }
        });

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
                    // isEditMode makes a later onCreateView of this fragment refill the fields
                    // from the product instead of from the customer name.
                    activity.isEditMode = true;
                    activity.showStep(3);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showDatePicker(TextView where, String date_type) {

        // Starts at the current time; a stored timestamp, when set, replaces it so the picker
        // reopens on the date last picked. sessionStartTime is tested against 0 and
        // lastActivityTime against greater than 0, and clearForm resets both to 0.
        final Calendar calendar = Calendar.getInstance();

        if (date_type.equals("dob")) {
            if (activity.sessionStartTime != 0) {
                calendar.setTimeInMillis(activity.sessionStartTime);
            }
        } else if (date_type.equals("commence")) {
            if (activity.lastActivityTime > 0) {
                calendar.setTimeInMillis(activity.lastActivityTime);
            }
        }

        int day, month, year;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, activity.getDatePickerTheme(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                // DatePicker months are zero-based, so one is added for display and subtracted
                // again when writing back to the Calendar.
                pickedMonth = pickedMonth + 1;

                try {

                    String month, day;

                    // Month and day are zero-padded to two digits: a pick of year 2001, month
                    // index 2, day 5 gives "2001-03-05", matching dateFormat.
                    month = pickedMonth > 9 ? String.valueOf(pickedMonth) : "0" + pickedMonth;
                    day = pickedDay < 10 ? "0" + pickedDay : pickedDay + "";

                    String date = pickedYear + "-" + month + "-" + day;

                    where.setText(date);

                    // Only the date parts change, so the time of day held in calendar, either now
                    // or the earlier stored value, carries into the saved millis.
                    calendar.set(Calendar.YEAR, pickedYear);
                    calendar.set(Calendar.MONTH, pickedMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, pickedDay);

                    // Writing back to the activity field is what lets the next showDatePicker call
                    // for the same field open on this date.
                    if (date_type.equals("dob")) {
                        activity.sessionStartTime = calendar.getTimeInMillis();
                    } else if (date_type.equals("commence")) {
                        activity.lastActivityTime = calendar.getTimeInMillis();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);

        if (date_type.equals("dob")) {
            // Birth dates are bounded on both sides relative to the time the dialog opens, so only
            // ages inside that window can be picked here.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 567993600000L); //18 Years
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1893369600000L); //60 Years
        } else if (date_type.equals("commence")) {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() + 86400000L); // Tomorrow
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1577923200000L); //50 Years
        }

        datePickerDialog.show();
    }

    private boolean validateForm() {

        // Checks run in a fixed order and stop at the first failure, so only one error message is
        // shown per press.
        if (fullNameInput.getText() == null || fullNameInput.getText().toString().trim().isEmpty()) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_input_full_name), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if (dobView.getText() == null || dobView.getText().toString().trim().isEmpty()) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_set_dob), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        // The day count from DateUtils.daysBetween on the DOB text must lie between 6574 and 21914
        // inclusive: below shows the above-18 error, above shows the below-60 error. This repeats
        // the picker's range because the DOB may also come from populateForm or fillFromIdentity.
        if (DateUtils.daysBetween(activity.getTextViewValue(dobView), dateFormat, false) < 6574L) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_age_above_18), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if (DateUtils.daysBetween(activity.getTextViewValue(dobView), dateFormat, false) > 21914L) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_age_below_60), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if (!maleButton.isChecked() && !femaleButton.isChecked()) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_select_gender), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        // Fails while the spinner shows the hint, or when the selected description matched no
        // occupation and left the product occupation null.
        if (occupationSpinner.getSelectedItem().equals(getString(R.string.spn_hint_select_occupation)) || activity.product.getOccupation() == null) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_select_occupation), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if (commenceView.getText() == null || commenceView.getText().toString().trim().isEmpty()) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_set_insu_commence_date), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        return true;
    }

    private void setupOccupationSpinner() {
        ArrayList<String> _occupations = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.insu_occupations)));

        occupations = new ArrayList<>();

        //Split each occupation entry into its fields and keep the description for display
        for (int i = 0; i < _occupations.size(); i++) {
            // Each entry splits into three parts, e.g. "7--A--Clerk" gives
            // SpinnerDataOccupation(7, "A", "Clerk") and the display list keeps "Clerk". A
            // non-integer first part throws NumberFormatException, and fewer than three parts
            // throws an index error.
            String[] temp = _occupations.get(i).split("--");
            occupations.add(new SpinnerDataOccupation(Integer.parseInt(temp[0]), temp[1], temp[2]));
            _occupations.set(i, temp[2]);
        }

        // The hint goes after all real entries so their spinner positions equal their indexes in
        // occupations; the spinner then starts at position getCount(), the same one clearForm
        // returns to.
        _occupations.add(getString(R.string.spn_hint_select_occupation));
        DropdownAdapter occupationAdapter = new DropdownAdapter(activity, R.layout.custom_dropdown_item, _occupations);
        occupationSpinner.setAdapter(occupationAdapter);
        occupationSpinner.setSelection(occupationAdapter.getCount());

        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Selecting the hint clears the product occupation and stores position 0; any
                // other entry stores its code and position so populateForm can restore the
                // selection in edit mode.
                if (occupationSpinner.getSelectedItem().equals(getString(R.string.spn_hint_select_occupation))) {
                    activity.product.setOccupation(null);
                    activity.position = 0;
                } else {
                    activity.product.setOccupation(occupationCode(occupationSpinner.getSelectedItem().toString()));
                    activity.position = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // do nothing
            }
        });
    }

    private void populateForm() {
        fullNameInput.setText(activity.product.getFullName());
        dobView.setText(activity.product.getDob());

        // Any gender value other than "M" checks the female button.
        if (activity.product.getGender().equals("M")) {
            maleButton.setChecked(true);
        } else {
            femaleButton.setChecked(true);
        }

        // Restores the position last recorded by the occupation listener.
        occupationSpinner.setSelection(activity.position);
        commenceView.setText(activity.product.getCommencement());
    }

    private void clearForm() {
        fullNameInput.setText(null);
        dobView.setText(null);
        // Resetting the timestamps to 0 makes both pickers open on the current date again, since
        // showDatePicker uses them only when set.
        activity.sessionStartTime = 0;
        maleButton.setChecked(false);
        femaleButton.setChecked(false);
        // Selects the hint at getCount(), as setupOccupationSpinner does, so the spinner matches
        // the product occupation set to null below.
        occupationSpinner.setSelection(occupationSpinner.getAdapter().getCount());
        activity.position = 0;
        commenceView.setText(null);
        activity.lastActivityTime = 0;

        // clear selected insurance data
        activity.product.setFullName(null);
        activity.product.setDob(null);
        activity.product.setGender(null);
        activity.product.setOccupation(null);
        activity.product.setCommencement(null);
    }

    private void fillFromIdentity() {
        // Reads gender and birth date from the identity number stored on the product; a gender
        // other than "F" or "M" leaves both buttons unchanged, and sessionStartTime gets the birth
        // time so the DOB picker opens on that date.
        NricInfo nricInfo = new NricInfo(activity.product.getIdenNo());

        if (nricInfo.getGender().equals("F")) {
            femaleButton.setChecked(true);
        } else if (nricInfo.getGender().equals("M")) {
            maleButton.setChecked(true);
        }

        dobView.setText(nricInfo.getBirthDate());
        activity.sessionStartTime = nricInfo.getBirthTimeMillis();
    }

    private void saveForm() {
        // Occupation is not saved here because the spinner listener already wrote it. Gender is
        // saved only for a checked button, which validateForm requires before this runs.
        activity.product.setFullName(NameFormatter.format(fullNameInput.getText().toString().trim()));
        activity.product.setDob(dobView.getText().toString().trim());

        if (maleButton.isChecked()) {
            activity.product.setGender("M");
        } else if (femaleButton.isChecked()) {
            activity.product.setGender("F");
        }

        activity.product.setCommencement(commenceView.getText().toString().trim());
    }

    /**
     * The first case-insensitive description match wins and its code is returned as a string; null
     * on no match, which validateForm rejects through the null product occupation.
     */
    private String occupationCode(String value) {
        for (SpinnerDataOccupation occupation : occupations) {
            if (occupation.getDescription().equalsIgnoreCase(value)) {
                return String.valueOf(occupation.getMobAppCode());
            }
        }
        return null;
    }

    private void setDefaultCommenceDate() {
        // Tomorrow's date is formatted into the field, then lastActivityTime is parsed back from
        // the displayed text with the same pattern, so the stored value comes from the shown date.
        commenceView.setText(DateUtils.formatMillis(System.currentTimeMillis() + 86400000L, dateFormat));
        activity.lastActivityTime = DateUtils.parseToMillis(activity.getTextViewValue(commenceView), dateFormat);
    }

    @Override
    public void onResume() {
        // Reapplied each time the fragment resumes, as in the address step.
        super.onResume();
        // initialize views with styles using runtime attributes
        nextButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate views
        View root = inflater.inflate(R.layout.frag_insu_step2_insurer_details, container, false);

        // initialize controls
        activity = (ActInsuranceNew) getActivity();
        activity.setupUI(root.findViewById(R.id.uiInsuranceNewStp2));
        activity.setToolbarTitle(getString(R.string.insurer_details));
        bindViews(root);
        bindClickListeners();

        // prepare screen
        setupOccupationSpinner();
        // Order matters: the default commencement date is set first so populateForm can overwrite
        // it in edit mode, and fillFromIdentity runs last, so gender and DOB from the identity
        // number replace both restored and blank values.
        setDefaultCommenceDate();
        if (activity.isEditMode) populateForm();
        else if (activity.coverIsForMe) fullNameInput.setText(String.format("%s %s", activity.customer.getFirstName(), activity.customer.getLastName()));
        if (activity.product.getIdenCode().equals("CNIC") && activity.product.getIdenNo() != null) fillFromIdentity();

        return root;
    }
}
