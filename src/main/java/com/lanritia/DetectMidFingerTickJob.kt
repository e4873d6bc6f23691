/*
 * Logs, then sends the bitmap to live-stream hand detection when a helper exists.
 */
package com.lanritia

import android.graphics.Bitmap

internal suspend fun detectMidFingerTickJob(
    interactor: VideoChatInteractor,
    bitmap: Bitmap
) {
    interactor.debugMidFuckTrack("detectLiveStream")
    interactor.handLandmarkerHelper?.detectLiveStream(bitmap)
}
