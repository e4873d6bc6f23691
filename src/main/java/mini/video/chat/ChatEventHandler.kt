/*
 * Turns video-chat interactor callbacks into UI changes on the owning activity, reaching the view,
 * stream manager and interactor only through MainActivity's static accessors and run helpers.
 * Connection lifecycle events move the chat view between the CONNECTING, CONNECTED, STOP and
 * CONNECTION_OFF states. Stream events attach the remote video track to the remote renderer and
 * toggle the no-camera label. Screenshot requests, for reports or server frame checks, take either
 * the bitmap prepared for the background or an asynchronous render capture, crop live captures,
 * then hand the image back to the interactor.
 */
package mini.video.chat

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import app.settings.AuthConfig
import app.ui.listeners.ChatState
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import com.lanritia.RequestedInterlocutorVideoFrameData
import com.lanritia.RequestedVideoFrameData
import com.lanritia.UserInteractorHandler
import com.model.ChatMessageModel
import com.model.commonModels.SexModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.countryModel.CountryModel
import com.services.TranslationStateModel
import com.utils.BitmapUtils
import com.utils.StringUtils
import uistate.UiState
import org.webrtc.AppRTCGLView
import org.webrtc.MediaStream
import org.webrtc.VideoTrack

class ChatEventHandler(private val activity: MainActivity): UserInteractorHandler {
    /**
     * Left empty, so a forced state change requested through this interface does not touch the
     * view.
     */
    override fun forceUpdateUIStateTo(state: UiState) {}

    override fun onAddScreenToReportPack() {
        // Any exception thrown here, whatever its kind, is swallowed, so the report pack just gets
        // no image for this call.
        try {
            // In the background the bitmap prepared in onPause is used directly; otherwise a
            // screenshot of the local render is captured asynchronously and cropped in the callback.
            if(AuthConfig.getInstance().isInBackground) {
                // The prepared bitmap is compressed without cropping, unlike live captures, which
                // go through cropBitmap first.
                val bitmapString = BitmapUtils.compressBitmapAndPackToBase64(MainActivity.getPreparedBitmap(activity))

                MainActivity.getVideoChatInteractor(activity).addEncodedStringToReportedImages(bitmapString)
            }
            else MainActivity.getVideoChatView(activity).localRender.captureScreenshot { bitmap -> addScreenshotToReportPack(bitmap) }
        } catch (oom: Exception) { }
    }

    override fun onBeginDialog(needTranslation: Boolean) {
        run {
            // Because run is inline, this return leaves onBeginDialog itself: nothing changes when
            // translation is requested or the messaging dialog is not open.
            if (needTranslation || !MainActivity.getVideoChatInteractor(activity).messagingState.isDialogOpened) return
            MainActivity.getVideoChatView(activity).updateState(ChatState.CONNECTED, true)
            MainActivity.runDebugMessage(activity, "setRemoteDescription process")
            MainActivity.runSetSysMessage(
                activity, StringUtils.createConnectionReadyString(
                    MainActivity.getVideoChatInteractor(activity).connectedUserCountry.countryTranslatedName, activity.baseContext
                ), ChatMessageModel.SysMess.CONNECTED
            )

            // The preview image appears only when the interlocutor sent a preview frame and their
            // audio and video are not disabled. If the remote render or the prepared bitmap is
            // null, the image view keeps its previous visibility.
            if (MainActivity.getVideoChatInteractor(activity).interlocutor.interlocutorPreviewFrame != null && !MainActivity.getStreamManager(activity).isDisabledRemoteUserAudioAndVideo) {
                if (MainActivity.getVideoChatView(activity).remoteRender != null) {
                    val previewBitmap = MainActivity.getVideoChatInteractor(activity).preparePreviewBitmap(MainActivity.getVideoChatView(activity).remoteRender!!.width)

                    if (previewBitmap != null) {
                        MainActivity.getVideoChatView(activity).previewImageView.setImageBitmap(previewBitmap)
                        MainActivity.getVideoChatView(activity).previewImageView.visibility = View.VISIBLE
                    }
                }
            } else MainActivity.getVideoChatView(activity).previewImageView.visibility = View.GONE
        }

    }

    override fun onConnected() {
        MainActivity.getVideoChatView(activity).updateState(ChatState.STOP, true)
    }

    override fun onEnd() {
        MainActivity.runEndTranslationUI(activity, true)
    }

    override fun onError(error: String) {
        run {
            // Trimming with it <= ' ' drops spaces and control characters, so a blank error shows
            // no message. The chat is still stopped, marked CONNECTION_OFF, and a timed relogin is
            // scheduled.
            if (error.trim { it <= ' ' }.isNotEmpty()) MainActivity.runShowErrorOrNetOff(activity, "Error: $error", true)
            MainActivity.runStopTranslationWithFlag(activity, false)
            MainActivity.getVideoChatView(activity).updateState(ChatState.CONNECTION_OFF, true)
            MainActivity.getVideoChatInteractor(activity).reloginWithTimer()
        }
    }

    override fun onInterlocutorMessage(message: String) {
        run {
            // Messages from an interlocutor whose audio and video are disabled are dropped rather
            // than added to the chat.
            if (!MainActivity.getStreamManager(activity).isDisabledRemoteUserAudioAndVideo) MainActivity.runAddUserMessage(activity, message)
        }
    }


    override fun onInterlocutorWithDevice(isInterlocutorWithDevice: Boolean) {
        // INVISIBLE, not GONE, keeps the label's layout space while it is hidden.
        if (isInterlocutorWithDevice) MainActivity.getVideoChatView(activity).noCameraTextView.visibility = View.VISIBLE
        else MainActivity.getVideoChatView(activity).noCameraTextView.visibility = View.INVISIBLE
    }

    override fun onLoading() {
        MainActivity.getVideoChatView(activity).updateState(ChatState.CONNECTING, true)
    }

    override fun onOnline(onlineCount: Long) {
        // The count is pushed to both the social login view and the chat view, so either one shows
        // it.
        activity.socialLoginView.setOnline(onlineCount)
        MainActivity.getVideoChatView(activity).setOnline(onlineCount)
    }

    override fun onPeerClose() {
        // Both overlays use GONE here, so a closed peer leaves no reserved space in the layout.
        MainActivity.getVideoChatView(activity).noCameraTextView.visibility = View.GONE
        MainActivity.getVideoChatView(activity).previewImageView.visibility = View.GONE
    }

    override fun onRemoveStream() {
        MainActivity.runEndTranslationUI(activity, true)
    }

    override fun onSetupCountry(countryModel: CountryModel) {
        MainActivity.runUpdateFilterButton(activity)
    }

    override fun onSetupLang(translationStateModel: TranslationStateModel) {
        activity.initLocale(translationStateModel)
        MainActivity.getVideoChatInteractor(activity).updateDialogData()
    }

    override fun onSetupSex(sexModel: SexModel) {
        MainActivity.runUpdateSexButton(activity, sexModel)
    }

    override fun onShowPopupWithBlackScreen(areYouThereModel: AreYouThereModel) {
        MainActivity.runShowBadUserFrame(activity, areYouThereModel)
        MainActivity.getVideoChatInteractor(activity).stopDialog()
    }

    override fun onShowReconnectionProgress(isShow: Boolean, url: String?) {
        // A false flag cancels the stream preload rather than only hiding a progress bar.
        if (isShow) MainActivity.getVideoChatView(activity).setupReconnectionProgressbar()
        else MainActivity.getVideoChatView(activity).cancelStreamPreload()
    }

    override fun onSilenceConnected() {
        MainActivity.getVideoChatView(activity).cancelStreamPreload()
        MainActivity.runCapturePreviewFrame(activity)
    }

    override fun onSocialError() {
        MainActivity.runShowSocialLoginView(activity)
    }

    override fun onStopFromInteractor(reconnect: Boolean) {
        // The stop always passes true, whatever the reconnect argument says.
        MainActivity.runStopTranslationWithFlag(activity, true)
    }

    override fun onStreamAdded(stream: MediaStream) {}

    override fun onVideoTrackAdded(track: VideoTrack?) {
        // A reconnection track keeps the existing renderer and only cancels the preload. Any other
        // track gets a freshly recreated renderer before the sink is attached.
        if (!MainActivity.getVideoChatInteractor(activity).interlocutor.isReconnectionTrack) MainActivity.runRecreateRenderer(activity)
        else MainActivity.getVideoChatView(activity).cancelStreamPreload()

        // A null track means no remote video, so the no-camera label is shown instead.
        if (track != null) {
            // A null remote render is only logged and gets no sink.
            if (MainActivity.getVideoChatView(activity).remoteRender == null) MainActivity.runDebugMessage(activity, "warning remoteRender is null")
            val proxyVideoSink = AppRTCGLView.ProxyVideoSink()
            proxyVideoSink.setTarget(MainActivity.getVideoChatView(activity).remoteRender)
            // The track is attached straight to the remote render, so frames reach it only when
            // the render exists.
            MainActivity.getVideoChatView(activity).remoteRender?.let { track.addSink(it) }
            MainActivity.getVideoChatView(activity).noCameraTextView.visibility = View.INVISIBLE
        } else MainActivity.getVideoChatView(activity).noCameraTextView.visibility = View.VISIBLE
    }

    override fun prepareInterlocutorScreenshotWithServerRequest(data: RequestedInterlocutorVideoFrameData) {
        run {
            // With no remote render, the server request gets no screenshot at all.
            if (MainActivity.getVideoChatView(activity).remoteRender != null) {
                MainActivity.getVideoChatView(activity).remoteRender!!.captureScreenshot { bitmap -> sendInterlocutorScreenshot(data, bitmap) }
            }
        }
    }

    override fun prepareScreenshotWithServerRequest(data: RequestedVideoFrameData) {
        try {
            // The two branches use different sources: the bitmap prepared in onPause while in the
            // background, or an asynchronous capture of the local render.
            if (AuthConfig.getInstance().isInBackground) {
                Log.d("logApp MA", "GEP in a pause")
                val bitmap = MainActivity.getPreparedBitmap(activity)

                // The background bitmap goes to the server as it is, while the active path crops
                // its capture in sendScreenshot.
                MainActivity.getVideoChatInteractor(activity).prepareAndSendBitmapToServer(bitmap, data)
            } else {
                Log.d("logApp MA", "GEP in active")
                MainActivity.getVideoChatView(activity).localRender.captureScreenshot { bitmap -> sendScreenshot(data, bitmap) }
            }
        } catch (oom: Exception) { }
    }


    /**
     * This override and the next two are left empty, so SDP arrival, silent reconnect preparation
     * and test results cause no UI change here.
     */
    override fun onDataSDPReceived() {}

    override fun onSilentPrepareReconnect() {}

    override fun onTest(bitmapBytes: Bitmap, convertedBitmap: Bitmap, result: HandLandmarkerResult?) {}

    private fun addScreenshotToReportPack(bitmap: Bitmap?) {
        // A null capture is ignored, so no entry is added to the reported images.
        if (bitmap != null) {
            val bitmapString = BitmapUtils.compressBitmapAndPackToBase64(BitmapUtils.cropBitmap(bitmap))

            MainActivity.getVideoChatInteractor(activity).addEncodedStringToReportedImages(bitmapString)
        }
    }

    private fun sendInterlocutorScreenshot(data: RequestedInterlocutorVideoFrameData, bitmap: Bitmap) {
        // Without a pair id the interlocutor frame is discarded. With one, it is both kept in the
        // connected users stack and sent to the server under that id.
        if (data.pairId != null) {
            MainActivity.getVideoChatInteractor(activity).addBitmapToConnectedUsersStack(bitmap, data.pairId)
            MainActivity.getVideoChatInteractor(activity).sendInterlocutorBitmapToServer(bitmap, data.pairId)
        }
    }

    private fun sendScreenshot(data: RequestedVideoFrameData, bitmap: Bitmap) {
        val preparedBitmap = BitmapUtils.cropBitmap(bitmap)

        MainActivity.getVideoChatInteractor(activity).prepareAndSendBitmapToServer(preparedBitmap, data)
    }
}
