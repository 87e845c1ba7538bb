package app.scan;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.talrenex.mykad.detector.PhotoActivity;

// Runs the quality checks and starts rotation detection and card processing for a detected frame.
class ScanTask implements Runnable {
    final CardScanView scanView;
    final Bitmap frame;
    final Bitmap photo;
        final PointF[] corners;
    // passes in instance of the main view for scan (CardScanView)
    ScanTask(CardScanView scanView, Bitmap frame, Bitmap photo, PointF[] corners) {
        this.scanView = scanView;
        this.frame = frame;
        this.photo = photo;
        this.corners =
                corners;
    }

    // this method processes camera output
    @Override
    public void run() {
        // highlight the guide
        scanView.cornerPaint.setColor(PhotoActivity.guideBorderColor);
        // re-draws the canvas
        scanView.invalidate();

        // Failed quality checks retry at once and skip corner checks.
        if (!scanView.checkImageQuality(frame)) {
            scanView.callback.onRetry(true);
        } else {
            // Front side without a face runs rotation detection before corner checking,
            // on the same thread, so processCard reads rotation after it is set.
            if (!scanView.hasFace && !scanView.facingBack) {
                final ScanTask task = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new ResultTask(task).run();
                        new DetectTask(task).run();
                    }
                }).start();
                return;
            } else
                scanView.rotation =
                        -90;

            new Thread(new DetectTask(this)).start();
        }
    }
}
