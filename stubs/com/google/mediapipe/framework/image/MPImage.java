// Stand-in for com.google.mediapipe.framework.image.MPImage of MediaPipe tasks-vision (not served
// by any registry; the landmarker runs through JNI). Written from the app's callers: an image made
// by BitmapImageBuilder and given to HandLandmarker.detect.
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

public class MPImage {
    final Bitmap bitmap;

    MPImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
