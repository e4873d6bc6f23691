/*
 * Sends the output stream size to the server after a 3-second debounce, as "UED" followed by the
 * user extra data, which carries an outputStreamSettings object with width and height.
 */
package com.lanritia

import android.graphics.Point
import android.util.Log
import com.user.UserJsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

fun VideoChatInteractor.sendOutputStreamSettings(
    size: Point,
) {
    // Cancelling the pending job restarts the wait on each call, so calls at 0 s and 2 s produce a
    // single send at about 5 s, using the later size.
    jobDebounce?.cancel()
    jobDebounce = CoroutineScope(Dispatchers.Default).launch {
        // Debounce: only the last size within this window is sent.
        delay(3000L)
        val settings = JSONObject()
        try {
            settings.put("width", size.x)
            settings.put("height", size.y)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val stringUserData = UserJsonUtils.putToExtraUserDataWithJsonObjectValue(
            "outputStreamSettings",
            settings, this@sendOutputStreamSettings, true
        )
        Log.d(tag, "sendOutputStreamSettings after debounce")
        sendText(String.format("UED%s", stringUserData))
    }
}
