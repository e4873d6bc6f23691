package com.model.messages;

import app.async.FailureResults;

import app.enums.EnumEntriesList;

public enum UpdateType {
    ALL,
    REMOVE,
    INSERT,
    CHANGE,
    CHANGE_AND_SELECT_FIRST,
    NONE;

    /**
     * Built once from values(), so it lists constants in declaration order.
     */
    private static final EnumEntriesList $ENTRIES = FailureResults.enumEntries(values());

    public static EnumEntriesList getEntries() {
        return $ENTRIES;
    }
}
