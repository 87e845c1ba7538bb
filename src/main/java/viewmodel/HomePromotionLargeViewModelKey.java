/*
 * Returns the large home-promotion view model's class name as a null-checked key.
 */
package viewmodel;

public final class HomePromotionLargeViewModelKey implements factory.ValueFactory {
  public static String getKey() {
    return checks.NullChecks.checkNotNull(HomePromotionLargeViewModelName.getName());
  }
}
