package twofactorauthviewmodel;

/**
 * Fully qualified class name of the TwoFactorAuth view model.
 */
public final class TwoFactorAuthViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthViewModel";
  }
}
