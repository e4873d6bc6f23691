package com.utils.detectors

import android.content.Context
import android.graphics.Bitmap
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarker
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult

/**
 * Hands live frames to MediaPipe's hand landmarker and its results, with the frame, to the
 * listener; a failing frame goes to onError.
 */
class HandLandmarkerHelper(context: Context, private val handLandmarkerHelperListener: LandmarkerListener?) {
    /**
     * The model is loaded when the helper is built. A failure there reaches the constructor's
     * caller, not onError.
     */
    private val handLandmarker = HandLandmarker.createFromFile(context, "hand_landmarker.task")

    fun detectLiveStream(bitmap: Bitmap) {
        try {
            // Detection runs on the calling thread and blocks until that frame is done.
            val result = handLandmarker.detect(BitmapImageBuilder(bitmap).build())
            // With a null listener, results and errors are dropped.
            handLandmarkerHelperListener?.onResults(ResultBundle(listOf(result)), bitmap)
        } catch (e: RuntimeException) {
            // Only runtime exceptions are caught. If the message is null, toString is sent
            // instead.
            handLandmarkerHelperListener?.onError(e.message ?: e.toString(), OTHER_ERROR)
        }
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
