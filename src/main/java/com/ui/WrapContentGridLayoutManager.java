/*
 * Grid layout manager with one span whose layout pass swallows IndexOutOfBoundsException, so such
 * an error ends that pass instead of reaching the RecyclerView.
 */
package com.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class WrapContentGridLayoutManager extends GridLayoutManager {
    @Override
    public final void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException unused) {
        }
    }

    protected WrapContentGridLayoutManager() {
        super(null, 1);
    }
}
