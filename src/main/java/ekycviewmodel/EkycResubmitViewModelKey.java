package ekycviewmodel;

/**
 * Key for the EkycResubmit view model, taken from its class name.
 */
public final class EkycResubmitViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(EkycResubmitViewModelName.getName());
  }
}
