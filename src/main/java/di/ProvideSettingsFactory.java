/*
 * Creates a new Settings object from the context on every call; nothing is cached here.
 */
package di;

import android.content.Context;

import com.dorbetor.mobile.util.entity.Settings;

/** Provides the app's stored settings. */
public final class ProvideSettingsFactory {

    private ProvideSettingsFactory() {
    }

    public static Settings provideSettings(Context context) {
        return new Settings(context);
    }
}
