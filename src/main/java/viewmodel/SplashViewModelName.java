package viewmodel;

/**
 * Supplies the fully qualified class name of the splash view model.
 */
public final class SplashViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.SplashViewModel";
  }
}
