package viewmodel;

/**
 * Supplies the fully qualified class name of the create-account view model.
 */
public final class CreateAccountViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.CreateAccountViewModel";
  }
}
