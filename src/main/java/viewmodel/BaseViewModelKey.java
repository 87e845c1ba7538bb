/*
 * Returns the base view model's class name as a null-checked key.
 */
package viewmodel;

public final class BaseViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(BaseViewModelName.getName());
  }
}
