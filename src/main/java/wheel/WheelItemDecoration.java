package wheel;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the first item down and the last item up by half the wheel's height less half the item's,
 * so both ends of the list can reach the center of the wheel.
 */
public final class WheelItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Before the first layout the height is 0, so the item is measured to size the padding.
        if (view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        int itemHeight = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        // E.g. wheel 300 px, item 60 px: offset 120 px. An item taller than the wheel gets 0.
        int offset = Math.max(0, (parent.getHeight() - itemHeight) / 2);
        if (position == 0) {
            outRect.top = offset;
        }
        // A single item is both first and last and gets both paddings.
        if (position == state.getItemCount() - 1) {
            outRect.bottom = offset;
        }
    }
}
