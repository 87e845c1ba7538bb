/*
 * Runs the identity-document scan step of the eKYC flow: it shows a tip and any reject remark for
 * this step, sends Next taps to the presenter, and uploads a captured image path. After a
 * successful upload it stores the returned value on the shared registration request and opens the
 * next screen, chosen from the dynamic flow map or fixed to the scanned-ID preview. The flow index
 * and registration request come from the parent class and are advanced or filled here before
 * navigating.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import navigation.ActivityRouter;
import navigation.ActivityTarget;

import app.ui.alert.MessageType;

import presenter.ScanIdPresenter;

import kotlin.Unit;

import upload.MinioUploadTask;
import upload.UploadCallback;

public class ActScanId extends ActEkycCommon {

    private TextView scanIdTipText;
    private TextView nextButton;
    private LinearLayout rejectRemarkLayout;
    private TextView rejectRemarkText;

    /**
     * Forwarded unchanged to the next screen as the "detectedIdType" extra after a successful
     * upload.
     */
    protected String detectedIdType;

    protected ScanIdPresenter presenter;

    /**
     * Passed as the first argument of every upload task this screen starts.
     */
    final String customerKycKey = "customerkyc";

    private void bindViews() {

        scanIdTipText = findViewById(R.id.tvScanIdTip);
        nextButton = findViewById(R.id.btnNext);
        rejectRemarkLayout = findViewById(R.id.lytRejectRemark);
        rejectRemarkText = findViewById(R.id.tvEkycRejectRemark);
    }

    /**
     * Uploads the image, then either navigates forward or shows a server error; the progress
     * indicator is shown before starting and hidden in both callbacks.
     */
    protected void uploadNicImage(String imagePath) {
        // The key is the last path segment, e.g. "/a/b/id.jpg" gives "id.jpg"; with no slash
        // lastIndexOf returns -1, so the whole path is used.
        String pictureKey = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        Log.e("ActScanIdCommon", "minio uploading start " + imagePath);
        showProgress(true);
        new MinioUploadTask(customerKycKey,
                imagePath,
                pictureKey,
                null,
                this,
                new UploadCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        showProgress(false);
                        Log.e("ActScanIdCommon", "minio uploading onSuccess" + imagePath + " \n response " + response.toString());
                        // The upload response's string form, not the local path, becomes the NIC
                        // image path on the registration request.
                        regCompleteRequest.setNicImagePath(response.toString());

                        Intent nextActIntent;
                        if (isDynamicFlow) {
                            dynamicFlowIndex++;
                            // Picks the next screen by position in the flow map's key order, so
                            // the map must hold an entry at the incremented index or the array
                            // access throws.
                            Class nextActivity = ActivityRouter.getActivityClass((Integer) dynamicFlowMap.keySet().toArray()[dynamicFlowIndex]);
                            nextActIntent = new Intent(ActScanId.this, nextActivity);
                        } else {
                            // The index is advanced on this path too, so it stays in step with the
                            // number of completed steps.
                            dynamicFlowIndex++;
                            nextActIntent = new Intent(ActScanId.this, ActPreviewScannedId.class);
                        }
                        nextActIntent.putExtra("detectedIdType", detectedIdType);
                        startActivity(nextActIntent);
                    }

                    @Override
                    public void onFailure(Exception response) {
                        showProgress(false);
                        Log.e("ActScanIdCommon", "minio uploading onFailure" + imagePath + " \n response " + response.getMessage());
                        showMessage(getString(R.string.error), getString(R.string.error_server),
                                MessageType.ERROR, getString(R.string.close));

                    }
                },
                app).execute();
    }

    protected void showScanIdTip() {
        // A non-blank remark stored for this screen's code reveals the remark panel; otherwise the
        // panel is hidden.
        String rejectRemark = getRejectRemark(ActivityTarget.ActScanID.getCode());
        if (!isBlank(rejectRemark)) {
            rejectRemarkText.setText(rejectRemark);
            rejectRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            rejectRemarkLayout.setVisibility(View.GONE);
        }

        scanIdTipText.setText(getString(R.string.scan_id_tip));
    }

    private void setupListeners() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The presenter field is not assigned in this class, so it must be set before the
                // button can be tapped.
                presenter.onNextClick();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_id);
        AppToolBar toolbar = (AppToolBar) findViewById(R.id.app_tool_bar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.identification_document));
            toolbar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        bindViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The button background is looked up by resource name on every resume.
        Drawable btnNextBG = ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"));
        nextButton.setBackground(btnNextBG);
    }
}
