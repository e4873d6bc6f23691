/*
 * Declares the callback pair for a network request: onFailed receives the exception and onSuccess
 * receives the response text.
 */
package com.model.profile.socialNetworkUser;

import kotlin.jvm.internal.Intrinsics;
import com.telbelia.socialNetwork.NetworkException;

public interface Handler {
    void onFailed(NetworkException exception);

    void onSuccess(String response);

    /**
     * These default bodies only null-check their argument and otherwise do nothing.
     */
    public static final class DefaultImpls {
        public static void onFailed(Handler handler, NetworkException exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
        }

        public static void onSuccess(Handler handler, String response) {
            Intrinsics.checkNotNullParameter(response, "response");
        }
    }
}
