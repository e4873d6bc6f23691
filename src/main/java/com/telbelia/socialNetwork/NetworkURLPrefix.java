package com.telbelia.socialNetwork;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum NetworkURLPrefix {
    RULES("rules"),
    PRIVACY("privacy"),
    TERMS("terms"),
    REFUND("refund");

    private final String string;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    NetworkURLPrefix(String string) {
        this.string = string;
    }

    public final String getString() {
        return this.string;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
