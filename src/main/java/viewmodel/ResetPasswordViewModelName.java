package viewmodel;

/**
 * Supplies the fully qualified class name of the reset-password view model.
 */
public final class ResetPasswordViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.ResetPasswordViewModel";
  }
}
