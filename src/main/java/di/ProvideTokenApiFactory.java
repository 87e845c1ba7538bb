/*
 * Asks the factory's createAuthApi for a TokenApi implementation; the class only holds this static
 * method.
 */
package di;

import auth.ApiClientFactory;
import auth.TokenApi;

/** Provides the token (refresh) API. */
public final class ProvideTokenApiFactory {

    private ProvideTokenApiFactory() {
    }

    public static TokenApi provideTokenApi(ApiClientFactory factory) {
        return factory.createAuthApi(TokenApi.class);
    }
}
