package com.lanritia;

/**
 * Delivers an HTTP close with its code and message; the constructor overload decides the flow.
 */
public final class LoginAttemptRunnable implements Runnable {
    public LoginAttemptRunnable(VideoChatInteractor interactor, VideoChatInteractor.UserLoginHandler handler, int retryCount, String message) {
        // The overload taking the handler second sets kind 0, which selects the login flow.
        this.kind = 0;
        this.interactor = interactor;
        this.handler = handler;
        this.retryCount = retryCount;
        this.message = message;
    }

    public LoginAttemptRunnable(VideoChatInteractor interactor, int retryCount, String message, VideoChatInteractor.UserLoginHandler handler) {
        // The overload taking the handler last sets kind 1, which selects the register flow.
        this.kind = 1;
        this.interactor = interactor;
        this.retryCount = retryCount;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.okHttpClosedOnUi(interactor, retryCount, message, handler);
            return;
        }
        InternalLoginHandler.Companion.dispatchOkHttpClosed(interactor, retryCount, message, handler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final int retryCount;
    public final String message;
    public final VideoChatInteractor.UserLoginHandler handler;
}
