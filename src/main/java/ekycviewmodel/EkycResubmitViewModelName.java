package ekycviewmodel;

/**
 * Fully qualified class name of the EkycResubmit view model.
 */
public final class EkycResubmitViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.ekyc.EkycResubmitViewModel";
  }
}
