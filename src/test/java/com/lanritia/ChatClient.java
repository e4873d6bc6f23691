/*
 * Acts as a second app user: a WebSocket client that speaks the lobby or chat protocol through the
 * app's own coder classes and can run a WebRTC peer with its own StreamManager. The constructor
 * connects, sends a hello and blocks until the first binary frame has keyed the coders; each later
 * frame is decoded into the inbox queue. pump drains the inbox, routing offer, answer and
 * candidate frames to the peer connection, or holding them until startWebRtc creates one, and
 * keeps every other frame for next and received. register and watch assemble logged-in users and
 * moderators from these pieces, and closeAll closes every client opened since its last call.
 */
package com.lanritia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
import com.utils.WebRTCSignalingConfiguration;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;
import org.webrtc.managers.StreamManager;

/** A second user speaking the lobby or chat frames through the app's coders, with its own StreamManager. */
public final class ChatClient extends WebSocketClient implements PeerStreamListener {
    /** A registered user logged in to the chat server. */
    public static ChatClient register(ChatBackend backend, Context context, EglBase.Context egl) throws Exception {
        return register(backend, context, egl, "ZZ");
    }

    /** A registered user logged in from that country (ZZ: unknown). */
    public static ChatClient register(ChatBackend backend, Context context, EglBase.Context egl, String country) throws Exception {
        // The lobby reply to "R" holds the new UserId and Hmac; a copy with Country added is sent
        // after the "L" tag, and that reply gives the chat server address.
        JsonObject registration = lobby(backend, context, egl, "R");
        // Copied so that adding Country leaves the registration fields used for the chat login
        // untouched.
        JsonObject lobbyLogin = registration.deepCopy();
        lobbyLogin.addProperty("Country", country);
        // chat is true here so this socket keys the chat coders rather than the lobby ones.
        ChatClient chat = new ChatClient(lobby(backend, context, egl, "L" + lobbyLogin).get("ChatAddr").getAsString(), true, context, egl);
        JsonObject login = new JsonObject();
        login.add("UserId", registration.get("UserId"));
        login.add("Hmac", registration.get("Hmac"));
        // Logs in with the registered credentials; a Result of 0 in the LGR reply is required.
        chat.sendCoded("LGN" + login);
        assertEquals(0, chat.next("LGR").get("Result").getAsInt());
        return chat;
    }

    private static JsonObject lobby(ChatBackend backend, Context context, EglBase.Context egl, String request) throws Exception {
        // Each lobby request uses a fresh socket with lobby coders; it stays in OPEN until
        // closeAll.
        ChatClient lobby = new ChatClient(backend.lobbyUrl(), false, context, egl);
        lobby.sendCoded(request);
        // Waits up to 20 seconds for the single reply; if none arrives, poll returns null and
        // parsing it throws, failing the test.
        return JsonParser.parseString(lobby.inbox.poll(20, SECONDS)).getAsJsonObject();
    }

    /** A moderator watching that user: it offers with OWD; candidates go both ways with OIC. */
    public static ChatClient watch(ChatBackend backend, Context context, EglBase.Context egl, String userId) throws Exception {
        ChatClient moderator = new ChatClient(backend.moderatorUrl(), true, context, egl);
        // Moderator channels use other tags than the chat's WRD and ICE, and pump, the SDP
        // observer and onIceCandidate all read these fields.
        moderator.offerTag = "OWD";
        moderator.iceTag = "OIC";
        moderator.sendCoded("OBS{\"UserId\":\"" + userId + "\"}");
        // A fixed PairId of 0 with Master true makes this side create the offer at once; held
        // frames for any other pair are dropped.
        moderator.startWebRtc(JsonParser.parseString("{\"PairId\":0,\"Master\":true}").getAsJsonObject());
        return moderator;
    }

    public static void closeAll() {
        // close does not block; the list is emptied so the next test starts with none.
        for (ChatClient client : OPEN) client.close();
        OPEN.clear();
    }

    /**
     * Copy-on-write, so the loop in closeAll iterates a snapshot even if a client is added
     * meanwhile.
     */
    private static final List<ChatClient> OPEN = new CopyOnWriteArrayList<>();
    private final Context context;
    private final EglBase.Context egl;
    /**
     * True for chat and moderator sockets, false for lobby ones; it picks both the hello frame and
     * which coder pair is used.
     */
    final boolean chat;
    /**
     * Three-letter prefixes of offer or answer frames and of candidate frames; watch replaces
     * both.
     */
    String offerTag = "WRD", iceTag = "ICE";
    final LobbyWithCoders lobbyCoders = new LobbyWithCoders();
    final MessagingWithCoders chatCoders = new MessagingWithCoders();
    /**
     * Decoded frames as text, filled by the socket thread and drained by pump.
     */
    final BlockingQueue<String> inbox = new LinkedBlockingQueue<>();
    /**
     * Non-signalling frames not yet taken by next, in arrival order.
     */
    final List<String> frames = new ArrayList<>();
    /**
     * Set by the socket thread once the key frame has set up the coders; volatile so the
     * constructor's polling loop sees the change.
     */
    volatile boolean keyed;
    StreamManager peer;
    long pairId;
    /**
     * Signalling frames that arrived before startWebRtc created the peer.
     */
    final List<String> held = new ArrayList<>();
    /**
     * Remote candidates waiting until the connection has a remote description.
     */
    final List<IceCandidate> candidates = new ArrayList<>();
    /**
     * SDP types of the remote descriptions applied, such as "offer" or "answer", in order.
     */
    final List<String> receivedDescriptions = new ArrayList<>();
    int receivedCandidates;
    public final List<PeerConnection.IceConnectionState> iceStates = new CopyOnWriteArrayList<>();
    public volatile boolean remoteTrack;

    ChatClient(String url, boolean chat, Context context, EglBase.Context egl) throws Exception {
        super(URI.create(url));
        this.chat = chat;
        this.context = context;
        this.egl = egl;
        OPEN.add(this);
        assertTrue(connectBlocking(5, SECONDS));
        // The hello goes out unencoded, "NCR{}" on chat sockets and "E" on lobby ones, and the
        // server answers with the key frame.
        send(chat ? "NCR{}" : "E");
        // Polls up to 500 times at 10 ms, about five seconds, for the key frame.
        for (int i = 0; i < 500 && !keyed; i++) Thread.sleep(10);
        assertTrue(keyed);
    }

    @Override
    public void onMessage(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        // The first binary frame carries key material, not a message, so it only sets up the
        // coders.
        if (!keyed) {
            if (chat) chatCoders.initCoders(data); else lobbyCoders.initCoders(data);
            keyed = true;
            return;
        }
        (chat ? chatCoders.incomeCoder : lobbyCoders.incomeCoder).process(data);
        inbox.add(new String(data, UTF_8));
    }

    /**
     * synchronized because frames are sent both from the test thread and from WebRTC callbacks
     * such as onIceCandidate and the SDP observer, and each encode must stay paired with its send.
     */
    public synchronized void sendCoded(String text) {
        byte[] data = text.getBytes(UTF_8);
        (chat ? chatCoders.sendCoder : lobbyCoders.sendCoder).process(data);
        send(data);
    }

    /** The JSON of the next frame with that tag, the main looper running meanwhile. */
    public JsonObject next(String tag) throws InterruptedException {
        // AppServer.await repeatedly calls received, which pumps first, until a matching frame is
        // present.
        AppServer.await(() -> received(tag));
        // Frames before the match, of any tag, are discarded with it: from [ONL, BGD, CHT], taking
        // BGD leaves [CHT].
        String frame = frames.stream().filter(f -> f.startsWith(tag)).findFirst().get();
        frames.subList(0, frames.indexOf(frame) + 1).clear();
        // Every frame is a three-letter tag followed by JSON.
        return JsonParser.parseString(frame.substring(3)).getAsJsonObject();
    }

    /** Whether a frame with that tag came and is not taken yet. */
    public boolean received(String tag) {
        // pump always returns true, so it only serves to run before the check.
        return pump() && frames.stream().anyMatch(f -> f.startsWith(tag));
    }

    /** Takes the frames that came; offers, answers and candidates go to the peer connection. */
    public boolean pump() {
        for (String frame; (frame = inbox.poll()) != null; ) {
            // Before startWebRtc there is no peer, so signalling is held and later replayed.
            if (peer == null && (frame.startsWith(offerTag) || frame.startsWith(iceTag))) {
                held.add(frame);
            } else if (frame.startsWith(offerTag)) {
                // Frames with the offer tag carry both offers and answers; the SDP type string
                // tells which.
                SDPDescription sdp = new Gson().fromJson(frame.substring(3), SessionDescriptionDataContainer.class)
                        .getSessionDescriptionData().getSdpDescription();
                receivedDescriptions.add(sdp.getType());
                peer.getPeerConnection().setRemoteDescription(peer.getSdpObserver(),
                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdp.getType()), sdp.getSdp()));
            } else if (frame.startsWith(iceTag)) {
                IceCandidateData ice = new Gson().fromJson(frame.substring(3), IceCandidateDataContainer.class).getIceCandidateData();
                // Queued rather than added at once, since a candidate needs a remote description
                // first.
                candidates.add(new IceCandidate(ice.getSdpMid(), ice.getSdpMLineIndex(), ice.getCandidate()));
                receivedCandidates++;
            } else {
                frames.add(frame);
            }
        }
        PeerConnection connection = peer == null ? null : peer.getPeerConnection();
        // addIceCandidate returns true when accepted, so only accepted candidates leave the queue
        // and refused ones are retried on the next pump.
        if (connection != null && connection.getRemoteDescription() != null) candidates.removeIf(connection::addIceCandidate);
        return true;
    }

    public void startWebRtc(JsonObject dialog) {
        MessagingState state = new MessagingState();
        // pairId is kept to tag outgoing candidates and to filter held frames.
        state.pairId = pairId = dialog.get("PairId").getAsLong();
        state.isMaster = dialog.get("Master").getAsBoolean();
        peer = new StreamManager(context, egl);
        peer.setPeerConnectionObserver(new PeerConnectionObserver(this));
        // The observer hands back local descriptions as JSON, which go out under the offer tag.
        peer.createSDPObserver(false, state, json -> {
            sendCoded(offerTag + json);
            return null;
        });
        peer.createNewPeerConnection(WebRTCSignalingConfiguration.INSTANCE, false);
        // Only the master creates an offer; the other side waits for it in pump.
        if (state.isMaster) peer.createOffer();
        // what came before it for an earlier dialog is dropped
        held.removeIf(frame -> JsonParser.parseString(frame.substring(3)).getAsJsonObject().get("PairId").getAsLong() != pairId);
        // Re-queued into inbox so the next pump applies them to the peer now set.
        inbox.addAll(held);
        held.clear();
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // Local candidates go out wrapped with the current pairId.
        sendCoded(iceTag + new Gson().toJson(new IceCandidateDataContainer(
                new IceCandidateData(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp), pairId)));
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        // Appended from WebRTC's thread, hence copy-on-write; tests wait for CONNECTED here.
        iceStates.add(state);
    }

    @Override
    public void onAddVideoTrack(VideoTrack videoTrack) {
        // Volatile flag that tests poll to see that remote video arrived.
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
