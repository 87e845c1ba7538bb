package bankviewmodel;

/**
 * Key for the BankList view model, taken from its class name.
 */
public final class BankListViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(BankListViewModelName.getName());
  }
}
