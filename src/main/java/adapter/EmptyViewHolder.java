package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A placeholder holder with no item view.
 */
public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    protected EmptyViewHolder() {
        // RecyclerView.ViewHolder rejects a null item view, so creating this holder throws.
        super(null);
    }
}
