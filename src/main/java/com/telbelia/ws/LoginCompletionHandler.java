/*
 * Callbacks for a login socket: a processing signal on open, a success carrying the decoded reply,
 * and separate close and failure paths for each of the two socket libraries.
 */
package com.telbelia.ws;

import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import okhttp3.Response;

public interface LoginCompletionHandler {
    void onWebSocketClientError(Exception exception);

    void onWebSocketClosed(WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);

    void onWebSocketFailed(WebSocketException exception);

    void onWebSocketOkHttpClosed(int code, String reason);

    void onWebSocketOkHttpFailed(Throwable throwable, Response response);

    void onWebSocketProcessing();

    void onWebSocketSuccess(String data);
}
