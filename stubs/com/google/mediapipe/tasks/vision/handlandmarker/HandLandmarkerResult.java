// Stand-in for com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult of MediaPipe
// tasks-vision (not served by any registry; the landmarker runs through JNI). Written from the
// app's callers.
package com.google.mediapipe.tasks.vision.handlandmarker;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import java.util.Collections;
import java.util.List;

/** The hands found in one image: for each hand its 21 landmarks. */
public class HandLandmarkerResult {
    private final List<List<NormalizedLandmark>> landmarks;

    private HandLandmarkerResult(List<List<NormalizedLandmark>> landmarks) {
        this.landmarks = landmarks;
    }

    public static HandLandmarkerResult create(List<List<NormalizedLandmark>> landmarks) {
        return new HandLandmarkerResult(Collections.unmodifiableList(landmarks));
    }

    public List<List<NormalizedLandmark>> landmarks() {
        return landmarks;
    }
}
