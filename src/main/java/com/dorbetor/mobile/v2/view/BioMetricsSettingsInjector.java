package com.dorbetor.mobile.v2.view;

/**
 * {@link ActBioMetricsSettings} dependency injector.
 */
public interface BioMetricsSettingsInjector {

    /**
     * Inject {@link ActBioMetricsSettings} dependencies.
     *
     * @param bioMetricsSettings Instance of the activity.
     */
    void injectBioMetricsSettings(ActBioMetricsSettings bioMetricsSettings);
}
