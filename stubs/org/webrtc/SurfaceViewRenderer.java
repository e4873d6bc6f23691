// Stand-in for org.webrtc.SurfaceViewRenderer of the WebRTC Android library (native-only, cannot
// run on the JVM). Written from the app's callers. It is a real SurfaceView that keeps the last
// frame it was given and draws it with the Canvas (centre-cropped, mirrored if asked).
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A video view and VideoSink. Frames that arrive after init() are shown; the first one raises
 * RendererEvents.onFirstFrameRendered and every change of size or rotation
 * onFrameResolutionChanged, on the thread that delivered the frame. Frame listeners get the next
 * frame as a bitmap once.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private static final class PendingListener {
        final EglRenderer.FrameListener listener;
        final float scale;

        PendingListener(EglRenderer.FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    private final Object lock = new Object();
    private final List<PendingListener> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;
    private boolean firstFrameRendered;
    private int frameWidth, frameHeight, frameRotation;
    private volatile VideoFrame lastFrame;
    private volatile boolean mirror;
    private volatile boolean invalidatePending;

    public SurfaceViewRenderer(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (lock) {
            if (initialized) throw new IllegalStateException("SurfaceViewRenderer: already initialized");
            initialized = true;
            this.rendererEvents = rendererEvents;
            firstFrameRendered = false;
            frameWidth = frameHeight = frameRotation = 0;
        }
    }

    /** Stops rendering: later frames are dropped until init() is called again. */
    public void release() {
        synchronized (lock) {
            initialized = false;
            rendererEvents = null;
            frameListeners.clear();
        }
        clearImage();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        postInvalidate();
    }

    public void clearImage() {
        lastFrame = null;
        postInvalidate();
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (lock) {
            frameListeners.add(new PendingListener(listener, scale));
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (lock) {
            for (int i = frameListeners.size() - 1; i >= 0; i--) {
                if (frameListeners.get(i).listener == listener) frameListeners.remove(i);
            }
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first, resized;
        List<PendingListener> due;
        synchronized (lock) {
            if (!initialized) return;
            events = rendererEvents;
            first = !firstFrameRendered;
            firstFrameRendered = true;
            resized = frame.getBuffer().getWidth() != frameWidth || frame.getBuffer().getHeight() != frameHeight
                    || frame.getRotation() != frameRotation;
            frameWidth = frame.getBuffer().getWidth();
            frameHeight = frame.getBuffer().getHeight();
            frameRotation = frame.getRotation();
            lastFrame = frame;
            due = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (events != null) {
            if (resized) events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
            if (first) events.onFirstFrameRendered();
        }
        for (PendingListener pending : due) {
            int w = (int) (frame.getRotatedWidth() * pending.scale), h = (int) (frame.getRotatedHeight() * pending.scale);
            pending.listener.onFrame(w > 0 && h > 0 ? frame.toBitmap(w, h, false) : null);
        }
        if (!invalidatePending) {
            invalidatePending = true;
            postInvalidate();
        }
    }

    /**
     * WebRTC's renderer draws each frame with OpenGL ES at full size; this stub paints a scaled
     * bitmap with Canvas, centre-cropped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        invalidatePending = false;
        VideoFrame frame = lastFrame;
        int viewWidth = getWidth(), viewHeight = getHeight();
        if (frame == null || viewWidth <= 0 || viewHeight <= 0) {
            canvas.drawColor(Color.BLACK);
            return;
        }
        // Drawn from a bitmap at most 160 px wide; the grid of cells has no finer detail anyway.
        float frameScale = Math.min(1f, 160f / frame.getRotatedWidth());
        int w = Math.max(1, (int) (frame.getRotatedWidth() * frameScale)), h = Math.max(1, (int) (frame.getRotatedHeight() * frameScale));
        Bitmap bitmap = frame.toBitmap(w, h, mirror);
        float fill = Math.max(viewWidth / (float) w, viewHeight / (float) h);
        Matrix matrix = new Matrix();
        matrix.setScale(fill, fill);
        matrix.postTranslate((viewWidth - w * fill) / 2f, (viewHeight - h * fill) / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
