/*
 * Runnable that holds a Throwable and later reports it with the interactor and handler. Kind 0
 * routes to InternalLoginHandler.Companion.dispatchOkHttpFailed; any other kind routes to
 * InternalRegisterLoginCompletionHandler.Companion.okHttpFailedOnUi.
 */
package com.lanritia;

public final class LoginErrorRunnable implements Runnable {
    public LoginErrorRunnable(VideoChatInteractor interactor, Throwable error, VideoChatInteractor.UserLoginHandler handler, int kind) {
        this.kind = kind;
        this.interactor = interactor;
        this.error = error;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.okHttpFailedOnUi(interactor, error, handler);
            return;
        }
        InternalLoginHandler.Companion.dispatchOkHttpFailed(interactor, error, handler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final Throwable error;
    public final VideoChatInteractor.UserLoginHandler handler;
}
