package bankviewmodel;

/**
 * Fully qualified class name of the AddBankAccount view model.
 */
public final class AddBankAccountViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.bank.AddBankAccountViewModel";
  }
}
