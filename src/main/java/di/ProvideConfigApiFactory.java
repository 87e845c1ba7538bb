package di;

import auth.ApiClientFactory;
import auth.UserApi;

/** Provides the user API, whose client refreshes the token on a 401. */
public final class ProvideConfigApiFactory {

    private ProvideConfigApiFactory() {
    }

    public static UserApi provideConfigApi(ApiClientFactory factory) {
        return factory.createUserApi(UserApi.class);
    }
}
