/*
 * Runs end-to-end tests of the app's process-wide VideoChatInteractor against a local backend from
 * AppServer, with ChatClient instances acting as other users. Each screen contract is replaced by
 * a dynamic proxy that records method name and first argument, and tests wait on those records
 * through awaitCall. Setup registers a front camera, starts the backend, wires the interactor and
 * waits for login to succeed; teardown stops the dialog and disposes the connection so the next
 * test logs in fresh. One test walks pairing, WebRTC negotiation, chat text, translation fallback
 * and stopping; the other bans the user through three reports and expects the ban at relogin.
 */
package com.lanritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import backend.AppServer;
import backend.ChatBackend;
import com.google.gson.JsonObject;
import com.model.ChatMessageModel;
import com.telbelia.translation.TranslationWorker;
import com.utils.ExplicitWordsDataSource;
import com.utils.SharedPreferencesManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mini.video.chat.AppTestRunner;
import mini.video.chat.LoginCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.managers.StreamManager;

@RunWith(AppTestRunner.class)
public class VideoChatInteractorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One EGL context shared by this test's StreamManager and the ChatClient peers.
     */
    private final EglBase.Context egl = EglBase.create().getEglBaseContext();
    /** The calls of the screens' contracts: method name and first argument. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private ChatBackend backend;
    private VideoChatInteractor interactor;

    private <T> T recorder(Class<T> type) {
        // The handler returns null for every method, so the proxied contracts are only observed,
        // never answered.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for methods without parameters, and then the recorded argument is null
            // too.
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            return null;
        }));
    }

    /** The first argument of the first call of method, once it came. */
    private Object awaitCall(String method) throws InterruptedException {
        AppServer.await(() -> calls.stream().anyMatch(c -> c[0].equals(method)));
        // The earliest recorded call wins, so later calls of the same method are not seen here.
        return calls.stream().filter(c -> c[0].equals(method)).findFirst().get()[1];
    }

    /** A fresh install: nothing stored, the screens' contracts recorded, the login started. */
    @Before
    public void startLogin() throws Exception {
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // Registers one front-facing camera with id "1" in the shadow camera service before the
        // backend starts and the interactor is wired.
        shadowOf(cameras).addCamera("1", front);
        backend = AppServer.start(context);
        // The same instance in every test, which is why teardown must leave it disconnected.
        interactor = VideoChatInteractor.Companion.shared();
        interactor.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        interactor.setUserInteractorHandler(recorder(UserInteractorHandler.class));
        interactor.setUserLoginHandler(recorder(VideoChatInteractor.UserLoginHandler.class));
        interactor.login(recorder(LoginCallback.class));
        // The method name is spelled as the contract declares it; setup returns only once login
        // has reported success.
        awaitCall("onSuccsess");
    }

    @After
    public void close() throws Exception {
        // the process-wide interactor outlives the test: no search is left for the next login, and
        // its chat socket is gone before the next one
        interactor.stopDialog();
        interactor.dispose();
        // Waits until the messaging state no longer waits for a forced reconnect before the test
        // clients are closed.
        AppServer.await(() -> !interactor.getMessagingState().isIgnoreReconnectAndWaitingForceReconnect);
        ChatClient.closeAll();
    }

    @Test
    public void registersLogsInPairsExchangesOfferAnswerIceAndTextAndStops() throws Exception {
        // registered, the registration stored, logged in to the lobby and the chat server
        assertNotNull(new SharedPreferencesManager(context).fetchEncryptedLobbyLoginDataString());
        assertTrue(interactor.getMessagingState().isConnectedToChatServer);
        // The online count arrives as a Long and must reach at least 1.
        AppServer.await(() -> calls.stream().anyMatch(c -> c[0].equals("onOnline") && (Long) c[1] >= 1));

        StreamManager streamManager = new StreamManager(context, egl);
        interactor.setStreamManager(streamManager);
        interactor.beginNewDialog();
        ChatClient peer = chatClient();
        // The peer asks for a partner with country ZZ and gender 2; the interactor's interlocutor
        // then reports sex 2.
        peer.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        // The BGD reply carries PairId and Master, which startWebRtc uses next.
        JsonObject dialog = peer.next("BGD");
        awaitCall("onBeginDialog");
        assertEquals(dialog.get("PairId").getAsLong(), interactor.getMessagingState().pairId);
        assertEquals(2, interactor.interlocutor.getSex());

        // the master offers, the other answers, candidates go both ways until both connect
        peer.startWebRtc(dialog);
        // pump sits in the condition so signalling keeps flowing while waiting, until the peer's
        // ICE reports CONNECTED and both sides have remote video.
        AppServer.await(() -> peer.pump() && peer.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED)
                && streamManager.getCurrentRemoteVideoTrack() != null && peer.remoteTrack);
        // If the peer is master it made the offer, so the first description it received is the
        // answer, otherwise the offer.
        assertEquals(dialog.get("Master").getAsBoolean() ? "answer" : "offer", peer.receivedDescriptions.get(0));
        assertTrue(peer.receivedCandidates > 0);
        awaitCall("onVideoTrackAdded");

        // chat text both ways; a message with explicit words is not sent
        peer.sendCoded("CHT{\"PairId\":" + dialog.get("PairId") + ",\"Text\":\"hello\"}");
        assertEquals("hello", awaitCall("onInterlocutorMessage"));
        // Installs a case-insensitive pattern so the next message fails validation.
        ExplicitWordsDataSource.INSTANCE.setupExplicitWordRegulars(new String[]{"(?i)\\bfuck\\w*"});
        assertFalse(interactor.validateMessage("fuck off"));
        // The rejected message is never sent, so the next CHT the peer sees is "hi".
        interactor.sendChatMessage("fuck off", "fuck off");
        interactor.sendChatMessage("hi", "hi");
        assertEquals("hi", peer.next("CHT").get("Text").getAsString());

        // a line the translator gives back unchanged, or refuses (a stale token), stays not
        // translated once the waiting time is over
        AppServer.await(() -> interactor.getTranslationWorker().getToken() != null);
        // First a working token, then "stale"; in both cases the line must end NOT_TRANSLATED.
        for (String token : new String[]{interactor.getTranslationWorker().getToken(), "stale"}) {
            TranslationWorker translator = new TranslationWorker();
            translator.setToken(token);
            ChatMessageModel line = new ChatMessageModel();
            line.messageText = "Zebra";
            translator.translate("en", "de", line, recorder(TranslationWorker.Handler.class));
            AppServer.await(() -> line.state == ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED);
            // Advances the main looper 300 ms to check that the state does not change afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED, line.state);
        }

        // stop ends the dialog for both
        interactor.stopDialog();
        // The peer receives END with Continue true; locally the dialog is closed and the peer
        // connection released.
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        assertFalse(interactor.getMessagingState().isDialogOpened);
        assertNull(streamManager.getPeerConnection());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded as on a device
    public void aUserBannedByReportsGetsTheBanAtTheNextLogin() throws Exception {
        // No StreamManager, so this dialog runs without WebRTC.
        interactor.setStreamManager(null);
        interactor.beginNewDialog();
        // Each reporter registers as a new user, so all three reports come from different users.
        for (int i = 0; i < 3; i++) { // three distinct reporters ban
            ChatClient reporter = chatClient();
            reporter.sendCoded("NXT{}");
            long pairId = reporter.next("BGD").get("PairId").getAsLong();
            // Pics holds one empty string as the picture.
            reporter.sendCoded("RPT{\"PairId\":" + pairId + ",\"Abuse\":true,\"Pics\":[\"\"]}"); // an empty picture
            reporter.next("REN");
            reporter.sendCoded("DEA{}");
        }
        // the server closes the chat socket; the relogin brings the ban
        BanModel ban = (BanModel) awaitCall("onUserLoginSuccessWithBan");
        assertSame(ban, interactor.getBanModel());
        assertTrue(ban.getBanData().getBanID() > 0);
        assertTrue(ban.getBanData().getDuration() > 0);
        // The empty picture yields no bitmap.
        assertNull(ban.getBitmap());
    }

    private ChatClient chatClient() throws Exception {
        return ChatClient.register(backend, context, egl);
    }
}
