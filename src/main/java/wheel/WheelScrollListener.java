/*
 * Forwards each scroll state change of the RecyclerView to the picker's selection listener,
 * reading it at every call so a listener set or cleared later takes effect.
 */
package wheel;

import androidx.recyclerview.widget.RecyclerView;

public final class WheelScrollListener extends RecyclerView.OnScrollListener {

    public final WheelPicker wheel;

    public WheelScrollListener(WheelPicker wheel) {
        this.wheel = wheel;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        WheelSelectionListener selectionListener = wheel.selectionListener;
        if (selectionListener != null) {
            selectionListener.onScrollStateChanged(newState);
        }
    }
}
