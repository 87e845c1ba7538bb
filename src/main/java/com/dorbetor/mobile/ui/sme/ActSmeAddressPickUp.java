/*
 * Collects the business address for a BusinessAccRequest received from the previous screen and,
 * optionally, a cropped photo of the business location. The photo comes back from CropImage
 * through onActivityResult and is shown with a remove button. The next button validates the form
 * and, when a photo is shown, uploads it with MinioUploadTask and stores the upload result on the
 * request before forwarding it. The checkbox decides both the HasPhysicalLocation value and the
 * next screen: ActAcquiringMethod when checked, ActSmeLocationPickup when not.
 */
package com.dorbetor.mobile.ui.sme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.cropper.CropImage;
import com.dorbetor.mobile.cropper.CropImageView;
import com.dorbetor.mobile.models.sme.BusinessAccRequest;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.io.File;
import java.util.Date;

import upload.MinioUploadTask;
import upload.UploadCallback;

public class ActSmeAddressPickUp extends ActCommon {
    private EditText addressLine1Input;
    private EditText addressLine2Input;
    private EditText cityInput;
    private TextView nextButton;
    private ImageView uploadButton;
    private ImageView locationImageView;
    private ImageView removeImageButton;
    /**
     * Absolute path of the last cropped image, or null when none was picked or it was removed. It
     * only drives validation; the upload reads the bitmap from the image view instead.
     */
    private String locationImagePath;
    CheckBox physicalLocationCheckBox;
    /**
     * Arrives as the serializable "businessAcc" extra, is filled in here, and is passed on under
     * the same key.
     */
    BusinessAccRequest businessAccRequest;

    /**
     * Reached only after the next button's checks pass, either directly or after a successful
     * upload. It copies the text fields as they stand at that moment.
     */
    private void proceedToNextScreen() {
        businessAccRequest.setAddressLine1(addressLine1Input.getText().toString());
        businessAccRequest.setAddressLine2(addressLine2Input.getText().toString());
        businessAccRequest.setCity(cityInput.getText().toString());

        // Checked stores "N" and goes to ActAcquiringMethod, while unchecked stores "Y" and goes
        // to ActSmeLocationPickup. Both pass isManage false.
        if (physicalLocationCheckBox.isChecked()) {
            businessAccRequest.setHasPhysicalLocation("N");
            Intent i = new Intent(ActSmeAddressPickUp.this, ActAcquiringMethod.class);
            i.putExtra("businessAcc", businessAccRequest);
            i.putExtra("isManage", false);
            startActivity(i);
        } else {
            businessAccRequest.setHasPhysicalLocation("Y");
            Intent i = new Intent(ActSmeAddressPickUp.this, ActSmeLocationPickup.class);
            i.putExtra("businessAcc", businessAccRequest);
            i.putExtra("isManage", false);
            startActivity(i);
        }
    }

    private void uploadLocationImage() {
        showProgress(true);

        // The file name joins the user id and the current time in milliseconds. For example, user
        // id 42 at time 1000 gives "42_1000.jpg".
        String randomNumber = String.valueOf(new Date().getTime());
        String fileName = app.getSettings().getUserId() + "_" + randomNumber + ".jpg";
        // Relies on the image view holding a BitmapDrawable; the caller runs this only when a
        // drawable is present.
        Bitmap bm = ((BitmapDrawable) locationImageView.getDrawable()).getBitmap();

        // The upload runs asynchronously under "businessaccountlocation". On success, the
        // callback's data as a string becomes the request's business location image before moving
        // on. On failure the user stays on this screen with an error message.
        new MinioUploadTask("businessaccountlocation", fileName, bm, this, new UploadCallback() {
            @Override
            public void onFailure(Exception e) {
                showProgress(false);
                nextButton.setEnabled(true);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }

            @Override
            public void onSuccess(Object data) {
                showProgress(false);
                businessAccRequest.setBusinessLocationImage(data.toString());
                proceedToNextScreen();
            }
        }, app).execute();
    }

    public boolean actionBarClick(View view) {
        int id = view.getId();
        if (id == R.id.ivActionBarLeft) {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop leaves the previous image and path as they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                CropImageView.CropResult result = CropImage.getResult(data);
                // The same URI drives both the preview and the stored path, and the preview
                // drawable is what later gets uploaded.
                locationImageView.setImageURI(result.getUri());
                locationImageView.setVisibility(View.VISIBLE);
                removeImageButton.setVisibility(View.VISIBLE);
                File file = new File(result.getUri().getPath());
                locationImagePath = file.getAbsolutePath();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sme_address_pick_up);

        setupUI(findViewById(R.id.parent));
        hideKeyboardPopupOnStartingUI(findViewById(R.id.parent));

        AppToolBar actBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (actBar != null) {
            actBar.setTitle(getString(R.string.upgrade_to_business_account));
            actBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }

        addressLine1Input = (EditText) findViewById(R.id.etAddressLine1);
        addressLine2Input = (EditText) findViewById(R.id.etAddressLine2);
        cityInput = (EditText) findViewById(R.id.etCity);
        physicalLocationCheckBox = (CheckBox) findViewById(R.id.cBoxPhysicalLocation);
        nextButton = (TextView) findViewById(R.id.btnNext);
        uploadButton = (ImageView) findViewById(R.id.btnUpload);
        locationImageView = (ImageView) findViewById(R.id.ivImage);
        removeImageButton = (ImageView) findViewById(R.id.imgRemove);
        businessAccRequest = (BusinessAccRequest) getIntent().getSerializableExtra("businessAcc");

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the cropper with a rectangular shape and a 400 by 400 requested size. Its
                // result arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setActivityTitle(getResources().getString(R.string.set_image))
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setAutoZoomEnabled(true)
                        .setCropMenuCropButtonTitle("Done")
                        .setRequestedSize(400, 400)
                        .setCropMenuCropButtonIcon(R.drawable.crop_image_menu_crop)
                        .start(ActSmeAddressPickUp.this);
            }
        });

        removeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both the drawable and the path keeps the upload decision and the
                // photo-required check in step.
                locationImageView.setImageDrawable(null);
                locationImageView.setVisibility(View.GONE);
                removeImageButton.setVisibility(View.GONE);
                locationImagePath = null;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressLine1Input.getText().toString().isEmpty()) {
                    addressLine1Input.setError(getString(R.string.please_enter_address1));
                    addressLine1Input.requestFocus();
                } else if (cityInput.getText().toString().isEmpty()) {
                    cityInput.setError(getString(R.string.please_enter_city));
                    cityInput.requestFocus();
                } else if (!physicalLocationCheckBox.isChecked() && locationImagePath == null) {
                    showMessage(getString(R.string.error), getString(R.string.pls_upload_bus_location_photo), MessageType.ERROR, getString(R.string.close));
                } else {
                    // A photo is uploaded whenever one is shown, even with the checkbox checked.
                    // Without one the request goes on unchanged.
                    if (locationImageView.getDrawable() != null) {
                        uploadLocationImage();
                    } else {
                        proceedToNextScreen();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        nextButton.setBackground(
                androidx.core.content.ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"))
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
