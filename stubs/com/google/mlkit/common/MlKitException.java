// Stand-in for com.google.mlkit.common.MlKitException of ML Kit (face detection is not served by
// any registry and its detector is native). Written from the app's callers.
package com.google.mlkit.common;

/** An ML Kit failure with its error code. */
public class MlKitException extends Exception {
    /** The detector (its model or service) is not available on this device. */
    public static final int UNAVAILABLE = 14;

    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
