/*
 * Shows an alert dialog while FingerprintManager authenticates with the given crypto object, and
 * turns success, a system error, the cancel button or a back-press into a single callback through
 * report(). Authentication starts in each onResume with a fresh CancellationSignal and is
 * cancelled in onPause; report() then dismisses the dialog if it is still added. The crypto object
 * is read when the dialog resumes.
 */
package fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import com.dorbetor.mobile.R;

/**
 * Asks for a fingerprint against the given crypto object and reports the outcome to the callback
 * once. The "pin_title" argument is the dialog's title.
 */
public class FingerprintDialog extends DialogFragment {

    private FingerprintCallback callback;
    private FingerprintManager.CryptoObject cryptoObject;
    private CancellationSignal cancellationSignal;
    /**
     * Set by the first report(); later outcomes, such as onCancel after the cancel button, are
     * dropped.
     */
    private boolean reported;

    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence title = getArguments() != null ? getArguments().getCharSequence("pin_title") : null;
        return new AlertDialog.Builder(getActivity())
                .setTitle(title != null ? title : getString(R.string.fingerprint_title))
                .setMessage(R.string.fingerprint_touch_sensor)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(false, true);
                    }
                })
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        // Without the service, hardware or an enrolled finger, the dialog reports a plain failure
        // (not cancelled) at once.
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            report(false, false);
            return;
        }
        // Kept in a local as well as the field, so the error callback checks the signal of its own
        // attempt even after onPause has cleared the field.
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(cryptoObject, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                report(true, false);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // An error arriving after this attempt's own signal was cancelled in onPause is
                // ignored, so a pause is not reported as an outcome.
                if (signal.isCanceled()) {
                    return;
                }
                // Only FINGERPRINT_ERROR_CANCELED counts as cancelled; every other error arrives
                // as a failure with cancelled false.
                report(false, errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED);
            }
        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(false, true);
    }

    private void report(boolean succeeded, boolean cancelled) {
        if (reported) {
            return;
        }
        reported = true;
        if (callback != null) {
            callback.onFingerprintResult(succeeded, cancelled);
        }
        // dismissAllowingStateLoss avoids an exception when the outcome arrives after the activity
        // saved its state; isAdded skips the dismiss once the fragment is gone.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
