package listeners;

/**
 * Told when a bill's outstanding amount is known (null when nothing is due).
 */
public interface AmountChangeCallback {
    void onAmountChanged(String newAmount);
}
