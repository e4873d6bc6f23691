/*
 * Runnable queued by AppRTCGLView that delivers a screenshot bitmap to its callback. The
 * constructor used fixes the mode, and the mode picks raw or cropped delivery.
 */
package org.webrtc;

import android.graphics.Bitmap;

public final class ScreenshotRunnable implements Runnable {
    public final AppRTCGLView.ScreenshotCallback callback;
    public final Bitmap bitmap;
    public final AppRTCGLView view;
    public final int mode;

    /**
     * Callback-before-bitmap order sets mode 1, which run sends down the raw callback path.
     */
    public ScreenshotRunnable(AppRTCGLView appRTCGLView, AppRTCGLView.ScreenshotCallback screenshotCallback, Bitmap bitmap) {
        this.mode = 1;
        this.view = appRTCGLView;
        this.callback = screenshotCallback;
        this.bitmap = bitmap;
    }

    /**
     * Bitmap-before-callback order sets mode 0, the cropped path; the two constructors differ only
     * in argument order, so swapping the arguments changes the result.
     */
    public ScreenshotRunnable(AppRTCGLView appRTCGLView, Bitmap bitmap, AppRTCGLView.ScreenshotCallback screenshotCallback) {
        this.mode = 0;
        this.view = appRTCGLView;
        this.bitmap = bitmap;
        this.callback = screenshotCallback;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        AppRTCGLView appRTCGLView = this.view;
        AppRTCGLView.ScreenshotCallback screenshotCallback = this.callback;
        Bitmap bitmap = this.bitmap;
        // Mode 0 exits the switch through its empty case to the cropped call; mode 1 takes default
        // and invokes the raw callback.
        switch (mode) {
            default: {
                AppRTCGLView.invokeRawScreenshotCallback(appRTCGLView, bitmap, screenshotCallback);
                return;
            }
            case 0: 
        }
        AppRTCGLView.invokeScreenshotCallback(appRTCGLView, bitmap, screenshotCallback);
    }
}
