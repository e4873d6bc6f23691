/*
 * Enumerates four fixed lowercase path segments, each kept in a final field and read through
 * getString.
 */
package com.telbelia.socialNetwork;

public enum NetworkURLPrefix {
    RULES("rules"),
    PRIVACY("privacy"),
    TERMS("terms"),
    REFUND("refund");

    private final String string;

    NetworkURLPrefix(String string) {
        this.string = string;
    }

    public final String getString() {
        return this.string;
    }
}
