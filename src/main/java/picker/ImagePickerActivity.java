/*
 * Drives a pick through activity results. onCreate launches the camera, the gallery or a chooser
 * that offers both. onActivityResult turns the returned uri, or the camera's bitmap extra, into a
 * source uri and then starts the cropper or finishes. A crop result comes back to the same method.
 * finishWithImage decodes, shrinks and writes the file, and caught exceptions end in
 * finishWithError.
 */
package picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dorbetor.mobile.cropper.CropImage;
import com.dorbetor.mobile.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.picker.PickedImage;

/**
 * Runs one MediaPicker pick: camera or gallery, then the cropper if asked, then JPEG compression
 * down to the size limit into the save folder. Finishes with RESULT_OK and the file uri as data,
 * RESULT_CANCELED when the user backs out, or MediaPicker.RESULT_ERROR with a message.
 */
public class ImagePickerActivity extends Activity {

    /**
     * Request codes that let onActivityResult tell the two pick requests apart from the cropper's
     * request code.
     */
    private static final int REQUEST_GALLERY = 4261;
    private static final int REQUEST_CAMERA = 4262;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the pick has already been started, so it is not launched again; the
        // pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // A missing provider extra means BOTH.
        PickedImage provider = PickedImage.valueOf(getIntent().getStringExtra(MediaPicker.EXTRA_PROVIDER) != null
                ? getIntent().getStringExtra(MediaPicker.EXTRA_PROVIDER) : PickedImage.BOTH.name());
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (provider == PickedImage.CAMERA) {
                startActivityForResult(camera, REQUEST_CAMERA);
            } else if (provider == PickedImage.GALLERY) {
                startActivityForResult(gallery, REQUEST_GALLERY);
            } else {
                // The chooser lists gallery apps and adds the camera as an extra choice; its
                // result returns under REQUEST_GALLERY, so both sources share one path.
                Intent chooser = Intent.createChooser(gallery, null);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                startActivityForResult(chooser, REQUEST_GALLERY);
            }
        } catch (Exception e) {
            // Starting fails, for example, when no app handles the intent; the caller then gets
            // RESULT_ERROR with the exception's message.
            finishWithError(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step, in the picker or the cropper, ends the whole pick with
        // RESULT_CANCELED.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
                Uri picked = data != null ? data.getData() : null;
                if (picked == null && data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    // A camera without an output uri hands back its picture as a bitmap extra.
                    picked = Uri.fromFile(writeJpeg((Bitmap) data.getExtras().get("data"), 100,
                            File.createTempFile("camera", ".jpg", getCacheDir())));
                }
                // Neither a uri nor a bitmap came back; the catch below turns this into an error
                // result.
                if (picked == null) {
                    throw new IOException("No image was returned");
                }
                // Cropping is off unless the extra asks for it; the cropper's result returns to
                // this activity under CropImage's request code.
                if (getIntent().getBooleanExtra(MediaPicker.EXTRA_CROP, false)) {
                    CropImage.activity(picked).start(this);
                } else {
                    finishWithImage(picked);
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.ActivityResult result = CropImage.getActivityResult(data);
                // A crop succeeds only with RESULT_OK and a uri; otherwise the cropper's error
                // message is passed on, or a fixed text when it gives none.
                if (resultCode == RESULT_OK && result != null && result.getUri() != null) {
                    finishWithImage(result.getUri());
                } else {
                    finishWithError(result != null && result.getError() != null
                            ? result.getError().getMessage() : "Crop failed");
                }
            }
        } catch (Exception e) {
            finishWithError(e.getMessage());
        }
    }

    /** Compresses the image into the save folder and returns its file uri. */
    private void finishWithImage(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // decodeStream returns null for data it cannot read, which the next check reports as
            // an error.
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Failed to decode image: " + source);
        }
        // The limit extra is in kilobytes, so 200 gives 204800 bytes; 0 or a missing extra means
        // no limit, and the file is written at quality 90.
        long maxBytes = getIntent().getLongExtra(MediaPicker.EXTRA_MAX_SIZE_KB, 0) * 1024;
        int quality = 90;
        if (maxBytes > 0) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Lowers quality by 10 from 90 until the JPEG fits. With a 200 KB limit and sizes of
            // 500, 300 and 180 KB at 90, 80 and 70, it stops at 70. At quality 10 the loop ends
            // whatever the size.
            while (true) {
                buffer.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
                if (buffer.size() <= maxBytes || quality <= 10) {
                    break;
                }
                quality -= 10;
            }
        }
        String dirPath = getIntent().getStringExtra(MediaPicker.EXTRA_SAVE_DIR);
        // Without a save folder the file goes into the app's cache directory.
        File dir = dirPath != null ? new File(dirPath) : getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        // The file name comes from the current time in milliseconds; the bitmap is compressed
        // again at the quality the loop settled on.
        File file = writeJpeg(bitmap, quality, new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
        Intent result = new Intent();
        result.setData(Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Writes at the given quality and closes the stream even when writing fails; the camera
     * fallback calls it with quality 100.
     */
    private static File writeJpeg(Bitmap bitmap, int quality, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /**
     * The message may be null when the exception had none.
     */
    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(MediaPicker.EXTRA_ERROR, message);
        setResult(MediaPicker.RESULT_ERROR, result);
        finish();
    }
}
