/*
 * Runs a five-step insurance sign-up wizard. It holds the product and customer models that the
 * step fragments fill in, and it swaps in one fragment per step through showStep while keeping the
 * StepView indicator in line. onCreate reads the product extras from the launching intent and then
 * shows step 1. The activity also owns camera capture: it checks and requests permissions, starts
 * the camera with a temp file whose path is kept in photoUri, and on result loads the image into
 * the views that the step fragment registered. A result with code 1047 opens the payment screen,
 * picked by SDK level, and passes it the product and account extras.
 */
package com.dorbetor.mobile.ui.insurance.personal_accident_cover;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.insurance.personal_accident_cover.NewInsuranceProduct;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.dorbetor.mobile.util.stepview.StepView;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import kotlin.Unit;

public class ActInsuranceNew extends ActCommon {

    /**
     * These are requested together under code 1070. onRequestPermissionsResult reads the grant
     * results by index in this order: camera, then read storage, then write storage.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    private StepView stepView;
    /**
     * The shown step counts from 1, but StepView counts from 0, so showStep passes step - 1.
     * onBackPressed lowers this value and finishes the activity once it is 1.
     */
    private int currentStep;

    AppToolBar toolBar;
    /**
     * IdentityDocFragment.bindViews sets these. onActivityResult writes the captured photo into
     * them, so they point at the views of the fragment that bound them last.
     */
    ImageView retakeButton, photoImageView;

    Bitmap capturedBitmap;
    /**
     * photoUri is "file:" plus the temp file's absolute path, and Glide loads it later.
     * photoFileName is the text after the last slash.
     */
    String photoUri, photoFileName;
    /**
     * Set from checkCameraPermissions, or to true by onRequestPermissionsResult. The step fragment
     * reads it before it launches the camera.
     */
    boolean cameraPermissionGranted;

    long sessionStartTime, lastActivityTime, lastSaveTime;
    int pendingRequestCode2, retryCount, errorCount;
    boolean isTermsAccepted;
    boolean isEditMode;
    /**
     * hasNicImage means a stored NIC image came from the lookup, and hasCapturedPhoto means a
     * camera shot was taken. Both writers set one true and the other false. detailsSubmitted turns
     * true once step 1 passes validation, and from then on step 1 restores its saved values
     * instead of prefilling from the lookup.
     */
    boolean hasNicImage, hasCapturedPhoto, detailsSubmitted;

    /**
     * Step fragments read and write these fields through their host reference, so the values
     * outlive each fragment replacement.
     */
    NewInsuranceProduct product;
    Customer customer;
    boolean coverIsForMe;
    int productId, productDetailId;
    private int utilityMerchantId;
    private String productPrice, productName;
    /**
     * productDetailId and utilityAccountNo are only read here, where they are forwarded as payment
     * extras in the 1047 branch.
     */
    String utilityAccountNo;
    boolean isSubmitting;
    // Selected index of the occupation spinner, restored when step 2 is rebuilt.
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_insurance_new);
        //Initiate tool bar
        toolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolBar != null) {
            toolBar.setTitle(getString(R.string.insurer_details));
            toolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    ActInsuranceNew.this.onBackPressed();
                    return null;
                }
            });
        }

        this.setupUI(findViewById(R.id.uiInsuranceNew));

        //init step view
        stepView = findViewById(R.id.step_view);

        //target view for fragment container
        View container = findViewById(R.id.container_insurance);

        //init other variables
        product = new NewInsuranceProduct();
        customer = new Customer();

        // get the data given by the intent which started this activity
        productId = this.getIntent().getIntExtra("productId", 0);
        productPrice = this.getIntent().getStringExtra("productPrice");
        productName = this.getIntent().getStringExtra("productName");
        utilityMerchantId = this.getIntent().getIntExtra("productUtilMerchId", 0);
        coverIsForMe = this.getIntent().getBooleanExtra("coverIsForMe", false);

        // This sets currentStep to 1, so a back press right after launch finishes the activity.
        showStep(1);
    }

    protected void setToolbarTitle(String title) {
        this.toolBar.setTitle(title);
    }

    /**
     * Returns true for every view. Only the left action-bar icon triggers back navigation.
     */
    public boolean actionBarClick(View view) {
        if (view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        // The StepView styling is reapplied on every resume. stepsNumber(5) matches the five cases
        // in createStepFragment, and the selected circle colour is looked up by the resource name
        // "theme".
        super.onResume();

        // Change style of StepView
        stepView.getState()
                .doneTextColor(getResources().getColor(R.color.white))
                .doneCircleColor(getResources().getColor(R.color.step_done))
                .doneCircleRadius(getResources().getDimensionPixelSize(R.dimen.step_view_circle_radius))
                .doneStepLineColor(getResources().getColor(R.color.step_done))
                .doneStepMarkColor(getResources().getColor(R.color.white))
                .selectedTextColor(getResources().getColor(R.color.white))
                .selectedCircleColor(ContextCompat.getColor(this, getResourceId(this, "color", "theme")))
                .selectedCircleRadius(getResources().getDimensionPixelSize(R.dimen.step_view_circle_radius))
                .selectedStepNumberColor(getResources().getColor(R.color.white))
                .nextTextColor(getResources().getColor(R.color.white))
                .nextStepCircleColor(getResources().getColor(R.color.connection_err))
                .nextStepCircleEnabled(true)
                .nextStepLineColor(getResources().getColor(R.color.connection_err))
                .stepsNumber(5)
                .animationType(3)
                .stepLineWidth(getResources().getDimensionPixelSize(R.dimen.step_view_line_width))
                .stepNumberTextSize(getResources().getDimensionPixelSize(R.dimen.step_view_text_size))
                .stepPadding(getResources().getDimensionPixelSize(R.dimen.step_view_padding))
                .commit();

    }

    //generic page changer method
    public void showStep(int step) {
        currentStep = step;
        stepView.go(step - 1, false);
        Fragment nextFrag = createStepFragment(step);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace discards the previous step fragment and its views, so each new fragment rebuilds
        // its inputs from the host fields. Nothing is added to the back stack, so back navigation
        // goes through onBackPressed.
        transaction.replace(R.id.container_insurance, nextFrag);
        transaction.commit();
    }

    //create next fragment
    private Fragment createStepFragment(int step) {
        switch (step) {
            case 1:
                //1st frag, nic / passport details
                return new IdentityDocFragment();

            case 2:
                //2nd frag, insurer personal details
                return new InsurerDetailsFragment();

            case 3:
                //3rd frag, insurer address
                return new InsurerAddressFragment();

            case 4:
                //4th frag, nominee details
                return new NomineeDetailsFragment();

            case 5:
                //5th frag, nominee address
                return new NomineeAddressFragment();

            // Only steps 1 to 5 map to a fragment.
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        /*
         * Back press on the 1st page finishes this activity.
         * Otherwise we will just go back one page.
         */
        if (currentStep == 1) {
            finish();
        } else {
            // For example, back on step 3 sets currentStep to 2, and showStep(2) builds a fresh
            // InsurerDetailsFragment.
            currentStep = currentStep - 1;
            showStep(currentStep);
            stepView.go(currentStep - 1, false);
        }
    }

    public void launchCameraCapture() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        String photoTitle = productId + "_" + app.getSettings().getUserId() + "_"
                + new Date().getTime();
        File storageDir = new File(getStorageDirectoryPath(true));
        if (!storageDir.exists()) storageDir.mkdirs();

        File photoFile = File.createTempFile(
                photoTitle,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // The "file:" prefix lets Glide load the path as a URI in onActivityResult. The camera app
        // instead receives a content URI that FileProvider builds for the given authority.
        photoUri = "file:" + photoFile.getAbsolutePath();
        // For example, "file:/dir/12_345_99abc.jpg" gives "12_345_99abc.jpg".
        photoFileName = photoUri.substring(photoUri.lastIndexOf("/") + 1);

        Uri photoURI = FileProvider.getUriForFile(this,
                "com.dorbetor.mobile.provider",
                photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // The result comes back through onActivityResult with code 1046, and the image is then
        // read from photoUri.
        startActivityForResult(takePictureIntent, 1046);
    }

    /**
     * Returns true only when all three permissions are already granted. Otherwise it fires the
     * request and returns false right away, and the real answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkCameraPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Check if the permission is granted
        if (cameraPermission != PackageManager.PERMISSION_GRANTED ||
                readExternalStoragePermission != PackageManager.PERMISSION_GRANTED ||
                writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Request the permission
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS,
                    1070);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1046 && resultCode == Activity.RESULT_OK) {
            // Glide decodes the photo asynchronously. The callback fills whichever photoImageView
            // and retakeButton the current fragment registered.
            Glide.with(this).asBitmap().load(photoUri).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    photoImageView.setImageBitmap(resource);
                    capturedBitmap = resource;
                    retakeButton.setVisibility(View.VISIBLE);
                    photoImageView.setClickable(false);

                    // A fresh capture replaces any stored NIC image as the ID image, which
                    // satisfies the image check in IdentityDocFragment.validateInputs.
                    hasNicImage = false;
                    hasCapturedPhoto = true;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        } else if (requestCode == 1047 && resultCode == Activity.RESULT_OK) {
            Intent i;
            // API 23 or later gets ActPaymentUpper; older versions get ActPaymentLower.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                i = new Intent(this, ActPaymentUpper.class);
            else
                i = new Intent(this, ActPaymentLower.class);
            i.putExtra("name", productName);
            i.putExtra("insu_title", getString(R.string.pac_insu_title));
            i.putExtra("insu_productId", productId);
            i.putExtra("insu_productDetailId", productDetailId);
            i.putExtra("utility_merchant_id", utilityMerchantId);
            i.putExtra("amount", productPrice);
            i.putExtra("util_ac_no", utilityAccountNo);
            // The payee type is passed as the enum constant's name, and isNewProduct is passed as
            // the string "Y".
            i.putExtra("payee_type", PayeeTypes.Insurance.name());
            i.putExtra("isNewProduct", "Y");
            startActivity(i);
        } else if (requestCode == 1049 && resultCode == Activity.RESULT_OK) {
            //check again whether permissions are granted now
            cameraPermissionGranted = checkCameraPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1070) {
            if (grantResults.length > 0) {
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean writeExternalStorageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                // Check if all permissions where granted
                if (cameraAccepted && readExternalStorageAccepted && writeExternalStorageAccepted) {
                    cameraPermissionGranted = true;
                }
            }
        }
    }

}
