/*
 * Concrete TranslationApi in which translateText goes through translate and then makeRequest, each
 * via the interfaces' static DefaultImpls helpers. The chain ends in
 * TranslationAPIHandler.DefaultImpls.makeRequest, which posts the JSON text with an Authorization
 * header.
 */
package com.telbelia.socialNetwork;

import com.telbelia.translation.TranslationApi;

import callbacks.TranslationCallback;

public final class TranslationManager implements TranslationApi {
    @Override
    public void translate(String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
        // The helper calls back into this.makeRequest, so overriding makeRequest also changes
        // translation.
        TranslationApi.DefaultImpls.translate(this, url, data, authorizationHTTPHeader, timeoutSeconds, response);
    }

    public final void translateText(String url, String data, String header, long timeoutSeconds, TranslationCallback response) {
        translate(url, data, header, timeoutSeconds, response);
    }

    @Override
    public void makeRequest(String url, String data, String authorizationHTTPHeader, long timeoutSeconds, TranslationCallback response) {
        TranslationApi.DefaultImpls.makeRequest(this, url, data, authorizationHTTPHeader, timeoutSeconds, response);
    }
}
