/*
 * Holds one scan's outcome, the card type and its image, filled by PhotoActivity and read through
 * getters.
 */
package com.talrenex.mykad.detector;

import android.graphics.Bitmap;

public class ScanResult {
    app.scan.ScanResult result;
    Bitmap image;

    public Bitmap getImage() {
        return image;
    }

    public app.scan.ScanResult getResult() {
        return result;
    }
}
