package viewmodel;

/**
 * Supplies the fully qualified class name of the welcome screen view model.
 */
public final class WelcomeToIpayViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.WelcomeToIpayViewModel";
  }
}
