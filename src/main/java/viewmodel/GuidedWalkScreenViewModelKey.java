/*
 * Returns the guided-walk screen view model's class name as a null-checked key.
 */
package viewmodel;

public final class GuidedWalkScreenViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(GuidedWalkScreenViewModelName.getName());
  }
}
