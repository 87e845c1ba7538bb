/*
 * Captures, compresses and uploads a photo of the back of an identity document as one step of the
 * eKYC flow. Tapping the image or the retake button checks permissions: only the camera on API 33
 * and above, camera plus storage below that. The camera then writes into a temp file shared
 * through FileProvider. On return the photo is compressed to quality 80 and shown as a preview,
 * and only then does imageCaptured allow Next. Next uploads the file to the "customerkyc" bucket,
 * stores the returned path on regCompleteRequest, and moves on to the next screen in the dynamic
 * flow, submits the registration if this was the last step, or opens ActIdDetails in the fixed
 * flow.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import compress.CompressFileNamer;
import compress.CompressListener;
import compress.ImageCompressor;

import java.io.File;
import java.io.IOException;

import navigation.ActivityRouter;
import navigation.ActivityTarget;

import app.ui.alert.MessageType;

import kotlin.Unit;

import upload.MinioUploadTask;
import upload.UploadCallback;

public class ActCaptureNicBack extends ActEkycCommon {
    private ImageView nicBackImage, infoButton, retakeButton;
    private LinearLayout rejectRemarkLayout;
    private TextView rejectRemarkText, errorText, nextButton;

    /**
     * imageUriString is set in launchCamera and read back in onActivityResult. imageFileName gains
     * ".jpg" after the temp file is created, and the compressor's namer uses it.
     */
    private String imagePath, imageUriString, imageFileName;
    /**
     * Stays false until compression succeeds; the Next button checks it before any upload.
     */
    private boolean imageCaptured;

    /**
     * imageDirectory is reused as the compression target. imageFile is the camera's temp file and
     * is deleted after a successful upload.
     */
    private File imageDirectory, imageFile;

    final String bucketName = "customerkyc";

    /**
     * The order matters: the 1070 permission result reads grantResults[0..2] in this order.
     */
    private static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void bindViews() {
        nicBackImage = findViewById(R.id.ivNicBack);
        infoButton = findViewById(R.id.ivNicBackInfo);
        retakeButton = findViewById(R.id.ivNicBackRetake);

        rejectRemarkLayout = findViewById(R.id.lytRejectRemark);
        rejectRemarkText = findViewById(R.id.tvEkycRejectRemark);
        errorText = findViewById(R.id.tvError);
        nextButton = findViewById(R.id.btnNext);
    }

    private void setClickListeners() {
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityIntent = new Intent(ActCaptureNicBack.this, ActEkycInfo.class);
                activityIntent.putExtra("contentType", "nic_back");
                startActivity(activityIntent);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a compressed capture, Next shows an inline error instead of uploading.
                if (imageCaptured) {
                    uploadImage(imagePath);
                } else {
                    errorText.setText(getString(R.string.error_nic_back));
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        nicBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsAndCapture();
            }
        });

        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsAndCapture();
            }
        });
    }

    private void showNicBackStatus() {
        // The remark is looked up by this screen's ActivityTarget code, and the remark panel is
        // shown only when it is non-blank.
        String rejectRemark = getRejectRemark(ActivityTarget.ActCaptureNicBack.getCode());

        if (!isBlank(rejectRemark)) {
            rejectRemarkText.setText(rejectRemark);
            rejectRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            rejectRemarkLayout.setVisibility(View.GONE);
        }
    }

    private void uploadImage(String path) {
        // The object key is the file name after the last slash, e.g. "/dir/a.jpg" gives "a.jpg". A
        // path with no slash gives index -1 + 1 = 0, so the key is the whole path.
        String objectKey = path.substring(path.lastIndexOf("/") + 1);

        // Disabled so that no second upload starts while one runs; both callbacks enable it again.
        nextButton.setEnabled(false);

        Log.e("ActCaptureNicBack", "minio uploading start " + path);

        showProgress(true);
        new MinioUploadTask(bucketName, path, objectKey, null, this, new UploadCallback() {
            @Override
            public void onFailure(Exception exception) {
                showProgress(false);
                nextButton.setEnabled(true);

                Log.e("ActCaptureNicBack", "minio uploading onFailure" + path + " \n response " + exception.getMessage());

                showMessage(getString(R.string.error),
                        getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }

            @Override
            public void onSuccess(Object responseObject) {
                showProgress(false);
                nextButton.setEnabled(true);

                // Removes the camera's original temp file. The compressed copy at imagePath is a
                // different file, because createTempFile inserts generated characters into its
                // name.
                if (imageFile != null && imageFile.exists()) {
                    imageFile.delete();
                }

                Log.e("ActCaptureNicBack", "minio uploading onSuccess" + path + " \n response " + responseObject.toString());

                // set uploaded other document image path
                regCompleteRequest.setNicOtherImagePath(responseObject.toString());

                if (isDynamicFlow) {
                    // Example: with a flow map of size 3, index 2 submits the registration. Index
                    // 0 becomes 1 and opens the activity for the key at position 1 in keySet
                    // iteration order.
                    if (dynamicFlowIndex == dynamicFlowMap.size() - 1) {
                        submitRegistration();
                    } else {
                        dynamicFlowIndex++;

                        Class activity = ActivityRouter.getActivityClass((Integer) dynamicFlowMap.keySet().toArray()[dynamicFlowIndex]);
                        Intent activityIntent = new Intent(ActCaptureNicBack.this, activity);
                        // All extras of this screen's intent are carried forward to the next step.
                        activityIntent.putExtras(getIntent());
                        startActivity(activityIntent);
                    }
                } else {
                    // The fixed flow still advances the shared index before opening ActIdDetails.
                    dynamicFlowIndex++;

                    Intent activityIntent = new Intent(ActCaptureNicBack.this, ActIdDetails.class);
                    activityIntent.putExtras(getIntent());
                    startActivity(activityIntent);
                }
            }
        }, app).execute();
    }

    private void launchCamera() {
        Intent cameraLaunchIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Used as the temp-file prefix: username, current milliseconds, then "_scanid_back";
        // createTempFile appends generated characters and ".jpg".
        imageFileName = username + "_" + System.currentTimeMillis() + "_scanid_back";

        imageDirectory = new File(getStorageDirectoryPath(true));

        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", imageDirectory);

            // Stored as a "file:" string so that Uri.parse(...).getPath() in onActivityResult
            // gives back the absolute path.
            imageUriString = "file:" + imageFile.getAbsolutePath();

            // The suffix is added only after the temp file exists, so the compressed output is
            // named prefix.jpg, not the temp file's generated name.
            imageFileName = imageFileName + ".jpg";

            // The camera app receives a content URI for the temp file under this provider
            // authority, not a raw file path.
            cameraLaunchIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.dorbetor.mobile.provider", imageFile));

            // Request code 1068 is the one onActivityResult matches to start compression.
            startActivityForResult(cameraLaunchIntent, 1068);
        } catch (IOException e) {
            e.printStackTrace();
            showMessage(getString(R.string.error),
                    getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
        }
    }

    private void checkPermissionsAndCapture() {
        // From API 33 only the camera permission is checked here before launching the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above a missing camera permission is requested directly with code
            // 1072, and the camera opens from onRequestPermissionsResult once it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1072);
                return;
            }
            launchCamera();
            return;
        }

        boolean hasCameraStoragePermission = true;
        // Logical AND over all three permissions; a single one not granted makes the result false.
        for (String permission : cameraPermissions) {
            hasCameraStoragePermission = hasCameraStoragePermission && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }

        if (!hasCameraStoragePermission) {
            // Below API 33 an explanatory dialog comes first; its OK result (code 1071) triggers
            // the actual request in onActivityResult.
            showInfoDialog(getString(R.string.error), getString(R.string.permision_required_camera_storage), MessageType.ERROR, 1071, getString(R.string.close));
        } else {
            launchCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chains the 1071 dialog into a request for all three permissions under code 1070.
        if (requestCode == 1071 && resultCode == Activity.RESULT_OK) {
            ActivityCompat.requestPermissions(this, cameraPermissions, 1070);
        } else if (requestCode == 1068 && resultCode == Activity.RESULT_OK) {
            // Compression runs only when launchCamera recorded a file URI in this instance.
            if (imageUriString != null) {
                Uri uri = Uri.parse(imageUriString);

                File file = new File(uri.getPath());

                // Compresses to quality 80 in the same directory; success records the new path and
                // marks the capture done, while errors show a message and leave imageCaptured
                // unchanged.
                ImageCompressor.from(this)
                        .load(file)
                        .setQuality(80)
                        .setTargetDir(imageDirectory.getAbsolutePath())
                        .setFileNamer(new CompressFileNamer() {
                            @Override
                            public String getFileName(String s) {
                                // Ignores the suggested name and returns imageFileName, so the
                                // output in the same directory is prefix.jpg.
                                return imageFileName ;
                            }
                        })
                        .setListener(new CompressListener() {
                            @Override
                            public void onSuccess(File file) {
                                imagePath = file.getAbsolutePath();
                                imageCaptured = true;
                                errorText.setVisibility(View.INVISIBLE);
                                retakeButton.setVisibility(View.VISIBLE);
                                // After a capture the preview no longer opens the camera; the
                                // now-visible retake button is the way to capture again.
                                nicBackImage.setClickable(false);
                                nicBackImage.setImageBitmap(decodeSampledBitmap(imagePath));
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                                showMessage(getString(R.string.error), getString(R.string.image_upload_failed), MessageType.ERROR, getString(R.string.close));
                            }
                        })
                        .start();


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called when the activity is first created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture_id_back);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.identification_document));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();

                    return null;
                }
            });
        }

        activity = this;

        resetIfFirstActivity(ActCaptureNicBack.class);

        bindViews();
        setClickListeners();
        showNicBackStatus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1072 covers the single camera permission requested on API 33 and above.
            case 1072: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
                break;
            }
            // Code 1070 covers the three cameraPermissions; the camera opens only when each index,
            // in that array's order, is granted.
            case 1070: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Next background is set again on every resume, using a drawable looked up by name.
        nextButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }
}
