/*
 * Extends the WebRTC surface renderer with screenshot capture and a frame sink whose target can be
 * swapped. A capture call builds a ScreenshotFrameListener, stores it in frameListener and
 * registers it with the renderer. When a frame arrives, the listener calls a static bridge here,
 * which hands a ScreenshotRunnable to ThreadUtils.runOnUiThread. That runnable calls back into a
 * private invoke method. The invoke method passes the bitmap, cropped or raw, to the caller's
 * callback and then removes the stored listener.
 */
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.utils.BitmapUtils;
import com.utils.ThreadUtils;

public class AppRTCGLView extends SurfaceViewRenderer {
    /**
     * Listener from the latest capture call; both invoke methods remove whatever this holds after
     * calling back.
     */
    private EglRenderer.FrameListener frameListener;
    public int cachedWidth = -1;
    public int cachedHeight = -1;
    public int angle = -1;

    /**
     * Both methods lock the same instance, so a target change never interleaves with a frame being
     * forwarded.
     */
    public static class ProxyVideoSink implements VideoSink {
        private VideoSink mTarget;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            // Frames that arrive while no target is set are dropped.
            if (mTarget == null) {
                return;
            }
            mTarget.onFrame(frame);
        }

        /**
         * Passing null detaches the sink; later frames are discarded until a new target is set.
         */
        synchronized public void setTarget(VideoSink target) {
            mTarget = target;
        }
    }

    public interface ScreenshotCallback {
        void onScreenshotReady(Bitmap bitmap);
    }

    public AppRTCGLView(Context context) {
        super(context);
    }

    public AppRTCGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Static bridges used by the frame listener and the UI-thread runnables.
    public static void postRawScreenshot(AppRTCGLView view, Bitmap bitmap, ScreenshotCallback callback) {
        // Mode 0 listener path: schedules delivery of the uncropped bitmap.
        view.postRawCallback(callback, bitmap);
    }

    public static void invokeRawScreenshotCallback(AppRTCGLView view, Bitmap bitmap, ScreenshotCallback callback) {
        view.invokeRawCallback(callback, bitmap);
    }

    public static void postScreenshot(AppRTCGLView view, Bitmap bitmap, ScreenshotCallback callback) {
        view.postCroppedCallback(callback, bitmap);
    }

    public static void invokeScreenshotCallback(AppRTCGLView view, Bitmap bitmap, ScreenshotCallback callback) {
        view.invokeCroppedCallback(bitmap, callback);
    }

    /**
     * The listener is removed only after the callback returns, so a callback that throws leaves it
     * registered.
     */
    private void invokeRawCallback(ScreenshotCallback callback, Bitmap ssBitmap) {
        callback.onScreenshotReady(ssBitmap);
        removeFrameListener(this.frameListener);
    }

    private void postRawCallback(ScreenshotCallback callback, Bitmap ssBitmap) {
        // The (view, callback, bitmap) constructor order sets ScreenshotRunnable mode 1, which
        // routes back to invokeRawCallback.
        ThreadUtils.runOnUiThread(new ScreenshotRunnable(this, callback, ssBitmap));
    }

    private void invokeCroppedCallback(Bitmap ssBitmap, ScreenshotCallback callback) {
        // The callback receives the result of BitmapUtils.cropBitmap rather than the captured
        // bitmap.
        callback.onScreenshotReady(BitmapUtils.cropBitmap(ssBitmap));
        removeFrameListener(this.frameListener);
    }

    private void postCroppedCallback(ScreenshotCallback callback, Bitmap ssBitmap) {
        // Argument order (view, bitmap, callback) selects ScreenshotRunnable mode 0, so its run
        // calls invokeCroppedCallback; swapping these arguments would switch to the raw path.
        ThreadUtils.runOnUiThread(new ScreenshotRunnable(this, ssBitmap, callback));
    }

    public void captureScreenshot(ScreenshotCallback callback) {
        // Mode 1 sends the listener down the cropped path, and it is stored before registration so
        // the invoke method can remove it.
        EglRenderer.FrameListener screenshotFrameListener = new ScreenshotFrameListener(this, callback, 1);
        this.frameListener = screenshotFrameListener;
        // A scale of 1.0f asks the renderer for a bitmap at full rendered size.
        addFrameListener(screenshotFrameListener, 1.0f);
    }

    public void captureRawScreenshot(ScreenshotCallback callback) {
        // Mode 0 selects the uncropped path end to end.
        EglRenderer.FrameListener screenshotFrameListener = new ScreenshotFrameListener(this, callback, 0);
        this.frameListener = screenshotFrameListener;
        addFrameListener(screenshotFrameListener, 1.0f);
    }
}
