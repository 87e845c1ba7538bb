/*
 * Stand-in for part of the face SDK (com.pingan, not served by any registry): only the members
 * the app calls.  A licence check that reports to an InitListener.
 */
package com.pingan.ai.auth.core;

import android.content.Context;

import com.pingan.ai.auth.manager.PaLicenseManager;

public interface AuthService {
    void initialize(Context context, String authUrl, String appId, String appKey,
                    String sdkType, String soPath, PaLicenseManager.InitListener listener);
}
