package com.lanritia;

/**
 * Delivers a successful socket message to the login handler; the kind picks the register or the
 * login flow.
 */
public final class LoginMessageRunnable implements Runnable {
    public LoginMessageRunnable(VideoChatInteractor interactor, int kind, String message, VideoChatInteractor.UserLoginHandler handler) {
        this.kind = kind;
        this.interactor = interactor;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        VideoChatInteractor videoChatInteractor = this.interactor;
        VideoChatInteractor.UserLoginHandler userLoginHandler = this.handler;
        String string = this.message;
        // Any nonzero kind goes to register, and only kind 0 to login.
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.successOnUi(videoChatInteractor, string, userLoginHandler);
            return;
        }
        InternalLoginHandler.Companion.dispatchWebSocketSuccess(videoChatInteractor, string, userLoginHandler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final String message;
    public final VideoChatInteractor.UserLoginHandler handler;
}
