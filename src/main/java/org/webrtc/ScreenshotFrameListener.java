/*
 * Frame listener that AppRTCGLView registers for a capture. For each rendered bitmap it calls the
 * view's static bridge for either the raw or the cropped screenshot path.
 */
package org.webrtc;

import android.graphics.Bitmap;

public final class ScreenshotFrameListener implements EglRenderer.FrameListener {
    public final AppRTCGLView.ScreenshotCallback callback;
    public final AppRTCGLView view;
    public final int mode;

    public ScreenshotFrameListener(AppRTCGLView appRTCGLView, AppRTCGLView.ScreenshotCallback screenshotCallback, int mode) {
        this.mode = mode;
        this.view = appRTCGLView;
        this.callback = screenshotCallback;
    }

    @Override
    public final void onFrame(Bitmap bitmap) {
        AppRTCGLView.ScreenshotCallback screenshotCallback = this.callback;
        AppRTCGLView appRTCGLView = this.view;
        // Mode 0, set by captureRawScreenshot, posts the uncropped bitmap; any other mode, such as
        // the 1 from captureScreenshot, posts it for cropping.
        switch (this.mode) {
            case 0: {
                AppRTCGLView.postRawScreenshot(appRTCGLView, bitmap, screenshotCallback);
                return;
            }
        }
        AppRTCGLView.postScreenshot(appRTCGLView, bitmap, screenshotCallback);
    }
}
