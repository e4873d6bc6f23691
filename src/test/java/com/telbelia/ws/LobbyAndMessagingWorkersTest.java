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

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// MainApplication.onCreate stops at the Facebook SDK, which is not initialised here (issue 8)
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class LobbyAndMessagingWorkersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** A callback object of the given interface that records "method:first argument". */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + ":" + (args == null ? "" : args[0]));
            return null;
        }));
    }

    /** The first argument of the first recorded call of method, once it came. */
    private String awaitCall(String method) throws InterruptedException {
        AppServer.await(() -> calls.stream().anyMatch(c -> c.startsWith(method + ":")));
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
        assertFalse(new SharedPreferencesManager(context).fetchEncryptedLobbyLoginDataString().contains(registered.getHmac()));
        Object[] stored = new Object[2];
        phoneState.readDataFromExtStorage((data, json) -> {
            stored[0] = data;
            stored[1] = json;
        });
        assertEquals(registered, stored[0]);

        calls.clear();
        LoginWebSocketWorker.shared().loginWithUrl(LoginWebSocketWorker.url, stored[1].toString(), recorder(LoginCompletionHandler.class));
        String chatAddr = new JSONObject(awaitCall("onWebSocketSuccess")).getString("ChatAddr");

        calls.clear();
        MessagingWebSocketWorker messaging = MessagingWebSocketWorker.shared();
        messaging.attachMessagingState(new MessagingState());
        messaging.setMessagingDelegate(recorder(VideoChatMessageInterface.class));
        messaging.reconnectToUrl(chatAddr);
        awaitCall("onConnected");
        messaging.sendText("LGN" + new JSONObject().put("UserId", registered.getUserId()).put("Hmac", registered.getHmac()));
        awaitCall("onLoginMessage");
        assertTrue(Long.parseLong(awaitCall("onOnlineUsers")) >= 1);
    }
}
