package viewmodel;

/**
 * Supplies the fully qualified class name of the initiate view model.
 */
public final class InitiateViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.InitiateViewModel";
  }
}
