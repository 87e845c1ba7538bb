package com.dorbetor.mobile.ui.qrscanner;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.network.PaymentLauncher;

/**
 * The full-screen QR scanner the home screens open (after the camera permission is granted). The
 * camera's preview frames (NV21, whose first width*height bytes are the luminance) are decoded by
 * ZXing's QR reader; the first code read is the merchant's payment reference, which
 * PaymentLauncher turns into the payment screen. Frames without a code are skipped; after a refused
 * code the scanner reads again once its popup is closed.
 */
public class FullScannerFragmentActivity extends ActCommon implements Camera.PreviewCallback {

    Camera camera;
    private boolean scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_host);
        findViewById(R.id.btnHostBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanned = false;
        try {
            camera = Camera.open();
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            Toast.makeText(this, "The camera could not be opened.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The popup of a refused code (or of no connection) was closed: the next code is scanned. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scanned = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (scanned || data == null || frameCamera == null) {
            return;
        }
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            scanned = true;
            new PaymentLauncher(this).openInstrumentPayment(result.getText(), false, false, false);
        } catch (Exception e) {
            // no code in this frame
        }
    }
}
