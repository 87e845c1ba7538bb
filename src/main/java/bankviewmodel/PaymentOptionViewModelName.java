package bankviewmodel;

/**
 * Fully qualified class name of the PaymentOption view model.
 */
public final class PaymentOptionViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.bank.PaymentOptionViewModel";
  }
}
