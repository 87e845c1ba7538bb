/*
 * Returns the select-language view model's class name as a null-checked key.
 */
package viewmodel;

public final class SelectLanguageViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(SelectLanguageViewModelName.getName());
  }
}
