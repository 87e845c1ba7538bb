/*
 * Builds a new IdsApiClient from the settings and the shared ApiClient on each call, and returns
 * it typed as the IdsApi interface.
 */
package di;

import com.dorbetor.mobile.util.entity.Settings;

import app.customer.IdsApi;
import app.customer.IdsApiClient;
import app.network.ApiClient;

/** Provides the identity server API (tokens). */
public final class ProvideCustomerStoreFactory {

    private ProvideCustomerStoreFactory() {
    }

    public static IdsApi provideCustomerStore(Settings settings, ApiClient apiClient) {
        return new IdsApiClient(settings, apiClient);
    }
}
