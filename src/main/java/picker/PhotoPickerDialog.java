/*
 * Shows a titled list of two photo sources plus a cancel button, and forwards the tapped item to a
 * listener that callers set from code.
 */
package picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dorbetor.mobile.R;

/**
 * Asks whether a photo should come from the camera or the gallery and tells the listener. The
 * listener starts the actual picker; this dialog only closes itself.
 */
public class PhotoPickerDialog extends DialogFragment {

    public static final String TAG = "PhotoPickerDialog";

    /** Told which source the user chose. */
    public interface PickerListener {
        void onCameraSelected();

        void onGallerySelected();
    }

    /**
     * Set only through setListener and not saved with the fragment, so it stays null after the
     * fragment is recreated until someone sets it again.
     */
    private PickerListener listener;

    public static PhotoPickerDialog newInstance() {
        return new PhotoPickerDialog();
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order here sets the index that onClick receives: 0 is the camera and 1 is the
        // gallery.
        CharSequence[] items = {
                getString(R.string.photo_picker_camera),
                getString(R.string.photo_picker_gallery)
        };
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.photo_picker_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the callback, so the dialog closes even when no
                        // listener is set.
                        dismiss();
                        if (listener == null) {
                            return;
                        }
                        // Any index other than 0 counts as the gallery.
                        if (which == 0) {
                            listener.onCameraSelected();
                        } else {
                            listener.onGallerySelected();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
