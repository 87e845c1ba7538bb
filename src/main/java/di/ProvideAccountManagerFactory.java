/*
 * Returns the platform AccountManager for the given context; the class only holds this static
 * method.
 */
package di;

import android.accounts.AccountManager;
import android.content.Context;

/** Provides the system account manager. */
public final class ProvideAccountManagerFactory {

    private ProvideAccountManagerFactory() {
    }

    public static AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }
}
