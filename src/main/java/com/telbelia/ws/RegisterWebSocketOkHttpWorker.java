/*
 * Runs a one-shot registration exchange over an OkHttp WebSocket. On open it sends "E", and the
 * first binary reply is the key that initCoders turns into the send and income coders. The pending
 * text ("R") is then encoded and sent, and the next binary reply is decoded, handed to the handler
 * as text, and the socket is closed normally. The singleton shares one static client and the
 * inherited isKeyWaiting flag across calls, and ignoreClose keeps the close after a success from
 * being reported as a disconnect.
 */
package com.telbelia.ws;

import com.utils.ErrorHelper;
import com.utils.URLUtils;

import java.io.UnsupportedEncodingException;

import okio.ByteString;

import app.settings.UrlConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class RegisterWebSocketOkHttpWorker extends LobbyWithCoders {

    public  static String url = UrlConfig.registerWsUrl;
    /**
     * volatile lets the double-checked locking in shared() publish a fully built instance to other
     * threads.
     */
    private static volatile RegisterWebSocketOkHttpWorker instance;

    /**
     * The text sent once the key arrives; registerWithUrl sets it to "R" before each connection.
     */
    private String waitingData;
    /**
     * Reset to false by each registerWithUrl and set to true just before a successful reply is
     * handed over. While it is true, onClosed and onFailure do not reach the handler.
     */
    private boolean ignoreClose = false;
    private LoginCompletionHandler completionHandler;

    /**
     * Static, so every socket of this class uses the latest client; registerWithUrl and close()
     * both replace it.
     */
    private static OkHttpClient mWebSocketClientRegister = new OkHttpClient();

    public static RegisterWebSocketOkHttpWorker shared() {
        // the lobby URL of the current config, not the one at class loading
        url = UrlConfig.registerWsUrl;
        // The first check avoids the lock once the instance exists, and the second stops two
        // threads that both saw null from creating two instances.
        if (null == instance) {
            synchronized (RegisterWebSocketOkHttpWorker.class) {
                if (null == instance) {
                    instance = new RegisterWebSocketOkHttpWorker();
                }
            }
        }
        return instance;
    }

    /**
     * Shuts down the shared client's dispatcher threads; later sockets of this class are served by
     * a fresh client.
     */
    public void close() {
        mWebSocketClientRegister.dispatcher().executorService().shutdownNow();
        mWebSocketClientRegister = new OkHttpClient();
    }

    /**
     * Does nothing in this class, so the domain list that registerWithUrl passes in has no effect
     * on the OkHttp connection.
     */
    public void setSNIServerName(String serverName) {}

    public void setSNIServersName(String[] serverNames) {}

    public void registerWithUrl(String url, LoginCompletionHandler completionHandler) {

        // The url's domain is registered first, so the domain list read on the next line includes
        // it.
        UrlConfig.registerDomain(url);
        setSNIServersName(UrlConfig.getDomains());

        Request request = new Request.Builder()
                .url(url)
                .build();

        this.completionHandler = completionHandler;
        waitingData = "R";
        ignoreClose = false;

        // newBuilder copies the current client's settings, including its interceptors, dispatcher
        // and connection pool. The rebuilt client replaces the static one and is used for the
        // socket below.
        mWebSocketClientRegister = mWebSocketClientRegister.newBuilder().addInterceptor(new UserAgentInterceptor(URLUtils.buildSocketHeader(true)))
                                             .dns(new OkHttpDns()).build();

        // Inside this listener, completionHandler names the method parameter, not the field, so
        // each socket reports to the handler passed with its own call.
        mWebSocketClientRegister.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                // A close is reported only before a success reply, because onMessage sets
                // ignoreClose before it closes the socket.
                if ((completionHandler != null)&&(!isIgnoreClose(RegisterWebSocketOkHttpWorker.this))){
                    Exception exception = new Exception(String.format("RegisterOkHttpWSApi onDisconnected: code:%s reason-%s", code, reason));
                    ErrorHelper.INSTANCE.recordException(exception);

                    completionHandler.onWebSocketOkHttpClosed(code, reason);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // The failure is always recorded, even after success, but the handler hears of it
                // only while ignoreClose is false.
                Exception exception = new Exception(t);
                ErrorHelper.INSTANCE.recordException(exception);

                if ((completionHandler != null)&&(!isIgnoreClose(RegisterWebSocketOkHttpWorker.this))){
                    completionHandler.onWebSocketOkHttpFailed(t, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);

                byte[] data = bytes.toByteArray();

                // the first binary message carries the key for the coders
                if (isKeyWaiting) {
                    initCoders(data);
                    isKeyWaiting = false;
                    // Sends waitingData through sendText, which encodes it with the sendCoder that
                    // initCoders has just set up.
                    sendTextOverSocket(RegisterWebSocketOkHttpWorker.this, getWaitingData(RegisterWebSocketOkHttpWorker.this), webSocket);
                }
                else {
                    incomeCoder.process(data);

                    String text;
                    try {
                        // Every Java platform must support UTF-8, so the default-charset fallback
                        // in the catch is reached only in theory.
                        text = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        text = new String(data);
                    }

                    // Set before close() so that the onClosed callback for this normal close is
                    // not passed on as a disconnect.
                    setIgnoreClose(RegisterWebSocketOkHttpWorker.this);
                    completionHandler.onWebSocketSuccess(text);
                    // 1000 is the normal-closure status code defined for WebSocket close frames.
                    webSocket.close(1000, "WEBSOCKET_NORMAL_CLOSE");
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                if (completionHandler != null) {
                    completionHandler.onWebSocketProcessing();
                    // Set before "E" is sent, so the first binary message that follows is taken as
                    // the key.
                    isKeyWaiting = true;
                    webSocket.send("E");
                }
            }
        });

    }

    private void sendText(String text, WebSocket webSocket) {
        // getBytes uses the platform default charset, while replies are decoded as UTF-8.
        byte[] data = text.getBytes();

        // sendCoder is null until a key has arrived; in that case the handler gets a "Coder Error"
        // and nothing is sent.
        if (sendCoder == null) {
            if (completionHandler != null) {
                completionHandler.onWebSocketClientError(new Exception("Coder Error"));
            }
            return;
        }

        sendCoder.process(data);

        webSocket.send(new ByteString(data));
    }

    public static void sendTextOverSocket(RegisterWebSocketOkHttpWorker worker, String text, WebSocket webSocket) {
        worker.sendText(text, webSocket);
    }

    public static boolean isIgnoreClose(RegisterWebSocketOkHttpWorker worker) {
        return worker.ignoreClose;
    }

    public static String getWaitingData(RegisterWebSocketOkHttpWorker worker) {
        return worker.waitingData;
    }

    public static void setIgnoreClose(RegisterWebSocketOkHttpWorker worker) {
        worker.ignoreClose = true;
    }
}
