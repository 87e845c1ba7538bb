/*
 * Runs the profile-settings screen. On each resume it fetches the customer record, fills the form,
 * disables the fields that already hold a value, and shows the stored profile, NIC and KYC images.
 * The user can crop a new profile picture and capture two identity photos with the camera; the
 * results come back through onActivityResult and set the cropped and photo-taken flags. Tapping
 * Update asks for location permission and waits for one location fix. Then validateAndSubmit
 * checks the form and either uploads the changed images first or sends the text changes directly.
 * Each upload writes a status and a key into shared fields, and attachUploadedImages sends the PUT
 * once no started upload is still pending.
 */
package com.dorbetor.mobile.ui.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.cropper.CropImage;
import com.dorbetor.mobile.cropper.CropImageView;
import com.dorbetor.mobile.models.profile.Customer;
import com.dorbetor.mobile.models.profile.EmailVerifyInitiateResponse;
import com.dorbetor.mobile.models.profile.ProfileChangeRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.questions.ActVerifyOTP;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import account.AccountHelper;
import app.ui.alert.MessageType;
import api.RequestPriority;
import api.ResponseCode;
import text.NameFormatter;
import kotlin.jvm.functions.Function1;
import app.network.ResponseListener;
import kotlin.Unit;
import upload.MinioUploadTask;
import upload.UploadCallback;
import upload.UploadResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;

public class ActProfile extends ActCommon {
    /**
     * uploadProfilePic reads the bitmap of whatever drawable this view holds at submit time. That
     * is the cropped image after a successful crop.
     */
    ImageView profileImage;

    EditText usernameField;



    /**
     * Looked up from the view id etPassword in onCreate. It holds the email text that
     * validateAndSubmit reads and that loadCustomerProfile fills and disables.
     */
    EditText emailField;
    EditText mobileField;

    EditText nicField;
    EditText passportField;

    private RelativeLayout headerLayout;
    private Button updateButton;

    ImageView emailEditButton;

    /**
     * Requested together under request code 1. onRequestPermissionsResult checks the three results
     * in this same order: camera, read storage, write storage.
     */
    private static String[] cameraAndStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Saved to and restored from the instance state under the key "picUri".
     */
    Uri picUri;
    Customer customer;

    ImageView nicImage, kycImage;
    /**
     * The two URIs start as the "file:" URIs set by launchCamera. After a capture, each is
     * replaced by the path returned from compressImage. The names are the last path segment of
     * that path, and the upload methods pass them as object names.
     */
    String kycImageUri, nicImageUri, kycImageName, nicImageName;

    final int inputModeRequestCode = 3;
    /**
     * locationRequestCode is a constant variable (final int with a constant initializer), so it
     * can be a case label in onRequestPermissionsResult. With an imageSampleSize of 2, a 4000x3000
     * photo decodes to 2000x1500, a quarter of the pixels.
     */
    private final int locationRequestCode = 10, imageSampleSize = 2;
    public Location lastLocation = null;
    /**
     * profilePicCropped turns true only after a successful crop. dataChanged is a field, so a true
     * value from an earlier submit carries into later ones unless one of the catch blocks in
     * validateAndSubmit sets it to false.
     */
    boolean profilePicCropped = false, dataChanged = false;
    /**
     * The keys are the values returned by the upload success callbacks. attachUploadedImages
     * copies them into the request.
     */
    String profilePicUrl = null, profilePicKey = null, kycImageKey = null, nicImageKey = null;
    /**
     * Each status is set to 0 just before its upload starts and to 1 in its success callback.
     * attachUploadedImages reads all three together.
     */
    int profilePicStatus = -1, kycUploadStatus = -1, nicUploadStatus = -1;
    /**
     * The two selected flags become true when the server already stores that photo or a new one
     * was captured. validateAndSubmit refuses to submit unless both are true.
     */
    boolean permissionsGranted = false, nicImageSelected = false, kycImageSelected = false, emailVerifyPending = false;
    /**
     * The listener is kept in a field so the next Update tap and onDestroy can unregister it.
     */
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Only the first location fix after each tap of Update triggers validateAndSubmit. Later fixes
     * from either provider are ignored while this is false; clickUpdate sets it back.
     */
    boolean firstLocationPending = true;
    private TextView emailVerifyView;
    ImageView emailVerifiedImage;
    /**
     * This is the storage directory created in launchCamera, not the photo itself. compressImage
     * receives it in both camera result handlers.
     */
    File tempImageFile;
    /**
     * The photo-taken flags mark a capture made on this screen. They decide which identity images
     * are uploaded and stop images loaded from the server from replacing a new capture.
     */
    private boolean kycPhotoTaken = false;
    private boolean nicPhotoTaken = false;
    TextView preferredNameField;
    /**
     * loadCustomerProfile fills this view (id etMobileNo) with the formatted given name, or the
     * first name when there is none, and always disables it.
     */
    TextView mobileNoView;
    EditText fullNameField;

    /**
     * If GPS is switched off, the method opens the location settings screen and registers no
     * listener, so the user has to tap Update again to submit. Otherwise one listener is
     * registered on both the GPS and network providers.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        try {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The progress indicator is hidden because no fix will arrive to continue the
                // submit.
                showProgress(false);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            } else {
                // One listener serves both providers, so whichever delivers a fix first submits
                // the form. It replaces the listener of an earlier press.
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (firstLocationPending) {
                            lastLocation = location;
                            firstLocationPending = false;
                            // One listener serves both providers, so removing it here stops the
                            // GPS and network updates at once.
                            locationManager.removeUpdates(this);
                            validateAndSubmit();
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        // validateAndSubmit reads lastLocation only when the stored coordinates
                        // are "0.0".
                        lastLocation = null;
                    }
                };
                // A minimum interval of 500 ms and a distance of 0 metres ask for a fix as soon as
                // one is available.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 500, (float) 0, locationListener);
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 500, 0, locationListener);
                // This seed may be null. validateAndSubmit runs only from onLocationChanged, which
                // overwrites lastLocation first, so this value is never the one submitted.
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both fine and coarse location must already be granted to go straight to location updates.
     * Otherwise both are requested under code 10, and onRequestPermissionsResult starts the
     * updates if the first (fine) result is granted.
     */
    private void requestLocationAccess() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    locationRequestCode);
        }
    }

    /**
     * The click always counts as handled. Only the left action-bar view closes the screen.
     */
    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft) {
            this.finish();
        }
        return true;
    }

    /**
     * Opens the cropper for a fixed-aspect rectangle, which makes the result square, and asks for
     * a 400x400 output. The result returns to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void launchImageCropper() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle(getResources().getString(R.string.set_image))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setFixAspectRatio(true)
                .setCropMenuCropButtonTitle("Done")
                .setRequestedSize(400, 400)
                .setCropMenuCropButtonIcon(R.drawable.crop_image_menu_crop)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on four codes: the cropper result, 1012, and the camera results 1040 (KYC
        // image) and 1041 (NIC/passport image).
        switch (requestCode) {

            // Only a successful crop marks the picture as changed.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == ActCommon.RESULT_OK) {
                    profilePicCropped = true;
                    profileImage.setImageURI(result.getUri());
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // A failed crop leaves profilePicCropped and the displayed image unchanged, so
                    // no profile picture upload happens.
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }

                break;
            // 1012 is also the code this class hands to showInfoDialog on a 504 error response. A
            // result with this code closes the screen.
            case 1012:
                finish();
                break;
            case 1040:
                if (resultCode == RESULT_OK) {
                    // The "file:" URI from launchCamera yields an absolute path through getPath.
                    // For example, "file:/d/7_1040_55.jpg" becomes "/d/7_1040_55.jpg".
                    Uri selectedImage = Uri.parse(kycImageUri);
                    File imageFile = new File(selectedImage.getPath());
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = imageSampleSize;

                        // The flags are set before decoding and reset if this block fails.
                        kycPhotoTaken = true;
                        kycImageSelected = true;
                        InputStream ims = new FileInputStream(imageFile);

                        kycImage.setImageDrawable(null);
                        // The image decodes at half width and height because of inSampleSize.
                        Bitmap bitmap = BitmapFactory.decodeStream(ims, null, options);
                        ims.close();
                        // The decoded bitmap and its source file go to rotateBitmapByExif, and the
                        // returned bitmap is the one shown.
                        bitmap = rotateBitmapByExif(bitmap, imageFile);
                        kycImage.setImageBitmap(bitmap);
                        // The path returned by compressImage replaces kycImageUri. The text after
                        // its last "/" becomes kycImageName; for example, "/d/7_1040_9.jpg" gives
                        // "7_1040_9.jpg". uploadKycImage later sends both.
                        String compressedImagePath = compressImage(tempImageFile, kycImageUri);
                        kycImageUri = compressedImagePath;
                        kycImageName = compressedImagePath.substring(compressedImagePath.lastIndexOf("/") + 1);
                    } catch (Exception e) {
                        kycPhotoTaken = false;
                        // After a failure, the photo counts as present only if the server already
                        // stores a KYC image path. Otherwise validation will ask for a new photo.
                        kycImageSelected = customer != null && !TextUtils.isEmpty(customer.getKycImagePath());
                        showMessage(getString(R.string.error), getString(R.string.identification_photo_details), MessageType.ERROR, getString(R.string.close));
                    }
                }
                break;
            case 1041:
                if (resultCode == RESULT_OK) {
                    // Mirrors the 1040 branch for the NIC/passport photo, using nicImageUri and
                    // nicImageName.
                    Uri selectedImage = Uri.parse(nicImageUri);
                    File imageFile = new File(selectedImage.getPath());
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = imageSampleSize;

                        nicPhotoTaken = true;
                        nicImageSelected = true;
                        InputStream ims = new FileInputStream(imageFile);

                        nicImage.setImageDrawable(null);
                        Bitmap bitmap = BitmapFactory.decodeStream(ims, null, options);
                        ims.close();
                        bitmap = rotateBitmapByExif(bitmap, imageFile);
                        nicImage.setImageBitmap(bitmap);
                        String compressedImagePath = compressImage(tempImageFile, nicImageUri);
                        nicImageUri = compressedImagePath;
                        nicImageName = compressedImagePath.substring(compressedImagePath.lastIndexOf("/") + 1);
                    } catch (Exception e) {
                        nicPhotoTaken = false;
                        // After a failure, the photo counts as present only if the server stores a
                        // NIC image path.
                        nicImageSelected = customer != null && !TextUtils.isEmpty(customer.getNicImagePath());
                        showMessage(getString(R.string.error), getString(R.string.nic_pp_photo_details), MessageType.ERROR, getString(R.string.close));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.act_profile_settings);
        AppToolBar appToolBar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.profile_setting));
            // Unit-returning callback for the toolbar's back button; it returns null where Kotlin
            // expects Unit.
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        profileImage = findViewById(R.id.ivProfile);
        usernameField = findViewById(R.id.etUsername);
        preferredNameField = findViewById(R.id.etPreferredName);
        mobileNoView = findViewById(R.id.etMobileNo);
        fullNameField = findViewById(R.id.etFullName);
        emailField = findViewById(R.id.etPassword);
        mobileField = findViewById(R.id.etMobile);
        nicField = findViewById(R.id.etNic);
        passportField = findViewById(R.id.etPassport);
        nicImage = findViewById(R.id.nic_pp);
        kycImage = findViewById(R.id.kyc);
        headerLayout = findViewById(R.id.bgProfile);
        updateButton = findViewById(R.id.btnUpdate);
        emailEditButton = findViewById(R.id.btnEmailEdit);
        emailVerifyView = findViewById(R.id.emailVerify);
        emailVerifiedImage = findViewById(R.id.emailVerified);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Shows the label and the stored user name, for example "Username - alice".
        usernameField.setText(getString(R.string.username) + " - " + app.getSettings().getUserName());

        profileImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // If permission is missing, this tap only requests it. The user has to tap again
                // after granting to open the cropper.
                if (permissionsGranted) {
                    launchImageCropper();
                } else {
                    checkCameraPermissions(ActProfile.this);
                }

            }
        });
        // A tap on either identity photo box starts the camera for it (1040 kyc, 1041 nic_pp), once permitted.
        View.OnClickListener takePhoto = new View.OnClickListener() {
            public void onClick(View v) {
                if (permissionsGranted) {
                    // Views are compared by identity, so any view other than kycImage maps to
                    // 1041.
                    launchCamera(v == kycImage ? 1040 : 1041);
                } else {
                    checkCameraPermissions(ActProfile.this);
                }
            }
        };
        kycImage.setOnClickListener(takePhoto);
        nicImage.setOnClickListener(takePhoto);
        emailEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailEdit = new Intent(ActProfile.this, ActEditEmail.class);
                // Passes the loaded customer as an extra. Before loadCustomerProfile has finished,
                // the field is still null.
                emailEdit.putExtra("customer",customer);
                startActivity(emailEdit);
            }
        });
        // Checked eagerly so that permissionsGranted is already true on the first tap when the
        // permissions were granted earlier.
        checkCameraPermissions(ActProfile.this);
    }

    /**
     * The camera writes into a new file in the app's storage folder (as NewBillFragment.launchCamera):
     * its "file:" path is the one the request code's handler in onActivityResult reads.
     */
    private void launchCamera(int requestCode) {
        try {
            tempImageFile = new File(getStorageDirectoryPath(true));
            tempImageFile.mkdirs();
            // Java requires a temp-file prefix of at least three characters, which "<id>_<code>_"
            // always meets. For customer 42, the file is named "42_1040_" plus random digits plus
            // ".jpg".
            File image = File.createTempFile(app.getSettings().getCustomerId() + "_" + requestCode + "_", ".jpg", tempImageFile);
            if (requestCode == 1040) {
                kycImageUri = "file:" + image.getAbsolutePath();
            } else {
                nicImageUri = "file:" + image.getAbsolutePath();
            }
            Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app receives a FileProvider content URI for the file. The authority
            // string has to match the provider declared for the app.
            camera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    androidx.core.content.FileProvider.getUriForFile(this, "com.dorbetor.mobile.provider", image));
            // The result returns to onActivityResult under the same code, 1040 or 1041.
            startActivityForResult(camera, requestCode);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // All three permissions must be granted. A cancelled request returns an empty
                // array, so the length check keeps permissionsGranted false.
                permissionsGranted = grantResults.length > 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED;

            }
            break;
            case locationRequestCode: {
                if (grantResults.length > 0) {
                    // Only the first result, fine location, is checked before starting updates.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLocationUpdates();
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads back the value stored in onSaveInstanceState under the same key.
        picUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the camera, cropper or email edit
        // screens. onActivityResult runs before onResume, which is why the image loaders check
        // profilePicCropped and the photo-taken flags before drawing.
        loadCustomerProfile(app.getSettings().getUserName());
        // The drawables are looked up by name through getResourceId each time the screen resumes.
        emailEditButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_edit")));
        headerLayout.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_header")));
        updateButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener so a late fix cannot call validateAndSubmit after the screen is
        // gone.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", picUri);
    }

    /**
     * Sends the request as a PUT to the profile update URL with the customer id appended, together
     * with the stored session id. An HTTP 200 response is parsed as an IpayResponseObject, and its
     * code decides between success and an error message.
     */
    public void updateProfile(final ProfileChangeRequest profileChangeRequest) {

        showProgress(true);

        String url = app.getSettings().getProfileUpdateUrl() + app.getSettings().getCustomerId();
        String sessionId = AccountHelper.getSettingValue(ActProfile.this);
        app.getApiClient(this).put(profileChangeRequest, url, sessionId, new ResponseListener() {
            @Override
            public void onResponse(String response, int responseCode) {
                showProgress(false);
                if (responseCode == 200) {

                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                    String code = responseObject.getResponseCode();
                    // Success here means the literal "000". loadCustomerProfile and
                    // startEmailVerification use ResponseCode.success instead.
                    if (code.equals("000")) {
                        showMessage(getString(R.string.success), getString(R.string.profile_update_success), MessageType.SUCCESS, getString(R.string.err_continue));
                        // Only attachUploadedImages sets a profile picture key on the request, so
                        // the stored picture changes only after a picture upload.
                        if (profileChangeRequest.getProfilePic() != null && profileChangeRequest.getProfilePic().trim().length() > 0) {
                            app.getSettings().setProfilePic(profileChangeRequest.getProfilePic());
                        }
                        // The screen closes straight after the success message is requested.
                        ActProfile.this.finish();
                    } else {

                        // Error details are parsed from the nested response object. Error code
                        // "504" opens a connection dialog with code 1012, which onActivityResult
                        // turns into finish().
                        IpayError profile = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(profile.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (profile.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), profile.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Checks the dynamically-controlled permissions and requests missing permissions from end user.
     */
    public void checkCameraPermissions(Activity activity) {
        // Check camera and storage permissions
        int camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int storage_permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If any of the three permissions is missing, all three are requested under code 1. The
        // answer arrives later in onRequestPermissionsResult, and permissionsGranted keeps its old
        // value until then.
        if (camera != PackageManager.PERMISSION_GRANTED ||
                storage_permission != PackageManager.PERMISSION_GRANTED ||
                writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    cameraAndStoragePermissions,
                    1
            );
        } else {
            permissionsGranted = true;
        }
    }

    /**
     * Uploads the displayed profile bitmap to the "customerprofilepic" bucket as
     * "<customerId>_<millis>.jpg", for example "42_<millis>.jpg". On success it stores the
     * returned key and lets attachUploadedImages decide whether to send.
     */
    private void uploadProfilePic(final ProfileChangeRequest profileChangeRequest) {
        showProgress(true);
        final String timeStamp = String.valueOf((new Date()).getTime());

        final String profileImageName = app.getSettings().getCustomerId() + "_" + timeStamp + ".jpg";
        final Bitmap bmp = ((BitmapDrawable) profileImage.getDrawable()).getBitmap();
        // The status is set to 0 before the upload starts. If a sibling upload finishes first,
        // attachUploadedImages then sees this one as pending and waits.
        profilePicStatus = 0;
        MinioUploadTask minioUploadTask = new MinioUploadTask("customerprofilepic", profileImageName, bmp, this, new UploadCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("MINIO", "Success");
                profilePicStatus = 1;
                profilePicKey = o.toString();
                attachUploadedImages(profileChangeRequest);
            }

            @Override
            public void onFailure(Exception e) {
                showProgress(false);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
        }, app);

        minioUploadTask.execute();
    }

    /**
     * Uploads the KYC image to the "customerkyc" bucket. It passes the compressed file URI and
     * name from the camera handler along with the displayed bitmap.
     */
    private void uploadKycImage(final ProfileChangeRequest profileChangeRequest) {
        showProgress(true);
        final String timeStamp = String.valueOf((new Date()).getTime());

        final String kycImageS3Name = kycImageName;
        final Bitmap bmp = ((BitmapDrawable) kycImage.getDrawable()).getBitmap();
        kycUploadStatus = 0;
        MinioUploadTask minioUploadTask = new MinioUploadTask("customerkyc", kycImageUri, kycImageS3Name, bmp, this, new UploadCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("MINIO-KYC", "Success");
                kycUploadStatus = 1;
                kycImageKey = o.toString();
                attachUploadedImages(profileChangeRequest);
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("MINIO-KYC", e.getMessage());
                showProgress(false);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));

            }
        }, app);

        minioUploadTask.execute();
    }

    /**
     * Uploads the NIC/passport image to the "customernic" bucket in the same way. On success it
     * hides the progress indicator; updateProfile shows it again if the request is sent.
     */
    private void uploadNicImage(final ProfileChangeRequest profileChangeRequest) {
        showProgress(true);
        final String timeStamp = String.valueOf((new Date()).getTime());

        final String kycImageS3Name = nicImageName;
        final Bitmap bmp = ((BitmapDrawable) nicImage.getDrawable()).getBitmap();
        nicUploadStatus = 0;
        MinioUploadTask minioUploadTask = new MinioUploadTask("customernic", nicImageUri, kycImageS3Name, bmp, this, new UploadCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.d("MINIO-NIC", "Success");
                showProgress(false);
                nicUploadStatus = 1;
                nicImageKey = o.toString();
                attachUploadedImages(profileChangeRequest);
            }

            @Override
            public void onFailure(Exception e) {
                Log.d("MINIO-NIC", e.getMessage());
                showProgress(false);
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }
        }, app);

        minioUploadTask.execute();
    }

    // Sends the update once every started upload has finished (-1 = not started, 0 = uploading, 1 = done)
    public void attachUploadedImages(ProfileChangeRequest profileChangeRequest) {
        // Example: profile 1, KYC 0, NIC 1. The KYC status matches no branch, so nothing is sent.
        // When the KYC upload completes, the state is 1, 1, 1, and all three keys are set before a
        // single updateProfile call. A status of 0 anywhere, or all three at -1, sends nothing.
        if (profilePicStatus == -1) {
            if (kycUploadStatus == -1) {
                if (nicUploadStatus == 1) {
                    profileChangeRequest.setNicImagePath(nicImageKey);
                    updateProfile(profileChangeRequest);
                }
            } else if (kycUploadStatus == 1) {
                if (nicUploadStatus == -1) {
                    profileChangeRequest.setKycImage(kycImageKey);
                    updateProfile(profileChangeRequest);
                } else if (nicUploadStatus == 1) {
                    profileChangeRequest.setKycImage(kycImageKey);
                    profileChangeRequest.setNicImagePath(nicImageKey);
                    updateProfile(profileChangeRequest);
                }
            }
        } else if (profilePicStatus == 1) {
            if (kycUploadStatus == -1) {
                if (nicUploadStatus == -1) {
                    profileChangeRequest.setProfilePic(profilePicKey);
                    updateProfile(profileChangeRequest);
                } else if (nicUploadStatus == 1) {
                    profileChangeRequest.setProfilePic(profilePicKey);
                    profileChangeRequest.setNicImagePath(nicImageKey);
                    updateProfile(profileChangeRequest);
                }
            } else if (kycUploadStatus == 1) {
                if (nicUploadStatus == -1) {
                    profileChangeRequest.setProfilePic(profilePicKey);
                    profileChangeRequest.setKycImage(kycImageKey);
                    updateProfile(profileChangeRequest);
                } else if (nicUploadStatus == 1) {
                    profileChangeRequest.setProfilePic(profilePicKey);
                    profileChangeRequest.setKycImage(kycImageKey);
                    profileChangeRequest.setNicImagePath(nicImageKey);
                    updateProfile(profileChangeRequest);
                }
            }
        }
    }

    /**
     * Only the length is checked; any characters count. "0123456789" passes, while "123" and a
     * 12-character number fail.
     */
    private boolean isValidMobile(String mobile) {
        boolean isValid = false;

        if (mobile.length() == 10) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Submitting waits for location. validateAndSubmit runs from the first location fix after
     * this click, not from the click itself.
     */
    public void clickUpdate(View v) {
        // Resetting the flag lets exactly the next fix trigger one validateAndSubmit.
        firstLocationPending = true;
        requestLocationAccess();
    }

    /**
     * Runs the checks in order and stops at the first failure, marking one field or showing one
     * message. If all checks pass, it builds the request and either starts uploads or sends the
     * text update. If nothing changed, it does nothing.
     */
    private void validateAndSubmit() {
        String preferredName = preferredNameField.getText().toString();
        String fullName = fullNameField.getText().toString();
        String email = emailField.getText().toString();
        String mobile = mobileField.getText().toString();
        String nic = nicField.getText().toString();
        String passport = passportField.getText().toString();


        if (TextUtils.isEmpty(preferredName)) {
            preferredNameField.requestFocus();
            preferredNameField.setError(getString(R.string.fname_required));
        } else if (TextUtils.isEmpty(fullName)) {
            fullNameField.requestFocus();
            fullNameField.setError(getString(R.string.fname_required));
        } else if (!email.isEmpty() && !isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
        } else if (!mobile.isEmpty() && !isValidMobile(mobile)) {
            mobileField.setError(getString(R.string.error_invalid_mobile));
        } else if (TextUtils.isEmpty(nic) && TextUtils.isEmpty(passport)) {
            nicField.requestFocus();
            nicField.setError(getString(R.string.nic_passport_required));
        } else if (!nic.isEmpty() && !isValidNic(nic)) {
            nicField.setError(getString(R.string.error_invalid_nic));
        } else if (!nicImageSelected) {
            nicImage.requestFocus();
            showMessage(getString(R.string.error), getString(R.string.nic_pp_photo_details), MessageType.ERROR, getString(R.string.close));
        } else if (!kycImageSelected) {
            kycImage.requestFocus();
            showMessage(getString(R.string.error), getString(R.string.identification_photo_details), MessageType.ERROR, getString(R.string.close));
        } else {

            ProfileChangeRequest profileChangeRequest = new ProfileChangeRequest();

            // The preferred name goes to firstName and the full name goes to lastName, matching
            // how loadCustomerProfile fills these fields.
            profileChangeRequest.setFirstName(preferredName);
            profileChangeRequest.setLastName(fullName);
            profileChangeRequest.setEmail(email);
            profileChangeRequest.setPhone(mobile);
            // This reads the loaded customer directly, so the profile must have loaded before
            // Update is used.
            profileChangeRequest.setNotifyViaEmail(customer.isNotifyViaEmail());
            profileChangeRequest.setNotifyViaSms(customer.isNotifyViaSms());
            profileChangeRequest.setPassport(passport);
            profileChangeRequest.setNic(nic);
            // A stored coordinate of "0.0" is treated as missing. If either coordinate is "0.0",
            // both are taken from the fix. For example, stored longitude "0.0" with latitude "6.9"
            // sends the device latitude and longitude.
            if (customer.getLongitude().equals("0.0") || customer.getLatitude().equals("0.0")) {
                profileChangeRequest.setLatitude(String.valueOf(lastLocation.getLatitude()));
                profileChangeRequest.setLongitude(String.valueOf(lastLocation.getLongitude()));
            } else {
                profileChangeRequest.setLatitude(customer.getLatitude());
                profileChangeRequest.setLongitude(customer.getLongitude());
            }

            // A text-only update is sent only when a value was entered where none is stored, or
            // when passport or NIC differs from the stored value.
            try {
                // Email, phone and passport are compared with isNewValue. A first or last name
                // counts here only when it is empty on the server, not when it is edited.
                if (isNewValue(customer.getPassport(), passport) || isNewValue(customer.getEmail(), email)
                        || isNewValue(customer.getPhone(), mobile) || TextUtils.isEmpty(customer.getFirstName())
                        || TextUtils.isEmpty(customer.getLastName())) {
                    dataChanged = true;
                }
            } catch (Exception e) {
                dataChanged = false;
            }

            // NIC is compared only when none of the earlier checks found a change.
            if (!dataChanged) {
                try {
                    if (isNewValue(customer.getNic(), nic)) {
                        dataChanged = true;
                    }
                } catch (Exception e) {
                    dataChanged = false;
                }

            }

            // When any image is new, the text changes travel in the same request. That request is
            // sent by attachUploadedImages after the uploads, not here.
            if (profilePicCropped || kycPhotoTaken || nicPhotoTaken) {
                if (profilePicCropped) {
                    uploadProfilePic(profileChangeRequest);
                }
                if (kycPhotoTaken) {
                    uploadKycImage(profileChangeRequest);
                }
                if (nicPhotoTaken) {
                    uploadNicImage(profileChangeRequest);
                }

            } else if (dataChanged) {
                updateProfile(profileChangeRequest);
            }

        }


    }

    /**
     * Examples: stored null, entered "" gives false; stored null, entered "A" gives true; stored
     * "A", entered "A" gives false; stored "A", entered "" gives true.
     */
    private boolean isNewValue(String stored, String entered) {
        return TextUtils.isEmpty(stored) ? !TextUtils.isEmpty(entered) : !stored.equals(entered);
    }

    /**
     * Sends a GET to the customer URL with the user id appended. On success it replaces customer,
     * fills the form, disables the fields that have stored values and loads the stored images.
     * Other outcomes show the same error handling as updateProfile.
     */
    public void loadCustomerProfile(String userId) {
        final String url = app.getSettings().getCustomerUrl() + userId;
        String sessionId = AccountHelper.getSettingValue(ActProfile.this);
        showProgress(true);
        app.getApiClient(this).get(null, url, sessionId, new ResponseListener() {

            @Override
            public void onResponse(String response, int responseCode) {

                showProgress(false);

                if (responseCode == 200) {

                    Gson gson = new Gson();
                    IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                    String code = responseObject.getResponseCode();
                    if (ResponseCode.success.matches(code)) {

                        // The customer is replaced on every resume, so validateAndSubmit always
                        // compares against the latest fetched record.
                        customer = gson.fromJson(responseObject.getResponseObject().toString(), Customer.class);

                        if (customer.getPhone() != null && customer.getPhone().length() > 0) {
                            mobileField.setText(customer.getPhone());
                            mobileField.setEnabled(false);
                        }

                        if (customer.getEmail() != null && customer.getEmail().length() > 0) {
                            emailField.setText(customer.getEmail());
                            emailField.setEnabled(false);
                        }


                        if (customer.getPassport() != null && customer.getPassport().length() > 0) {
                            passportField.setText(customer.getPassport());
                            passportField.setEnabled(false);
                        }


                        if (customer.getNic() != null && customer.getNic().length() > 0) {
                            nicField.setText(customer.getNic());
                            nicField.setEnabled(false);
                        }

                        if (customer.getFirstName() != null && customer.getFirstName().length() > 0) {
                            preferredNameField.setText(NameFormatter.format(customer.getFirstName()));
                            preferredNameField.setEnabled(false);
                        }
                        // The given name is preferred for this view; otherwise the first name is
                        // formatted instead.
                        if (customer.getGivenName() != null && customer.getGivenName().length() > 0) {
                            mobileNoView.setText(NameFormatter.format(customer.getGivenName()));
                        } else {
                            mobileNoView.setText(NameFormatter.format(customer.getFirstName()));
                        }

                        mobileNoView.setEnabled(false);

                        if (customer.getLastName() != null && customer.getLastName().length() > 0) {
                            fullNameField.setText(NameFormatter.format(customer.getLastName()));
                            fullNameField.setEnabled(false);
                        }

                        if (customer.getProfilePic() != null && customer.getProfilePic().trim().length() > 0) {

                            profilePicUrl = customer.getProfilePic();
                            // Keeps a freshly cropped picture from being overwritten when onResume
                            // reloads the profile after the cropper returns.
                            if (!profilePicCropped) {
                                Glide.with(ActProfile.this).load(profilePicUrl).into(profileImage);
                            }
                            app.getSettings().setProfilePic(customer.getProfilePic());
                        }


                        if (customer.getNicImagePath() != null && customer.getNicImagePath().trim().length() > 0) {

                            // Marks the photo as present so validation does not demand a new
                            // capture. The displayed image is then replaced by the resolved object
                            // URL, unless a new photo was taken.
                            nicImageSelected = true;
                            // The stored NIC path is resolved into a loadable URL. The load is
                            // posted to the UI thread before it touches the view.
                            fetchMinioObjectUrl(customer.getNicImagePath(), new UploadResultCallback() {
                                @Override
                                public void onSuccess(final String uri) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!nicPhotoTaken) {
                                                Glide.with(ActProfile.this).load(uri).into(nicImage);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        if (customer.getKycImagePath() != null && customer.getKycImagePath().trim().length() > 0) {

                            kycImageSelected = true;
                            // Loads the stored path directly first, then replaces it with the
                            // resolved URL when that arrives, unless a new photo was taken.
                            if (!kycPhotoTaken) {
                                // The stored path is loaded directly first; the resolved URL below
                                // replaces it when it arrives.
                                Glide.with(ActProfile.this).load(customer.getKycImagePath()).into(kycImage);
                            }
                            fetchMinioObjectUrl(customer.getKycImagePath(), new UploadResultCallback() {
                                @Override
                                public void onSuccess(final String uri) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!kycPhotoTaken) {
                                                Glide.with(ActProfile.this).load(uri).into(kycImage);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        // A value of "Y" in any letter case means verified and shows the tick.
                        // Otherwise the verify link is shown and starts startEmailVerification.
                        if (customer.getIsEmailVerified() != null && "Y".equalsIgnoreCase(customer.getIsEmailVerified())) {
                            emailVerifyView.setVisibility(View.GONE);
                            emailVerifiedImage.setVisibility(View.VISIBLE);
                        } else {
                            emailVerifyView.setVisibility(View.VISIBLE);
                            emailVerifiedImage.setVisibility(View.GONE);
                            emailVerifyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startEmailVerification();
                                }
                            });

                        }


                        if (customer.getIsEmailVerified() != null && "Y".equalsIgnoreCase(customer.getIsEmailVerified())) {
                            emailVerifyView.setVisibility(View.GONE);
                            emailVerifiedImage.setVisibility(View.VISIBLE);
                        } else {
                            emailVerifyView.setVisibility(View.VISIBLE);
                            emailVerifiedImage.setVisibility(View.GONE);
                            emailVerifyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startEmailVerification();
                                }
                            });

                        }

                    } else {

                        // Error code "504" opens the connection dialog with code 1012; otherwise
                        // the server's message, or a generic server error, is shown.
                        IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                        if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                            showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (ipayError.getErrorMessage() != null) {
                            showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }

                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

            }
        });
    }

    /**
     * Sends a POST with no body to the email-verify-initiate URL. Code "E" shows the returned
     * message. Any other code opens ActVerifyOTP with "verify" set to "email" under request code
     * 1116.
     */
    public void startEmailVerification() {
        String url = app.getSettings().getEmailVerifyInitiateUrl();
        String sessionId = AccountHelper.getSettingValue(this);
        showProgress(true);
        app.getApiClient(this).post(null, url, sessionId, new ResponseListener() {

            @Override
            public void onResponse(String response, int responseCode) {

                showProgress(false);

                if (responseCode == 200) {

                    try {
                        Gson gson = new Gson();
                        IpayResponseObject responseObject = gson.fromJson(response, IpayResponseObject.class);

                        String code = responseObject.getResponseCode();

                        // onActivityResult has no case for 1116. The verified state shows up
                        // through the onResume reload when the user returns.
                        if (ResponseCode.success.matches(code)) {

                            EmailVerifyInitiateResponse initiateResponse = gson.fromJson(responseObject.getResponseObject(), EmailVerifyInitiateResponse.class);
                            if ("E".equalsIgnoreCase(initiateResponse.getCode())) {
                                showMessage(getString(R.string.error), initiateResponse.getMessage(), MessageType.ERROR, getString(R.string.close));
                            } else if ("D".equalsIgnoreCase(initiateResponse.getCode())) {
                                Intent verifyIntent = new Intent(ActProfile.this, ActVerifyOTP.class);
                                verifyIntent.putExtra("verify", "email");
                                startActivityForResult(verifyIntent, 1116);
                            } else {
                                Intent verifyIntent = new Intent(ActProfile.this, ActVerifyOTP.class);
                                verifyIntent.putExtra("verify", "email");
                                startActivityForResult(verifyIntent, 1116);
                            }
                        } else {
                            IpayError ipayError = gson.fromJson(responseObject.getResponseObject().toString(), IpayError.class);

                            if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                            } else if (ipayError.getErrorMessage() != null) {
                                showMessage(getString(R.string.error), ipayError.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                            } else {
                                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                            }
                        }
                    } catch (Exception e) {
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                    }
                } else {
                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }

            }
        }, RequestPriority.NORMAL);
    }

}
