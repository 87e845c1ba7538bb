package di;

import android.content.Context;

import com.dorbetor.mobile.util.security.IpayCryptoManager;

/** Provides the crypto manager (keys kept on the device). */
public final class ProvideIpayCryptoManagerFactory {

    private ProvideIpayCryptoManagerFactory() {
    }

    public static IpayCryptoManager provideIpayCryptoManager(Context context) {
        return new IpayCryptoManager(context);
    }
}
