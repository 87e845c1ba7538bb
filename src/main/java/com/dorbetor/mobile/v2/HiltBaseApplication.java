/*
 * Builds the application's Hilt component through an ApplicationComponentManager and injects the
 * application once, in onCreate. The supplier builds the component from the generated factory with
 * a context module that holds this application, and generatedComponent returns the component from
 * that manager.
 */
package com.dorbetor.mobile.v2;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base class of {@link IPayApplication}.
 */
public abstract class HiltBaseApplication extends Application implements GeneratedComponentManager<Object> {

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            // Generated Dagger Hilt component
            return AppComponentFactory.builder()
                    .setApplicationModule(new ApplicationContextModule(HiltBaseApplication.this))
                    .build();
        }
    });

    private boolean injected = false;

    /**
     * Inject this Application once.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            // The component must implement ApplicationInjector, as ServiceComponentBase does, or
            // this cast throws ClassCastException.
            ApplicationInjector manager = (ApplicationInjector) generatedComponent();
            manager.injectApplication((IPayApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injecting before super.onCreate means the fields are already set when the rest of the
        // start-up code runs.
        inject();
        super.onCreate();
    }


    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
