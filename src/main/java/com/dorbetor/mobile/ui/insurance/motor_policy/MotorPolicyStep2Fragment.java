/*
 * Collects the second step of a motor-policy quotation: a document photo, engine and chassis
 * numbers, fuel type and manufacture year. All of it is written into the quotationRequest held by
 * the hosting ActMotorPolicyMain. Capture runs through a permission check, a camera intent that
 * writes to a temp file, and then compression, whose output path is kept in
 * mainActivity.unusedTextZ. On submit the inputs are validated and customer identity fields are
 * filled in. The compressed image is uploaded through MinioUploadTask unless a document path is
 * already stored, and the returned URL becomes that path before ActMotorPolicySummary starts with
 * the request serialized by Gson. onResume calls restoreState, so values kept on the activity
 * reappear whenever the fragment is shown again.
 */
package com.dorbetor.mobile.ui.insurance.motor_policy;

import widgets.DatePickerFragment;
import adapter.DropdownAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.ui.alert.MessageType;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.motor_policy.VehicleFuelType;
import com.dorbetor.mobile.models.profile.Customer;

import compress.CompressFileNamer;
import compress.CompressListener;
import compress.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import upload.MinioUploadTask;
import upload.UploadCallback;

/**
 * Holds no quotation data of its own beyond the in-progress capture; every entered value lives on
 * mainActivity, so it survives the fragment's views being rebuilt.
 */
public class MotorPolicyStep2Fragment extends Fragment {

    private final boolean allowCapture = true;
    private ActMotorPolicyMain mainActivity;
    private ImageView captureImageView, manufactureYearImageView, recaptureImageView;
    private TextView manufactureYearText, submitButton;
    private EditText engineNoEdit, chassisNoEdit;
    /**
     * Set to true only after compression succeeds; validateInputs accepts either this flag or a
     * non-blank unusedTextZ as proof that an image exists.
     */
    private boolean imageCaptured;
    /**
     * imageDir, imageName and imageUri are set by launchCamera and read again by
     * compressCapturedImage after the camera returns, so both must run on the same fragment
     * instance.
     */
    private File imageDir;
    private String imageName, imageUri;
    /**
     * onRequestPermissionsResult reads grant results by index 0 to 2, which relies on this array
     * keeping these three entries in this order.
     */
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private Spinner fuelTypeSpinner;
    /**
     * Filled in parallel with the spinner labels, so spinner position i maps to fuelTypes.get(i);
     * the trailing placeholder label has no entry here.
     */
    private ArrayList<VehicleFuelType> fuelTypes;
    private final String docBucket = "insuranceproductdoc";
    /**
     * Holds the uncompressed camera output, which is deleted once an upload succeeds.
     */
    private File tempImageFile;
    private String documentUrl = "";

    /**
     * Builds a base name of user id, current milliseconds and registration number, then has the
     * camera write a full-size JPEG into a temp file in the storage directory.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageName = mainActivity.app.getSettings().getUserId() + "_" + System.currentTimeMillis() + "_" + mainActivity.quotationRequest.getRegistrationNo();
        imageDir = new File(mainActivity.getStorageDirectoryPath(true));
        try {
            // createTempFile puts extra characters between the prefix and ".jpg", so the real temp
            // file name differs from imageName; the compressed copy later takes the plain
            // imageName plus ".jpg".
            tempImageFile = File.createTempFile(imageName, ".jpg", imageDir);
            // The "file:" string lets compressCapturedImage recover the raw path through Uri.parse
            // and getPath, while the camera app itself receives a content URI from FileProvider.
            imageUri = "file:" + tempImageFile.getAbsolutePath();
            imageName = imageName + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mainActivity, "com.dorbetor.mobile.provider", tempImageFile));
            // The result comes back to onActivityResult under code 1114, which starts compression.
            startActivityForResult(intent, 1114);
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure to create the temp file ends here with a generic error message, and no
            // camera is launched.
            mainActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    /**
     * Launches the camera only when all three permissions are already granted. If any one is
     * missing, all three are requested together under code 1070, and onRequestPermissionsResult
     * launches the camera only if the user grants every one.
     */
    private void checkPermissionsThenCapture() {
        boolean permission = true;
        for (String perm : permissions) {
            permission = permission && ContextCompat.checkSelfPermission(mainActivity, perm) == PackageManager.PERMISSION_GRANTED;
        }
        if (!permission) {
            ActivityCompat.requestPermissions(mainActivity, permissions, 1070);
        } else {
            launchCamera();
        }
    }

    private void bindViews(final View view) {
        captureImageView = (ImageView) view.findViewById(R.id.ivCapture);
        recaptureImageView = view.findViewById(R.id.ivReCapture);
        manufactureYearImageView = (ImageView) view.findViewById(R.id.ivManufactureYear);
        fuelTypeSpinner = (Spinner) view.findViewById(R.id.spnFuelType);

        manufactureYearText = (TextView) view.findViewById(R.id.tvManufactureYear);
        submitButton = (TextView) view.findViewById(R.id.btnSubmit);
        engineNoEdit = (EditText) view.findViewById(R.id.etEngineNo);
        chassisNoEdit = (EditText) view.findViewById(R.id.etChassisNo);
    }

    /**
     * Each array entry must be "code-label" with a hyphen: split gives the code at index 0 and the
     * shown label at index 1, for example "P-Petrol" becomes VehicleFuelType("P", "Petrol") with
     * "Petrol" displayed. Text after a second hyphen is dropped.
     */
    private void setupFuelTypeSpinner() {
        ArrayList<String> fuelTypeStrings = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.arr_fuel_type)));
        boolean hasFuelType = !mainActivity.isBlank(mainActivity.quotationRequest.getFuelType());
        int defaultSelectedPosition = 0;
        for (int i = 0; i < fuelTypeStrings.size(); i++) {
            String item = fuelTypeStrings.get(i);
            VehicleFuelType fuelType = new VehicleFuelType(item.split("-")[0], item.split("-")[1]);
            fuelTypes.add(fuelType);
            fuelTypeStrings.set(i, item.split("-")[1]);
            if (hasFuelType) {
                String ft = mainActivity.quotationRequest.getFuelType();
                if (fuelType.getVehicleFuelTypeCode().equals(ft)) {
                    // One VehicleFuelType is added per pass, so size minus one equals i; if codes
                    // repeat, the last matching entry wins.
                    defaultSelectedPosition = fuelTypes.size() - 1;
                }
            }
        }

        // the trailing placeholder entry stays selected until a fuel type is known
        fuelTypeStrings.add(getString(R.string.hint_please_select));
        DropdownAdapter typeAdapter = new DropdownAdapter(mainActivity, R.layout.custom_dropdown_item, fuelTypeStrings);
        fuelTypeSpinner.setAdapter(typeAdapter);
        // Selects by the adapter's own count first, then the next step overrides it with the
        // stored code's position whenever the request already carries a fuel type.
        fuelTypeSpinner.setSelection(typeAdapter.getCount());
        if (hasFuelType) {
            fuelTypeSpinner.setSelection(defaultSelectedPosition);
        }
    }

    /**
     * Only the year is kept from the chosen date; month and day are discarded. The year goes to
     * both the visible text and quotationRequest.
     */
    private void showDatePicker() {
        DatePickerFragment newFragment = new DatePickerFragment(mainActivity.app.getSettings().getLanguage(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                manufactureYearText.setText(String.valueOf(year));
                mainActivity.quotationRequest.setManufacturerYear(String.valueOf(year));
            }
        });
        newFragment.show(mainActivity.getSupportFragmentManager(), "DatePicker");
    }

    private void setListeners() {
        captureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsThenCapture();
            }
        });
        recaptureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsThenCapture();
            }
        });

        // The hint is cleared on every focus change and shown again only while the field is
        // focused and empty. The value is copied into quotationRequest only on losing focus and
        // only when non-empty, so emptying the field leaves the earlier stored value in place.
        engineNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                engineNoEdit.setHint("");
                if (hasFocus) {
                    if (mainActivity.isEditTextEmpty(engineNoEdit)) {
                        engineNoEdit.setHint(getString(R.string.hint_enter_engine_no));
                        engineNoEdit.setHintTextColor(ContextCompat.getColor(mainActivity, R.color.hint_color));
                    }
                } else {
                    if (!mainActivity.isEditTextEmpty(engineNoEdit)) {
                        mainActivity.quotationRequest.setEngineNo(mainActivity.getEditTextValue(engineNoEdit));
                    }
                }
            }
        });

        chassisNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                chassisNoEdit.setHint("");
                if (hasFocus) {
                    if (mainActivity.isEditTextEmpty(chassisNoEdit)) {
                        chassisNoEdit.setHint(getString(R.string.hint_enter_chassis_no));
                        chassisNoEdit.setHintTextColor(ContextCompat.getColor(mainActivity, R.color.hint_color));
                    }
                } else {
                    if (!mainActivity.isEditTextEmpty(chassisNoEdit)) {
                        mainActivity.quotationRequest.setChassisNo(mainActivity.getEditTextValue(chassisNoEdit));
                    }
                }
            }
        });
        fuelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // The placeholder is recognised by its text, so selecting it writes nothing; its
                // position has no fuelTypes entry. unusedTextX receives the shown label, which
                // goToSummary later passes as the "fuelType" extra.
                if (!fuelTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select))) {
                    mainActivity.quotationRequest.setFuelType(fuelTypes.get(position).getVehicleFuelTypeCode());
                    mainActivity.unusedTextX = fuelTypeSpinner.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        manufactureYearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        manufactureYearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    // Clearing focus fires the focus listeners, which copy the latest engine and
                    // chassis text into quotationRequest before it is serialized.
                    engineNoEdit.clearFocus();
                    chassisNoEdit.clearFocus();

                    Customer customer = mainActivity.app.getSettings().getCustomer();
                    // The id type is the customer's e-KYC document type in upper case, falling
                    // back to "NIC" when that field is blank.
                    if (!mainActivity.isBlank(customer.getEkycDocType())) {
                        mainActivity.quotationRequest.setIdType(customer.getEkycDocType().toUpperCase(Locale.ROOT));
                    } else {
                        mainActivity.quotationRequest.setIdType("NIC");
                    }
                    mainActivity.quotationRequest.setInsuredName(customer.getFirstName() + " " + customer.getLastName());
                    mainActivity.quotationRequest.setSi("0");

                    // upload the captured image first unless a document is already stored
                    if (mainActivity.isBlank(mainActivity.quotationRequest.getDocumentPath())) {
                        // A blank document path means either no upload has happened yet or a new
                        // photo has cleared the path, so the compressed file at unusedTextZ is
                        // uploaded first and goToSummary runs from the upload callback.
                        uploadDocument(mainActivity.unusedTextZ);
                    } else {
                        goToSummary();
                    }
                }
            }
        });
    }

    /**
     * The recapture icon stays hidden until restoreState or a successful compression finds an
     * image.
     */
    private void setupInputs() {
        engineNoEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        chassisNoEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        captureImageView.setClickable(true);
        recaptureImageView.setVisibility(View.GONE);
    }

    /**
     * A stored remote document path takes precedence and is loaded by Glide. Otherwise a local
     * compressed file is decoded, but only if it still exists on disk. A decoding exception is
     * caught so the text fields below are still restored.
     */
    private void restoreState() {
        // document
        if (!mainActivity.isBlank(mainActivity.quotationRequest.getDocumentPath())) {
            captureImageView.setClickable(false);
            recaptureImageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(mainActivity.quotationRequest.getDocumentPath()).into(captureImageView);
        } else if (!mainActivity.isBlank(mainActivity.unusedTextZ) && new File(mainActivity.unusedTextZ).exists()) {
            try {
                captureImageView.setClickable(false);
                recaptureImageView.setVisibility(View.VISIBLE);
                captureImageView.setImageBitmap(mainActivity.decodeSampledBitmap(mainActivity.unusedTextZ));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // engine no
        if (!mainActivity.isBlank(mainActivity.quotationRequest.getEngineNo())) {
            engineNoEdit.setText(mainActivity.quotationRequest.getEngineNo());
        }
        // chassis no
        if (!mainActivity.isBlank(mainActivity.quotationRequest.getChassisNo())) {
            chassisNoEdit.setText(mainActivity.quotationRequest.getChassisNo());
        }

        if (!mainActivity.isBlank(mainActivity.quotationRequest.getManufacturerYear())) {
            manufactureYearText.setText(mainActivity.quotationRequest.getManufacturerYear());
        }

    }

    private void uploadDocument(String filePathName) {
        final String finalFilePathName = filePathName;
        // Uses the text after the last "/" as the object name, so "/a/b/img.jpg" gives "img.jpg".
        // A path without "/" gives -1 + 1 = 0, which keeps the whole string.
        String objectName = filePathName.substring((filePathName.lastIndexOf("/") + 1));
        // The submit button stays disabled while the upload runs to block a second submission, and
        // both callbacks enable it again.
        submitButton.setEnabled(false);
        Log.e("FragMotorPolicyStep2", "minio uploading start " + filePathName);
        mainActivity.showProgress(true);
        new MinioUploadTask(docBucket, filePathName, objectName, null, this.mainActivity, new UploadCallback() {
            @Override
            public void onSuccess(Object response) {
                mainActivity.showProgress(false);
                submitButton.setEnabled(true);

                // Only the uncompressed camera file is removed here; the compressed file at
                // unusedTextZ is kept.
                if (tempImageFile != null && tempImageFile.exists()) {
                    tempImageFile.delete();
                }

                Log.e("FragMotorPolicyStep2", "minio uploading onSuccess" + finalFilePathName + " \n response " + response.toString());
                documentUrl = response.toString();
                // Storing the returned URL as the document path makes a later submit skip the
                // upload and go straight to the summary.
                mainActivity.quotationRequest.setDocumentPath(documentUrl);
                goToSummary();
            }

            @Override
            public void onFailure(Exception exception) {
                mainActivity.showProgress(false);
                submitButton.setEnabled(true);
                Log.e("FragMotorPolicyStep2", "minio uploading onFailure" + finalFilePathName + " \n response " + exception.getMessage());
                mainActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
        }, this.mainActivity.appServices).execute();
    }

    /**
     * Checks run in a fixed order, and the first failure shows its message and returns false. The
     * order is image, engine number, chassis number, fuel type, then year. The year check reads
     * the text view rather than quotationRequest, which restoreState and the date picker keep in
     * step.
     */
    private boolean validateInputs() {
        if (!imageCaptured && mainActivity.isBlank(mainActivity.unusedTextZ)) {
            mainActivity.showMessage(getString(R.string.error), getString(R.string.lgmp_capture_image_desc), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (mainActivity.isEditTextEmpty(engineNoEdit)) {
            engineNoEdit.requestFocus();
            mainActivity.showMessage(getString(R.string.error), getString(R.string.please_enter_engine_no), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (mainActivity.isEditTextEmpty(chassisNoEdit)) {
            chassisNoEdit.requestFocus();
            mainActivity.showMessage(getString(R.string.error), getString(R.string.please_enter_chassis_no), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (fuelTypeSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.hint_please_select))) {
            mainActivity.showMessage(getString(R.string.error), getString(R.string.err_select_fuel_type), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        if (mainActivity.isTextViewEmpty(manufactureYearText)) {
            mainActivity.showMessage(getString(R.string.error), getString(R.string.please_select_manufacture_year), MessageType.ERROR, getString(R.string.close));
            return false;
        }
        return true;
    }

    /**
     * Sets unusedFlagD on the activity before leaving. The summary screen receives the request as
     * Gson JSON plus several display values held on the activity, passed as separate string
     * extras.
     */
    private void goToSummary() {
        mainActivity.unusedFlagD = true;
        Intent intent = new Intent(this.mainActivity, ActMotorPolicySummary.class);
        intent.putExtra("request", new Gson().toJson(mainActivity.quotationRequest));
        intent.putExtra("regDate", mainActivity.productCodeText);
        intent.putExtra("usage", mainActivity.unusedTextT);
        intent.putExtra("bodyType", mainActivity.unusedTextU);
        intent.putExtra("product", mainActivity.unusedTextV);
        intent.putExtra("makeModel", mainActivity.unusedTextW);
        intent.putExtra("fuelType", mainActivity.unusedTextX);
        intent.putExtra("productId", mainActivity.productId);
        intent.putExtra("productName", mainActivity.productName);
        intent.putExtra("productUtilMerchId", mainActivity.productUtilMerchId);
        startActivity(intent);

    }

    /**
     * Does nothing when no capture has set imageUri. Otherwise it writes an 80-quality copy into
     * the same directory, named by the file namer as imageName (the base name plus ".jpg").
     */
    public void compressCapturedImage() {
        if (imageUri != null) {
            Uri capturedImageUri = Uri.parse(imageUri);
            File imageFile = new File(capturedImageUri.getPath());
            ImageCompressor.from(mainActivity)
                    .load(imageFile)
                    .setQuality(80)
                    .setTargetDir(imageDir.getAbsolutePath())
                    .setFileNamer(new CompressFileNamer() {
                        @Override
                        public String getFileName(
                              String imageFile
                        ) {
                            return imageName;
                        }
                    })
                    .setListener(new CompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(
                              File imageFile
                        ) {
                            // The new local path replaces the old one, and the document path is
                            // cleared so the next submit uploads this image instead of keeping an
                            // earlier URL.
                            mainActivity.unusedTextZ = imageFile.getAbsolutePath();
                            mainActivity.quotationRequest.setDocumentPath("");
                            imageCaptured = true;
                            recaptureImageView.setVisibility(View.VISIBLE);
                            captureImageView.setClickable(false);
                            captureImageView.setImageBitmap(mainActivity.decodeSampledBitmap(mainActivity.unusedTextZ));
                        }

                        @Override
                        public void onError(
                              Throwable th
                        ) {
                            // On a compression error only the stack trace is printed;
                            // imageCaptured stays unchanged and no message is shown.
                            th.printStackTrace();
                        }
                    })
                    .start();
        }
    }

    /**
     * A cancelled or failed camera result matches neither branch, so the previous image state is
     * left as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For code 1071 the permission request is repeated with code 1070, which routes to
        // onRequestPermissionsResult.
        if (requestCode == 1071 && resultCode == Activity.RESULT_OK) {
            ActivityCompat.requestPermissions(mainActivity, permissions, 1070);
        } else if (requestCode == 1114 && resultCode == Activity.RESULT_OK) {
            compressCapturedImage();
        }
    }

    /**
     * mainActivity must be assigned before the helpers run, since they all read it. fuelTypes must
     * also be created before setupFuelTypeSpinner adds entries to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.frag_motor_policy_step2, container, false);
        mainActivity = (ActMotorPolicyMain) getActivity();
        fuelTypes = new ArrayList<>();
        bindViews(currentView);
        setListeners();
        setupInputs();
        setupFuelTypeSpinner();
        return currentView;
    }

    /**
     * Grant results are read in the same order as the permissions array. The camera starts only
     * when all three are granted; a denial ends the flow silently.
     */
    @Override
    public void onRequestPermissionsResult(
          int requestCode,
          @NonNull String[] permissions,
          @NonNull int[] grantResults) {
        if (requestCode == 1070) {
            if (grantResults.length > 0 &&
                  grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                  grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                  grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }
        }
    }

    /**
     * The camera icons and button background are reset first, and restoreState then replaces the
     * capture icon with any stored image, so this order decides what is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        captureImageView.setImageResource(mainActivity.getResourceId(mainActivity, "drawable", "ico_camera"));
        recaptureImageView.setImageResource(mainActivity.getResourceId(mainActivity, "drawable", "ico_camera"));
        submitButton.setBackground(ContextCompat.getDrawable(mainActivity, mainActivity.getResourceId(mainActivity, "drawable", "bg_btn_solid_10dp")));
        restoreState();
    }
}
