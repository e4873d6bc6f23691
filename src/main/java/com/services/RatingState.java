/*
 * Three rating actions, each with a fixed integer code from 0 to 2.
 */
package com.services;

public enum RatingState {
    StopAndNext(0),
    StopOnly(1),
    NextOnly(2);

    private final int value;

    RatingState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
