package twofactorauthviewmodel;

/**
 * Key for the TwoFactorAuth view model, taken from its class name.
 */
public final class TwoFactorAuthViewModelKey implements factory.ValueFactory {
  public static String provide() {
    return checks.NullChecks.checkNotNull(TwoFactorAuthViewModelName.getName());
  }
}
