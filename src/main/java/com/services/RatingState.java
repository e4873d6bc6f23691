package com.services;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * Each constant carries a fixed int code read through getValue; keep the codes when reordering.
 */
public enum RatingState {
    StopAndNext(0),
    StopOnly(1),
    NextOnly(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    RatingState(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
