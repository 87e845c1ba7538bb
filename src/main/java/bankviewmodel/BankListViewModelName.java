package bankviewmodel;

/**
 * Fully qualified class name of the BankList view model.
 */
public final class BankListViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.bank.BankListViewModel";
  }
}
