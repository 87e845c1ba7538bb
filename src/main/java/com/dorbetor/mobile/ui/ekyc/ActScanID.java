package com.dorbetor.mobile.ui.ekyc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talrenex.mykad.detector.PhotoActivity;
import com.talrenex.mykad.detector.ScanResult;

import gi.f_2;
import gi.g_2;
import gi.h_2;

import java.io.File;

import scan.ScanStarter;

import image.ImageSaver;

/**
 * Launches the card detector and saves the captured image. It then compresses the image to the
 * same file name and uploads it.
 */
public class ActScanID extends ActScanIdBase implements ScanStarter {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //photo taken
            final ScanResult result = PhotoActivity.getLastResult();
            final Bitmap photoResult = result.getImage();
            // This name is what ActPreviewScannedId later checks against values such as OLD_NIC.
            detectedIdType = result.getResult().name();

            if(photoResult != null) {
                String logicalDir = getStorageDirectoryPath(true);
                // The file name combines the username and the current time in milliseconds, so
                // repeat scans do not overwrite each other.
                final String fileName = username+"_"+System.currentTimeMillis()+"_scanid.jpg";
                String fileOut = ImageSaver.saveBitmap(photoResult, logicalDir, fileName);
                f_2.k(this)
                        .l(fileOut)
                        .i(80)
                        .o(logicalDir) // the same directory as the saved scan
                        .n(new h_2() {
                            @Override
                            public String a(String input) {
                                // Returning the original name makes the compressed output replace
                                // the saved scan in the same directory.
                                return fileName;
                            }
                        })
                        .m(new g_2() {
                            @Override
                            public void a() { /* no-op */ }

                            @Override
                            public void b(Throwable error) {
                                error.printStackTrace();
                            }

                            @Override
                            public void c(File outFile) {
                                uploadNicImage(outFile.getAbsolutePath());
                            }
                        }).j();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = this;
        activity = this;
        resetIfFirstActivity(ActScanID.class);
        showScanIdTip();
    }

    @Override
    public void startScan() {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("spotCheck", true);
        intent.putExtra("clarityCheck", true);
        intent.putExtra("brightnessCheck", true);
        intent.putExtra("timeout", 20);
        intent.putExtra("blurnessThreshold", 70);
        // Request code 1 is the one onActivityResult checks for the detector result.
        startActivityForResult(intent, 1);
    }
}
