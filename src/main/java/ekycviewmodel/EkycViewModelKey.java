package ekycviewmodel;

/**
 * Key for the Ekyc view model, taken from its class name.
 */
public final class EkycViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(EkycViewModelName.getName());
  }
}
