/*
 * Shows the stream preload spinner after a one-second suspending delay, unless the calling
 * coroutine is cancelled before then.
 */
package app.ui.listeners

import android.view.View
import com.ui.minichat.views.VideoChatView
import kotlinx.coroutines.delay

class StreamSpinnerDelay(private val view: VideoChatView) {

    suspend fun run() {
        delay(1_000)
        view.streamPreloadSpinner.visibility = View.VISIBLE
    }
}
