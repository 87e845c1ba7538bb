package viewmodel;

/**
 * Supplies the fully qualified class name of the forgot-password view model.
 */
public final class ForgotPasswordViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.ForgotPasswordViewModel";
  }
}
