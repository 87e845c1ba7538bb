/*
 * Starts the picker through MediaPicker from a bare activity with gallery only and compress(512).
 * It builds ImagePickerActivity from the intent that was started and answers its gallery request
 * with a PNG written to the cache. The picker must then finish with RESULT_OK and a .jpg file. The
 * limit passed to compress is taken in kilobytes, as the final check compares against 512 * 1024
 * bytes.
 */
package picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A screen picks a picture from the gallery: it comes back as a JPEG file within the size limit. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void aGalleryPictureComesBackAsACompressedFile() throws Exception {
        // A bare Activity is enough to launch from; the picker itself is only reached through its
        // started intent.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPicker.Companion.with(screen).galleryOnly().compress(512).start();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), open.getComponent().getClassName());

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, open).setup().get();
        // Setting up the picker must start a GET_CONTENT request at once, with no chooser step in
        // between.
        Intent gallery = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(picker.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 400 by 300 bitmap saved as PNG gives the picker a real file to read. The .jpg
            // check then shows the result was re-encoded rather than passed through.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file URI back as the gallery's answer.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        File saved = new File(shadowOf(picker).getResultIntent().getData().getPath());
        // The file name is the failure message. The check needs a .jpg suffix, a non-empty file
        // and a length of at most 524288 bytes.
        assertTrue(saved.getName(), saved.getName().endsWith(".jpg") && saved.length() > 0 && saved.length() <= 512 * 1024);
    }
}
