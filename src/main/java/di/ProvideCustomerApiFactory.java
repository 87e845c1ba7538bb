/*
 * Builds a new CustomerApiClient from the settings and the shared ApiClient on each call, and
 * returns it typed as the CustomerApi interface.
 */
package di;

import com.dorbetor.mobile.util.entity.Settings;

import app.customer.CustomerApi;
import app.customer.CustomerApiClient;
import app.network.ApiClient;

/** Provides the customer API of the backend. */
public final class ProvideCustomerApiFactory {

    private ProvideCustomerApiFactory() {
    }

    public static CustomerApi provideCustomerApi(Settings settings, ApiClient apiClient) {
        return new CustomerApiClient(settings, apiClient);
    }
}
