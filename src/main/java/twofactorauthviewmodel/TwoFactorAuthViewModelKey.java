package twofactorauthviewmodel;

/**
 * Key for the TwoFactorAuth view model, taken from its class name.
 */
public final class TwoFactorAuthViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(TwoFactorAuthViewModelName.getName());
  }
}
