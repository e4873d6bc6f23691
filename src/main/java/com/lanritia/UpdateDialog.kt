/*
 * Carries dialog content as one nullable string under the JSON key Data.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class UpdateDialog(
    @SerializedName("Data") val dialogData: String?,
)
