/*
 * DiffUtil callback that compares items by equals alone. An item that is no longer equal counts as
 * removed and inserted, never as changed in place.
 */
package com.utils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

/**
 * Diff of two page lists: pages are the same item when they are equal.
 */
public final class PagerDiffUtil extends DiffUtil.Callback {
    private final List<?> oldList;
    private final List<?> newList;

    public PagerDiffUtil(List<?> oldList, List<?> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for pairs already found to be the same item, so it is always
        // true here and no change payloads arise.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
