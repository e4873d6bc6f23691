package org.webrtc.managers;

import android.graphics.Bitmap;

/**
 * Callback invoked when a remote bitmap screenshot is completed
 */
public interface RemoteCaptureInterface {
    /**
     * Receives the finished remote screenshot as a bitmap.
     */
    void captureDone(final Bitmap bitmap);
}
