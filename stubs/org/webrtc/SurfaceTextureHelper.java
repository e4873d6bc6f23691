// Stand-in for org.webrtc.SurfaceTextureHelper of the WebRTC Android library (native-only, cannot
// run on the JVM). Written from the app's callers. It owns the capture thread that a capturer
// initialized with it delivers its frames on.
package org.webrtc;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** A named capture thread. */
public class SurfaceTextureHelper {
    final ScheduledExecutorService thread;

    private SurfaceTextureHelper(String threadName) {
        thread = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread t = new Thread(runnable, threadName);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Ignores sharedContext; WebRTC's helper shares its EGL context with it.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        thread.shutdownNow();
    }
}
