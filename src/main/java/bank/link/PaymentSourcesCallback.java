/*
 * Receives parsed payment sources after settings are updated, or ready-to-show error texts.
 */
package bank.link;

import com.dorbetor.mobile.models.bank.IpayPaymentSources;

import app.ui.alert.MessageType;

public interface PaymentSourcesCallback {
    void onPaymentSources(IpayPaymentSources sources);
    void showError(String title, String message, int errorCode, MessageType messageType, String pButtonLabel);

}
