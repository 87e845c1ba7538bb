/*
 * Stand-in for the face SDK's ID card detector (com.pingan MY id-verify, not served; a licensed
 * native library that can't be had). Its licence check stays in force: without the licensed
 * native library initialisation reports -1016 (library not found), never 1 (accepted), and no
 * card outline is ever found (0).
 */
package com.pingan.MY_idverify.detector;

import android.content.Context;
import android.graphics.Bitmap;

public final class PaDetectorManager {

    /** Initialisation refused: the licensed native library is missing. */
    public static final int NO_LIBRARY = -1016;

    private PaDetectorManager() {
    }

    public static int initSdk(Context context) {
        return NO_LIBRARY;
    }

    /** 2 with the four corners in edges when a card is found; the stand-in finds none. */
    public static int getCardVertex(Context context, Bitmap bitmap, float[] edges) {
        return 0;
    }
}
