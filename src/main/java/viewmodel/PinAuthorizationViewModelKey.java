/*
 * Returns the PIN authorization view model's class name as a null-checked key.
 */
package viewmodel;

public final class PinAuthorizationViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(PinAuthorizationViewModelName.getName());
  }
}
