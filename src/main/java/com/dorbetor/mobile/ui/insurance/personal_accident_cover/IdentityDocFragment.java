/*
 * Forms the first wizard step, which collects the identity document type (NIC or passport), its
 * number and a photo of it. Everything is written into the host ActInsuranceNew: product.idenCode
 * and idenNo, host.customer, and the flags hasNicImage, hasCapturedPhoto and detailsSubmitted. The
 * fragment also hands its image views to the host so that camera results land there. On first
 * entry with coverIsForMe set, it looks up the customer record on the server to prefill the ID
 * number and a stored NIC image. After an earlier submit, it restores the saved product values
 * instead. Next validates, saves, marks the step submitted and moves to step 2.
 */
package com.dorbetor.mobile.ui.insurance.personal_accident_cover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.alert.MessageType;
import app.format.NricInfo;
import app.network.ResponseListener;
import api.ResponseCode;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.ekyc.ActEkycInfo;

import account.AccountHelper;

import java.io.IOException;

public class IdentityDocFragment extends Fragment {

    /**
     * Cast from getActivity in onCreateView, so this fragment works only inside ActInsuranceNew.
     */
    private ActInsuranceNew host;
    private ImageView retakeButton, photoImageView, infoImageView;
    private RadioButton nicRadio, passportRadio;
    private EditText idNumberInput;
    private TextView resetButton, btnNext;
    /**
     * Holds the full record parsed from the lookup reply. Only first name, last name, NIC and
     * passport are copied into host.customer.
     */
    private Customer customer;

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false. The
     * order is: some image present, an ID type chosen, a non-blank number, then NIC format through
     * NricInfo. The format check applies only when NIC is selected, so a passport number just has
     * to be non-blank.
     */
    private boolean validateInputs() {
        if (!host.hasNicImage && !host.hasCapturedPhoto) {
            host.showMessage(getString(R.string.error),
                    getString(R.string.capture_nic_or_pp),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (!nicRadio.isChecked() && !passportRadio.isChecked()) {
            host.showMessage(getString(R.string.error),
                    getString(R.string.insu_error_select_id_type),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (idNumberInput.getText() == null ||
                idNumberInput.getText().toString().trim().isEmpty()) {
            host.showMessage(getString(R.string.error),
                    getString(R.string.insu_error_input_id_no),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        } else {
            if (nicRadio.isChecked() &&
                    !new NricInfo(host.getEditTextValue(idNumberInput)).isValid()) {
                host.showMessage(getString(R.string.error),
                        getString(R.string.error_invalid_nic),
                        MessageType.ERROR, getString(R.string.close));
                return false;
            }
        }
        return true;
    }

    /**
     * HTTP 200 is only the transport status; the real outcome is the response code inside the
     * body. Callbacks touch views and getString, so a reply that arrives after the fragment is
     * detached is dropped.
     */
    private void lookupCustomer(String idNumber) {
        // The argument is appended straight to the lookup URL. Both callers pass the customer id
        // from settings.
        final String url = host.app.getSettings().getCustomerLookupUrl() + idNumber;
        String settings_value = AccountHelper.getSettingValue(host);

        host.showProgress(true);
        host.app.getApiClient(host).get(null, url, settings_value, new ResponseListener() {
            @Override
            public void onResponse(String result, int responseCode) {
                // The progress indicator is hidden before the isAdded check, so it does not stay
                // up when a reply arrives after detach.
                host.showProgress(false);
                if (!isAdded()) {
                    return;
                }
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    // The server will send a 200 as response with actual response code being in the body
                    IpayResponseObject responseObject = gson.fromJson(result, IpayResponseObject.class);
                    if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                        customer = gson.fromJson(responseObject.getResponseObject().toString(), Customer.class);
                        // Only a non-blank stored image path switches the ID image to the stored
                        // NIC and records it in product.idenImagePath.
                        if (customer.getNicImagePath() != null && customer.getNicImagePath().trim().length() > 0) {
                            host.hasNicImage = true;
                            host.hasCapturedPhoto = false;
                            Glide.with(host)
                                    .load(customer.getNicImagePath())
                                    .into(photoImageView);
                            host.product.setIdenImagePath(customer.getNicImagePath());

                            retakeButton.setVisibility(View.VISIBLE);
                            photoImageView.setClickable(false);
                        }

                        //prefill inputs if not editing
                        if (!host.detailsSubmitted) {
                            host.customer.setFirstName(customer.getFirstName());
                            host.customer.setLastName(customer.getLastName());
                            host.customer.setNic(customer.getNic());
                            host.customer.setPassport(customer.getPassport());

                            //show newly filled inputs
                            //check if there is nic, prefer it else check for passport
                            if (host.customer.getNic() != null && !host.customer.getNic().trim().isEmpty()) {
                                nicRadio.setChecked(true);
                                idNumberInput.setText(host.customer.getNic());
                                idNumberInput.setSelection(idNumberInput.getText().length());
                            } else if (host.customer.getPassport() != null && !host.customer.getPassport().trim().isEmpty()) {
                                passportRadio.setChecked(true);
                                idNumberInput.setText(host.customer.getPassport());
                                idNumberInput.setSelection(idNumberInput.getText().length());
                            }
                        }
                    } else {
                        // unsuccessful response code in the body
                        IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                        // The error code "504" in the body shows the connection dialog with code
                        // 1012. Any other error shows the server's own message, or a generic
                        // server error when that message is null.
                        if ("504".equalsIgnoreCase(error.getErrorCode()))
                            host.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection),
                                    MessageType.CONNECTION,
                                    1012, getString(R.string.close));
                        else if (error.getErrorMessage() != null)
                            host.showMessage(getString(R.string.error),
                                    error.getErrorMessage(),
                                    MessageType.ERROR, getString(R.string.close));
                        else
                            host.showMessage(getString(R.string.error),
                                    getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                    }
                } else
                    host.showMessage(getString(R.string.error),
                            getString(R.string.error_server),
                            MessageType.ERROR, getString(R.string.close));
            }
        });

    }

    private void bindViews(View view) {
        retakeButton = view.findViewById(R.id.iv_insu_nic_retake);
        photoImageView = view.findViewById(R.id.iv_insu_nic_photo);
        infoImageView = view.findViewById(R.id.iv_insu_nic_info);
        // Registering these views on the host lets ActInsuranceNew.onActivityResult show a new
        // capture in this fragment.
        host.photoImageView = photoImageView;
        host.retakeButton = retakeButton;
        nicRadio = view.findViewById(R.id.rbNIC);
        passportRadio = view.findViewById(R.id.rbPassport);
        idNumberInput = view.findViewById(R.id.etIdDocNum);
        resetButton = view.findViewById(R.id.btnReset);
        btnNext = view.findViewById(R.id.btnNext);
    }

    /**
     * A captured photo is reloaded from photoUri. Otherwise, a stored NIC image for the user's own
     * cover is fetched again through the lookup, which leaves inputs alone because
     * detailsSubmitted is already true.
     */
    private void restoreSelection() {
        if (host.hasCapturedPhoto) {
            //load captured image
            Glide.with(host)
                    .load(host.photoUri)
                    .into(photoImageView);

            retakeButton.setVisibility(View.VISIBLE);
            photoImageView.setClickable(false);

        } else {
            if (host.coverIsForMe && host.hasNicImage) {
                //load nic image from records
                lookupCustomer(String.valueOf(host.app.getSettings().getCustomerId()));
            }
        }

        //id doc type selection
        if (host.product.getIdenCode().equals("CNIC")) {
            nicRadio.setChecked(true);
        } else {
            passportRadio.setChecked(true);
        }
        //id no
        idNumberInput.setText(host.product.getIdenNo());
    }

    /**
     * Clears only the ID type and number, not the photo or the image flags. Unchecking does not
     * autofill, because the listeners act only when a radio becomes checked.
     */
    private void clearInputs() {
        nicRadio.setChecked(false);
        passportRadio.setChecked(false);
        idNumberInput.setText(null);
        host.product.setIdenCode(null);
        host.product.setIdenNo(null);
    }

    private void saveInputs() {
        // Stores "CNIC" or "PP". validateInputs has already required one radio to be checked, and
        // the number is trimmed, so " N123 " is saved as "N123".
        if (nicRadio.isChecked()) {
            host.product.setIdenCode("CNIC");
        } else if (passportRadio.isChecked()) {
            host.product.setIdenCode("PP");
        }
        host.product.setIdenNo(idNumberInput.getText().toString().trim());
    }

    private void bindListeners() {
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera starts only once the host has recorded the permissions as granted.
                // Otherwise the info dialog with code 1049 appears, and its result makes the host
                // check again.
                if (host.cameraPermissionGranted) {
                    try {
                        host.launchCameraCapture();
                    } catch (IOException e) {
                        // If creating the temp file fails, a generic server error is shown and the
                        // camera is not started.
                        e.printStackTrace();
                        host.showMessage(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    host.showInfoDialog(getString(R.string.error),
                            getString(R.string.permision_required_camera_storage),
                            MessageType.ERROR, 1049,
                            getString(R.string.close));
                }
            }
        });

        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (host.cameraPermissionGranted) {
                    try {
                        host.launchCameraCapture();
                    } catch (IOException e) {
                        e.printStackTrace();
                        host.showMessage(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    host.showInfoDialog(getString(R.string.error),
                            getString(R.string.permision_required_camera_storage),
                            MessageType.ERROR, 1049,
                            getString(R.string.close));
                }
            }
        });

        infoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help screen with contentType "nic_front".
                Intent i = new Intent(getActivity(), ActEkycInfo.class);
                i.putExtra("contentType", "nic_front");
                startActivity(i);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearInputs();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validate inputs
                if (validateInputs()) {
                    //save inputs
                    saveInputs();
                    //show next step
                    host.detailsSubmitted = true;
                    host.showStep(2);
                }
            }
        });

        nicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (nicRadio.isChecked()) {
                    //check if is covering me
                    if (host.coverIsForMe) {
                        // Autofill applies only to the user's own cover, and only if step 1 was
                        // never submitted or the saved number matches the customer's NIC ignoring
                        // case. For example, a saved "n123" against NIC "N123" fills "N123". A
                        // different saved number clears the field instead.
                        if (!host.detailsSubmitted ||
                                (host.detailsSubmitted && host.product.getIdenNo() != null
                                        && host.product.getIdenNo()
                                        .equalsIgnoreCase(host.customer.getNic()))
                        ) {
                            //autofill with NIC
                            idNumberInput.setText(host.customer.getNic());
                            idNumberInput.setSelection(idNumberInput.getText().length());
                        } else {
                            //clear id
                            idNumberInput.setText(null);
                        }
                    } else {
                        //clear id
                        idNumberInput.setText(null);
                    }
                }
            }
        });

        passportRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (passportRadio.isChecked()) {
                    //check if is covering me
                    if (host.coverIsForMe) {
                        // Same rule as the NIC listener, with the customer's passport number in
                        // place of the NIC.
                        if (!host.detailsSubmitted ||
                                (host.detailsSubmitted && host.product.getIdenNo() != null
                                        && host.product.getIdenNo()
                                        .equalsIgnoreCase(host.customer.getPassport()))
                        ) {
                            //autofill with Passport
                            idNumberInput.setText(host.customer.getPassport());
                            idNumberInput.setSelection(idNumberInput.getText().length());
                        } else {
                            //clear id
                            idNumberInput.setText(null);
                        }
                    } else {
                        //clear id
                        idNumberInput.setText(null);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_insu_step1_insurer_details, container, false);
        host = (ActInsuranceNew) this.getActivity();

        //do not pop up kb until field focused
        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //setup ui for keyboard hide
        host.setupUI(view.findViewById(R.id.uiInsuranceNewStp1));

        host.setToolbarTitle(getString(R.string.insurer_details));

        //get references to views
        bindViews(view);
        //bind button click listeners / events
        bindListeners();

        //check if camera permissions are granted in activity
        host.cameraPermissionGranted = host.checkCameraPermissions();

        //check if user has previously filled this form
        if (host.detailsSubmitted) {
            //restore user selection
            restoreSelection();
        } else {
            //only lookup for cover is for me
            if (host.coverIsForMe) {
                //new fill. try get some details. this might revise IDs
                lookupCustomer(String.valueOf(host.app.getSettings().getCustomerId()));
            }
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button background is looked up by resource name on every resume.
        btnNext.setBackground(ContextCompat.getDrawable(host, host.getResourceId(host, "drawable", "bg_btn_solid_10dp")));
    }
}
