// Stand-in for com.google.mediapipe.tasks.components.containers.NormalizedLandmark of MediaPipe
// tasks-vision (not served by any registry; the landmarker runs through JNI). Written from the
// app's callers.
package com.google.mediapipe.tasks.components.containers;

/** A landmark with x and y relative to the image width and height (0..1) and a relative depth z. */
public class NormalizedLandmark {
    private final float x;
    private final float y;
    private final float z;

    /**
     * Compares by identity here; the real one compares by value.
     */
    private NormalizedLandmark(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static NormalizedLandmark create(float x, float y, float z) {
        return new NormalizedLandmark(x, y, z);
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }
}
