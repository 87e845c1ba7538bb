package host;

import listeners.AmountListener;

/**
 * A screen that hosts the payment forms (bill, card, beneficiary) and is told the amount they
 * fill in. Screens that only save the form as a favourite carry no amount and ignore it.
 */
public interface FormHost extends AmountListener {

    @Override
    default void setAmount(String amount, boolean isAmountValid) {
    }
}
