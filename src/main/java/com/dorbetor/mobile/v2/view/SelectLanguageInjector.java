package com.dorbetor.mobile.v2.view;

/**
 * {@link ActSelectLanguage} dependency injector.
 */
public interface SelectLanguageInjector {

    /**
     * Inject {@link ActSelectLanguage} dependencies.
     *
     * @param selectLanguage Instance of the activity.
     */
    void injectSelectLanguage(ActSelectLanguage selectLanguage);
}
