package bankviewmodel;

/**
 * Fully qualified class name of the AddCard view model.
 */
public final class AddCardViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.bank.AddCardViewModel";
  }
}
