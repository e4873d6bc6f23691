/*
 * Forwards change events from the wrapped adapter to its SectionedAdapter. Each callback first
 * recomputes showItems from the wrapped adapter's count, so the section list reports zero rows
 * while the wrapped list is empty. It then raises the same kind of notification with the same
 * arguments.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionDataObserver extends RecyclerView.AdapterDataObserver {
    public final SectionedAdapter section;

    public SectionDataObserver(SectionedAdapter section) {
        this.section = section;
    }

    public final void onChanged() {
        this.section.showItems = section.wrappedAdapter.getItemCount() > 0;
        this.section.notifyDataSetChanged();
    }

    public final void onItemRangeChanged(int positionStart, int itemCount) {
        this.section.showItems = section.wrappedAdapter.getItemCount() > 0;
        this.section.notifyItemRangeChanged(positionStart, itemCount);
    }

    public final void onItemRangeInserted(int positionStart, int itemCount) {
        this.section.showItems = section.wrappedAdapter.getItemCount() > 0;
        this.section.notifyItemRangeInserted(positionStart, itemCount);
    }

    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        this.section.showItems = section.wrappedAdapter.getItemCount() > 0;
        this.section.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
