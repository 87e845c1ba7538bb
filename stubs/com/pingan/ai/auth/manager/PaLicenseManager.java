/*
 * Stand-in for the face SDK's licence manager (com.pingan, not served): collects the licence
 * server address and app credentials and runs the SDK's own licence check (LicenseAuthManager,
 * first-commit code) for the liveness detector. The check stays in force: the licence server
 * stand-in always refuses and the native key check never passes.
 */
package com.pingan.ai.auth.manager;

import android.content.Context;

import com.pingan.ai.auth.license.LicenseAuthManager;

public final class PaLicenseManager {

    /** SDK type of the liveness detector. */
    private static final String LIVENESS_SDK_TYPE = "ANSHTJC2000460";

    private static final PaLicenseManager INSTANCE = new PaLicenseManager();

    private String url;
    private String appId;
    private String appKey;

    public interface InitListener {
        void onInitSuccess(String license);

        void onInitFailed(int errorCode);
    }

    private PaLicenseManager() {
    }

    public static PaLicenseManager getInstance() {
        return INSTANCE;
    }

    public PaLicenseManager setURL(String url) {
        this.url = url;
        return this;
    }

    public PaLicenseManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PaLicenseManager setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public void initAuthority(Context context, InitListener listener) {
        new LicenseAuthManager().initialize(context, url, appId, appKey, LIVENESS_SDK_TYPE, null, listener);
    }
}
