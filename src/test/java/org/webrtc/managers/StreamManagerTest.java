/*
 * Robolectric tests for StreamManager that cover local capture from shadow cameras, audio routing
 * through AudioManager, a full offer/answer between two managers in one JVM, and the closing of a
 * connection queued behind another. `addCameras` registers camera "0" facing back and "1" facing
 * front before each test. `renderer` builds a view whose events fill a latch and a size array.
 * `waitFor` pumps the main looper, where observers post. The inner Side class joins two managers
 * without a server: its SDP callback sets each description directly on the partner's connection,
 * and `relayCandidates` hands over gathered ICE candidates.
 */
package org.webrtc.managers;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.CamcorderProfile;

import app.peer.PeerConnectionObserver;
import app.peer.PeerStreamListener;
import app.settings.AuthConfig;

import com.google.gson.Gson;
import com.lanritia.SDPDescription;
import com.lanritia.SessionDescriptionDataContainer;
import com.services.FirebaseRemoteConfigService;
import com.services.VideochatFeaturesModel;
import com.telbelia.ws.MessagingState;
import com.utils.WebRTCSignalingConfiguration;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import mini.video.chat.AudioOutputRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.webrtc.AppRTCGLView;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

/**
 * A plain Application replaces the app's own application class for these tests.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class StreamManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One EGL context serves every manager and renderer created in a test.
     */
    private final EglBase.Context egl = EglBase.create().getEglBaseContext();

    @Before
    public void addCameras() {
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        int[] facings = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT};
        for (int id = 0; id < facings.length; id++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.LENS_FACING, facings[id]);
            // The loop index becomes the camera id, so "0" is the back camera and "1" the front
            // one. The 720p profile below targets id 1.
            shadowOf(cameras).addCamera(String.valueOf(id), characteristics);
        }
    }

    /**
     * `firstFrame` opens on the first rendered frame; `size` holds the latest width and height
     * reported.
     */
    private AppRTCGLView renderer(CountDownLatch firstFrame, int[] size) {
        AppRTCGLView view = new AppRTCGLView(context);
        view.init(egl, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                firstFrame.countDown();
            }

            @Override
            public void onFrameResolutionChanged(int width, int height, int rotation) {
                size[0] = width;
                size[1] = height;
            }
        });
        return view;
    }

    /** Runs the main looper (where the observers post) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds. The final assert makes a timeout fail the
        // test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void localStreamFromTheFrontCameraIsShownAndTheCameraSwitches() throws Exception {
        // the front camera (the mirrored one) records 720p at most
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_720P, 2, 2, 2_000_000, 30, 1280, 720, 3, 96_000, 44_100, 2));
        // Camera id 1 (front) gets a 1280x720 profile, which is the frame size asserted once
        // capture runs.
        StreamManager manager = new StreamManager(context, egl);
        CountDownLatch firstFrame = new CountDownLatch(1);
        int[] size = new int[2];
        manager.localViewRenderer = renderer(firstFrame, size);
        // as MainActivity: the stream, then a refresh that starts audio and capture
        manager.createLocalVideoStream(context, manager.localViewRenderer, false);
        manager.refreshStream(context);
        // Waits up to 5 s for a frame. Its 1280x720 size shows capture took the profile's
        // resolution.
        assertTrue(firstFrame.await(5, SECONDS));
        assertEquals(1280, size[0]);
        assertEquals(720, size[1]);
        // The test also expects the refresh to leave AuthConfig's emailGranted set.
        assertTrue(AuthConfig.getInstance().emailGranted);

        CountDownLatch switched = new CountDownLatch(1);
        // The callback counts down once the switch completes. The manager then reports a
        // non-mirrored camera, i.e. it moved away from the front one.
        manager.switchCamera(switched::countDown);
        assertTrue(switched.await(5, SECONDS));
        assertFalse(manager.isMirroredCamera);
    }

    @Test
    public void audioAsksForBluetoothAndFollowsTheHeadset() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        StreamManager manager = new StreamManager(context, egl);
        // A one-element array lets the lambda count calls.
        int[] asked = {0};
        manager.initAudioAndBluetoothManager(context, () -> asked[0]++);
        assertEquals(1, asked[0]); // BLUETOOTH_CONNECT is not granted
        // With no headset attached, init puts the device in communication mode with the speaker
        // on.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());

        // Adding a wired headset and idling lets the device callback run, which turns the speaker
        // off.
        shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build(), true);
        shadowOf(getMainLooper()).idle();
        assertFalse(audio.isSpeakerphoneOn());
        // An explicit speaker route wins over the attached headset.
        manager.checkAudioRoute(AudioOutputRoute.AUDIO_OUTPUT_SPEAKER);
        assertTrue(audio.isSpeakerphoneOn());

        // `clearAll` restores normal mode and turns the speaker off.
        manager.clearAll(new MessagingState());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }

    /** One end of a dialog: a StreamManager and the interactor's part, which relays to the other end. */
    private final class Side implements PeerStreamListener {
        final StreamManager manager = new StreamManager(context, egl);
        final MessagingState state = new MessagingState();
        /**
         * The JSON strings handed to the SDP callback, i.e. what would go to the signaling server.
         */
        final List<String> sent = new CopyOnWriteArrayList<>();
        /**
         * Candidates not yet delivered. Copy-on-write lists let observer threads add entries while
         * `relayCandidates` iterates and removes.
         */
        final List<IceCandidate> candidates = new CopyOnWriteArrayList<>();
        final List<PeerConnection.IceConnectionState> iceStates = new CopyOnWriteArrayList<>();
        final CountDownLatch remoteFrame = new CountDownLatch(1);
        final AppRTCGLView remoteView = renderer(remoteFrame, new int[2]);
        /**
         * Set after both sides exist, since each needs the other.
         */
        Side other;

        Side(boolean master) {
            state.isMaster = master;
            // Pair id 7 is what the offer JSON must carry.
            state.pairId = 7;
            manager.isMirroredCamera = master; // one front and one back camera
            // Passes this Side as the listener, so the callbacks below collect candidates, ICE
            // states and remote tracks.
            manager.setPeerConnectionObserver(new PeerConnectionObserver(this));
            // Each description the manager would send is parsed back and set as the partner's
            // remote description. Example: the master's offer reaches the other side, whose answer
            // comes back here the same way.
            manager.createSDPObserver(false, state, json -> {
                sent.add((String) json);
                SDPDescription sdp = new Gson().fromJson((String) json, SessionDescriptionDataContainer.class)
                        .getSessionDescriptionData().getSdpDescription();
                other.manager.getPeerConnection().setRemoteDescription(other.manager.getSdpObserver(),
                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdp.getType()), sdp.getSdp()));
                return null;
            });
            // Created only after the observer and SDP callback are in place.
            manager.createNewPeerConnection(WebRTCSignalingConfiguration.INSTANCE, false);
        }

        /** Hands the gathered candidates to the other end once it has this end's description. */
        boolean relayCandidates() {
            // A candidate is added only once the target has a remote description. Accepted ones
            // are removed; the rest are retried on the next poll, and removing while iterating is
            // fine because the list iterates a snapshot. Returns true so it can run inside the
            // `waitFor` condition.
            PeerConnection target = other.manager.getPeerConnection();
            for (IceCandidate candidate : candidates) {
                if (target.getRemoteDescription() != null && target.addIceCandidate(candidate)) candidates.remove(candidate);
            }
            return true;
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            candidates.add(iceCandidate);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            iceStates.add(iceConnectionState);
        }

        @Override
        public void onAddVideoTrack(VideoTrack videoTrack) {
            // Keeping the track lets `clearRemoteStream` drop it. The sink renders into
            // remoteView, whose first frame opens remoteFrame.
            manager.setCurrentRemoteVideoTrack(videoTrack);
            videoTrack.addSink(remoteView);
        }

        @Override
        public void onAddAudioTrack(AudioTrack audioTrack) {
            manager.setCurrentRemoteAudioTrack(audioTrack);
        }

        /**
         * Stream and signaling events are not needed by these tests.
         */
        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }
    }

    @Test
    public void twoManagersConnectThroughTheirObserversAndClearingEndsIt() throws Exception {
        Side master = new Side(true);
        Side other = new Side(false);
        master.other = other;
        other.other = master;
        // Starts the chain: offer → other's remote description → answer → master's remote
        // description.
        master.manager.createOffer();
        // Each poll relays candidates first, then requires CONNECTED on both ends and a rendered
        // remote frame on both.
        waitFor(() -> master.relayCandidates() && other.relayCandidates()
                && master.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED)
                && other.iceStates.contains(PeerConnection.IceConnectionState.CONNECTED)
                && master.remoteFrame.getCount() == 0 && other.remoteFrame.getCount() == 0);

        // the master sends its offer once and the other end answers it, for the current pair
        assertEquals(1, master.sent.size());
        // Exactly one description each: the master's offer and the other side's answer.
        assertEquals(1, other.sent.size());
        SessionDescriptionDataContainer offer = new Gson().fromJson(master.sent.get(0), SessionDescriptionDataContainer.class);
        assertEquals(7, offer.getPairId());
        assertEquals("offer", offer.getSessionDescriptionData().getSdpDescription().getType());
        assertEquals("answer", new Gson().fromJson(other.sent.get(0), SessionDescriptionDataContainer.class)
                .getSessionDescriptionData().getSdpDescription().getType());
        // remote config asks for VP9 first (payload 98 of the stand-in's VP8, VP9, H264)
        assertTrue(offer.getSessionDescriptionData().getSdpDescription().getSdp().contains("m=video 9 UDP/TLS/RTP/SAVPF 98 96 100\r\n"));

        // Kept here because the manager forgets the connection once it is closed.
        PeerConnection connection = master.manager.getPeerConnection();
        // Clearing the remote stream removes the senders and drops both remote tracks.
        master.manager.clearRemoteStream();
        assertTrue(connection.getSenders().isEmpty());
        assertNull(master.manager.getCurrentRemoteVideoTrack());
        assertNull(master.manager.getCurrentRemoteAudioTrack());
        master.manager.clearStreamAndClosePeerConnection();
        assertNull(master.manager.getPeerConnection());
        // The CLOSED ICE state arrives through the listener. The kept connection must also report
        // CLOSED.
        master.manager.clearAll(master.state);
        waitFor(() -> master.iceStates.contains(PeerConnection.IceConnectionState.CLOSED));
        assertEquals(PeerConnection.PeerConnectionState.CLOSED, connection.connectionState());
    }

    @Test
    public void aConnectionQueuedWhileTheQueueClosesInTheBackgroundIsClosedToo() throws Exception {
        VideochatFeaturesModel features = FirebaseRemoteConfigService.firebaseRemoteConfigModel.getVideochatFeatures();
        // Sets the two features this close path reads. The finally block writes back false and 3.
        features.setRequireClosePeerOnBackground(true);
        features.setPeerConnectionSizeForCloseAllConnections(1);
        try {
            StreamManager manager = new StreamManager(context, egl);
            CountDownLatch closing = new CountDownLatch(1);
            CountDownLatch release = new CountDownLatch(1);
            // the first connection's close stays on its CLOSED event until released
            PeerConnection.Observer observer = (PeerConnection.Observer) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {PeerConnection.Observer.class}, (proxy, method, args) -> {
                        // `args` is null for observer methods without parameters.
                        if (args != null && args[0] == PeerConnection.PeerConnectionState.CLOSED) {
                            closing.countDown();
                            release.await();
                        }
                        return null;
                    });
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(new ArrayList<>());
            // Two connections with an empty server list share the blocking observer.
            PeerConnection first = PeerConnectionFactory.builder().createPeerConnectionFactory().createPeerConnection(config, observer);
            PeerConnection second = PeerConnectionFactory.builder().createPeerConnectionFactory().createPeerConnection(config, observer);
            manager.setPeerConnection(first);
            // The first close starts and stalls on its CLOSED event.
            manager.clearStreamAndClosePeerConnection();
            assertTrue(closing.await(5, SECONDS));
            manager.setPeerConnection(second);
            // The second close is requested while the first is still stalled.
            manager.clearStreamAndClosePeerConnection();
            // Releasing lets the first close finish. The test then requires the queued second
            // connection to reach CLOSED as well.
            release.countDown();
            waitFor(() -> second.connectionState() == PeerConnection.PeerConnectionState.CLOSED);
        } finally {
            features.setRequireClosePeerOnBackground(false);
            features.setPeerConnectionSizeForCloseAllConnections(3);
        }
    }
}
