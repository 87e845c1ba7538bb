/*
 * Runs a camera scan that finds an identity card's four corners in live preview frames, then
 * returns the captured image and card type. Once the layout is measured, onResume starts SDK
 * initialisation; success leads to the camera permission check and then startPreview, which opens
 * the camera and builds the CardScanView, while failure cancels with the SDK code. onBytes
 * analyses one frame at a time, gated by readyForFrame: it converts and scales the frame on a
 * worker thread and asks the SDK for corners, and onCardVertexDetected hands them to the view or
 * rearms for the next frame. The view calls back through onResult, onRetry and stop, and onResult
 * stores the outcome in static state that the caller reads after finish.
 */
package com.talrenex.mykad.detector;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pingan.MY_idverify.detector.PaDetectorManager;

import java.util.ArrayList;
import java.util.List;

import app.io.callbacks.BytesCallback;
import app.camera2.CameraPreview;
import util.FrameConverter;
import app.scan.CardScanView;
import app.scan.DrawableIds;
import app.scan.LayoutIds;
import app.scan.ScanCallback;
import app.scan.ViewIds;

/**
 * Options are public static fields filled from Intent extras in onCreate. Numeric and boolean
 * options are reset to a default on each launch, but the message strings, tileMode and
 * backgroundImage change only when their extra is present, so a value from an earlier launch
 * stays.
 */
public class PhotoActivity extends Activity implements BytesCallback, ScanCallback {

    public static String progressTitle = "Initializing";
    public static String progressMessage = "Loading...";
    public static String failedMessage = "Authentication failed";
    public static boolean showError = false;
    public static boolean spotCheck;
    public static boolean clarityCheck;
    public static int blurnessThreshold;
    public static boolean brightnessCheck;
    public static int maximumBrightness;
    public static int minimumBrightness;
    public static float marginOfError;
    public static int guideBorderColor;
    public static String tileMode = "repeat";
    public static float guideBorderWidth;
    public static int maskColor;
    public static int maskOpacity;
    public static int fontColor;
    public static int detectedCardBorderColor;
    public static byte[] backgroundImage;
    public static float detectedCardBorderWidth;
    public static String topCardMessage = "Top of the card";
    public static String scanFrontMessage = "Scan the FRONT of the card";
    public static String scanBackMessage = "Scan the BACK of the card";
    public static String lightSpotDetectedMessage = "Light spot detected";
    public static String pictureNotClearMessage = "The picture is not clear";
    public static String pictureTooDarkMessage = "The picture is too dark";
    public static String pictureTooBrightMessage = "The picture is too bright";
    public static int guideBorderLength;
    public static int noDetectedGuideBorderColor;
    public static String scanningMessage = "Align id to the guide box";
    public static int timeout;
    public static boolean showTimeout;
    public static boolean isPaused;
    public static List<Bitmap> guideBitmaps;
    /**
     * Assigned only in onResult and read through getLastResult, so it is null until a scan has
     * completed in this process.
     */
    private static ScanResult lastResult;
    AsyncTask detectTask;
    FrameLayout previewLayout;
    private CameraPreview camera;
    private static byte[] savedImage;
    private boolean scanBack;
    /**
     * Output width taken from the width extra; 0 keeps the captured image size.
     */
    private int width;
    /**
     * Lets only one frame be analysed at a time. It is written from worker threads and read in
     * onBytes, hence volatile.
     */
    private volatile boolean readyForFrame;
    private ProgressDialog progressDialog;
    private boolean sdkAuthenticated = false;
    private int permissionRequestCode = 0;
    private CardScanView detector;
    private Activity activity;
    private Bitmap lastBitmap;
    private int authCode;

    /**
     * Re-posts itself every 1 ms on this thread's looper until previewLayout has a non-zero width,
     * so SDK initialisation and the later camera and view setup see a measured layout.
     */
    private void initWhenLaidOut() {
        if (previewLayout.getWidth() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initWhenLaidOut();
                }
            }, 1);
        } else {
            handleAuthResult(PaDetectorManager.initSdk(this));
        }
    }

    /**
     * Any value other than 1 cancels the screen with the code in the returnCode extra, and shows
     * failedMessage with that code as a toast when showError is set.
     */
    private void handleAuthResult(int authResult) {

        // 1 means the SDK accepted the initialisation
        Log.d("Authentication", "Athenticated (" + (authResult == 1) + "):" + authResult);
        authCode = authResult;
        activity = this;
        if (authResult == 1) {


            sdkAuthenticated = true;
            checkCameraPermission();

        } else {
            Log.d("SHOW ERROR", "" + showError);
            if (showError) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, failedMessage + " : " + authCode, Toast.LENGTH_LONG).show();
                    }
                });

            }


            Intent intent = new Intent();
            intent.putExtra("returnCode", authResult);
            setResult(RESULT_CANCELED, intent);
            finish();


        }


    }

    /**
     * At the call site, originalBitmap is the 480-wide analysed frame and bitmapToDisplay is the
     * full converted frame. Corners arrive as four x,y pairs in the 480-wide frame and are scaled
     * uniformly to the preview width; e.g. a 1080-wide preview gives scale 2.25, so a corner at
     * x=100 lands at x=225.
     */
    private void onCardVertexDetected(int result, float[] vertex, Bitmap originalBitmap, final Bitmap bitmapToDisplay) {
        if (detectTask != null) {
            detectTask = null;
        }

        double scale = previewLayout.getWidth() / (double) originalBitmap.getWidth();


        // 2 means the four card corners were found
        if (result == 2) {

            PointF v1 = new PointF();
            v1.set(vertex[0], vertex[1]);


            PointF v2 = new PointF();
            v2.set(vertex[2], vertex[3]);

            PointF v3 = new PointF();
            v3.set(vertex[4], vertex[5]);

            PointF v4 = new PointF();
            v4.set(vertex[6], vertex[7]);
            final PointF[] vertices = {v1, v2, v3, v4};
            for (int i = 0; i < 4; i++) {
                vertices[i].x *= scale;
                vertices[i].y *= scale;
            }


            final Bitmap image = bitmapToDisplay;
            // onDetected runs off the UI thread. readyForFrame stays false on this path, so later
            // frames are skipped until the view calls onRetry.
            Thread detector = new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoActivity.this.detector.onDetected(vertices, originalBitmap, image);
                }
            });
            detector.start();


        } else {

            // No card found: rearm for the next frame and clear the view's detection state on the
            // UI thread.
            readyForFrame = true;
            runOnUiThread(new Runnable() {


                @Override
                public void run() {
                    detector.reset();
                }
            });

        }
    }

    public static ScanResult getLastResult() {
        return lastResult;
    }

    /**
     * Attaches the preview inside the given layout and registers this activity, as a
     * BytesCallback, to receive frames.
     */
    private void startCamera(FrameLayout linearLayout) {

        camera = new CameraPreview(this);

        camera.attachPreview(linearLayout, 0, true);
        camera.setFrameListener(this);


    }

    @Override
    public void onBytes(byte[] bytes) {

        // Frames are dropped before the SDK is accepted, after the view is marked finished, or
        // while another frame is being analysed. The flag is cleared here, before the worker
        // thread starts.
        if (sdkAuthenticated == false)
            return;
        if (detector.finished == true)
            return;
        if (readyForFrame == false) {

            return;
        } else {
            readyForFrame = false;
        }

        final byte[] data = bytes;

        final PhotoActivity activity = this;

        new Thread(new Runnable() {
            @Override
            public void run() {


                // Converts the raw frame at preview size, then scales it to 480 wide with height
                // previewWidth*480/previewHeight; e.g. a 1920x1080 preview gives 480x853.
                Bitmap original = FrameConverter.convert(camera.getPreviewWidth(), camera.getPreviewHeight(), data, 0);

                final Bitmap ready = Bitmap.createScaledBitmap(original, 480, (int) (camera.getPreviewWidth() * 480.0F / camera.getPreviewHeight()), false);

                int result;
                final float[] edges = new float[8];

                // The SDK fills edges with the eight corner coordinates and returns a status,
                // which is handled on this same worker thread.
                result = PaDetectorManager.getCardVertex(activity, ready, edges);

                onCardVertexDetected(result, edges, ready, original);


            }
        }).start();


    }

    /**
     * Copies the image to RGB_565, then, when a width extra was given, scales it to that width
     * with height width*ratio; e.g. width 600 and ratio 0.63 give 600x378. Any exception is only
     * printed, and the screen then stays open.
     */
    @Override
    public void onResult(final Bitmap bitmap, app.scan.ScanResult result) {


        Log.d("CAMERA STOPPED", "STOPPED");

        try {
            Bitmap finalBitmap;
            finalBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);


            if (width != 0) {

                int desiredHeight = (int) (width * detector.ratio);

                finalBitmap = Bitmap.createScaledBitmap(finalBitmap, width, desiredHeight, false);
            }
            lastBitmap = finalBitmap;

            // Marks the view finished so onBytes ignores any further frames.
            this.detector.markFinished();

            ScanResult lastResult = new ScanResult();


            // The static result is set before RESULT_OK and finish, so the caller can read it in
            // onActivityResult.
            PhotoActivity.lastResult = lastResult;

            lastResult.result = result;
            lastResult.image = finalBitmap;


            Log.d("AFTER COMPLETE", "AFTER COMPLETE");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses the spinner that stop showed.
                    PhotoActivity.this.progressDialog.dismiss();
                }
            });


            PhotoActivity.this.setResult(RESULT_OK);
            PhotoActivity.this.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRetry(boolean isReady) {
        readyForFrame = isReady;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are static and can outlive an earlier launch, so they are reset here.
        PhotoActivity.savedImage = null;
        isPaused = false;


        progressDialog = new ProgressDialog(this);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        progressDialog.setCancelable(false);


        Intent intent = getIntent();
        width = intent.getIntExtra("width", 0);


        showError = intent.getBooleanExtra("showError", false);


        spotCheck = intent.getBooleanExtra("spotCheck", false);

        brightnessCheck = intent.getBooleanExtra("brightnessCheck", false);

        clarityCheck = intent.getBooleanExtra("clarityCheck", false);

        maximumBrightness = intent.getIntExtra("maximumBrightness", 200);

        minimumBrightness = intent.getIntExtra("minimumBrightness", 50);

        marginOfError = intent.getFloatExtra("marginOfError", 0.2f);

        guideBorderColor = intent.getIntExtra("guideBorderColor", Color.GREEN);

        blurnessThreshold = intent.getIntExtra("blurnessThreshold", 30);

        guideBorderWidth = intent.getFloatExtra("guideBorderWidth", 20);

        detectedCardBorderColor = intent.getIntExtra("detectedCardBorderColor", Color.BLUE);

        // Read as an int extra and stored in a float field.
        detectedCardBorderWidth = intent.getIntExtra("detectedCardBorderWidth", 0);

        maskColor = intent.getIntExtra("maskColor", Color.BLACK);

        maskOpacity = intent.getIntExtra("maskOpacity", 150);

        fontColor = intent.getIntExtra("fontColor", Color.GREEN);

        guideBorderLength = intent.getIntExtra("guideBorderLength", 150);
        noDetectedGuideBorderColor = intent.getIntExtra("noDetectedGuideBorderColor", Color.RED);


        if (intent.hasExtra("tileMode"))
            tileMode = intent.getStringExtra("tileMode");


        if (intent.hasExtra("backgroundImage")) {
            backgroundImage = intent.getByteArrayExtra("backgroundImage");
        }


        if (intent.hasExtra("progressTitle"))
            progressTitle = intent.getStringExtra("progressTitle");


        if (intent.hasExtra("progressMessage"))
            progressMessage = intent.getStringExtra("progressMessage");


        if (intent.hasExtra("failedMessage"))
            failedMessage = intent.getStringExtra("failedMessage");

        if (intent.hasExtra("topCardMessage"))
            topCardMessage = intent.getStringExtra("topCardMessage");

        if (intent.hasExtra("scanFrontMessage"))
            scanFrontMessage = intent.getStringExtra("scanFrontMessage");

        if (intent.hasExtra("scanBackMessage"))
            scanBackMessage = intent.getStringExtra("scanBackMessage");

        if (intent.hasExtra("lightSpotDetectedMessage"))
            lightSpotDetectedMessage = intent.getStringExtra("lightSpotDetectedMessage");

        if (intent.hasExtra("pictureNotClearMessage"))
            pictureNotClearMessage = intent.getStringExtra("pictureNotClearMessage");

        if (intent.hasExtra("pictureTooDarkMessage"))
            pictureTooDarkMessage = intent.getStringExtra("pictureTooDarkMessage");

        if (intent.hasExtra("pictureTooBrightMessage"))
            pictureTooBrightMessage = intent.getStringExtra("pictureTooBrightMessage");

        if (intent.hasExtra("scanningMessage"))
            scanningMessage = intent.getStringExtra("scanningMessage");

        timeout = intent.getIntExtra("timeout", 15);

        showTimeout = intent.getBooleanExtra("showTimeout", true);

        scanBack = intent.getBooleanExtra("scanBack", false);


        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.RESULT_LAYOUT);


        // This FrameLayout hosts the camera preview and is the size reference both for the layout
        // wait and for corner scaling.
        previewLayout = (FrameLayout) findViewById(ViewIds.BACK_BUTTON_ID);
        // Open the gate so the first frame is analysed.
        readyForFrame = true;

        // Guide images are added in a fixed order: index 0 is 402x640 and index 1 is 640x402.
        // Either entry is null if loading fails.
        guideBitmaps = new ArrayList<>();

        guideBitmaps.add(loadGuideBitmap(DrawableIds.CLOSE_ICON, 1));


        guideBitmaps.add(loadGuideBitmap(DrawableIds.FLASH_ICON, 0));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {

        super.onPause();
        try {
            // Only the preview is stopped here; isPaused is public and static, so other classes
            // can read it.
            isPaused = true;

            if (camera != null)
                camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission leaves the screen open with no preview. The request code is always
        // 0.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            startPreview();
        }
    }

    /**
     * The card view is built only after the preview starts, because its aspect ratio comes from
     * the preview size; e.g. 1920x1080 gives 1.78.
     */
    private void startPreview() {
        if (sdkAuthenticated == false)
            return;
        startCamera(previewLayout);

        camera.openCamera();
        camera.startPreview();

        detector = new CardScanView(this, this, this, previewLayout, scanBack, camera.getPreviewWidth() / (float) camera.getPreviewHeight());
    }

    private void checkCameraPermission() {


        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted: it is asked for, also when a rationale should be shown
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    permissionRequestCode);
        } else {
            startPreview();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // detector stays null until startPreview runs, so first resumes, and resumes while camera
        // permission is still missing, start SDK initialisation again. Later resumes reopen the
        // camera and restart the view's countdown.
        if (detector == null) {

            initWhenLaidOut();
        } else if (camera != null) {

            camera.openCamera();
            camera.startPreview();
            isPaused = false;

            detector.startCountdown();


        }

    }


    /**
     * Scales a drawable to 640x402 for orientation 0 and to 402x640 for any other value. It
     * returns null when the drawable is not a BitmapDrawable or loading fails, since the cast
     * exception is caught.
     */
    public Bitmap loadGuideBitmap(int resource, int orientation) {
        try {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(resource)).getBitmap();
            int w, h;
            if (orientation == 0) {
                w = 640;
                h = 402;
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            } else {
                w = 402;
                h = 640;
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called through ScanCallback. On the UI thread it shows a 400x400 spinner, stops the preview
     * and sets isPaused; any exception there is swallowed.
     */
    @Override
    public void stop() {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {


                    PhotoActivity.this.progressDialog.show();

                    PhotoActivity.this.progressDialog.getWindow().setLayout(400, 400);
                    camera.stopPreview();
                    isPaused = true;
                } catch (Exception e) {
                }
            }
        });


    }


}
