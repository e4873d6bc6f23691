package org.webrtc.managers;

import android.graphics.Bitmap;

import org.webrtc.AppRTCGLView;

/**
 * Screenshot callback that forwards each frame to the black screen check, carrying the picture
 * threshold (sampleCount), listener and attempts left (delayMs) for that check.
 */
public final class BlackScreenCallback
        implements AppRTCGLView.ScreenshotCallback {
    public final int sampleCount;
    public final StreamManager.BlackScreenWatchInterface watchInterface;
    public final StreamManager streamManager;
    public final int delayMs;

    public BlackScreenCallback(StreamManager streamManager, int sampleCount, StreamManager.BlackScreenWatchInterface watchInterface, int delayMs) {
        this.sampleCount = sampleCount;
        this.watchInterface = watchInterface;
        this.streamManager = streamManager;
        this.delayMs = delayMs;
    }

    @Override
    public final void onScreenshotReady(Bitmap bitmap) {
        // The bitmap is passed on together with the stored parameters, so the check needs no state
        // of its own.
        StreamManager.checkBlackScreen(sampleCount, watchInterface, this.streamManager, delayMs, bitmap);
    }
}
