/*
 * Three integer fields, x, y and size, each defaulting to zero.
 */
package com.model.profile

import com.lanritia.IntSerializable

data class CropAvatarParameters(
    var x: Int = 0,
    var y: Int = 0,
    var size: Int = 0
): IntSerializable
