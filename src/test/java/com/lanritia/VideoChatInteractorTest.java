package com.lanritia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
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

import app.peer.PeerConnectionObserver;
import app.peer.PeerStreamListener;
import backend.AppServer;
import backend.ChatBackend;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telbelia.ws.LobbyWithCoders;
import com.telbelia.ws.MessagingState;
import com.telbelia.ws.MessagingWithCoders;
import com.utils.ExplicitWordsDataSource;
import com.utils.SharedPreferencesManager;
import com.utils.WebRTCSignalingConfiguration;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import mini.video.chat.AppTestRunner;
import mini.video.chat.LoginCallback;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;
import org.webrtc.managers.StreamManager;

@RunWith(AppTestRunner.class)
public class VideoChatInteractorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EglBase.Context egl = EglBase.create().getEglBaseContext();
    /** The calls of the screens' contracts: method name and first argument. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();
    private ChatBackend backend;
    private VideoChatInteractor interactor;

    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            return null;
        }));
    }

    /** The first argument of the first call of method, once it came. */
    private Object awaitCall(String method) throws InterruptedException {
        AppServer.await(() -> calls.stream().anyMatch(c -> c[0].equals(method)));
        return calls.stream().filter(c -> c[0].equals(method)).findFirst().get()[1];
    }

    /** A fresh install: nothing stored, the screens' contracts recorded, the login started. */
    @Before
    public void startLogin() throws Exception {
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(front)).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cameras).addCamera("1", front);
        backend = AppServer.start(context);
        interactor = VideoChatInteractor.Companion.shared();
        interactor.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        interactor.setUserInteractorHandler(recorder(UserInteractorHandler.class));
        interactor.setUserLoginHandler(recorder(VideoChatInteractor.UserLoginHandler.class));
        interactor.login(recorder(LoginCallback.class));
        awaitCall("onSuccsess");
    }

    @After
    public void close() throws Exception {
        interactor.dispose();
        // the process-wide interactor outlives the test: its chat socket is gone before the next one
        AppServer.await(() -> !interactor.getMessagingState().isIgnoreReconnectAndWaitingForceReconnect);
        for (Socket socket : sockets) socket.close();
    }

    @Test
    public void registersLogsInPairsExchangesOfferAnswerIceAndTextAndStops() throws Exception {
        // registered, the registration stored, logged in to the lobby and the chat server
        assertNotNull(new SharedPreferencesManager(context).fetchEncryptedLobbyLoginDataString());
        assertTrue(interactor.getMessagingState().isConnectedToChatServer);
        AppServer.await(() -> calls.stream().anyMatch(c -> c[0].equals("onOnline") && (Long) c[1] >= 1));

        StreamManager streamManager = new StreamManager(context, egl);
        interactor.setStreamManager(streamManager);
        interactor.beginNewDialog();
        Socket peer = chatClient();
        peer.sendCoded("NXT{\"Country\":\"ZZ\",\"Gender\":2}");
        JsonObject dialog = peer.next("BGD");
        awaitCall("onBeginDialog");
        assertEquals(dialog.get("PairId").getAsLong(), interactor.getMessagingState().pairId);
        assertEquals(2, interactor.interlocutor.getSex());

        // the master offers, the other answers, candidates go both ways until both connect
        peer.startWebRtc(dialog);
        AppServer.await(() -> peer.pump() && peer.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED)
                && streamManager.getCurrentRemoteVideoTrack() != null && peer.remoteTrack);
        assertEquals(dialog.get("Master").getAsBoolean() ? "answer" : "offer", peer.receivedDescriptions.get(0));
        assertTrue(peer.receivedCandidates > 0);
        awaitCall("onVideoTrackAdded");

        // chat text both ways; a message with explicit words is not sent
        peer.sendCoded("CHT{\"PairId\":" + dialog.get("PairId") + ",\"Text\":\"hello\"}");
        assertEquals("hello", awaitCall("onInterlocutorMessage"));
        ExplicitWordsDataSource.INSTANCE.setupExplicitWordRegulars(new String[]{"(?i)\\bfuck\\w*"});
        assertFalse(interactor.validateMessage("fuck off"));
        interactor.sendChatMessage("fuck off", "fuck off");
        interactor.sendChatMessage("hi", "hi");
        assertEquals("hi", peer.next("CHT").get("Text").getAsString());

        // stop ends the dialog for both
        interactor.stopDialog();
        assertTrue(peer.next("END").get("Continue").getAsBoolean());
        assertFalse(interactor.getMessagingState().isDialogOpened);
        assertNull(streamManager.getPeerConnection());
    }

    @Test
    public void aUserBannedByReportsGetsTheBanAtTheNextLogin() throws Exception {
        interactor.setStreamManager(null);
        interactor.beginNewDialog();
        for (int i = 0; i < 3; i++) { // three distinct reporters ban
            Socket reporter = chatClient();
            reporter.sendCoded("NXT{}");
            long pairId = reporter.next("BGD").get("PairId").getAsLong();
            reporter.sendCoded("RPT{\"PairId\":" + pairId + ",\"Abuse\":true}");
            reporter.next("REN");
            reporter.sendCoded("DEA{}");
        }
        // the server closes the chat socket; the relogin brings the ban
        BanModel ban = (BanModel) awaitCall("onUserLoginSuccessWithBan");
        assertSame(ban, interactor.getBanModel());
        assertTrue(ban.getBanData().getBanID() > 0);
        assertTrue(ban.getBanData().getDuration() > 0);
    }

    private Socket chatClient() throws Exception {
        JsonObject registration = lobby("R");
        Socket chat = new Socket(lobby("L" + registration).get("ChatAddr").getAsString(), true);
        JsonObject login = new JsonObject();
        login.add("UserId", registration.get("UserId"));
        login.add("Hmac", registration.get("Hmac"));
        chat.sendCoded("LGN" + login);
        assertEquals(0, chat.next("LGR").get("Result").getAsInt());
        return chat;
    }

    private JsonObject lobby(String request) throws Exception {
        Socket lobby = new Socket(backend.lobbyUrl(), false);
        lobby.sendCoded(request);
        return JsonParser.parseString(lobby.inbox.poll(5, SECONDS)).getAsJsonObject();
    }

    /** A second user speaking the lobby or chat frames through the app's coders, with its own StreamManager. */
    private final class Socket extends WebSocketClient implements PeerStreamListener {
        final boolean chat;
        final LobbyWithCoders lobbyCoders = new LobbyWithCoders();
        final MessagingWithCoders chatCoders = new MessagingWithCoders();
        final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();
        final List<String> frames = new ArrayList<>();
        volatile boolean keyed;
        StreamManager peer;
        long pairId;
        final List<String> held = new ArrayList<>();
        final List<IceCandidate> candidates = new ArrayList<>();
        final List<String> receivedDescriptions = new ArrayList<>();
        int receivedCandidates;
        final List<PeerConnection.IceConnectionState> iceStates = new CopyOnWriteArrayList<>();
        boolean remoteTrack;

        Socket(String url, boolean chat) throws Exception {
            super(URI.create(url));
            this.chat = chat;
            sockets.add(this);
            assertTrue(connectBlocking(5, SECONDS));
            send(chat ? "NCR{}" : "E");
            for (int i = 0; i < 500 && !keyed; i++) Thread.sleep(10);
            assertTrue(keyed);
        }

        @Override
        public void onMessage(ByteBuffer buffer) {
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            if (!keyed) {
                if (chat) chatCoders.initCoders(data); else lobbyCoders.initCoders(data);
                keyed = true;
                return;
            }
            (chat ? chatCoders.incomeCoder : lobbyCoders.incomeCoder).process(data);
            inbox.add(new String(data, UTF_8));
        }

        synchronized void sendCoded(String text) {
            byte[] data = text.getBytes(UTF_8);
            (chat ? chatCoders.sendCoder : lobbyCoders.sendCoder).process(data);
            send(data);
        }

        /** The JSON of the next frame with that tag, the main looper running meanwhile. */
        JsonObject next(String tag) throws InterruptedException {
            AppServer.await(() -> pump() && frames.stream().anyMatch(f -> f.startsWith(tag)));
            String frame = frames.stream().filter(f -> f.startsWith(tag)).findFirst().get();
            frames.subList(0, frames.indexOf(frame) + 1).clear();
            return JsonParser.parseString(frame.substring(3)).getAsJsonObject();
        }

        /** Takes the frames that came; offers, answers and candidates go to the peer connection. */
        boolean pump() {
            for (String frame; (frame = inbox.poll()) != null; ) {
                if (peer == null && (frame.startsWith("WRD") || frame.startsWith("ICE"))) {
                    held.add(frame);
                } else if (frame.startsWith("WRD")) {
                    SDPDescription sdp = new Gson().fromJson(frame.substring(3), SessionDescriptionDataContainer.class)
                            .getSessionDescriptionData().getSdpDescription();
                    receivedDescriptions.add(sdp.getType());
                    peer.getPeerConnection().setRemoteDescription(peer.getSdpObserver(),
                            new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdp.getType()), sdp.getSdp()));
                } else if (frame.startsWith("ICE")) {
                    IceCandidateData ice = new Gson().fromJson(frame.substring(3), IceCandidateDataContainer.class).getIceCandidateData();
                    candidates.add(new IceCandidate(ice.getSdpMid(), ice.getSdpMLineIndex(), ice.getCandidate()));
                    receivedCandidates++;
                } else {
                    frames.add(frame);
                }
            }
            PeerConnection connection = peer == null ? null : peer.getPeerConnection();
            if (connection != null && connection.getRemoteDescription() != null) candidates.removeIf(connection::addIceCandidate);
            return true;
        }

        void startWebRtc(JsonObject dialog) {
            MessagingState state = new MessagingState();
            state.pairId = pairId = dialog.get("PairId").getAsLong();
            state.isMaster = dialog.get("Master").getAsBoolean();
            peer = new StreamManager(context, egl);
            peer.setPeerConnectionObserver(new PeerConnectionObserver(this));
            peer.createSDPObserver(false, state, json -> {
                sendCoded("WRD" + json);
                return null;
            });
            peer.createNewPeerConnection(WebRTCSignalingConfiguration.INSTANCE, false);
            if (state.isMaster) peer.createOffer();
            inbox.addAll(held);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            sendCoded("ICE" + new Gson().toJson(new IceCandidateDataContainer(
                    new IceCandidateData(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp), pairId)));
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            iceStates.add(state);
        }

        @Override
        public void onAddVideoTrack(VideoTrack videoTrack) {
            remoteTrack = true;
        }

        @Override
        public void onAddAudioTrack(AudioTrack audioTrack) {
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
