package com.services;

import app.async.FailureResults;

import app.enums.EnumEntriesList;

/**
 * Each constant carries a fixed int code read through getValue; keep the codes when reordering.
 */
public enum RatingState {
    StopAndNext(0),
    StopOnly(1),
    NextOnly(2);

    private static final EnumEntriesList $ENTRIES = FailureResults.enumEntries(values());
    private final int value;

    RatingState(int value) {
        this.value = value;
    }

    public static EnumEntriesList getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
