// Stand-in for org.webrtc.PeerConnection of the WebRTC Android library (native-only, cannot run on
// the JVM). Written from the app's callers. No media is sent; the connection negotiates SDP text,
// gathers loopback host candidates and goes through the real state sequence:
// - createOffer/createAnswer give SDP built from the local senders (addStream/addTrack) and, for an
//   answer, from the remote offer's media sections and codecs;
// - setLocalDescription/setRemoteDescription check the signaling state, move it
//   (onSignalingChange) and call onSetSuccess, or onSetFailure in a wrong state;
// - a remote description whose sections send a track gives onAddStream (Plan B) or onTrack
//   (Unified Plan) and onAddTrack, before onSetSuccess;
// - after the first setLocalDescription: onIceGatheringChange GATHERING, onIceCandidate for a UDP
//   and a TCP host candidate on 127.0.0.1 (none when Options.networkIgnoreMask ignores loopback),
//   onIceGatheringChange COMPLETE;
// - with both descriptions set: ICE CHECKING (connection CONNECTING); once a remote candidate is
//   known too (addIceCandidate or a=candidate in the remote SDP) and local ones exist: ICE
//   CONNECTED, connection CONNECTED, onSelectedCandidatePairChanged, and remote video tracks get
//   a test card at 15 fps on the factory's worker thread;
// - close(): signaling, ICE and connection CLOSED, remote tracks end.
// Observer and SdpObserver calls come on the factory's signaling thread, in order.
package org.webrtc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeerConnection {
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    /** A STUN or TURN server. The stand-in contacts none (it gathers host candidates only). */
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.urls = Collections.singletonList(uri);
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        default void onIceCandidateError(IceCandidateErrorEvent event) {
        }

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onRemoveTrack(RtpReceiver receiver) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    /** One parsed m= section of an SDP. */
    private static final class Section {
        String kind;
        String mid;
        String direction = "sendrecv";
        final Map<String, String> rtpmap = new LinkedHashMap<>();
        final List<String[]> msids = new ArrayList<>();
        int width, height;
    }

    private static final Random RANDOM = new Random();

    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<RtpSender> senders = new CopyOnWriteArrayList<>();
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private final long sessionId = Math.abs(RANDOM.nextLong() % 1_000_000_000_000L);
    private int sessionVersion = 1;
    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private List<Section> remoteSections = Collections.emptyList();
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private volatile PeerConnectionState connectionState = PeerConnectionState.NEW;
    private volatile IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private final List<IceCandidate> localCandidates = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final Map<String, MediaStreamTrack> remoteTracks = new LinkedHashMap<>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
    private final List<VideoTrack> remoteVideoTracks = new CopyOnWriteArrayList<>();
    private volatile int remoteWidth = 640, remoteHeight = 480;
    private ScheduledFuture<?> remoteMedia;
    private volatile boolean closed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
    }

    private boolean isPlanB() {
        return config.sdpSemantics == SdpSemantics.PLAN_B;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    public IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    /** Plan B only: sends every track of the stream under the stream's id. */
    public boolean addStream(MediaStream stream) {
        if (closed || !isPlanB()) return false;
        for (MediaStreamTrack track : stream.audioTracks) senders.add(new RtpSender(track, Collections.singletonList(stream.getId())));
        for (MediaStreamTrack track : stream.videoTracks) senders.add(new RtpSender(track, Collections.singletonList(stream.getId())));
        post(observer::onRenegotiationNeeded);
        return true;
    }

    public RtpSender addTrack(MediaStreamTrack track) {
        if (track == null) throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        if (closed) throw new IllegalStateException("PeerConnection is closed.");
        RtpSender sender = new RtpSender(track, Collections.emptyList());
        senders.add(sender);
        post(observer::onRenegotiationNeeded);
        return sender;
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public boolean removeTrack(RtpSender sender) {
        if (closed || !senders.remove(sender)) return false;
        post(observer::onRenegotiationNeeded);
        return true;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateOffer failed because the session was shut down");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, buildOffer(constraints)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (closed) {
                sdpObserver.onCreateFailure("CreateAnswer failed because the session was shut down");
            } else if (signalingState != SignalingState.HAVE_REMOTE_OFFER && signalingState != SignalingState.HAVE_LOCAL_PRANSWER) {
                sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, buildAnswer()));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            SignalingState next = nextState(sdp.type, true);
            // The only parse check is the v=0 prefix. WebRTC parses the whole description and
            // fails on malformed content.
            String error = closed ? "The peer connection is closed" : next == null ? "Called in wrong state: " + signalingState
                    : !sdp.description.startsWith("v=0") ? "Failed to parse SessionDescription" : null;
            if (error != null) {
                sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm() + " sdp: " + error);
                return;
            }
            localDescription = sdp;
            setSignalingState(next);
            sdpObserver.onSetSuccess();
            post(this::gatherCandidates);
            post(this::checkIce);
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            SignalingState next = nextState(sdp.type, false);
            List<Section> sections = parse(sdp.description);
            String error = closed ? "The peer connection is closed" : next == null ? "Called in wrong state: " + signalingState
                    : !sdp.description.startsWith("v=0") ? "Failed to parse SessionDescription" : null;
            if (error != null) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm() + " sdp: " + error);
                return;
            }
            remoteDescription = sdp;
            remoteSections = sections;
            for (String line : sdp.description.split("\r?\n")) {
                // Each a=candidate line is filed under the first section's mid and index 0,
                // whichever section it sits in, while WebRTC keeps a candidate with its own
                // section.
                if (line.startsWith("a=candidate:")) remoteCandidates.add(new IceCandidate(sections.isEmpty() ? "0" : sections.get(0).mid, 0, line.substring(2)));
            }
            setSignalingState(next);
            addRemoteTracks(sections);
            sdpObserver.onSetSuccess();
            checkIce();
        });
    }

    /** False when the connection is closed, has no remote description, or the candidate is invalid. */
    public boolean addIceCandidate(IceCandidate candidate) {
        return invoke(() -> {
            if (closed || remoteDescription == null || candidate.sdp == null) return false;
            String line = candidate.sdp.startsWith("a=") ? candidate.sdp.substring(2) : candidate.sdp;
            if (!line.startsWith("candidate:") || line.split(" ").length < 8) return false;
            boolean knownMid = false;
            for (Section section : remoteSections) knownMid |= section.mid.equals(candidate.sdpMid);
            if (!knownMid && (candidate.sdpMLineIndex < 0 || candidate.sdpMLineIndex >= remoteSections.size())) return false;
            remoteCandidates.add(candidate);
            checkIce();
            return true;
        });
    }

    public void close() {
        invoke(() -> {
            if (closed) return null;
            closed = true;
            if (remoteMedia != null) remoteMedia.cancel(false);
            for (MediaStreamTrack track : remoteTracks.values()) track.ended = true;
            setSignalingState(SignalingState.CLOSED);
            setIceConnectionState(IceConnectionState.CLOSED);
            setConnectionState(PeerConnectionState.CLOSED);
            return null;
        });
    }

    /**
     * This only closes. WebRTC's dispose also frees the native connection with its senders,
     * receivers and transceivers, and the object must not be used afterwards. This one keeps
     * answering as a closed connection.
     */
    public void dispose() {
        close();
    }

    private void post(Runnable task) {
        factory.signalingThread.execute(task);
    }

    /** Runs task on the signaling thread and waits for it, like WebRTC's blocking calls. */
    private <T> T invoke(Callable<T> task) {
        try {
            if (Thread.currentThread() == factory.signaling) return task.call();
            return factory.signalingThread.submit(task).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The signaling state after setting a description of this type, or null if not allowed now. */
    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        SignalingState s = signalingState;
        if (type == SessionDescription.Type.OFFER) {
            if (local) return s == SignalingState.STABLE || s == SignalingState.HAVE_LOCAL_OFFER ? SignalingState.HAVE_LOCAL_OFFER : null;
            return s == SignalingState.STABLE || s == SignalingState.HAVE_REMOTE_OFFER ? SignalingState.HAVE_REMOTE_OFFER : null;
        }
        boolean allowed = local ? s == SignalingState.HAVE_REMOTE_OFFER || s == SignalingState.HAVE_LOCAL_PRANSWER
                : s == SignalingState.HAVE_LOCAL_OFFER || s == SignalingState.HAVE_REMOTE_PRANSWER;
        if (!allowed) return null;
        if (type == SessionDescription.Type.ANSWER) return SignalingState.STABLE;
        return local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
    }

    private void setSignalingState(SignalingState state) {
        if (signalingState == state) return;
        signalingState = state;
        observer.onSignalingChange(state);
    }

    private void setIceConnectionState(IceConnectionState state) {
        if (iceConnectionState == state) return;
        iceConnectionState = state;
        observer.onIceConnectionChange(state);
        observer.onStandardizedIceConnectionChange(state);
    }

    private void setConnectionState(PeerConnectionState state) {
        if (connectionState == state) return;
        connectionState = state;
        observer.onConnectionChange(state);
    }

    private void gatherCandidates() {
        if (closed || iceGatheringState != IceGatheringState.NEW || localDescription == null) return;
        iceGatheringState = IceGatheringState.GATHERING;
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        // Only the loopback address is offered. That means one UDP candidate on a random port from
        // 49152 to 65151 (49152 plus 0..15999) and one active TCP candidate on port 9, both under
        // the first local section's mid and index 0. WebRTC gathers candidates on each usable
        // interface and adds server-reflexive and relay candidates from the configured servers.
        if ((factory.options.networkIgnoreMask & PeerConnectionFactory.Options.ADAPTER_TYPE_LOOPBACK) == 0) {
            List<Section> sections = parse(localDescription.description);
            String mid = sections.isEmpty() ? "0" : sections.get(0).mid;
            int port = 49152 + RANDOM.nextInt(16000);
            String[] lines = {
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + iceUfrag,
                    "candidate:2 1 tcp 1518280447 127.0.0.1 9 typ host tcptype active generation 0 ufrag " + iceUfrag};
            for (String line : lines) {
                IceCandidate candidate = new IceCandidate(mid, 0, line);
                localCandidates.add(candidate);
                observer.onIceCandidate(candidate);
            }
        }
        iceGatheringState = IceGatheringState.COMPLETE;
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        checkIce();
    }

    private void checkIce() {
        if (closed || localDescription == null || remoteDescription == null) return;
        if (iceConnectionState == IceConnectionState.NEW) {
            setIceConnectionState(IceConnectionState.CHECKING);
            setConnectionState(PeerConnectionState.CONNECTING);
        }
        // CONNECTED follows CHECKING as soon as each side has a candidate, with no connectivity
        // check at all, whereas WebRTC waits for a STUN check on some candidate pair to succeed.
        // The first local and first remote candidates are reported as the selected pair.
        if (iceConnectionState == IceConnectionState.CHECKING && !localCandidates.isEmpty() && !remoteCandidates.isEmpty()) {
            setIceConnectionState(IceConnectionState.CONNECTED);
            setConnectionState(PeerConnectionState.CONNECTED);
            observer.onSelectedCandidatePairChanged(new CandidatePairChangeEvent(localCandidates.get(0), remoteCandidates.get(0), "connected"));
            long[] frameNumber = {0};
            // No RTP flows. Each remote video track instead gets a generated test card every 66
            // ms, about 15 fps. The card is sized from the remote a=framesize line or else
            // 640x480, with a hue taken from the track id's hash and a rising frame number. WebRTC
            // delivers frames decoded from the peer's stream.
            remoteMedia = factory.workerThread.scheduleAtFixedRate(() -> {
                long n = frameNumber[0]++;
                for (VideoTrack track : remoteVideoTracks) {
                    track.deliver(VideoFrame.testCard(remoteWidth, remoteHeight, Math.abs(track.id().hashCode() * 31) % 360, n));
                }
            }, 0, 66, TimeUnit.MILLISECONDS);
        }
    }

    /** Makes the tracks that the remote sections send, then reports them (streams first). */
    private void addRemoteTracks(List<Section> sections) {
        List<MediaStream> newStreams = new ArrayList<>();
        List<Object[]> added = new ArrayList<>(); // {mid, receiver, stream or null}
        for (Section section : sections) {
            if (!section.direction.startsWith("send")) continue;
            if (section.width > 0) {
                remoteWidth = section.width;
                remoteHeight = section.height;
            }
            List<String[]> msids = section.msids.isEmpty() ? Collections.singletonList(new String[] {"-", section.kind + section.mid}) : section.msids;
            for (String[] msid : msids) {
                if (remoteTracks.containsKey(msid[1])) continue;
                MediaStreamTrack track = section.kind.equals("video") ? new VideoTrack(msid[1]) : new AudioTrack(msid[1]);
                remoteTracks.put(msid[1], track);
                MediaStream stream = null;
                if (!msid[0].equals("-")) {
                    stream = remoteStreams.get(msid[0]);
                    if (stream == null) {
                        remoteStreams.put(msid[0], stream = new MediaStream(msid[0]));
                        newStreams.add(stream);
                    }
                    if (track instanceof VideoTrack) stream.addTrack((VideoTrack) track);
                    else stream.addTrack((AudioTrack) track);
                }
                if (track instanceof VideoTrack) remoteVideoTracks.add((VideoTrack) track);
                added.add(new Object[] {section.mid, new RtpReceiver(track), stream});
            }
        }
        if (isPlanB()) for (MediaStream stream : newStreams) observer.onAddStream(stream);
        for (Object[] track : added) {
            RtpReceiver receiver = (RtpReceiver) track[1];
            if (!isPlanB()) observer.onTrack(new RtpTransceiver((String) track[0], receiver));
            observer.onAddTrack(receiver, track[2] == null ? new MediaStream[0] : new MediaStream[] {(MediaStream) track[2]});
        }
    }

    private String buildOffer(MediaConstraints constraints) {
        List<String[]> sections = new ArrayList<>(); // {kind, mid}; senders are matched to them below
        List<RtpSender> list = new ArrayList<>(senders);
        for (String kind : new String[] {"audio", "video"}) {
            boolean sending = false;
            for (RtpSender sender : list) sending |= sender.track().kind().equals(kind);
            String receive = constraints == null ? null : constraints.find(kind.equals("audio") ? "OfferToReceiveAudio" : "OfferToReceiveVideo");
            if (isPlanB() && (sending || "true".equals(receive))) sections.add(new String[] {kind, kind});
            if (!isPlanB() && !sending && "true".equals(receive)) sections.add(new String[] {kind, null});
        }
        if (!isPlanB()) {
            List<String[]> ordered = new ArrayList<>();
            for (RtpSender sender : list) ordered.add(new String[] {sender.track().kind(), null});
            ordered.addAll(sections);
            for (int i = 0; i < ordered.size(); i++) ordered.get(i)[1] = String.valueOf(i);
            sections = ordered;
        }
        StringBuilder sdp = header(sections);
        List<RtpSender> unused = new ArrayList<>(list);
        for (String[] section : sections) {
            List<RtpSender> sending = take(unused, section[0]);
            Map<String, String> codecs = new LinkedHashMap<>();
            // Audio carries only Opus, as payload type 111. Video gets one entry per encoder codec
            // at even payload types from 96, so two codecs give 96 and 98, with no retransmission
            // or FEC entries. WebRTC lists several audio codecs and adds rtx and FEC payload types
            // for video.
            if (section[0].equals("audio")) codecs.put("111", "opus/48000/2");
            else for (int i = 0; i < factory.encoderCodecs.length; i++) codecs.put(String.valueOf(96 + 2 * i), factory.encoderCodecs[i] + "/90000");
            appendSection(sdp, section[0], section[1], sending.isEmpty() ? "recvonly" : "sendrecv", codecs, sending, "actpass");
        }
        return sdp.toString();
    }

    private String buildAnswer() {
        List<String[]> sections = new ArrayList<>();
        for (Section remote : remoteSections) sections.add(new String[] {remote.kind, remote.mid});
        StringBuilder sdp = header(sections);
        List<RtpSender> unused = new ArrayList<>(senders);
        for (Section remote : remoteSections) {
            List<RtpSender> sending = take(unused, remote.kind);
            Map<String, String> codecs = new LinkedHashMap<>();
            for (Map.Entry<String, String> codec : remote.rtpmap.entrySet()) {
                String name = codec.getValue().split("/")[0];
                if (remote.kind.equals("audio") ? name.equalsIgnoreCase("opus") : Arrays.asList(factory.decoderCodecs).contains(name.toUpperCase(Locale.US))) {
                    codecs.put(codec.getKey(), codec.getValue());
                }
            }
            boolean remoteSends = remote.direction.startsWith("send"), remoteReceives = remote.direction.endsWith("recv");
            boolean send = !sending.isEmpty() && remoteReceives;
            String direction = send && remoteSends ? "sendrecv" : send ? "sendonly" : remoteSends ? "recvonly" : "inactive";
            appendSection(sdp, remote.kind, remote.mid, direction, codecs, send ? sending : Collections.emptyList(), "active");
        }
        return sdp.toString();
    }

    /** Removes from unused and returns the senders that go into one section of this kind. */
    private List<RtpSender> take(List<RtpSender> unused, String kind) {
        List<RtpSender> taken = new ArrayList<>();
        for (RtpSender sender : new ArrayList<>(unused)) {
            if (!sender.track().kind().equals(kind)) continue;
            taken.add(sender);
            unused.remove(sender);
            if (!isPlanB()) break;
        }
        return taken;
    }

    private StringBuilder header(List<String[]> sections) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\no=- ").append(sessionId).append(' ').append(++sessionVersion).append(" IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=group:BUNDLE");
        for (String[] section : sections) sdp.append(' ').append(section[1]);
        sdp.append("\r\na=msid-semantic: WMS");
        List<String> streamIds = new ArrayList<>();
        for (RtpSender sender : senders) for (String id : sender.streamIds) if (!streamIds.contains(id)) streamIds.add(id);
        for (String id : streamIds) sdp.append(' ').append(id);
        return sdp.append("\r\n");
    }

    private void appendSection(StringBuilder sdp, String kind, String mid, String direction, Map<String, String> codecs, List<RtpSender> sending, String setup) {
        sdp.append("m=").append(kind).append(codecs.isEmpty() ? " 0" : " 9").append(" UDP/TLS/RTP/SAVPF");
        for (String pt : codecs.keySet()) sdp.append(' ').append(pt);
        if (codecs.isEmpty()) sdp.append(" 0");
        sdp.append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd)
                .append("\r\na=setup:").append(setup).append("\r\na=mid:").append(mid).append("\r\na=").append(direction).append("\r\na=rtcp-mux\r\n");
        for (Map.Entry<String, String> codec : codecs.entrySet()) sdp.append("a=rtpmap:").append(codec.getKey()).append(' ').append(codec.getValue()).append("\r\n");
        for (RtpSender sender : sending) {
            MediaStreamTrack track = sender.track();
            VideoSource source = track instanceof VideoTrack ? ((VideoTrack) track).source : null;
            if (source != null && source.lastWidth > 0 && !codecs.isEmpty()) {
                sdp.append("a=framesize:").append(codecs.keySet().iterator().next()).append(' ').append(source.lastWidth).append('-').append(source.lastHeight).append("\r\n");
            }
            String stream = sender.streamIds.isEmpty() ? "-" : sender.streamIds.get(0);
            if (isPlanB()) {
                // The SSRC is the track id's hash masked to 31 bits plus 1, so one id always maps
                // to the same SSRC, from 1 to 2^31. WebRTC picks SSRCs at random.
                long ssrc = (track.id().hashCode() & 0x7fffffffL) + 1;
                sdp.append("a=ssrc:").append(ssrc).append(" cname:").append(iceUfrag).append("\r\n");
                sdp.append("a=ssrc:").append(ssrc).append(" msid:").append(stream).append(' ').append(track.id()).append("\r\n");
            } else {
                sdp.append("a=msid:").append(stream).append(' ').append(track.id()).append("\r\n");
            }
        }
    }

    private static List<Section> parse(String description) {
        List<Section> sections = new ArrayList<>();
        if (description == null || !description.startsWith("v=0")) return sections;
        Section section = null;
        for (String line : description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                section = new Section();
                section.kind = line.substring(2).split(" ")[0];
                section.mid = String.valueOf(sections.size());
                sections.add(section);
            } else if (section == null) {
                continue;
            } else if (line.startsWith("a=mid:")) {
                section.mid = line.substring(6).trim();
            } else if (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive")) {
                section.direction = line.substring(2);
            } else if (line.startsWith("a=rtpmap:")) {
                String[] parts = line.substring(9).split(" ", 2);
                if (parts.length == 2) section.rtpmap.put(parts[0], parts[1].trim());
            } else if (line.startsWith("a=msid:")) {
                addMsid(section, line.substring(7).trim().split(" "));
            } else if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
                addMsid(section, line.substring(line.indexOf(" msid:") + 6).trim().split(" "));
            } else if (line.startsWith("a=framesize:")) {
                String[] size = line.substring(12).trim().split(" ")[1].split("-");
                section.width = Integer.parseInt(size[0]);
                section.height = Integer.parseInt(size[1]);
            }
        }
        return sections;
    }

    private static void addMsid(Section section, String[] msid) {
        if (msid.length < 2) return;
        for (String[] known : section.msids) if (known[1].equals(msid[1])) return;
        section.msids.add(new String[] {msid[0], msid[1]});
    }

    private static String randomToken(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return token.toString();
    }
}
