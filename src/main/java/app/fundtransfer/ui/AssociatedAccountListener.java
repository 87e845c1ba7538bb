/*
 * Callback contract for selecting one of four kinds of associated account; each method receives
 * the selected item's position and the account object of its own type.
 */
package app.fundtransfer.ui;

import com.dorbetor.mobile.models.bank.AssociatedBankAccount;
import com.dorbetor.mobile.models.bank.AssociatedCard;
import com.dorbetor.mobile.models.bank.m_banking.renrezo.AssociatedRenreZo;
import com.dorbetor.mobile.models.bank.oyes.AssociatedOyesAccount;

public interface AssociatedAccountListener {

    void onOyesAccountSelected(int position, AssociatedOyesAccount account);
    void onCardSelected(int position, AssociatedCard card);
    void onRenreZoSelected(int position, AssociatedRenreZo account);
    void onBankAccountSelected(int position, AssociatedBankAccount account);

}
