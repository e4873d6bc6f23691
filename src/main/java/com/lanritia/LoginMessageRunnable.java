/*
 * Runnable that delivers a message string later. Kind 0 hands it, with the interactor and handler,
 * to InternalLoginHandler.Companion.dispatchWebSocketSuccess. Any other kind hands it to
 * InternalRegisterLoginCompletionHandler.Companion.successOnUi. Unlike the other login runnables,
 * the kind is the second constructor argument here.
 */
package com.lanritia;

public final class LoginMessageRunnable implements Runnable {
    public LoginMessageRunnable(VideoChatInteractor interactor, int kind, String message, VideoChatInteractor.UserLoginHandler handler) {
        this.kind = kind;
        this.interactor = interactor;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.successOnUi(interactor, message, handler);
            return;
        }
        InternalLoginHandler.Companion.dispatchWebSocketSuccess(interactor, message, handler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final String message;
    public final VideoChatInteractor.UserLoginHandler handler;
}
