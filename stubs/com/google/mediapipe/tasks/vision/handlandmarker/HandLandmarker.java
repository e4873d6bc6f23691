// Stand-in for com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarker of MediaPipe
// tasks-vision (not served by any registry; the landmarker runs through JNI). Written from the
// app's callers: its table of hand connections, and a landmarker made from a model file that
// detects the hands in an image. The model and the native runtime that runs it are not here, so
// it finds no hand in any image.
package com.google.mediapipe.tasks.vision.handlandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.components.containers.Connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class HandLandmarker {
    /**
     * The bones of the 21-landmark hand model: 0 is the wrist; 1-4 thumb, 5-8 index, 9-12 middle,
     * 13-16 ring and 17-20 little finger, each from knuckle to tip; the palm joins 0, 5, 9, 13, 17.
     */
    public static final Set<Connection> HAND_CONNECTIONS;

    static {
        int[][] pairs = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {0, 5}, {5, 6}, {6, 7}, {7, 8}, {5, 9}, {9, 10}, {10, 11}, {11, 12},
                {9, 13}, {13, 14}, {14, 15}, {15, 16}, {13, 17}, {0, 17}, {17, 18}, {18, 19}, {19, 20}};
        Set<Connection> connections = new LinkedHashSet<>();
        for (int[] pair : pairs) connections.add(Connection.create(pair[0], pair[1]));
        HAND_CONNECTIONS = Collections.unmodifiableSet(connections);
    }

    private HandLandmarker() {
    }

    /** A landmarker for the model at modelPath (an asset of the app). */
    public static HandLandmarker createFromFile(Context context, String modelPath) {
        // Ignores both arguments; the real one loads the model asset and fails if it is missing.
        return new HandLandmarker();
    }

    /** The hands found in image: none without the model. */
    public HandLandmarkerResult detect(MPImage image) {
        return HandLandmarkerResult.create(new ArrayList<>());
    }
}
