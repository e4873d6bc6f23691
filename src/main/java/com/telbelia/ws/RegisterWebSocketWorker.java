/*
 * Runs the same registration exchange as the OkHttp worker, using the nv-websocket-client library.
 * The factory's server names are refreshed from the registered domains, a new socket is created
 * with a User-Agent header, and it connects asynchronously. On connect the socket sends "E", and
 * the first binary reply is the key for initCoders. The pending text is then encoded and sent, and
 * the next reply is decoded, passed to the handler, and the socket is disconnected. The latest
 * socket and the factory are static and shared, and ignoreClose mutes disconnect and error reports
 * after a success.
 */
package com.telbelia.ws;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.utils.ErrorHelper;
import com.utils.URLUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import app.settings.UrlConfig;

public class RegisterWebSocketWorker extends LobbyWithCoders {

    public  static String url = UrlConfig.registerWsUrl;
    private static volatile RegisterWebSocketWorker instance;

    /**
     * Holds only the most recently created socket; sendText and close() act on it, whichever call
     * created it.
     */
    private static WebSocket mWebSocketClientLogin;
    /**
     * Created once in shared(); the server names set on it are used for the sockets it creates.
     */
    private static WebSocketFactory webSocketFactory;

    private String waitingData;
    private boolean ignoreClose = false;
    private LoginCompletionHandler completionHandler;

    public static RegisterWebSocketWorker shared() {
        // the lobby URL of the current config, not the one at class loading
        url = UrlConfig.registerWsUrl;
        if (null == instance) {
            synchronized (RegisterWebSocketWorker.class) {
                if (null == instance) {
                    // If createSocket throws, the factory is already assigned and the instance is
                    // still created, and registerWithUrl replaces the socket later.
                    try {
                        webSocketFactory = new WebSocketFactory();
                        mWebSocketClientLogin = webSocketFactory.createSocket(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    instance = new RegisterWebSocketWorker();
                }
            }
        }
        return instance;
    }

    /**
     * Disconnects only the socket stored last; earlier sockets are not reachable from here.
     */
    public void close() {
        mWebSocketClientLogin.disconnect();
    }

    public void setSNIServerName(String serverName) {
        webSocketFactory.setServerName(serverName);
    }

    public void setSNIServersName(String[] serverNames) {
        webSocketFactory.setServerNames(serverNames);
    }

    public void registerWithUrl(String url, LoginCompletionHandler completionHandler) {

        UrlConfig.registerDomain(url);
        // Runs before createSocket, so the new socket is created with the updated server names.
        setSNIServersName(UrlConfig.getDomains());

        this.completionHandler = completionHandler;
        ignoreClose = false;
        waitingData = "R";

        try {
            // Each call creates a fresh socket and overwrites the static field; the listener below
            // is attached to that socket only.
            mWebSocketClientLogin = webSocketFactory.createSocket(url);
            mWebSocketClientLogin.addHeader("User-Agent", URLUtils.buildSocketHeader(false));
            mWebSocketClientLogin.addListener(new WebSocketAdapter() {
                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] data) {

                    // the first binary message carries the key for the coders
                    if (isKeyWaiting) {
                        initCoders(data);
                        isKeyWaiting = false;
                        // forwardText sends on getLoginSocket(), the static socket, which is this
                        // callback's socket unless a later registerWithUrl has replaced it.
                        forwardText(RegisterWebSocketWorker.this, getWaitingData(RegisterWebSocketWorker.this));
                    }
                    else {
                        incomeCoder.process(data);

                        String text;
                        try {
                            // UTF-8 support is required on every Java platform, so the fallback
                            // below is reached only in theory.
                            text = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException ex) {
                            text = new String(data);
                        }

                        // Set before the handler and disconnect, so the onDisconnected that
                        // follows is not reported.
                        setIgnoreClose(RegisterWebSocketWorker.this);
                        completionHandler.onWebSocketSuccess(text);
                        // Closes this callback's own socket, not a newer one that another
                        // registerWithUrl has stored.
                        websocket.disconnect();
                    }
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException cause) {
                    // Always recorded; the handler hears of it only before a success reply has set
                    // ignoreClose.
                    ErrorHelper.INSTANCE.recordException(new Exception(cause));
                    // As in every callback here, completionHandler is the captured method
                    // parameter, not the field.
                    if ((completionHandler != null)&&(!isIgnoreClose(RegisterWebSocketWorker.this))){
                        completionHandler.onWebSocketFailed(cause);
                    }
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    if (completionHandler != null) {
                        completionHandler.onWebSocketProcessing();
                        // Set before "E" goes out, so the next binary message is treated as the
                        // key.
                        isKeyWaiting = true;
                        websocket.sendText("E");
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    if ((completionHandler != null)&&(!isIgnoreClose(RegisterWebSocketWorker.this))){
                        // The frames are formatted with their toString and may be null, for
                        // example when the connection drops without close frames.
                        Exception exception = new Exception(String.format("RegisterWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s", serverCloseFrame, clientCloseFrame, closedByServer));
                        ErrorHelper.INSTANCE.recordException(exception);
                        completionHandler.onWebSocketClosed(serverCloseFrame, clientCloseFrame, closedByServer);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // no socket for this url: the handler hears of it, and no stale socket is connected
            completionHandler.onWebSocketClientError(e);
            return;
        }

        // Returns at once; the listener callbacks run later on the library's own threads.
        mWebSocketClientLogin.connectAsynchronously();
    }

    private void sendText(String text) {
        // Encodes with the platform default charset, while replies are decoded as UTF-8.
        byte[] data = text.getBytes();

        // Before the key arrives sendCoder is null, so the handler gets an error and nothing is
        // sent.
        if (sendCoder == null) {
            if (completionHandler != null) {
                completionHandler.onWebSocketClientError(new Exception("Coder Error"));
            }
            return;
        }

        sendCoder.process(data);

        // Sends through the static socket, not a socket passed in by the caller.
        RegisterWebSocketWorker.getLoginSocket().sendBinary(data);
    }

    public static void forwardText(RegisterWebSocketWorker worker, String text) {
        worker.sendText(text);
    }

    public static WebSocket getLoginSocket() {
        return mWebSocketClientLogin;
    }

    public static boolean isIgnoreClose(RegisterWebSocketWorker worker) {
        return worker.ignoreClose;
    }

    public static String getWaitingData(RegisterWebSocketWorker worker) {
        return worker.waitingData;
    }

    public static void setIgnoreClose(RegisterWebSocketWorker worker) {
        worker.ignoreClose = true;
    }


}
