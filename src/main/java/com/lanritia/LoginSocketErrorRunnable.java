/*
 * Runnable that defers reporting a WebSocketException together with the interactor and handler.
 * Kind 0 calls InternalLoginHandler.Companion.dispatchWebSocketFailed; any nonzero kind calls
 * InternalRegisterLoginCompletionHandler.Companion.failedOnUi. The constructor checks nothing, so
 * a null exception or handler is passed through as is.
 */
package com.lanritia;

import com.neovisionaries.ws.client.WebSocketException;

public final class LoginSocketErrorRunnable implements Runnable {
    public LoginSocketErrorRunnable(VideoChatInteractor interactor, WebSocketException exception, VideoChatInteractor.UserLoginHandler handler, int kind) {
        this.kind = kind;
        this.interactor = interactor;
        this.exception = exception;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.failedOnUi(interactor, exception, handler);
            return;
        }
        InternalLoginHandler.Companion.dispatchWebSocketFailed(interactor, exception, handler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final WebSocketException exception;
    public final VideoChatInteractor.UserLoginHandler handler;
}
