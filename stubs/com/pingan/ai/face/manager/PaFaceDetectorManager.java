/*
 * Stand-in for the face SDK's liveness detector (com.pingan, not served; its engine is a native
 * library that can't be had). It keeps the settings it is given and, once started, asks the
 * listener for the first requested motion; without the native engine no frame is ever judged, so
 * no motion or detection completes. It is only reached after a licence check, which never passes.
 */
package com.pingan.ai.face.manager;

import android.content.Context;

import com.pingan.ai.face.manager.impl.OnPaFaceDetectorListener;

import java.util.ArrayList;
import java.util.List;

public final class PaFaceDetectorManager {

    public static final int CHANGE_TRACKING_MODE = 1;

    private static final PaFaceDetectorManager INSTANCE = new PaFaceDetectorManager();

    private OnPaFaceDetectorListener listener;
    private final List<Integer> motions = new ArrayList<>();
    private boolean initialised;
    private boolean detecting;

    private PaFaceDetectorManager() {
    }

    public static PaFaceDetectorManager getInstance() {
        return INSTANCE;
    }

    public void setLoggerEnable(boolean enable) {
    }

    public void setMultiMode(int mode) {
    }

    public void setScreenBrightnessEnable(boolean enable) {
    }

    /** True once the detector is ready (the stand-in has no engine to load). */
    public boolean initFaceDetector(Context context) {
        initialised = true;
        return true;
    }

    public void setOnFaceDetectorListener(OnPaFaceDetectorListener listener) {
        this.listener = listener;
    }

    public void setMotions(List<Integer> motions) {
        this.motions.clear();
        this.motions.addAll(motions);
    }

    public void startFaceDetect() {
        detecting = initialised;
        if (detecting && listener != null && !motions.isEmpty()) {
            listener.onDetectMotionType(motions.get(0));
        }
    }

    public void stopFaceDetect() {
        detecting = false;
    }

    public void detectPreviewFrame(int index, byte[] data, int cameraId, int orientation, int width, int height) {
        // No native engine: the frame is not analysed.
    }

    public void collectLog() {
    }

    public void release() {
        detecting = false;
        initialised = false;
        listener = null;
    }
}
