package bankviewmodel;

/**
 * Key for the VerifyAmount view model, taken from its class name.
 */
public final class VerifyAmountViewModelKey implements factory.ValueFactory {
  public static String provide() {
    return checks.NullChecks.checkNotNull(VerifyAmountViewModelName.getName());
  }
}
