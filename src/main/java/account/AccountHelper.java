/*
 * Provides static lookups of the signed-in account and related values, read from the application's
 * settings object and the platform AccountManager. Each method fetches the settings again from the
 * application context, so callers need not construct the class first.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.dorbetor.mobile.util.entity.Settings;
import com.dorbetor.mobile.v2.IPayApplication;

public class AccountHelper {

    /**
     * Set only by the constructor; none of the static methods shown read it.
     */
    static Context appContext;
    /**
     * Overwritten on each call that fetches settings, so it holds the most recently read settings.
     */
    static Settings settings;

    public AccountHelper(Context appContext) {
        this.appContext = appContext;
    }

    public static Account getAccount(Context context) {

        settings = ((IPayApplication) context.getApplicationContext()).getSettings();

        // Accounts are matched by name, ignoring case, against the name in settings. The first
        // match is returned, and no match returns null.
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.loits");
        for (Account account : accounts) {
            if (account.name.equalsIgnoreCase(settings.getAccountName())) {
                return account;
            }
        }
        return null;
    }

    public static String getSettingValue(Context context) {

        settings = ((IPayApplication) context.getApplicationContext()).getSettings();
        if (settings != null) {
            return settings.getSettingValue();
        }

        return null;
    }

    public static String getPiCode(Context context) {

        String piCode;

        // getAccount runs twice, once for this check and once for the lookup, and each run
        // refreshes the settings.
        if (getAccount(context) == null) {
            return null;
        }

        // The "picode" user data is read through the application's own account-manager accessor.
        piCode = ((IPayApplication) context.getApplicationContext()).getAccountManager(context).getUserData(getAccount(context), "picode");

        return piCode;
    }

    // The id the device was registered with, from the app's settings
    public static String getDeviceId(Context context) {
        settings = ((IPayApplication) context.getApplicationContext()).getSettings();
        return settings != null ? settings.getDeviceId() : null;
    }
}
