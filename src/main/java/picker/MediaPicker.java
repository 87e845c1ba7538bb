package picker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import app.picker.PickedImage;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Picks one image from the camera or the gallery, optionally crops it (CropImage) and compresses
 * it to a size limit. start() opens ImagePickerActivity; its result comes back to the activity
 * under request code 2404: RESULT_OK with the image's file uri as data, or 204 with an error
 * message that getError reads.
 */
public class MediaPicker {

    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 204;

    static final String EXTRA_PROVIDER = "extra.image_provider";
    static final String EXTRA_CROP = "extra.crop";
    static final String EXTRA_MAX_SIZE_KB = "extra.image_max_size";
    static final String EXTRA_SAVE_DIR = "extra.save_directory";
    static final String EXTRA_ERROR = "extra.error";

    private MediaPicker() {
    }

    /** Entry points, called from Java as MediaPicker.Companion.with(activity). */
    public static final class Companion {

        private Companion() {
        }

        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The error message of a failed pick, or a generic message. */
        public static String getError(Intent data) {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            return error != null ? error : "Unknown Error!";
        }
    }

    /** Options of one pick. */
    public static final class Builder {

        private final Activity activity;
        private PickedImage provider = PickedImage.BOTH;
        private boolean crop;
        private long maxSizeKb;
        private File saveDir;
        private Function1<PickedImage, Unit> onPickedListener;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cameraOnly() {
            provider = PickedImage.CAMERA;
            return this;
        }

        public Builder galleryOnly() {
            provider = PickedImage.GALLERY;
            return this;
        }

        /** Folder the final image is written to; the cache folder if not set. */
        public Builder saveDir(File dir) {
            saveDir = dir;
            return this;
        }

        public Builder crop() {
            crop = true;
            return this;
        }

        /** Upper limit of the final image, in KB. */
        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        /** Told which source the pick uses, just before the picker opens. */
        public Builder setOnPickedListener(Function1<PickedImage, Unit> listener) {
            onPickedListener = listener;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_PROVIDER, provider.name());
            intent.putExtra(EXTRA_CROP, crop);
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            if (saveDir != null) {
                intent.putExtra(EXTRA_SAVE_DIR, saveDir.getAbsolutePath());
            }
            return intent;
        }

        public void start() {
            start(REQUEST_CODE);
        }

        public void start(int requestCode) {
            if (onPickedListener != null) {
                onPickedListener.invoke(provider);
            }
            activity.startActivityForResult(createIntent(), requestCode);
        }
    }
}
