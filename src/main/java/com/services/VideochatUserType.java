package com.services;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * Unknown uses -1 so it stays apart from the real categories, which use codes 0 to 2.
 */
public enum VideochatUserType {
    Unknown(-1),
    Good(0),
    Normal(1),
    Bad(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    VideochatUserType(int value) {
        this.value = value;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
