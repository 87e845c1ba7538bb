package viewmodel;

/**
 * Supplies the fully qualified class name of the new-user mobile verification view model.
 */
public final class NewUserMobileVerificationViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.NewUserMobileVerficationViewModel";
  }
}
