package com.telbelia.socialNetwork;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
