/*
 * Routes two callback interfaces to StreamManager's static helpers, passing the manager given at
 * construction. A finished screenshot bitmap goes to cropPreparedBitmap, and a Bluetooth
 * permission request goes to handleBluetoothRequirement.
 */
package org.webrtc.managers;

import android.graphics.Bitmap;

import com.syvitra.AppRTCAudioManager;

import org.webrtc.AppRTCGLView;

public final class ManagerCallbacks
        implements AppRTCGLView.ScreenshotCallback, AppRTCAudioManager.AudioBluetoothManagerEvents {
    public final StreamManager manager;

    public ManagerCallbacks(StreamManager streamManager) {
        this.manager = streamManager;
    }

    @Override
    public final void onRequireBluetoothPermission() {
        StreamManager.handleBluetoothRequirement(this.manager);
    }

    @Override
    public final void onScreenshotReady(Bitmap bitmap) {
        StreamManager.cropPreparedBitmap(this.manager, bitmap);
    }
}
