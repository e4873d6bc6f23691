package com.telbelia.socialNetwork;

import app.async.FailureResults;

import app.enums.EnumEntriesList;

public enum NetworkURLPrefix {
    RULES("rules"),
    PRIVACY("privacy"),
    TERMS("terms"),
    REFUND("refund");

    private final String string;

    private static final EnumEntriesList $ENTRIES = FailureResults.enumEntries(values());

    NetworkURLPrefix(String string) {
        this.string = string;
    }

    public final String getString() {
        return this.string;
    }

    public static EnumEntriesList getEntries() {
        return $ENTRIES;
    }
}
