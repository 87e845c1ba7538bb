/*
 * Shows an eKYC step that collects nationality and identity document numbers for an inherited
 * registration request. onCreate binds views, reads saved values, installs listeners and then
 * pre-fills the form by document type. Listeners must exist before pre-filling, because
 * pre-filling checks radio buttons and the listeners update the nationality field and the NIC
 * field's visibility. The Next button validates the form, writes nationality and numbers back into
 * the request, and then either submits the registration or opens the next screen. The full name
 * from the incoming intent is passed on to that screen.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.alert.MessageType;
import app.format.NricInfo;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import navigation.ActivityRouter;

public class ActIdDetails extends ActEkycCommon {

    private TextView nextButton, docTypeText;
    private RadioGroup nationalityGroup;
    private RadioButton sriLankanButton, foreignerButton;
    private LinearLayout docNoLayout, nicLayout;
    private EditText docNoEditText, nicNoEditText;

    /**
     * These fields are working copies of the request's values. nationality holds the code "LKA" or
     * "FPP" picked by the radio buttons until Next saves it back.
     */
    private String fullName, passport, ekycDocType, nic, nationality;

    private void loadSavedData() {
        fullName = getIntent().getStringExtra("fullName");
        passport = regCompleteRequest.getPassport();
        // A null type is stored as empty because a switch on a null String throws
        // NullPointerException, and both applyDocType and the Next handler switch on this value.
        ekycDocType = regCompleteRequest.getEkycDocType() == null ? "" : regCompleteRequest.getEkycDocType();
        nic = regCompleteRequest.getNIC();
        nationality = regCompleteRequest.getNationality();
    }

    private void bindViews(){
        nationalityGroup = findViewById(R.id.rgNationality);
        sriLankanButton = findViewById(R.id.rbSriLankan);
        foreignerButton = findViewById(R.id.rbForeigner);
        docTypeText = findViewById(R.id.tvDocType);
        docNoLayout = findViewById(R.id.lytDocNo);
        docNoEditText = findViewById(R.id.etDocNo);
        nicLayout = findViewById(R.id.lytNIC);
        nicNoEditText = findViewById(R.id.etNICNo);
        nextButton = findViewById(R.id.btnNext);

        enableSuggestions(docNoEditText);
        enableSuggestions(nicNoEditText);
    }

    private void applyDocType() {
        // Fills the form from the saved request for the chosen document type. Any other value,
        // including an unexpected code or no type (empty), changes nothing.
        switch (ekycDocType) {
            // A national ID can only belong to a Sri Lankan, so nationality is fixed and locked.
            // If the button was unchecked, checking it also fires the listener, which shows the
            // NIC field. The separate document number field is hidden because the NIC number fills
            // that role.
            case "NIC":
                nationality = "LKA";
                sriLankanButton.setChecked(true);
                setGroupEnabled(nationalityGroup, false);

                docTypeText.setText(getString(R.string.national_id));
                docNoLayout.setVisibility(View.GONE);

                if(isValidNationalId(nic)){
                    // Whitespace is removed before display, so a saved value of "12 34" is shown
                    // as "1234".
                    nicNoEditText.setText(nic.replaceAll("\\s",""));
                }
                break;
            case "PP":
                // With a saved nationality the group is locked to it. Any value other than "LKA"
                // (case ignored) counts as foreigner. With none saved, Sri Lankan is preselected
                // but the group stays enabled, so the user can still switch.
                if(nationality!=null) {
                    if (nationality.equalsIgnoreCase("LKA")) {
                        sriLankanButton.setChecked(true);
                        nicLayout.setVisibility(View.VISIBLE);
                        if(isValidNationalId(nic)){
                            nicNoEditText.setText(nic.replaceAll("\\s",""));
                        }
                    } else {
                        foreignerButton.setChecked(true);
                        nicLayout.setVisibility(View.GONE);
                    }
                    setGroupEnabled(nationalityGroup, false);
                }else{
                    nationality = "LKA";
                    sriLankanButton.setChecked(true);
                    nicLayout.setVisibility(View.VISIBLE);
                }

                docTypeText.setText(getString(R.string.pp));
                docNoLayout.setVisibility(View.VISIBLE);
                if(passport!=null)
                    docNoEditText.setText(passport.replaceAll("\\s",""));
                break;
            // A driving licence number is kept in the request's passport slot, so the document
            // number field is filled from it.
            case "DL":
                nationality = "LKA";
                sriLankanButton.setChecked(true);
                setGroupEnabled(nationalityGroup, false);

                docNoLayout.setVisibility(View.VISIBLE);
                docTypeText.setText(getString(R.string.dl));
                if(passport!=null)
                    docNoEditText.setText(passport.replaceAll("\\s",""));
                if(isValidNationalId(nic))
                    nicNoEditText.setText(nic.replaceAll("\\s",""));
                break;
        }
    }

    private void setListeners() {
        sriLankanButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked state is acted on. The group's unchecking of the other
                // button also calls that button's listener, with false, and that call is ignored.
                if (isChecked) {
                    nationality = "LKA";
                    nicLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        foreignerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Foreigners give no NIC, so that field is hidden. Hiding it also removes it
                    // from validation and makes Next store an empty NIC.
                    nationality = "FPP";
                    nicLayout.setVisibility(View.GONE);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInputs()){

                    regCompleteRequest.setNationality(nationality);

                    // For an empty or unknown type, neither NIC nor passport is written, while
                    // nationality still is.
                    switch (ekycDocType){
                        case "DL":
                            regCompleteRequest.setNIC(getEditTextValue(nicNoEditText));
                            regCompleteRequest.setPassport(getEditTextValue(docNoEditText));
                            break;
                        case "NIC":
                            // The NIC number also serves as the document number
                            regCompleteRequest.setNIC(getEditTextValue(nicNoEditText));
                            regCompleteRequest.setPassport(getEditTextValue(nicNoEditText));
                            break;
                        case "PP":
                            // The NIC field's visibility reflects the nationality choice. A
                            // foreigner's NIC is overwritten with an empty string so no earlier
                            // value stays in the request.
                            if(nicLayout.getVisibility() == View.VISIBLE)
                                regCompleteRequest.setNIC(getEditTextValue(nicNoEditText));
                            else
                                regCompleteRequest.setNIC("");
                            regCompleteRequest.setPassport(getEditTextValue(docNoEditText));
                    }

                    if(isDynamicFlow){
                        // On the last step the registration is submitted. Otherwise the index
                        // advances and the key at that position in the map's key set picks the
                        // next activity. For example, with three entries and index 0, the second
                        // key is used; with index 2, the request is submitted.
                        if(dynamicFlowIndex == dynamicFlowMap.size()-1){
                            submitRegistration();
                        }else {
                            dynamicFlowIndex++;
                            Class<?> clazz = ActivityRouter.getActivityClass((Integer)dynamicFlowMap.keySet().toArray()[dynamicFlowIndex]);
                            Intent intent = new Intent(ActIdDetails.this, clazz);
                            intent.putExtra("fullName", fullName);
                            startActivity(intent);
                        }
                    }else {
                        // Outside the dynamic flow the index still advances, but the next screen
                        // is always the profile details screen.
                        dynamicFlowIndex++;
                        Intent intent = new Intent(ActIdDetails.this, ActUserProfileDetails.class);
                        intent.putExtra("fullName", fullName);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Each child button is disabled rather than the group itself, so the user cannot change the
     * choice while code can still call setChecked.
     */
    private void setGroupEnabled(RadioGroup rg, boolean isEnabled){
        for(int i=0; i< rg.getChildCount(); i++){
            View view = rg.getChildAt(i);
            view.setEnabled(isEnabled);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows an error or focuses the
     * offending field and returns false. Hidden fields are skipped.
     */
    private boolean validateInputs() {
        if(!sriLankanButton.isChecked() && !foreignerButton.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.select_nationality), MessageType.ERROR, getString(R.string.close));
            return false;
        }

        if(docNoLayout.getVisibility() == View.VISIBLE && isEditTextEmpty(docNoEditText)){
            // If the document number field is visible for a type other than DL or PP, it still
            // fails and gets focus, but no error text is set.
            if(ekycDocType.equals("DL"))
                docNoEditText.setError(getString(R.string.dl_required));
            else if(ekycDocType.equals("PP"))
                docNoEditText.setError(getString(R.string.pp_required));
            docNoEditText.requestFocus();
            return false;
        }

        if(nicLayout.getVisibility() == View.VISIBLE) {
            if(isEditTextEmpty(nicNoEditText)) {
                nicNoEditText.setError(getString(R.string.nic_required));
                nicNoEditText.requestFocus();
                return false;
            }else{
                // Empty input was rejected just above, so only non-empty text reaches the NIC
                // format check.
                NricInfo nricInfo = new NricInfo(getEditTextValue(nicNoEditText));
                if(!nricInfo.isValid()){
                    nicNoEditText.setError(getString(R.string.error_invalid_nic));
                    nicNoEditText.requestFocus();
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_id_details);

        View mainLayout = findViewById(R.id.act_id_details);
        setupUI(mainLayout);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.identification_document));
            // The toolbar's back arrow behaves the same as the system back action.
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View argument) {
                    onBackPressed();
                    return null;
                }
            });
        }

        activity = ActIdDetails.this;
        resetIfFirstActivity(ActIdDetails.class);
        bindViews();
        loadSavedData();
        // Listeners go in before applyDocType so that its programmatic setChecked calls also
        // update nationality and the NIC field's visibility.
        setListeners();
        applyDocType();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Next button's background is set from a drawable looked up by name each time the
        // screen resumes.
        nextButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

}
