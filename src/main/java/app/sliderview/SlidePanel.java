/*
 * Wraps decorView in a ViewDragHelper: onInterceptTouchEvent and onTouchEvent feed touches to it,
 * and its callback clamps the drag to one side, keeps the open share in percent and, on release,
 * settles the view back at 0 or a full width away. computeScroll advances that settling frame by
 * frame, and onDraw reads percent for the scrim. The listener hears onOpened or onClosed only when
 * the drag goes idle, judged by decorView's left edge.
 */
package app.sliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import app.slider.SlideConfig;
import app.slider.SlideInterface;

/**
 * Holds an activity's content and lets it be dragged sideways off the screen; released past the
 * config's distance share or flung faster than its velocity, the content slides away and the
 * listener hears onClosed, else it slides back. A scrim is drawn over the uncovered part. While
 * locked, touches pass through untouched.
 */
public final class SlidePanel extends FrameLayout {
    public interface OnPanelSlideListener {
        void onStateChanged(int state);

        void onClosed();

        void onOpened();

        void onSlideChange(float percent);
    }

    public final ViewDragHelper dragController;
    public boolean locked;
    private final View decorView;
    private final SlideConfig config;
    private final Paint scrimPaint = new Paint();
    private OnPanelSlideListener listener;
    private float percent = 1f;

    public SlidePanel(Context context, View decorView, SlideConfig config) {
        super(context);
        this.decorView = decorView;
        this.config = config;
        setWillNotDraw(false);
        // ViewDragHelper scales its touch slop by 1/sensitivity, so a higher sensitivity starts a
        // drag after a shorter movement.
        dragController = ViewDragHelper.create(this, config.sensitivity, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only decorView can be captured, and nothing while locked, so drags on other
                // children are ignored.
                return child == SlidePanel.this.decorView && !locked;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a width of 1080, a left panel keeps left in 0..1080 (a drag to -50 becomes
                // 0), and a right panel keeps it in -1080..0.
                return isLeft() ? Math.max(0, Math.min(left, getWidth())) : Math.max(-getWidth(), Math.min(left, 0));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets the helper take over horizontal drags that start on
                // clickable children.
                return getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int width = getWidth();
                float offset = Math.abs(child.getLeft());
                // The velocity is flipped for a right-edge panel, so a positive value always
                // points towards closing.
                float velocity = isLeft() ? xvel : -xvel;
                // With a width of 1080 and a share of 0.25, the limit is 270 px: a release at
                // offset 300 with zero velocity closes, the same release flung back stays open,
                // and any speed above 5 px/s closes even at offset 10.
                boolean close = velocity > SlidePanel.this.config.velocityThreshold
                        || (velocity >= 0 && offset > width * SlidePanel.this.config.distanceThreshold);
                int settleLeft = close ? (isLeft() ? width : -width) : 0;
                dragController.settleCapturedViewAt(settleLeft, child.getTop());
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // An offset of 270 on a width of 1080 gives 0.75; a zero width counts as fully
                // open, which avoids a division by zero.
                percent = getWidth() == 0 ? 1f : 1f - Math.abs(left) / (float) getWidth();
                if (listener != null) {
                    listener.onSlideChange(percent);
                }
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (listener != null) {
                    listener.onStateChanged(state);
                    if (state == ViewDragHelper.STATE_IDLE) {
                        if (SlidePanel.this.decorView.getLeft() == 0) {
                            listener.onOpened();
                        } else {
                            listener.onClosed();
                        }
                    }
                }
            }
        });
    }

    private boolean isLeft() {
        return config.position != SlideConfig.POSITION_RIGHT;
    }

    public void setOnPanelSlideListener(OnPanelSlideListener listener) {
        this.listener = listener;
    }

    public SlideInterface getDefaultInterface() {
        return () -> this;
    }

    private boolean isOnEdge(MotionEvent ev) {
        // A width of 1080 and an edgeSize of 0.18 give a 194.4 px strip.
        float edge = getWidth() * config.edgeSize;
        return isLeft() ? ev.getX() <= edge : ev.getX() >= getWidth() - edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is checked against the edge strip.
        if (locked || (config.edgeOnly && ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isOnEdge(ev))) {
            return false;
        }
        // An exception from the helper makes the panel leave the touch to its children.
        try {
            return dragController.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        try {
            dragController.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each call moves decorView one step; while settling is unfinished, another frame is
        // requested.
        if (dragController.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A start alpha of 0.8, an end alpha of 0 and a percent of 0.75 give 0.6.
        float alpha = config.scrimEndAlpha + (config.scrimStartAlpha - config.scrimEndAlpha) * percent;
        if (percent >= 1f || alpha <= 0f) {
            return;
        }
        scrimPaint.setColor(config.scrimColor);
        // The scrim color's own alpha scales the result: opaque black at 0.6 gives 153.
        scrimPaint.setAlpha((int) (alpha * 255 * Color.alpha(config.scrimColor) / 255f));
        int left = decorView.getLeft();
        // Only the strip the content uncovered is dimmed: left of it when moved right, right of it
        // when moved left.
        if (left > 0) {
            canvas.drawRect(0, 0, left, getHeight(), scrimPaint);
        } else if (left < 0) {
            canvas.drawRect(getWidth() + left, 0, getWidth(), getHeight(), scrimPaint);
        }
    }
}
