/*
 * Holds the review-prompt settings, with JSON keys pinned by SerializedName so that renaming a
 * property leaves the serialized names unchanged.
 */
package com.services

import com.google.gson.annotations.SerializedName

/**
 * Only reviewType is mutable; its default is taken from RatingState.NextOnly.value.
 */
data class RatingModel(@SerializedName("reviewType")
                       var reviewType: Int = RatingState.NextOnly.value,
                       @SerializedName("connectionCount")
                       val connectionCount: Int = -1,
                       @SerializedName("connectionTime")
                       val connectionTime: Int = 600
)
