package wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A wheel picker: a frame holding the WheelView drum, which centers one item as the selection
 * and reports it, and scroll state changes, to the selection listener.
 */
public abstract class WheelPicker extends FrameLayout {
    public WheelSelectionListener selectionListener;
    public final WheelView wheel;

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.wheel = (WheelView) new WheelPickerInit(2, context, this).invoke();
    }

    public final void setAdapter(WheelAdapter adapter) {
        wheel.setAdapter(adapter);
    }

    public final void setWheelListener(WheelSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * The index of the centered item among the adapter's items (an infinite wheel repeats them),
     * or -1 while no item is centered.
     */
    public final int getSelectedIndex() {
        int position = wheel.getCurrentPosition();
        WheelAdapter adapter = (WheelAdapter) wheel.getAdapter();
        // Also -1 with no adapter or no items, which keeps the modulo below from dividing by zero.
        if (position == -1 || adapter == null || adapter.items.isEmpty()) {
            return -1;
        }
        // An infinite wheel repeats the items, e.g. 5 items and position 12 give index 2.
        return position % adapter.items.size();
    }

    public final void setSelectedIndex(int index) {
        // index is used as a wheel position as is, with no mapping from the modulo above.
        wheel.scrollToPosition(index);
    }
}
