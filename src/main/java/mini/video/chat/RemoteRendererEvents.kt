/*
 * Handles remote renderer events by moving the work to the UI thread: the first rendered frame
 * goes to MainActivity, and each resolution change resizes the remote render.
 */
package mini.video.chat

import android.content.res.Configuration
import com.utils.ThreadUtils
import org.webrtc.RendererCommon

class RemoteRendererEvents(private val activity: MainActivity): RendererCommon.RendererEvents {
    private fun firstFrameRendered() {
        MainActivity.runFirstFrameRendered(activity)
    }

    override fun onFirstFrameRendered() {
        activity.runOnUiThread { this.firstFrameRendered() }
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        ThreadUtils.runOnUiThread {
            // The flag is true outside landscape or when the container is square. For example, a
            // landscape 800 by 800 container gives true, while 1280 by 720 gives false.
            MainActivity.getVideoChatView(activity).updateRemoteRenderSize(
                activity.baseContext.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ||
                        MainActivity.getVideoChatView(activity).remoteViewFrameLayoutContainer.measuredWidth == MainActivity.getVideoChatView(activity).remoteViewFrameLayoutContainer.measuredHeight, videoWidth, videoHeight, rotation
            )
        }
    }
}
