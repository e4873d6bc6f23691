// Stand-in for com.google.mlkit.vision.common.InputImage of ML Kit (face detection is not served by
// any registry and its detector is native). Written from the app's callers.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** An image for a detector: a bitmap and the clockwise rotation that makes it upright. */
public class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (bitmap == null) throw new NullPointerException("bitmap");
        if (rotationDegrees % 90 != 0 || rotationDegrees < 0 || rotationDegrees > 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
        return new InputImage(bitmap, rotationDegrees);
    }
}
