// Stand-in for com.google.mlkit.vision.face.FaceDetectorOptions of ML Kit face detection (not
// served by any registry; its detector is native). Written from the app's callers.
package com.google.mlkit.vision.face;

/** Options of a face detector; the app only sets the contour mode. */
public class FaceDetectorOptions {
    public static final int CONTOUR_MODE_NONE = 1;

    private final int contourMode;

    private FaceDetectorOptions(int contourMode) {
        this.contourMode = contourMode;
    }

    public static class Builder {
        private int contourMode = CONTOUR_MODE_NONE;

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(contourMode);
        }
    }
}
