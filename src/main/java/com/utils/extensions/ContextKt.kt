package com.utils.extensions

import android.app.Activity
import android.content.Context

/**
 * Glide refuses to start a load for a destroyed activity; any other context can host one.
 */
fun Context.isValidGlideContext(): Boolean =
    this !is Activity || (!isDestroyed && !isFinishing)
