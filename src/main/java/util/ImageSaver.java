package util;

import android.graphics.Bitmap;

/**
 * Saves the liveness result image as a JPEG file (see image.ImageSaver).
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /** The saved file's path, or null. */
    public static String save(Bitmap bitmap, String dir, String fileName) {
        return image.ImageSaver.saveBitmap(bitmap, dir, fileName);
    }
}
