// Stand-in for com.google.mediapipe.framework.image.BitmapImageBuilder of MediaPipe tasks-vision
// (not served by any registry; the landmarker runs through JNI). Written from the app's callers.
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

/** Wraps an Android bitmap as an MPImage. */
public class BitmapImageBuilder {
    private final Bitmap bitmap;

    public BitmapImageBuilder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public MPImage build() {
        return new MPImage(bitmap);
    }
}
