/*
 * Reports a registration upid, a card association result, or a possibly null error.
 */
package bank.link;

import com.dorbetor.mobile.models.bank.CardAssociateResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;

public interface AssociateCardCallback {
    void onUpidReceived(String upid);
    void onCardAssociated(CardAssociateResponse response);
    void onError(IpayError error);
}
