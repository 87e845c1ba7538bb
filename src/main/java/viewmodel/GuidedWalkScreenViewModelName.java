package viewmodel;

/**
 * Supplies the fully qualified class name of the guided-walk screen view model.
 */
public final class GuidedWalkScreenViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.GuidedWalkScreenViewModel";
  }
}
