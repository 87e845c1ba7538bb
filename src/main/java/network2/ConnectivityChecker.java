/*
 * Reports whether the device has an active, connected network, through ConnectivityManager. A
 * single instance is created lazily under a lock and keeps a context for its lifetime.
 */
package network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker implements ConnectivityCheck {

  private static ConnectivityChecker instance;

  private static final Object lock = new Object();

  private final Context context;

  private ConnectivityChecker(Context context) {
    // The application context is kept when one exists, so the long-lived instance holds no
    // activity; otherwise the given context is used.
    Context applicationContext = context.getApplicationContext();
    if (applicationContext != null) {
      this.context = applicationContext;
    } else {
      this.context = context;
    }
  }

  public static ConnectivityChecker getInstance(Context context) {
    // Only the first call's context is used; later calls get the same instance and their argument
    // is ignored.
    synchronized (lock) {
      if (instance == null) {
        instance = new ConnectivityChecker(context);
      }
      return instance;
    }
  }

  @Override
  public boolean isConnected() {
    if (context != null) {
      ConnectivityManager manager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      if (manager != null) {
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network or it is not connected, and also when the
        // manager or the context is null.
        return info != null && info.isConnected();
      }
    }
    return false;
  }
}
