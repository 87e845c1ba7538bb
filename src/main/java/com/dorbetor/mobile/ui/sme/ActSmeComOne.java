/*
 * Collects the first page of a business-account upgrade form and either posts it to the server or
 * hands it on to the address screen, depending on the "businessType" intent extra. onCreate reads
 * that extra, and initViews then shows one of two field sets: for "IND", a category spinner filled
 * by loadBusinessCategories, a description, entity-type radios and an optional logo; for any other
 * value, registration number, mobile, email and an image titled as the registration certificate.
 * The next button runs validateInputs. For "IND" it then uploads any logo and certificate through
 * MinioUploadTask and starts ActSmeAddressPickUp with the request; for other types it uploads the
 * picked image and posts the request through submitBusinessAccount. Picked and cropped images come
 * back through onActivityResult, which stores their file paths in logoPath or regCertPath and uses
 * the static cropTarget to choose the target view.
 */
package com.dorbetor.mobile.ui.sme;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.alert.MessageType;
import app.network.ResponseListener;
import api.RequestPriority;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.cropper.CropImage;
import com.dorbetor.mobile.cropper.CropImageView;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.sme.BusinessAccRequest;
import com.dorbetor.mobile.models.sme.BusinessCategory;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

import account.AccountHelper;
import kotlin.Unit;
import app.picker.PickedImage;
import picker.MediaPicker;
import picker.PhotoPickerDialog;
import validation.Validator;
import upload.MinioUploadTask;
import upload.UploadCallback;

/**
 * A single screen whose layout, validation and submit path all branch on businessType, so every
 * handler reads that field rather than keeping its own mode flag.
 */
public class ActSmeComOne extends ActCommon
{
    private TextView nextButton, uploadLabel,imageTitle,entityTypeLabel;
    private ImageView regCertImage,logoImage,uploadButton,removeLogoButton,regCertUploadButton,regCertRemoveButton;
    private EditText businessNameField,regNumberField,mobileField,emailField,descriptionField;
    /**
     * Each success path deletes this file from disk when it is set and exists; nothing else here
     * reads it.
     */
    private File tempFile;

    private LinearLayout  categoryLayout,descriptionLayout,regNoLayout,mobileLayout,emailLayout,entityTypeLayout,regCertLayout;

    private RadioButton individualRadio,soleRadio;

    /**
     * Read only by the request-code 1102 branch of onActivityResult, which loads it into the logo
     * view when it is non-null.
     */
    private String  logoUri;
    /**
     * logoPath is set from the media picker or the logo crop result and cleared by the remove
     * button. In non-"IND" mode it holds the picked image that is uploaded as the certificate.
     * regCertPath is set only by a crop whose cropTarget is 1 and is cleared by the certificate
     * remove button; validateInputs checks it for sole proprietors.
     */
    private String logoPath,regCertPath;


    /**
     * Copied from the "businessType" intent extra in onCreate. "IND" is compared
     * case-insensitively throughout, and so is "COM" in validateInputs; any value other than "IND"
     * takes the non-individual layout and submit path.
     */
    private String  businessType;
    private Spinner categorySpinner;

    private ArrayList<Integer> selectedIds = new ArrayList<>();



    // which image receives the crop result: 0 logo, 1 registration certificate
    private static int cropTarget=-1;

    /**
     * cropTarget is set to 1 before the crop activity starts, so the RESULT_OK crop branch of
     * onActivityResult routes the image to regCertImage. The crop is a fixed-aspect rectangle with
     * a requested output size of 400 by 400.
     */
    private void startRegCertCrop() {
        cropTarget=1;

        CropImage.builder()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setActivityTitle(this.getResources().getString(R.string.set_image))
            .setCropShape(
                CropImageView.CropShape.RECTANGLE
            )
            .setFixAspectRatio(true)
            .setCropMenuCropButtonTitle("Done")
            .setRequestedSize(400,400)
            .setCropMenuCropButtonIcon(R.drawable.crop_image_menu_crop)
            .start(this);
    }

    /**
     * Binds every view, applies the layout for the current businessType and attaches all click and
     * check listeners. It must run after businessType is read, because both the visibility choice
     * below and the next-button handler depend on it.
     */
    private void initViews(){
        nextButton = (TextView)findViewById(R.id.btnNext);
        logoImage = (ImageView) findViewById(R.id.ivImage);
        uploadButton = (ImageView)findViewById(R.id.btnUpload);
        uploadLabel = (TextView)findViewById(R.id.lblUpload);
        businessNameField = (EditText)findViewById(R.id.etBusName);
        regNumberField = (EditText)findViewById(R.id.etBusRegNo);
        mobileField = (EditText)findViewById(R.id.etMobileNo);
        emailField = (EditText)findViewById(R.id.etPassword);
        removeLogoButton = (ImageView)findViewById(R.id.imgRemove);
        imageTitle = (TextView)findViewById(R.id.tvImageUploadTitle);

        individualRadio = (RadioButton) findViewById(R.id.rBtnInd);
        soleRadio = (RadioButton) findViewById(R.id.rBtnSole);
        entityTypeLayout = (LinearLayout) findViewById(R.id.lytEntityType);
        regCertLayout = (LinearLayout) findViewById(R.id.lytBusRegCert);

        entityTypeLabel = (TextView) findViewById(R.id.lblEntityType);

        categoryLayout = (LinearLayout) findViewById(R.id.lytBusinessCategory);
        categorySpinner = (Spinner) findViewById(R.id.spnBusinessCategory);
        descriptionLayout = (LinearLayout) findViewById(R.id.lytBusinessDescription);
        regNoLayout = (LinearLayout) findViewById(R.id.lytBusinessRegNo);
        descriptionField = (EditText) findViewById(R.id.etBusDescription);
        mobileLayout = (LinearLayout) findViewById(R.id.lytMobile);
        emailLayout = (LinearLayout) findViewById(R.id.lytEmail);


        regCertUploadButton = (ImageView)findViewById(R.id.btnBusRegCertUpload);
        regCertImage = (ImageView) findViewById(R.id.ivBusRegCertImage);
        regCertRemoveButton = (ImageView)findViewById(R.id.imgBusRegCertRemove);

        // The individual branch hides registration number, mobile and email, shows category,
        // description and entity type, and labels the button "next" because another screen
        // follows. The other branch does the reverse and labels it "submit" because it posts
        // straight to the server.
        if ("IND".equalsIgnoreCase(businessType)){
            regNoLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.VISIBLE);
            entityTypeLayout.setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);

            imageTitle.setText(getString(R.string.business_logo));
            nextButton.setText(getString(R.string.next));
        }else{
            regNoLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            entityTypeLayout.setVisibility(View.GONE);
            mobileLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);

            imageTitle.setText(getString(R.string.bus_reg_cert_image));
            nextButton.setText(getString(R.string.submit));


        }


        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                if (validateInputs())
                {

                    // "IND" with a logo goes upload, then proceedToAddress; without a logo an
                    // empty request goes straight to proceedToAddress. Every other type uploads
                    // logoPath and submits. validateInputs has already required logoPath to be
                    // non-null when the type is "COM".
                    if ("IND".equalsIgnoreCase(businessType)){
                        if (logoImage.getDrawable() != null)
                        {
                            uploadLogoThenProceed();
                        }else{
                            BusinessAccRequest businessAccRequest = new BusinessAccRequest();
                            proceedToAddress(businessAccRequest);
                        }


                    }else{
                        uploadRegCertAndSubmit(logoPath);
                    }
                }
            }
        });

       removeLogoButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // The image is hidden, its drawable removed and its path cleared, so
               // getDrawable() is null afterwards.
               if (logoImage.getDrawable() != null)
               {
                   logoImage.setImageDrawable(null);
                   logoImage.setVisibility(View.INVISIBLE);
                   removeLogoButton.setVisibility(View.INVISIBLE);
                   logoPath=null;
               }
           }
       });

       // Hides the certificate preview and its remove button and sets regCertPath to null, so
       // validateInputs treats the certificate as missing for a sole proprietor.
       regCertRemoveButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (regCertImage.getDrawable() != null)
               {
                   regCertImage.setVisibility(View.INVISIBLE);
                   regCertRemoveButton.setVisibility(View.INVISIBLE);
                   regCertPath=null;
               }
           }
       });


        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePicker();


            }
        });

        // The two radios act as a pair. Each listener reacts only when its own button becomes
        // checked, so the call for the button being unchecked does nothing. "Individual" hides the
        // registration certificate and number rows; "sole" shows them again.
        individualRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    entityTypeLabel.setText(getString(R.string.bus_reg_not_avilable));
                    regCertLayout.setVisibility(View.GONE);
                    regNoLayout.setVisibility(View.GONE);

                }

            }



        });
        soleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    entityTypeLabel.setText(getString(R.string.bus_reg_avilable));
                    regCertLayout.setVisibility(View.VISIBLE);
                    regNoLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        regCertUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startRegCertCrop();


            }
        });

    }



    /**
     * Lets the user choose camera or gallery. Both routes crop and compress(512) the image through
     * MediaPicker. The camera route saves into the app's external DCIM directory; the gallery
     * route's picked-image callback only writes a debug log and returns null.
     */
    private void showImagePicker() {
        PhotoPickerDialog dialog = PhotoPickerDialog.newInstance();
        dialog.setListener(new PhotoPickerDialog.PickerListener()
        {


            @Override public void onCameraSelected()
            {
                MediaPicker.Companion.with(ActSmeComOne.this).cameraOnly()
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .crop()
                        .compress(512)
                        .start();

            }


            @Override public void onGallerySelected()
            {
                MediaPicker.Companion.with(ActSmeComOne.this).galleryOnly()
                        .setOnPickedListener(new Function1<PickedImage, Unit>()
                        {
                            @Override public Unit invoke(PickedImage pickedImage)
                            {
                                Log.d("XXXXX", "invoke: ");
                                return null;
                            }
                        })
                        .crop()
                        .compress(512)
                        .start();

            }
        });
        dialog.show(getSupportFragmentManager(), PhotoPickerDialog.TAG);
    }



    /**
     * Posts the assembled request with the access token and the AccountHelper setting value, and
     * keeps the progress indicator up until the callback arrives. A 200 reply is parsed as
     * IpayResponseObject, and responseCode "000" means success; any other code is reparsed from
     * its response object as IpayError. Error code "504" gets the connection dialog, a non-null
     * error message is shown as is, and otherwise a generic server error appears. A non-200 HTTP
     * status always gets the generic server-error dialog.
     */
    private void submitBusinessAccount(BusinessAccRequest businessAccRequest)
    {



        String sessionKey = app.getSettings().getAccessToken();
        String id = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(ActSmeComOne.this).createBusinessAccount(businessAccRequest, sessionKey, id, new ResponseListener()
        {
            @Override
            public void onResponse(String response, int responseCode)

            {
                showProgress(false);

                if(responseCode == 200)
                {
                    Gson gson = new Gson();
                    IpayResponseObject createPaymentResponse = gson.fromJson(response, IpayResponseObject.class);

                    if (createPaymentResponse.getResponseCode().equals("000"))
                    {


                                // 1103 is also the request code that onActivityResult handles by
                                // calling openHome2 on RESULT_OK.
                                showInfoDialog(getString(R.string.thank_you), getString(R.string.our_merch_cont_soon), MessageType.SUCCESS, 1103, getString(R.string.close));

                    }
                    else
                    {
                        IpayError accError = gson.fromJson(createPaymentResponse.getResponseObject().toString(), IpayError.class);
                        if("504".equalsIgnoreCase(accError.getErrorCode()))
                        {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        }
                        else if(accError.getErrorMessage() != null)
                        {
                            showMessage(getString(R.string.error), accError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }
                        else
                        {
                            showMessage(getString(R.string.error),  getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
                else
                {
                    showInfoDialog(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, 1057, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);

    }


    /**
     * Finishes an individual-mode request and starts ActSmeAddressPickUp with it under the
     * "businessAcc" extra. The request may already hold a logo URL from uploadLogoThenProceed, and
     * only the fields set here are added to it. When "individual" is checked, the entity type is
     * "IND" and no certificate is sent. Otherwise the type is "SP", and a present certificate
     * image is uploaded first, so a logo and a certificate are uploaded one after the other.
     */
    private void proceedToAddress(BusinessAccRequest request){
        if(individualRadio.isChecked()){
            nextButton.setEnabled(true);
            if (tempFile != null)
            {
                if (tempFile.exists())
                {
                    tempFile.delete();
                }
            }
            request.setBusinessType(businessType);
            request.setBusinessName(businessNameField.getText().toString());
            request.setBrNumber(regNumberField.getText().toString());
            request.setMobileNo(mobileField.getText().toString());
            request.setEmail(emailField.getText().toString());
            request.setBusinessDescription(descriptionField.getText().toString());
            request.setBusinessEntityType("IND");
            // Casts the selected spinner item; this relies on loadBusinessCategories having
            // installed a CategoryAdapter, and validateInputs has already rejected position 0, the
            // placeholder with id -1.
            request.setBusinessCategoryId(String.valueOf(((BusinessCategory) categorySpinner.getSelectedItem()).getId()));




            Intent addressPickUpIntent = new Intent(ActSmeComOne.this, ActSmeAddressPickUp.class);
            addressPickUpIntent.putExtra("businessAcc", request);
            startActivity(addressPickUpIntent);


        }else{
            request.setBusinessEntityType("SP");
            if ( regCertImage.getDrawable() != null){

                uploadRegCertThenProceed(request);

            }else{
                request.setBusinessType(businessType);
                request.setBusinessName(businessNameField.getText().toString());
                request.setBrNumber(regNumberField.getText().toString());
                request.setMobileNo(mobileField.getText().toString());
                request.setEmail(emailField.getText().toString());
                request.setBusinessDescription(descriptionField.getText().toString());
                request.setBusinessCategoryId(String.valueOf(((BusinessCategory) categorySpinner.getSelectedItem()).getId()));

                Intent addressPickUpIntent = new Intent(ActSmeComOne.this, ActSmeAddressPickUp.class);
                addressPickUpIntent.putExtra("businessAcc", request);
                startActivity(addressPickUpIntent);


            }


        }
    }

     /**
      * Uploads the certificate bitmap taken from regCertImage to the "businessaccountbr" bucket
      * name, then fills the request and starts the address screen. A failure only re-enables next
      * and shows a server error, so the user stays on this page and can retry.
      */
     private void uploadRegCertThenProceed(BusinessAccRequest request)
    {
        showProgress(true);
        // The object name is the user id, an underscore and the current time in milliseconds: user
        // id 42 and time value 1000 give "42_1000.jpg". A second upload by the same user in
        // another millisecond gets a different name.
        String key = String.valueOf((new Date()).getTime());
        String fileName = (app.getSettings().getUserId() + "_" + key) + ".jpg";
        // The cast assumes the view holds a BitmapDrawable; the caller only checks that a drawable
        // is present.
        Bitmap bitmap = ((BitmapDrawable)regCertImage.getDrawable()).getBitmap();

        new MinioUploadTask("businessaccountbr", fileName, bitmap, this, new UploadCallback()
        {
            @Override public void onFailure(Exception e)
            {
                showProgress(false);
                nextButton.setEnabled(true);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }


            @Override public void onSuccess(Object object)
            {
                showProgress(false);
                nextButton.setEnabled(true);
                if (tempFile != null)
                {
                    if (tempFile.exists())
                    {
                        tempFile.delete();
                    }
                }
                request.setBusinessType(businessType);
                request.setBusinessName(businessNameField.getText().toString());
                request.setBrNumber(regNumberField.getText().toString());
                request.setMobileNo(mobileField.getText().toString());
                request.setEmail(emailField.getText().toString());
                request.setBusinessDescription(descriptionField.getText().toString());
                // The upload result's string form becomes the certificate image reference sent on
                // to the address screen.
                request.setBrImage(object.toString());
                BusinessCategory category = (BusinessCategory)categorySpinner.getSelectedItem();
                request.setBusinessCategoryId(String.valueOf(category.getId()));
                Intent addressPickUpIntent = new Intent(ActSmeComOne.this, ActSmeAddressPickUp.class);
                addressPickUpIntent.putExtra("businessAcc", request);
                startActivity(addressPickUpIntent);
            }

        }, app).execute();

    }

    /**
     * Uploads the logo bitmap to "businessaccountlogo". On success it starts a new request that
     * holds only the returned logo reference and passes it to proceedToAddress, which adds the
     * remaining fields and may start a second, certificate upload.
     */
    private void uploadLogoThenProceed()
    {
        showProgress(true);
        String key = String.valueOf((new Date()).getTime());
        String fileName = (app.getSettings().getUserId() + "_" + key) + ".jpg";
        Bitmap bitmap = ((BitmapDrawable)logoImage.getDrawable()).getBitmap();

        new MinioUploadTask("businessaccountlogo", fileName, bitmap, this, new UploadCallback()
        {
            @Override public void onFailure(Exception e)
            {
                showProgress(false);
                nextButton.setEnabled(true);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }


            @Override public void onSuccess(Object object)
            {
                showProgress(false);
                BusinessAccRequest request = new BusinessAccRequest();
                request.setBusinessLogo(object.toString());
                proceedToAddress(request);
            }

        }, app).execute();

    }



    /**
     * Glide fills the view asynchronously, while the view and its remove button become visible at
     * once.
     */
    private void showLogo(Uri uri)
    {


        Glide.with(this)
                .load(uri)
                .into(logoImage);
        logoImage.setVisibility(View.VISIBLE);
        removeLogoButton.setVisibility(View.VISIBLE);
    }


    /**
     * Non-individual submit path. It uploads the bitmap currently shown in logoImage under the
     * file name from profilePath, then builds a request with type, name, registration number,
     * mobile, email and the returned image reference and posts it. The name is the text after the
     * last "/": "/a/b/cert.jpg" gives "cert.jpg", and a path with no slash gives lastIndexOf -1 +
     * 1 = 0, so the whole string is kept.
     */
    private void uploadRegCertAndSubmit(String profilePath){

        Bitmap bitmap = ((BitmapDrawable)logoImage.getDrawable()).getBitmap();
        String name = profilePath.substring(profilePath.lastIndexOf("/") + 1);
        // Next stays disabled while the upload runs, and both callbacks enable it again.
        nextButton.setEnabled(false);
        showProgress(true);

        new MinioUploadTask("businessaccountbr", profilePath, name, bitmap, this, new UploadCallback()
        {
            @Override public void onFailure(Exception e)
            {
                showProgress(false);
                nextButton.setEnabled(true);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }


            @Override public void onSuccess(Object object)
            {
                showProgress(false);
                nextButton.setEnabled(true);
                if (tempFile != null)
                {
                    if (tempFile.exists())
                    {
                        tempFile.delete();
                    }
                }
                BusinessAccRequest request = new BusinessAccRequest();
                request.setBusinessType(businessType);
                request.setBusinessName(businessNameField.getText().toString());
                request.setBrNumber(regNumberField.getText().toString());
                request.setMobileNo(mobileField.getText().toString());
                request.setEmail(emailField.getText().toString());
                request.setBrImage(object.toString());

                submitBusinessAccount(request);

            }

        }, app).execute();
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message and
     * returning false. Name is always required. "IND" needs a real category, meaning any position
     * but the placeholder at 0. "COM" needs logoPath, a registration number, a mobile that is
     * non-empty and passes Validator.isValidMobile, and an email that is non-empty and passes
     * Validator.isValidEmail. "IND" with "sole" checked needs regCertPath and a registration
     * number. A type that is neither "IND" nor "COM" is checked only for the name.
     */
    private boolean validateInputs(){
        if (businessNameField.getText().toString().isEmpty()){
            showMessage(getString(R.string.error), getString(R.string.please_enter_bus_name), MessageType.ERROR, getString(R.string.close));

            return false;


        }
        if ("IND".equalsIgnoreCase(businessType)){
            if ( categorySpinner.getSelectedItemPosition()==0){
                showMessage(getString(R.string.error), getString(R.string.pls_select_bus_cat), MessageType.ERROR, getString(R.string.close));

                return false;


            }

        }
        if ("COM".equalsIgnoreCase(businessType)){
            if ( logoPath == null){
                showMessage(getString(R.string.error), getString(R.string.pls_upload_bus_reg_photo), MessageType.ERROR, getString(R.string.close));

                return false;


            }

        }

        if ("COM".equalsIgnoreCase(businessType)){
            if (regNumberField.getText().toString().isEmpty()){
                showMessage(getString(R.string.error), getString(R.string.please_enter_bus_reg_no), MessageType.ERROR, getString(R.string.close));

                return false;


            }
        }

        if ("COM".equalsIgnoreCase(businessType)){
            if (mobileField.getText().toString().isEmpty()){
                showMessage(getString(R.string.error), getString(R.string.please_enter_mobile_no), MessageType.ERROR, getString(R.string.close));

                return false;


            }
        }

        if ("COM".equalsIgnoreCase(businessType)){
            // The empty check above runs first, so an empty mobile gets the "enter" message rather
            // than the "valid" message.
            if (!Validator.isValidMobile(mobileField.getText().toString()))
            {
                showMessage(getString(R.string.error), getString(R.string.please_enter_valid_mobile_no), MessageType.ERROR, getString(R.string.close));

                return false;
            }
        }

        if ("COM".equalsIgnoreCase(businessType)){
            if (emailField.getText().toString().isEmpty()){
                showMessage(getString(R.string.error), getString(R.string.please_enter_email), MessageType.ERROR, getString(R.string.close));

                return false;


            }
        }
        if ("COM".equalsIgnoreCase(businessType)){
            if (!Validator.isValidEmail(emailField.getText().toString()))
            {
                showMessage(getString(R.string.error), getString(R.string.please_enter_valid_email), MessageType.ERROR, getString(R.string.close));

                return false;
            }
        }

        if ("IND".equalsIgnoreCase(businessType)&& soleRadio.isChecked()){
            if ( regCertPath == null){
                showMessage(getString(R.string.error), getString(R.string.pls_upload_bus_reg_photo), MessageType.ERROR, getString(R.string.close));

                return false;


            }

        }


        if ("IND".equalsIgnoreCase(businessType)&& soleRadio.isChecked()){
            if (regNumberField.getText().toString().isEmpty()){
                showMessage(getString(R.string.error), getString(R.string.please_enter_bus_reg_no), MessageType.ERROR, getString(R.string.close));

                return false;


            }
        }

        return true;
   }

     /**
      * Spinner adapter over the category list built by loadBusinessCategories, with the
      * placeholder at index 0. getView inflates a new row from bank_list_item on every call and
      * shows the category description. getItemId returns the position rather than the category id,
      * so callers read the id through getItem.
      */
     public class CategoryAdapter extends BaseAdapter{
        ArrayList<BusinessCategory> categories;
        Context context;

        public CategoryAdapter (ArrayList<BusinessCategory> categories, Context context){
            this.categories = categories;
            this.context = context;
        }



        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View spinnerView = View.inflate(context, R.layout.bank_list_item,null);

            TextView bankLabel = spinnerView.findViewById(R.id.tvBankName);
            bankLabel.setText(categories.get(position).getDescription());

            return spinnerView;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Fetches categories for the individual form and installs them in categorySpinner. A
     * placeholder with id -1 and the "select category" text is added first, so server categories
     * start at position 1. If the reply cannot be read as an array, the catch reparses it as
     * IpayResponseObject carrying an IpayError and shows the same 504, message or server-error
     * choice as submitBusinessAccount. A non-200 status shows a server error.
     */
    public void loadBusinessCategories()
    {
        String authorizeKey = app.getSettings().getAccessToken();
        String settingKey = AccountHelper.getSettingValue(this);

        showProgress(true);
        app.getApiClient(this).getBusinessCategories(null, authorizeKey, settingKey, new ResponseListener()
        {
            @Override public void onResponse(String response, int responseCode)
            {
                showProgress(false);
                if (responseCode == 200)
                {
                    Gson gson = new Gson();
                    try
                    {
                        IpayResponseArray loyaltyServiceResponse = gson.fromJson(response, IpayResponseArray.class);
                        ArrayList<BusinessCategory> categories = new ArrayList<>();
                        JSONArray categoryJson = new JSONArray(loyaltyServiceResponse.getResponseObject().toString());

                        BusinessCategory  selectCategory = new BusinessCategory();
                        selectCategory.setDescription(getString(R.string.select_category));
                        selectCategory.setId(-1);

                        categories.add(selectCategory);


                        int index = 0;
                        // Each JSON element is converted back to a string and parsed separately by
                        // Gson. An empty array leaves only the placeholder, so validateInputs
                        // rejects every choice.
                        while (index < categoryJson.length())
                        {

                            BusinessCategory category = gson.fromJson(categoryJson.get(index).toString(), BusinessCategory.class);

                            categories.add(category);
                            index++;

                        }
                        CategoryAdapter categoryAdapter = new CategoryAdapter(categories,ActSmeComOne.this);

                        categorySpinner.setAdapter(categoryAdapter);



                    }
                    catch (Exception error)
                    {
                        error.printStackTrace();
                        IpayResponseObject loREsp = gson.fromJson(response, IpayResponseObject.class);
                        IpayError errorMsg = gson.fromJson(loREsp.getResponseObject().toString(), IpayError.class);
                        if("504".equalsIgnoreCase(errorMsg.getErrorCode()))
                        {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 504, getString(R.string.close));
                        }
                        else if(errorMsg.getErrorMessage() != null)
                        {
                            showMessage(getString(R.string.error), errorMsg.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        }
                        else
                        {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                }
                else
                {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

                }
            }


        });

    }



    /**
     * From API 33 (TIRAMISU) on, it returns true without checking. On older versions it needs
     * CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE all granted. Otherwise it requests
     * requiredPermissions with code 1070 and returns false, and onRequestPermissionsResult sets
     * permissionsGranted later.
     */
    public boolean checkStoragePermissions()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return true;
        }
        int writePermission = ContextCompat.checkSelfPermission(ActSmeComOne.this, Manifest.permission.CAMERA);
        int readPermission = ContextCompat.checkSelfPermission(ActSmeComOne.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int storePermission = ContextCompat.checkSelfPermission(ActSmeComOne.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED
                && readPermission == PackageManager.PERMISSION_GRANTED
                && storePermission == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            ActivityCompat.requestPermissions(ActSmeComOne.this, requiredPermissions, 1070);
            return false;
        }
    }


    /**
     * Handles toolbar clicks. Only ivActionBarLeft acts, going back to ActSelectAccountType.
     * NEW_TASK combined with CLEAR_TOP closes activities above an existing instance of it. The
     * method returns true whichever view was clicked.
     */
    public boolean actionBarClick(View view)
    {

        if (view.getId() == R.id.ivActionBarLeft){
            Intent intent = new Intent(ActSmeComOne.this, ActSelectAccountType.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            startActivity(intent);


        }

        return true;
    }
    /**
     * Click handler for the four clear icons. It empties the matching field and moves focus there
     * so the user can type again; an unmatched id does nothing.
     */
    public void clearField(View view){
        int id = view.getId();

        if (id == R.id.remBusName)
        {
            businessNameField.setText(null);
            businessNameField.requestFocus();
        }
        else if(id == R.id.remBusRegNo)
        {
            regNumberField.setText(null);
            regNumberField.requestFocus();
        }
        else if(id == R.id.remMobileNo)
        {
            mobileField.setText(null);
            mobileField.requestFocus();
        }
        else if(id == R.id.remEmail)
        {
            emailField.setText(null);
            emailField.requestFocus();
        }
    }

    /**
     * The MediaPicker check stands alone, so it runs before the request-code chain below. A picker
     * success shows the image and stores its path in logoPath, and a picker error is shown as a
     * toast with the reported text. In the chain, a successful crop is routed by cropTarget: 0 to
     * the logo and 1 to the certificate, each with its remove button made visible. 1049 re-runs
     * checkStoragePermissions, and 1103 opens home.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker error is shown as a toast.
        if (requestCode == MediaPicker.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                showLogo(uri);
                // The path comes from the URI's path part, so it names a local file only for
                // file-style URIs.
                File file = new File(uri.getPath());

                logoPath = file.getAbsolutePath();

            } else if (resultCode == MediaPicker.RESULT_ERROR) {
                Toast.makeText(ActSmeComOne.this, "Cropping failed: "+MediaPicker.Companion.getError(data), Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 1102 && resultCode == RESULT_OK && logoUri != null)
        {
            Uri uri = Uri.parse(logoUri);

            showLogo(uri);
        }

        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && cropTarget == 0) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            logoImage.setImageURI(result.getUri());
            logoImage.setVisibility(View.VISIBLE);
            removeLogoButton.setVisibility(View.VISIBLE);

            File file = new File(result.getUri().getPath());
            logoPath = file.getAbsolutePath();

        }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && cropTarget == 1){

            CropImageView.CropResult result = CropImage.getActivityResult(data);
            regCertImage.setImageURI(result.getUri());
            regCertImage.setVisibility(View.VISIBLE);
            regCertRemoveButton.setVisibility(View.VISIBLE);

            File file = new File(result.getUri().getPath());
            regCertPath = file.getAbsolutePath();

        }


        else if (requestCode == 1049 && resultCode == RESULT_OK)
        {
            permissionsGranted = checkStoragePermissions();
        }
        else if (requestCode == 1103 && resultCode == RESULT_OK)
        {
            openHome2();
        }
    }

    /**
     * super is not called, so back does not run its default handling here. It starts
     * ActSelectAccountType with the same flags as the toolbar's left icon, and the toolbar back
     * listener calls this method too.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(ActSmeComOne.this, ActSelectAccountType.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        startActivity(intent);



    }

    /**
     * Sets the layout and toolbar first, because initViews and setupUI look up views in it. The
     * businessType extra is read before initViews, which uses it to choose the layout. Categories
     * are loaded only for "IND", once the spinner exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_sme_com_one);

        AppToolBar toolBar= findViewById(R.id.app_tool_bar);

        if(toolBar != null){
            toolBar.setTitle(getString(R.string.upgrade_to_business_account));
            toolBar.setBackButtonListener(new Function1<View, Unit>()
            {
                @Override public Unit invoke(View view)
                {
                    onBackPressed();
                    return null;
                }
            });

        }

        setupUI(findViewById(R.id.parent));
        hideKeyboardPopupOnStartingUI(findViewById(R.id.parent));




        businessType = getIntent().getStringExtra("businessType");

        initViews();
        if ("IND".equalsIgnoreCase(businessType)){
            loadBusinessCategories();
        }



    }

    /**
     * Indexes 0, 1 and 2 follow the order of requiredPermissions: camera, read storage, write
     * storage. permissionsGranted becomes true only when all three are granted and is never reset
     * to false here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1070 && grantResults.length > 0)
        {
            boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readStorageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean writeStorageGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            if (cameraGranted && readStorageGranted && writeStorageGranted)
            {
                permissionsGranted = true;
            }
        }
    }

    /**
     * The order is significant, because onRequestPermissionsResult reads grant results by position
     * in this array.
     */
    private static String[] requiredPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Set by onRequestPermissionsResult and by the 1049 result branch.
     */
    boolean permissionsGranted = false;
    @Override
    protected void onResume()
    {
        super.onResume();

        // Reapplies the next button's background on every resume, looking the drawable up by its
        // resource name through getResourceId.
        nextButton.setBackground(ContextCompat.getDrawable(ActSmeComOne.this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

}
