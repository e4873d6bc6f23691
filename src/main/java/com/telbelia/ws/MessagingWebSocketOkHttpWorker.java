/*
 * Runs the messaging connection over an OkHttp WebSocket and turns its binary frames into
 * callbacks on a VideoChatMessageInterface delegate. reconnectToUrl closes any previous socket and
 * opens a new one. The first binary frame after opening goes to initCoders and is reported as
 * onConnected. Each later frame is run through incomeCoder, decoded as text and dispatched on the
 * UI thread by its three-letter prefix. sendText runs outgoing text through sendCoder and refuses
 * to send while it is null. The delegate and the MessagingState must be attached before
 * reconnectToUrl, which reads both without null checks.
 */
package com.telbelia.ws;

import android.util.Log;

import com.google.gson.Gson;
import com.lanritia.TurnCredentials;
import com.utils.ErrorHelper;
import com.utils.ThreadUtils;
import com.utils.URLUtils;
import com.utils.WebRTCSignalingConfiguration;

import app.settings.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant to be reached through shared(). The socket field is static, so any instances would still
 * share one connection.
 */
public class MessagingWebSocketOkHttpWorker extends MessagingWithCoders implements BaseMessagingWebSocketWorker {
    private static volatile MessagingWebSocketOkHttpWorker instance;
    private final String TAG = "OMETV MessagingWSApi";
    /**
     * Null until setMessagingDelegate runs; only sendText checks it before use.
     */
    private VideoChatMessageInterface messageInterface = null;
    private static WebSocket webSocket = null;
    /**
     * Set when reconnectToUrl closes the previous socket, so that socket's onClosed is treated as
     * intentional; onClosed resets it afterwards in both cases.
     */
    private boolean ignoreClose = false;

    /**
     * Runs on the UI thread via processBinary. The bytes are passed through incomeCoder.process,
     * and that same array is then decoded, so decoding relies on the coder having transformed it
     * in place.
     */
    private void handleBinaryMessage(final byte[] bytes) {
        messagingState.isInReconnectingState = false;

        String msg_data = null;
        incomeCoder.process(bytes);

        try {
            // Every Java platform supports UTF-8, so the fallback to the default charset is not
            // expected to run.
            msg_data = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            msg_data = new String(bytes);
        }

        // Any exception escaping the handlers lands in the outer catch and is reported as
        // onServerError("m3"). That covers a frame shorter than three characters or a missing
        // required key; for example, "PUS{}" makes getInt("Online") throw.
        try {
            // three-letter command name followed by a JSON payload
            String msg_name = msg_data.substring(0, 3);
            msg_data = msg_data.substring(3);

            // A payload that is not a JSON object is only printed and dropped, with no m3 error.
            // Most handlers forward the raw text after the prefix, not the parsed object.
            JSONObject msg_obj = null;
            try {
                msg_obj = new JSONObject(msg_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (msg_obj == null) {
                return;
            }
            // Each name check is a separate if, and at most one can match, so every branch that
            // does not return falls through to the end.
            if (msg_name.equals("BGD")) {
                messageInterface.onBeginDialog(msg_data);
            }
            // Without a "Result" key nothing happens. Result 0 gives onLoginMessage; 4 gives
            // onServerError("4") and returns; 5 or 7 set the ignore-reconnect state and report a
            // social login error. Any other positive value, such as 3, is recorded and still
            // reaches onLoginMessage.
            if (msg_name.equals("LGR")) {
                Log.d(TAG, "LGR processData");
                if (msg_obj.has("Result")) {
                    int result = msg_obj.getInt("Result");
                    if (result > 0) {
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                    }
                    Log.d(TAG, "LGR processData =" + result);
                    if (result == 4) {
                        if (mWebSocketClientMessaging != null) {
                            messageInterface.onServerError(String.valueOf(result));
                            ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                            return;
                        }
                    } else if (result == 7) {
                        ignoreReconnect();
                        messageInterface.onServerSocialLoginError();
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                        return;
                    } else if (result == 5) {
                        // As with 7, the social login error is no login.
                        ignoreReconnect();
                        messageInterface.onServerSocialLoginError();
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                        return;
                    }
                    Log.d(TAG, "Login success !");
                    messageInterface.onLoginMessage();
                }
            }
            // The raw JSON is mapped onto TurnCredentials with Gson. Its user and password are
            // installed, and the refresh countdown restarts; any failure here is only logged.
            if (msg_name.equals("TUC")) {
                try {
                    TurnCredentials turnCredentials = new Gson().fromJson(msg_data, TurnCredentials.class);
                    WebRTCSignalingConfiguration.INSTANCE.setupCredentials(turnCredentials.getUser(), turnCredentials.getPassword());
                    startRefreshCredentialsTimer();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
            if (msg_name.equals("PUS")) {
                messageInterface.onOnlineUsers(msg_obj.getInt("Online"));
            }
            if (msg_name.equals("CHT")) {
                if (messagingState.isDialogOpened) {
                    if (messagingState.pairId == msg_obj.getLong("PairId")) {
                        messageInterface.onInterlocutorMessage(msg_obj.getString("Text"));
                    } else {
                        Log.e(TAG, "ERROR! Wrong PairId CHT");
                    }
                }
            }
            if (msg_name.equals("STT")) {
                final String token = msg_obj.getString("Token");
                messageInterface.onMicrosoftToken(token);
            }
            if (msg_name.equals("REN")) {
                messageInterface.onReported();
            }
            if (msg_name.equals("GEP")) {
                messageInterface.onRequireScreenshotWithServerRequest(msg_data);
            }
            if (msg_name.equals("GPP")) {
                messageInterface.onRequireInterlocutorScreenshotWithServerRequest(msg_data);
            }
            if (msg_name.equals("END")) {
                // A missing "Continue" key counts as false.
                boolean shouldContinue = msg_obj.has("Continue") ? msg_obj.getBoolean("Continue") : false ;
                messageInterface.onEndDialog(shouldContinue);
            }
            // Acts only when "Impossible" is present and true; only then is PairId required.
            if (msg_name.equals("CGD")) {
                if (msg_obj.has("Impossible")) {
                    boolean impossible = msg_obj.getBoolean("Impossible");
                    if (impossible) {
                        long pairId = msg_obj.getLong("PairId");
                        messageInterface.onEndGCDDialog(pairId);
                    }
                }
            }
            // Unlike CHT, ICE and WRD are matched on PairId without checking isDialogOpened.
            if (msg_name.equals("ICE")) {
                if (messagingState.pairId == msg_obj.getLong("PairId")) {
                    messageInterface.onIceCandidateReceived(msg_data);
                } else {
                    Log.e(TAG, "ERROR! Wrong PairId ICE");
                }
            }
            if (msg_name.equals("UDD")) {
                if (msg_obj.has("Data"))
                    messageInterface.onUpdateDataDialog(msg_data);
            }
            if (msg_name.equals("WRD")) {
                if (messagingState.pairId == msg_obj.getLong("PairId")) {
                    messageInterface.onDescriptionReceived(msg_data);
                } else {
                    Log.e(TAG, "ERROR! Wrong PairId WRD");
                }
            }
            // The id stored here is the one paired with the following OWD payloads.
            if (msg_name.equals("OBS")) {
                Log.d(TAG, "OBS running");
                messagingState.adminId = msg_obj.getLong("Id");
                messageInterface.onStreamForAdminRequest(messagingState.adminId);
            }
            if (msg_name.equals("OWD")) {
                Log.d(TAG, "OWD running");
                messageInterface.onAdminDescriptionReceived(msg_data, messagingState.adminId);
            }
            if (msg_name.equals("OIC")) {
                Log.d(TAG, "OIC running");
                messageInterface.onAdminIce(msg_data);
            }
            if (msg_name.equals("ICL")) {
                messageInterface.onConnectionAbortedFromOtherClient();
            }
            if (msg_name.equals("NTF")) {
                messageInterface.onNoFaceDataReceived(msg_data);
            }
            // Reason 0 means aborted from another client and 1 a social login error; other values
            // are ignored. A missing or non-integer Reason goes to onConnectionAborted through the
            // inner catch rather than becoming m3.
            if (msg_name.equals("KCK")) {
                try {
                    int reason = msg_obj.getInt("Reason");
                    if (reason == 0) {
                        messageInterface.onConnectionAbortedFromOtherClient();
                    } else if (reason == 1) {
                        messageInterface.onServerSocialLoginError();
                    }
                } catch (Exception e) {
                    messageInterface.onConnectionAborted();
                }
            }
        } catch (Exception e) {
            messageInterface.onServerError("m3");
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Listener callbacks arrive on an OkHttp thread; posting keeps delegate calls and state writes
     * from frames on the UI thread.
     */
    private void processBinary(final byte[] bytes) {
        ThreadUtils.runOnUiThread(() -> handleBinaryMessage(bytes));
    }

    /**
     * Double-checked lazy singleton on a volatile field, so no thread sees a partly built one.
     */
    public static MessagingWebSocketOkHttpWorker shared() {
        if (instance == null) {
            synchronized (MessagingWebSocketOkHttpWorker.class) {
                if (instance == null) {
                    instance = new MessagingWebSocketOkHttpWorker();
                }
            }
        }
        return instance;
    }

    @Override
    public void attachMessagingState(MessagingState state) {
        messagingState = state;
    }

    /**
     * Each reconnect derives its client with newBuilder, so all derived clients share this one's
     * connection pool and dispatcher.
     */
    private static final OkHttpClient mWebSocketClientMessaging = new OkHttpClient();

    private Timer gtcTimer = new Timer();

    /**
     * Stops the guard flags from blocking a later reconnect. It also makes the next close or
     * failure skip onConnectionAborted once.
     */
    private void ignoreReconnect() {
        messagingState.isInReconnectingState = false;
        messagingState.isInReconnectingToLobbyState = false;
        messagingState.isIgnoreReconnectAndWaitingForceReconnect = true;
    }

    /**
     * A cancelled Timer cannot take new tasks, so a fresh one is created. Each TUC frame restarts
     * the 50 * 60 * 1000 = 3,000,000 ms countdown, after which "GTC{}" is sent through sendText
     * and so encoded like any other message.
     */
    private void startRefreshCredentialsTimer() {
        gtcTimer.cancel();
        gtcTimer.purge();
        gtcTimer = new Timer();
        // request fresh TURN credentials after 50 minutes
        gtcTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(() -> {
                    sendText("GTC{}");
                });
            }
        }, 50 * 60 * 1000);
    }

    @Override
    public void setSNIServersName(String[] serverNames) {

    }

    /**
     * Closes with the normal code 1000 without setting ignoreClose. The resulting onClosed is
     * therefore handled as a disconnect unless ignoreClose is still set from an earlier reconnect.
     */
    @Override
    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, "");
        }
    }

    @Override
    public void reconnectToUrl(final String host) {
        // The domain is registered even when the guard below then returns early.
        UrlConfig.registerDomain(host);
        setSNIServersName(UrlConfig.getDomains());
        Log.d(TAG, "reconnectToUrl");

        if (messagingState.isInReconnectingState) {
            return;
        }
        messagingState.isInReconnectingState = true;

        Log.d(TAG, "reconnectToUrl start");

        // Marks the old socket's coming onClosed as intentional; a socket that already failed or
        // closed gets no close and fires no onClosed, so nothing is marked.
        if (webSocket != null) {
            // Marks the upcoming onClosed of the old socket as intentional, so it does not report
            // a disconnect or call onConnectionAborted; a socket that already failed or closed
            // starts no close and fires no onClosed, so nothing is marked.
            ignoreClose = webSocket.close(1000, "WEBSOCKET_NORMAL_CLOSE");
        }
        Log.d(TAG, "reconnectToUrl start processData");
        messageInterface.onProcessData();

        // Request.Builder parses host as a full URL, so it must carry a scheme; OkHttp accepts ws
        // and wss here.
        final Request request = new Request.Builder().url(host).build();
        // 10-second connect and write timeouts and a 30-second read timeout, with a socket header
        // interceptor and custom DNS.
        final OkHttpClient client = mWebSocketClientMessaging.newBuilder()
                .addInterceptor(new UserAgentInterceptor(URLUtils.buildSocketHeader(true)))
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS).dns(new OkHttpDns()).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket socket, Response response) {
                Log.d(TAG, "WebSocket onConnected");
                // Set before NCR{} goes out, so the server's first reply frame is taken as the
                // coder key.
                isKeyWaiting = true;
                messagingState.isInReconnectingState = false;
                messagingState.isInReconnectingToLobbyState = false;
                // Sent as a plain text frame, not through sendText, since no sendCoder exists
                // before the key arrives.
                socket.send("NCR{}");
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                super.onMessage(socket, bytes);
                // Written directly on the OkHttp thread, unlike onClosed and onFailure, which post
                // to the UI thread.
                messagingState.isInReconnectingState = false;
                messagingState.isInReconnectingToLobbyState = false;
                byte[] msg_data = bytes.toByteArray();
                // the first frame after opening carries the coder key
                if (isKeyWaiting) {
                    isKeyWaiting = false;
                    initCoders(msg_data);
                    ThreadUtils.runOnUiThread(() -> {
                        messageInterface.onConnected();
                    });
                } else {
                    processBinary(msg_data);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                messagingState.isInReconnectingState = false;
                messagingState.isInReconnectingToLobbyState = false;
                super.onClosing(socket, code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                ThreadUtils.runOnUiThread(() -> {
                    messagingState.isInReconnectingState = false;
                    messagingState.isInReconnectingToLobbyState = false;
                    // Example: after reconnectToUrl closes socket A, A's onClosed sees ignoreClose
                    // true, reports nothing and resets it. A close from the server sees false,
                    // records the disconnect and may call onConnectionAborted.
                    if (!ignoreClose) {
                        Log.w(TAG, "Connection onDisconnected to " + socket.request().url());
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("MessagingWSOkHttpApi onDisconnected: code:%s reason-%s", code, reason)));
                        messagingState.isLoggedInWithBinaryProcess = false;
                        if (!messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
                            messageInterface.onConnectionAborted();
                        }
                        messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
                    }
                    ignoreClose = false;
                });
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // Does not look at ignoreClose, so a failure is always logged and recorded.
                // onConnectionAborted is skipped only by the one-shot ignore flag.
                ThreadUtils.runOnUiThread(() -> {
                    messagingState.isInReconnectingState = false;
                    messagingState.isInReconnectingToLobbyState = false;
                    Log.w(TAG, "Connection onConnectError to " + socket.request().url());
                    ErrorHelper.INSTANCE.recordException(new Exception(t));
                    if (!messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
                        messageInterface.onConnectionAborted();
                    }
                    messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
                    messagingState.isLoggedInWithBinaryProcess = false;
                });
            }
        });
    }

    @Override
    public void sendText(String text) {
        if (webSocket == null) {
            Log.e(TAG, "socket is null");
            return;
        }
        // Before the key frame has been handled, messages are not sent and the delegate gets
        // "Coder error - 1".
        if (sendCoder == null) {
            if (messageInterface != null) {
                messageInterface.onServerError("Coder error - 1");
            }
            return;
        }
        byte[] bytes = text.getBytes();
        sendCoder.process(bytes);
        ByteString byteString = new ByteString(bytes);

        webSocket.send(byteString);
    }

    @Override
    public void setMessagingDelegate(VideoChatMessageInterface delegate) {
        messageInterface = delegate;
    }
}
