package com.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView helpers.
 */
public final class RecycleUtils {
    private RecycleUtils() {
    }

    /**
     * True when a horizontal list cannot scroll any further to the end.
     */
    public static boolean isMaxScrollReached(RecyclerView recyclerView) {
        // When there is no content all three values are 0, so the result is true.
        return recyclerView.computeHorizontalScrollOffset() + recyclerView.computeHorizontalScrollExtent()
                >= recyclerView.computeHorizontalScrollRange();
    }
}
