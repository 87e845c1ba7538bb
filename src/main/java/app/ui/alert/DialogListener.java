package app.ui.alert;

/**
 * Interface to listen for dialog dismissal events.
 */
public interface DialogListener {

    /**
     * Called when the dialog has been dismissed.
     */
    void onDialogDismissed();
}
