package viewmodel;

/**
 * Supplies the fully qualified class name of the PIN authorization view model.
 */
public final class PinAuthorizationViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.PinAuthorizationViewModel";
  }
}
