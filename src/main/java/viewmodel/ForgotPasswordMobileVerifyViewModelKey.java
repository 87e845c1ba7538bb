/*
 * Returns the forgot-password mobile-verify view model's class name as a null-checked key.
 */
package viewmodel;

public final class ForgotPasswordMobileVerifyViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(ForgotPasswordMobileVerifyViewModelName.getName());
  }
}
