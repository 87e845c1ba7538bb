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

    // Image checks of the card scanner: without the native library no light spot (0), blur (0) or
    // brightness reading (0, which the scanner skips) is reported, and no guide features match.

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

    /** 1 when a light spot is found on the frame. */
    public static int checkLightSpot(Context context, Bitmap frame, int[] area, int[] size, double threshold) {
        return 0;
    }

    public static int checkPicClarity(Context context, Bitmap frame) {
        return 0;
    }

    public static int checkPicBrightness(Context context, Bitmap frame) {
        return 0;
    }

    /** The card cut out along the given corners; the stand-in keeps the whole frame, scaled. */
    public static Bitmap straightenBitmap(Context context, Bitmap bitmap, float[] edges, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** How many features of the guide image are found in the frame. */
    public static int getFeatureMatches(Context context, Bitmap guide, Bitmap frame) {
        return 0;
    }
}
