/*
 * One-shot layout listener that finishes an instant scroll. After the next layout it removes
 * itself, then moves the target item by the distance the wheel's snap helper computes to center
 * it. It then refreshes the wheel's current position and runs the optional completion callback.
 */
package wheel;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

public final class PositionScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WheelView wheel;
    public final int position;
    public final Function0 onDone;

    public PositionScrollListener(WheelView wheel, int position, Function0 onDone) {
        this.wheel = wheel;
        this.position = position;
        this.onDone = onDone;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first means the listener runs once per scrollToPositionInternal call,
        // even though later layouts keep happening.
        wheel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        RecyclerView.LayoutManager layoutManager = wheel.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            // The target may not be laid out, for example when the position is beyond the item
            // count; then no correction is made, but the position refresh and the callback still
            // run.
            if (view != null) {
                int[] distance = wheel.snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
                if (distance != null) {
                    if (distance[0] != 0 || distance[1] != 0) {
                        wheel.scrollBy(distance[0], distance[1]);
                    }
                }
            }
        }
        wheel.updateCurrentPosition();
        Function0 callback = onDone;
        if (callback != null) {
            callback.invoke();
        }
    }
}
