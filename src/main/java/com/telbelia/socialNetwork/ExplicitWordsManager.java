/*
 * Hands a URL and callback straight to ApiHandler's inherited makeRequest, adding nothing.
 */
package com.telbelia.socialNetwork;

import callbacks.ResponseCallback;

public final class ExplicitWordsManager extends ApiHandler {
    public final void downloadRegularExpressions(String url, ResponseCallback response) {
        makeRequest(url, response);
    }
}
