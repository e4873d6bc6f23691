/*
 * Drives the app's WebSocket workers end to end against a local AppServer: registration, storing
 * and reading back the registration data, lobby login, and the chat server connection, for both
 * the plain and the OkHttp variants. Each callback interface is answered by a reflective proxy
 * that appends "method:first argument" to one shared list, and awaitCall polls that list. Each
 * step therefore waits for the callback the previous step triggered, and the list is cleared
 * between steps so a stale call cannot end the next wait. A binary login-refusal frame is also fed
 * straight into each worker's private decoder.
 */
package com.telbelia.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.settings.UrlConfig;
import backend.AppServer;
import com.google.gson.Gson;
import com.lanritia.RegistrationData;
import com.services.FirebaseRemoteConfigService;
import com.services.URLConfigModel;
import com.user.UserPhoneState;
import com.utils.SharedPreferencesManager;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import mini.video.chat.AppTestRunner;

// the workers alone, without MainApplication's start; the manifest's providers start Firebase,
// where the workers report their errors
@Config(application = Application.class)
@RunWith(AppTestRunner.class)
public class LobbyAndMessagingWorkersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList, because callbacks may add entries from other threads while the test
     * thread streams over the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** A callback object of the given interface that records "method:first argument". */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Calls without arguments are recorded with nothing after the colon, for example
            // "onConnected:".
            calls.add(method.getName() + ":" + (args == null ? "" : args[0]));
            return null;
        }));
    }

    /** The first argument of the first recorded call of method, once it came. */
    private String awaitCall(String method) throws InterruptedException {
        AppServer.await(() -> calls.stream().anyMatch(c -> c.startsWith(method + ":")));
        // Only the first match is used, so a method called twice since the last clear gives its
        // earliest argument.
        String call = calls.stream().filter(c -> c.startsWith(method + ":")).findFirst().get();
        return call.substring(method.length() + 1);
    }

    @Test
    public void registersStoresLogsInAndTalksToTheChatServer() throws Exception {
        AppServer.start(context);
        // a start whose remote-config fetch has not come yet takes the saved URLs
        FirebaseRemoteConfigService.firebaseRemoteConfigModel.setUrlConfig(new URLConfigModel());
        UrlConfig.loadSavedConfig(context);
        assertTrue(UrlConfig.registerWsUrl.startsWith("ws://127.0.0.1:"));

        RegisterWebSocketWorker.shared().registerWithUrl(RegisterWebSocketWorker.url, recorder(LoginCompletionHandler.class));
        RegistrationData registered = new Gson().fromJson(awaitCall("onWebSocketSuccess"), RegistrationData.class);
        UserPhoneState phoneState = new UserPhoneState(context);
        phoneState.writeDataToExtStorage(registered);
        // The saved lobby login data must not contain the HMAC as plain text.
        assertFalse(new SharedPreferencesManager(context).fetchEncryptedLobbyLoginDataString().contains(registered.getHmac()));
        Object[] stored = new Object[2];
        phoneState.readDataFromExtStorage((data, json) -> {
            stored[0] = data;
            stored[1] = json;
        });
        assertEquals(registered, stored[0]);

        calls.clear();
        // The JSON read back from storage is what the lobby login sends.
        LoginWebSocketWorker.shared().loginWithUrl(LoginWebSocketWorker.url, stored[1].toString(), recorder(LoginCompletionHandler.class));
        String chatAddr = new JSONObject(awaitCall("onWebSocketSuccess")).getString("ChatAddr");

        calls.clear();
        MessagingWebSocketWorker messaging = MessagingWebSocketWorker.shared();
        messaging.attachMessagingState(new MessagingState());
        messaging.setMessagingDelegate(recorder(VideoChatMessageInterface.class));
        messaging.reconnectToUrl(chatAddr);
        awaitCall("onConnected");
        // The chat login is the text LGN followed by JSON with the registered user id and HMAC;
        // the server's replies reach the delegate as a login message and an online-user count.
        messaging.sendText("LGN" + new JSONObject().put("UserId", registered.getUserId()).put("Hmac", registered.getHmac()));
        awaitCall("onLoginMessage");
        assertTrue(Long.parseLong(awaitCall("onOnlineUsers")) >= 1);

        // a login refused for the social session (LGR 5) is reported, and is no login
        for (MessagingWithCoders worker : new MessagingWithCoders[]{new MessagingWebSocketWorker(), new MessagingWebSocketOkHttpWorker()}) {
            calls.clear();
            ((BaseMessagingWebSocketWorker) worker).setMessagingDelegate(recorder(VideoChatMessageInterface.class));
            // Both sides use RC4 with the same one-byte key. Coding the frame with a fresh coder
            // produces bytes that the worker's incoming coder turns back into the plain text.
            worker.incomeCoder = new RC4Coder(new byte[]{1});
            byte[] frame = "LGR{\"Result\":5}".getBytes();
            new RC4Coder(new byte[]{1}).process(frame);
            // The two classes name their private binary handler differently, so the method is
            // picked by the worker's type and opened by reflection.
            Method decode = worker.getClass().getDeclaredMethod(worker instanceof MessagingWebSocketWorker ? "dispatchBinary" : "handleBinaryMessage", byte[].class);
            decode.setAccessible(true);
            decode.invoke(worker, (Object) frame);
            assertEquals(List.of("onServerSocialLoginError:"), calls);
        }

        // the OkHttp workers: a login after close() goes out, and after a socket that failed the
        // close of the next one is a disconnect the app hears of
        LoginWebSocketOkHttpWorker.shared().close();
        calls.clear();
        LoginWebSocketOkHttpWorker.shared().loginWithUrl(LoginWebSocketWorker.url, stored[1].toString(), recorder(LoginCompletionHandler.class));
        awaitCall("onWebSocketSuccess");
        MessagingWebSocketOkHttpWorker okHttp = MessagingWebSocketOkHttpWorker.shared();
        okHttp.attachMessagingState(new MessagingState());
        okHttp.setMessagingDelegate(recorder(VideoChatMessageInterface.class));
        okHttp.reconnectToUrl("ws://127.0.0.1:1/chat"); // nothing listens there
        // The failed connect reaches the delegate as an aborted connection.
        awaitCall("onConnectionAborted");
        calls.clear();
        okHttp.reconnectToUrl(chatAddr);
        awaitCall("onConnected");
        // Closing the socket that followed the failed one must also reach the delegate as
        // onConnectionAborted.
        okHttp.close();
        awaitCall("onConnectionAborted");
    }
}
