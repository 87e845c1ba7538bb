package com.dorbetor.mobile.ui.qrscanner;

import android.os.Bundle;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

/**
 * The full-screen QR scanner the home screens open (after the camera permission is granted). No
 * QR decoder is in the build yet, so the screen only frames the camera area and closes on back.
 */
public class FullScannerFragmentActivity extends ActCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_host);
        findViewById(R.id.btnHostBack).setOnClickListener(v -> finish());
    }
}
