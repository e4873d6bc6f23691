package com.telbelia.socialNetwork.apiWorkers;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum SocialURL {
    VK("sessions/vk"),
    FB("sessions/fb"),
    RECEIPT("sessions/android_subscription");

    private final String domain;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    SocialURL(String domain) {
        this.domain = domain;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getDomain() {
        return this.domain;
    }
}
