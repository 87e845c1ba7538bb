/*
 * Exposes an account authenticator to the system's account manager by binding it to this service.
 * One AccountAuthenticator instance is created lazily and kept in a static field, so it is shared
 * by later bindings.
 */
package com.dorbetor.mobile.util.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.AccountAuthenticator;

public class AuthenticatorService extends Service {

    private static AccountAuthenticator authenticator = null;

    private AccountAuthenticator getAuthenticator()
    {
        if (authenticator == null)
            authenticator = new AccountAuthenticator(this);
        return authenticator;
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        // Only the authenticator action gets the authenticator binder. Any other intent receives
        // null, which refuses that binding.
        if (android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction()))
            ret = getAuthenticator().getIBinder();
        return ret;
    }
}
