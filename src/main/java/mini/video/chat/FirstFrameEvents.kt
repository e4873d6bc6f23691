package mini.video.chat

import org.webrtc.RendererCommon

/**
 * Renderer events for a view whose first frame is handed to the main screen; resolution changes
 * are ignored.
 */
class FirstFrameEvents(private val activity: MainActivity): RendererCommon.RendererEvents {
    private fun firstFrameRendered() {
        MainActivity.runFirstFrameRendered(activity)
    }

    override fun onFirstFrameRendered() {
        // Renderer events may arrive off the main thread, so the first-frame handling is posted to
        // the UI thread.
        activity.runOnUiThread { this.firstFrameRendered() }
    }

    /**
     * Size and rotation changes need no handling for this view.
     */
    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {}
}
