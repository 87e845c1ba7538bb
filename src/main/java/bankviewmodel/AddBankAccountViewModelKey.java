package bankviewmodel;

/**
 * Key for the AddBankAccount view model, taken from its class name.
 */
public final class AddBankAccountViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(AddBankAccountViewModelName.getName());
  }
}
