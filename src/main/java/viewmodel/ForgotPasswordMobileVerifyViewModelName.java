package viewmodel;

/**
 * Supplies the fully qualified class name of the forgot-password mobile-verify view model.
 */
public final class ForgotPasswordMobileVerifyViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.ForgotPasswordMobileVerifyViewModel";
  }
}
