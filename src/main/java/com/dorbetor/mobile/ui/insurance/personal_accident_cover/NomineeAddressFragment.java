/*
 * Collects the nominee's address, stores it on the product shared through ActInsuranceNew, then
 * submits. Submission is a chain: an optional photo upload whose returned path is set on the
 * product, then a POST of the product. The activity's isSubmitting flag spans the whole chain and
 * is cleared on upload failure or on any server reply. Data from earlier steps lives only on
 * activity.product, so this fragment reads and writes it rather than keeping its own copy.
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
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import account.AccountHelper;
import api.RequestPriority;
import api.ResponseCode;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import upload.MinioUploadTask;
import upload.UploadCallback;

/**
 * Last step of the cover flow: the nominee's address. Submit uploads the identity photo taken on
 * the first step (when one was taken) and sends the whole product, naming it, to the server; on
 * success the reply's utility account number and product detail id are kept on the activity and
 * the success dialog (request code 1047) leads on to the payment screen.
 */
public class NomineeAddressFragment extends Fragment {

    /**
     * Set in onCreateView before anything else runs; every helper below reaches the product and
     * the shared UI methods through it.
     */
    private ActInsuranceNew activity;

    private EditText addLine1Input;
    private EditText addLine2Input;
    private EditText cityInput;
    private TextView resetButton;
    private TextView submitButton;

    private void bindViews(View root) {
        addLine1Input = root.findViewById(R.id.etNomineeAddLine1);
        addLine2Input = root.findViewById(R.id.etNomineeAddLine2);
        cityInput = root.findViewById(R.id.etNomineeCity);
        resetButton = root.findViewById(R.id.btnReset);
        submitButton = root.findViewById(R.id.btnNext);
    }

    private void populateForm() {
        addLine1Input.setText(activity.product.getNomineeAdd1());
        addLine2Input.setText(activity.product.getNomineeAdd2());
        cityInput.setText(activity.product.getNomineeCity());
    }

    private void clearForm() {
        addLine1Input.setText(null);
        addLine2Input.setText(null);
        cityInput.setText(null);
        activity.product.setNomineeAdd1(null);
        activity.product.setNomineeAdd2(null);
        activity.product.setNomineeCity(null);
    }

    private void saveForm() {
        activity.product.setNomineeAdd1(activity.getEditTextValue(addLine1Input));
        activity.product.setNomineeAdd2(activity.getEditTextValue(addLine2Input));
        activity.product.setNomineeCity(activity.getEditTextValue(cityInput));
    }

    private boolean validateForm() {
        if (activity.isEditTextEmpty(addLine1Input)) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_input_add_line_1),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (activity.isEditTextEmpty(cityInput)) {
            activity.showMessage(getString(R.string.error), getString(R.string.insu_error_select_city),
                    MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    /** Sends the product once; a second tap while the request runs is ignored. */
    private void submitProduct() {
        // The flag lives on the activity, so a second tap cannot start another upload or post
        // while one runs.
        if (activity.isSubmitting) {
            return;
        }
        activity.isSubmitting = true;
        activity.showProgress(true);
        // Without a photo, the product goes straight to the server with whatever identity image
        // path it already holds.
        if (!activity.hasCapturedPhoto) {
            postProduct();
            return;
        }
        // The identity photo taken on the first step goes to the object store first; the policy names it.
        new MinioUploadTask("insuranceproductdoc", activity.photoUri.substring("file:".length()), activity.photoFileName, null, activity,
                new UploadCallback() {
                    @Override
                    public void onSuccess(Object path) {
                        // The path the store returns is set before posting so the server receives
                        // the uploaded image's name; isSubmitting stays true across both calls.
                        activity.product.setIdenImagePath(path.toString());
                        postProduct();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // On upload failure the flag and progress are reset so the user can tap
                        // Submit again; nothing is posted.
                        activity.isSubmitting = false;
                        activity.showProgress(false);
                        activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, getString(R.string.close));
                    }
                }).execute();
    }

    private void postProduct() {
        // The policy URL is built from the product id picked earlier, so the product goes to that
        // product's endpoint.
        String url = activity.app.getSettings().getInsurancePolicyUrl(activity.productId);
        activity.app.getApiClient(activity).post(activity.product, url, AccountHelper.getSettingValue(activity),
                new ResponseListener() {
                    @Override
                    public void onResponse(String result, int responseCode) {
                        // Cleared before any check, so every reply, good or bad, lets the user try
                        // again.
                        activity.isSubmitting = false;
                        activity.showProgress(false);
                        if (responseCode != 200) {
                            activity.showMessage(getString(R.string.error), getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                            return;
                        }
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(result, IpayResponseObject.class);
                        // Only a reply whose code matches the success code counts; a 200 status
                        // with another code goes to the error branch.
                        if (ResponseCode.success.matches(responseObject.getResponseCode())) {
                            JsonObject policy = responseObject.getResponseObject();
                            // Each field is copied only when present and non-null, so an earlier
                            // value on the activity survives a reply that omits it.
                            if (policy.has("utilityAccountNo") && !policy.get("utilityAccountNo").isJsonNull()) {
                                activity.utilityAccountNo = policy.get("utilityAccountNo").getAsString();
                            }
                            if (policy.has("productDetailId") && !policy.get("productDetailId").isJsonNull()) {
                                activity.productDetailId = policy.get("productDetailId").getAsInt();
                            }
                            // The activity receives 1047 as this dialog's request code, and the
                            // flow continues from there once the dialog is closed.
                            activity.showInfoDialog(getString(R.string.success), getString(R.string.insu_policy_created),
                                    MessageType.SUCCESS, 1047, getString(R.string.insu_proceed_to_payment));
                        } else {
                            // The error body is read from the same response object; when it holds
                            // no message, the generic server error text is shown instead.
                            IpayError error = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);
                            activity.showMessage(getString(R.string.error),
                                    error != null && error.getErrorMessage() != null ? error.getErrorMessage() : getString(R.string.error_server),
                                    MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_insu_step5_nominee_address, container, false);

        // The host must be ActInsuranceNew. It is set before setupUI and bindViews because both,
        // and every listener below, go through it.
        activity = (ActInsuranceNew) getActivity();
        activity.setupUI(root);
        activity.setToolbarTitle(getString(R.string.nominee_address));
        bindViews(root);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearForm();
            }
        });
        // Saving happens only after validation passes and submission only after saving, so the
        // posted product holds the address just checked.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    saveForm();
                    submitProduct();
                }
            }
        });

        if (activity.product.getNomineeAdd1() != null) {
            populateForm();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The drawable is looked up by name on each resume, so the button takes whatever
        // getResourceId resolves at that moment.
        submitButton.setBackground(ContextCompat.getDrawable(activity, activity.getResourceId(activity, "drawable", "bg_btn_solid_10dp")));
    }
}
