/*
 * Forwards a URL and callback unchanged to the inherited makeRequest.
 */
package com.telbelia.socialNetwork;

import callbacks.ResponseCallback;

public final class WebInfoManager extends ApiHandler {
    public final void downloadUrl(String url, ResponseCallback response) {
        makeRequest(url, response);
    }
}
