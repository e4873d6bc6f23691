/*
 * Forwards exceptions to Firebase Crashlytics as non-fatal reports through one shared instance.
 */
package com.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class ErrorHelper {

    public static final ErrorHelper INSTANCE = new ErrorHelper();

    private ErrorHelper() {
    }
    public final void recordException(Throwable exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
