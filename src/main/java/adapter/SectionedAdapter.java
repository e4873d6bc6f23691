/*
 * Wraps another adapter and inserts header rows at given flat positions, presenting one combined
 * list. headers maps each header's flat position to its SectionHeader. isHeader checks that map,
 * and toWrappedPosition subtracts the headers at or before a position to reach the wrapped index.
 * View types are shifted by one so 0 means header, and a SectionDataObserver keeps showItems and
 * the notifications in step with the wrapped adapter.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mini.video.chat.R;

public final class SectionedAdapter extends RecyclerView.Adapter {
    public final int headerLayoutRes;
    public final RecyclerView.Adapter wrappedAdapter;
    public final Context context;
    public boolean showItems;
    public final SparseArray headers;

    public final boolean isHeader(int position) {
        return this.headers.get(position) != null;
    }

    public final int toWrappedPosition(int position) {
        int offset = 0;

        if(this.isHeader(position)) {
            return -1;
        } else {
            // The loop counts headers whose flatPosition is at or before the position and stops at
            // the first later one. This is correct when headers are ordered by flatPosition, which
            // holds if each key equals its header's flatPosition. With headers at 0 and 4,
            // position 5 gives offset -2 and wrapped index 3.
            for(int i = 0; i < this.headers.size() && ((SectionHeader)this.headers.valueAt(i)).flatPosition <= position; ++i) {
                --offset;
            }

            return position + offset;
        }
    }

    public final int getItemCount() {
        // When showItems is false, the headers are hidden too: the count is 0, not the header
        // count.
        return this.showItems?this.wrappedAdapter.getItemCount() + this.headers.size():0;
    }

    public final long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's index in the map, so the
        // second header gets MAX_VALUE - 1. Item ids come from the wrapped adapter.
        return this.isHeader(position)?Integer.MAX_VALUE - this.headers.indexOfKey(position):this.wrappedAdapter.getItemId(this.toWrappedPosition(position));
    }

    public final int getItemViewType(int position) {
        // Wrapped types are shifted up by one so 0 stays reserved for headers. onCreateViewHolder
        // subtracts the one again, so a wrapped type 2 travels as 3.
        return this.isHeader(position)?0:this.wrappedAdapter.getItemViewType(this.toWrappedPosition(position)) + 1;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows show a static layout and are not bound.
        if(!this.isHeader(position)) {
            this.wrappedAdapter.onBindViewHolder(holder, this.toWrappedPosition(position));
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(this.headerLayoutRes, parent, false);
            return new HeaderViewHolder(view);
        } else {
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
        }
    }

    public SectionedAdapter(Context context, RecyclerView recyclerView, CountryAdapter wrappedAdapter) {
        this.headerLayoutRes = R.layout.section;
        this.showItems = true;
        this.headers = new SparseArray();
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;
        // From here on, every change in the wrapped adapter is forwarded through the observer.
        wrappedAdapter.registerAdapterDataObserver(new SectionDataObserver(this));
        // The cast expects a GridLayoutManager, and any other manager throws ClassCastException.
        // With no manager set, no span lookup is installed.
        GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        if(layoutManager != null) {
            layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(this, layoutManager));
        }

    }
}
