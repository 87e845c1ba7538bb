package bankviewmodel;

/**
 * Key for the VerifyAmount view model, taken from its class name.
 */
public final class VerifyAmountViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(VerifyAmountViewModelName.getName());
  }
}
