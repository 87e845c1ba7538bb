/*
 * Shows a dialog after a failed face check, with its message picked by the kind given at
 * construction, and passes a press of the retry or the exit button to whichever listener the host
 * has set.
 */
package app.tipdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dorbetor.mobile.R;

/**
 * Tells the user the face check failed (kind 0: time ran out; otherwise the face was lost) and
 * offers to retry or to leave. Back does not dismiss it.
 */
public class TimeoutDialog extends DialogFragment {

    public interface OnExitListener {
        void onExit();
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * 0 picks the timeout message and any other value picks the lost-face message; the no-argument
     * constructor passes 0.
     */
    private final int kind;
    private OnExitListener exitListener;
    private OnRetryListener retryListener;

    public TimeoutDialog() {
        this(0);
    }

    public TimeoutDialog(int kind) {
        this.kind = kind;
    }

    public void setExitListener(OnExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, which applies it to the dialog it shows, so Back leaves the dialog
        // open and only its two buttons close it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.face_check_failed)
                .setMessage(kind == 0 ? R.string.face_check_timeout : R.string.face_check_lost)
                .setPositiveButton(R.string.face_check_retry, (dialog, which) -> {
                    // A button whose listener was never set still closes the dialog but calls
                    // nothing.
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                })
                .setNegativeButton(R.string.face_check_exit, (dialog, which) -> {
                    if (exitListener != null) {
                        exitListener.onExit();
                    }
                })
                .create();
    }
}
