/*
 * Receives the card made default, or a possibly null error.
 */
package bank.link;

import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.serverentity.IpayError;

public interface CardCallback {
    void onCard(AssociatedCard card);
    void onError(IpayError error);
}
