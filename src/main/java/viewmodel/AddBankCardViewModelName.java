package viewmodel;

/**
 * Supplies the fully qualified class name of the add-bank-card view model.
 */
public final class AddBankCardViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.AddBankCardViewModel";
  }
}
