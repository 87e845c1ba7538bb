package com.dorbetor.mobile.v2.view;

/**
 * The request code a screen is started with when it must authenticate the user and report the
 * outcome back (ActBase hands that result to onAuthResult).
 */
public final class AuthRequest {

    private static final int REQUEST_CODE = 11003;

    private AuthRequest() {
    }

    public static int getRequestCode() {
        return REQUEST_CODE;
    }
}
