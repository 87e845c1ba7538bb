package viewmodel;

/**
 * Supplies the fully qualified class name of the base view model.
 */
public final class BaseViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.BaseViewModel";
  }
}
