/*
 * Receives the filtered bank account list, or ready-to-show error texts with a code, message type
 * and button label.
 */
package bank.link;

import com.dorbetor.mobile.models.bank.m_banking.BankAccount;

import java.util.ArrayList;

import app.ui.alert.MessageType;

public interface BankAccountListCallback {
    void onAccountsLoaded(ArrayList<BankAccount> accounts);
    void showError(String title, String message, int errorCode, MessageType messageType, String pButtonLabel);
}
