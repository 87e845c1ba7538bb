package listeners;

/**
 * Receives the amount a payment form fills in (a due bill amount, a voucher value); valid false
 * means the user may still change it.
 */
public interface AmountListener {
    void setAmount(String amount, boolean isAmountValid);
}
