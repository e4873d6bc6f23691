package com.device

import org.webrtc.CameraEnumerator

object DeviceManager {

    /**
     * The camera to capture from: a front camera when the picture is mirrored, a back one
     * otherwise. Without such a camera the first one is taken; null when there is none.
     */
    fun getDeviceName(needMirrorCamera: Boolean, enumerator: CameraEnumerator): String? {
        val deviceNames = enumerator.deviceNames
        // The order of deviceNames decides: the first matching camera wins, otherwise the first of
        // all. An empty list gives null.
        return deviceNames.firstOrNull {
            if (needMirrorCamera) enumerator.isFrontFacing(it) else enumerator.isBackFacing(it)
        } ?: deviceNames.firstOrNull()
    }
}
