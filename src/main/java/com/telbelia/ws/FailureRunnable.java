/*
 * Carries a failure callback as a Runnable: a listener, the socket it failed on and the error are
 * stored, and run() passes them to a static failure action on one of the two messaging workers'
 * listeners. The int type picks which worker's listener receives them, and the payload and error
 * are cast to match.
 */
package com.telbelia.ws;

import com.neovisionaries.ws.client.WebSocketException;

import okhttp3.WebSocket;

public final class FailureRunnable implements Runnable {
    public final Object target;
    // selects which listener action runs
    public final int type;
    public final Object payload;
    public final Throwable error;

    public FailureRunnable(Object target, Object payload, Throwable error, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
        this.error = error;
    }

    public final void run() {
        int type = this.type;
        Throwable error = this.error;
        Object payload = this.payload;
        Object target = this.target;
        // Type 0 expects an OkHttp WebSocket payload. Any other value, not only 1, casts the
        // payload to the other library's WebSocket and the error to its WebSocketException, so a
        // plain Throwable there fails with ClassCastException.
        switch (type) {
            case 0:
                MessagingWebSocketOkHttpWorker.SocketListener.onFailureAction((MessagingWebSocketOkHttpWorker.SocketListener) target, (WebSocket) payload, error);
                return;
            default:
                MessagingWebSocketWorker.SocketListener.onConnectErrorAction((MessagingWebSocketWorker.SocketListener) target, (com.neovisionaries.ws.client.WebSocket) payload, (WebSocketException) error);
                return;
        }
    }
}
