/*
 * Returns the create-account view model's class name as a null-checked key.
 */
package viewmodel;

public final class CreateAccountViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(CreateAccountViewModelName.getName());
  }
}
