package viewmodel;

/**
 * Supplies the fully qualified class name of the personal-info view model.
 */
public final class PersonalInfoViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.PersonalInfoViewModel";
  }
}
