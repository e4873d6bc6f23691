/*
 * Enumerates the kinds of list update, from ALL through REMOVE, INSERT and CHANGE to NONE;
 * getEntries returns all constants as a list.
 */
package com.model.messages;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum UpdateType {
    ALL,
    REMOVE,
    INSERT,
    CHANGE,
    CHANGE_AND_SELECT_FIRST,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
