/*
 * Holds a section header row, which SectionedAdapter inflates from its header layout and never
 * binds.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View view) {
        super(view);
    }

    protected HeaderViewHolder() {
        super(null);
    }
}
