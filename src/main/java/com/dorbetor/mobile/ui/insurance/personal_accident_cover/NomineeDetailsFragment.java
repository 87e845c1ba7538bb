/*
 * Collects the nominee's name, relationship and optional NIC, copies them onto the product shared
 * through ActInsuranceNew and moves on to step 5. The form is filled from the product when a name
 * is already set and is emptied on reset. The product, not the views, carries state across steps.
 */
package com.dorbetor.mobile.ui.insurance.personal_accident_cover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorbetor.mobile.R;

import app.format.NricInfo;
import app.ui.alert.MessageType;
import text.NameFormatter;

/**
 * Fourth step of the cover flow: the nominee's name, relationship to the insured and NIC number,
 * written to activity.product only when Next passes validation.
 */
public class NomineeDetailsFragment extends Fragment {

    /**
     * Taken from getActivity in onCreateView; the cast means this fragment works only inside
     * ActInsuranceNew.
     */
    private ActInsuranceNew activity;

    private EditText nameInput;
    private EditText relationshipInput;
    private EditText nicInput;
    private TextView resetButton;
    private TextView nextButton;

    private void bindViews(View root) {
        nameInput = root.findViewById(R.id.etNomineeName);
        relationshipInput = root.findViewById(R.id.etNomineeRelationship);
        nicInput = root.findViewById(R.id.etNomineeNic);
        resetButton = root.findViewById(R.id.btnReset);
        nextButton = root.findViewById(R.id.btnNext);
    }

    private void populateForm() {
        nameInput.setText(activity.product.getNomineeName());
        relationshipInput.setText(activity.product.getNomineeRelationship());
        nicInput.setText(activity.product.getNomineeIdenNo());
    }

    /**
     * Nulling the product's name too means populateForm is skipped next time, so a reset stays in
     * effect after going back and forth.
     */
    private void clearForm() {
        nameInput.setText(null);
        relationshipInput.setText(null);
        nicInput.setText(null);
        activity.product.setNomineeName(null);
        activity.product.setNomineeRelationship(null);
        activity.product.setNomineeIdenNo(null);
    }

    /**
     * The name is stored through NameFormatter, so the saved value, and what populateForm later
     * shows, can differ from what was typed; relationship and NIC are stored as entered.
     */
    private void saveForm() {
        activity.product.setNomineeName(NameFormatter.format(activity.getEditTextValue(nameInput)));
        activity.product.setNomineeRelationship(activity.getEditTextValue(relationshipInput));
        activity.product.setNomineeIdenNo(activity.getEditTextValue(nicInput));
    }

    /**
     * Each failure shows its own message and stops: name is checked before relationship, and
     * relationship before NIC.
     */
    private boolean validateForm() {
        if (activity.isEditTextEmpty(nameInput)) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_input_nominee_name),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (activity.isEditTextEmpty(relationshipInput)) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_input_nominee_relationship),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        // The NIC is optional; when given it must be a valid one.
        if (!activity.isEditTextEmpty(nicInput) && !new NricInfo(activity.getEditTextValue(nicInput)).isValid()) {
            activity.showMessage(getString(R.string.error), getString(R.string.error_invalid_nic),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_insu_step4_nominee_details, container, false);

        activity = (ActInsuranceNew) getActivity();
        activity.setupUI(root);
        activity.setToolbarTitle(getString(R.string.nominee_details));
        bindViews(root);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearForm();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product is written only when every check passes, so a failed Next leaves
                // earlier saved values in place.
                if (validateForm()) {
                    saveForm();
                    // Moves the activity to step 5; nothing is sent to the server from this step.
                    activity.showStep(5);
                }
            }
        });

        // In this fragment the name is set by saveForm and nulled by clearForm, so a non-null name
        // here marks an earlier successful Next.
        if (activity.product.getNomineeName() != null) {
            populateForm();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawable is looked up by name on each resume, so the button takes whatever
        // getResourceId resolves at that moment.
        nextButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
    }
}
