// Stand-in for org.webrtc.audio.JavaAudioDeviceModule of the WebRTC Android library (native-only,
// cannot run on the JVM). Written from the app's callers. No audio is played or recorded.
package org.webrtc.audio;

import android.content.Context;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/** The audio device module and the device's built-in echo canceller and noise suppressor. */
public class JavaAudioDeviceModule {
    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler = isBuiltInAcousticEchoCancelerSupported();
        private boolean useHardwareNoiseSuppressor = isBuiltInNoiseSuppressorSupported();

        private Builder(Context context) {
            this.context = context;
        }

        /** Only takes effect where the device has a built-in echo canceller. */
        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use && isBuiltInAcousticEchoCancelerSupported();
            return this;
        }

        /** Only takes effect where the device has a built-in noise suppressor. */
        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use && isBuiltInNoiseSuppressorSupported();
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(context, useHardwareAcousticEchoCanceler, useHardwareNoiseSuppressor);
        }
    }

    final Context context;
    final boolean hardwareAcousticEchoCanceler;
    final boolean hardwareNoiseSuppressor;

    private JavaAudioDeviceModule(Context context, boolean hardwareAcousticEchoCanceler, boolean hardwareNoiseSuppressor) {
        this.context = context;
        this.hardwareAcousticEchoCanceler = hardwareAcousticEchoCanceler;
        this.hardwareNoiseSuppressor = hardwareNoiseSuppressor;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static boolean isBuiltInAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isBuiltInNoiseSuppressorSupported() {
        return NoiseSuppressor.isAvailable();
    }
}
