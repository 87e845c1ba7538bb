/*
 * Stand-in for part of the face SDK (com.pingan, not served by any registry): only the members
 * the app calls.  Result of a licence server request.
 */
package com.pingan.ai.auth.core;

public interface AuthCallback {
    void onSuccess(String result);

    void onFailure(String error);
}
