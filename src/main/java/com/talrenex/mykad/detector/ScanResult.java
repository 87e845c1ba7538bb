package com.talrenex.mykad.detector;

import android.graphics.Bitmap;

import scan.CardType;

/**
 * Holds the image and card type of the last completed scan.
 */
public class ScanResult {
    CardType result;
    Bitmap image;

    public Bitmap getImage() {
        return image;
    }

    public CardType getResult() {
        return result;
    }
}
