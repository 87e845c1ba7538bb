package selfunlockviewmodel;

/**
 * Key for the SelfUnlockMobileVerification view model, taken from its class name.
 */
public final class SelfUnlockMobileVerificationViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(SelfUnlockMobileVerificationViewModelName.getName());
  }
}
