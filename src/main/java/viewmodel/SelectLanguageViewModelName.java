package viewmodel;

/**
 * Supplies the fully qualified class name of the select-language view model.
 */
public final class SelectLanguageViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.SelectLanguageViewModel";
  }
}
