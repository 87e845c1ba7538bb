package homeviewmodel;

/**
 * Key for the Home view model, taken from its class name.
 */
public final class HomeVIewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(HomeVIewModelName.getName());
  }
}
