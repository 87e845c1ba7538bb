package app.history;

import android.content.Context;
import android.widget.Toast;

import com.dorbetor.mobile.R;

/**
 * Tells the user about a transaction receipt download: when it starts and when the file is saved.
 */
public class ReceiptHelper {

    private final Context context;

    public ReceiptHelper(Context context) {
        this.context = context;
    }

    public void onDownloadStarted(String transactionId) {
        Toast.makeText(context, context.getString(R.string.receipt_downloading, transactionId), Toast.LENGTH_SHORT).show();
    }

    public void onDownloadCompleted(String transactionId) {
        Toast.makeText(context, context.getString(R.string.receipt_downloaded, transactionId), Toast.LENGTH_LONG).show();
    }
}
