/*
 * Launches an imported photo detector to capture an ID card, then saves, compresses and uploads
 * the captured image. onNextClick starts the detector with request code 1; onActivityResult then
 * takes the detector's last result, records the detected type name, writes the bitmap to the
 * storage directory and compresses it to quality 80 under the same file name. Either the
 * compressed file or, if compression fails, the saved original goes to uploadNicImage.
 */
package com.dorbetor.mobile.ui.ekyc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talrenex.mykad.detector.PhotoActivity;
import com.talrenex.mykad.detector.ScanResult;

import compress.CompressFileNamer;
import compress.CompressListener;
import compress.ImageCompressor;

import java.io.File;

import presenter.ScanIdPresenter;

import image.ImageSaver;

public class ActScanID extends ActScanId implements ScanIdPresenter {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in onNextClick.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //photo taken
            final ScanResult result = PhotoActivity.getLastResult();
            final Bitmap photoResult = result.getImage();
            detectedIdType = result.getResult().name();

            // Without an image nothing is saved or uploaded.
            if(photoResult != null) {
                String logicalDir = getStorageDirectoryPath(true);
                // The name has the form <username>_<millis>_scanid.jpg, so each capture gets a new
                // file.
                final String fileName = username+"_"+System.currentTimeMillis()+"_scanid.jpg";
                final String fileOut = ImageSaver.saveBitmap(photoResult, logicalDir, fileName);
                ImageCompressor.from(this)
                        .load(fileOut)
                        .setQuality(80)
                        .setTargetDir(logicalDir) // the same directory as the saved scan
                        .setFileNamer(new CompressFileNamer() {
                            @Override
                            public String getFileName(String input) {
                                return fileName;
                            }
                        })
                        .setListener(new CompressListener() {
                            @Override
                            public void onStart() { /* no-op */ }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                                // Fall back to the uncompressed saved scan so the upload still happens.
                                uploadNicImage(fileOut);
                            }

                            @Override
                            public void onSuccess(File outFile) {
                                uploadNicImage(outFile.getAbsolutePath());
                            }
                        }).start();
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
    public void onNextClick() {
        // The detector runs its spot, clarity and brightness checks, with a timeout of 20 and a
        // blurness threshold of 70.
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("spotCheck", true);
        intent.putExtra("clarityCheck", true);
        intent.putExtra("brightnessCheck", true);
        intent.putExtra("timeout", 20);
        intent.putExtra("blurnessThreshold", 70);
        startActivityForResult(intent, 1);
    }
}
