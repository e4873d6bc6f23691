/*
 * Runs a one-shot encrypted login exchange over a neovisionaries WebSocket: on connect the text
 * "E" is sent, the first binary frame becomes key material for initCoders, and the stored
 * "L"-prefixed payload is then sent encrypted. The next binary frame is decrypted, passed to
 * onWebSocketSuccess, and the socket is disconnected. shared builds one instance plus a static
 * WebSocketFactory; each loginWithUrl sets SNI names on that factory, creates a fresh socket with
 * a User-Agent header and a listener, and connects asynchronously. ignoreClose suppresses error
 * callbacks once a reply is accepted.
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

public class LoginWebSocketWorker extends LobbyWithCoders {
    private static volatile LoginWebSocketWorker instance = null;
    /**
     * Static and replaced by each loginWithUrl; sendText, close and getSocket all act on the
     * latest socket.
     */
    private static WebSocket mWebSocketClientLogin = null;
    /**
     * Created once in shared; SNI names set on it apply to every socket it creates afterwards.
     */
    private static WebSocketFactory webSocketFactory = null;
    public static String url = UrlConfig.loginWsUrl;
    private LoginCompletionHandler completionHandler;
    /**
     * Set once a reply is accepted, so the disconnect that follows and any later errors are not
     * forwarded; loginWithUrl clears it.
     */
    private boolean ignoreClose = false;
    /**
     * The "L"-prefixed payload, held until the key frame has built the coders.
     */
    private String waitingData;

    public static boolean isIgnoreClose(LoginWebSocketWorker worker) {
        return worker.ignoreClose;
    }

    public static String getWaitingData(LoginWebSocketWorker worker) {
        return worker.waitingData;
    }

    public static void setIgnoreClose(LoginWebSocketWorker worker) {
        worker.ignoreClose = true;
    }

    public static void sendWaitingText(LoginWebSocketWorker worker, String data) {
        worker.sendText(data);
    }

    /**
     * Sends through the static socket, meaning the one created most recently, not the ws passed to
     * the listener; without a send coder the handler gets "Coder Error" instead.
     */
    private void sendText(String data) {
        byte[] binaryData = data.getBytes();
        if (this.sendCoder == null) {
            LoginCompletionHandler loginCompletionHandler = this.completionHandler;
            if (loginCompletionHandler != null) {
                loginCompletionHandler.onWebSocketClientError(new Exception("Coder Error"));
                return;
            }
            return;
        }
        this.sendCoder.process(binaryData);
        mWebSocketClientLogin.sendBinary(binaryData);
    }

    /**
     * The first call also creates the factory and an initial socket for url; if createSocket
     * throws, the stack trace is printed and the instance is still built, with the factory set and
     * the socket left null.
     */
    public static LoginWebSocketWorker shared() {
        // the lobby URL of the current config, not the one at class loading
        url = UrlConfig.loginWsUrl;
        if (instance == null) {
            synchronized (LoginWebSocketWorker.class) {
                if (instance == null) {
                    try {
                        webSocketFactory = new WebSocketFactory();
                        mWebSocketClientLogin = webSocketFactory.createSocket(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    instance = new LoginWebSocketWorker();
                }
            }
        }
        return instance;
    }

    public void close() {
        // Disconnects only the current static socket; the factory stays for the next login.
        mWebSocketClientLogin.disconnect();
    }

    /**
     * Sets a server name on the shared factory, so sockets created afterwards use it for SNI.
     */
    public void setSNIServerName(String serverName) {
        webSocketFactory.setServerName(serverName);
    }

    /**
     * Array form of the setter above; loginWithUrl passes UrlConfig.getDomains() here.
     */
    public void setSNIServersName(String[] serverNames) {
        webSocketFactory.setServerNames(serverNames);
    }

    public void loginWithUrl(String loginWsUrl, String loginWsData, final LoginCompletionHandler completionHandler) {
        UrlConfig.registerDomain(loginWsUrl);
        // Runs before createSocket below so that the new socket picks up the updated names.
        setSNIServersName(UrlConfig.getDomains());
        this.completionHandler = completionHandler;
        this.ignoreClose = false;
        // For loginWsData "abc" this stores "Labc".
        this.waitingData = String.format("%s%s", new Object[]{"L", loginWsData});
        try {
            // A new socket for each attempt, each with its own header and listener.
            mWebSocketClientLogin = webSocketFactory.createSocket(loginWsUrl);
            // Added before connecting so it becomes part of the opening handshake.
            mWebSocketClientLogin.addHeader("User-Agent", URLUtils.buildSocketHeader(false));
            mWebSocketClientLogin.addListener(new WebSocketAdapter() {
                public void onConnected(WebSocket websocket, Map<String, List<String>> map) {
                    // With a null handler no "E" is sent and the exchange never starts; otherwise
                    // the next binary frame is treated as the key block.
                    if (completionHandler != null) {
                        completionHandler.onWebSocketProcessing();
                        LoginWebSocketWorker.this.isKeyWaiting = Boolean.TRUE;
                        websocket.sendText("E");
                    }
                }

                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    // This also fires after the success disconnect, and ignoreClose keeps that one
                    // from being reported.
                    if (completionHandler != null && !LoginWebSocketWorker.isIgnoreClose(LoginWebSocketWorker.this)) {
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("LoginWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s", new Object[]{serverCloseFrame, clientCloseFrame, Boolean.valueOf(closedByServer)})));
                        completionHandler.onWebSocketClosed(serverCloseFrame, clientCloseFrame, closedByServer);
                    }
                }

                public void onBinaryMessage(WebSocket ws, byte[] data) {
                    // The first binary frame after connect is the key block, and the next is the
                    // encrypted reply.
                    if (LoginWebSocketWorker.this.isKeyWaiting.booleanValue()) {
                        LoginWebSocketWorker.this.initCoders(data);
                        LoginWebSocketWorker.this.isKeyWaiting = Boolean.FALSE;
                        LoginWebSocketWorker.this.sendText(LoginWebSocketWorker.getWaitingData(LoginWebSocketWorker.this));
                        return;
                    }
                    // Decrypts in place before decoding; UTF-8 is always available on Java, so the
                    // catch is only a fallback.
                    LoginWebSocketWorker.this.incomeCoder.process(data);
                    String utf8Data = "";
                    try {
                        utf8Data = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        utf8Data = new String(data);
                    }
                    // Marked before success and disconnect so that onDisconnected stays silent.
                    LoginWebSocketWorker.setIgnoreClose(LoginWebSocketWorker.this);
                    completionHandler.onWebSocketSuccess(utf8Data);
                    ws.disconnect();
                }

                public void onConnectError(WebSocket websocket, WebSocketException exception) {
                    // Connect errors are always recorded but are forwarded only before a reply has
                    // been accepted.
                    ErrorHelper.INSTANCE.recordException(new Exception(exception));
                    if (completionHandler != null && !LoginWebSocketWorker.isIgnoreClose(LoginWebSocketWorker.this)) {
                        completionHandler.onWebSocketFailed(exception);
                    }
                }
            });
        } catch (IOException e) {
            // When the socket cannot be created, no listener is attached and connecting is
            // skipped; the handler receives the IOException.
            e.printStackTrace();
            completionHandler.onWebSocketClientError(e);
            return;
        }
        // Returns at once; connecting happens on a background thread, and results come only
        // through the listener.
        mWebSocketClientLogin.connectAsynchronously();
    }

    /**
     * The latest socket, or null if none was ever created.
     */
    public static WebSocket getSocket() {
        return mWebSocketClientLogin;
    }
}
