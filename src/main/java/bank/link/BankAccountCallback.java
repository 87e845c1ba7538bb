/*
 * Receives the account set as the default bank account, or a possibly null error.
 */
package bank.link;

import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;

public interface BankAccountCallback {
    void onBankAccount(AssociatedBankAccount account);
    void onError(IpayError error);
}
