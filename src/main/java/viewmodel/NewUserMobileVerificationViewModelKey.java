/*
 * Returns the new-user mobile verification view model's class name as a null-checked key.
 */
package viewmodel;

public final class NewUserMobileVerificationViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(NewUserMobileVerificationViewModelName.getName());
  }
}
