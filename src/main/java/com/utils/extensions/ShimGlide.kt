package com.utils.extensions
// TEMP SHIM (issue 8)
fun android.content.Context.isValidGlideContext(): Boolean = true
