/*
 * Returns the welcome screen view model's class name as a null-checked key.
 */
package viewmodel;

public final class WelcomeToIpayViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(WelcomeToIpayViewModelName.getName());
  }
}
