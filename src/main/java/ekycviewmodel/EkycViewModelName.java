package ekycviewmodel;

/**
 * Fully qualified class name of the Ekyc view model.
 */
public final class EkycViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel";
  }
}
