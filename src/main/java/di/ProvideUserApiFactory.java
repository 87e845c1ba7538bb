package di;

import auth.ApiClientFactory;
import auth.ApiService;

/** Provides the plain API service (no token authenticator). */
public final class ProvideUserApiFactory {

    private ProvideUserApiFactory() {
    }

    public static ApiService provideUserApi(ApiClientFactory factory) {
        return factory.createApi(ApiService.class);
    }
}
