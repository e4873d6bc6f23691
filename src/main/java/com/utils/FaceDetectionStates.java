/*
 * Three detection states, each carrying a fixed integer code returned by getValue.
 */
package com.utils;

public enum  FaceDetectionStates
{
    Initial(0),
    SuccessProcess(1),
    TimeOut(2);

    private final int value;

    FaceDetectionStates (int value){
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
