package viewmodel;

/**
 * Supplies the fully qualified class name of the large home-promotion view model.
 */
public final class HomePromotionLargeViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.HomePromotionLargeViewModel";
  }
}
