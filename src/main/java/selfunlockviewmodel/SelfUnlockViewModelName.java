package selfunlockviewmodel;

/**
 * Fully qualified class name of the SelfUnlock view model.
 */
public final class SelfUnlockViewModelName {
  public static String getName() {
    return "com.dorbetor.mobile.v2.viewmodel.selfunlock.SelfUnlockViewModel";
  }
}
