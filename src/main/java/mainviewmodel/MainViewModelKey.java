package mainviewmodel;

/**
 * Key for the Main view model, taken from its class name.
 */
public final class MainViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(MainViewModelName.getName());
  }
}
