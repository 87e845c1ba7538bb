/*
 * Returns the initiate view model's class name as a null-checked key.
 */
package viewmodel;

public final class InitiateViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(InitiateViewModelName.getName());
  }
}
