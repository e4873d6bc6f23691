/*
 * Mutable data class of ignore-filter settings; only ignoreBadFilterEnabled defaults to true, the
 * others to false or zero.
 */
package com.services

data class VideochatUserIgnoreFilterModel(
    var ignoreBadFilterEnabled: Boolean = true,
    var ignoreBadFilterActive: Boolean = false,
    var ignoreForFemaleMarked: Boolean = false,
    var ignoreForPayedUser: Boolean = false,
    var ignorePayedUserCountUnbanTracehold: Int = 0,
)
