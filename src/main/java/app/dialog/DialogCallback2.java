/*
 * Reports which of a two-button popup's buttons was pressed.
 */
package app.dialog;

public interface DialogCallback2 {
    void onFirstButton();
    void onSecondButton();
}
