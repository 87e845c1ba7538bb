package homeviewmodel;

/**
 * Fully qualified class name of the Home view model.
 */
public final class HomeVIewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.home.HomeVIewModel";
  }
}
