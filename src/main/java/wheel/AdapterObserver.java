/*
 * Keeps a WheelView's centered position current whenever its adapter's data changes. Every change
 * notification, whatever its range, makes the wheel recompute which item sits at its vertical
 * middle, which may report a new selection.
 */
package wheel;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterObserver extends RecyclerView.AdapterDataObserver {

    public final WheelView wheel;

    public AdapterObserver(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * The ranges are ignored because an insert, removal or move anywhere can shift which item is
     * centered.
     */
    @Override
    public final void onChanged() {
        wheel.updateCurrentPosition();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        wheel.updateCurrentPosition();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        wheel.updateCurrentPosition();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        wheel.updateCurrentPosition();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        wheel.updateCurrentPosition();
    }
}
