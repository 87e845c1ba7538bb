package com.dorbetor.mobile.v2;

import android.accounts.AccountManager;
import android.content.Context;

import com.dorbetor.mobile.util.entity.Settings;

import app.network.ApiClient;
import network2.ConnectivityChecker;

/**
 * The application: builds the dependency graph (through {@link HiltBaseApplication}) and holds
 * the app-wide settings and the client every older screen sends its requests with.
 */
public class IPayApplication extends HiltBaseApplication {

    public static IPayApplication instance;

    private Settings settings;
    private ApiClient apiClient;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public synchronized Settings getSettings() {
        if (settings == null) {
            settings = new Settings(this);
        }
        return settings;
    }

    /** The one request client of the app (its queue lives as long as the application). */
    public synchronized ApiClient getApiClient(Context context) {
        if (apiClient == null) {
            apiClient = new ApiClient(getApplicationContext());
        }
        return apiClient;
    }

    public AccountManager getAccountManager(Context context) {
        return AccountManager.get(context);
    }

    public ConnectivityChecker getConnectionChecker(Context context) {
        return ConnectivityChecker.getInstance(context);
    }

    /** Called by the request client after each JSON request completes, successfully or not. */
    public void onRequestFinished() {
    }
}
