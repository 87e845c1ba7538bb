package com.dorbetor.mobile.v2;

/**
 * {@link IPayApplication} dependency injector.
 */
public interface ApplicationInjector {

    /**
     * Inject {@link IPayApplication} dependencies.
     *
     * @param app Instance of the application.
     */
    void injectApplication(IPayApplication app);
}
