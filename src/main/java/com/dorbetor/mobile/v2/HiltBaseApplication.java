package com.dorbetor.mobile.v2;

import android.app.Application;

import dagger.hilt.android.internal.managers.d_2;
import dagger.hilt.android.internal.managers.e_2;

import hk.a_2;

import jk.c_2;

/**
 * Hilt base class of {@link IPayApplication}.
 */
public abstract class HiltBaseApplication extends Application implements c_2 {

    /**
     * The component's context module is given this application, so the component is built around
     * the application rather than an activity.
     */
    private final d_2 componentManager = new d_2(new e_2() {
        @Override
        public Object get() {
            // Generated Dagger Hilt component
            return AppComponentFactory.builder()
                    .contextModule(new a_2(HiltBaseApplication.this))
                    .build();
        }
    });

    private boolean injected = false;

    /**
     * Inject this Application once.
     */
    protected void inject() {
        if (!injected) {
            // Set first so a repeated or nested call returns early.
            injected = true;
            ApplicationInjector manager = (ApplicationInjector) l();
            manager.injectApplication((IPayApplication) jk.e_2.a(this));
        }
    }

    @Override
    public void onCreate() {
        // Injecting before super.onCreate() means fields are set before any later startup code
        // runs.
        inject();
        super.onCreate();
    }


    public final d_2 getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object l() {
        return getComponentManager().l();
    }
}
