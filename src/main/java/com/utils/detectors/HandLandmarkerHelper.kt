package com.utils.detectors

import android.graphics.Bitmap
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult

/**
 * Hands live frames to MediaPipe's hand landmarker and its results, with the frame, to the
 * listener. The landmarker runs only in MediaPipe's native runtime, which no registry serves for
 * this build: the first frame reports that through onError, later frames are skipped, so the
 * middle-finger detection stays idle and sends nothing.
 */
class HandLandmarkerHelper(private val handLandmarkerHelperListener: LandmarkerListener?) {
    private var unavailableReported = false

    fun detectLiveStream(bitmap: Bitmap) {
        if (unavailableReported) return
        unavailableReported = true
        handLandmarkerHelperListener?.onError(
            "Hand landmarker unavailable: MediaPipe's native runtime is missing (frame ${bitmap.width}x${bitmap.height} skipped)",
            OTHER_ERROR
        )
    }

    /** The landmarker's results for one frame. */
    class ResultBundle(val results: List<HandLandmarkerResult>)

    interface LandmarkerListener {
        fun onError(error: String, errorCode: Int)
        fun onResults(resultBundle: ResultBundle, bitmap: Bitmap)
    }

    companion object {
        const val OTHER_ERROR = 0
    }
}
