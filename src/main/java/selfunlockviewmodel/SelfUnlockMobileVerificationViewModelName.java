package selfunlockviewmodel;

/**
 * Fully qualified class name of the SelfUnlockMobileVerification view model.
 */
public final class SelfUnlockMobileVerificationViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockMobileVerificationViewModel";
  }
}
