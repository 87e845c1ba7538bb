/*
 * Returns the splash view model's class name as a null-checked key.
 */
package viewmodel;

public final class SplashViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(SplashViewModelName.getName());
  }
}
