package bankviewmodel;

/**
 * Fully qualified class name of the LinkAccount view model.
 */
public final class LinkAccountViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.bank.LinkAccountViewModel";
  }
}
