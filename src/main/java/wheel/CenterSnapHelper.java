/*
 * Picks the view to snap to only for linear layouts, and only when neither the first nor the last
 * adapter item is completely visible. Otherwise it returns no snap view, so the wheel stays where
 * scrolling left it instead of forcing an end item to the center.
 */
package wheel;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * SnapHelper that ensures the first and last items on the [RecyclerView] don't get
 * stuck in the [RecyclerView] bounds when being snapped to the center
 */
public final class CenterSnapHelper extends LinearSnapHelper {
    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        RecyclerView.LayoutManager candidate;
        if (layoutManager instanceof LinearLayoutManager) {
            candidate = layoutManager;
        } else {
            candidate = null;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) candidate;
        View view = null;
        boolean atEdge;
        if (linearLayoutManager != null) {
            RecyclerView.LayoutManager layoutManager2 = null;
            int firstVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // For example, with 20 items, fully visible positions starting at 0 or ending at 19
            // count as an edge. An empty adapter also counts, since no fully visible item gives
            // -1, which equals a count of 0 minus 1.
            atEdge = firstVisible == 0 || lastVisible == linearLayoutManager.getItemCount() - 1;
            if (!atEdge) {
                layoutManager2 = layoutManager;
            }

            if (layoutManager2 != null) {
                view = super.findSnapView(layoutManager);
            }
        }
        // Null tells the snap machinery there is no target, so no settling scroll is started.
        return view;
    }
}
