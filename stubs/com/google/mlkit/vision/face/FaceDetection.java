// Stand-in for com.google.mlkit.vision.face.FaceDetection of ML Kit face detection (not served by
// any registry; its detector is native). Written from the app's callers.
package com.google.mlkit.vision.face;

/** Entry point: makes a face detector with the given options. */
public class FaceDetection {
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
