// Stand-in for org.webrtc.PeerConnectionFactory of the WebRTC Android library (native-only, cannot
// run on the JVM). Written from the app's callers.
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Makes peer connections, sources, tracks and streams. Each factory has a signaling thread, on
 * which its peer connections call their observers, and a worker thread that delivers remote video.
 */
public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;

        private InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;

            private Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    public static class Options {
        /** Network adapter type bit of the loopback interface, the only one the stand-in uses. */
        public static final int ADAPTER_TYPE_LOOPBACK = 1 << 4;
        /** Adapter types whose addresses are not gathered as ICE candidates. */
        public int networkIgnoreMask;
    }

    public static class Builder {
        private Options options;
        private DefaultVideoEncoderFactory videoEncoderFactory;
        private DefaultVideoDecoderFactory videoDecoderFactory;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(options == null ? new Options() : options,
                    videoEncoderFactory == null ? new String[] {"VP8"} : videoEncoderFactory.codecs,
                    videoDecoderFactory == null ? new String[] {"VP8"} : videoDecoderFactory.codecs);
        }
    }

    final Options options;
    final String[] encoderCodecs;
    final String[] decoderCodecs;
    volatile Thread signaling;
    final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> signaling = daemon(r, "signaling_thread"));
    final ScheduledExecutorService workerThread = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "worker_thread"));

    private PeerConnectionFactory(Options options, String[] encoderCodecs, String[] decoderCodecs) {
        this.options = options;
        this.encoderCodecs = encoderCodecs;
        this.decoderCodecs = decoderCodecs;
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    public static void initialize(InitializationOptions options) {
        // This only sets the flag that createPeerConnectionFactory checks and ignores the options,
        // whereas WebRTC's initialize loads and sets up its native library from them.
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A new connection, or null without an observer. */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        if (observer == null) return null;
        return new PeerConnection(this, rtcConfig, observer);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        // isScreencast is ignored here, while WebRTC passes it to the native source so that it
        // treats the content as screen capture.
        return new VideoSource();
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        track.source = source;
        source.addTrack(track);
        return track;
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public void dispose() {
        signalingThread.shutdown();
        workerThread.shutdownNow();
    }
}
