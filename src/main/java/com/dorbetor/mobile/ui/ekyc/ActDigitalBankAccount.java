package com.dorbetor.mobile.ui.ekyc;

import adapter.DropdownAdapter;

import account.AccountHelper;

import app.ui.alert.MessageType;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import callbacks.CustomerLoadCallback;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.DigitalBankAccRequest;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.fixed_deposit.creation.ActFDTnC;
import com.dorbetor.mobile.ui.sme.ActSmeComOne;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import compress.CompressFileNamer;
import compress.CompressListener;
import compress.ImageCompressor;

import app.format.NricInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.network.ResponseListener;

import api.RequestPriority;

import kotlin.Unit;

import upload.MinioUploadTask;
import upload.UploadCallback;

/**
 * Handles Digital Bank Account (DBA) registration.
 * Collects applicant details, employment, PEP declarations, beneficial owner info,
 * source of funds, expected transaction volumes, address proof upload, and submits the request.
 */
public class ActDigitalBankAccount extends ActCommon {

    // Dropdown option lists
    private ArrayList<String> titleItems;
    /**
     * Raw district entries in "CODE--Name" form; index i here matches index i of the spinner's
     * display list, which is how the selected position is mapped back to a code.
     */
    private ArrayList<String> districtItems;
    private ArrayList<String> employmentFieldItems;
    private ArrayList<String> unemploymentReasonItems;
    /**
     * Volume options plus the appended hint; populateCustomerData matches a stored anticipated
     * value against these entries with exact, case-sensitive equals.
     */
    private ArrayList<String> volumeItems;
    private ArrayList<String> relationshipItems;
    /**
     * Product categories plus the hint. The spinner listener treats position 0 as conventional and
     * position 1 as Islamic, while submitDbaRequest maps by the exact texts "Conventional" and
     * "Mudharabah", so the array's order and texts must agree with both.
     */
    private ArrayList<String> productCategoryItems;

    // UI elements
    private TextView tncText;               // Text view with a link for the terms and conditions
    /**
     * Package-private so the proof-image Glide listener can show a load-failure message here;
     * validateForm and prefillResubmitData also write to it.
     */
    TextView captureErrorText;              // Message view for address proof capture errors

    private ScrollView mainScrollView;      // Scrollable view used for the main layout
    private Spinner productCategorySpinner; // Product category selection spinner
    private Spinner titleSpinner;           // Title selection spinner
    private Spinner employmentFieldSpinner; // Employment field selection spinner
    private Spinner unemploymentReasonSpinner;  // Unemployment reason selection spinner
    private Spinner anticipatedVolumeSpinner;   // Anticipated deposit volume selection spinner
    private Spinner districtSpinner;      // District selection spinner
    private Spinner pepRelationshipSpinner; // PEP relationship selection spinner

    private EditText surnameInput;
    private EditText givenNameInput;
    private EditText addressLine1Input;
    private EditText addressLine2Input;
    private EditText occupationInput;
    private EditText employeeNameInput;
    private EditText employeeAddressInput;
    private EditText pepNameInput;
    private EditText beneficialOwnerNameInput;
    private EditText beneficialOwnerNicInput;

    private RadioButton employedRadio;      // Employed status selector
    private RadioButton unemployedRadio;    // Unemployed status selector
    private RadioButton pepYesRadio;        // PEP declaration - yes
    private RadioButton pepNoRadio;         // PEP declaration - no
    private RadioButton addressProofYesRadio;   // Different residential address - yes
    private RadioButton addressProofNoRadio;    // Different residential address - no
    private RadioButton savingsRadio;           // Purpose of Account option
    private RadioButton businessIncomeRadio;
    private RadioButton loanRepaymentRadio;
    private RadioButton earningsRadio;
    private RadioButton remittanceRadio;
    private RadioButton beneficialOwnerNoRadio;   // Beneficial owner selection no
    private RadioButton beneficialOwnerYesRadio;  // Beneficial owner selection yes

    private LinearLayout employmentLayout;
    private LinearLayout unemploymentLayout;
    private LinearLayout addressProofLayout;
    private LinearLayout sameAddressLayout;
    private LinearLayout pepNameLayout;
    private LinearLayout pepRelationshipLayout;
    private LinearLayout beneficialOwnerDetailsLayout;

    private TextView addressProofErrorText;
    /**
     * Package-private for the Glide loader and listener, which load an existing proof image into
     * it and then make it unclickable.
     */
    ImageView proofImageView;
    /**
     * Hidden in initialize and shown once a proof image is present, whether it was compressed from
     * the camera or loaded from a stored path; tapping it starts capture again.
     */
    ImageView retakeProofIcon;

    private ImageView pepInfoIcon;           // "i" icon for PEP info page
    private ImageView addressProofInfoIcon;  // "i" icon for address proof requirements
    private ImageView beneficialOwnerInfoIcon; // "i" icon for beneficial owner info

    private CheckBox businessIncomeCheckBox;
    private CheckBox donationCharityCheckBox;
    private CheckBox familyRemittanceCheckBox;
    private CheckBox salePropertyCheckBox;
    private CheckBox salarySavingsCheckBox;
    private CheckBox onlineTransferCheckBox;
    private CheckBox telegraphicCheckBox;
    private CheckBox tncCheckBox;
    private TextView submitButton;

    // File handling for proof image capture
    private File proofDirectory;
    /**
     * Raw camera output created by startCameraIntent; it is deleted only after a successful
     * upload, while the compressed copy stays on disk.
     */
    private File proofTempFile;
    /**
     * Absolute path of the compressed image, set by the compressor's success callback and passed
     * to uploadProofImage on submit.
     */
    private String compressedProofPath;
    /**
     * Starts as userId_millis_addressproof and has ".jpg" appended after the temp file is created;
     * the compressor's file namer returns this final value, so the compressed file name differs
     * from the temp file name, which carries random characters added by createTempFile.
     */
    private String proofFileBaseName;
    /**
     * Temp file path with a "file:" scheme; onActivityResult parses it back to a File and skips a
     * camera result while it is still null.
     */
    private String proofFileUri;
    /**
     * Set only in the compressor's success callback; both validateForm and the submit listener
     * read it to decide whether a new upload is needed.
     */
    private boolean proofCaptured;          // Flag indicating if a proof image has been captured

    // Custom Objects
    private Customer customer;
    /**
     * Stays null when the intent has no such extra; the value "sme" selects the completion dialog
     * whose result opens ActSmeComOne.
     */
    private String redirectedFrom;          // Source of redirection to this screen: "sme", "my_accounts", etc

    /**
     * Also picks openHome2 over openHomeSkipNotification after completion, and the continue label
     * on the success dialog.
     */
    private boolean isDbaRequested;         // Digital Bank Account setup is requested
    private boolean isIbuDbaRequested;      // Islamic DBA setup is requested
    private boolean pendingDba;             // DBA verification is pending
    private boolean pendingIbuDba;          // Islamic DBA verification is pending
    private boolean redirectedFromUserProfile;      // Flag for redirection from user profile edit flow
    private boolean isExistingCusDbaResubmit;   // A conventional DBA resubmission is requested
    private boolean isExistingCusIbuDbaResubmit;    // An Islamic DBA resubmission is requested

    /**
     * Empty until an upload succeeds or ProofImageLoadListener stores the existing object path;
     * submitDbaRequest sends it only when it is non-blank and proofCaptured is true.
     */
    String uploadedProofUrl = "";               // Uploaded address proof image URL from MinIO

    private boolean hideResubmitError;          // Flag to suppress the address proof rejection error message
    /**
     * Read from the "dba" extra; onResume uses "IBU" or "ABX" here to preselect and lock the
     * product spinner when the user arrives from the user profile.
     */
    private String dbaProduct ;                  // Selected/active DBA product categoty: "IBU" or "ABX"

    // MinIO
    private final String uploadBucket = "customerkyc";  // MinIO bucket name for uploaded documents

    /**
     * Each is read from the intent only when the matching resubmit extra is absent; a value of "D"
     * in either is enough for initialize to run prefillResubmitData.
     */
    private String proofAddrStatus,proofAddrStatusIbu;                     // "D" proof of address was rejected

    // Permission sets required for camera and storage access based on Android version
    private static String[] STORAGE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Only the camera permission is needed on Android 13 and later; older versions use
     * STORAGE_PERMISSIONS, which adds external storage read and write.
     */
    private static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    // Launches camera activity to capture the address proof image
    private void startCameraIntent() {
        // Request code 1069 routes the result to the compression branch of onActivityResult; the
        // photo is written into the temp file through EXTRA_OUTPUT rather than returned in the
        // result intent.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The user id and the current milliseconds make the base name distinct for each capture.
        proofFileBaseName = app.getSettings().getUserId() + "_" + System.currentTimeMillis() + "_addressproof";
        // Directory for storing the captured image
        proofDirectory = new File(getStorageDirectoryPath(true));
        try {
            // Create temp file path for saving the picture
            proofTempFile = File.createTempFile(proofFileBaseName, ".jpg", proofDirectory);
            // Stored before the camera launches so the result branch can find the file;
            // createTempFile places random characters between the prefix and the ".jpg" suffix.
            proofFileUri = "file:" + proofTempFile.getAbsolutePath();
            // Appended only after createTempFile, which already received ".jpg" as its own suffix;
            // this name is later given to the compressed output.
            proofFileBaseName += ".jpg";
            // Launch camera activity
            Uri photoURI = FileProvider.getUriForFile(this, "com.dorbetor.mobile.provider", proofTempFile);
            // The FileProvider authority passed above must match a provider declared for the app,
            // otherwise getUriForFile throws IllegalArgumentException before the camera opens.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, 1069);
        } catch (IOException e) {
            // A failure to create the temp file ends the capture with a generic server error
            // dialog, and the camera is not launched.
            e.printStackTrace();
            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    private String buildAddressString() {
        String address = "";
        if (!isEditTextEmpty(addressLine1Input)) {
            address = getEditTextValue(addressLine1Input) + ", ";
        }
        if (!isEditTextEmpty(addressLine2Input)) {
            address = address + getEditTextValue(addressLine2Input);
        }
        // Cuts at the last comma, so the separator and anything after it are dropped when the
        // trimmed text ends with a comma.
        if (address.trim().endsWith(",")) {
            address = address.substring(0, address.lastIndexOf(","));
        }
        address = address.replaceAll(",,", ",");
        address = address.replaceAll(" +", " ");
        return address;
    }

    // Checks the camera (and storage) permissions and launches the camera when they are granted
    private void checkCameraPermissionAndCapture() {
        boolean hasPermission;
        // On Android 13 and above only the camera permission is checked
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Check for already granted permission
            hasPermission = true;
            // The loop leaves hasPermission false once any listed permission is missing, because
            // the !hasPermission test keeps it false on every later pass; it ends true only when
            // all are granted.
            for (String permission : CAMERA_PERMISSIONS) {
                if (!hasPermission || ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                } else {
                    hasPermission = true;
                }
            }
            // Asks for the permissions when any is missing
            if (!hasPermission) {
                // Request code 1071 brings the user back to onActivityResult, which then requests
                // CAMERA_PERMISSIONS.
                showInfoDialog(getString(R.string.error), getString(R.string.permision_required_camera_storage), MessageType.ERROR, 1071, getString(R.string.close));
            } else {
                // Every permission is already granted, so the camera opens without any dialog.
                startCameraIntent();
            }
        } else {
            // Check for already granted permission
            hasPermission = true;
            // Devices below Android 13 also need external storage read and write, so all three
            // permissions must be granted here.
            for (String permission : STORAGE_PERMISSIONS) {
                if (!hasPermission || ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                } else {
                    hasPermission = true;
                }
            }
            // Asks for the permissions when any is missing
            if (!hasPermission) {
                // Same dialog and request code as the newer-Android branch; onActivityResult then
                // chooses STORAGE_PERMISSIONS for this Android version.
                showInfoDialog(getString(R.string.error), getString(R.string.permision_required_camera_storage), MessageType.ERROR, 1071, getString(R.string.close));
            } else {
                startCameraIntent();
            }
        }
    }

    // Initializes all UI views
    private void bindViews() {
        // findViewById returns null for an id missing from act_digital_bank_account, and the later
        // listener setup would then throw NullPointerException, so every id here must exist in
        // that layout.
        addressProofErrorText = findViewById(R.id.tvErrorAddrsProof);
        employedRadio = findViewById(R.id.rbEmpYes);
        unemployedRadio = findViewById(R.id.rbEmpNo);
        employmentLayout = findViewById(R.id.lytEmployment);
        employmentFieldSpinner = findViewById(R.id.spnEmpField);
        productCategorySpinner = findViewById(R.id.spnProductCategory);
        titleSpinner = findViewById(R.id.spnTitle);
        occupationInput = findViewById(R.id.etOccupation);
        unemploymentLayout = findViewById(R.id.lytUnemployment);
        unemploymentReasonSpinner = findViewById(R.id.spnUnemployment);
        pepYesRadio = findViewById(R.id.rbPepYes);
        pepNoRadio = findViewById(R.id.rbPepNo);
        pepInfoIcon = findViewById(R.id.ivInfoPEP);
        addressProofYesRadio = findViewById(R.id.rbAddrsYes);
        addressProofNoRadio = findViewById(R.id.rbAddrsNo);
        sameAddressLayout = findViewById(R.id.lytIsSameAddress);
        addressProofLayout = findViewById(R.id.lytAddrsProof);
        retakeProofIcon = findViewById(R.id.ivRetakeProof);
        proofImageView = findViewById(R.id.ivProof);
        addressProofInfoIcon = findViewById(R.id.ivInfoProof);
        captureErrorText = findViewById(R.id.tvCaptureError);
        submitButton = findViewById(R.id.btnSubmit);
        tncCheckBox = findViewById(R.id.cbTnC);
        tncText = findViewById(R.id.tvTnCText);
        districtSpinner = findViewById(R.id.spnDistrict);
        addressLine1Input = findViewById(R.id.etAddressLine1);
        addressLine2Input = findViewById(R.id.etAddressLine2);
        surnameInput = findViewById(R.id.etSurname);
        givenNameInput = findViewById(R.id.etNameWithoutSurname);
        mainScrollView = findViewById(R.id.mScrollView);
        savingsRadio = findViewById(R.id.rbSavings);
        businessIncomeRadio = findViewById(R.id.rbBusinessIncome);
        loanRepaymentRadio = findViewById(R.id.rbRePayment);
        earningsRadio = findViewById(R.id.rbEarnings);
        remittanceRadio = findViewById(R.id.rbRemittance);
        businessIncomeCheckBox = findViewById(R.id.cbBusinessIncome);
        donationCharityCheckBox = findViewById(R.id.cbDonationCharity);
        familyRemittanceCheckBox = findViewById(R.id.cbFamilyInwardRemittance);
        salePropertyCheckBox = findViewById(R.id.cbSaleOfPropertyAssets);
        salarySavingsCheckBox = findViewById(R.id.cbSalarySavings);
        anticipatedVolumeSpinner = findViewById(R.id.spnDepositVolume);
        onlineTransferCheckBox = findViewById(R.id.cbOnline);
        telegraphicCheckBox = findViewById(R.id.cbTelegraphic);
        beneficialOwnerNoRadio = findViewById(R.id.rbBeneficialOwnerNo);
        beneficialOwnerYesRadio = findViewById(R.id.rbBeneficialOwnerYes);
        beneficialOwnerDetailsLayout = findViewById(R.id.lytBeneficialOwnerDetails);
        beneficialOwnerNameInput = findViewById(R.id.etBenfOwnerName);
        beneficialOwnerNicInput = findViewById(R.id.etNic);
        pepNameLayout = findViewById(R.id.lytPepName);
        pepNameInput = findViewById(R.id.etNamePep);
        pepRelationshipSpinner = findViewById(R.id.spnPepRelationship);
        pepRelationshipLayout = findViewById(R.id.lytPepRelationship);
        employeeNameInput = findViewById(R.id.etEmployeeName);
        employeeAddressInput = findViewById(R.id.etEmployeeAddress);
        beneficialOwnerInfoIcon = findViewById(R.id.ivInfoBeneficialOwner);
        // The theme color from settings is inlined into the span style, and the empty href only
        // marks the link range; setLinkableText swaps it for a span that opens the terms screen
        // with content type "dba_tnc".
        String dbaContentTnC = "I Accept the Acme Capital Digital Savings Account <a href=\"\"><span style=\"color:" + app.getSettings().getThemeColor() + "" + ";text-decoration-line: underline;\">Terms &amp; Conditions</span></a>";
        setLinkableText(tncText, dbaContentTnC, this, "dba_tnc");
    }

    // Initializes the volume spinner with available items
    private void setupVolumeSpinner() {
        // The hint goes last so the real entries keep the resource array's indexes; validateForm
        // detects a missing choice by comparing the selected text with the please_select string.
        volumeItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.dsa_anticipates_volumes)));
        volumeItems.add(getString(R.string.please_select));
        DropdownAdapter volumeAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, volumeItems);
        anticipatedVolumeSpinner.setAdapter(volumeAdapter);
        // Uses the adapter's count as the starting position, the same pattern as every other
        // spinner on this screen.
        anticipatedVolumeSpinner.setSelection(volumeAdapter.getCount());
    }

    // Initializes the PEP relationship spinner with available items
    private void setupRelationshipSpinner() {
        // Relationship texts are later sent with spaces replaced by underscores, so an entry "A B"
        // is sent as "A_B".
        relationshipItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.dsa_relationship)));
        relationshipItems.add(getString(R.string.please_select));
        DropdownAdapter relAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, relationshipItems);
        pepRelationshipSpinner.setAdapter(relAdapter);
        pepRelationshipSpinner.setSelection(relAdapter.getCount());
    }

    // Shows the HTML text with each of its links opening the T&C screen for the given content type
    private void setLinkableText(TextView textView, String html, Context context, String type) {
        // Uses legacy HTML mode at every API level, unlike setHtmlTermsText, which picks compact
        // mode on Android N and later.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        // getSpans returns an array that is collected first, so replacing spans inside the loop
        // does not disturb the iteration.
        for (URLSpan urlSpan : spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class)) {
            replaceUrlSpan(spannableStringBuilder, urlSpan, context, type);
        }
        textView.setText(spannableStringBuilder);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
        // still renders but ignores clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Replaces a URL span with a clickable span that opens the T&C screen for the given content type
    private void replaceUrlSpan(SpannableStringBuilder spannableStringBuilder, URLSpan urlSpan, Context context, String type) {
        // Extract hyperlink details from the span
        final int linkStart = spannableStringBuilder.getSpanStart(urlSpan);
        // Start, end and flags are read before anything changes, so the new span covers exactly
        // the anchor text and behaves the same at its edges.
        final int linkEnd = spannableStringBuilder.getSpanEnd(urlSpan);
        int linkFlags = spannableStringBuilder.getSpanFlags(urlSpan);
        // Replaces URLSpan with ClickableSpan
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // context and type are captured from the arguments; ActFDTnC receives type as
                // "contentType", e.g. "dba_tnc" or "dba_ibu_tnc".
                Intent termsIntent = new Intent(context, ActFDTnC.class);
                termsIntent.putExtra("contentType", type);
                startActivity(termsIntent);
            }
        }, linkStart, linkEnd, linkFlags);
        // Removing the URLSpan leaves only the ClickableSpan, so a tap opens the terms screen
        // instead of trying to open the empty link.
        spannableStringBuilder.removeSpan(urlSpan);
    }

    // Initializes the product category spinner
    private void setupProductSpinner(){
        // Also called from the category listener after the adapter is cleared; it rebuilds the
        // list and puts the spinner back on its hint.
        productCategoryItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_dba_product_category)));
        productCategoryItems.add(getString(R.string.please_select));
        DropdownAdapter titleAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, productCategoryItems);
        productCategorySpinner.setAdapter(titleAdapter);
        productCategorySpinner.setSelection(titleAdapter.getCount());
    }

    // Initializes the title, employment field, unemployment reason and district dropdowns
    private void setupDropdowns() {
        // Titles keep their array order; populateCustomerData matches a stored title ignoring
        // case, and submitDbaRequest sends titleItems at the selected position.
        titleItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_name_titles)));
        titleItems.add(getString(R.string.select_title_hint));
        DropdownAdapter titleAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, titleItems);
        titleSpinner.setAdapter(titleAdapter);
        titleSpinner.setSelection(titleAdapter.getCount());
        // Sets up employment field options
        employmentFieldItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_dba_emp_fields)));
        employmentFieldItems.add(getString(R.string.select_field_hint));
        DropdownAdapter fieldAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, employmentFieldItems);
        employmentFieldSpinner.setAdapter(fieldAdapter);
        employmentFieldSpinner.setSelection(fieldAdapter.getCount());
        // Sets up unemployment reason options
        unemploymentReasonItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_dba_unemp_reasons)));
        unemploymentReasonItems.add(getString(R.string.select_reason_hint));
        DropdownAdapter reasonAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, unemploymentReasonItems);
        unemploymentReasonSpinner.setAdapter(reasonAdapter);
        unemploymentReasonSpinner.setSelection(reasonAdapter.getCount());
        // Sets up district options (CODE--Name format)
        districtItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_sl_districts)));
        // Display names are built in the same order as districtItems, so spinner position i maps
        // back to districtItems.get(i).
        List<String> districtDisplayNames = new ArrayList<>();
        // Extracts display names from the CODE--Name string format
        for (String districtCodeCity : districtItems) {
            // Each entry must contain "--"; for "X--Y" the spinner shows "Y" and the request later
            // sends "X". An entry without the separator makes index 1 throw
            // ArrayIndexOutOfBoundsException.
            districtDisplayNames.add(districtCodeCity.split("--")[1]);
        }
        // Appended after all the real districts, so its position has no matching districtItems
        // entry; validateForm must reject it before submitDbaRequest indexes districtItems.
        districtDisplayNames.add(getString(R.string.select_district));
        DropdownAdapter districtAdapter = new DropdownAdapter(this, R.layout.custom_dropdown_item, districtDisplayNames);
        districtSpinner.setAdapter(districtAdapter);
        districtSpinner.setSelection(districtAdapter.getCount());
    }

    // Populates form fields from existing customer data or intent extras for resubmission flows.
    private void prefillResubmitData() {
        String firstName;                // Applicant's first name pre-fill
        String empStatus;                // "Y" = employed, "N" = unemployed
        String empField;                 // Pre-fill employment field
        String empOccupation;            // Pre-fill occupation of the applicant
        String unempReason;              // Pre-fill unemployment reason
        String pepStatus;                // "Y" = PEP
        String addDiffResAddr;           // "Y" = residential address differs
        String custProofAddrImagePath;   // MinIO object path for the proof image
        // Values come from the stored customer for explicit resubmissions and from intent extras
        // otherwise; any extra may be missing, which gives null.
        if (isExistingCusDbaResubmit || isExistingCusIbuDbaResubmit) {
            firstName = customer.getFirstName();
            empStatus = customer.getEmploymentStatus();
            empField = customer.getEmploymentField();
            empOccupation = customer.getEmployment();
            unempReason = customer.getUnemploymentReason();
            pepStatus = customer.getPepStatus();
            addDiffResAddr =  customer.getDifferentResAddr();
            custProofAddrImagePath = customer.getProofAddrImagePath();
        } else {
            firstName = getIntent().getStringExtra("firstName");
            empStatus = getIntent().getStringExtra("employmentStatus");
            empField = getIntent().getStringExtra("employmentField");
            empOccupation = getIntent().getStringExtra("employment");
            unempReason = getIntent().getStringExtra("unemploymentReason");
            pepStatus = getIntent().getStringExtra("pepStatus");
            addDiffResAddr =  getIntent().getStringExtra("differentResAddr");
            custProofAddrImagePath = getIntent().getStringExtra("proofAddrImagePath");
        }
        // Anything other than "Y", including null, is treated as unemployed.
        if (empStatus != null && empStatus.equals("Y")) {
            employedRadio.setChecked(true);
            // selectSpinnerItem trims its value, so this branch needs a non-null field; a value
            // that matches no entry leaves the spinner on its hint.
            selectSpinnerItem(empField, employmentFieldSpinner);
            occupationInput.setText(empOccupation);
            // Places the cursor at the length of the trimmed text, which is the end of the field
            // unless the text has trailing spaces.
            Selection.setSelection(occupationInput.getText(), occupationInput.getText().toString().trim().length());
            employmentLayout.setVisibility(View.VISIBLE);
        } else {
            unemployedRadio.setChecked(true);
            // A null reason leaves the reason spinner on its hint, which validateForm later
            // reports.
            if (unempReason != null) {
                selectSpinnerItem(unempReason, unemploymentReasonSpinner);
            }
            unemploymentLayout.setVisibility(View.VISIBLE);
        }
        // Sets the PEP declaration radio button
        if (pepStatus != null && pepStatus.equals("Y")) {
            // Only "Y" selects yes; the yes listener then reveals the name and relationship
            // fields, which are not filled from the stored data.
            pepYesRadio.setChecked(true);
        } else {
            pepNoRadio.setChecked(true);
        }
        // Populates the residential address "Yes"  and displays the existing proof of address image
        if (addDiffResAddr != null && addDiffResAddr.equals("Y")) {
            addressProofYesRadio.setChecked(true);
            addressProofLayout.setVisibility(View.VISIBLE);
            // Fetches and displays the existing address proof image hosted on MinIO
            if (custProofAddrImagePath != null && !custProofAddrImagePath.isEmpty()) {
                // The stored path is resolved asynchronously; ProofImageCallback posts a Glide
                // load to the UI thread, and when the image loads, the path itself becomes
                // uploadedProofUrl.
                fetchMinioObjectUrl(custProofAddrImagePath, new ProofImageCallback(this, custProofAddrImagePath));
            } else {
                // A yes answer with no stored path shows the not-found notice in the capture error
                // slot.
                captureErrorText.setText(getString(R.string.adrs_proof_img_not_found));
                captureErrorText.setVisibility(View.VISIBLE);
            }
        } else {
            addressProofNoRadio.setChecked(true);
        }
        // Displays the address proof rejection error if "hideResubmitError" is false
        if (!hideResubmitError) {
            // firstName can be null on the intent route, and the customer's own first name is used
            // then.
            if (firstName == null) {
                firstName = customer.getFirstName();
            }
            // Customers having DBA rejections
            if (Objects.equals(customer.getProofAddrStatus(), "D")) {
                // The conventional status is checked before the Islamic one, so when both are "D"
                // only the conventional message appears. The text reads as the greeting word and
                // first name, a comma, then the message on the next line.
                addressProofErrorText.setText(String.format("%s %s,\n%s", getString(R.string.dear), firstName, getString(R.string.billproof_rejected_msg_abx)));
                addressProofErrorText.setVisibility(View.VISIBLE);
            }
            // Customers having Islamic DBA rejections
            else if (Objects.equals(customer.getProofAddrStatusIbu(), "D")){
                addressProofErrorText.setText(String.format("%s %s,\n%s", getString(R.string.dear), firstName, getString(R.string.billproof_rejected_msg_ibu)));
                addressProofErrorText.setVisibility(View.VISIBLE);
            }
            else {
                // Reached when neither status is "D"; the generic rejection message still shows
                // unless hideResubmitError is set.
                addressProofErrorText.setText(String.format("%s %s,\n%s", getString(R.string.dear), firstName, getString(R.string.billproof_rejected_msg)));
                addressProofErrorText.setVisibility(View.VISIBLE);
            }
        }
    }

    // Wires up click listeners for input fields, radio buttons, dialogs, and submit button
    private void setListeners() {
        // Configures the product category spinner listeners to enforce validations
        productCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selected product category "Conventional"
                if (productCategorySpinner.getSelectedItemPosition() == 0) {
                    // Conventional DBA is already available
                    if("Y".equals(customer.getHasDbaAccount()))
                    {
                        // The error message appears and the product spinner is rebuilt, so a
                        // category the customer already holds cannot stay selected.
                        showMessage(getString(R.string.error), getString(R.string.error_already_have_conventional_DBA), MessageType.ERROR, getString(R.string.close));
                        // Clearing the adapter first lets setupProductSpinner install a fresh one;
                        // the resulting selection change reaches this listener again at the hint
                        // position, which lands in neither branch as long as the array holds only
                        // two categories.
                        productCategorySpinner.setAdapter(null);
                        setupProductSpinner();
                    }
                    // Conventional DBA is pending
                    else if ("S".equals(customer.getProofAddrStatus())) {
                        // An "S" proof status for the conventional product is treated as pending
                        // approval and also resets the spinner.
                        showMessage(getString(R.string.error), getString(R.string.error_conventional_dba_pending_approval), MessageType.ERROR, getString(R.string.close));
                        productCategorySpinner.setAdapter(null);
                        setupProductSpinner();
                    }
                    // Conventional DBA is rejected customers
                    else if (("D".equals(customer.getProofAddrStatus())) && ("Y".equals(customer.getIsDbaRequested())) && (!redirectedFromUserProfile)) {
                        // A rejected, requested conventional application sends the user to the
                        // profile details screen with "ABX"; this screen is not finished, and the
                        // terms text below is still updated.
                        Intent intent = new Intent(ActDigitalBankAccount.this, ActUserProfileDetails.class);
                        intent.putExtra("isExistingCusDbaResubmit", "Y");
                        intent.putExtra("redirectedFrom", redirectedFrom);
                        intent.putExtra("isDbaRequested", "Y");
                        intent.putExtra("dba", "ABX");
                        startActivity(intent);
                    }
                    // Updates the DBA content in the Accept Terms UI when different product has been selected
                    String dbaContentTnC = "I Accept the Acme Capital Digital Savings Account <a href=\"\"><span style=\"color:" + app.getSettings().getThemeColor() + "" + ";text-decoration-line: underline;\">Terms &amp; Conditions</span></a>";
                    // Runs after every branch, including the reset ones, so the terms line matches
                    // the conventional product whenever position 0 was chosen.
                    setLinkableText(tncText, dbaContentTnC, ActDigitalBankAccount.this, "dba_tnc");
                }
                // Selected product category "IBU"
                else if (productCategorySpinner.getSelectedItemPosition() == 1) {
                    // Islamic DBA is already available
                    if("Y".equals(customer.getHasIbuDba()))
                    {
                        // Same reset pattern as the conventional branch, driven by the Islamic
                        // account flag.
                        showMessage(getString(R.string.error), getString(R.string.error_already_have_islamic_DBA), MessageType.ERROR, getString(R.string.close));
                        productCategorySpinner.setAdapter(null);
                        setupProductSpinner();
                    }
                    // Islamic DBA is pending
                    else if ("S".equals(customer.getProofAddrStatusIbu())) {
                        showMessage(getString(R.string.error), getString(R.string.error_Ibu_dba_pending_approval), MessageType.ERROR, getString(R.string.close));
                        productCategorySpinner.setAdapter(null);
                        setupProductSpinner();
                    }
                    // Islamic DBA is rejected customers
                    else if (("D".equals(customer.getProofAddrStatusIbu())) && ("Y".equals(customer.getIsIbuDbaRequested())) && (!redirectedFromUserProfile)) {
                        // Same redirect as the conventional case but with "IBU"; the
                        // "isDbaRequested" extra is "Y" here too, and the
                        // redirectedFromUserProfile check stops it from sending the user back to
                        // the profile they came from.
                        Intent intent = new Intent(ActDigitalBankAccount.this, ActUserProfileDetails.class);
                        intent.putExtra("isExistingCusDbaResubmit", "Y");
                        intent.putExtra("redirectedFrom", redirectedFrom);
                        intent.putExtra("isDbaRequested", "Y");
                        intent.putExtra("dba", "IBU");
                        startActivity(intent);
                    }
                    // Updates the DBA content in the Accept Terms UI when different product has been selected
                    String dbaContentTnC = "I Accept the Acme Amanah Digital Savings Account <a href=\"\"><span style=\"color:" + app.getSettings().getThemeColor() + "" + ";text-decoration-line: underline;\">Terms &amp; Conditions</span></a>";
                    // Uses setHtmlTermsText instead of setLinkableText; both end by swapping the
                    // link span for one that opens ActFDTnC, here with "dba_ibu_tnc".
                    setHtmlTermsText(tncText, dbaContentTnC, ActDigitalBankAccount.this, "dba_ibu_tnc");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Shows an example surname as a hint while the empty surname field has focus
        surnameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The example hint appears only while the field has focus and is empty; losing
                // focus or having text falls through to clear it.
                if (hasFocus) {
                    if (isEditTextEmpty(surnameInput)) {
                        surnameInput.setHint("Ex - Perera");
                        surnameInput.setHintTextColor(ContextCompat.getColor(ActDigitalBankAccount.this, R.color.hint_color));
                        return;
                    }
                }
                surnameInput.setHint("");
            }
        });
        // Shows an example given name as a hint while the empty given name field has focus
        givenNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule as the surname hint.
                if (hasFocus) {
                    if (isEditTextEmpty(givenNameInput)) {
                        givenNameInput.setHint("Ex - Liyanage Kasun Nuwan");
                        givenNameInput.setHintTextColor(ContextCompat.getColor(ActDigitalBankAccount.this, R.color.hint_color));
                        return;
                    }
                }
                givenNameInput.setHint("");
            }
        });
        // Shows the employment details when employed is selected
        employedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a newly checked state acts; a false callback is ignored, so switching to
                // unemployed is handled by the other radio's listener.
                if (isChecked) {
                    employmentLayout.setVisibility(View.VISIBLE);
                    unemploymentLayout.setVisibility(View.GONE);
                }
            }
        });
        // Shows the unemployment details when unemployed is selected
        unemployedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    employmentLayout.setVisibility(View.GONE);
                    unemploymentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Shows the address proof upload layout
        addressProofYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding is left to the No radio's listener; unchecking Yes by itself leaves the
                // layout visible.
                if (isChecked) {
                    addressProofLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Hides the address proof upload layout
        addressProofNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addressProofLayout.setVisibility(View.GONE);
                }
            }
        });
        // Opens the PEP definition info page on info icon tap
        pepInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActEkycInfo picks the page it shows from the "contentType" extra; each info icon
                // passes a different value.
                Intent infoIntent = new Intent(ActDigitalBankAccount.this, ActEkycInfo.class);
                infoIntent.putExtra("contentType", "pep_definition");
                startActivity(infoIntent);
            }
        });
        // Opens the address proof requirements info page on info icon tap
        addressProofInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoIntent = new Intent(ActDigitalBankAccount.this, ActEkycInfo.class);
                infoIntent.putExtra("contentType", "address_proof");
                startActivity(infoIntent);
            }
        });
        // Opens the beneficial owner info page on info icon tap
        beneficialOwnerInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoIntent = new Intent(ActDigitalBankAccount.this, ActEkycInfo.class);
                infoIntent.putExtra("contentType", "benf_owner");
                startActivity(infoIntent);
            }
        });
        // Launches camera on proof image placeholder tap
        proofImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder and the retake icon both go through the same permission check;
                // the placeholder becomes unclickable once an image is in place, leaving the icon
                // for retakes.
                checkCameraPermissionAndCapture();
            }
        });
        // Launches camera on retake icon tap
        retakeProofIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermissionAndCapture();
            }
        });
        // Enables/disables address line 2 based on address line 1 content
        addressLine1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEditTextEmpty(addressLine1Input)) {
                    addressLine2Input.setEnabled(false);
                } else {
                    addressLine2Input.setEnabled(true);
                }
            }
        });
        // Validates the form and either uploads the proof or directly submits when address proof is captured
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the terms box is unchecked does nothing, even if the button is still
                // clickable.
                if (tncCheckBox.isChecked()) {
                    if (validateForm()) {
                        // validateForm has already refused Yes without a captured photo, so a new
                        // photo is uploaded first and submitDbaRequest runs from the upload's
                        // success callback, while the direct path covers the No answer.
                        if (addressProofYesRadio.isChecked() && proofCaptured) {
                            uploadProofImage(compressedProofPath);
                        } else {
                            submitDbaRequest();
                        }
                    }
                }
            }
        });
        // Shows the beneficial owner detail fields when "No" is selected
        beneficialOwnerNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Here "No" means the applicant is not the beneficial owner, so the other owner's
                // name and NIC are asked for; every other state hides them.
                if (isChecked) {
                    beneficialOwnerDetailsLayout.setVisibility(View.VISIBLE);
                } else {
                    beneficialOwnerDetailsLayout.setVisibility(View.GONE);
                }
            }
        });
        // Shows the PEP name and relationship fields when PEP "Yes" is selected
        pepYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hidden fields keep their text, but submitDbaRequest reads them only while Yes is
                // checked.
                if (isChecked) {
                    pepNameLayout.setVisibility(View.VISIBLE);
                    pepRelationshipLayout.setVisibility(View.VISIBLE);
                } else {
                    pepNameLayout.setVisibility(View.GONE);
                    pepRelationshipLayout.setVisibility(View.GONE);
                }
            }
        });
        // Enables/disables the submit button based on T&C checkbox state
        tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The enabled background is looked up by name through getResourceId, while the
                    // disabled one is a direct resource reference.
                    submitButton.setBackground(ContextCompat.getDrawable(ActDigitalBankAccount.this, getResourceId(ActDigitalBankAccount.this, "drawable", "bg_btn_solid_10dp")));
                    submitButton.setClickable(true);
                } else {
                    submitButton.setBackground(getDrawable(R.drawable.btn_disabled));
                    submitButton.setClickable(false);
                }
            }
        });
    }

    // Populates UI fields from the customer profile
    private void populateCustomerData() {
        if (!isBlank(customer.getTitle())) {
            // A title that matches nothing in titleItems still selects index 0, the first real
            // title, because selectIndex starts at 0.
            int selectIndex = 0;
            for (int i = 0; i < titleItems.size(); i++) {
                if (customer.getTitle().equalsIgnoreCase(titleItems.get(i))) {
                    selectIndex = i;
                    break;
                }
            }
            titleSpinner.setSelection(selectIndex);
        }
        if (!isBlank(customer.getLastName())) surnameInput.setText(customer.getLastName());
        // Splits the flat address string into address line 1 and line 2
        if (!isBlank(customer.getAddress())) {
            splitAddressIntoFields(customer.getAddress());
            addressLine1Input.setEnabled(true);
            addressLine2Input.setEnabled(true);
        }
        if (!isBlank(customer.getDistrict())) {
            for (int i = 0; i < districtItems.size(); i++) {
                // Matches the customer's stored code against the part before "--"; no match leaves
                // the hint selected and the spinner's enabled state unchanged.
                if (districtItems.get(i).split("--")[0].equals(customer.getDistrict())) {
                    districtSpinner.setSelection(i);
                    districtSpinner.setEnabled(true);
                    break;
                }
            }
        }
        if (!isBlank(customer.getPurposeOfOpening())) {
            // Stored purpose codes are compared ignoring case; an unknown code leaves every
            // purpose radio unchecked.
            if ("SAVINGS".equalsIgnoreCase(customer.getPurposeOfOpening())) {
                savingsRadio.setChecked(true);
            } else if ("BUSINESS_INCOME".equalsIgnoreCase(customer.getPurposeOfOpening())) {
                businessIncomeRadio.setChecked(true);
            } else if ("LOAN_PAYMENT_REPAYMENT".equalsIgnoreCase(customer.getPurposeOfOpening())) {
                loanRepaymentRadio.setChecked(true);
            } else if ("EMPLOYMENT_PROFESSIONAL_EARNINGS".equalsIgnoreCase(customer.getPurposeOfOpening())) {
                earningsRadio.setChecked(true);
            } else if ("FAMILY_INWARD_REMITTANCE".equalsIgnoreCase(customer.getPurposeOfOpening())) {
                remittanceRadio.setChecked(true);
            }
        }
        // Checks all source of fund checkboxes that are already selected by the customer
        if (customer.getSourceOfFunds() != null && customer.getSourceOfFunds().size() > 0) {
            // Each stored option may tick one box; unknown values are ignored, and boxes are never
            // unticked here.
            for (int i = 0; i < customer.getSourceOfFunds().size(); i++) {
                String option = customer.getSourceOfFunds().get(i);
                if ("BUSINESS_INCOME".equalsIgnoreCase(option)) {
                    businessIncomeCheckBox.setChecked(true);
                }
                if ("SALARY_SAVINGS".equalsIgnoreCase(option)) {
                    salarySavingsCheckBox.setChecked(true);
                }
                if ("SALE_PROPERTY_ASSETS".equalsIgnoreCase(option)) {
                    salePropertyCheckBox.setChecked(true);
                }
                if ("DONATIONS_CHARITY".equalsIgnoreCase(option)) {
                    donationCharityCheckBox.setChecked(true);
                }
                if ("FAMILY_INWARD_REMITTANCE".equalsIgnoreCase(option)) {
                    familyRemittanceCheckBox.setChecked(true);
                }
            }
        }
        // Matches the anticipated volume spinner item with the customer selection
        if (!isBlank(customer.getAnticipatedValue())) {
            for (int i = 0; i < volumeItems.size(); i++) {
                // Unlike the title lookup, this match is exact and case-sensitive, so a stored
                // value must equal the array text.
                if (volumeItems.get(i).equals(customer.getAnticipatedValue())) {
                    anticipatedVolumeSpinner.setSelection(i);
                    break;
                }
            }
        }
        // Checks all mode-of-transfer checkboxes that are already selected by the customer
        if (customer.getModeOfTxn() != null && customer.getModeOfTxn().size() > 0) {
            for (int i = 0; i < customer.getModeOfTxn().size(); i++) {
                String option = customer.getModeOfTxn().get(i);
                if ("ONLINE_TRANSFERS".equalsIgnoreCase(option)) {
                    onlineTransferCheckBox.setChecked(true);
                }
                if ("TELEGRAPHIC_TRANSFERS".equalsIgnoreCase(option)) {
                    telegraphicCheckBox.setChecked(true);
                }
            }
        }
        // Anything other than "Y", including blank, selects No and shows the owner fields, filled
        // from any stored name and NIC.
        if (!isBlank(customer.getIsBeneficialOwner()) && "Y".equalsIgnoreCase(customer.getIsBeneficialOwner())) {
            beneficialOwnerYesRadio.setChecked(true);
            beneficialOwnerDetailsLayout.setVisibility(View.GONE);
        } else {
            beneficialOwnerNoRadio.setChecked(true);
            beneficialOwnerDetailsLayout.setVisibility(View.VISIBLE);
            if(!isBlank(customer.getBeneficialOwnerName())) beneficialOwnerNameInput.setText(customer.getBeneficialOwnerName());
            if(!isBlank(customer.getBeneficialOwnerNic())) beneficialOwnerNicInput.setText(customer.getBeneficialOwnerNic());
        }
    }

    // Sets default states, loads the customer profile and reads the request flags from the intent
    private void initialize() {
        // Defaults are set before the profile fetch, so the fields start in a known state even
        // before the fetch calls back.
        enableSuggestions(occupationInput);
        enableSuggestions(addressLine1Input);
        enableSuggestions(addressLine2Input);
        addressLine2Input.setEnabled(false);
        addressProofErrorText.setVisibility(View.GONE);
        employmentLayout.setVisibility(View.GONE);
        unemploymentLayout.setVisibility(View.GONE);
        addressProofLayout.setVisibility(View.GONE);
        retakeProofIcon.setVisibility(View.GONE);
        // These checks fire the listeners attached in setListeners whenever they change a radio's
        // state, so the dependent layouts follow these defaults.
        unemployedRadio.setChecked(true);
        pepNoRadio.setChecked(true);
        addressProofNoRadio.setChecked(true);
        // PP customers have the same/different address question hidden
        if ("PP".equals(customer.getEkycDocType())) {
            // With document type "PP" the question is hidden and Yes is forced, so validateForm
            // then requires a proof photo.
            sameAddressLayout.setVisibility(View.GONE);
            addressProofYesRadio.setChecked(true);
        } else {
            sameAddressLayout.setVisibility(View.VISIBLE);
        }
        // populateCustomerData runs only when the fetch reports loaded, after customer is replaced
        // with the refreshed copy from settings; the resubmit check below runs without waiting and
        // uses customer as it is at that moment.
        fetchCustomerProfile(new CustomerLoadCallback() {
            @Override
            public void onLoaded() {
                customer = app.getSettings().getCustomer();
                populateCustomerData();
            }
        });
        // Reads DBA-related request flags from the intent
        isDbaRequested = "Y".equals(getValidStringExtra(getIntent(), "isDbaRequested"));
        isIbuDbaRequested = "Y".equals(getValidStringExtra(getIntent(), "isIbuDbaRequested"));
        pendingDba = "Y".equals(getValidStringExtra(getIntent(), "pendingDba"));
        pendingIbuDba = "Y".equals(getValidStringExtra(getIntent(), "pendingIbuDba"));
        // Unlike the string flags above, this one is a boolean extra that defaults to false.
        redirectedFromUserProfile = getIntent().getBooleanExtra("redirectedFromUserProfile", false);
        dbaProduct = getValidStringExtra(getIntent(), "dba");
        if (getIntent().hasExtra("redirectedFrom")) {
            redirectedFrom = getIntent().getStringExtra("redirectedFrom");
        }
        // The status extras are read only as a fallback when no resubmit extra is present.
        if (getIntent().hasExtra("isExistingCusDbaResubmit")) {
            isExistingCusDbaResubmit = "Y".equals(getIntent().getStringExtra("isExistingCusDbaResubmit"));
        }
        else if (getIntent().hasExtra("proofAddrStatus")) {
             proofAddrStatus = getIntent().getStringExtra("proofAddrStatus");
        }
        if (getIntent().hasExtra("isExistingCusIbuDbaResubmit")) {
            isExistingCusIbuDbaResubmit = "Y".equals(getIntent().getStringExtra("isExistingCusIbuDbaResubmit"));
        }
        else if (getIntent().hasExtra("proofAddrStatusIbu")) {
            proofAddrStatusIbu = getIntent().getStringExtra("proofAddrStatusIbu");
        }
        hideResubmitError = "Y".equals(getValidStringExtra(getIntent(), "hideResubmitError"));
        // Any one of these triggers the prefill: an explicit resubmit flag, a "D" status passed in
        // the intent, or a "D" status on the current customer.
        if (isExistingCusDbaResubmit || "D".equals(proofAddrStatus) || isExistingCusIbuDbaResubmit || "D".equals(proofAddrStatusIbu) ||
                "D".equals(customer.getProofAddrStatusIbu()) || "D".equals(customer.getProofAddrStatus())) {
            prefillResubmitData();
        }
    }

    // Selects a spinner item by matching its string value
    private void selectSpinnerItem(String value, Spinner spinner) {
        // Compares trimmed texts ignoring case and selects the first match; with no match the
        // selection is left as it was. value must not be null, because trim is called on it.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (value.trim().equalsIgnoreCase(spinner.getAdapter().getItem(i).toString().trim())) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    // Splits a flat address string at commas and populates address line 1 and line 2 fields
    private void splitAddressIntoFields(String flatAddress) {
        StringBuilder line2 = new StringBuilder();
        String[] addressParts = flatAddress.split(",");
        // String.split drops trailing empty parts, so an address made only of commas yields zero
        // parts and neither line is set.
        if (addressParts.length == 1) {
            addressLine1Input.setText(addressParts[0].trim());
        } else if (addressParts.length >= 2) {
            for (int i = 1; i < addressParts.length; i++) {
                line2.append(", ");
                line2.append(addressParts[i]);
            }
            // Drops the leading ", " that was added before the second part.
            line2 = new StringBuilder(line2.substring(2));
            addressLine1Input.setText(addressParts[0].trim());
            addressLine2Input.setText(line2.toString().trim());
        }
    }

    // Builds the request body from form field values, then sends the DBA registration request to the server.
    private void submitDbaRequest() {
        // Only the fields that match the current radio choices are set on the request; the others
        // are left unset.
        DigitalBankAccRequest req = new DigitalBankAccRequest();
        // Sets employment details based on selection
        if (employedRadio.isChecked()) {
            req.setEmploymentStatus("Y");
            // The employment field and the unemployment reason are sent as their displayed texts,
            // not as codes.
            req.setEmploymentField(employmentFieldSpinner.getSelectedItem().toString());
            req.setEmployment(getEditTextValue(occupationInput));
            req.setEmployerName(employeeNameInput.getText().toString());
            req.setEmployerAddress(employeeAddressInput.getText().toString());
        } else if (unemployedRadio.isChecked()) {
            req.setEmploymentStatus("N");
            req.setUnemploymentReason(unemploymentReasonSpinner.getSelectedItem().toString());
        }
        // Sets PEP declaration fields
        if (pepYesRadio.isChecked()) {
            req.setPepStatus("Y");
            req.setNameOfPep(pepNameInput.getText().toString());
            // Spaces become underscores, e.g. "A B" is sent as "A_B".
            req.setPepRelationshipStatus(pepRelationshipSpinner.getSelectedItem().toString().replace(" ", "_"));
        } else if (pepNoRadio.isChecked()) {
            req.setPepStatus("N");
        }
        // Sets the address proof status and URL
        if (addressProofYesRadio.isChecked()) {
            req.setDifferentResAddr("Y");
            // A proof path is attached only after a fresh upload; with Yes chosen but no upload
            // the request carries no path, while No sends an empty path.
            if (proofCaptured && !uploadedProofUrl.trim().isEmpty()) {
                req.setProofAddrImagePath(uploadedProofUrl);
            }
        } else if (addressProofNoRadio.isChecked()) {
            req.setDifferentResAddr("N");
            req.setProofAddrImagePath("");
        }
        // Maps the selected product category display name to the API product code
        if (Objects.equals(productCategoryItems.get(productCategorySpinner.getSelectedItemPosition()), "Mudharabah")) {
            // The product code comes from the display text: "Mudharabah" maps to "IBU" and
            // "Conventional" to "ABX"; any other text leaves the product unset.
            req.setProduct("IBU");
        } else if (Objects.equals(productCategoryItems.get(productCategorySpinner.getSelectedItemPosition()), "Conventional")) {
            req.setProduct("ABX");
        }
        req.setSurname(surnameInput.getText().toString());
        req.setGivenName(givenNameInput.getText().toString());
        req.setAddress(buildAddressString());
        // Sends the code part of the raw district entry at the selected position, relying on
        // validateForm having rejected the hint, which has no entry.
        req.setDistrict(districtItems.get(districtSpinner.getSelectedItemPosition()).split("--")[0]);
        req.setIsNewDbaRequest(isDbaRequested ? "Y" : "N");
        req.setIsNewIbuDbaRequest(isIbuDbaRequested ? "Y" : "N");
        // Birth date and gender are not entered on this form; NricInfo derives both from the NIC
        // in the stored user profile.
        NricInfo nricInfo = new NricInfo(app.getSettings().getUserProfile().getNic());
        req.setDateOfBirth(nricInfo.getBirthDate());
        req.setGender(nricInfo.getGender());
        // Reads titleItems at the selected position, after validateForm has already rejected the
        // hint text.
        req.setTitle(titleItems.get(titleSpinner.getSelectedItemPosition()));
        // Transaction details
        req.setAnticipatedValue(anticipatedVolumeSpinner.getSelectedItem().toString());
        // Sent as "Y" only when Yes is checked; the owner name and NIC follow only for No.
        req.setIsBeneficialOwner(beneficialOwnerYesRadio.isChecked() ? "Y" : "N");
        // Beneficial owner details
        if (beneficialOwnerNoRadio.isChecked()) {
            req.setBeneficialOwnerName(beneficialOwnerNameInput.getText().toString());
            req.setNic(beneficialOwnerNicInput.getText().toString());
        }
        // Maps the selected purpose of opening radio button to an API variable
        if (savingsRadio.isChecked()) {
            req.setPurposeOfOpening("SAVINGS");
        } else if (businessIncomeRadio.isChecked()) {
            req.setPurposeOfOpening("BUSINESS_INCOME");
        } else if (loanRepaymentRadio.isChecked()) {
            req.setPurposeOfOpening("LOAN_PAYMENT_REPAYMENT");
        } else if (earningsRadio.isChecked()) {
            req.setPurposeOfOpening("EMPLOYMENT_PROFESSIONAL_EARNINGS");
        } else if (remittanceRadio.isChecked()) {
            req.setPurposeOfOpening("FAMILY_INWARD_REMITTANCE");
        }
        // Collects all checked source-of-fund options into a list
        ArrayList<String> fundOptions = new ArrayList<>();
        // Codes are added in a fixed order whatever the click order, and they are the same values
        // populateCustomerData reads back.
        if (businessIncomeCheckBox.isChecked()) {
            fundOptions.add("BUSINESS_INCOME");
        }
        if (salarySavingsCheckBox.isChecked()) {
            fundOptions.add("SALARY_SAVINGS");
        }
        if (salePropertyCheckBox.isChecked()) {
            fundOptions.add("SALE_PROPERTY_ASSETS");
        }
        if (donationCharityCheckBox.isChecked()) {
            fundOptions.add("DONATIONS_CHARITY");
        }
        if (familyRemittanceCheckBox.isChecked()) {
            fundOptions.add("FAMILY_INWARD_REMITTANCE");
        }
        req.setSourceOfFunds(fundOptions);
        // Collects all checked transfer-mode options into a list
        ArrayList<String> transferModes = new ArrayList<>();
        // Same collection pattern as the source of funds, with the two transfer codes.
        if (onlineTransferCheckBox.isChecked()) {
            transferModes.add("ONLINE_TRANSFERS");
        }
        if (telegraphicCheckBox.isChecked()) {
            transferModes.add("TELEGRAPHIC_TRANSFERS");
        }
        req.setModeOfTxn(transferModes);
        // The endpoint is chosen by the period from settings and the token by AccountHelper; the
        // endpoint is also captured by the response listener for its log line.
        int period = app.getSettings().getPeriod();
        String token = AccountHelper.getSettingValue(this);
        String endpoint = app.getSettings().getEndpoint(period);
        // The progress indicator stays up until onResponse runs, which hides it first on every
        // path.
        showProgress(true);
        app.getApiClient(this).submitDigitalBankAccount(req, endpoint, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                Log.d("Act9DigitalBankAccount", endpoint + "onRequestComplete: " + response);
                // Any status other than 200 shows the generic server error. For 200, response code
                // "000" is success and "999" carries an error object; any other code shows
                // nothing.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseObject ipayResponse = gson.fromJson(response, IpayResponseObject.class);
                        if (ipayResponse.getResponseCode().equals("000")) {
                            // The old customer is read before settings are overwritten; only
                            // whether it is null matters for the message choice below.
                            Customer oldCustomer = app.getSettings().getCustomer();
                            // The response object is turned back into JSON text with toString and
                            // parsed again as a Customer.
                            Customer newCustomer = gson.fromJson(ipayResponse.getResponseObject().toString(), Customer.class);
                            // Saves the updated customer and sets the DBA submitted flag
                            app.getSettings().setCustomer(newCustomer);
                            // The saved customer and the submitted flag are in place before any
                            // dialog appears.
                            app.getSettings().setDbaSubmitted("Y");
                            if ("sme".equalsIgnoreCase(redirectedFrom)) {
                                // Request code 1104 leads onActivityResult to open ActSmeComOne
                                // for this origin.
                                showInfoDialog(getString(R.string.dba_complete), null, MessageType.SUCCESS, 1104, getString(R.string.err_continue));
                            } else {
                                // Selects the completion message based on the VKYC status
                                String successMsg;
                                // Example: with a prior customer and a new VKYC status of "", "P"
                                // or "S" in any case, the changed message is chosen; any other
                                // status, or no prior customer, gives the other message.
                                if (oldCustomer != null && (newCustomer.getVkycStatus().isEmpty() ||
                                        newCustomer.getVkycStatus().equalsIgnoreCase("P") ||
                                        newCustomer.getVkycStatus().equalsIgnoreCase("S"))) {
                                    successMsg = getString(R.string.dba_complete_msg_changed);
                                } else {
                                    successMsg = getString(R.string.dba_complete_msg_other);
                                }
                                // Shows a product-specific completion dialog based on whether it is a new DBA request
                                if (isDbaRequested || isIbuDbaRequested) {
                                    // The dialog title follows the product text at the selected
                                    // position; all four branches use request code 1029 and differ
                                    // only in title and button label.
                                    if (Objects.equals(productCategoryItems.get(productCategorySpinner.getSelectedItemPosition()), "Mudharabah")) {
                                        showInfoDialog(getString(R.string.ibu_dba_complete), successMsg, MessageType.SUCCESS, 1029, getString(R.string.err_continue));
                                    } else if (Objects.equals(productCategoryItems.get(productCategorySpinner.getSelectedItemPosition()), "Conventional")) {
                                        showInfoDialog(getString(R.string.abx_dba_complete), successMsg, MessageType.SUCCESS, 1029, getString(R.string.err_continue));
                                    }
                                } else {
                                    if (Objects.equals(productCategoryItems.get(productCategorySpinner.getSelectedItemPosition()), "Mudharabah")) {
                                        showInfoDialog(getString(R.string.ibu_dba_complete), successMsg, MessageType.SUCCESS, 1029, getString(R.string.start_ipaying));
                                    } else if (Objects.equals(productCategoryItems.get(productCategorySpinner.getSelectedItemPosition()), "Conventional")) {
                                        showInfoDialog(getString(R.string.abx_dba_complete), successMsg, MessageType.SUCCESS, 1029, getString(R.string.start_ipaying));
                                    }
                                }
                            }
                        }
                        // Shows an error received from the server, or a generic fallback if no message is provided
                        else if (ipayResponse.getResponseCode().equals("999")) {
                            // The error object is parsed the same way, by re-reading the toString
                            // output as an IpayError.
                            IpayError err = gson.fromJson(ipayResponse.getResponseObject().toString(), IpayError.class);
                            if(err.getErrorMessage() != null )
                                showMessage(getString(R.string.error), err.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            else
                                showMessage(getString(R.string.error), getString(R.string.error_verify_code), MessageType.ERROR, getString(R.string.close));
                        }
                    } catch (Exception e) {
                        // Parse failures and unexpected null values in the response both end here
                        // with the generic server error.
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    // Uploads the proof of address image to MinIO server
    private void uploadProofImage(String imagePath) {
        // The name is the part after the last slash, e.g. "/dir/a.jpg" gives "a.jpg"; a path
        // without a slash is used whole, because lastIndexOf returns -1.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        // Disables the submit button while upload is in progress
        submitButton.setEnabled(false);
        Log.e("Act9DigitalBankAccount", "minio uploading start " + imagePath);
        showProgress(true);
        MinioUploadTask uploadTask = new MinioUploadTask(uploadBucket, imagePath,
                fileName, null, this, new UploadCallback() {
            @Override
            public void onFailure(Exception exception) {
                showProgress(false);
                // The button is re-enabled so another tap can run validation and the upload again.
                submitButton.setEnabled(true);
                Log.e("Act9DigitalBankAccount", "minio uploading onFailure" + imagePath + " \n response " + exception.getMessage());
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
            @Override
            public void onSuccess(Object response) {
                showProgress(false);
                submitButton.setEnabled(true);
                // Removes the temporary no longer needed local file after successful upload
                if (proofTempFile != null && proofTempFile.exists()) {
                    // Only the raw camera file is removed; the compressed file at
                    // compressedProofPath stays, and a later submit uploads it again.
                    proofTempFile.delete();
                }
                Log.e("Act9DigitalBankAccount", "minio uploading onSuccess" + imagePath
                        + " \n response " + response.toString());
                // The string form of the upload result becomes the proof path sent in the request.
                uploadedProofUrl = response.toString();
                // After successful image upload, submits the DBA registration request
                submitDbaRequest();
            }
        }, app);
        // The task runs asynchronously, so this method returns before either callback fires.
        uploadTask.execute();
    }

    // Validates all required form fields before allowing submission
    private boolean validateForm() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one message
        // at a time, starting from the top of the form. Each hint check compares the selected
        // text, trimmed and ignoring case, with the hint string appended during setup.
        if (productCategorySpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.please_select))) {
            showMessage(getString(R.string.error), getString(R.string.error_product_categoty_not_selected), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (titleSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_title_hint))) {
            showMessage(getString(R.string.error), getString(R.string.title_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (isEditTextEmpty(surnameInput)) {
            showMessage(getString(R.string.error), getString(R.string.surname_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (isEditTextEmpty(givenNameInput)) {
            showMessage(getString(R.string.error), getString(R.string.given_name_without_surname_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (isEditTextEmpty(addressLine1Input)) {
            showMessage(getString(R.string.error), getString(R.string.residential_address_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (districtSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_district))) {
            showMessage(getString(R.string.error), getString(R.string.district_required_for_recidential_address), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!addressProofYesRadio.isChecked() && !addressProofNoRadio.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.select_adrs_validity), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (addressProofYesRadio.isChecked() && !proofCaptured) {
            // Besides the dialog, the proof error is shown inline and the form scrolls to the
            // bottom.
            captureErrorText.setText(getString(R.string.error_upload_poadd));
            showMessage(getString(R.string.error), getString(R.string.error_upload_poadd), MessageType.ERROR, getString(R.string.close));
            captureErrorText.setVisibility(View.VISIBLE);
            mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return false;
        } else if (!employedRadio.isChecked() && !unemployedRadio.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.select_emp_status), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (employedRadio.isChecked() && employmentFieldSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_field_hint))) {
            showMessage(getString(R.string.error), getString(R.string.foe_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (employedRadio.isChecked() && isEditTextEmpty(occupationInput)) {
            showMessage(getString(R.string.error), getString(R.string.occu_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (employedRadio.isChecked() && isEditTextEmpty(employeeNameInput)) {
            showMessage(getString(R.string.error), getString(R.string.employee_name_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (employedRadio.isChecked() && isEditTextEmpty(employeeAddressInput)) {
            showMessage(getString(R.string.error), getString(R.string.employee_address_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (unemployedRadio.isChecked() && unemploymentReasonSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_reason_hint))) {
            showMessage(getString(R.string.error), getString(R.string.rfe_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!pepYesRadio.isChecked() && !pepNoRadio.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.select_pep_status), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (pepYesRadio.isChecked() && isEditTextEmpty(pepNameInput)) {
            showMessage(getString(R.string.error), getString(R.string.pep_name_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (pepYesRadio.isChecked() && pepRelationshipSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.please_select))) {
            showMessage(getString(R.string.error), getString(R.string.please_select_relationship), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!savingsRadio.isChecked() && !businessIncomeRadio.isChecked() &&
                !loanRepaymentRadio.isChecked() && !earningsRadio.isChecked() && !remittanceRadio.isChecked()) {
            // At least one purpose radio, one source-of-funds box and one transfer-mode box must
            // be chosen.
            showMessage(getString(R.string.error), getString(R.string.Please_select_purpose_of_opening_account), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!businessIncomeCheckBox.isChecked() && !salarySavingsCheckBox.isChecked() &&
                !salePropertyCheckBox.isChecked() && !familyRemittanceCheckBox.isChecked() && !donationCharityCheckBox.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.select_source_of_funds), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (anticipatedVolumeSpinner.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.please_select))) {
            showMessage(getString(R.string.error), getString(R.string.please_select_deposit_volume), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!onlineTransferCheckBox.isChecked() && !telegraphicCheckBox.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.select_expected_mode_of_transaction), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (!beneficialOwnerYesRadio.isChecked() && !beneficialOwnerNoRadio.isChecked()) {
            showMessage(getString(R.string.error), getString(R.string.please_select_beneficial_owner), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (beneficialOwnerNoRadio.isChecked() && isEditTextEmpty(beneficialOwnerNameInput)) {
            showMessage(getString(R.string.error), getString(R.string.beneficial_owner_name_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (beneficialOwnerNoRadio.isChecked() && isEditTextEmpty(beneficialOwnerNicInput)) {
            showMessage(getString(R.string.error), getString(R.string.beneficial_owner_nic_required), MessageType.ERROR, getString(R.string.close));
            return false;
        } else if (beneficialOwnerNoRadio.isChecked() && !isValidNationalId(beneficialOwnerNicInput.getText().toString())) {
            // isValidNationalId runs only after the NIC is known to be non-empty.
            showMessage(getString(R.string.error), getString(R.string.beneficial_owner_nic_invalid), MessageType.ERROR, getString(R.string.close));
            return false;
        } else {
            // Reached only when every check above has passed.
            return true;
        }
    }

    // Navigates back on back arrow click in the action bar
    public boolean actionBarClick(View v) {
        // Only the left action bar icon is handled, yet every click is reported as consumed.
        if (v.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    // Parses an HTML string with hyperlinks and assigns navigation to each URL span.
    public void setHtmlTermsText(TextView textView, String htmlString, Context context, String type) {
        Spanned htmlText;
        // Compact mode is used from Android N on; older versions fall back to the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlText = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmlText = Html.fromHtml(htmlString);
        }
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlText);
        // Spans are taken over the length of the parsed text, which equals the builder's length.
        URLSpan[] urlSpans = strBuilder.getSpans(0, htmlText.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            replaceUrlSpan(strBuilder, span, context, type);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1071 comes back from the permission info dialog, and only an OK result leads to the
        // system permission request.
        if (requestCode == 1071 && resultCode == RESULT_OK) {
            // The user closed the permission dialog; the set for this Android version is requested under code 1070.
            ActivityCompat.requestPermissions(ActDigitalBankAccount.this,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? CAMERA_PERMISSIONS : STORAGE_PERMISSIONS, 1070);
        } else if (requestCode == 1069 && resultCode == RESULT_OK && proofFileUri != null) {
            // The stored "file:" URI is parsed back to a plain path, and the captured file is
            // compressed at quality 80 into proofDirectory.
            Uri uriFile = Uri.parse(proofFileUri);
            File capturedFile = new File(uriFile.getPath());
            // Compresses the captured image before storing locally
            ImageCompressor.from(this).load(capturedFile).setQuality(80).setTargetDir(proofDirectory.getAbsolutePath()).setFileNamer(new CompressFileNamer() {
                // The namer ignores the proposed name and returns proofFileBaseName, so each
                // capture's compressed file gets the base name plus ".jpg".
                @Override
                public String getFileName(String fileName) {
                    return proofFileBaseName;
                }
            }).setListener(new CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File compressedFile) {
                    // Only success marks the proof as captured; a failed compression leaves
                    // proofCaptured at its previous value.
                    compressedProofPath = compressedFile.getAbsolutePath();
                    proofCaptured = true;
                    captureErrorText.setVisibility(View.GONE);
                    retakeProofIcon.setVisibility(View.VISIBLE);
                    // The placeholder stops responding so that retakes go through the retake icon.
                    proofImageView.setClickable(false);
                    // Displays the compressed image in the proof image view placeholder
                    proofImageView.setImageBitmap(decodeSampledBitmap(compressedProofPath));
                }

                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                    // Compression errors show the image-upload failure message and leave the raw
                    // temp file in place.
                    showMessage(getString(R.string.error), getString(R.string.image_upload_failed), MessageType.ERROR, getString(R.string.close));
                }
            }).start();
        } else if (requestCode == 1104 && resultCode == RESULT_OK) {
            // Reached from the completion dialog used for the "sme" origin; that origin opens
            // ActSmeComOne with business type "IND", and other origins go home according to
            // isDbaRequested.
            if (redirectedFrom.equals("sme")) {
                Intent intent = new Intent(ActDigitalBankAccount.this, ActSmeComOne.class);
                intent.putExtra("businessType", "IND");
                startActivity(intent);
            } else {
                if (isDbaRequested) {
                    openHome2();
                } else {
                    openHomeSkipNotification();
                }
            }
        } else if (requestCode == 1029 && resultCode == RESULT_OK) {
            // A regular completion goes home: a new conventional request uses openHome2,
            // everything else openHomeSkipNotification.
            if (isDbaRequested) {
                openHome2();
            } else {
                openHomeSkipNotification();
            }
        }
    }

    // Handles the back button to redirect around the app depending on the origin screen
    @Override
    public void onBackPressed() {
        Log.d(redirectedFrom, "onBackPressed: ");
        // Checked first: a "Y" value for "fromLofinAccList" simply finishes the screen without a
        // dialog.
        if (getIntent().hasExtra("fromLofinAccList") && "Y".equals(getIntent().getStringExtra("fromLofinAccList"))) {
            finish();
        } else if (redirectedFrom != null && redirectedFrom.equals("my_accounts") || redirectedFromUserProfile) {
            showBackConfirmDialog(redirectedFrom, "existing");
        } else {
            showLogoutConfirmDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_digital_bank_account);
        setupUI(findViewById(R.id.act_digital_bank_account));
        AppToolBar toolBar = findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.dba));
            // The toolbar back arrow uses the same origin-based handling as the system back
            // button.
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View v) {
                    onBackPressed();
                    return null;
                }
            });
        }
        // customer is read before initialize, which uses it for the document type check and the
        // resubmit decision before the profile fetch returns.
        customer = app.getSettings().getCustomer();
        // Order matters here: views are bound before the spinners and listeners use them, the
        // spinner lists exist before initialize selects from them, and the listeners are attached
        // before initialize so its default checks drive the dependent layouts.
        bindViews();
        setupDropdowns();
        setupProductSpinner();
        setupVolumeSpinner();
        setupRelationshipSpinner();
        setListeners();
        initialize();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result of the requested permission set must be granted.
        if (requestCode == 1070 && grantResults.length > 0) {
            // A single denied result cancels the capture without any message; only a full grant
            // opens the camera.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                startCameraIntent();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the link color, preselection and lock below are
        // reapplied each time.
        super.onResume();
        // Applies the theme color to the T&C link
        tncText.setLinkTextColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")));
        // Selects and locks the product category spinner when redirected from the user profile
        if (redirectedFromUserProfile){
            // Setting the selection fires the category listener, so its checks for an existing
            // account, a pending approval or a redirect also run for a product chosen this way.
            if (Objects.equals(dbaProduct, "IBU")) {
                productCategorySpinner.setSelection(1);
            } else if (Objects.equals(dbaProduct, "ABX")) {
                productCategorySpinner.setSelection(0);
            }
            productCategorySpinner.setEnabled(false);
        }
        // Selects and locks the product category spinner based on the intent product type
        if (getIntent().hasExtra("productType")) {
            // Runs after the profile preselection and so overrides it: "G" selects position 0 and
            // any other value selects position 1.
            if ("G".equals(getIntent().getStringExtra("productType"))){
                productCategorySpinner.setSelection(0);
            }else{
                productCategorySpinner.setSelection(1);
            }
            productCategorySpinner.setEnabled(false);
        }
    }

}
