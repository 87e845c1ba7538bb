package bankviewmodel;

/**
 * Key for the LinkAccount view model, taken from its class name.
 */
public final class LinkAccountViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(LinkAccountViewModelName.getName());
  }
}
