package com.dorbetor.mobile.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Entry point of the image cropper: builds the Intent that opens CropImageActivity and reads its
 * result back. The activity answers under request code 203; a failed crop comes back with result
 * code 204 and the error inside the result.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    static final String OPT_GUIDELINES = "guidelines";
    static final String OPT_CROP_SHAPE = "cropShape";
    static final String OPT_FIX_ASPECT_RATIO = "fixAspectRatio";
    static final String OPT_ASPECT_X = "aspectRatioX";
    static final String OPT_ASPECT_Y = "aspectRatioY";
    static final String OPT_TITLE = "activityTitle";
    static final String OPT_MENU_TITLE = "cropMenuCropButtonTitle";
    static final String OPT_MENU_ICON = "cropMenuCropButtonIcon";
    static final String OPT_REQ_WIDTH = "requestedWidth";
    static final String OPT_REQ_HEIGHT = "requestedHeight";
    static final String OPT_AUTO_ZOOM = "autoZoomEnabled";

    private CropImage() {
    }

    /** A builder with no source image: the crop screen first asks the user to pick one. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    /** A builder that crops the given image. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** Same as {@link #activity(Uri)}. */
    public static ActivityBuilder of(Uri uri) {
        return activity(uri);
    }

    /** Same as {@link #activity()}. */
    public static ActivityBuilder builder() {
        return activity();
    }

    /** The crop result carried by the Intent CropImageActivity returned, or null if none. */
    public static CropImageView.ActivityResult getActivityResult(Intent data) {
        return data != null ? (CropImageView.ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    /** Same as {@link #getActivityResult(Intent)}. */
    public static CropImageView.ActivityResult getResult(Intent data) {
        return getActivityResult(data);
    }

    /** Options of one crop, handed to CropImageActivity in the Intent. */
    public static final class ActivityBuilder {

        private final Uri source;
        private final Bundle options = new Bundle();

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putString(OPT_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            options.putString(OPT_CROP_SHAPE, cropShape.name());
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putBoolean(OPT_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        /** Sets the ratio and fixes it. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putInt(OPT_ASPECT_X, aspectRatioX);
            options.putInt(OPT_ASPECT_Y, aspectRatioY);
            options.putBoolean(OPT_FIX_ASPECT_RATIO, true);
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence title) {
            options.putCharSequence(OPT_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            options.putCharSequence(OPT_MENU_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            options.putInt(OPT_MENU_ICON, drawableRes);
            return this;
        }

        /** The saved image is scaled down to fit inside this size (never up). */
        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            options.putInt(OPT_REQ_WIDTH, reqWidth);
            options.putInt(OPT_REQ_HEIGHT, reqHeight);
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            options.putBoolean(OPT_AUTO_ZOOM, autoZoomEnabled);
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_OPTIONS, options);
            return intent;
        }

        /** Opens the crop screen; the result arrives in activity.onActivityResult under 203. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** Opens the crop screen for a fragment; the result arrives in fragment.onActivityResult. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
