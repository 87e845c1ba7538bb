package image;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a JPEG file.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /** Saves the bitmap as dir/fileName (JPEG, quality 100) and returns the file's path, or null. */
    public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImageSaver", "could not save " + file + ": " + e.getMessage());
            return null;
        }
    }
}
