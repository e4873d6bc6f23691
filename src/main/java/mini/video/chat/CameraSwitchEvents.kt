/*
 * Receives WebRTC camera switch results and applies them on the UI thread. Either outcome hides
 * the switch spinner. A successful switch also flips the stream manager's mirror flag and mirrors
 * the local render to match.
 */
package mini.video.chat

import android.view.View
import com.utils.ThreadUtils
import org.webrtc.CameraVideoCapturer

class CameraSwitchEvents(private val activity: MainActivity): CameraVideoCapturer.CameraSwitchHandler {
    private fun cameraSwitchDone() {
        MainActivity.getVideoChatView(activity).spinnerCameraSwitch.visibility = View.INVISIBLE
        // Each successful switch toggles the mirror flag whatever isFrontCamera says, and the next
        // line applies the toggled value to the render.
        MainActivity.getStreamManager(activity).isMirroredCamera = !MainActivity.getStreamManager(activity).isMirroredCamera
        MainActivity.getVideoChatView(activity).localRender.setMirror(MainActivity.getStreamManager(activity).isMirroredCamera)
    }

    override fun onCameraSwitchDone(isFrontCamera: Boolean) {
        ThreadUtils.runOnUiThread { this.cameraSwitchDone() }
    }

    private fun cameraSwitchFailed() {
        MainActivity.getVideoChatView(activity).spinnerCameraSwitch.visibility = View.INVISIBLE
    }

    override fun onCameraSwitchError(errorDescription: String) {
        ThreadUtils.runOnUiThread { this.cameraSwitchFailed() }
    }
}
