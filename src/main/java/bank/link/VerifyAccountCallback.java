/*
 * Signals verification success, or hands over ready-to-show error texts.
 */
package bank.link;

import app.ui.alert.MessageType;

public interface VerifyAccountCallback {
    void onSuccess();
    void showError(String title, String message, int errorCode, MessageType messageType, String pButtonLabel);
}
