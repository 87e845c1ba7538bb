/*
 * Implements the Android account-authenticator callbacks for the app's account type. addAccount
 * asks AccountHelper for the current account. With none, it hands back a login-screen intent for
 * AccountManager to launch; otherwise it opens the home tabs itself. getAuthToken returns the
 * cached token, or the stored password when that token is empty, and falls back to the same login
 * intent when neither gives a value. The other callbacks return null.
 */
package account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorbetor.mobile.ui.common.ActHomeTabs;
import com.dorbetor.mobile.ui.common.ActMainScreen;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Context passed to the framework base class and used for account lookups and for building and
     * starting intents.
     */
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {

        Account availableAccount = AccountHelper.getAccount(context);
        final Bundle result = new Bundle();

        // Null means no account of the fixed type matches the account name kept in the app
        // settings.
        if (availableAccount == null) {

            // then we need to add account manually
            final Intent i = new Intent(context, ActMainScreen.class);
            // Same extras and flags as the login intent built in getAuthToken, so both paths open
            // the login screen the same way.
            i.putExtra("try_me", "hide");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Passing the response lets the launched screen report its outcome to the
            // AccountManager caller that is waiting for it.
            i.putExtra(
                    AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                    response);
            // Putting the intent under KEY_INTENT tells AccountManager to launch it instead of
            // treating the bundle as a finished result.
            result.putParcelable(AccountManager.KEY_INTENT, i);

        } else {
            final Intent i = new Intent(context, ActHomeTabs.class);
            // Here the activity is started directly (in a new task: the context is the service's)
            // and an empty bundle is returned, so the caller gets no account result.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }

        return result;

    }

    /**
     * confirmCredentials, editProperties, getAuthTokenLabel, hasFeatures and updateCredentials
     * each just return null.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {

        String pass = null;

        AccountManager manager = AccountManager.get(context);

        // peekAuthToken only reads the cache, so null means no token is cached for this account
        // and token type.
        pass = manager.peekAuthToken(account, authTokenType);
        // When the cached token is empty, the stored password is used instead before falling
        // back to the login screen below.
        if (pass != null && pass.isEmpty())
            pass = manager.getPassword(account);

        // Example: a cached "" with a null stored password leads here and returns the login
        // intent. A cached null skips the password lookup and also leads here.
        if (pass == null || pass.isEmpty()) {

            final Intent i = new Intent(context, ActMainScreen.class);
            i.putExtra("try_me", "hide");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            if (account != null)
                i.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);

            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, i);

            return result;
        }

        // A bundle with name, type and token is the finished result that AccountManager passes
        // back to the caller.
        final Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, pass);

        return bundle;

    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

}
