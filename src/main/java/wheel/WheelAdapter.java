package wheel;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Adapter for WheelPicker with a convenient way to provide a data source
 */
public abstract class WheelAdapter extends RecyclerView.Adapter<WheelViewHolder> {

    public boolean infiniteScroll;

    public List<?> items = CollectionsKt.emptyList();

    /**
     * @return `Integer.MAX_VALUE` if `infiniteScroll` is `true`, otherwise items count is returned
     */
    @Override
    public final int getItemCount() {
        // With infiniteScroll the list appears endless and positions wrap around the real items.
        return infiniteScroll && !items.isEmpty() ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public final void onBindViewHolder(WheelViewHolder holder, int position) {
        List<?> items = this.items;
        // Wraps the position onto the real items; for example with 5 items, position 12 binds item
        // 2. With no items the count is 0, so nothing is bound.
        int positionItem = infiniteScroll ? position % items.size() : position;
        // An out-of-range position leaves the holder unbound rather than throwing.
        Object item = CollectionsKt.getOrNull(items, positionItem);
        if (item != null) {
            holder.bind(item);
        }
    }
}
