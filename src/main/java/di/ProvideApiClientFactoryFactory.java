package di;

import android.content.Context;

import com.dorbetor.mobile.util.entity.Settings;

import auth.ApiClientFactory;

/** Provides the factory of the Retrofit APIs (it reads the server address from the settings). */
public final class ProvideApiClientFactoryFactory {

    private ProvideApiClientFactoryFactory() {
    }

    public static ApiClientFactory provideApiClientFactory(Settings settings, Context context) {
        return new ApiClientFactory(context);
    }
}
