package bankviewmodel;

/**
 * Fully qualified class name of the VerifyAmount view model.
 */
public final class VerifyAmountViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.bank.VerifyAmountViewModel";
  }
}
