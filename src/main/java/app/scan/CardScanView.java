/*
 * Draws a card-shaped scanning guide over the camera preview, checks each detected frame and
 * classifies the captured card. The constructor sizes the frame from the parent's width, adds
 * countdown and back-button views and starts a one-second timeout tick; onDraw paints the mask,
 * guide corners, detected outline and messages. Detections arrive through onDetected, which hands
 * a ScanTask to the UI thread for quality checks. Corner matching and processCard then run on
 * worker threads: processCard classifies the card by recognized text, rotation and feature
 * matches, and reports through ScanCallback. Fields such as rotation, hasFace, showMessage and
 * finished are shared between these threads and the draw code.
 */
package app.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.talrenex.mykad.detector.PhotoActivity;
import com.pingan.MY_idverify.detector.PaDetectorManager;

import java.text.Normalizer;

public class CardScanView extends View {
    private Activity activity;

    // card aspect ratio used for the guide frame
    public double
            ratio = 0.630607476635514;

    // text recognizer to detect text (pattern)
    private TextRecognizer
            textRecognizer;
    /**
     * Set in the constructor from one test recognition of the bundled card icon.
     */
    private boolean
            textRecognizerFailed = false;

    public int
            mode = 1;
    private String
            side = "";

    // result and callback
    private ScanResult
            result;
    /**
     * Receives onRetry, stop and onResult from this view; ScanTask calls onRetry on it too.
     */
    ScanCallback
            callback;

    // paints to paint borders on card
    private Paint
            borderPaint, maskPaint, overlayPaint;
    /**
     * Guide-corner paint; ScanTask switches it to the highlighted guide color on detection and
     * reset restores the idle color.
     */
    Paint
            cornerPaint;
    private TextPaint
            textPaint;

    // path to be drawn
    Path
            cornerPath = new Path();
    /**
     * Reused across draws: drawMask rewinds it before rebuilding the mask outline.
     */
    Path
            framePath = new Path();

    // information of the card frame
    private int
            viewWidth;
    /**
     * Height of this view in pixels, viewWidth × heightRatio; the guide frame is inset vertically
     * by marginY inside it.
     */
    private int
            cardHeight;
    private int
            marginX;
    private int
            marginY;
    /**
     * Pixel distance, exclusive, that isNear allows between a detected corner coordinate and its
     * frame edge; it scales with viewWidth.
     */
    private float
            tolerance;
    /**
     * Last detected quadrilateral from onDetected, ordered top-left, top-right, bottom-right,
     * bottom-left as verifyAndProcess compares it; drawCorners outlines it.
     */
    private PointF[]
            corners;
    /**
     * Bound to the looper of the thread that constructs the view, so timeout ticks run on that
     * thread.
     */
    private Handler
            handler = new Handler();
    /**
     * Self-rescheduling one-second tick; the back button, processCard and the tick itself remove
     * it to stop the countdown.
     */
    Runnable
            timeoutTask;
    /**
     * View height as a fraction of the parent's width.
     */
    private float
            heightRatio;
    // layout and context
    private Context
            context;
    /**
     * Canvas of the current draw, set in onDraw and read by drawCorners, drawMask and drawFrame,
     * so those helpers only work during a draw.
     */
    private Canvas
            canvas;
    // countdown for timeout
    private TextView
            countdownView;
    /**
     * Seconds left, started from PhotoActivity.timeout and decremented once per tick.
     */
    private int
            countdown;
    // for back of cards
    boolean
            facingBack;
    /**
     * When true, onDraw shows the scanning message; ResultTask sets it, and for back scans onDraw
     * sets it after each draw.
     */
    boolean
            showMessage;
    // check for face rotation
    int
            rotation;
    /**
     * Set by ResultTask once rotation detection has run; while it is false on a front scan,
     * ScanTask runs that detection before corner checking.
     */
    boolean
            hasFace;
    /**
     * Once set, onDraw draws nothing; set when a result is delivered or the back button is
     * pressed.
     */
    public boolean
            finished;
    // back button
    private TextView
            backButton;
    // results of the image quality checks
    int
            lightSpotResult = 0,
            brightness      = 0,
            clarity         = 0;
    // message of the last failed quality check, shown by the next draw
    private String
            qualityMessage;

    // constructor
    public CardScanView(Context context, ScanCallback callback, Activity activity, FrameLayout layoutMain, boolean facingBack, float heightRatio) {
        super(context);
        this.activity = activity;

        // text recognizer
        textRecognizer =
                new TextRecognizer.Builder(context).build();
        // Runs one recognition right after building the recognizer, so the flag is true when that
        // detection returns no text block.
        textRecognizerFailed =
                !isTextDetected();
        Log.d("TEXT RECOGNIZER FAILED", textRecognizerFailed + "");
        this.heightRatio = heightRatio;
        // scan side
        this.facingBack = facingBack;
        // context and other variables
        this.context =
                context;
        this.finished =
                false;
        this.callback =
                callback;

        // detected card border
        borderPaint =
                new Paint();
        borderPaint.setColor(PhotoActivity.detectedCardBorderColor);
        borderPaint.setStrokeWidth(
                PhotoActivity.detectedCardBorderWidth
        );
        borderPaint.setStyle(Paint.Style.STROKE);
        // guide paint
        cornerPaint =
                new Paint();
        cornerPaint.setColor(PhotoActivity.noDetectedGuideBorderColor);
        cornerPaint.setStrokeWidth(PhotoActivity.guideBorderWidth);
        cornerPaint.setStyle(Paint.Style.STROKE);
        //overlay mask
        maskPaint =
                new Paint();
        maskPaint.setColor(PhotoActivity.maskColor);
        maskPaint.setAlpha(PhotoActivity.maskOpacity);
        overlayPaint =
                new Paint();
        overlayPaint.setAlpha(128);
        // set background image
        if (PhotoActivity.backgroundImage != null)
            try {
                Bitmap bitmap =
                        BitmapFactory.decodeByteArray(
                                PhotoActivity.backgroundImage,
                                0, PhotoActivity.backgroundImage.length
                        );

                // REPEAT tiles the image at its own size; with tileMode "fit" the image is
                // stretched to the view's size and CLAMP extends its edge pixels beyond it.
                Shader.TileMode mode = Shader.TileMode.REPEAT;
                if (PhotoActivity.tileMode.equals("fit")) {
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            layoutMain.getWidth(),
                            (int) (layoutMain.getWidth() * this.heightRatio),
                            false
                    );
                    mode = Shader.TileMode.CLAMP;
                }

                maskPaint.setShader(
                        new BitmapShader(bitmap, mode, mode));
            } catch (Exception e) {
                // Any exception while building the shader lands here, leaving maskPaint with its
                // plain color and alpha.
                e.printStackTrace();
            }
        // text paints
        textPaint =
                new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(
                PhotoActivity.fontColor);
        // 15 multiplied by display density, i.e. 15 dp in pixels.
        textPaint.setTextSize(
                15 * getResources().getDisplayMetrics().density);

        // add the overlay view
        layoutMain.setBackgroundColor(Color.BLACK);
        layoutMain.addView(this);
        // Every size comes from the parent's current width, so layoutMain must already be laid
        // out; a width of zero makes every frame dimension zero.
        viewWidth = layoutMain.getWidth() ;
        // update constants
        tolerance =
                viewWidth * PhotoActivity.marginOfError;
        // card frame
        cardHeight =
                (int) (viewWidth * this.heightRatio);
        marginY =
                (int) (cardHeight * 0.15);
        // The frame's inner height is cardHeight − 2·marginY and its width that height × ratio, so
        // it is taller than wide and marginX centers it; with width 1080 and heightRatio 1.0,
        // cardHeight is 1080, marginY 162, inner height 756, width (int)(756 × ratio) = 476 and
        // marginX (1080 − 476) / 2 = 302.
        marginX =
                (viewWidth -
                        (int)((cardHeight - (marginY * 2)) * ratio)) / 2;
        // set layout position
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (layoutMain.getWidth() * this.heightRatio));
        // The view is cardHeight tall and centered in the parent.
        layoutParams.gravity = Gravity.CENTER;
        //
        side =
                this.facingBack? "back" : "front";
        showMessage =
                false;
        // −1 means the rotation is not known yet; drawFrame shows the top message only after it
        // changes.
        rotation =
                -1;
        hasFace =
                false;
        setLayoutParams(layoutParams);
        // countdown
        if (PhotoActivity.showTimeout) {
            countdownView =
                    new TextView(context);
            countdownView.setTextColor(Color.WHITE);
            countdownView.setTextSize(30);
            // Shows 15 until the first tick replaces it with the real countdown.
            countdownView.setText("15");
            countdownView.setRotation(90);
            int wspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            countdownView.measure(wspec, hspec);
            countdownView.setPivotX(countdownView.getMeasuredWidth() / 2);

            // Turned 90° and placed 50 px from the right edge near the top, using the size
            // measured just above.
            countdownView.setX(layoutMain.getWidth() - countdownView.getMeasuredWidth() - 50);
            countdownView.setY(countdownView.getMeasuredHeight() / 2);
            countdownView.setPivotY(countdownView.getMeasuredWidth() / 2);
            countdownView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            layoutMain.addView(countdownView);
        }
        // back button
        backButton =
                new TextView(context);
        backButton.setText("BACK");
        backButton.setRotation(90);
        backButton.setPadding(10, 5, 10, 5);
        backButton.setTextSize(20);
        // Marks the view finished so draws stop, cancels the countdown and closes the activity
        // with RESULT_CANCELED and message "Cancelled", the same result the timeout gives.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markFinished();
                Intent intent = new Intent();
                intent.putExtra("message", "Cancelled");
                handler.removeCallbacks(timeoutTask);
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        backButton.setLayoutParams(params);
        backButton.setTextColor(Color.WHITE);
        int wspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        backButton.measure(wspec, hspec);
        backButton.setPivotX(backButton.getMeasuredWidth() / 2);
        backButton.setPivotY(backButton.getMeasuredHeight() / 2);
        // Measured first so its size is known before layout; placed near the bottom-right, 20 px
        // in from the right edge.
        backButton.setY((layoutMain.getHeight() - (backButton.getMeasuredHeight() * 2)));
        backButton.setX((layoutMain.getWidth() - backButton.getMeasuredWidth() - 20));
        layoutMain.addView(backButton);
        countdown =
                PhotoActivity.timeout;
        // The first tick runs one second after construction.
        startCountdown();
    }

    /**
     * An empty SparseArray prints as "{}", so any other string means the recognizer found at least
     * one text block on the card icon.
     */
    private boolean isTextDetected() {
        Bitmap noCardbitmap =
                ((BitmapDrawable) getResources().getDrawable(DrawableIds.CARD_ICON)).getBitmap();
        Frame frame =
                new Frame.Builder().setBitmap(noCardbitmap).build();
        SparseArray<TextBlock> items =
                textRecognizer.detect(frame);

        return (!items.toString().equals("{}"));
    }

    // corner paths
    private void drawCorners() {
        // A fresh path each draw; nothing is outlined until onDetected has stored corners, and a
        // non-empty array must hold at least four points since indexes 0–3 are read.
        cornerPath =
                new Path();
        if (this.corners != null && this.corners.length > 0) {
            cornerPath.moveTo(this.corners[0].x, this.corners[0].y);
            cornerPath.lineTo(this.corners[1].x, this.corners[1].y);
            cornerPath.lineTo(this.corners[2].x, this.corners[2].y);
            cornerPath.lineTo(this.corners[3].x, this.corners[3].y);
            cornerPath.lineTo(this.corners[0].x, this.corners[0].y);
            canvas.drawPath(cornerPath, borderPaint);
        }
    }

    /**
     * Euclidean distance between the two points.
     */
    private float distance(PointF from, PointF to)
    {
        return ((float) Math.sqrt(Math.pow(from.x - to.x, 2.0) + (float) Math.pow(from.y - to.y, 2.0)));
    }

    // point at the given distance from point2 towards point1
    private PointF pointAlongLine(PointF point1, PointF point2, float percentage)
    {
        // a is the segment length and segment the requested distance as a fraction of it, so the
        // result lies that far from point2 towards point1: point2 (0,0), point1 (10,0) and
        // distance 3 give 0.3 and (3,0).
        float a = (float) Math.sqrt(Math.pow(point1.x - point2.x, 2.0) + (float) Math.pow(point1.y - point2.y, 2.0));
        float segment = percentage / a;
        return new PointF((1 - segment) * point2.x + segment * point1.x, (1 - segment) * point2.y + segment * point1.y);
    }

    // mask and guides
    private void drawMask(int marginX, int marginY) {
        // mask
        framePath.rewind();
        // Traces the frame clockwise from the outer corner, returns to (0,0), then traces the
        // outer rectangle the other way; under Path's default winding fill the opposite directions
        // cancel inside the frame, leaving it unmasked.
        framePath.moveTo(0, 0);
        framePath.lineTo(this.marginX, this.marginY);
        framePath.lineTo(viewWidth - marginX, marginY);
        framePath.lineTo(viewWidth - marginX, cardHeight - marginY);
        framePath.lineTo(this.marginX, cardHeight - this.marginY);
        framePath.lineTo(this.marginX, this.marginY);
        framePath.lineTo(0, 0);
        framePath.lineTo(0, cardHeight);
        framePath.lineTo(viewWidth, cardHeight);
        framePath.lineTo(viewWidth, 0);
        framePath.lineTo(0, 0);
        canvas.drawPath(framePath, maskPaint);
    }

    /**
     * Draws the guide corners and, once rotation is known, the top message turned to match the
     * card.
     */
    private void drawFrame(int marginX, int marginY, int rotation) {
        cornerPath =
                new Path();

        // guide frame for large frame
        if (this.marginX == marginX) {
            // Each corner is an L with arms guideBorderLength long, drawn from one arm's end
            // through the corner to the other arm's end.
            cornerPath.moveTo(this.marginX, this.marginY + PhotoActivity.guideBorderLength);
            cornerPath.lineTo(this.marginX, this.marginY);
            cornerPath.lineTo(this.marginX + PhotoActivity.guideBorderLength, this.marginY);

            cornerPath.moveTo(viewWidth - marginX - PhotoActivity.guideBorderLength, this.marginY);
            cornerPath.lineTo(viewWidth - marginX, this.marginY);
            cornerPath.lineTo(viewWidth - marginX, this.marginY + PhotoActivity.guideBorderLength);

            cornerPath.moveTo(viewWidth - marginX, cardHeight - marginY - PhotoActivity.guideBorderLength);
            cornerPath.lineTo(viewWidth - marginX, cardHeight - marginY);
            cornerPath.lineTo(viewWidth - marginX - PhotoActivity.guideBorderLength, cardHeight - marginY);

            cornerPath.moveTo(this.marginX + PhotoActivity.guideBorderLength, cardHeight - marginY);
            cornerPath.lineTo(this.marginX, cardHeight - marginY);
            cornerPath.lineTo(this.marginX, cardHeight - marginY - PhotoActivity.guideBorderLength);
        } else { // small frame
            // When the parameters differ from the fields the top and bottom edges can slant, so
            // the horizontal arms are placed along them with pointAlongLine: guideBorderLength
            // from one end, and lineLength − guideBorderLength from it, which is guideBorderLength
            // from the other end.
            cornerPath.moveTo(this.marginX, this.marginY + PhotoActivity.guideBorderLength);
            cornerPath.lineTo(this.marginX, this.marginY);
            PointF newPoint = pointAlongLine(new PointF(viewWidth - marginX, marginY), new PointF(this.marginX, this.marginY), PhotoActivity.guideBorderLength);
            float lineLength = distance(new PointF(viewWidth - marginX, marginY), new PointF(this.marginX, this.marginY));
            cornerPath.lineTo(newPoint.x, newPoint.y);

            newPoint = pointAlongLine(new PointF(viewWidth - marginX, marginY), new PointF(this.marginX, this.marginY), lineLength - PhotoActivity.guideBorderLength);
            cornerPath.moveTo(newPoint.x, newPoint.y);
            cornerPath.lineTo(viewWidth - marginX, marginY);
            cornerPath.lineTo(viewWidth - marginX, marginY + PhotoActivity.guideBorderLength);

            cornerPath.moveTo(viewWidth - marginX, cardHeight - marginY - PhotoActivity.guideBorderLength);
            cornerPath.lineTo(viewWidth - marginX, cardHeight - marginY);
            lineLength = distance(new PointF(this.marginX, cardHeight - this.marginY), new PointF(viewWidth - marginX, cardHeight - marginY));
            newPoint = pointAlongLine(new PointF(this.marginX, cardHeight - this.marginY), new PointF(viewWidth - marginX, cardHeight - marginY), PhotoActivity.guideBorderLength);
            cornerPath.lineTo(newPoint.x, newPoint.y);

            newPoint = pointAlongLine(new PointF(this.marginX, cardHeight - this.marginY), new PointF(viewWidth - marginX, cardHeight - marginY), lineLength - PhotoActivity.guideBorderLength);
            cornerPath.moveTo(newPoint.x, newPoint.y);
            cornerPath.lineTo(this.marginX, cardHeight - this.marginY);
            cornerPath.lineTo(this.marginX, cardHeight - this.marginY - PhotoActivity.guideBorderLength);
        }

        canvas.drawPath(cornerPath, cornerPaint);
        canvas.save();

        // Rotations of ±90 become 90 and 270 by adding 180, so −90 turns the text by 90; other
        // values are used as they are, about the view's center.
        canvas.rotate(
                Math.abs(rotation) == 90 ?
                        rotation + 180 : rotation,
                (viewWidth/2.0f),
                (cardHeight/2.0f));

        textPaint.setStyle(Paint.Style.FILL);
        // The density terms cancel, leaving cardHeight/2 − viewWidth/2 + marginX − 20; with 1080,
        // 1080 and 302 that is 282, while other rotations use a fixed 50.
        float offsetY =
                ((cardHeight/2.0f) - (viewWidth/2.0f) +
                        (20 * getResources().getDisplayMetrics().density / 2) +
                        marginX - (20 * getResources().getDisplayMetrics().density / 2)
                ) - 20;
        if (Math.abs(rotation) != 90)
            offsetY =
                    50;

        // onDraw passes the field as the parameter, so this test and the rotation above agree.
        if (this.rotation != -1)
            canvas.drawText(
                    PhotoActivity.topCardMessage + "",
                    viewWidth / 2.0f,
                    offsetY, textPaint);
    }
    // check for overlapping
    final void verifyAndProcess(final Bitmap frame, final Bitmap photo, final PointF[] corners) {
        // checking equality of corners
        if (!isNear(marginX, corners[0].x) || !isNear(viewWidth - marginX, corners[1].x) ||
                !isNear(marginX, corners[3].x) || !isNear(viewWidth - marginX, corners[2].x) ||
                !isNear(marginY, corners[0].y) || !isNear(marginY, corners[1].y) ||
                !isNear(cardHeight - marginY, corners[3].y) || !isNear(cardHeight - marginY, corners[2].y)){
            // Any of the eight coordinates at tolerance or more from its frame edge rejects the
            // frame.
            callback.onRetry(true);
        } else {
            // processCard gets frame and photo in the same order, so its originalFrame is this
            // method's photo argument.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processCard(frame, photo, corners);
                }
            }).start();
        }
    }

    /**
     * Strict comparison: a difference exactly equal to tolerance fails.
     */
    private boolean isNear(int a, float b) {
        return (Math.abs(a - b) < tolerance);
    }

    /**
     * Runs the enabled checks in the order light spot, clarity, brightness and stops at the first
     * failure, storing its message in qualityMessage for the next draw; values from the checks
     * that ran stay in the fields.
     */
    final boolean checkImageQuality(Bitmap frame) {
        // spotcheck
        if (PhotoActivity.spotCheck) {
            lightSpotResult =
                    PaDetectorManager.checkLightSpot(context, frame, null, null, 0.001);
            // Only a light-spot result of 1 fails; any other value passes.
            if (lightSpotResult
                    == 1) {
                qualityMessage = PhotoActivity.lightSpotDetectedMessage;
                return false;
            }
        }

        // clarity check
        if (PhotoActivity.clarityCheck) {
            clarity =
                    PaDetectorManager.checkPicClarity(context, frame);
            // Higher clarity values are worse here: a reading above blurnessThreshold fails.
            if (clarity > PhotoActivity.blurnessThreshold) {
                qualityMessage = PhotoActivity.pictureNotClearMessage;
                return false;
            }
        }

        // brightness check
        if (PhotoActivity.brightnessCheck) {
            brightness =
                    PaDetectorManager.checkPicBrightness(context, frame);
            // A brightness of zero or less is not judged and passes; otherwise it must lie
            // strictly between minimumBrightness and maximumBrightness.
            if (brightness > 0) {
                if (brightness <= PhotoActivity.minimumBrightness) {
                    qualityMessage = PhotoActivity.pictureTooDarkMessage;
                    return false;
                } else if (brightness >= PhotoActivity.maximumBrightness) {
                    qualityMessage = PhotoActivity.pictureTooBrightMessage;
                    return false;
                }
            }
        }

        return true;
    }
    // match regex
    private boolean matchesPattern(Bitmap bitmap, String pattern) {
        Log.d("START MATCH", "START MARCH");
        // Each text block is tested on its own and the first match wins: lowercased, NFD-split so
        // an accented letter becomes base letter plus mark, stripped of newlines and tabs so "."
        // can cover the whole text, then of non-ASCII, so "Licencé" becomes "licence"; matches
        // needs the whole string, hence the leading ".*".
        Frame frame =
                new Frame.Builder().setBitmap(bitmap).build();
        SparseArray<TextBlock> items =
                textRecognizer.detect(frame);
        for (int index = 0; index < items.size(); ++index) {
            TextBlock textBlock =
                    items.valueAt(index);
            String txt =
                    (textBlock != null && textBlock.getValue() != null) ?
                            textBlock.getValue().toLowerCase() : "";
            String format =
                    Normalizer.normalize(
                            txt, Normalizer.Form.NFD);
            format = format.replaceAll("\n", "");
            format = format.replaceAll("\t", "");
            Log.d("TEXT", format);
            if (format
                    .replaceAll("[^\\p{ASCII}]", "")
                    .matches(pattern)) {
                Log.d("END MATCH", "END MARCH");
                return true;
            }
        }
        Log.d("END MATCH", "END MARCH");
        return false;
    }

    /**
     * Returns −90 for every bitmap; ResultTask stores it in rotation.
     */
    final int getRotationOf(Bitmap bitmap) {
        return -90;
    }

    /**
     * Straightens, rotates, rescales and classifies the card, then reports it; it runs on a worker
     * thread, so callbacks come from that thread.
     */
    private void processCard(
            Bitmap croppedImage,
            Bitmap originalFrame,
            PointF[] corners) {
        try {
            // straighten the detected card
            Bitmap scaledWidth =
                    Bitmap.createScaledBitmap(
                            originalFrame, viewWidth, cardHeight, true);
            // Filled by getCardVertex and passed to straightenBitmap, which cuts the card out at
            // view size.
            float[] outPointF = new float[8];
            PaDetectorManager.getCardVertex(context, scaledWidth, outPointF);

            Bitmap cropped =
                    PaDetectorManager.straightenBitmap(
                            context, scaledWidth, outPointF, viewWidth, cardHeight);
            Matrix matrix =
                    new Matrix();
            // rotation is −90 for back scans and, for front scans, whatever ResultTask stored.
            matrix.postRotate(rotation);
            // Below, ±90 keeps the width and sets height to width × ratio, e.g. 476 wide gives 300
            // high; otherwise the height takes the old width and the width that × ratio.
            cropped =
                    Bitmap.createBitmap(cropped,
                            0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);

            // scale to the card ratio depending on the rotation
            Bitmap resized =
                    Math.abs(rotation) == 90 ?
                        Bitmap.createScaledBitmap(cropped,
                                cropped.getWidth(), (int) (cropped.getWidth() * ratio), false) :
                        Bitmap.createScaledBitmap(cropped,
                                (int)(cropped.getWidth() * ratio), cropped.getWidth(), false);
            // stop is called before any text recognition starts.
            this.callback.stop();
            // Looking at various regex to try to determine the type of card.
            this.result = ScanResult.INVALID;
            // Back scans are not classified; front scans try the OLD_DRL, NEW_DRL and NEW_NIC
            // patterns in that order, then fall back on rotation.
            if (this.facingBack) this.result =
                    ScanResult.BACK;
            else if (matchesPattern(resized, ".*nka.*?nce.*?")) this.result = ScanResult.OLD_DRL;
            else if (matchesPattern(resized, ".*?dr.*?nce.*?")) this.result = ScanResult.NEW_DRL;
            else if (matchesPattern(resized, ".*?nat.*?ard.*?")) this.result = ScanResult.NEW_NIC;
            else if (Math.abs(rotation) == 0) {
                Log.d("HERE","HERE");
                this.result = ScanResult.OLD_NIC;

            } else if (Math.abs(rotation) == 90) {
                // For a sideways card, a feature match of either guide bitmap against the full
                // frame makes it OLD_NIC and sends the image on turned a further 90°; with no
                // match the result stays INVALID.
                Log.d("HERE","HERE1");
                Matrix matrix1 =
                        new Matrix();
                matrix1.postRotate(90);
                Bitmap rotated =
                        Bitmap.createBitmap(resized,
                                0, 0, resized.getWidth(), resized.getHeight(), matrix1, true);
                int val1 = PaDetectorManager.getFeatureMatches(activity, PhotoActivity.guideBitmaps.get(0), originalFrame);
                int val2 = PaDetectorManager.getFeatureMatches(activity, PhotoActivity.guideBitmaps.get(1), originalFrame);
                Log.d("VAL", val1 + ":" + val2);
                if (val1 > 0 || val2 > 0) {
                    this.result = ScanResult.OLD_NIC;
                    resized = rotated;
                }
            }

            // back image capture
            Log.d("FACE RECOGNITION", rotation+ "");
            Log.d("HAS FACE", hasFace+ "");

            // Both paths cancel the timeout, mark finished and deliver the result, so drawing
            // stops once a card is reported.
            if (!facingBack) {
                handler.removeCallbacks(timeoutTask);
                finished =
                        true;
                Log.d("COMPLETE", "COMPLETE:");
                callback.onResult(resized, this.result);
            }
            else {
                if (!facingBack)
                    this.callback.onRetry(true);
                else {
                    handler.removeCallbacks(timeoutTask);
                    finished =
                            true;
                    callback.onResult(resized, this.result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while cutting, rotating or recognizing asks for another attempt.
            this.callback.onRetry(true);
        }
    }

    public void markFinished() {
        this.finished = true;
    }

    public void startCountdown() {
        timeoutTask =
                new Runnable() {
                    @Override
                    public void run() {
                        // While PhotoActivity.isPaused is set the tick cancels itself without
                        // rescheduling, so the countdown holds its value.
                        if (PhotoActivity.isPaused) {
                            handler.removeCallbacks(timeoutTask);
                            return;
                        }
                        try {
                            // Rescheduled before the work below, so an exception in it does not
                            // stop the ticking.
                            handler.postDelayed(this, 1000);
                            countdown--;
                            if (PhotoActivity.showTimeout)
                                countdownView.setText(countdown + "");
                            // With timeout 15 the activity closes on the fifteenth tick, about 15
                            // s after construction; removeCallbacks drops the tick just posted.
                            if (countdown <= 0) {
                                Intent intent = new Intent();
                                intent.putExtra("message", "Cancelled");
                                handler.removeCallbacks(timeoutTask);
                                activity.setResult(Activity.RESULT_CANCELED, intent);
                                activity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
        handler.postDelayed(timeoutTask, 1000);
    }

    public void onDetected(PointF[] corners, Bitmap photo, Bitmap frame) {
        // ScanTask's constructor takes frame before photo, so the quality checks run on this photo
        // argument and processCard's originalFrame is this frame argument.
        this.corners =
                corners;
        // Quality checks touch the paints and the message onDraw shows, so they run on the UI thread.
        activity.runOnUiThread(new ScanTask(this, photo, frame, corners));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the recognizer once the view leaves the window; no text recognition works after
        // that.
        textRecognizer.release();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(this.canvas);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The canvas is kept for the drawing helpers below, which run within this draw.
                CardScanView.this.canvas = canvas;
                if (finished)
                    return;
                // Cleared to transparent so only this draw's overlay remains.
                CardScanView.this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // card border
                if (PhotoActivity.detectedCardBorderWidth > 0)
                    drawCorners();
                // mask and guides
                int mx = marginX, my = marginY;
                // Back scans always draw with rotation −90, which drawFrame turns into a 90° text
                // rotation.
                if (facingBack)
                    rotation =
                            -90;
                drawMask(mx, my);
                drawFrame(mx, my, rotation);

                if (showMessage)
                    CardScanView.this.canvas.drawText(PhotoActivity.scanningMessage, viewWidth / 2.0f, cardHeight / 2.0f, textPaint);
                // Drawn at the same spot as the scanning message and cleared afterwards, so a
                // quality message shows for one draw only.
                if (qualityMessage != null)
                    CardScanView.this.canvas.drawText(qualityMessage, viewWidth / 2.0f, cardHeight / 2.0f, textPaint);
                qualityMessage = null;
                // For back scans the scanning message appears from the second draw on.
                if (facingBack)
                    showMessage = true;
            }
        });
    }

    /**
     * Returns to the pre-detection state; the idle guide color set after invalidate still applies,
     * since the requested redraw happens later.
     */
    public void reset() {
        showMessage =
                false;
        rotation =
                -1;
        hasFace =
                false;
        invalidate();
        cornerPaint.setColor(PhotoActivity.noDetectedGuideBorderColor);
    }
}
