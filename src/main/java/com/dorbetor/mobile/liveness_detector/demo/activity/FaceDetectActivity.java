/*
 * Runs a timed face liveness check in which camera preview frames go to a face detector, whose
 * listener updates the screen, logs actions and stores captured frames on the application object.
 * Licensing and detector setup run on a background thread while onCreate builds the views and
 * camera preview. onResume opens the camera and shows a notice dialog; confirming it starts a
 * 20-second countdown and detection, or sets startPending so that detection starts once
 * initialisation succeeds. Frames reach the detector only while cameraReady and detectorReady are
 * both true. On completion code 1022 the frame is saved as a JPEG and its path is returned as the
 * activity result; if the countdown expires, a dialog offers retry or exit.
 */
package com.dorbetor.mobile.liveness_detector.demo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.v2.IPayApplication;
import com.pingan.ai.auth.manager.PaLicenseManager;
import com.pingan.ai.face.control.LiveFaceConfig;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.manager.PaFaceDetectorManager;
import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;

import app.ui.alert.ThemeColor;
import app.callbacks.BytesCallback;
import app.tipdialog.TimeoutDialog;
import app.tipdialog.TipDialogFragment;
import camera.CameraPreview;
import license.LicenseConfig;
import detection.TipMessages;
import util.ActionConfig;
import util.ActionLogger;
import util.FrameConverter;
import util.ImageSaver;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives raw preview bytes from CameraPreview through BytesCallback.onDataReceived, and handles
 * the back button through View.OnClickListener.
 */
public class FaceDetectActivity extends ActCommon implements
        View.OnClickListener, BytesCallback
{
    /**
     * Set from openCamera in onResume. It gates frame forwarding, the work done in onPause and the
     * camera detach in onDestroy.
     */
    private boolean cameraReady;
    /**
     * Set only in onInitSuccess, from the result of initFaceDetector. Until it is true, frames are
     * dropped and confirming the notice dialog only sets startPending.
     */
    private boolean detectorReady = false;
    /**
     * Records a notice confirmation made before the detector was ready. It is consumed in
     * onInitSuccess and cleared in onPause.
     */
    private boolean startPending;
    /**
     * Counts every preview frame received, including frames that are not forwarded, and supplies
     * the frame id passed to the detector.
     */
    private int frameIndex = 0;
    private ActionConfig actionConfig;
    private PaFaceDetectorManager faceDetector;
    private CameraPreview cameraPreview;
    private String username;
    private String themeColorCode;
    private TextView timeText;
    private TextView blinkTimeText;
    private ImageView faceBgView;
    /**
     * True while the timeout dialog is open, so onResume does not show the notice dialog over it.
     */
    private boolean timeoutShowing;
    private Bitmap resultBitmap;
    private TipDialogFragment noticeDialog;
    private PaFaceDetectFrame lastFrame;

    private LinearLayout facePreviewLayout;

    /**
     * Counts down 20 seconds in 1000 ms ticks. The integer division truncates, so 19500 ms left
     * shows "19". Calling start() again resets the count to the full 20 seconds.
     */
    private CountDownTimer countdownTimer = new CountDownTimer(20000, 1000)
    {
        @Override
        public void onTick(long millisUntilFinished)
        {
            timeText.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish()
        {
            // Collects the detector log before showFailureDialog stops detection.
            faceDetector.collectLog();
            showFailureDialog(0);

            ActionLogger.log(16);
            faceAnimView.setBackground(getResources().getDrawable(R.drawable.ico_face_normal));
        }
    };

    /**
     * Stops detection, clears the tip text, shows 0 and cancels the timer, then shows a
     * TimeoutDialog built with the given value. Exit finishes the activity; retry restarts the
     * countdown and detection.
     */
    private void showFailureDialog(int day)
    {
        faceDetector.stopFaceDetect();
        blinkTimeText.setText("");
        timeText.setText("0");
        countdownTimer.cancel();
        TimeoutDialog dialog = new TimeoutDialog(day);
        dialog.show(getFragmentManager(), null);
        // Set right after showing the dialog and cleared by either listener. While it is true, a
        // pause and resume of the activity does not add the notice dialog.
        timeoutShowing = true;
        dialog.setExitListener(new TimeoutDialog.OnExitListener()
        {
            @Override
            public void onExit()
            {
                timeoutShowing = false;
                finish();
            }
        });
        dialog.setRetryListener(new TimeoutDialog.OnRetryListener()
        {
            @Override
            public void onRetry()
            {
                timeoutShowing = false;
                countdownTimer.start();
                try
                {
                    restartDetection();
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    /**
     * Reuses a single dialog fragment and shows it only if it is not already visible. The confirm
     * listener is replaced on every call.
     */
    private void showNoticeDialog()
    {
        if (noticeDialog == null)
        {
            noticeDialog = new TipDialogFragment();
        }
        if (!noticeDialog.isVisible())
        {
            noticeDialog.show(getFragmentManager(), null);
        }
        noticeDialog.setListener(new TipDialogFragment.OnConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                // Confirming restarts detection once the detector has initialised. Before that,
                // confirming dismisses the dialog and detection starts when initialisation succeeds.
                if (detectorReady)
                {
                    countdownTimer.start();
                    try
                    {
                        restartDetection();
                    }
                    catch (Exception e)
                    {

                    }
                }
                else
                {
                    startPending = true;
                }
            }
        });
    }

    /**
     * Clears the stored eye frame, then rebuilds the motion list. Only code 2000 is added, when
     * the "ekyc_eye" setting is true or absent; otherwise the list is empty. ActionLogger.sequence
     * is reset once detection has started.
     */
    private void restartDetection()
    {
        IPayApplication.instance.setEyeFrame(null);
        ArrayList<Integer> list = new ArrayList<>();
        // Example: with no stored "ekyc_eye" value, the default true applies and the list becomes
        // [2000].
        if ((boolean) actionConfig.get("ekyc_eye", true))
        {
            list.add(2000);
        }
        faceDetector.setMotions(list);
        faceDetector.startFaceDetect();
        ActionLogger.sequence = 0;
    }

    /**
     * Called from the thread started in initViews. It shows progress, initialises the license, and
     * configures the detector only once initialisation succeeds.
     */
    private void initDetector()
    {
        showProgress(true);
        Log.e("AUTH", "initDetector");
        faceDetector = PaFaceDetectorManager.getInstance();
        PaLicenseManager.getInstance().setURL(LicenseConfig.url)
                .setAppId(LicenseConfig.appId)
                .setAppKey(LicenseConfig.appKey).initAuthority(getApplicationContext(), new PaLicenseManager.InitListener()
                {
                    @Override
                    public void onInitFailed(int i)
                    {
                        // On license failure the activity is recreated, which runs onCreate and
                        // this initialisation again.
                        FaceDetectActivity.this.recreate();
                        Log.e("AUTH", "Authorization failed code:" + i);
                    }

                    @Override
                    public void onInitSuccess(String message)
                    {
                        showProgress(false);
                        Log.e("AUTH", "success");
                        faceDetector.setLoggerEnable(true);
                        faceDetector.setMultiMode(PaFaceDetectorManager.CHANGE_TRACKING_MODE);
                        // If initFaceDetector returns false, frames stay dropped and startPending
                        // is left unconsumed.
                        detectorReady = faceDetector.initFaceDetector(FaceDetectActivity.this);
                        // Takes the "ekyc_open_alive" setting, which defaults to true when absent.
                        LiveFaceConfig.setPA_Live_Switch((boolean) actionConfig.get("ekyc_open_alive", true));
                        faceDetector.setScreenBrightnessEnable(false);
                        // The listener is attached here, before any start, so that callbacks from
                        // detection reach detectorListener.
                        faceDetector.setOnFaceDetectorListener(detectorListener);
                        // Starts the detection that the user confirmed while initialisation was
                        // still running.
                        if (detectorReady && startPending)
                        {
                            startPending = false;
                            countdownTimer.start();
                            restartDetection();
                        }
                    }
                });
    }

    /**
     * Sizes both layouts from the screen width. Example: at width 1080, the face layout becomes
     * 810x810 (1080*3/4) and the preview 1080x1440 (1080*4/3). Multiplying before dividing keeps
     * the integer results exact for widths divisible by 4 or 3.
     */
    private void setupCamera(FrameLayout preview)
    {
        cameraPreview = new CameraPreview(this);
        Point point = new Point();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(point);

        int width = point.x;
        facePreviewLayout.setLayoutParams(new LinearLayout.LayoutParams(width * 3 / 4, width * 3 / 4));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, width * 4 / 3);
        cameraPreview.addPreview(preview, layoutParams);
        // From here on, each preview frame arrives in onDataReceived.
        cameraPreview.setFrameListener(this);
    }

    private void initViews()
    {
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        timeText = (TextView) findViewById(R.id.tv_time);
        blinkTimeText = (TextView) findViewById(R.id.tv_blink_time);
        faceBgView = (ImageView) findViewById(R.id.iv_bg_face);
        FrameLayout previewContainer = (FrameLayout) findViewById(R.id.fl_preview);
        faceAnimView = (ImageView) findViewById(R.id.animal);

        facePreviewLayout = (LinearLayout) findViewById(R.id.lytFacePreview);

        back.setOnClickListener(this);

        // Licensing runs off the UI thread, so camera setup below continues without waiting for
        // it.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                initDetector();
            }
        }).start();

        setupCamera(previewContainer);
    }

    /**
     * Reads the completed frame stored by onDetectComplete and converts it to a bitmap. The bitmap
     * is saved in the app's external pictures directory as username_millis_frimage.jpg. If
     * conversion yields null, "kycImagePath" is null but the result is still RESULT_OK.
     */
    private void finishWithImage()
    {
        lastFrame = IPayApplication.instance.getCompleteFrame();
        resultBitmap = FrameConverter.convert(lastFrame.frmaeWidth, lastFrame.frameHeight, lastFrame.frame, lastFrame.frmaeOri);

        // The string concatenation turns the returned File into a path string.
        String filePath = new File("" + FaceDetectActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getAbsolutePath();
        String fileName = username + "_" + System.currentTimeMillis() + "_frimage.jpg";
        String filePathNameString = null;
        if (resultBitmap != null)
        {
            filePathNameString = ImageSaver.save(resultBitmap, filePath, fileName);
        }

        Intent intent = new Intent();
        intent.putExtra("kycImagePath", filePathNameString);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Receives detector callbacks. Motion-done and complete events store frames and drive the
     * countdown, while motion-type and tip events update the text, theme, animation and action
     * log.
     */
    OnPaFaceDetectorListener detectorListener = new OnPaFaceDetectorListener()
    {

        @Override
        public void onDetectFaceInfo(int code, PaFaceDetectFrame frame)
        {
        }

        // Makes sure the motion animation is started only once per motion
        boolean handled = false;

        @Override
        public void onDetectMotionDone(int code, PaFaceDetectFrame paFaceDetectFrame)
        {
            // Resetting the flag lets the next motion's animation start once.
            handled = false;

            // Restarts the countdown, so each completed motion gets a fresh 20 seconds.
            countdownTimer.start();

            // A null frame returns after the timer restart, and nothing is stored.
            if (paFaceDetectFrame == null)
            {
                return;
            }

            // Stores the frame in the application slot matching the code. Codes other than these
            // five are ignored.
            if (code == 2000)
            {
                IPayApplication.instance.setEyeFrame(paFaceDetectFrame);
            }
            else if (code == 2020)
            {
                IPayApplication.setHeadFrame(paFaceDetectFrame);
            }
            else if (code == 2010)
            {
                IPayApplication.setMouthFrame(paFaceDetectFrame);
            }
            else if (code == 2040)
            {
                IPayApplication.instance.setLeftFrame(paFaceDetectFrame);
            }
            else if (code == 2030)
            {
                IPayApplication.instance.setRightFrame(paFaceDetectFrame);
            }
        }

        @Override
        public void onDetectComplete(int code, PaFaceDetectFrame paFaceDetectFrame)
        {
            handled = false;

            // The timer stops for any completion code, but only code 1022 stores the frame and
            // finishes with the image.
            countdownTimer.cancel();

            if (code == 1022)
            {
                IPayApplication.instance.setCompleteFrame(paFaceDetectFrame);
                faceDetector.collectLog();
                finishWithImage();
            }

        }

        @Override
        public void onDetectMotionType(int code)
        {
            showMotion(code);
        }

        // Shows the tip text for the code. For codes 2000 to 2040 it sets the face theme, logs the
        // matching action number and starts the matching animation at most once per motion,
        // guarded by handled. The cast requires each animation drawable to be an
        // AnimationDrawable.
        private void showMotion(int code)
        {
            blinkTimeText.setText(TipMessages.getMessage(code));

            if (code == 2000)
            {
                updateTheme(true);
                ActionLogger.log(2);

                if (!handled)
                {
                    handled = true;
                    faceAnimView.setBackground(getResources().getDrawable(R.drawable.anim_face_eye));
                    ((AnimationDrawable) faceAnimView.getBackground()).start();
                }
            }
            else if (code == 2010)
            {
                if (!handled)
                {
                    handled = true;
                    faceAnimView.setBackground(getResources().getDrawable(R.drawable.anim_face_mouth));
                    ((AnimationDrawable) faceAnimView.getBackground()).start();
                }

                updateTheme(true);
                ActionLogger.log(14);
            }
            else if (code == 2020)
            {
                if (!handled)
                {
                    handled = true;
                    faceAnimView.setBackground(getResources().getDrawable(R.drawable.anim_face_head));
                    ((AnimationDrawable) faceAnimView.getBackground()).start();
                }

                updateTheme(true);
                ActionLogger.log(15);
            }
            else if (code == 2040)
            {
                if (!handled)
                {
                    handled = true;
                    faceAnimView.setBackground(getResources().getDrawable(R.drawable.anim_face_left));
                    ((AnimationDrawable) faceAnimView.getBackground()).start();
                }

                updateTheme(true);
                ActionLogger.log(10);
            }
            else if (code == 2030)
            {
                if (!handled)
                {
                    handled = true;
                    faceAnimView.setBackground(getResources().getDrawable(R.drawable.anim_face_right));
                    ((AnimationDrawable) faceAnimView.getBackground()).start();
                }

                updateTheme(true);
                ActionLogger.log(11);
            }
        }

        // Shows the tip text, then acts on the code. 1016 resets the theme to the no-face
        // background, 1020 restarts the countdown, and 1018 and 1026 stop detection behind a modal
        // dialog. Other listed codes only log an action number, and some do nothing.
        @Override
        public void onDetectTips(int code)
        {
            blinkTimeText.setText(TipMessages.getMessage(code));
            switch (code)
            {
                case 1016:
                    updateTheme(false);
                    ActionLogger.log(1);
                    break;
                case 1018:
                    countdownTimer.cancel();
                    faceDetector.stopFaceDetect();
                    // Detection and the timer stay stopped until Confirm is pressed, which
                    // restarts both.
                    AlertDialog.Builder builder = new AlertDialog.Builder(FaceDetectActivity.this)
                            .setTitle("Non-continuous attack")
                            .setNegativeButton("Confirm", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    countdownTimer.start();
                                    restartDetection();
                                }
                            });
                    builder.create().show();
                    break;
                case 1001:

                    break;
                case 1017:
                    ActionLogger.log(3);
                    break;

                case 1011:
                    ActionLogger.log(5);
                    break;
                case 1010:
                    ActionLogger.log(6);
                    break;
                case 1014:
                    ActionLogger.log(7);
                    break;
                case 1013:
                    ActionLogger.log(8);
                    break;
                case 1012:
                    ActionLogger.log(4);
                    break;

                case 1007:
                case 1005:
                case 1006:
                case 1004:
                    ActionLogger.log(1);
                    break;
                case 1008:
                    ActionLogger.log(12);
                    break;

                case 1009:
                    ActionLogger.log(13);
                    break;

                case 1021:
                case 1019:
                    break;
                case 1026:
                    countdownTimer.cancel();
                    faceDetector.stopFaceDetect();
                    // Handled the same way as 1018, with a different title.
                    AlertDialog.Builder shakeWarningBuilder = new AlertDialog.Builder(FaceDetectActivity.this)
                            .setTitle("Please don't shake your head")
                            .setNegativeButton("Confirm", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    countdownTimer.start();
                                    restartDetection();
                                }
                            });
                    shakeWarningBuilder.create().show();
                    break;
                case 1020:
                    countdownTimer.start();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Assigned in initViews; it is used by the countdown's onFinish and by showMotion.
     */
    private ImageView faceAnimView;

    /**
     * Chooses blue or pink resources from the theme suffix in the app settings; the flag picks the
     * face background over the no-face one. For any other suffix, nothing changes.
     */
    private void updateTheme(boolean flag)
    {
        if (ThemeColor.BLUE.getSuffix().equals(app.getSettings().getThemeSuffix()))
        {
            timeText.setBackground(ContextCompat.getDrawable(this, R.mipmap.bg_time_blue));
            blinkTimeText.setTextColor(ContextCompat.getColor(this, R.color.theme_blue));
            faceBgView.setImageResource(flag ? R.drawable.bg_face_blue : R.drawable.bg_no_face);
        }
        else if (ThemeColor.PINK.getSuffix().equals(app.getSettings().getThemeSuffix()))
        {
            timeText.setBackground(ContextCompat.getDrawable(this, R.mipmap.bg_time_pink));
            blinkTimeText.setTextColor(ContextCompat.getColor(this, R.color.theme_pink));
            faceBgView.setImageResource(flag ? R.drawable.bg_face_pink : R.drawable.bg_no_face);
        }
    }

    // Face capture data
    @Override
    public void onDataReceived(byte[] data)
    {
        // The index increases before the readiness check, so the first frame is 1 and dropped
        // frames still use up indices.
        int index = ++frameIndex;
        if (cameraReady && detectorReady)
        {
            // Passes the camera id, orientation and preview size with every frame, so the detector
            // can interpret the raw bytes.
            faceDetector.detectPreviewFrame(index, data,
                    cameraPreview.getCameraId(),
                    cameraPreview.getDisplayOrientation(),
                    cameraPreview.getPreviewWidth(),
                    cameraPreview.getPreviewHeight());
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_back)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        themeColorCode = intent
                .getStringExtra("themeColorCode");

        actionConfig = new ActionConfig(this, "ACTIONS");

        initViews();
    }


    /**
     * Releases the detector only if it was initialised, and detaches the camera only if it was
     * opened.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (detectorReady)
        {
            faceDetector.release();
        }
        if (cameraReady)
        {
            cameraPreview.detach();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press of a held Back key is handled. finish() without setResult leaves
        // the default RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clearing startPending stops a confirmation made before the pause from starting detection
     * later. If the camera never opened, nothing else needs stopping.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        startPending = false;
        if (!cameraReady)
            return;

        if (detectorReady)
        {
            faceDetector.stopFaceDetect();
        }

        cameraPreview.stopPreview();

        countdownTimer.cancel();
    }

    /**
     * Reopens the camera on every resume. After a pause, the notice dialog must therefore be
     * confirmed again before detection restarts.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        updateTheme(false);

        cameraReady = cameraPreview.openCamera();

        if (cameraReady)
        {
            cameraPreview.startPreview();
            if (!timeoutShowing)
            {
                showNoticeDialog();
            }
        }
        else
        {
            // Within this branch cameraReady is always false, so the camera toast is always shown.
            // The authorization toast is added when the detector is not ready yet.
            if (!cameraReady)
            {
                showMessage("Please check camera permissions");
            }
            if (!detectorReady)
            {
                showMessage("Authorization failed");
            }
        }
    }

    /**
     * Uses the application context, so the toast is not tied to this activity's lifetime.
     */
    private void showMessage(String msg)
    {
        Toast.makeText(IPayApplication.instance.getAppContext(), msg, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Loads the native library when the class is first loaded, before any instance can use the
     * detector.
     */
    static
    {
        System.loadLibrary("face_detect");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
