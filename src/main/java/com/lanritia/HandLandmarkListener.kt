/*
 * Passes each frame's hand-landmark result to MiddleFingerDetector. On every frame with the
 * gesture, the detected region is cropped, compressed to Base64 and added to the interactor's
 * shared midFuckB64Images list. The first hit of a round also sends "HEP{}". The interactor's
 * isFirtsFuckDetected flag marks a round in progress, and once the list reaches the configured
 * frame count, detection stops and the flag is cleared.
 */
package com.lanritia

import android.graphics.Bitmap
import android.util.Log
import app.config.AppDefaults
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import com.utils.BitmapUtils
import com.utils.detectors.HandLandmarkerHelper
import com.utils.detectors.MiddleFingerDetector
import com.utils.extensions.BitmapExtensionKt

class HandLandmarkListener(private val interactor: VideoChatInteractor) :
    HandLandmarkerHelper.LandmarkerListener {
    override fun onError(error: String, errorCode: Int) {
        Log.e("handLandmarkerHelper", "handLandmarkerHelperListener errorCode")
    }

    override fun onResults(
        resultBundle: HandLandmarkerHelper.ResultBundle,
        bitmap: Bitmap
    ) {
        try {
            // Only the first result in the bundle is read. An empty bundle makes first() throw,
            // and the catch below drops that frame.
            val handLandmarkResult = MiddleFingerDetector.setResults(
                resultBundle.results.first() as HandLandmarkerResult,
                bitmap.width,
                bitmap.height
            )
            interactor.debugMidFuckTrack("detectLiveStream onResults ${handLandmarkResult.isMidFuckDetected}")
            if (handLandmarkResult.isMidFuckDetected) {
                if (!interactor.isFirtsFuckDetected) {
                    interactor.debugMidFuckTrack("detectLiveStream isFirtsFuckDetected")
                    interactor.sendText("HEP{}")
                }

                interactor.midFuckB64Images.add(
                    BitmapUtils.compressBitmapAndPackToBase64(
                        BitmapExtensionKt.cropToRectF(bitmap, handLandmarkResult.rect),
                        interactor.bitmapSize
                    )
                )
                interactor.isFirtsFuckDetected = true
                interactor.debugMidFuckTrack("detectLiveStream onResults ${handLandmarkResult.isMidFuckDetected} size ${interactor.midFuckB64Images.size}")
                // Enough frames collected: stop detecting and reset for the next round.
                if (interactor.midFuckB64Images.size >= AppDefaults.retryConfig.middleFingerFrameCount) {
                    interactor.stopMidFingerDetect()
                    // The flag is cleared so the next round sends "HEP{}" again, but the collected
                    // image list is not emptied here.
                    interactor.isFirtsFuckDetected = false
                }

            }

        } catch (ignore: Exception) {
        }


    }
}
