/*
 * Stand-in for the face SDK's ID card detector (com.pingan MY id-verify, not served; a licensed
 * native library that can't be had). Its licence check stays in force: without the licensed
 * native library initialisation reports -1016 (library not found), never 1 (accepted), and no
 * card outline is ever found (0). The image checks the scanner makes after a successful
 * initialisation find nothing to object to; straightening crops to the corners' bounds.
 */
package com.pingan.MY_idverify.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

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

    /** 1 when a light spot is found on the card; none is found. */
    public static int checkLightSpot(Context context, Bitmap bitmap, Object spots, Object area, double threshold) {
        return 0;
    }

    /** Blurriness of the picture (0 sharp). */
    public static int checkPicClarity(Context context, Bitmap bitmap) {
        return 0;
    }

    /** Brightness of the picture, or 0 when it can't be measured (no check is made then). */
    public static int checkPicBrightness(Context context, Bitmap bitmap) {
        return 0;
    }

    /** The part of the bitmap within the corners (x, y pairs), scaled to width by height. */
    public static Bitmap straightenBitmap(Context context, Bitmap bitmap, float[] corners, int width, int height) {
        RectF bounds = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i + 1 < corners.length; i += 2) {
            bounds.union(corners[i], corners[i + 1]);
        }
        int left = Math.max(0, (int) bounds.left);
        int top = Math.max(0, (int) bounds.top);
        int right = Math.min(bitmap.getWidth(), Math.max(left + 1, (int) bounds.right));
        int bottom = Math.min(bitmap.getHeight(), Math.max(top + 1, (int) bounds.bottom));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    /** How many features of the guide image match the frame; none without the native matcher. */
    public static int getFeatureMatches(Context context, Bitmap guide, Bitmap frame) {
        return 0;
    }
}
