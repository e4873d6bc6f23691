package com.utils.detectors
// TEMP SHIM (issue 8)
import android.graphics.Bitmap
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
class HandLandmarkerHelper(val listener: LandmarkerListener?) {
    interface LandmarkerListener { fun onError(error: String, errorCode: Int); fun onResults(resultBundle: ResultBundle, bitmap: Bitmap) }
    class ResultBundle(val results: List<HandLandmarkerResult>)
    fun detectLiveStream(bitmap: Bitmap) {}
}
