/*
 * Returns the add-bank-card view model's class name as a null-checked key.
 */
package viewmodel;

public final class AddBankCardViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(AddBankCardViewModelName.getName());
  }
}
