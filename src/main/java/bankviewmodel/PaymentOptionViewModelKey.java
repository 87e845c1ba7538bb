package bankviewmodel;

/**
 * Key for the PaymentOption view model, taken from its class name.
 */
public final class PaymentOptionViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(PaymentOptionViewModelName.getName());
  }
}
