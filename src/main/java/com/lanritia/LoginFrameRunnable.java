/*
 * Runnable that holds two WebSocketFrame values plus the interactor and handler, and later passes
 * all four on unchanged. Kind 0 goes to InternalLoginHandler.Companion.dispatchWebSocketClosed;
 * any other kind goes to InternalRegisterLoginCompletionHandler.Companion.closedOnUi. The frames
 * keep their order, frame first and secondFrame second.
 */
package com.lanritia;

import com.neovisionaries.ws.client.WebSocketFrame;

public final class LoginFrameRunnable implements Runnable {
    public LoginFrameRunnable(VideoChatInteractor interactor, WebSocketFrame frame, WebSocketFrame secondFrame, VideoChatInteractor.UserLoginHandler handler, int kind) {
        this.kind = kind;
        this.interactor = interactor;
        this.frame = frame;
        this.secondFrame = secondFrame;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            InternalRegisterLoginCompletionHandler.Companion.closedOnUi(interactor, frame, secondFrame, handler);
            return;
        }
        InternalLoginHandler.Companion.dispatchWebSocketClosed(interactor, frame, secondFrame, handler);
    }

    public final int kind;
    public final VideoChatInteractor interactor;
    public final WebSocketFrame frame;
    public final WebSocketFrame secondFrame;
    public final VideoChatInteractor.UserLoginHandler handler;
}
