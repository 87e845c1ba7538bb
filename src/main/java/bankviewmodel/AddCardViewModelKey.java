package bankviewmodel;

/**
 * Key for the AddCard view model, taken from its class name.
 */
public final class AddCardViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(AddCardViewModelName.getName());
  }
}
