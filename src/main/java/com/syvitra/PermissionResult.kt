package com.syvitra

/**
 * Outcome of one permission request: the text for the app-settings dialog when a permission is
 * denied for good, and which devices were reported.
 */
data class PermissionResult(var deniedString: String? = null, val deviceState: DeviceState = DeviceState()) {
    class DeviceState {
        /**
         * Both default to allowed. A device counts as refused only when it is set to false.
         */
        @JvmField var cameraAllowed = true
        @JvmField var microphoneAllowed = true
    }
}
