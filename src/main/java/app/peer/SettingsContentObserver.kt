/*
 * Reports the call-stream volume to an optional listener, picking the stream by whether Bluetooth
 * SCO is on. Construction reports the starting volume at once through currentVolume, which also
 * stores the stream's maximum in volumeSteps. refreshVolume reads again after a 100 ms delay on
 * the main thread and passes the result to volumeChanged.
 */
package app.peer

import android.content.Context
import android.media.AudioManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsContentObserver(val context: Context, private val listener: VolumeChangeListener?) {

    // Stream type used while Bluetooth SCO is on
    private val defaultStream = 6
    /**
     * Both currentVolume and refreshVolume rewrite this before each read.
     */
    private var streamType = 0
    var volumeSteps = 0

    var contentObserver: ContentObserverHandler? = null
    var isRegistered = false

    private var pendingUpdate = false
    private var job: Job? = null
    /**
     * Because the scope uses the main dispatcher, the delayed read and the listener callback run
     * on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        // The listener must be non-null here, because it!! throws on null.
        listener.also {
            val volume = currentVolume()
            it!!.volumeAtStart(volume)
        }
    }

    /**
     * Read the current volume.
     */
    fun currentVolume(): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        streamType = when (audioManager.isBluetoothScoOn) {
            true -> defaultStream
            false -> AudioManager.STREAM_VOICE_CALL
        }
        val stream = streamType
        val currentVolume = audioManager.getStreamVolume(stream)
        // volumeSteps is refreshed as a side effect of every read.
        volumeSteps = audioManager.getStreamMaxVolume(stream)
        return currentVolume
    }

    /**
     * Delay the volume retrieval and update.
     */
    fun refreshVolume() {
        // The previous job is cancelled before the new one launches, so a call made within 100 ms
        // of the last one drops the earlier pending read. The also block runs even when job is
        // null.
        job?.cancel(null).also {
            job = scope.launch {
                delay(100)
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                streamType = when (audioManager.isBluetoothScoOn) {
                    true -> defaultStream
                    false -> AudioManager.STREAM_VOICE_CALL
                }
                // Unlike currentVolume, this path leaves volumeSteps unchanged.
                val volume = audioManager.getStreamVolume(streamType)
                listener?.volumeChanged(volume)
            }
        }
    }

}
