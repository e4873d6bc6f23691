/*
 * Shows a vertical RecyclerView as a 3D drum: each child is faded, shrunk, shifted and tilted
 * about the X axis according to its distance from the vertical middle. A CenterSnapHelper settles
 * items at the middle, and the centered adapter position is tracked as currentPosition. When that
 * position changes while the wheel is idle, the WheelPicker's selection listener is told. Instant
 * and smooth scrolls can carry completion callbacks, run by PositionScrollListener after the next
 * layout or by SmoothScrollListener once scrolling stops. Each new item crossing the middle gives
 * a key-tap haptic while isSnapping is false.
 */
package wheel;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kotlin.jvm.functions.Function0;

public final class WheelView extends RecyclerView {
    public final Camera camera;
    public final Matrix matrix;
    public final CenterSnapHelper snapHelper;
    /**
     * Set before an instant scroll while haptics are on; while it is true, onScrolled gives no
     * haptic tick.
     */
    public boolean isSnapping;
    /**
     * The pending one-shot layout listener, kept so that a newer scroll can remove it before
     * adding its own.
     */
    public PositionScrollListener layoutListener;
    /**
     * Centered position at the last scroll step, used only to give one haptic tick per newly
     * centered item.
     */
    public int lastPosition;
    /**
     * Centered adapter position, or -1 while none has been found.
     */
    public int currentPosition;
    public WheelPicker wheelListener;

    public WheelView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.camera = new Camera();
        this.matrix = new Matrix();
        this.snapHelper = new CenterSnapHelper();
        this.currentPosition = -1;
        new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).setStackFromEnd(true);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        this.snapHelper.attachToRecyclerView(this);
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Fixed size lets adapter changes skip relaying out the wheel itself.
        setHasFixedSize(true);
        addItemDecoration(new WheelItemDecoration());
        ItemAnimator itemAnimator = getItemAnimator();
        SimpleItemAnimator animator = itemAnimator instanceof SimpleItemAnimator ? (SimpleItemAnimator) itemAnimator : null;
        if (animator != null) {
            // Change animations are off, so an updated item redraws in place without cross-fading.
            animator.setSupportsChangeAnimations(false);

        }
    }

    /**
     * Stores a new position and, only if the wheel is idle, passes the picker's selected index to
     * its selection listener. During a scroll the value is only stored, and a position first
     * stored mid-scroll is not reported again when the wheel stops on it, because the value no
     * longer changes.
     */
    private final void setCurrentPosition(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                WheelPicker wheelListener = this.wheelListener;
                if (wheelListener != null) {
                    WheelPicker wheelPicker = wheelListener;
                    WheelSelectionListener selectionListener = wheelPicker.selectionListener;
                    if (selectionListener != null) {
                        selectionListener.didSelectItem(wheelPicker, wheelPicker.getSelectedIndex());
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Recomputes the centered item; as with any setCurrentPosition call, listeners hear of it only
     * if it changed while idle.
     */
    public final void updateCurrentPosition() {
        setCurrentPosition(findCenteredPosition());
    }

    /**
     * Scrolls to a position and invokes the callback once it is laid out; while haptic feedback
     * is enabled the view is marked as snapping so the scroll itself gives no feedback
     *
     * @param position the position to scroll to
     */
    public final void scrollToPositionThen(int position, Function0 onDone) {
        if (isHapticFeedbackEnabled()) {
            isSnapping = true;
            scrollToPositionInternal(position, new WheelPickerInit(0, this, onDone));
        } else {
            scrollToPositionInternal(position, onDone);
        }
    }

    public final void scrollToPositionInternal(int position, Function0 onDone) {
        // A listener from an earlier unfinished scroll is dropped, so only the latest target gets
        // centered and only its callback runs.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = new PositionScrollListener(this, position, onDone);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // super.scrollToPosition only brings the item into view; the layout listener added above
        // then centers it exactly.
        super.scrollToPosition(position);
    }

    /**
     * Smooth scrolls to a position and invokes the callback when scrolling stops
     *
     * @param position the position to scroll to
     */
    public final void smoothScrollToPositionThen(int position, Function0 onDone) {
        SmoothScrollListener listener = new SmoothScrollListener(this, onDone);
        super.smoothScrollToPosition(position);
        // After the scroll has had a chance to start: a wheel already at the position stays idle,
        // so it is done at once; otherwise the listener reports when the scroll stops.
        post(() -> {
            if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                updateCurrentPosition();
                if (onDone != null) {
                    onDone.invoke();
                }
            } else {
                addOnScrollListener(listener);
            }
        });
    }

    /**
     * Walks the visible positions from first to last and returns the first whose view spans the
     * wheel's vertical middle, so on a shared edge the earlier position wins. It returns -1 when
     * no layout manager is linear or no view spans the middle. For example, with height 600 the
     * middle is 300, so an item spanning 280 to 340 is chosen. With no visible items both ends are
     * -1, and the loop ends at once with -1.
     */
    public final int findCenteredPosition() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager == null) {
            return -1;
        } else {
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int position = findFirstVisibleItemPosition;
            if (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
                while (true) {
                    int next = position + 1;
                    RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        // The middle uses the full view height, padding included.
                        int center = getHeight() / 2;
                        if (viewHolder.itemView.getTop() <= center && viewHolder.itemView.getBottom() >= center) {
                            return position;
                        }

                    }
                    if (position == findLastVisibleItemPosition) {
                        return -1;
                    }

                    position = next;
                }
            } else {
                return -1;
            }
        }
    }

    public final int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * When scrolling stops, the centered item is recomputed and, since the wheel is now idle, any
     * change is reported.
     */
    public final void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            setCurrentPosition(findCenteredPosition());
        }
    }

    public final void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int centeredPosition = findCenteredPosition();
        if (centeredPosition != -1) {
            // Only a position still at -1 is set here; later changes wait for the idle state or an
            // adapter change.
            if (currentPosition == -1) {
                setCurrentPosition(centeredPosition);
            }
            // lastPosition follows every newly centered item even mid-scroll, so each item
            // crossing the middle gives one tick. FLAG_IGNORE_GLOBAL_SETTING makes the tick play
            // regardless of the system haptic setting.
            if (lastPosition != centeredPosition) {
                lastPosition = centeredPosition;
                if (isHapticFeedbackEnabled() && !isSnapping) {
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Item decoration offsets are recomputed for the new size.
        invalidateItemDecorations();
    }

    /**
     * Instantly scrolls to a position and snaps it to the center
     *
     * @param position the position to scroll to
     */
    @Override
    public final void scrollToPosition(int position) {
        scrollToPositionInternal(position, null);
    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null) {
            // Registers an observer so that any data change refreshes the centered position.
            adapter.registerAdapterDataObserver(new AdapterObserver(this));
        }
    }

    public final void setWheelListener(WheelPicker listener) {
        this.wheelListener = listener;
    }

    /**
     * Smooth scrolls to a position without a completion callback.
     *
     * @param position the position to scroll to
     */
    public final void smoothScrollToPosition(int position) {
        smoothScrollToPositionThen(position, null);
    }

    public final boolean drawChild(Canvas canvas, View view, long drawingTime) {
        if (canvas != null && view != null) {
            // halfHeight is half the content height; offsetRatio runs from 0 at the center to about ±1
            // at the edges.
            int halfHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
            float childCenterY = view.getTop() + view.getHeight() / 2.0f;
            float centerOffset = halfHeight - childCenterY;
            float offsetRatio = centerOffset * 1.0f / halfHeight;
            // Alpha falls as the cube of (1 − 0.7|offsetRatio|); at the edge that is 0.3³ = 0.027.
            float alphaRoot = 1.0f - 0.7f * Math.abs(offsetRatio);
            view.setAlpha(alphaRoot * alphaRoot * alphaRoot);
            // Scale falls in a straight line to 0.7 at a ratio of ±1. For example, a child
            // centered at 150 in a wheel with halfHeight 300 has a ratio of 0.5, giving scale 0.85
            // and alpha 0.65³ ≈ 0.27.
            float scale = 1.0f - 0.3f * Math.abs(offsetRatio);
            view.setScaleX(scale);
            view.setScaleY(scale);
            boolean result = false;
            // radius is the drum radius that gives a half-height arc length a quarter turn; angle is
            // the rotation angle in radians.
            float radius = (float) (2 * halfHeight / Math.PI);
            float angle = (centerOffset * 1.0f / radius);
            // In the same example the radius is about 191 and the angle about 0.785 rad (45°), so
            // the child moves by 150 − 248.3 × 0.707 ≈ −25.6 px.
            view.setTranslationY(centerOffset - radius * 1.3f * (float) Math.sin(angle));
            // Saving and restoring both the canvas and the camera confines each child's transform
            // to that child and resets the camera before the next one.
            canvas.save();
            this.camera.save();
            // The camera moves back by the drum depth at that angle, about 56 px in the example,
            // and tilts by the angle in degrees, so off-center items look farther away and turned.
            this.camera.translate(0.0f, 0.0f, radius * (1.0f - (float) Math.cos(angle)));
            this.camera.rotateX(angle * 180.0f / (float) Math.PI);
            this.camera.getMatrix(this.matrix);
            this.camera.restore();
            // The pre- and post-translations put the rotation pivot at the child's horizontal
            // center and its center height, so it turns about its own middle instead of the canvas
            // origin.
            this.matrix.preTranslate(-view.getWidth() / 2.0f, - childCenterY);
            this.matrix.postTranslate(view.getWidth() / 2.0f, childCenterY);
            canvas.concat(this.matrix);
            if (super.drawChild(canvas, view, drawingTime)) {
                result = true;
            }
            canvas.restore();
            return result;
        } else {
            return super.drawChild(canvas, view, drawingTime);
        }
    }
}
