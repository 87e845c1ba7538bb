package di;

import android.content.Context;

import account.AccountHelper;

/** Provides the helper that looks up the app's account. */
public final class ProvideAccountHelperFactory {

    private ProvideAccountHelperFactory() {
    }

    public static AccountHelper provideAccountHelper(Context context) {
        return new AccountHelper(context);
    }
}
