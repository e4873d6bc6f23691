/*
 * Runnable that holds a close code, a message, an interactor and a handler for a call made later.
 * The constructor used fixes the route. The first constructor sets kind 0, so run calls
 * InternalLoginHandler.Companion.dispatchOkHttpClosed. The second takes its parameters in another
 * order, sets kind 1, and makes run call
 * InternalRegisterLoginCompletionHandler.Companion.okHttpClosedOnUi. Both targets receive the same
 * four values.
 */
package com.lanritia;

public final class LoginCloseRunnable implements Runnable {
    public LoginCloseRunnable(VideoChatInteractor interactor, VideoChatInteractor.UserLoginHandler handler, int code, String message) {
        this.kind = 0;
        this.interactor = interactor;
        this.handler = handler;
        this.code = code;
        this.message = message;
    }

    public LoginCloseRunnable(VideoChatInteractor interactor, int code, String message, VideoChatInteractor.UserLoginHandler handler) {
        this.kind = 1;
        this.interactor = interactor;
        this.code = code;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.okHttpClosedOnUi(interactor, code, message, handler);
            return;
        }
        InternalLoginHandler.Companion.dispatchOkHttpClosed(interactor, code, message, handler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final int code;
    public final String message;
    public final VideoChatInteractor.UserLoginHandler handler;
}
