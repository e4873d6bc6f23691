// Stand-in for com.google.mlkit.vision.face.FaceDetector of ML Kit face detection (not served by
// any registry). Written from the app's callers. The real detector runs a native model (or a Play
// services module); neither exists on the JVM, so every process() task fails with an
// MlKitException UNAVAILABLE, as on a device where the model is not available.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/** Finds faces in an image. */
public class FaceDetector {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forException(new MlKitException("Face detection is unavailable: no face detector model on this device.", MlKitException.UNAVAILABLE));
    }

    /** Releases the detector; the stand-in holds nothing to release. */
    public void close() {
    }
}
