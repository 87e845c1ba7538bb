package twofactorauthviewmodel;

/**
 * Key for the TwoFactorAuthVerification view model, taken from its class name.
 */
public final class TwoFactorAuthVerificationViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(TwoFactorAuthVerificationViewModelName.getName());
  }
}
