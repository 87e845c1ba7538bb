package app.dialog;

/**
 * Callback of PopupDialog.showOneButtonDialog, called when its one button is clicked.
 */
public interface DialogCallback {
    void onButtonClick();
}
