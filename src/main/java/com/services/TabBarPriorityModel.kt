/*
 * Holds tab bar priority; the SerializedName annotations tell Gson to map the JSON keys default
 * and items onto these nullable fields.
 */
package com.services

import com.google.gson.annotations.SerializedName

data class TabBarPriorityModel(
    @SerializedName(value = "default")
    val defaultTab: String? = null,
    @SerializedName(value = "items")
    val items: Array<String>? = null
    )
