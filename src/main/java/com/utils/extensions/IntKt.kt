@file:JvmName("IntKt")

package com.utils.extensions

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * @info : Convert pixel into dp
 */
val Int.toDp: Int
    get() =
        (this / Resources.getSystem().displayMetrics.density).roundToInt();

/**
 * @info : Convert dp into pixel
 */
val Int.toPx: Int
    get() =
        (this * Resources.getSystem().displayMetrics.density).roundToInt()
