package twofactorauthviewmodel;

/**
 * Fully qualified class name of the TwoFactorAuthVerification view model.
 */
public final class TwoFactorAuthVerificationViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.twofactorauth.TwoFactorAuthVerificationViewModel";
  }
}
