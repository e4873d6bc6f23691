package com.utils
// TEMP SHIM (issue 8)
import org.json.JSONObject
object FirebaseAnalitycsUtils {
    @JvmStatic fun maybeDetectLoginBrokenState(data: String, json: JSONObject?) {}
}
