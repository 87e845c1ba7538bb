package viewmodel;

/**
 * Supplies the fully qualified class name of the biometrics settings view model.
 */
public final class BioMetricsSettingsViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.BioMetricsSettingsViewModel";
  }
}
