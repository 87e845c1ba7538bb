/*
 * Shows the scanned ID image, lets the user confirm its document type, then runs a face comparison
 * and an OCR call before handing the results to the next registration screen. onCreate reads
 * detectedIdType, wires the spinner and Next button, then resolves the stored image path to a URL,
 * loads it with Glide and fills the spinner with a type preselected from detectedIdType. Next sets
 * docType and calls compareFaces, which on success or any non-504 service error calls runOcr,
 * which in turn calls saveOcrResultAndProceed. docType, fcScore and nicBitmap are shared between
 * these callbacks, and regCompleteRequest collects the results for later screens.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.ekyc.FaceCompareRequest;
import com.dorbetor.mobile.models.ekyc.FaceCompareResponse;
import com.dorbetor.mobile.models.ekyc.OCRRequest;
import com.dorbetor.mobile.models.ekyc.OCRResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import account.AccountHelper;

import api.RequestPriority;
import api.ResponseCode;

import adapter.DropdownAdapter;

import kotlin.jvm.functions.Function1;

import navigation.ActivityRouter;
import navigation.ActivityTarget;

import kotlin.Unit;

import upload.UploadResultCallback;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActPreviewScannedId extends ActEkycCommon {
    private ImageView ivIdPreview;
    private Spinner spnDocType;
    private TextView btnNext;
    /**
     * Similarity score from a successful face comparison; it stays null when the comparison
     * returns a non-504 error and the flow carries on to OCR.
     */
    private String fcScore;
    /**
     * Read from the launching intent; loadImageAndDocTypes and the spinner listener compare it to
     * "OLD_NIC", "NEW_NIC", "OLD_DRL" and "NEW_DRL".
     */
    private String detectedIdType;
    /**
     * Entries of R.array.reg_doc_type in the form code--label; the code is the token before "--"
     * and the label the token after it.
     */
    private ArrayList<String> ekycDocTypes;
    /**
     * Document code such as "NIC", "DL" or "PP"; set only when Next is pressed, and read later by
     * runOcr and saveOcrResultAndProceed.
     */
    private String docType;
    /**
     * Null until Glide delivers the image, so the spinner listener does nothing before that.
     */
    private Bitmap nicBitmap;
    /**
     * True while the preview shows the rotated copy instead of nicBitmap itself.
     */
    private boolean rotated = false;

    private void bindViews() {
        ivIdPreview = findViewById(R.id.ivIdPreview);
        spnDocType = findViewById(R.id.spnDocType);
        btnNext = findViewById(R.id.btnNext);
    }

    /**
     * Copies OCR fields into regCompleteRequest and starts the next screen. The same two OCR
     * fields are swapped by type: for "DL" or "PP" the NIC gets adminNo and the passport gets
     * idNumber, while for "NIC" and any other code the NIC gets idNumber and the passport gets
     * adminNo. When OCR failed this receives an empty OCRResponse, so the copied fields are
     * whatever its getters return by default.
     */
    private void saveOcrResultAndProceed(OCRResponse ocrResponse) {
        Intent intent;
        if (docType.equals("PP")) {
            regCompleteRequest.setNationality(ocrResponse.getNationality());
        } else {
            // Every type other than "PP" gets the fixed nationality "LKA" instead of an OCR value.
            regCompleteRequest.setNationality("LKA");
        }
        if(docType.equals("DL") || docType.equals("PP")) {
            regCompleteRequest.setNIC(ocrResponse.getAdminNo());
            regCompleteRequest.setPassport(ocrResponse.getIdNumber());
        }else {
            regCompleteRequest.setNIC(ocrResponse.getIdNumber());
            regCompleteRequest.setPassport(ocrResponse.getAdminNo());
        }

        regCompleteRequest.setEkycFcScore(fcScore);
        regCompleteRequest.setEkycDocType(docType);

        //dynamic flow: the next screen comes from the ordered step map
        if(isDynamicFlow) {
            // dynamicFlowIndex indexes into dynamicFlowMap' key order, so the map must keep insertion order
            // for this lookup to pick the right screen.
            dynamicFlowIndex++;
            // For "NIC" the back-capture step is kept in the map with the same value as this
            // screen's entry; for any other type it is removed, so the index lands on the step
            // after it.
            if("NIC".equals(docType)) {
                dynamicFlowMap.put(ActivityTarget.ActCaptureNicBack.getId(), dynamicFlowMap.get(ActivityTarget.ActPreviewScannedId.getId()));
            }else {
                dynamicFlowMap.remove(ActivityTarget.ActCaptureNicBack.getId());
            }
            // This throws if dynamicFlowIndex runs past the number of steps left after the removal
            // above.
            Class<?> target = ActivityRouter.getActivityClass((Integer) dynamicFlowMap.keySet().toArray()[dynamicFlowIndex]);
            intent = new Intent(this, target);
        }else {
            // The index also advances in the fixed flow so the step counter stays in line with the
            // screen order.
            dynamicFlowIndex++;
            // Fixed flow: only "NIC" needs the back side captured; every other type goes straight
            // to the details screen.
            if("NIC".equals(docType)) {
                intent = new Intent(this, ActCaptureNicBack.class);
            }else {
                intent = new Intent(this, ActIdDetails.class);
            }
        }
        // fullName may be null here when OCR failed and an empty response was passed in.
        intent.putExtra("fullName", ocrResponse.getFullName());
        startActivity(intent);
    }

    /**
     * Angle 0 returns the same bitmap object untouched; any other angle returns a new rotated
     * bitmap with filtering. For example, a 600x900 source rotated by -90 comes back as 900x600.
     */
    private Bitmap rotateBitmap(Bitmap source, int angle) {
        if(angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return source;
    }

    private void setListeners() {
        //set spinner listener to handle events
        spnDocType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // check if detected OLD NIC and if pp is selected --> change orientation
                if (detectedIdType.equals("OLD_NIC")) {
                    if (nicBitmap != null) {
                        // The entry code decides the orientation: "PP" shows a landscape preview,
                        // and any other code shows the bitmap as loaded.
                        String[] tokens = ekycDocTypes.get(position).split("--");
                        // position indexes ekycDocTypes directly. The OK button's handler adds 1 to
                        // the position instead, so the two handlers do not map positions the same
                        // way.
                        if (tokens[0].equalsIgnoreCase("PP")) {
                            //check if portrait, rotate
                            if (nicBitmap.getWidth() < nicBitmap.getHeight()) {
                                rotated = true;
                                ivIdPreview.setImageBitmap(rotateBitmap(nicBitmap, -90));
                            }
                        } else {
                            if (rotated) {
                                rotated = false;
                                // Angle 0 returns nicBitmap itself, so this puts the unrotated
                                // image back.
                                ivIdPreview.setImageBitmap(rotateBitmap(nicBitmap, 0));
                            }
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is the last spinner item, so reading its text back means no real type
                // has been picked.
                if(spnDocType.getSelectedItem().toString().trim().equalsIgnoreCase(getString(R.string.select_doc_type_hint))) {
                    showMessage(getString(R.string.error), getString(R.string.doc_type_required), MessageType.ERROR, getString(R.string.close));
                }else {
                    // docType keeps only the code part of the entry, and compareFaces then starts
                    // the network sequence.
                    docType = ekycDocTypes.get(spnDocType.getSelectedItemPosition() + 1).split("--")[0];
                    compareFaces();
                }
            }
        });
    }

    private void loadImageAndDocTypes() {

        // The image path stored by the scan screen is turned into a loadable URL before Glide can
        // fetch it.
        fetchMinioObjectUrl(regCompleteRequest.getNicImagePath(), new UploadResultCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                // The callback may arrive off the main thread, and Glide's into() must be called
                // on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(ActPreviewScannedId.this)
                                .asBitmap()
                                .load(imageUrl)
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        ivIdPreview.setImageBitmap(resource);
                                        // Keeping the bitmap lets the spinner listener rotate the
                                        // preview without reloading the image.
                                        nicBitmap = resource;
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) { /* no-op */}
                                });
                    }
                });
            }
        });

        ekycDocTypes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reg_doc_type)));
        List<String> idTypes = new ArrayList<>();
        for(String str : ekycDocTypes) {
            // An entry without "--" throws on tokens[1]; the catch logs it, and that entry gets no
            // label in the list.
            try {
                String[] tokens = str.split("--");
                idTypes.add(tokens[1]);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The hint is added last, after every document label.
        idTypes.add(getString(R.string.select_doc_type_hint));
        DropdownAdapter ddA1 = new DropdownAdapter(this, R.layout.custom_dropdown_item, idTypes);
        spnDocType.setAdapter(ddA1);
        // Any selection set here is replaced by the detected-type branch just below.
        spnDocType.setSelection(ddA1.getCount());
        // Both NIC variants select position 0, both driving-licence variants select position 1,
        // and any other value falls back to 0; for example "NEW_DRL" selects 1.
        if (detectedIdType.equals("OLD_NIC") || detectedIdType.equals("NEW_NIC")) {
            spnDocType.setSelection(0);
        } else if (detectedIdType.equals("OLD_DRL") || detectedIdType.equals("NEW_DRL")) {
            spnDocType.setSelection(1);
        } else {
            spnDocType.setSelection(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1066 with RESULT_OK is handled, and only the fixed flow reacts,
        // opening ActFRGuide with this screen's extras and FLAG_ACTIVITY_CLEAR_TOP; the dynamic
        // flow does nothing here.
        if (requestCode == 1066 && resultCode == Activity.RESULT_OK) {
            if(!isDynamicFlow) {
                Intent intent = new Intent(this, ActFRGuide.class);
                intent.putExtras(getIntent());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_id_preview);
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.identification_document));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View v) {
                    onBackPressed();
                    return null;
                }
            });
        }
        activity = this;
        // Read before loadImageAndDocTypes, which uses it to choose the initial spinner position.
        detectedIdType = getIntent().getStringExtra("detectedIdType");
        resetIfFirstActivity(ActPreviewScannedId.class);
        // Views are bound before the listeners and loader that use them.
        bindViews();
        setListeners();
        loadImageAndDocTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //the button drawable is looked up by name at runtime
        btnNext.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    /**
     * Refreshes the no-login token first, then posts the selfie path and the ID image path, both
     * typed JPG, to the face-compare URL. A requestCode of 200 is parsed as a response envelope:
     * success stores the score and runs OCR, error code 504 shows a connection dialog and stops,
     * and any other error still runs OCR. Any other requestCode shows a generic server error.
     */
    private void compareFaces() {
        refreshNoLoginToken(new ResponseListener() {
            @Override
            public void onResponse(String response, int requestCode) {
                FaceCompareRequest faceCompareRequest = new FaceCompareRequest();
                faceCompareRequest.setDeviceId(app.getSettings().getDeviceId());
                faceCompareRequest.setSelfieImage(regCompleteRequest.getKycImagePath());
                faceCompareRequest.setSelfieImageType("JPG");
                faceCompareRequest.setPhotoImage(regCompleteRequest.getNicImagePath());
                faceCompareRequest.setPhotoImageType("JPG");

                int countryCode = app.getSettings().getCountryCode();
                String appSettins = app.getSettings().getAppSetting();
                // A non-empty redirectedFrom switches to the eKYC country code. A null redirectedFrom
                // would throw here.
                if(!redirectedFrom.trim().isEmpty()) {
                    countryCode = app.getSettings().getEkycCountryCode();
                }
                // For these five origins the settings value comes from AccountHelper instead of
                // the app settings; for example "home" swaps it, while an empty redirectedFrom
                // keeps both the app country code and settings.
                if (redirectedFrom.equals("payment") ||
                        redirectedFrom.equals("my_accounts") ||
                        redirectedFrom.equals("login") ||
                        redirectedFrom.equals("home") ||
                        redirectedFrom.equals("sme")) {
                    appSettins = AccountHelper.getSettingValue(ActPreviewScannedId.this);
                }

                final String url = app.getSettings().getFaceCompareUrl(countryCode);
                Log.e("ActPreviewScannedId", "compareImages start" + url);
                showProgress(true);
                app.getApiClient(ActPreviewScannedId.this).post(faceCompareRequest, url, appSettins, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int requestCode) {
                        // The progress indicator is hidden before any parsing, so every branch
                        // below leaves it off.
                        showProgress(false);
                        Log.e("ActPreviewScannedId", "compareImages onRequestComplete" + url+" \n response "+response);
                        if (requestCode == 200) {
                            Gson gson = new Gson();
                            IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                            //keep face compare score
                            if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                                FaceCompareResponse faceCompareResponse = gson.fromJson(ipayResponseObject.getResponseObject(), FaceCompareResponse.class);
                                fcScore = faceCompareResponse.getSimilarityScore();
                                runOcr();
                            } else {
                                IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                }else {
                                    // A failed comparison that is not a 504 does not block
                                    // registration; fcScore simply stays unset.
                                    runOcr();
                                }
                            }
                        } else {
                            // Neither the face score nor OCR is attempted when the call itself
                            // does not return 200.
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);

            }
        });

    }

    /**
     * Uses the same token refresh, country code and settings choice as compareFaces, then posts
     * the ID image path to the OCR URL. "NIC", "DL" and "PP" map to "nid", "dl" and "pp"; any
     * other docType leaves the id type unset. Success passes the parsed OCR data on, a 504 error
     * shows the connection dialog and stops, and any other error proceeds with an empty
     * OCRResponse.
     */
    private void runOcr() {
        refreshNoLoginToken(new ResponseListener() {
            @Override
            public void onResponse(String response, int requestCode) {
                OCRRequest ocrRequest = new OCRRequest();
                ocrRequest.setDeviceId(app.getSettings().getDeviceId());
                if(docType.equals("NIC")){
                    ocrRequest.setIdType("nid");
                }
                if(docType.equals("DL")){
                    ocrRequest.setIdType("dl");
                }
                if(docType.equals("PP")){
                    ocrRequest.setIdType("pp");
                }
                ocrRequest.setIdImage(regCompleteRequest.getNicImagePath());

                int countryCode = app.getSettings().getCountryCode();
                String appSettins = app.getSettings().getAppSetting();
                if(!redirectedFrom.trim().isEmpty()) {
                    countryCode = app.getSettings().getEkycCountryCode();
                }
                if (redirectedFrom.equals("payment") ||
                        redirectedFrom.equals("my_accounts") ||
                        redirectedFrom.equals("login") ||
                        redirectedFrom.equals("home") ||
                        redirectedFrom.equals("sme")) {
                    appSettins = AccountHelper.getSettingValue(ActPreviewScannedId.this);
                }
                final String url = app.getSettings().getOcrUrl(countryCode);
                Log.e("ActPreviewScannedId", "getOCR start" + url);
                showProgress(true);
                app.getApiClient(ActPreviewScannedId.this).post(ocrRequest, url, appSettins, new ResponseListener() {
                    @Override
                    public void onResponse(String response, int requestCode) {
                        Log.e("ActPreviewScannedId", "getOCR onRequestComplete" + url);
                        showProgress(false);
                        if (requestCode == 200) {
                            Gson gson = new Gson();
                            IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                            if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                                OCRResponse ocrResponse = gson.fromJson(ipayResponseObject.getResponseObject(), OCRResponse.class);
                                //proceed further if everything ok
                                saveOcrResultAndProceed(ocrResponse);
                            } else {
                                IpayError ipayError = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                                if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
                                    showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                                }else {
                                    //proceed if OCR fail
                                    saveOcrResultAndProceed(new OCRResponse());
                                }

                            }

                        } else {
                            // A requestCode other than 200 ends the flow here with a generic
                            // server error.
                            showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }, RequestPriority.NORMAL);
            }
        });

    }
}
