// Stand-in for com.google.mediapipe.tasks.components.containers.Connection of MediaPipe
// tasks-vision (not served by any registry; the landmarker runs through JNI). Written from the
// app's callers.
package com.google.mediapipe.tasks.components.containers;

/** A line between two landmarks, given by their indices. */
public class Connection {
    private final int start;
    private final int end;

    /**
     * Compares by identity here; the real one compares by value.
     */
    private Connection(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Connection create(int start, int end) {
        return new Connection(start, end);
    }

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }
}
