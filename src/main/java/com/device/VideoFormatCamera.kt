package com.device

/**
 * The capture format of the local camera. The defaults (VGA at 30 fps) serve a camera that
 * reports no recording profile.
 */
class VideoFormatCamera(
    var width: Int = 640,
    var height: Int = 480,
    var frameRate: Int = 30,
)
