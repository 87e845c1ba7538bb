/*
 * Returns the forgot-password view model's class name as a null-checked key.
 */
package viewmodel;

public final class ForgotPasswordViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(ForgotPasswordViewModelName.getName());
  }
}
