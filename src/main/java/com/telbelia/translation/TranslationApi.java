/*
 * Extends the request contract with translate, whose default body only forwards to the instance's
 * makeRequest; DefaultImpls.makeRequest delegates to TranslationAPIHandler's shared POST.
 */
package com.telbelia.translation;

import callbacks.TranslationCallback;

public interface TranslationApi extends TranslationAPIHandler {
    void translate(String url, String data, String header, long timeoutSeconds, TranslationCallback response);

    final class DefaultImpls {
        public static void translate(TranslationApi api, String url, String data, String header, long timeoutSeconds, TranslationCallback response) {
            // Calls through the instance rather than the static helper, so an overridden
            // makeRequest is honoured.
            api.makeRequest(url, data, header, timeoutSeconds, response);
        }

        public static void makeRequest(TranslationApi api, String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
            TranslationAPIHandler.DefaultImpls.makeRequest(api, url, data, authorizationHTTPHeader, timeoutSeconds, response);
        }
    }
}
