package com.telbelia.socialNetwork;

import app.async.FailureResults;

import app.enums.EnumEntriesList;

public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE;

    private static final EnumEntriesList $ENTRIES = FailureResults.enumEntries(values());

    public static EnumEntriesList getEntries() {
        return $ENTRIES;
    }
}
