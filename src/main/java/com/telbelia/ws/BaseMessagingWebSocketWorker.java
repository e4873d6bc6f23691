/*
 * Declares what a messaging socket worker exposes: state binding, a delegate, SNI names, sending
 * text, reconnecting and closing.
 */
package com.telbelia.ws;

public interface BaseMessagingWebSocketWorker {
    void attachMessagingState(MessagingState messagingState);

    void close();

    void reconnectToUrl(String url);

    void sendText(String text);

    void setMessagingDelegate(VideoChatMessageInterface videoChatMessageInterface);

    void setSNIServersName(String[] serverNames);
}
