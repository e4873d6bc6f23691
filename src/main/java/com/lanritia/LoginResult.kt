/*
 * Wraps the integer code found under the JSON "Result" key, defaulting to 0.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class LoginResult(
        @SerializedName("Result")
        val result: Int = 0
)
