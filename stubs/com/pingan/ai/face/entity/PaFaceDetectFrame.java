/*
 * Stand-in for the face SDK's detected frame (com.pingan, not served): the preview bytes of one
 * frame with its size and orientation (field names as the SDK spells them).
 */
package com.pingan.ai.face.entity;

public class PaFaceDetectFrame {
    public byte[] frame;
    public int frmaeWidth;
    public int frameHeight;
    public int frmaeOri;
}
