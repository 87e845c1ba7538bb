/*
 * Face recognition step of the eKYC flow. It shows a guide animation and any reject remark for
 * this step, and starts the liveness detector's license when created. The start button checks the
 * camera permission, and below API 33 also storage, then launches face detection for result 1065.
 * The captured image is recompressed in place, uploaded, and the returned path is stored in the
 * shared request. The flow then opens the next dynamic step, or submits if this was the last one;
 * outside a dynamic flow it opens the ID scan screen.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.alert.MessageType;

import com.bumptech.glide.Glide;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.liveness_detector.demo.activity.FaceDetectActivity;
import com.dorbetor.mobile.ui.utility.AppToolBar;
import com.pingan.ai.auth.manager.PaLicenseManager;

import compress.CompressFileNamer;
import compress.CompressListener;
import compress.ImageCompressor;

import navigation.ActivityRouter;
import navigation.ActivityTarget;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import license.LicenseConfig;

import upload.MinioUploadTask;
import upload.UploadCallback;

public class ActFRGuide extends ActEkycCommon {

    private ImageView guideImage;
    private TextView startButton;
    private LinearLayout rejectRemarkLayout;
    private TextView rejectRemarkText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled; it must carry the "kycImagePath" extra.
        if (requestCode == 1065 && resultCode == RESULT_OK) {
            if (data.hasExtra("kycImagePath")) {
                String kycImagePath = data.getStringExtra("kycImagePath");
                // call image upload method
                if (kycImagePath != null) {
                    // Example: "/data/x/face.jpg" splits into "/data/x" and "face.jpg". The path
                    // must contain a "/", otherwise substring(0, -1) throws.
                    String srcPath = kycImagePath.substring(0, kycImagePath.lastIndexOf("/"));
                    String fileName = kycImagePath.substring(kycImagePath.lastIndexOf("/") + 1);
                    // Output goes to the source directory under the same file name at quality 80,
                    // so the compressed file takes the original's place.
                    ImageCompressor.from(this)
                            .load(kycImagePath)
                            .setQuality(80)
                            .setTargetDir(srcPath)
                            .setFileNamer(new CompressFileNamer() {
                                @Override
                                public String getFileName(String s) {
                                    return fileName;
                                }
                            })
                            .setListener(new CompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // A compression failure is logged, no upload happens and the
                                    // user sees an error message.
                                    throwable.printStackTrace();
                                    showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Only the compressed file is uploaded, never the raw capture.
                                    uploadKycImage(file.getAbsolutePath());
                                }
                            }).start();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fr_guide);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.user_verification));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();

                    return null;
                }
            });
        }

        // Set before any base class method runs, because the base intents and finish() use it.
        activity = this;

        // Reloads the shared flow state only when this screen is the flow's first activity.
        resetIfFirstActivity(ActFRGuide.class);

        // CONFIGURE VIEWS
        bindViews();
        setupStartButton();
        loadGuideImage();
        initLivenessDetector();
    }

    /**
     * From API 33 (TIRAMISU) on, only the camera is checked here. Below it, camera and storage must
     * both be granted before detection starts.
     */
    private void checkCameraPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1070);
            } else {
                startFaceDetection();
            }
        } else {
            //logic for below 33 version
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            boolean permitted = true;

            for (String permission : permissions) {
                // Stays true only if every entry in the array is granted.
                permitted = permitted && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }

            if (!permitted) {
                ActivityCompat.requestPermissions(this, permissions, 1070);
            } else {
                startFaceDetection();
            }
        }
    }

    private void initLivenessDetector() {
        Log.e("AUTH", "initDetector");

        // The license URL comes from settings and is stored in the shared config before init.
        // Success or failure is only logged and does not stop detection from starting.
        LicenseConfig.url = app.getSettings().getFaceLicenceUrl();
        Log.e("AUTH_URL", LicenseConfig.url);
        Log.e("AUTH_APP_ID", LicenseConfig.appId);

        PaLicenseManager.getInstance().setURL(LicenseConfig.url)
                .setAppId(LicenseConfig.appId)
                .setAppKey(LicenseConfig.appKey)
                .initAuthority(getApplicationContext(), new PaLicenseManager.InitListener() {
                    @Override
                    public void onInitFailed(int errorCode) {
                        Log.e("AUTH", "Authorization failed code:" + errorCode);
                    }

                    @Override
                    public void onInitSuccess(String tag) {
                        Log.e("AUTH", "success");
                    }
                });
    }

    private void bindViews() {
        rejectRemarkLayout = (LinearLayout) findViewById(R.id.lytRejectRemark);
        rejectRemarkText = (TextView) findViewById(R.id.tvEkycRejectRemark);
        guideImage = (ImageView) findViewById(R.id.ivFRGuide);
        startButton = (TextView) findViewById(R.id.btnStartFR);
    }

    private void loadGuideImage() {
        // Looks up remarks by this screen's step id; a blank result hides the remark panel.
        String rejectRemark = getRejectRemark(ActivityTarget.ActFRGuide.getStepId());

        if (!isBlank(rejectRemark)) {
            rejectRemarkText.setText(rejectRemark);
            rejectRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            rejectRemarkLayout.setVisibility(View.GONE);
        }

        Glide.with(this).load(R.raw.fr_guide).into(guideImage);
    }

    final String bucketName = "customerkyc";

    /**
     * The uploaded object is named after the last path segment, and the progress indicator stays
     * until a callback arrives.
     */
    private void uploadKycImage(String absolutePath) {
        String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
        Log.e("ActFRGuide", "minio uploading start " + absolutePath);

        showProgress(true);

        new MinioUploadTask(bucketName, absolutePath, fileName, null, this, new UploadCallback() {
            @Override
            public void onFailure(Exception e) {
                showProgress(false);
                Log.e("ActFRGuide", "minio uploading onFailure" + absolutePath + " \n response " + e.getMessage());
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
            }

            @Override
            public void onSuccess(Object result) {
                showProgress(false);

                Log.e("ActFRGuide", "minio uploading onSuccess" + absolutePath + " \n response " + result.toString());

                // The server's result string, not the local file path, becomes the request's image
                // path.
                regCompleteRequest.setKycImagePath(result.toString());

                if (isDynamicFlow) {
                    // Example: keys {2, 5, 7} give size 3. At index 2 this step is last, so the
                    // request is submitted; at index 0 the index moves to 1 and the screen for key
                    // 5 opens. This screen is not finished, so back from the next screen returns
                    // here.
                    if (dynamicFlowIndex == dynamicFlowMap.size() - 1) {
                        submitRegistration();
                    } else {
                        dynamicFlowIndex++;
                        Class<?> cls = ActivityRouter.getActivityClass((Integer) dynamicFlowMap.keySet().toArray()[dynamicFlowIndex]);
                        Intent intent = new Intent(ActFRGuide.this, cls);
                        startActivity(intent);
                    }

                } else {
                    // Outside a dynamic flow the next screen is fixed; the index still goes up so
                    // the base back handling steps back correctly.
                    dynamicFlowIndex++;
                    Intent intent = new Intent(ActFRGuide.this, ActScanID.class);
                    startActivity(intent);
                }
            }
        }, app).execute();
    }

    private void setupStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Reads the camera result and, below API 33, the storage result requested with it under
        // 1070. On denial it asks again, unless the system will no longer show the request, in
        // which case it opens the app's settings screen.
        if (requestCode == 1070 && grantResults.length > 0) {
            // Below API 33 the storage result sits at index 1. With only one result, storage
            // counts as granted.
            boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storageGranted = grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (cameraGranted && storageGranted) {
                startFaceDetection();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, permissions, 1070);
            } else {
                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                startActivity(settingsIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The background is looked up by name on each resume through getResourceId.
        startButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * Passes the theme color to the detector screen; its result comes back under 1065.
     */
    public void startFaceDetection() {
        Intent faceIntent = new Intent(ActFRGuide.this, FaceDetectActivity.class);
        faceIntent.putExtra("themeColorCode", app.getSettings().getThemeColorCode());
        faceIntent.putExtra("username", "Alex");
        startActivityForResult(faceIntent, 1065);
    }
}
