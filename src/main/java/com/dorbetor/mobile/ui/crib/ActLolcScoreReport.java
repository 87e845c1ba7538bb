/*
 * Downloads the report PDF for a CribReport passed in the "request" extra and shows it in a
 * PDFView. The download goes through DownloadManager with the account token as a Bearer header.
 * The file is saved as ipay_crib<report id>.pdf in the app's external files directory. A broadcast
 * receiver registered in onCreate waits for the completion broadcast with the stored download id,
 * then loads that file into the viewer. Sharing sends the same file as a FileProvider content URI,
 * and the receiver is unregistered on back or destroy.
 */
package com.dorbetor.mobile.ui.crib;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.crib.CribReport;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import kotlin.jvm.functions.Function1;

import java.io.File;

import kotlin.Unit;

import app.ui.alert.MessageType;

import account.AccountHelper;

public class ActLolcScoreReport extends ActCommon {

    PDFView pdfView;
    ImageView shareButton, downloadButton;

    /**
     * Set in onCreate to the configured report URL plus a reportId query parameter; for example,
     * report id 42 gives <url>?reportId=42.
     */
    private String reportUrl = "";
    /**
     * Id returned by DownloadManager.enqueue. The receiver compares completion broadcasts against
     * it because ACTION_DOWNLOAD_COMPLETE is sent for every download the manager finishes.
     */
    private long downloadId;
    /**
     * Set to null once unregistered, so onBackPressed and onDestroy never unregister it twice,
     * which would throw IllegalArgumentException.
     */
    BroadcastReceiver downloadReceiver;

    CribReport cribReport;

    /**
     * Rebuilds the path that downloadPdf writes to, since a null type in
     * setDestinationInExternalFilesDir puts the file at the root of getExternalFilesDir(null);
     * report id 42 gives .../ipay_crib42.pdf. Returns null after a toast when the file is absent,
     * otherwise a content URI from the FileProvider whose authority is the package name plus
     * ".provider".
     */
    private Uri buildPdfUri() {
        String path = getExternalFilesDir(null) + File.separator + "ipay_crib" + cribReport.getCribLofinReportId() + ".pdf";
        Log.e("PATH", path);
        File file = new File(path);

        if (!file.exists()) {
            Toast.makeText(this, "File doesn't exists", Toast.LENGTH_LONG).show();
            return null;
        }

        return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
    }

    public boolean actionBarClick(View view) {

        if(view.getId() == R.id.ivActionBarLeft) {
            onBackPressed();
        }

        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_lolc_score_report);

        // Initializing the action bar
        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if(appToolBar != null) {
            appToolBar.setTitle(getString(R.string.my_lolc_score_report));
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View data) {
                    onBackPressed();
                    return null;
                }
            });
        }

        // The serialized report must be present under the "request" extra, because every later
        // step dereferences it.
        cribReport = (CribReport) getIntent().getSerializableExtra("request");

        reportUrl = app.getSettings().getCribReportUrl() + "?reportId=" + cribReport.getCribLofinReportId();

        pdfView = findViewById(R.id.pdfView);
        shareButton = findViewById(R.id.btnShare);
        downloadButton = findViewById(R.id.btnDownload);

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the broadcast carries no id.
                long receivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (receivedId == downloadId) {
                    openDownloadedPdf();
                }
            }
        };
        // Registered before downloadPdf enqueues the request, so a completion broadcast cannot
        // arrive before the receiver exists.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadPdf();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Icons are looked up by drawable name at runtime through getResourceId rather than by R
        // constants.
        shareButton.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_sme_share")));
        downloadButton.setImageDrawable(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "ic_sme_download")));
    }

    /**
     * Bound as a click handler. It does not start a download; it shows a success alert and toasts
     * the path where downloadPdf stores the file.
     */
    public void downLoadPdf(View view) {
        showAlert(getString(R.string.success), null,
                MessageType.SUCCESS, getString(R.string.close));
        Toast.makeText(this, "File path-"+getExternalFilesDir(null) + File.separator + "ipay_crib" +cribReport.getCribLofinReportId()+ ".pdf", Toast.LENGTH_LONG).show();
    }

    public void sharePdf(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        Uri pdfUri = buildPdfUri();
        if (pdfUri == null) {
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        startActivity(Intent.createChooser(intent, "Share the file ..."));
    }

    public void downloadPdf() {
        // The token is read from account settings and sent as a Bearer Authorization header, so
        // the report URL is fetched as the signed-in user.
        String token = AccountHelper.getSettingValue(this);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(reportUrl))
                .setTitle("iPay Transaction")
                .setDescription("Transaction Details")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setAllowedOverMetered(true)
                .setDestinationInExternalFilesDir(getApplicationContext(),
                        null,
                        "ipay_crib" +cribReport.getCribLofinReportId()+ ".pdf")
                .setMimeType("application/pdf")
                .addRequestHeader("Authorization", "Bearer " + token);

        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the file appears later, and the receiver opens it when the
        // matching completion broadcast arrives.
        downloadId = manager.enqueue(request);
    }

    public void openDownloadedPdf() {
        String path = getExternalFilesDir(null) + File.separator + "ipay_crib" + cribReport.getCribLofinReportId() + ".pdf";
        Log.e("PATH", path);
        File file = new File(path);

        // Stops here with a toast when the finished download left no file at the expected path,
        // before any URI reaches the viewer.
        if (!file.exists()) {
            Toast.makeText(this, "File doesn't exists", Toast.LENGTH_LONG).show();
            return;
        }

        FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

        // Renders from the first page with a spacing of 10 between pages.
        pdfView.fromUri(buildPdfUri())
                .defaultPage(0)
                .spacing(10)
                .load();
    }

    @Override
    public void onBackPressed() {
        // Unregisters before finishing, so completion broadcasts no longer reach this activity
        // after the user leaves.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }

}
