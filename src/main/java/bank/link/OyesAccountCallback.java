/*
 * Receives the Oyes account made default, or an error that may be null.
 */
package bank.link;

import com.dorbetor.mobile.models.bank.oyes.AssociatedOyesAccount;
import com.dorbetor.mobile.models.serverentity.IpayError;

public interface OyesAccountCallback {
    void onOyesAccount(AssociatedOyesAccount associatedOyesAccount);

    void onError(IpayError error);
}
