/*
 * Maps one JSON flag; when the key is absent, unbanForKidsDisabled stays true.
 */
package com.services

import com.google.gson.annotations.SerializedName

data class UnbanConditionsModel(
    @SerializedName("unbanForKidsDisabled")
    val unbanForKidsDisabled: Boolean = true
)
