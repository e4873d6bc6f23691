/*
 * Waits for a smooth scroll to end. On the first change to the idle state it unregisters itself,
 * makes the wheel recompute its centered item, then runs the optional callback, so the callback
 * sees the final selection.
 */
package wheel;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

public final class SmoothScrollListener extends RecyclerView.OnScrollListener {
    public final WheelView wheel;
    public final Function0 onDone;

    public SmoothScrollListener(WheelView wheel, Function0 onDone) {
        this.wheel = wheel;
        this.onDone = onDone;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.removeOnScrollListener(this);
            wheel.updateCurrentPosition();
            Function0 callback = onDone;
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
