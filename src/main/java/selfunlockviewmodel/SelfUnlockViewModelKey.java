package selfunlockviewmodel;

/**
 * Key for the SelfUnlock view model, taken from its class name.
 */
public final class SelfUnlockViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(SelfUnlockViewModelName.getName());
  }
}
