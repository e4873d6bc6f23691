// Stand-in for com.google.mlkit.vision.face.Face of ML Kit face detection (not served by any
// registry; its detector is native). Written from the app's callers.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

/** A detected face; the app reads its bounding box. */
public class Face {
    private final Rect boundingBox;

    public Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
