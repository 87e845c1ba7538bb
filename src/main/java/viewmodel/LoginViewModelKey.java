/*
 * Returns the login view model's class name as a null-checked key.
 */
package viewmodel;

public final class LoginViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(LoginViewModelName.getName());
  }
}
