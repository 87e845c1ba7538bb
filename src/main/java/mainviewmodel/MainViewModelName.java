package mainviewmodel;

/**
 * Fully qualified class name of the Main view model.
 */
public final class MainViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.viewmodel.MainViewModel";
  }
}
