/*
 * Holds whether bandwidth is limited and the bitrate cap, defaulting to off and zero.
 */
package com.services

data class BitrateModel(
    var isLimitBandwidth: Boolean = false,
    var limitedBitrate: Int = 0

    )
