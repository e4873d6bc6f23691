package com.device

import android.media.CamcorderProfile
import org.webrtc.CameraEnumerator
import org.webrtc.VideoCapturerWithDeviceName

object CameraManager {

    // Recording profiles tried from the best down; a video chat needs no more than 720p.
    private val qualities = intArrayOf(
        CamcorderProfile.QUALITY_720P,
        CamcorderProfile.QUALITY_480P,
        CamcorderProfile.QUALITY_CIF,
        CamcorderProfile.QUALITY_QVGA,
    )
    /**
     * Caps the profile's frame rate: a 720p profile reporting 60 fps yields 30.
     */
    private const val maxFrameRate = 30

    /**
     * A capturer for the camera DeviceManager picks (front when mirrored), with its name; null
     * when the device has no camera or the capturer cannot be made.
     */
    fun createCameraCapturer(enumerator: CameraEnumerator, isMirroredCamera: Boolean): VideoCapturerWithDeviceName? {
        val deviceName = DeviceManager.getDeviceName(isMirroredCamera, enumerator) ?: return null
        val capturer = try {
            // An IllegalArgumentException from the enumerator is treated like a missing camera.
            enumerator.createCapturer(deviceName, null)
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        return VideoCapturerWithDeviceName().apply {
            mDeviceName = deviceName
            videoCapturer = capturer
        }
    }

    /**
     * The best recording profile of the camera (both enumerators name cameras by their id), at
     * most 720p and 30 fps; the default format when the camera is unknown or has no profile.
     */
    fun getBestVideoFormat(cameraEnumerator: CameraEnumerator?, deviceName: String?): VideoFormatCamera {
        // A name the enumerator does not list gets the default 640x480 at 30 fps.
        if (cameraEnumerator == null || deviceName == null || deviceName !in cameraEnumerator.deviceNames) {
            return VideoFormatCamera()
        }
        // CamcorderProfile takes an integer camera id, so a name that is not a number falls back
        // to the default format.
        val cameraId = deviceName.toIntOrNull() ?: return VideoFormatCamera()
        for (quality in qualities) {
            // Profiles are tried in the order of qualities. With no 720p profile, for example, the
            // 480p one is returned.
            if (!CamcorderProfile.hasProfile(cameraId, quality)) continue
            val profile = CamcorderProfile.get(cameraId, quality) ?: continue
            return VideoFormatCamera(
                profile.videoFrameWidth,
                profile.videoFrameHeight,
                minOf(profile.videoFrameRate, maxFrameRate),
            )
        }
        return VideoFormatCamera()
    }
}
