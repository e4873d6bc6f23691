package com.telbelia.socialNetwork.apiWorkers;

import app.async.FailureResults;

import app.enums.EnumEntriesList;

public enum SocialURL {
    VK("sessions/vk"),
    FB("sessions/fb"),
    RECEIPT("sessions/android_subscription");

    private final String domain;

    private static final EnumEntriesList $ENTRIES = FailureResults.enumEntries(values());

    SocialURL(String domain) {
        this.domain = domain;
    }

    public static EnumEntriesList getEntries() {
        return $ENTRIES;
    }

    public final String getDomain() {
        return this.domain;
    }
}
