/*
 * Groups a user's filter flags and type; markedAsSuspected and markedAsFemale alone may be null.
 */
package com.services

data class VideochatUserFilterTypeModel(
    var markedAsSuspected: Boolean? = false,
    var silenced: Boolean = false,
    var markedAsFemale: Boolean? = false,
    var userType: VideochatUserType = VideochatUserType.Unknown
)
