/*
 * Stand-in for com.google.android.gms.vision.text.TextRecognizer of play-services-vision, which no
 * registry serves. The on-device text recognition engine is not available here, so this recogniser
 * finds no text in any frame (the card scanner then treats the recogniser as not working, as it
 * does on a device without the engine).
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class TextRecognizer {

    private TextRecognizer() {
    }

    public SparseArray<TextBlock> detect(Frame frame) {
        return new SparseArray<>();
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
