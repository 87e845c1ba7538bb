package viewmodel;

/**
 * Supplies the fully qualified class name of the login view model.
 */
public final class LoginViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.LoginViewModel";
  }
}
