/*
 * Enumerates three relative session paths under "sessions/", each stored in a final field read
 * through getDomain.
 */
package com.telbelia.socialNetwork.apiWorkers;

public enum SocialURL {
    VK("sessions/vk"),
    FB("sessions/fb"),
    RECEIPT("sessions/android_subscription");

    private final String domain;

    SocialURL(String domain) {
        this.domain = domain;
    }

    public final String getDomain() {
        return this.domain;
    }
}
