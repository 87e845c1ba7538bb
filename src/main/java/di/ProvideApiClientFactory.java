package di;

import android.content.Context;

import app.network.ApiClient;

/** Provides the request client of the app. */
public final class ProvideApiClientFactory {

    private ProvideApiClientFactory() {
    }

    public static ApiClient provideApiClient(Context context) {
        return new ApiClient(context);
    }
}
