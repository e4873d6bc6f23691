/*
 * Keeps one process-wide WebSocket for the chat messaging channel and turns its binary frames into
 * calls on a VideoChatMessageInterface delegate. reconnectToUrl builds the socket. On connect it
 * sends "NCR{}" and treats the first binary frame as key material, which initCoders turns into the
 * send and receive cipher states before onConnected is reported. Each later frame is decrypted in
 * place, posted to the UI thread, split into a three-character tag and a JSON body, and routed by
 * tag. The MessagingState flags coordinate reconnect guards and disconnect reporting.
 * setMessagingDelegate must be called before reconnectToUrl, because reconnectToUrl and the
 * callbacks use the delegate without a null check.
 */
package com.telbelia.ws;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lanritia.TurnCredentials;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.utils.ErrorHelper;
import com.utils.ThreadUtils;
import com.utils.URLUtils;
import com.utils.WebRTCSignalingConfiguration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.settings.UrlConfig;

public class MessagingWebSocketWorker extends MessagingWithCoders implements BaseMessagingWebSocketWorker {

    /**
     * Volatile so that the double-checked locking in shared() publishes a fully built instance.
     */
    private static volatile MessagingWebSocketWorker sInstance;
    /**
     * Assigned only inside shared(), together with the instance, and used by reconnectToUrl and
     * setSNIServersName.
     */
    private static WebSocketFactory webSocketFactory;
    private VideoChatMessageInterface messageInterface;
    /**
     * Static and nulled in onDisconnected; a null value is what lets reconnectToUrl build a fresh
     * socket instead of only disconnecting.
     */
    private static WebSocket mWebSocketClientMessaging;
    private final String TAG = "OMETV MessagingWSApi";
    /**
     * Replaced, not reused, each time startRefreshCredentialsTimer runs.
     */
    private Timer gtcTimer = new Timer();

    /**
     * Marks the next disconnect or connect error as expected, so that callback skips
     * onConnectionAborted and then clears the flag again; the suppression covers one event only.
     */
    private void ignoreReconnect() {
        messagingState.isInReconnectingState = false;
        messagingState.isIgnoreReconnectAndWaitingForceReconnect = true;
    }

    /**
     * Runs on the UI thread. incomeCoder.process decrypts the array in place and advances the
     * receive keystream, so each received frame must pass through here exactly once and in arrival
     * order, or every later frame decodes wrongly.
     */
    private void dispatchBinary(@NonNull byte[] binary) {
        // Any decoded frame ends the reconnecting state, so a later reconnectToUrl call is no
        // longer blocked by its guard.
        messagingState.isInReconnectingState = false;
        incomeCoder.process(binary);
        String data;
        try {
            data = new String(binary, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is reported as unsupported.
            data = new String(binary);
        }
        try {
            JSONObject object =  null;
            // For example, "PUS{"Online":5}" gives tag "PUS" and body {"Online":5}; a frame
            // shorter than three characters throws here and reaches the outer catch, which reports
            // "m3".
            String tag = data.substring(0, 3);
            String strWithoutTag = data.substring(3);
            try {
                object = new JSONObject(strWithoutTag);
            } catch (JSONException e) {
                Log.e(TAG, String.valueOf(e));
            }
            // A body that is not a JSON object is logged and dropped, with no error callback.
            if (object == null) {
                return;
            }
            // The tag checks are independent ifs, but a tag equals only one literal, so at most
            // one branch runs per frame.
            if (tag.equals("BGD")) {
                messageInterface.onBeginDialog(strWithoutTag);
            }

            if (tag.equals("LGR")) {
                Log.d(TAG, "LGR processData");
                // An LGR frame without "Result" triggers no callback at all.
                if (object.has("Result")) {
                    int result = object.getInt("Result");
                    // Every positive result is recorded here, so codes 4, 5 and 7 are recorded a
                    // second time below.
                    if (result > 0) {
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                    }
                    Log.d(TAG, "LGR processData =" + result);
                    // Result 4 is handled only while a socket exists; with no socket it falls
                    // through to the login-success path. Result 0, for example, reaches
                    // onLoginMessage.
                    if (result == 4) {
                        if (mWebSocketClientMessaging != null) {
                            messageInterface.onServerError(String.valueOf(result));
                            ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                            return;
                        }
                    }
                    // Codes 7 and 5 both suppress the onConnectionAborted that the following
                    // disconnect would otherwise raise, and neither reaches onLoginMessage.
                    if (result == 7) {
                        ignoreReconnect();
                        messageInterface.onServerSocialLoginError();
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                        return;
                    }
                    if (result == 5) {
                        ignoreReconnect();
                        messageInterface.onServerSocialLoginError();
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("LGR with result:%s", result)));
                        return;
                    }
                    Log.d(TAG, "login success !");
                    messageInterface.onLoginMessage();
                }
            }
            if (tag.equals("TUC")) {
                try {
                    // Any parse or setup exception is only logged, and the refresh timer is then
                    // not restarted.
                    TurnCredentials tc = new Gson()
                            .fromJson(strWithoutTag, TurnCredentials.class);
                    WebRTCSignalingConfiguration.INSTANCE.setupCredentials(tc.getUser(),tc.getPassword());
                    // Each credentials frame pushes the refresh back by the full delay.
                    startRefreshCredentialsTimer();
                } catch (Exception ex) {
                    Log.d(TAG, ex.toString());
                }
            }
            if (tag.equals("PUS")) {
                // A missing "Online" field throws and ends in the outer catch with "m3".
                messageInterface.onOnlineUsers((int) object.getInt("Online"));
            }
            if (tag.equals("CHT")) {
                // Chat text is dropped silently while no dialog is open; a PairId mismatch is only
                // logged.
                if (messagingState.isDialogOpened) {
                    if (messagingState.pairId == object.getLong("PairId")) {
                        messageInterface.onInterlocutorMessage(object.getString("Text"));
                    } else {
                        Log.e(TAG, "ERROR! Wrong PairId CHT");
                    }
                }
            }
            if (tag.equals("STT")) {
                String token = object.getString("Token");
                messageInterface.onMicrosoftToken(token);
            }
            if (tag.equals("REN")) {
                messageInterface.onReported();
            }
            if (tag.equals("GEP")) {
                messageInterface.onRequireScreenshotWithServerRequest(strWithoutTag);
            }
            if (tag.equals("GPP")) {
                messageInterface.onRequireInterlocutorScreenshotWithServerRequest(strWithoutTag);
            }
            if (tag.equals("END")) {
                // A missing "Continue" field counts as false.
                boolean continueDialog = object.has("Continue") ? object.getBoolean("Continue") : false;
                messageInterface.onEndDialog(continueDialog);
            }
            if (tag.equals("CGD")) {
                // CGD acts only when "Impossible" is present and true; other CGD frames are
                // ignored.
                if (object.has("Impossible") && object.getBoolean("Impossible")) {
                    long pairId = object.getLong("PairId");
                    messageInterface.onEndGCDDialog(pairId);
                }
            }
            if (tag.equals("ICE")) {
                // Unlike CHT, ICE and WRD are matched on PairId alone, whether or not a dialog is
                // marked open.
                if (messagingState.pairId == object.getLong("PairId")) {
                    messageInterface.onIceCandidateReceived(strWithoutTag);
                } else {
                    Log.e(TAG, "ERROR! Wrong PairId ICE");
                }
            }
            if (tag.equals("UDD")) {
                if (object.has("Data")) {
                    messageInterface.onUpdateDataDialog(strWithoutTag);
                }
            }
            if (tag.equals("WRD")) {
                if (messagingState.pairId == object.getLong("PairId")) {
                    messageInterface.onDescriptionReceived(strWithoutTag);
                } else {
                    Log.e(TAG, "ERROR! Wrong PairId WRD");
                }
            }
            if (tag.equals("OBS")) {
                Log.d(TAG, "OBS running");
                // The id is stored so that later OWD frames can pass it along; an OWD that arrives
                // first uses whatever id is already held.
                messagingState.adminId = object.getLong("Id");
                messageInterface.onStreamForAdminRequest(messagingState.adminId);
            }
            if (tag.equals("OWD")) {
                Log.d(TAG, "OWD running");
                messageInterface.onAdminDescriptionReceived(strWithoutTag, messagingState.adminId);
            }
            if (tag.equals("OIC")) {
                Log.d(TAG, "OIC running");
                messageInterface.onAdminIce(strWithoutTag);
            }
            if (tag.equals("ICL")) {
                messageInterface.onConnectionAbortedFromOtherClient();
            }
            if (tag.equals("NTF")) { // no-face data received
                messageInterface.onNoFaceDataReceived(strWithoutTag);
            }
            if (tag.equals("KCK")) { // 0: taken over by another client, 1: social login error
                try {
                    // A missing or non-integer Reason falls to the catch and is reported as
                    // onConnectionAborted; Reason values other than 0 and 1 are ignored.
                    int reason = object.getInt("Reason");
                    if (reason == 0) {
                        messageInterface.onConnectionAbortedFromOtherClient();
                    } else if (reason == 1) {
                        messageInterface.onServerSocialLoginError();
                    }
                } catch (Exception ex) {
                    messageInterface.onConnectionAborted();
                }
            }
        } catch (Exception e) {
            // Any JSON field error not caught above ends here, reported with the fixed code "m3".
            messageInterface.onServerError("m3");
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Called on the socket's thread. The lobby flag is cleared immediately, and decoding is
     * deferred to the UI thread.
     */
    private void processBinary(byte[] binary) {
        messagingState.isInReconnectingToLobbyState = false;
        ThreadUtils.runOnUiThread(() -> dispatchBinary(binary));
    }


    public MessagingWebSocketWorker() {

    }

    /**
     * Double-checked locking creates the factory and the instance once, and later calls return the
     * same instance.
     */
    public static MessagingWebSocketWorker shared() {
        if (sInstance == null) {
            synchronized (MessagingWebSocketWorker.class) {
                if (sInstance == null) {
                    webSocketFactory = new WebSocketFactory();
                    sInstance = new MessagingWebSocketWorker();
                }
            }
        }
        return sInstance;
    }

    private void startRefreshCredentialsTimer() {
        Log.i(TAG, "startRefreshCredentialsTimer");
        // A cancelled Timer cannot schedule again, so the old one is cancelled and a new Timer is
        // created.
        gtcTimer.cancel();
        gtcTimer.purge();
        gtcTimer = new Timer();
        gtcTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(() -> sendRefreshCredentials());
            }
        }, 3000L * 1000L);

    }

    private void sendRefreshCredentials() {
        sendText("GTC{}");
    }

    @Override
    public void attachMessagingState(@NonNull MessagingState messagingState) {
        this.messagingState = messagingState;
    }

    @Override
    public void close() {
        if (mWebSocketClientMessaging != null) {
            mWebSocketClientMessaging.disconnect();
        }
    }

    @Override
    public void reconnectToUrl(@NonNull String urlMessaging) {
        // The domain is registered and the SNI names are refreshed before the guard, so this runs
        // even when the call returns early.
        UrlConfig.registerDomain(urlMessaging);
        setSNIServersName(UrlConfig.getDomains());

        Log.d(TAG, "reconnectToUrl");
        // Blocks overlapping attempts; the flag is cleared by onDisconnected, onConnectError, a
        // decoded frame, ignoreReconnect or a socket creation failure.
        if (messagingState.isInReconnectingState) {
            return;
        }
        messagingState.isInReconnectingState = true;
        Log.d(TAG, "reconnectToUrl start");

        // With a live socket this call only disconnects. The caller has to call again after
        // onConnectionAborted to actually connect.
        if (mWebSocketClientMessaging != null) {
            mWebSocketClientMessaging.disconnect();
            return;
        }
        Log.d(TAG, "reconnectToUrl start processData");
        messageInterface.onProcessData();
        // Connection timeout of 5000 ms for sockets this factory creates.
        webSocketFactory.setConnectionTimeout(5000);
        try {
            if (mWebSocketClientMessaging != null) {
                mWebSocketClientMessaging.clearListeners();
                mWebSocketClientMessaging = null;
            }
            mWebSocketClientMessaging = webSocketFactory.createSocket(urlMessaging);
            mWebSocketClientMessaging.addHeader("User-Agent", URLUtils.buildSocketHeader(false));
            mWebSocketClientMessaging.addListener(new WebSocketAdapter() {
                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary) {
                    // The first binary frame after each connect is key material, not a message, so
                    // it is never passed to processBinary.
                    if (isKeyWaiting) {
                        isKeyWaiting = false;
                        // The coders are set before onConnected is posted, so sends made from that
                        // callback are encrypted.
                        initCoders(binary);
                        ThreadUtils.runOnUiThread(() -> {
                            notifyConnected();
                        });
                    } else {
                        MessagingWebSocketWorker.this.processBinary(binary);
                    }
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    Log.d(TAG, "WebSocket onConnected");
                    messagingState.isInReconnectingToLobbyState = false;
                    // Reset on every connection so the next binary frame re-keys both ciphers.
                    isKeyWaiting = true;
                    // Sent through the socket directly and therefore unencrypted, because sendText
                    // would need sendCoder, which the key frame has not yet set for this
                    // connection.
                    mWebSocketClientMessaging.sendText("NCR{}");
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    // Resets all the connection flags on the UI thread and drops the socket
                    // reference. onConnectionAborted is raised unless ignoreReconnect ran before,
                    // and that flag is cleared in either case.
                    ThreadUtils.runOnUiThread(() -> {
                        Log.w(TAG, "Connection onDisconnected to " + websocket.getURI());
                        ErrorHelper.INSTANCE.recordException(new Exception(String.format("MessagingWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s",serverCloseFrame,clientCloseFrame,closedByServer)));

                        messagingState.isLoggedInWithBinaryProcess = false;
                        messagingState.isInReconnectingToLobbyState = false;
                        mWebSocketClientMessaging = null;
                        messagingState.isInReconnectingState = false;
                        if (!messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
                            messageInterface.onConnectionAborted();
                        }
                        messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
                    });
                }

                @Override
                public void onConnectError(WebSocket websocket, final WebSocketException exception) {
                    // Clears the same flags as onDisconnected, with the same one-time suppression
                    // of onConnectionAborted, but keeps the socket reference.
                    ThreadUtils.runOnUiThread(() -> {
                        Log.w(TAG, "Connection onConnectError to " + websocket.getURI());
                        messagingState.isInReconnectingState = false;
                        messagingState.isInReconnectingToLobbyState = false;
                        ErrorHelper.INSTANCE.recordException(new Exception(exception));
                        if (!messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
                            messageInterface.onConnectionAborted();
                        }
                        messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
                        messagingState.isLoggedInWithBinaryProcess = false;
                    });
                }
            });
            mWebSocketClientMessaging.connectAsynchronously();
        } catch (IOException e) {
            Log.e(TAG, String.valueOf(e));
            messagingState.isInReconnectingState = false;
        }
    }

    private void notifyConnected() {
        messageInterface.onConnected();
    }

    @Override
    public void sendText(@NonNull String text) {
        if (mWebSocketClientMessaging == null) {
            Log.e(TAG, "socket is null");
            return;
        }
        if (sendCoder == null) {
            if (messageInterface != null) {
                messageInterface.onServerError("Coder error - 1");
            }
            return;
        }
        byte[] unencrypted = text.getBytes();
        sendCoder.process(unencrypted);
        mWebSocketClientMessaging.sendBinary(unencrypted);
    }

    @Override
    public void setMessagingDelegate(@NonNull VideoChatMessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }

    @Override
    public void setSNIServersName(@NonNull String[] serversName) {
        webSocketFactory.setServerNames(serversName);
    }
}
