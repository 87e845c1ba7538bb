/*
 * Returns the biometrics settings view model's class name as a null-checked key.
 */
package viewmodel;

public final class BioMetricsSettingsViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(BioMetricsSettingsViewModelName.getName());
  }
}
