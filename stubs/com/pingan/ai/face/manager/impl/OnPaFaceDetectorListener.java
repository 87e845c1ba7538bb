/*
 * Stand-in for the face SDK's detector callbacks (com.pingan, not served).
 */
package com.pingan.ai.face.manager.impl;

import com.pingan.ai.face.entity.PaFaceDetectFrame;

public interface OnPaFaceDetectorListener {
    void onDetectFaceInfo(int code, PaFaceDetectFrame frame);

    void onDetectMotionDone(int code, PaFaceDetectFrame frame);

    void onDetectComplete(int code, PaFaceDetectFrame frame);

    void onDetectMotionType(int code);

    void onDetectTips(int code);
}
