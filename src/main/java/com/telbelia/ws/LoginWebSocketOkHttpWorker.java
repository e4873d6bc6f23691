/*
 * Runs a one-shot encrypted login exchange over an OkHttp WebSocket. loginWithUrl stores the
 * handler and an "L"-prefixed payload, then opens the socket; on open the text "E" is sent, the
 * next binary frame feeds initCoders, and the stored payload goes out encrypted. The following
 * binary frame is decrypted, passed to onWebSocketSuccess as UTF-8, and the socket is closed with
 * code 1000. ignoreClose, set just before success, keeps that close and later failures from being
 * reported. One lazily built instance is shared, and the client sits in a static field that
 * loginWithUrl and close replace.
 */
package com.telbelia.ws;

import com.utils.ErrorHelper;
import com.utils.URLUtils;

import java.io.UnsupportedEncodingException;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import app.settings.UrlConfig;

public class LoginWebSocketOkHttpWorker extends LobbyWithCoders {
    /**
     * Volatile so the double-checked locking in shared never hands out a partly built worker.
     */
    private static volatile LoginWebSocketOkHttpWorker instance = null;
    public static String url = UrlConfig.loginWsUrl;
    /**
     * Static, so the client derived in one login becomes the base for the next.
     */
    private static OkHttpClient mWebSocketClientLogin = new OkHttpClient();
    private LoginCompletionHandler completionHandler;
    /**
     * Set once a reply is accepted, after which close and failure events are not forwarded;
     * loginWithUrl clears it.
     */
    private boolean ignoreClose = false;
    /**
     * The "L"-prefixed login payload, held until the key frame has built the coders.
     */
    private String waitingData;

    public static boolean isIgnoreClose(LoginWebSocketOkHttpWorker self) {
        return self.ignoreClose;
    }

    public static String getWaitingData(LoginWebSocketOkHttpWorker worker) {
        return worker.waitingData;
    }

    public static void setIgnoreClose(LoginWebSocketOkHttpWorker self) {
        self.ignoreClose = true;
    }

    public static void sendWaitingTextViaSocket(LoginWebSocketOkHttpWorker loginWSApi, String data, WebSocket wsc) {
        loginWSApi.sendText(data, wsc);
    }

    /**
     * Without a send coder (no key frame yet) nothing is sent, and the handler, if there is one,
     * receives a "Coder Error" exception.
     */
    private void sendText(String data, WebSocket wsc) {
        // getBytes uses the platform default charset, whereas replies are decoded as UTF-8.
        byte[] binaryData = data.getBytes();
        if (this.sendCoder == null) {
            LoginCompletionHandler loginCompletionHandler = this.completionHandler;
            if (loginCompletionHandler != null) {
                loginCompletionHandler.onWebSocketClientError(new Exception("Coder Error"));
                return;
            }
            return;
        }
        // The same array is sent after process, so what goes out is whatever the coder wrote into
        // binaryData.
        this.sendCoder.process(binaryData);
        wsc.send(new ByteString(binaryData));
    }

    public static LoginWebSocketOkHttpWorker shared() {
        // the lobby URL of the current config, not the one at class loading
        url = UrlConfig.loginWsUrl;
        // The outer null check skips locking once the worker exists; the inner one stops two
        // threads that both saw null from building two workers.
        if (instance == null) {
            synchronized (LoginWebSocketOkHttpWorker.class) {
                if (instance == null) {
                    instance = new LoginWebSocketOkHttpWorker();
                }
            }
        }
        return instance;
    }

    public void close() {
        // Shuts the shared client's dispatcher executor down at once, interrupting its running
        // tasks.
        mWebSocketClientLogin.dispatcher().executorService().shutdownNow();
        // the next login builds on a client whose dispatcher still runs
        mWebSocketClientLogin = new OkHttpClient();
    }

    /**
     * Both SNI setters are empty: the OkHttp path applies no server names, so the call in
     * loginWithUrl has no effect here.
     */
    public void setSNIServerName(String serverName) {
    }

    public void setSNIServersName(String[] serverNames) {
    }

    public void loginWithUrl(String loginWsUrl, String loginWsData, final LoginCompletionHandler completionHandler) {
        // Registers the login URL's domain before the domain list is read back on the next line.
        UrlConfig.registerDomain(loginWsUrl);
        setSNIServersName(UrlConfig.getDomains());
        Request request = new Request.Builder().url(loginWsUrl).build();
        this.completionHandler = completionHandler;
        // For loginWsData "abc" this stores "Labc".
        this.waitingData = String.format("%s%s", new Object[]{"L", loginWsData});
        // newBuilder shares the old client's dispatcher and connection pool, adding the socket
        // User-Agent interceptor and the OkHttpDns resolver.
        mWebSocketClientLogin = mWebSocketClientLogin.newBuilder().addInterceptor(new UserAgentInterceptor(URLUtils.buildSocketHeader(true))).dns(new OkHttpDns()).build();
        // Cleared before connecting so that this attempt's close and failure events reach the
        // handler.
        this.ignoreClose = false;
        mWebSocketClientLogin.newWebSocket(request, new WebSocketListener() {
            // Only binary frames are handled; text frames fall to the default listener and are
            // ignored.
            public void onMessage(WebSocket wsc, ByteString data) {
                super.onMessage(wsc, data);
                byte[] binaryData = data.toByteArray();
                // True from onOpen until the first binary frame, which is the key block rather
                // than a reply.
                if (LoginWebSocketOkHttpWorker.this.isKeyWaiting.booleanValue()) {
                    LoginWebSocketOkHttpWorker.this.initCoders(binaryData);
                    LoginWebSocketOkHttpWorker.this.isKeyWaiting = Boolean.FALSE;
                    LoginWebSocketOkHttpWorker loginWSApi = LoginWebSocketOkHttpWorker.this;
                    LoginWebSocketOkHttpWorker.sendWaitingTextViaSocket(loginWSApi, LoginWebSocketOkHttpWorker.getWaitingData(loginWSApi), wsc);
                    return;
                }
                // Decrypts the reply in place before it is turned into a string.
                LoginWebSocketOkHttpWorker.this.incomeCoder.process(binaryData);
                String utf8Data = "";
                try {
                    utf8Data = new String(binaryData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this fallback is not expected to
                    // run.
                    utf8Data = new String(binaryData);
                }
                // Marked before success and the close below, so the onClosed that follows is not
                // reported as an error.
                LoginWebSocketOkHttpWorker.setIgnoreClose(LoginWebSocketOkHttpWorker.this);
                completionHandler.onWebSocketSuccess(utf8Data);
                wsc.close(1000, "WEBSOCKET_NORMAL_CLOSE");
            }

            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                // Reports only closes that come before an accepted reply, recording each one with
                // ErrorHelper first.
                if (completionHandler != null && !LoginWebSocketOkHttpWorker.isIgnoreClose(LoginWebSocketOkHttpWorker.this)) {
                    ErrorHelper.INSTANCE.recordException(new Exception(String.format("LoginOkHttpWSApi onDisconnected: code:%s reason-%s", new Object[]{Integer.valueOf(code), reason})));
                    completionHandler.onWebSocketOkHttpClosed(code, reason);
                }
            }

            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // Every failure is recorded, but the handler hears of it only before a reply has
                // been accepted.
                ErrorHelper.INSTANCE.recordException(new Exception(t));
                if (completionHandler != null && !LoginWebSocketOkHttpWorker.isIgnoreClose(LoginWebSocketOkHttpWorker.this)) {
                    completionHandler.onWebSocketOkHttpFailed(t, response);
                }
            }

            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // With a null handler no "E" is sent, so the exchange never starts.
                if (completionHandler != null) {
                    completionHandler.onWebSocketProcessing();
                    // Re-armed on each open so that a reused worker again treats the next binary
                    // frame as the key block.
                    LoginWebSocketOkHttpWorker.this.isKeyWaiting = Boolean.TRUE;
                    webSocket.send("E");
                }
            }
        });
    }
}
