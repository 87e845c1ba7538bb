/*
 * Returns the reset-password view model's class name as a null-checked key.
 */
package viewmodel;

public final class ResetPasswordViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(ResetPasswordViewModelName.getName());
  }
}
