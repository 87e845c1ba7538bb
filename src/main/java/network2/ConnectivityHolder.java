/*
 * Holds one process-wide ConnectivityCheck, created eagerly, and returns it to any caller until it
 * is replaced.
 */
package network2;

public class ConnectivityHolder {

  private static final ConnectivityHolder INSTANCE = new ConnectivityHolder();

  private ConnectivityCheck checker;

  private ConnectivityHolder() {

  }

  public static ConnectivityHolder getInstance() {
    return INSTANCE;
  }

  public ConnectivityCheck getChecker() {
    return checker;
  }

  public void setChecker(ConnectivityCheck checker) {
    // Only the first non-null checker is kept and later calls are ignored; getChecker returns null
    // until one has been set.
    if (this.checker == null) {
      this.checker = checker;
    }
  }
}
