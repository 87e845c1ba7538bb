/*
 * Gives subclasses a protected hook that records caught exceptions in Firebase Crashlytics.
 */
package com.dorbetor.mobile.util.security;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorReporter {
    protected void reportException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
