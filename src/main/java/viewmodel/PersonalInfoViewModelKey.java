/*
 * Returns the personal-info view model's class name as a null-checked key.
 */
package viewmodel;

public final class PersonalInfoViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(PersonalInfoViewModelName.getName());
  }
}
