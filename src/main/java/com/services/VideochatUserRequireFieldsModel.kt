/*
 * Mutable data class of four check-requirement flags, all false by default, which reset restores.
 */
package com.services

data class VideochatUserRequireFieldsModel(
    var isRequireCheckVPN: Boolean = false,
    var isRequireCheckGeoLocation: Boolean = false,
    var isRequireCheckSex: Boolean = false,
    var isRequireCheckAge: Boolean = false,
) {

    /**
     * True if any one of the four flags is set; false on a default or reset instance.
     */
    fun isNeedCheck(): Boolean {
        return isRequireCheckVPN || isRequireCheckAge || isRequireCheckSex || isRequireCheckGeoLocation
    }

    fun reset() {
        isRequireCheckVPN = false
        isRequireCheckGeoLocation = false
        isRequireCheckSex = false
        isRequireCheckAge = false
    }
}
