package com.dorbetor.mobile.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a movable, resizable crop window over it. The crop
 * window can be held to an aspect ratio; getCroppedImage cuts the window's part out of the bitmap.
 * Also holds the option enums and the result types that CropImage hands back to callers.
 */
public class CropImageView extends View {

    /** When the rule-of-thirds lines are drawn inside the crop window. */
    public enum Guidelines { OFF, ON_TOUCH, ON }

    /** Shape of the crop window; an oval crop leaves the corners outside the oval transparent. */
    public enum CropShape { RECTANGLE, OVAL }

    private static final float TOUCH_SLOP_DP = 24f;
    private static final float MIN_CROP_DP = 40f;

    private Bitmap bitmap;
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();

    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    /** 0 none, 1 move, 2..5 corners: top-left, top-right, bottom-left, bottom-right. */
    private int touchMode;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(density);
        shadePaint.setColor(0xB0000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines == null ? Guidelines.ON_TOUCH : guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape == null ? CropShape.RECTANGLE : cropShape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        layoutImage();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        layoutImage();
        invalidate();
    }

    /** The crop window in bitmap pixels. */
    public RectF getCropRectInImage() {
        RectF out = new RectF();
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapRect(out, cropRect);
        if (bitmap != null) {
            out.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return out;
    }

    /** The part of the bitmap under the crop window, oval-masked when the shape is OVAL. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        RectF r = getCropRectInImage();
        int x = Math.max(0, Math.round(r.left));
        int y = Math.max(0, Math.round(r.top));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(r.width())));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(r.height())));
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
        if (cropShape == CropShape.OVAL) {
            Bitmap oval = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(oval);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(new RectF(0, 0, w, h), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(cropped, 0, 0, paint);
            cropped = oval;
        }
        return cropped;
    }

    /** The cropped image scaled down, keeping its ratio, to fit inside reqWidth x reqHeight. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Bitmap cropped = getCroppedImage();
        if (cropped == null || reqWidth <= 0 || reqHeight <= 0) {
            return cropped;
        }
        float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
        if (scale >= 1f) {
            return cropped;
        }
        int w = Math.max(1, Math.round(cropped.getWidth() * scale));
        int h = Math.max(1, Math.round(cropped.getHeight() * scale));
        return Bitmap.createScaledBitmap(cropped, w, h, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the bitmap into the view (centred) and opens a crop window over 80% of it. */
    private void layoutImage() {
        imageMatrix.reset();
        imageRect.setEmpty();
        cropRect.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(dx, dy);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);

        float w = imageRect.width() * 0.8f;
        float h = imageRect.height() * 0.8f;
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, null);
        if (cropRect.isEmpty()) {
            return;
        }
        Path outside = new Path();
        outside.addRect(imageRect, Path.Direction.CW);
        if (cropShape == CropShape.OVAL) {
            outside.addOval(cropRect, Path.Direction.CCW);
        } else {
            outside.addRect(cropRect, Path.Direction.CCW);
        }
        outside.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(outside, shadePaint);

        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touchMode != 0)) {
            float thirdW = cropRect.width() / 3f;
            float thirdH = cropRect.height() / 3f;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidelinePaint);
                canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidelinePaint);
            }
        }
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(cropRect, borderPaint);
        } else {
            canvas.drawRect(cropRect, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = pickTouchMode(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return touchMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    moveBy(x - lastX, y - lastY);
                } else if (touchMode >= 2) {
                    resizeCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int pickTouchMode(float x, float y) {
        float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density;
        if (near(x, y, cropRect.left, cropRect.top, slop)) return 2;
        if (near(x, y, cropRect.right, cropRect.top, slop)) return 3;
        if (near(x, y, cropRect.left, cropRect.bottom, slop)) return 4;
        if (near(x, y, cropRect.right, cropRect.bottom, slop)) return 5;
        return cropRect.contains(x, y) ? 1 : 0;
    }

    private static boolean near(float x, float y, float px, float py, float slop) {
        return Math.abs(x - px) <= slop && Math.abs(y - py) <= slop;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /** Moves the held corner to (x, y) inside the image; the opposite corner stays put. */
    private void resizeCorner(float x, float y) {
        float min = MIN_CROP_DP * getResources().getDisplayMetrics().density;
        boolean left = touchMode == 2 || touchMode == 4;
        boolean top = touchMode == 2 || touchMode == 3;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        float w = Math.max(min, Math.abs(anchorX - x));
        float h = Math.max(min, Math.abs(anchorY - y));
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
            float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
            if (w / h > ratio) {
                h = w / ratio;
            } else {
                w = h * ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        float l = left ? anchorX - w : anchorX;
        float t = top ? anchorY - h : anchorY;
        cropRect.set(Math.max(imageRect.left, l), Math.max(imageRect.top, t),
                Math.min(imageRect.right, l + w), Math.min(imageRect.bottom, t + h));
    }

    /** Outcome of a crop: the saved image's uri, or the error that stopped it. */
    public static class CropResult {

        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        public CropResult(Uri uri, Exception error, int sampleSize) {
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }

    /** A CropResult that travels back from CropImageActivity inside the result Intent. */
    public static class ActivityResult extends CropResult implements Parcelable {

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };

        public ActivityResult(Uri uri, Exception error, int sampleSize) {
            super(uri, error, sampleSize);
        }

        protected ActivityResult(Parcel in) {
            super((Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Exception) in.readSerializable(), in.readInt());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(getUri(), flags);
            dest.writeSerializable(getError());
            dest.writeInt(getSampleSize());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
