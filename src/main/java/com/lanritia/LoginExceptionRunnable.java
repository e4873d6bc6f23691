/*
 * Runnable that defers reporting an Exception. Kind 0 passes it, with the interactor and handler,
 * to InternalLoginHandler.Companion.dispatchClientError. Any other kind passes it to
 * InternalRegisterLoginCompletionHandler.Companion.clientError. The kind is taken from the caller
 * unchecked.
 */
package com.lanritia;

public final class LoginExceptionRunnable implements Runnable {
    public LoginExceptionRunnable(VideoChatInteractor interactor, Exception exception, VideoChatInteractor.UserLoginHandler handler, int kind) {
        this.kind = kind;
        this.interactor = interactor;
        this.exception = exception;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.clientError(interactor, exception, handler);
            return;
        }
        InternalLoginHandler.Companion.dispatchClientError(interactor, exception, handler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final Exception exception;
    public final VideoChatInteractor.UserLoginHandler handler;
}
